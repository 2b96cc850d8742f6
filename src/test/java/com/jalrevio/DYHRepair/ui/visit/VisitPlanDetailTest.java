/*
 * Drives VisitPlanDetailActivity under Robolectric against the stub server held by the rule. Each
 * test stubs the plan-detail path, starts the screen with a plan id, and waits for the two stores
 * from detail(). It then checks the header, the rows and the intents that clicks start. The audit
 * status passed to detail() selects the behaviour. With "1" the rows lead to visits, the edit menu
 * is hidden and a map button is shown. With "2" the rows lead to client details and the menu opens
 * AddPlanActivity. The last test covers a refused reply and a network failure.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.EditPlanEvent;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.model.VisitPlanDetail;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.client.ClientDetailsActivity2;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisitPlanDetailTest {
    /**
     * Path the activity posts to; server.reply stubs the answer for it and server.requests returns
     * the forms sent to it.
     */
    static final String DETAIL = "/inter/visitPlan/getVisitPlanDetail";
    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh rule with its own
     * stubs and recorded requests.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * Runs before each test and inside the rule, so the login goes through the same stub server
     * the screen then uses.
     */
    @Before public void login() {
        server.login();
    }


    /**
     * Builds a successful reply in which only the auditStatus varies. auditStatusName is "状态"
     * followed by the code, so "1" yields the 状态1 label checked below. planStoreNum 2 and
     * visitStoreNum 1 feed the summary text 计划2家/已完成1家. Store 11 has visitStatus "2" and store 12
     * has "0".
     */
    static String detail(String auditStatus) {
        return "{\"resultCode\":\"1\",\"planId\":\"p1\",\"planName\":\"周一计划\",\"visitTime\":\"2026-12-14\",\"remark\":\"带样品\","
                + "\"auditStatus\":\"" + auditStatus + "\",\"auditStatusName\":\"状态" + auditStatus + "\",\"planStoreNum\":\"2\",\"visitStoreNum\":\"1\","
                + "\"stores\":[{\"storeId\":\"11\",\"storeName\":\"好运酒楼\",\"storeAddr\":\"朝阳路1号\",\"bossName\":\"王五\",\"mobile\":\"138\",\"visitStatus\":\"2\",\"lat\":\"32.1\",\"lng\":\"118.8\"},"
                + "{\"storeId\":\"12\",\"storeName\":\"如意饭店\",\"storeAddr\":\"建国路2号\",\"bossName\":\"赵六\",\"mobile\":\"139\",\"visitStatus\":\"0\",\"lat\":\"32.2\",\"lng\":\"118.9\"}]}";
    }

    /** As PlanManagementFragment opens it. */
    private VisitPlanDetailActivity open() {
        // Waits for both rows before returning, so callers can read the header and the rows with
        // no wait of their own.
        VisitPlanDetailActivity a = server.start(VisitPlanDetailActivity.class,
                VisitScreens.intent(VisitPlanDetailActivity.class).putExtra("planId", "p1")).get();
        server.await(() -> rows(a).size() == 2);
        return a;
    }

    private List<View> rows(VisitPlanDetailActivity a) {
        return Rows.rows((ListView) a.findViewById(R.id.listView));
    }

    @Test public void showsApprovedPlanAndOpensVisits() {
        server.reply(DETAIL, detail("1"));
        VisitPlanDetailActivity a = open();
        // The first request recorded for DETAIL must carry the id that was put in the intent.
        assertEquals("p1", server.requests(DETAIL).get(0).form.get("planId"));
        assertEquals("拜访日期：2026-12-14", ((TextView) a.findViewById(R.id.tv_visit_time)).getText().toString());
        assertEquals("计划名称：周一计划", ((TextView) a.findViewById(R.id.tv_plan_name)).getText().toString());
        assertEquals("备注：带样品", ((TextView) a.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals("状态1", ((TextView) a.findViewById(R.id.tv_visit_status)).getText().toString());
        // The edit menu is hidden for an approved plan; rejectedPlanIsEdited checks that it works
        // for status "2".
        assertEquals(View.GONE, a.findViewById(R.id.tv_menu).getVisibility());
        View first = rows(a).get(0);
        assertEquals("计划2家/已完成1家", Rows.text(first, R.id.tv_plan_visit_num));
        assertEquals("联系人：王五 138", Rows.text(first, R.id.tv_contact_name));
        // For the approved plan, the first store's visit-status image is shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_visit_status).getVisibility());
        // The summary and map header sits only on the first row; the second row hides it.
        assertEquals(View.GONE, rows(a).get(1).findViewById(R.id.layout_header_map).getVisibility());

        // Clicking store 12 passes both its store id and the plan id on to VisitTaskActivity.
        rows(a).get(1).findViewById(R.id.layout_store_info).performClick();
        Intent visit = shadowOf(a).getNextStartedActivity();
        assertEquals(VisitTaskActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("12", visit.getStringExtra("store_id"));
        assertEquals("p1", visit.getStringExtra("plan_id"));
        // The map button passes the audit status and the whole store list in reply order, so index
        // 1 is the second store, 如意饭店.
        first.findViewById(R.id.iv_map).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(VisitTaskListMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("auditStatus"));
        List<Store> stores = map.getParcelableArrayListExtra("storeList");
        assertEquals("如意饭店", stores.get(1).getStoreName());
    }

    /**
     * With status "2" the same reply shows no visit-status image, and the header reads 客户信息. The
     * store click opens ClientDetailsActivity2, and the menu hands the parsed plan to
     * AddPlanActivity.
     */
    @Test public void rejectedPlanIsEdited() {
        server.reply(DETAIL, detail("2"));
        VisitPlanDetailActivity a = open();
        assertEquals(View.GONE, rows(a).get(0).findViewById(R.id.image_visit_status).getVisibility());
        assertEquals("客户信息", Rows.text(rows(a).get(0), R.id.tv_plan_visit_num));
        rows(a).get(0).findViewById(R.id.layout_store_info).performClick();
        Intent client = shadowOf(a).getNextStartedActivity();
        assertEquals(ClientDetailsActivity2.class.getName(), client.getComponent().getClassName());
        assertEquals("11", client.getStringExtra("store_id"));
        a.findViewById(R.id.tv_menu).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddPlanActivity.class.getName(), edit.getComponent().getClassName());
        VisitPlanDetail detail = edit.getParcelableExtra("planDetail");
        assertEquals("p1", detail.getPlanId());
        // The parcelled plan keeps both stores from the reply, so the edit screen gets the full
        // list.
        assertEquals(2, detail.getStoreList().size());
        // after the edit the plan is loaded again
        EventBus.getDefault().post(new EditPlanEvent());
        // Posting EditPlanEvent on the default bus must raise the recorded detail requests from
        // one to two.
        server.await(() -> server.requests(DETAIL).size() == 2);
    }

    /**
     * A reply with resultCode "0" must show its resultMsg as a toast and switch to the failure
     * layout. Tapping that layout while the server is down must toast net_error and keep the
     * failure layout.
     */
    @Test public void refusedAndNetworkError() {
        server.reply(DETAIL, "{\"resultCode\":\"0\",\"resultMsg\":\"计划不存在\"}");
        // Starts the screen directly rather than through open(), because a refused reply never
        // produces the two rows that open() waits for.
        VisitPlanDetailActivity a = server.start(VisitPlanDetailActivity.class,
                VisitScreens.intent(VisitPlanDetailActivity.class).putExtra("planId", "p9")).get();
        server.await(() -> "计划不存在".equals(ShadowToast.getTextOfLatestToast()));
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());
        server.down();
        // The failure layout works as a retry: the tap sends a new request, which fails because
        // the server is down.
        status.getFailureLayout().performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());
    }
}
