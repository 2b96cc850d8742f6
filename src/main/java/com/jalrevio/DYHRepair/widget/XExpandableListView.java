/*
 * Gives an ExpandableListView the same footer row that XListView builds. Unlike XListView, this
 * footer has no click listener and no loading text here, and setPullLoadEnable only shows or hides
 * it.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * ExpandableListView with the load-more footer of {@link XListView}, shown or hidden by
 * setPullLoadEnable.
 */
public class XExpandableListView extends ExpandableListView {

    private final TextView mFooterView;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooterView = XListView.createFooter(context);
        // The footer is added as not selectable. It stays hidden until setPullLoadEnable(true),
        // because createFooter returns it GONE.
        addFooterView(mFooterView, null, false);
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }
}
