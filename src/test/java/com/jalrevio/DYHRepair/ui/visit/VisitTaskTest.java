/*
 * Tests VisitTaskActivity, the visit screen for one store. It loads store info and a task list for
 * the store and plan ids in its intent. It then steps through sign-in, location photos, the tasks
 * and leaving, each unlocking the next. Sign-in and leave post to the submit path with type "QD"
 * or "LD" and show the reply's operTime. A finished step arrives as a VisitFinishEvent on the
 * default EventBus, carrying that step's visitType, and the tests post it directly. The last test
 * covers a refused load, retry, a refused sign-in and a network failure.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.VisitFinishEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.product.ProductListActivity;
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
public class VisitTaskTest {
    /**
     * Path for loading store info and tasks; storeId and planId are sent as form fields.
     */
    static final String LIST = "/inter/visit/getVisitTaskList";
    /**
     * Path shared by sign-in and leave, told apart by the form field type.
     */
    static final String SUBMIT = "/inter/visit/submitVisitTask";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
    }


    /**
     * Builds a successful reply whose isSigned and isLocation come from the arguments. BFZJ is
     * required (requiredFlag "1") and ZDXD is optional. lastTime and noVisitDays make up the
     * header text, and beginVisitTime is shown once signed in.
     */
    static String tasks(String signed, String located) {
        return "{\"resultCode\":\"1\",\"storeInfo\":{\"storeName\":\"好运酒楼\",\"storeAddress\":\"朝阳路1号\",\"lastTime\":\"2026-12-01\","
                + "\"noVisitDays\":\"10\",\"isSigned\":\"" + signed + "\",\"beginVisitTime\":\"09:00\",\"isLocation\":\"" + located + "\",\"isLeave\":\"0\"},"
                + "\"tasks\":[{\"taskCode\":\"BFZJ\",\"taskName\":\"拜访总结\",\"requiredFlag\":\"1\",\"isVisit\":\"0\"},"
                + "{\"taskCode\":\"ZDXD\",\"taskName\":\"重点下单\",\"requiredFlag\":\"0\",\"isVisit\":\"0\"}]}";
    }

    /** As ClientVisitActivity opens it for a planned store. */
    private VisitTaskActivity open() {
        // Waits for the two task rows, so callers see a loaded screen.
        VisitTaskActivity a = server.start(VisitTaskActivity.class, VisitScreens.intent(VisitTaskActivity.class)
                .putExtra("store_id", "11").putExtra("plan_id", "p1")).get();
        server.await(() -> rows(a).size() == 2);
        return a;
    }

    private List<View> rows(VisitTaskActivity a) {
        return Rows.rows((ListView) a.findViewById(R.id.listView));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test public void signsInAndOpensLocationStep() {
        server.reply(LIST, tasks("0", "0"));
        server.reply(SUBMIT, "{\"resultCode\":\"1\",\"operTime\":\"09:05\"}");
        VisitTaskActivity a = open();
        // The intent's store_id and plan_id are sent as storeId and planId.
        assertEquals("11", server.requests(LIST).get(0).form.get("storeId"));
        assertEquals("p1", server.requests(LIST).get(0).form.get("planId"));
        assertEquals("好运酒楼", text(a, R.id.tv_store_name));
        // lastTime 2026-12-01 and noVisitDays 10 combine into a single header line.
        assertEquals("最近拜访：2026-12-01（10天未拜访）", text(a, R.id.lastest_visit_time));
        // Before sign-in the photo step, the first task and leave are all disabled, so steps can
        // only be done in order.
        assertFalse(a.findViewById(R.id.layout_location_pictures).isEnabled());
        assertFalse(rows(a).get(0).isEnabled());
        assertFalse(a.findViewById(R.id.leave).isEnabled());

        // Sign-in posts type QD with the store id. A successful reply shows operTime 09:05, hides
        // the button and enables the photo step.
        a.findViewById(R.id.sign_in).performClick();
        server.await(() -> "09:05".equals(text(a, R.id.sign_in_time)));
        assertEquals("QD", server.requests(SUBMIT).get(0).form.get("type"));
        assertEquals("11", server.requests(SUBMIT).get(0).form.get("storeId"));
        assertEquals(View.GONE, a.findViewById(R.id.sign_in).getVisibility());
        assertTrue(a.findViewById(R.id.layout_location_pictures).isEnabled());
        // The photo step passes visit_type DWPZ and the plan id on to
        // LocationTakePicturesActivity.
        a.findViewById(R.id.layout_location_pictures).performClick();
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(LocationTakePicturesActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("DWPZ", photos.getStringExtra("visit_type"));
        assertEquals("p1", photos.getStringExtra("plan_id"));

        // LocationTakePicturesActivity reports the photos; the tasks open
        VisitFinishEvent done = new VisitFinishEvent();
        // A DWPZ event marks the location step finished and enables the task rows.
        done.visitType = "DWPZ";
        EventBus.getDefault().post(done);
        assertEquals(View.VISIBLE, a.findViewById(R.id.finish_location_pictures).getVisibility());
        assertTrue(rows(a).get(0).isEnabled());
    }

    @Test public void doesTasksAndLeaves() {
        server.reply(LIST, tasks("1", "1"));
        server.reply(SUBMIT, "{\"resultCode\":\"1\",\"operTime\":\"10:30\"}");
        VisitTaskActivity a = open();
        // Signed in already, so the sign-in time shows beginVisitTime 09:00, and with isLocation
        // "1" the photo step stays disabled.
        assertEquals("09:00", text(a, R.id.sign_in_time));
        assertFalse(a.findViewById(R.id.layout_location_pictures).isEnabled());
        assertEquals("拜访总结", Rows.text(rows(a).get(0), R.id.tv_visit_plan_title));
        // The required mark is VISIBLE for BFZJ and INVISIBLE, keeping its space, for the optional
        // ZDXD.
        assertEquals(View.VISIBLE, rows(a).get(0).findViewById(R.id.has_must).getVisibility());
        assertEquals(View.INVISIBLE, rows(a).get(1).findViewById(R.id.has_must).getVisibility());
        // Leave stays disabled while the required BFZJ task is not done.
        assertFalse(a.findViewById(R.id.leave).isEnabled());

        // The BFZJ row starts a screen with visit_type BFZJ; its class is not checked here.
        rows(a).get(0).performClick();
        assertEquals("BFZJ", shadowOf(a).getNextStartedActivity().getStringExtra("visit_type"));
        // The ZDXD row opens ProductListActivity with the store id.
        rows(a).get(1).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("11", order.getStringExtra("store_id"));

        VisitFinishEvent summary = new VisitFinishEvent();
        summary.visitType = "BFZJ";
        // Finishing BFZJ, the only required task, marks its row finished and enables leave.
        EventBus.getDefault().post(summary);
        assertEquals(View.VISIBLE, rows(a).get(0).findViewById(R.id.finish).getVisibility());
        assertTrue(a.findViewById(R.id.leave).isEnabled());
        // Leave posts type LD and shows operTime 10:30. It is the first submit request in this
        // test, because sign-in was already done.
        a.findViewById(R.id.leave).performClick();
        server.await(() -> "10:30".equals(text(a, R.id.leave_time)));
        assertEquals("LD", server.requests(SUBMIT).get(0).form.get("type"));
        // After leaving, the task rows are disabled.
        assertFalse(rows(a).get(1).isEnabled());
    }

    @Test public void refusedAndNetworkError() {
        // A refused load must toast its resultMsg and show the failure layout.
        server.reply(LIST, "{\"resultCode\":\"0\",\"resultMsg\":\"门店已停用\"}");
        VisitTaskActivity a = server.start(VisitTaskActivity.class, VisitScreens.intent(VisitTaskActivity.class)
                .putExtra("store_id", "11").putExtra("plan_id", "")).get();
        server.await(() -> "门店已停用".equals(ShadowToast.getTextOfLatestToast()));
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());

        // Both paths are stubbed again before the retry: the load now succeeds, and sign-in is
        // refused.
        server.reply(LIST, tasks("0", "0"));
        server.reply(SUBMIT, "{\"resultCode\":\"0\",\"resultMsg\":\"不在签到时间\"}");
        status.getFailureLayout().performClick();
        server.await(() -> rows(a).size() == 2);
        a.findViewById(R.id.sign_in).performClick();
        // A refused sign-in toasts its resultMsg and keeps the sign-in button visible, so it can
        // be tried again.
        server.await(() -> "不在签到时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in).getVisibility());
        // With the server down, a sign-in tap must toast net_error.
        server.down();
        a.findViewById(R.id.sign_in).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
