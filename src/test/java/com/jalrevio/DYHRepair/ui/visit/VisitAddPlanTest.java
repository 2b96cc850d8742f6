/*
 * Tests AddPlanActivity, which creates a visit plan or edits an existing one, against canned
 * replies from ServerRule, after logging in before each test. fillIn drives the screen the way a
 * user would: it picks tomorrow in the date dialog, types a name and a remark, and seeds the local
 * VisitClient table. The screen then reads the clients back from that table on resume. Tests check
 * the JSON sent to the add or update path, the edit-mode display that a planDetail extra sets up,
 * and the toasts that block submit at each missing field, on refusal and on network failure.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.model.VisitClient;
import com.jalrevio.DYHRepair.model.VisitPlanDetail;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class VisitAddPlanTest {
    static final String ADD = "/inter/visitPlan/addVisitPlan";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
    }


    /** Picks tomorrow in the date dialog, names the plan and takes one client from the table. */
    static AddPlanActivity fillIn(ServerRule server, ActivityController<AddPlanActivity> c) {
        AddPlanActivity a = c.get();
        a.findViewById(R.id.layout_select_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is chosen so the date is always later than the day the test runs.
        dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by confirming the date finish before the text fields are filled.
        server.idle();
        ((EditText) a.findViewById(R.id.et_plan_name)).setText("周访");
        ((EditText) a.findViewById(R.id.et_remark)).setText("带样品");
        // as SelectVisitClientActivity leaves it on return
        DBUtil.getDaoSession(a).getVisitClientDao().save(new VisitClient(null, "11", "好运酒楼", "王五", "13800000000", "朝阳路1号"));
        // Pausing and resuming makes the screen reload its client list from the table, so the
        // saved client appears as a row.
        c.pause().resume();
        return a;
    }

    @Test public void addsPlan() throws Exception {
        server.reply(ADD, "{\"resultCode\":\"1\"}");
        ActivityController<AddPlanActivity> c = server.start(AddPlanActivity.class, VisitScreens.intent(AddPlanActivity.class));
        AddPlanActivity a = fillIn(server, c);
        assertEquals("好运酒楼", Rows.text(Rows.rows((ListView) a.findViewById(R.id.listView)).get(0), R.id.tv_client_name));
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> a.isFinishing());
        JSONObject sent = VisitScreens.requestData(server.requests(ADD).get(0));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // visitTime is sent as yyyy-MM-dd for the picked day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), sent.getString("visitTime"));
        assertEquals("周访", sent.getString("planName"));
        assertEquals("带样品", sent.getString("remark"));
        // The string storeId 11 is sent as a number inside storeIds.
        assertEquals(11, sent.getJSONArray("storeIds").getLong(0));
        assertEquals("添加计划成功", ShadowToast.getTextOfLatestToast());
    }

    @Test public void editsRejectedPlan() throws Exception {
        server.reply("/inter/visitPlan/updateVisitPlan", "{\"resultCode\":\"1\"}");
        VisitPlanDetail detail = new VisitPlanDetail();
        detail.setPlanId("p7");
        detail.setPlanName("旧计划");
        detail.setVisitTime("2026-12-20");
        detail.setRemark("无");
        Store store = new Store();
        store.setStoreId("12");
        store.setStoreName("如意饭店");
        detail.setStoreList(new ArrayList<>(java.util.Collections.singletonList(store)));
        // A planDetail extra switches the screen to edit mode: the toolbar title changes, the date
        // is shown but disabled, and submit posts to updateVisitPlan.
        AddPlanActivity a = server.start(AddPlanActivity.class,
                VisitScreens.intent(AddPlanActivity.class).putExtra("planDetail", detail)).get();
        assertEquals("编辑计划", ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_date)).getText().toString().startsWith("2026-12-20"));
        assertFalse(a.findViewById(R.id.layout_select_date).isEnabled());
        assertEquals("如意饭店", Rows.text(Rows.rows((ListView) a.findViewById(R.id.listView)).get(0), R.id.tv_client_name));
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> a.isFinishing());
        JSONObject sent = VisitScreens.requestData(server.requests("/inter/visitPlan/updateVisitPlan").get(0));
        assertEquals("p7", sent.getString("planId"));
        assertEquals("旧计划", sent.getString("planName"));
        assertEquals(12, sent.getJSONArray("storeIds").getLong(0));
        // An edit keeps the planned date, so visitTime is left out of the request.
        assertFalse(sent.has("visitTime"));
        assertEquals("修改计划成功", ShadowToast.getTextOfLatestToast());
    }

    @Test public void checksAndFailures() {
        ActivityController<AddPlanActivity> c = server.start(AddPlanActivity.class, VisitScreens.intent(AddPlanActivity.class));
        AddPlanActivity a = c.get();
        // With nothing filled in, the date is checked first.
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals("请选择拜访日期", ShadowToast.getTextOfLatestToast());
        fillIn(server, c);
        // a client deleted from the list leaves none
        Rows.rows((ListView) a.findViewById(R.id.listView)).get(0).findViewById(R.id.iv_delete).performClick();
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals("请选择拜访客户", ShadowToast.getTextOfLatestToast());
        // Deleting a row also removes that client from the local table, leaving it empty.
        assertEquals(0, DBUtil.getDaoSession(a).getVisitClientDao().loadAll().size());
        DBUtil.getDaoSession(a).getVisitClientDao().save(new VisitClient(null, "11", "好运酒楼", "王五", "138", "朝阳路1号"));
        // Saving a client again and resuming brings the list back to one row before the server
        // cases run.
        c.pause().resume();

        // A refused add toasts its resultMsg and keeps the screen open, and so does the network
        // failure after it.
        server.reply(ADD, "{\"resultCode\":\"0\",\"resultMsg\":\"日期已有计划\"}");
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> "日期已有计划".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        server.down();
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
