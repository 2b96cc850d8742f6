package com.jalrevio.DYHRepair.widget.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a {@link StickyListHeadersListView}: rows in a row with equal header ids share one
 * header, drawn above the first of them and pinned to the top while they scroll by.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    /**
     * position is a data position of this adapter; header rows and the footer of the list are not
     * counted.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Only neighbouring positions are compared. Equal ids that are not adjacent start separate
     * sections.
     */
    long getHeaderId(int position);
}
