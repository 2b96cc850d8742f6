/*
 * Tests VisitRecordActivity, which asks the records path for visits and shows the stores of one
 * returned day at a time. The day is picked through the tabs tv_date0 to tv_date2 or their sticky
 * copies. The tests check that the first request sends an empty visitTime. They check switching
 * days through the tabs and asking for a day picked in a calendar popup. They also check the
 * visit-now link shown for an empty today, and the refused and network-failure states.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.client.SelectClientActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class VisitRecordTest {
    /**
     * Records path; the form field visitTime carries the requested day.
     */
    static final String RECORDS = "/inter/visitPlan/getVisitRecordList";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
    }


    /** Nothing in this version opens it: the host starts it by intent. */
    private VisitRecordActivity open() {
        // Only starts the screen; each test waits for its own condition, because they differ.
        return server.start(VisitRecordActivity.class, VisitScreens.intent(VisitRecordActivity.class)).get();
    }

    /**
     * Searches the view tree depth first for the first TextView whose text is exactly "1", the
     * first day in the calendar. A child group is searched fully before its later siblings, so the
     * first match in layout order wins. Returns null when nothing matches.
     */
    private View dayOne(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? dayOne((ViewGroup) child)
                    : child instanceof TextView && "1".equals(((TextView) child).getText().toString()) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test public void asksForRecordsOfAPickedDay() {
        server.reply(RECORDS, "{\"resultCode\":\"1\",\"records\":[{\"visitDate\":\"12-01\",\"stores\":[{\"storeId\":\"11\",\"storeName\":\"好运酒楼\",\"signTime\":\"09:00\"}]}]}");
        VisitRecordActivity a = open();
        ListView list = a.findViewById(R.id.listView);
        // Waits for the single store row of the one returned day.
        server.await(() -> Rows.rows(list).size() == 1);
        // no day picked yet: visitTime goes empty; the first day slot is shown
        assertEquals("", server.requests(RECORDS).get(0).form.get("visitTime"));
        assertEquals("好运酒楼", Rows.text(Rows.rows(list).get(0), R.id.tv_client_name));
        assertEquals("09:00", Rows.text(Rows.rows(list).get(0), R.id.tv_date));
        // The shown day's tab is disabled while the other tabs stay enabled, so a disabled tab
        // marks the current day.
        assertFalse(a.findViewById(R.id.tv_date0).isEnabled());
        assertTrue(a.findViewById(R.id.tv_date1).isEnabled());
        // Opening the calendar shows a PopupWindow. server.idle lets it appear before its content
        // is read through the application shadow.
        a.findViewById(R.id.layout_show_calendar).performClick();
        server.idle();
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picking day 1 must send a second records request.
        dayOne((ViewGroup) calendar).performClick();
        server.await(() -> server.requests(RECORDS).size() == 2);
        // The expected visitTime is the 1st of the current month as yyyy-MM-dd, built from the
        // current date so the test holds whenever it runs.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()), server.requests(RECORDS).get(1).form.get("visitTime"));
    }

    @Test public void tapOnADayTabShowsThatDay() {
        server.reply(RECORDS, "{\"resultCode\":\"1\",\"records\":[{\"visitDate\":\"12-01\",\"stores\":[{\"storeName\":\"好运酒楼\"}]},"
                + "{\"visitDate\":\"12-02\",\"stores\":[]},{\"visitDate\":\"12-03\",\"stores\":[{\"storeName\":\"如意饭店\"}]}]}");
        VisitRecordActivity a = open();
        ListView list = a.findViewById(R.id.listView);
        // Three records fill the three tabs in order. The middle record has no stores, and one row
        // is shown after loading.
        server.await(() -> Rows.rows(list).size() == 1);
        // The third record's visitDate labels both tv_date2 and its sticky copy.
        assertEquals("12-03", ((TextView) a.findViewById(R.id.tv_date2)).getText().toString());
        assertEquals("12-03", ((TextView) a.findViewById(R.id.tv_sticky_date2)).getText().toString());
        // The switch is checked right after the click with no wait, so changing days must redraw
        // from the loaded records.
        a.findViewById(R.id.tv_date2).performClick();
        assertEquals("如意饭店", Rows.text(Rows.rows(list).get(0), R.id.tv_client_name));
        assertFalse(a.findViewById(R.id.tv_date2).isEnabled());
        assertTrue(a.findViewById(R.id.tv_date0).isEnabled());
        // The sticky copy of tab 0 switches back just like the tab itself.
        a.findViewById(R.id.tv_sticky_date0).performClick();
        assertEquals("好运酒楼", Rows.text(Rows.rows(list).get(0), R.id.tv_client_name));
    }

    @Test public void emptyTodayOffersAVisit() {
        // Formats today as MM-dd so that the single record matches today, with an empty store
        // list.
        String today = new SimpleDateFormat("MM-dd").format(new java.util.Date());
        server.reply(RECORDS, "{\"resultCode\":\"1\",\"records\":[{\"visitDate\":\"" + today + "\",\"stores\":[]}]}");
        VisitRecordActivity a = open();
        // The visit-now view may only exist once the reply is handled, so the wait is on its
        // presence.
        server.await(() -> a.findViewById(R.id.tv_visit_immediately) != null);
        View visit = a.findViewById(R.id.tv_visit_immediately);
        assertEquals(View.VISIBLE, visit.getVisibility());
        visit.performClick();
        // The link opens SelectClientActivity with page_type "1", the same as the plan screen's
        // menu.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectClientActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("page_type"));
    }

    /**
     * A refused reply must toast its resultMsg and show the failure layout. Retrying while the
     * server is down must toast net_error and keep the failure layout.
     */
    @Test public void refusedAndNetworkError() {
        server.reply(RECORDS, "{\"resultCode\":\"0\",\"resultMsg\":\"登录已失效\"}");
        VisitRecordActivity a = open();
        server.await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());
    }
}
