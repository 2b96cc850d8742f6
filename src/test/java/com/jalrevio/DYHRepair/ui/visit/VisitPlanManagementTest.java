/*
 * Tests PlanManagementActivity, which holds two list fragments told apart by their "status"
 * argument, "0" or "1". On start the screen sends two list requests, one with isValid "0" and one
 * with "1", and the single stubbed reply answers both. The tests find each tab's fragment by its
 * argument and read its rows. They check the paging fields, how rows are rendered and the screens
 * that clicks start. They also check the reload of both tabs after AddPlanActivity submits and the
 * footer that asks for page 2. The last test covers the empty, refused and network-failure states.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisitPlanManagementTest {
    /**
     * List path; every stubbed reply for it answers the requests of both tabs.
     */
    static final String LIST = "/inter/visitPlan/getVisitPlanList";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
    }


    /** The tab fragment for status "0" or "1". */
    private Fragment tab(PlanManagementActivity a, String status) {
        // Every fragment in the manager is expected to carry arguments, because getArguments() is
        // read without a null check.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (status.equals(f.getArguments().getString("status"))) {
                return f;
            }
        }
        // Throwing AssertionError turns a missing tab into a plain test failure rather than a null
        // used further on.
        throw new AssertionError("no tab " + status);
    }

    private List<View> rows(Fragment f) {
        // Looks the list up in the fragment's own view, because both tabs use the listView id and
        // an activity-wide lookup would find only one of them.
        return Rows.rows((ListView) f.getView().findViewById(R.id.listView));
    }

    private PlanManagementActivity open() {
        // Needs no extras; both tabs start loading as soon as the activity starts.
        return server.start(PlanManagementActivity.class, VisitScreens.intent(PlanManagementActivity.class)).get();
    }

    @Test public void listsPlansOfBothTabs() {
        server.reply(LIST, "{\"resultCode\":\"1\",\"plans\":[{\"planId\":\"p1\",\"planName\":\"周一计划\","
                + "\"visitTime\":\"2026-12-14\",\"auditStatus\":\"2\",\"auditStatusName\":\"已驳回\"}]}");
        PlanManagementActivity a = open();
        // Waits for both requests and for one row in each tab.
        server.await(() -> server.requests(LIST).size() == 2 && rows(tab(a, "1")).size() == 1 && rows(tab(a, "0")).size() == 1);
        HashSet<String> valid = new HashSet<>();
        for (server.StubServer.Request r : server.requests(LIST)) {
            valid.add(r.form.get("isValid"));
            // Both tabs start at pageOffset 1 with pageNumber 10, the page size that
            // fullPageLoadsTheNext fills.
            assertEquals("1", r.form.get("pageOffset"));
            assertEquals("10", r.form.get("pageNumber"));
        }
        // Comparing sets accepts the two isValid values in either order, but requires both of
        // them.
        assertEquals(new HashSet<>(java.util.Arrays.asList("0", "1")), valid);
        View row = rows(tab(a, "0")).get(0);
        assertEquals("周一计划", Rows.text(row, R.id.tv_plan_name));
        assertEquals("2026-12-14", Rows.text(row, R.id.tv_plan_date));
        // For status "2", tab "0" shows the reply's auditStatusName in red.
        assertEquals("已驳回", Rows.text(row, R.id.tv_plan_status));
        assertEquals(a.getResources().getColor(R.color.red), ((TextView) row.findViewById(R.id.tv_plan_status)).getCurrentTextColor());
        // Tab "1" hides the status label for the same plan.
        assertEquals(View.GONE, rows(tab(a, "1")).get(0).findViewById(R.id.tv_plan_status).getVisibility());

        // A row click passes the plan's planId to VisitPlanDetailActivity.
        row.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VisitPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("planId"));
        a.findViewById(R.id.layout_add_plan).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddPlanActivity.class.getName(), add.getComponent().getClassName());
        // The title menu opens SelectClientActivity with page_type "1".
        a.findViewById(R.id.tv_menu).performClick();
        Intent temp = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectClientActivity.class.getName(), temp.getComponent().getClassName());
        assertEquals("1", temp.getStringExtra("page_type"));

        // a plan added there reloads both tabs with the new lists
        server.reply(LIST, "{\"resultCode\":\"1\",\"plans\":[{\"planId\":\"p2\",\"planName\":\"周访\"}]}");
        server.reply(VisitAddPlanTest.ADD, "{\"resultCode\":\"1\"}");
        // Starts AddPlanActivity with the captured intent, fills it through
        // VisitAddPlanTest.fillIn and taps submit. The wait needs p2 in both tabs, so the reload
        // must reach both fragments.
        VisitAddPlanTest.fillIn(server, server.start(AddPlanActivity.class, add)).findViewById(R.id.tv_menu).performClick();
        server.await(() -> "周访".equals(Rows.text(rows(tab(a, "0")).get(0), R.id.tv_plan_name))
                && "周访".equals(Rows.text(rows(tab(a, "1")).get(0), R.id.tv_plan_name)));
    }

    @Test public void fullPageLoadsTheNext() {
        StringBuilder plans = new StringBuilder();
        // Builds exactly ten plans, p0 to p9, joined by commas. Ten equals the pageNumber sent,
        // which makes a full page.
        for (int i = 0; i < 10; i++) {
            plans.append(i == 0 ? "" : ",").append("{\"planId\":\"p").append(i).append("\",\"planName\":\"计划").append(i).append("\"}");
        }
        server.reply(LIST, "{\"resultCode\":\"1\",\"plans\":[" + plans + "]}");
        PlanManagementActivity a = open();
        server.await(() -> rows(tab(a, "0")).size() == 10);
        // a full page of ten leaves "more" on: its footer asks for page 2
        ListView list = tab(a, "0").getView().findViewById(R.id.listView);
        // The footer is the adapter's last item, after the ten rows. Building its view from the
        // adapter and clicking it asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The newest recorded request must carry pageOffset 2. The same stub answers it, so the
        // tab then grows past ten rows.
        server.await(() -> "2".equals(server.requests(LIST).get(server.requests(LIST).size() - 1).form.get("pageOffset")));
        server.await(() -> rows(tab(a, "0")).size() > 10);
    }

    @Test public void emptyRefusedAndNetworkError() {
        server.reply(LIST, "{\"resultCode\":\"1\",\"plans\":[]}");
        PlanManagementActivity a = open();
        server.await(() -> server.requests(LIST).size() == 2);
        // Lets the work queued by both replies finish, because the request count alone does not
        // show that the no-data view has been set.
        server.idle();
        StatusSwitchLayout status = tab(a, "0").getView().findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getNoDataLayout().getVisibility());
        assertEquals("暂无计划", status.getNoDataBtn().getText().toString());
        // Tears down the first screen so that the second start in this test runs on the same rule
        // with new stubs.
        server.destroyScreens();

        // A resultCode "0" reply must toast its resultMsg and leave tab "0" on the failure layout.
        server.reply(LIST, "{\"resultCode\":\"0\",\"resultMsg\":\"登录已失效\"}");
        PlanManagementActivity b = open();
        server.await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        server.idle();
        StatusSwitchLayout failed = tab(b, "0").getView().findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, failed.getFailureLayout().getVisibility());

        // With the server down, a retry tap on the failure layout must toast net_error and keep
        // the failure layout shown.
        server.down();
        failed.getFailureLayout().performClick();
        server.await(() -> b.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, failed.getFailureLayout().getVisibility());
    }
}
