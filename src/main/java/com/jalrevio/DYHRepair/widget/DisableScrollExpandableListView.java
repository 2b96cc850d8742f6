/*
 * Expandable list that always measures tall enough for all its rows, ignoring the height limit its
 * parent passes.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DisableScrollExpandableListView extends XExpandableListView {
    public DisableScrollExpandableListView(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisableScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableScrollExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 (536870911) is the largest size that fits the 30-bit size field,
        // since the top two bits of a MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));

    }
}
