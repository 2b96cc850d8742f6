package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;

/**
 * ListView with a load-more footer and an optional pull-down refresh. The footer shows "load
 * more" while loading is enabled, "loading" from the moment onLoadMore is called until
 * stopLoadMore, and "no more" while loading is disabled; a tap on it, or reaching the end of the
 * list when auto load-more is on, starts loading.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView mFooterView;
    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;
    private boolean mEnablePullRefresh;
    private boolean mEnablePullLoad;
    private boolean mEnableAutoLoad;
    private boolean mPullLoading;
    private float mDownY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooterView = createFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added in the constructor, before any adapter is set.
        addFooterView(mFooterView, null, false);
        // This must be super. The override below only stores a listener, so calling it would leave
        // the ListView with no scroll listener and stop auto load-more.
        super.setOnScrollListener(this);
    }

    /** The footer row shared with XExpandableListView; hidden until load-more is set up. */
    static TextView createFooter(Context context) {
        TextView footer = new TextView(context);
        // 12dp in pixels, for example 24px at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(context.getResources().getColor(R.color.xlistview_footer_text));
        footer.setText(R.string.xlistview_footer_more);
        footer.setVisibility(GONE);
        return footer;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Turns load-more on or off and shows the footer with the given visibility (View.VISIBLE,
     * View.GONE...). A loading that was running counts as finished.
     */
    public void setPullLoadEnable(boolean enable, int footerVisibility) {
        mEnablePullLoad = enable;
        // Cleared here so a loading still running cannot block the next startLoadMore.
        mPullLoading = false;
        mFooterView.setText(enable ? R.string.xlistview_footer_more : R.string.xlistview_footer_no_more);
        mFooterView.setVisibility(footerVisibility);
    }

    /** When on, scrolling to the last row starts loading without a tap on the footer. */
    public void setAutoLoadMoreEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void stopLoadMore() {
        // Does nothing when no loading is running. A "no more" text set by
        // setPullLoadEnable(false) is therefore not overwritten with "load more".
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText(R.string.xlistview_footer_more);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void startLoadMore() {
        // Only one onLoadMore runs at a time. Further taps and scrolls do nothing until
        // stopLoadMore or setPullLoadEnable clears mPullLoading.
        if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
            return;
        }
        // Set before the callback, so a scroll or tap that the callback causes cannot start a
        // second load.
        mPullLoading = true;
        mFooterView.setText(R.string.xlistview_footer_loading);
        mListViewListener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is used so that the list's own scrolling during the drag does not move
            // the starting point.
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mEnablePullRefresh
                && mListViewListener != null && getFirstVisiblePosition() == 0
                && ev.getRawY() - mDownY > getHeight() / 5f) {
            // A pull down from the top of the list by a fifth of its height asks for a refresh.
            mListViewListener.onRefresh();
        }
        // Refresh detection never consumes the event; the list still scrolls and clicks as usual.
        return super.dispatchTouchEvent(ev);
    }

    /** The list keeps its own scroll listener for auto load-more and passes calls on to this one. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // This fires on every scroll while the last row is visible, and the footer counts as that
        // row. visibleItemCount > 0 skips passes that have no children yet. The guard in
        // startLoadMore keeps it to one call.
        if (mEnableAutoLoad && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
