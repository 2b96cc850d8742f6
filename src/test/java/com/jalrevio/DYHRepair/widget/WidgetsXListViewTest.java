/*
 * Drives XListView under Robolectric through its footer's load-more states and through a simulated
 * pull, counting the listener's calls. Each test builds a fresh list in its own activity through
 * list(), with a two-item adapter, and runs the main looper before asserting.
 */
package com.jalrevio.DYHRepair.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsXListViewTest {
    /**
     * JUnit makes a new instance for each test, so both counts start at zero in every test.
     */
    private final int[] calls = new int[2]; // refreshes, load-mores

    private XListView list() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        XListView list = new XListView(activity);
        activity.setContentView(list);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        return list;
    }

    @Test
    public void loadMoreStates() {
        XListView list = list();
        list.setPullRefreshEnable(false);
        list.setAutoLoadMoreEnable(true);
        list.setPullLoadEnable(true, View.VISIBLE);
        // Runs everything queued on the main looper before the footer, taken as the list's last
        // child, is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        // The whole list fits, so its end is reached at once and one load starts.
        assertEquals(1, calls[1]);
        assertEquals("正在加载…", footer.getText().toString());
        // While a load is running, a click on the footer starts no second one, so the count stays
        // at 1.
        footer.performClick();
        assertEquals(1, calls[1]);

        list.stopLoadMore();
        assertEquals("查看更多", footer.getText().toString());
        // Once stopped, the footer reads as a link again, and a click starts the next load,
        // raising the count to 2.
        footer.performClick();
        assertEquals(2, calls[1]);

        list.setPullLoadEnable(false, View.VISIBLE);
        assertEquals("没有更多了", footer.getText().toString());
        // With loading off, the footer keeps its no-more text but ignores clicks.
        footer.performClick();
        assertEquals(2, calls[1]);
        list.setPullLoadEnable(false, View.GONE);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void pullRefreshOnlyWhenEnabled() {
        XListView list = list();
        shadowOf(Looper.getMainLooper()).idle();
        pull(list);
        assertEquals(0, calls[0]);
        list.setPullRefreshEnable(true);
        pull(list);
        assertEquals(1, calls[0]);
    }

    /**
     * Presses one pixel below the top, drags down to half the view's height in one move, then
     * lifts; the refresh count rises only after pull refresh is enabled.
     */
    private void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, v.getHeight() / 2f, 0));
    }
}
