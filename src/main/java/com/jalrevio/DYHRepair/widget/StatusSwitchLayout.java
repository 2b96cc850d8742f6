/*
 * Keeps four views stacked in one place and makes exactly one of them visible at a time. The
 * constructor inflates the status panels into this layout and holds on to them. setContentView
 * registers the screen's own view and switches to loading, and every showX call goes through show.
 * The getters hand the panels and the no-data texts to callers, where listeners or texts can be
 * set.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;

/**
 * Shows one of four states in the same place: the content (a view set by the screen), loading
 * (the request layout), no data (an image, a text and an optional action) and failure (tap to
 * retry). It starts in the loading state.
 */
public class StatusSwitchLayout extends FrameLayout {
    /**
     * This is null until setContentView is called, and show skips it while null, so
     * showContentLayout before then only hides the three panels.
     */
    private View vContentView;
    private final View vRequestLayout;
    private final View vNoDataLayout;
    private final View vFailureLayout;
    private final ImageView vNoDataImage;
    private final TextView vNoDataBtn;
    private final TextView vNoDataSkip;

    public StatusSwitchLayout(Context context) {
        this(context, null);
    }

    public StatusSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the panels become children of this layout and the findViewById
        // calls below find them inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_status_switch, this, true);
        vRequestLayout = findViewById(R.id.layout_status_request);
        vNoDataLayout = findViewById(R.id.layout_status_no_data);
        vFailureLayout = findViewById(R.id.layout_status_failure);
        vNoDataImage = (ImageView) findViewById(R.id.iv_status_no_data);
        vNoDataBtn = (TextView) findViewById(R.id.tv_status_no_data);
        vNoDataSkip = (TextView) findViewById(R.id.tv_status_no_data_skip);
    }

    /**
     * This only stores the view and never adds it as a child, so it changes only the view's
     * visibility. Switching to loading right away means the content starts hidden.
     */
    public void setContentView(View contentView) {
        this.vContentView = contentView;
        show(vRequestLayout);
    }

    public void showContentLayout() {
        show(vContentView);
    }

    public void showRequestLayout() {
        show(vRequestLayout);
    }

    public void showNoDataLayout() {
        show(vNoDataLayout);
    }

    public void showFailureLayout() {
        show(vFailureLayout);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden views take no space. If shown is null or not one
     * of the four, every non-null view is hidden.
     */
    private void show(View shown) {
        View[] all = {vContentView, vRequestLayout, vNoDataLayout, vFailureLayout};
        for (View v : all) {
            if (v != null) {
                v.setVisibility(v == shown ? VISIBLE : GONE);
            }
        }
    }

    /**
     * This replaces whatever image the inflated layout gave the no-data panel.
     */
    public void setNoDataImgRes(int resId) {
        vNoDataImage.setImageResource(resId);
    }

    public View getRequestLayout() {
        return vRequestLayout;
    }

    public View getNoDataLayout() {
        return vNoDataLayout;
    }

    public View getFailureLayout() {
        return vFailureLayout;
    }

    public TextView getNoDataBtn() {
        return vNoDataBtn;
    }

    public TextView getNoDataSkip() {
        return vNoDataSkip;
    }
}
