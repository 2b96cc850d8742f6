/*
 * ListView whose height is measured to fit every row, so it does not scroll on its own and can sit
 * inside a scrolling container.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 禁止滑动的listView
 */
public class DisableScrollListView extends ListView {
    public DisableScrollListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisableScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height spec is replaced by AT_MOST with the largest value the MeasureSpec
        // size bits can hold (536870911).
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));

    }
}
