/*
 * Draws an on/off switch itself and keeps its state in one boolean. A click listener set in the
 * constructor flips the state, and setToggleOn and setToggleOff set it from code. Each change
 * calls invalidate so that onDraw repaints. No callback reports changes, so callers read the state
 * with getButtonState.
 */
package com.jalrevio.DYHRepair.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrevio.DYHRepair.R;

/**
 * On/off switch drawn as a rounded track with a round knob; a tap flips it.
 */
public class ToggleButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private boolean mToggleOn;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // View keeps a single click listener, so a caller's setOnClickListener would replace this
        // one and taps would stop flipping the switch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggleOn = !mToggleOn;
                invalidate();
            }
        });
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    public boolean getButtonState() {
        return mToggleOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends of the track semicircles.
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(getResources().getColor(mToggleOn ? R.color.toggle_on : R.color.toggle_off));
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(getResources().getColor(R.color.white));
        // The knob sits one radius in from the end that matches the state. For a 100x40 view, the
        // radius is 20 and the knob is at x=20 when off or x=80 when on. Its radius of 16 leaves a
        // 4px rim.
        float knobX = mToggleOn ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, radius * 0.8f, mPaint);
    }
}
