package com.jalrevio.DYHRepair.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager for a RecyclerView placed inside a scrolling parent: it measures all its
 * rows (wrap_content) and leaves the scrolling to the parent.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Vertical drags go to the scrolling parent. The grid never scrolls itself, even when it is
     * taller than the screen.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
