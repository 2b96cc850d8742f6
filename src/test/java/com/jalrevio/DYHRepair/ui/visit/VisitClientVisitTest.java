/*
 * Checks ClientVisitActivity, which lists today's visit plans from TODAY as groups, with their
 * stores as children, under a summary header. Each store row starts a different screen depending
 * on its visit status and whether it belongs to a plan. The menu and the plan management row open
 * the temporary-visit picker and PlanManagementActivity. Rows are built straight from the
 * expandable adapter and clicked, and the next started intent shows where each tap leads. Empty,
 * refused and unreachable replies are checked against the StatusSwitchLayout views.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.client.ClientDetailsActivity2;
import com.jalrevio.DYHRepair.ui.client.SelectClientActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitClientVisitTest {
    static final String TODAY = "/inter/visitPlan/getTodayVisitPlanList";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
    }


    /** Nothing in this version opens it: the host starts it by intent. */
    private ClientVisitActivity open() {
        return server.start(ClientVisitActivity.class, VisitScreens.intent(ClientVisitActivity.class)).get();
    }

    /**
     * Builds the view for one store straight from the expandable adapter, where group is the plan
     * and child is the store, without laying out the list.
     */
    private View child(ClientVisitActivity a, int group, int child) {
        ExpandableListView list = a.findViewById(R.id.listView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getChildView(group, child, false, null, list);
    }

    /**
     * Clicks that store's row and returns the intent the click started.
     */
    private Intent tap(ClientVisitActivity a, int group, int child) {
        child(a, group, child).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test public void showsTodaysStoresAndOpensThem() {
        // Three stores across two plans, where store 13, with isPlan 0, is the one temporary visit
        // counted in the header.
        server.reply(TODAY, "{\"resultCode\":\"1\",\"plans\":["
                + "{\"planId\":\"p1\",\"planName\":\"周一计划\",\"stores\":["
                + "{\"storeId\":\"11\",\"storeName\":\"好运酒楼\",\"storeAddr\":\"朝阳路1号\",\"bossName\":\"王五\",\"mobile\":\"138\",\"visitStatus\":\"0\",\"isPlan\":\"1\"},"
                + "{\"storeId\":\"12\",\"storeName\":\"如意饭店\",\"visitStatus\":\"2\",\"isPlan\":\"1\"}]},"
                + "{\"planId\":\"p2\",\"planName\":\"临时拜访\",\"stores\":[{\"storeId\":\"13\",\"storeName\":\"小卖部\",\"visitStatus\":\"1\",\"isPlan\":\"0\"}]}]}");
        ClientVisitActivity a = open();
        TextView header = a.findViewById(R.id.tv_header);
        server.await(() -> header.getText().length() > 0);
        assertEquals("今日计划数3家/已完成1家，临时1家", header.getText().toString());
        assertEquals("联系人：王五 138", Rows.text(child(a, 0, 0), R.id.tv_contact));
        // The temporary store's row shows temp_flag.
        assertEquals(View.VISIBLE, child(a, 1, 0).findViewById(R.id.temp_flag).getVisibility());

        Intent planned = tap(a, 0, 0);
        assertEquals(VisitTaskActivity.class.getName(), planned.getComponent().getClassName());
        assertEquals("11", planned.getStringExtra("store_id"));
        assertEquals("p1", planned.getStringExtra("plan_id"));
        // A temporary store opens its visit task with an empty plan_id.
        assertEquals("", tap(a, 1, 0).getStringExtra("plan_id"));
        // Store 12, with visitStatus 2, opens ClientDetailsActivity2 instead of a visit task.
        Intent done = tap(a, 0, 1);
        assertEquals(ClientDetailsActivity2.class.getName(), done.getComponent().getClassName());
        assertEquals("12", done.getStringExtra("store_id"));

        a.findViewById(R.id.tv_menu).performClick();
        Intent temp = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectClientActivity.class.getName(), temp.getComponent().getClassName());
        // The menu opens the client picker with page_type 1 to start a temporary visit.
        assertEquals("1", temp.getStringExtra("page_type"));
        a.findViewById(R.id.layout_plan_management).performClick();
        assertEquals(PlanManagementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void emptyRefusedAndNetworkError() {
        server.reply(TODAY, "{\"resultCode\":\"1\",\"plans\":[]}");
        ClientVisitActivity a = open();
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        // With no plans, the no-data skip button leads to AddPlanActivity.
        assertEquals("去添加计划", status.getNoDataSkip().getText().toString());
        status.getNoDataSkip().performClick();
        assertEquals(AddPlanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        server.reply(TODAY, "{\"resultCode\":\"0\",\"resultMsg\":\"登录已失效\"}");
        // Clicking the failure view retries the request. Both the refusal and the network failure
        // toast and leave the failure view shown.
        status.getFailureLayout().performClick();
        server.await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());
    }
}
