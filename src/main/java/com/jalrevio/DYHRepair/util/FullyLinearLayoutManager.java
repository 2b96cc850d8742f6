package com.jalrevio.DYHRepair.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a RecyclerView inside a scrolling parent: with wrap_content the list is
 * measured to the size of all its items (RecyclerView's auto-measure does this).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * This adds nothing to LinearLayoutManager. The name marks lists shown at full height inside a
     * scrolling parent.
     */
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
