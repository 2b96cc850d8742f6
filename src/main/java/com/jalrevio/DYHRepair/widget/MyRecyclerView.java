/*
 * Lets a screen learn of any tap on the list, whether on a row, between rows or on empty space,
 * without a listener on each row. Every touch event goes to a GestureDetector in
 * dispatchTouchEvent before the normal RecyclerView handling. The detector's single-tap callback
 * then calls the listener set by setOnSingleClickListener.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports a tap anywhere on it (not a scroll) to an OnSingleClickListener.
 */
public class MyRecyclerView extends RecyclerView {

    private OnSingleClickListener mListener;
    private final GestureDetector mDetector;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null) {
                    // With no listener set, the tap is simply ignored.
                    mListener.onSingleClick();
                }
                // The value returned here has no effect, since dispatchTouchEvent ignores what the
                // detector returns.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector gets each event first and whatever it decides. It still sees events that a
        // child row or the scrolling later consumes, and it never changes what the list does with
        // them.
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        mListener = listener;
    }

    public interface OnSingleClickListener {
        void onSingleClick();
    }
}
