/*
 * Robolectric tests drive the area picker against a server that ServerRule starts for each test,
 * walking down the area levels and checking the failure screens. The picker asks one path for
 * every level, and the test swaps that path's reply before each tap that triggers the next
 * request. The drill-down test captures the final choice by subscribing itself to EventBus only
 * around the last tap. The second test checks a refused reply and then an unreachable server, each
 * shown through the failure layout and a toast.
 */
package com.jalrevio.DYHRepair.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderSelectAreaTest {
    /**
     * Every level is fetched from this one path; the parentId form field tells the levels apart.
     */
    private static final String PATH = "/inter/store/getAreaList.do";
    @Rule public ServerRule server = new ServerRule();
    /**
     * The last SelectAreaEvent delivered to onArea while this test is registered; it stays null
     * otherwise.
     */
    private SelectAreaEvent got;

    @Subscribe
    public void onArea(SelectAreaEvent e) {
        got = e;
    }

    /**
     * Builds a one-entry success reply; for example, areas(2, "4401", name) gives an areaList with
     * area_code 4401 and path_rank 2, with the rank inserted as a bare number.
     */
    private static String areas(int rank, String code, String name) {
        return "{\"resultCode\":\"1\",\"areaList\":[{\"area_code\":\"" + code + "\",\"area_name\":\""
                + name + "\",\"path_rank\":" + rank + "}]}";
    }

    /** Taps row 0, which shows `name`; then the level below (from the server) shows `next`. */
    private void pick(ListView list, String name, String nextReply, String next) {
        assertEquals(name, Rows.text(list, 0, R.id.area_name));
        // The reply is swapped before the click so that the request the click sends gets the next
        // level; null leaves the reply unchanged for the final, street-level tap.
        if (nextReply != null) server.reply(PATH, nextReply);
        Rows.row(list, 0).performClick();
        // Rows are rebuilt from the adapter on each check, so the wait ends once the adapter holds
        // the new level; null skips waiting when no new level is expected.
        if (next != null) server.await(() -> next.equals(Rows.text(list, 0, R.id.area_name)));
    }

    @Test
    public void drillsDownToStreetAndPostsIt() {
        server.reply(PATH, areas(1, "44", "广东"));
        SelectAreaActivity a = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        server.await(() -> Rows.count(list) == 1);
        pick(list, "广东", areas(2, "4401", "广州"), "广州");
        pick(list, "广州", areas(3, "440106", "天河"), "天河");
        pick(list, "天河", areas(4, "44010601", "五山街道"), "五山街道");
        // Once the street level is listed, the header shows the chosen city.
        assertEquals("广州", ((android.widget.TextView) a.findViewById(R.id.province_name)).getText().toString());
        // Registered only for the street tap, so earlier taps cannot set got; unregistering in
        // finally keeps this test object off the bus even if the tap throws.
        EventBus.getDefault().register(this);
        try {
            pick(list, "五山街道", null, null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The first request asks with parentId 1, and the fourth, sent after the district tap,
        // uses the district's code 440106.
        assertEquals("1", server.requests(PATH).get(0).form.get("parentId"));
        assertEquals("440106", server.requests(PATH).get(3).form.get("parentId"));
        assertEquals("广东", got.selectArea.getProvince());
        assertEquals("4401", got.selectArea.getCity_code());
        assertEquals("天河", got.selectArea.getDistrict());
        assertEquals("五山街道", got.selectArea.getStreet());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedReplyThenNetworkErrorShowFailure() {
        server.reply(PATH, "{\"resultCode\":\"0\",\"resultMsg\":\"无权限\"}");
        SelectAreaActivity a = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        View failure = ((com.jalrevio.DYHRepair.widget.StatusSwitchLayout) a.findViewById(R.id.status_layout)).getFailureLayout();
        // A resultCode of 0 shows the failure layout and toasts resultMsg.
        server.await(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
        server.down();
        // With the server stopped, tapping the failure layout retries; the net_error toast marks
        // the failed request, and the failure layout stays visible.
        failure.performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, failure.getVisibility());
    }
}
