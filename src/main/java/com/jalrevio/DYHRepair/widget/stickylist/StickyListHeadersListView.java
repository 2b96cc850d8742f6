/*
 * A FrameLayout holds an XListView that fills it, with a second FrameLayout on top for the pinned
 * header. The caller's adapter is wrapped in SectionAdapter, which puts a section header inside
 * the row wherever a new section starts. On each scroll, the list's top position minus its header
 * rows gives an adapter position. updateStickyHeader asks the adapter for that row's header and
 * shows it in the overlay, or hides the overlay when no adapter row is at the top.
 */
package com.jalrevio.DYHRepair.widget.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrevio.DYHRepair.widget.XListView;

/**
 * An {@link XListView} whose rows are grouped under section headers from a
 * {@link StickyListHeadersAdapter}; the header of the top row stays pinned at the top. Views
 * written inside this view in a layout become the list's header rows (getHeaderView returns the
 * first of them).
 */
public class StickyListHeadersListView extends FrameLayout {

    private final XListView mList;
    private final FrameLayout mStickyLayout;
    private View mHeaderView;
    private View mStickyHeader;
    private StickyListHeadersAdapter mAdapter;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new XListView(context);
        // The framework saves and restores view state, such as the scroll position, only for views
        // with an id, so the list gets a generated one.
        mList.setId(View.generateViewId());
        mStickyLayout = new FrameLayout(context);
        // The list is added first and the overlay second, so the overlay draws above the list.
        // onFinishInflate relies on these two being children 0 and 1.
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mStickyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // XListView keeps its own scroll listener and forwards to this one, so its auto load-more
        // still works alongside the sticky header.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the list's header rows. With one header row, 0 becomes
                // -1 and the overlay hides while that row is at the top, and 3 becomes adapter row
                // 2.
                updateStickyHeader(firstVisibleItem - mList.getHeaderViewsCount());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout go into the list as its header rows.
        while (getChildCount() > 2) {
            // Children from the layout are added after the list and the overlay, so each one from
            // index 2 on is moved into the list in order.
            View child = getChildAt(2);
            // The child is removed before addHeaderView because a view can have only one parent.
            removeViewAt(2);
            if (mHeaderView == null) {
                mHeaderView = child;
            }
            mList.addHeaderView(child);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public XListView getXListView() {
        return mList;
    }

    public void addHeaderView(View view) {
        mList.addHeaderView(view);
    }

    /**
     * The old sticky header is dropped so that it is not passed as convertView to the new adapter.
     * The overlay stays empty until the next scroll callback.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        mStickyHeader = null;
        mStickyLayout.removeAllViews();
        mList.setAdapter(new SectionAdapter(adapter));
    }

    /**
     * position is an adapter position. Negative values, from header rows, and values at or past
     * the count, from the footer, hide the overlay.
     */
    private void updateStickyHeader(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            mStickyLayout.setVisibility(GONE);
            return;
        }
        // The current sticky view is passed back as convertView. The overlay's child is swapped
        // only when the adapter returns a different view, which avoids re-adding it on every
        // scroll frame.
        View header = mAdapter.getHeaderView(position, mStickyHeader, mStickyLayout);
        if (header != mStickyHeader) {
            mStickyLayout.removeAllViews();
            mStickyLayout.addView(header);
            mStickyHeader = header;
        }
        mStickyLayout.setVisibility(VISIBLE);
    }

    /** Wraps each row with its section header above it where a new section starts. */
    private static class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mAdapter;

        SectionAdapter(StickyListHeadersAdapter adapter) {
            mAdapter = adapter;
            // Changes in the wrapped adapter are passed on, so the list refreshes when that
            // adapter's data changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // Every row is a LinearLayout. Passing the wrapped adapter's view types through means
            // a recycled row's last child has the type the wrapped adapter expects back as its
            // convertView.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter returns is a LinearLayout built below, so the cast holds for
            // recycled rows.
            LinearLayout row = (LinearLayout) convertView;
            View oldHeader = null;
            View oldItem = null;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                // The tag keeps the last header placed in this row even after the row is reused
                // without one, so that header can still be recycled later.
                oldHeader = (View) row.getTag();
                // The item is always added last, so it is the last child whether or not the row
                // had a header.
                oldItem = row.getChildAt(row.getChildCount() - 1);
            }
            View item = mAdapter.getView(position, oldItem, row);
            // A row starts a section at position 0 or when its header id differs from the previous
            // row's. With ids 1, 1, 2, rows 0 and 2 get a header.
            boolean startsSection = position == 0
                    || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
            View header = startsSection ? mAdapter.getHeaderView(position, oldHeader, row) : null;
            // Both children are cleared and added again, so the header ends up above the item even
            // when the recycled views came back from this row.
            row.removeAllViews();
            if (header != null) {
                row.addView(header);
                row.setTag(header);
            }
            row.addView(item);
            return row;
        }
    }
}
