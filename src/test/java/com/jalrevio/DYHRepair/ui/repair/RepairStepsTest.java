/*
 * Drives RepairActivity and its step screens (JobTypeActivity, RepairSiteActivity,
 * RepairResultActivity) under Robolectric, using canned replies from the ServerRule held by the
 * RepairScreens rule. Each test queues replies with server.reply before opening a screen. It then
 * clicks views and checks toasts, shown text, the form fields of the requests sent and the next
 * started intent. The hub loads the order from START and unlocks its steps in order, each needing
 * the one before, and it reports arrival and leaving through ARRIVAL_LEAVE. Step screens are
 * opened directly with the order extras that step() builds.
 */
package com.jalrevio.DYHRepair.ui.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The repair hub and its steps: sign in, job type, repair site, repair result, leave. */
@RunWith(RobolectricTestRunner.class)
public class RepairStepsTest {
    static final String START = "/app/matn/service/order/start";
    static final String ARRIVAL_LEAVE = "/app/matn/service/order/arrivalLeaveTime";
    static final String OK = "{\"resultCode\":\"1\"}";
    /**
     * ORDER is left without its closing brace, so each test appends the step fields it needs, such
     * as arrivalTime, and then closes the object itself.
     */
    static final String ORDER = "{\"resultCode\":\"1\",\"orderId\":\"o1\",\"orderCode\":\"SO001\",\"customerName\":\"张三\","
            + "\"customerPhone\":\"13800000000\",\"customerAddress\":\"中山路1号\"";
    @Rule public RepairScreens screens = new RepairScreens();
    /**
     * This is the ServerRule that the RepairScreens rule manages, kept as a field so replies and
     * waits read shorter.
     */
    private final ServerRule server = screens.server;

    /** Step screens get the order as RepairActivity's putMessage passes it. */
    private static Intent step() {
        return new Intent().putExtra("order_id", "o1").putExtra("order_code", "SO001").putExtra("name", "张三")
                .putExtra("phone", "13800000000").putExtra("address", "中山路1号");
    }

    @Test public void repairSignsInAndOpensJobType() {
        // An empty arrivalTime leaves the order unsigned, so the job type step must refuse with a
        // toast instead of opening.
        server.reply(START, ORDER + ",\"arrivalTime\":\"\"}");
        server.reply(ARRIVAL_LEAVE, OK);
        RepairActivity a = screens.open(RepairActivity.class, new Intent().putExtra("order_id", "o1"));
        server.await(() -> RepairScreens.text(a, R.id.tv_order_code).equals("SO001"));
        // form(path, 0) reads the fields of the first request to that path, and the hub sends the
        // order_id extra as orderId.
        assertEquals("o1", screens.form(START, 0).get("orderId"));
        assertEquals("张三", RepairScreens.text(a, R.id.tv_contact_name));
        a.findViewById(R.id.layout_select_job_type).performClick();
        assertEquals("暂未进行签到操作", ShadowToast.getTextOfLatestToast());

        // The reply is replaced so the order reload after sign-in returns an arrival time. The hub
        // shows the clock part of the 14-digit stamp, so 20240101093015 becomes 09:30:15.
        server.reply(START, ORDER + ",\"arrivalTime\":\"20240101093015\"}");
        a.findViewById(R.id.tv_sign_in).performClick();
        // alType 1 marks the sign-in call, and leaving later sends 2 to the same path.
        assertEquals("1", screens.form(ARRIVAL_LEAVE, 0).get("alType"));
        server.await(() -> RepairScreens.text(a, R.id.tv_sign_in_time).equals("09:30:15"));
        // Once signed in, the sign-in button is hidden and the job type row starts JobTypeActivity
        // with the order code.
        assertEquals(View.GONE, a.findViewById(R.id.tv_sign_in).getVisibility());
        a.findViewById(R.id.layout_select_job_type).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JobTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SO001", next.getStringExtra("order_code"));
    }

    /**
     * Here the order is signed in but has no taskType or location. Each later step toasts the step
     * it is missing, and the leave button stays hidden.
     */
    @Test public void repairStepGates() {
        server.reply(START, ORDER + ",\"arrivalTime\":\"20240101093015\"}");
        RepairActivity a = screens.open(RepairActivity.class, new Intent().putExtra("order_id", "o1"));
        server.await(() -> RepairScreens.text(a, R.id.tv_sign_in_time).equals("09:30:15"));
        a.findViewById(R.id.layout_select_repair_site).performClick();
        assertEquals("请选择作业类型", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_select_repair_result).performClick();
        assertEquals("请定位维修现场", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.tv_leave).getVisibility());
    }

    @Test public void repairLeaves() {
        // Every step is already filled in, and the hub maps taskType 01 and handleResult 01 to
        // their display labels.
        server.reply(START, ORDER + ",\"arrivalTime\":\"20240101093015\",\"taskType\":\"01\",\"locationAddress\":\"新街口\","
                + "\"handleResult\":\"01\",\"troubleImages\":[\"a.jpg\"]}");
        server.reply(ARRIVAL_LEAVE, OK);
        RepairActivity a = screens.open(RepairActivity.class, new Intent().putExtra("order_id", "o1"));
        server.await(() -> RepairScreens.text(a, R.id.tv_repair_site).equals("新街口"));
        assertEquals("室内作业", RepairScreens.text(a, R.id.tv_job_type));
        assertEquals("已解决", RepairScreens.text(a, R.id.tv_repair_result));
        a.findViewById(R.id.layout_select_repair_site).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        // The site step receives the order's troubleImages as the images list extra, so photos
        // already uploaded are shown there.
        assertEquals(Arrays.asList("a.jpg"), site.getStringArrayListExtra("images"));
        a.findViewById(R.id.tv_leave).performClick();
        assertEquals("2", screens.form(ARRIVAL_LEAVE, 0).get("alType"));
        // A successful leave report closes the hub.
        server.await(a::isFinishing);
    }

    @Test public void repairRefusedAndNetworkError() {
        // Any resultCode other than 1 is shown as its resultMsg in a toast.
        server.reply(START, "{\"resultCode\":\"0\",\"resultMsg\":\"订单不存在\"}");
        RepairActivity a = screens.open(RepairActivity.class, new Intent().putExtra("order_id", "o1"));
        server.await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down, the sign-in request fails and the shared net_error string is
        // toasted.
        server.down();
        a.findViewById(R.id.tv_sign_in).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void jobTypeSubmits() {
        server.reply("/app/matn/service/order/tasktype", OK);
        // task_type 01 pre-checks the indoor box, and task_type_intro is sent back unchanged as
        // taskInro.
        JobTypeActivity a = screens.open(JobTypeActivity.class, step().putExtra("task_type", "01").putExtra("task_type_intro", "旧"));
        assertEquals("SO001", RepairScreens.text(a, R.id.tv_order_code));
        assertTrue(((CheckBox) a.findViewById(R.id.cb_indoor)).isChecked());
        // Clicking the outdoor row unchecks indoor, so the submitted taskType becomes 02.
        a.findViewById(R.id.layout_outdoor).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.cb_indoor)).isChecked());
        a.findViewById(R.id.tv_menu).performClick();
        Map<String, String> f = screens.form("/app/matn/service/order/tasktype", 0);
        assertEquals("02", f.get("taskType"));
        assertEquals("o1", f.get("orderId"));
        assertEquals("旧", f.get("taskInro"));
        server.await(a::isFinishing);
        assertTrue(ShadowToast.showedToast("提交作业类型成功"));
    }

    @Test public void resultSubmitsAndStepChecks() {
        // With no task type extra and nothing checked, submit only toasts and sends no request.
        JobTypeActivity j = screens.open(JobTypeActivity.class, step());
        j.findViewById(R.id.tv_menu).performClick();
        assertEquals("请选择作业类型", ShadowToast.getTextOfLatestToast());

        // The first result reply is a refusal: its message is toasted and the screen stays open.
        server.reply("/app/matn/service/order/result", "{\"resultCode\":\"0\",\"resultMsg\":\"已结单\"}");
        RepairResultActivity a = screens.open(RepairResultActivity.class, step());
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast());
        // layout_solved selects handleResult 01, which is required before submit will send.
        a.findViewById(R.id.layout_solved).performClick();
        ((TextView) a.findViewById(R.id.et_remark)).setText("换了配件");
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> "已结单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The second reply succeeds. Index 1 reads the second request to /result, which carries
        // the chosen result and the remark as handleIntro.
        server.reply("/app/matn/service/order/result", OK);
        a.findViewById(R.id.tv_menu).performClick();
        Map<String, String> f = screens.form("/app/matn/service/order/result", 1);
        assertEquals("01", f.get("handleResult"));
        assertEquals("换了配件", f.get("handleIntro"));
        server.await(a::isFinishing);
        assertTrue(ShadowToast.showedToast("提前维修结果成功"));
    }

    @Test public void siteSubmitsLocationAndImages() {
        server.reply("/app/matn/service/order/location", OK);
        // Two images out of the five allowed make the title count 2/5.
        RepairSiteActivity a = screens.open(RepairSiteActivity.class, step().putExtra("location", "新街口")
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"))).putExtra("trouble_intro", "漏水"));
        assertEquals("新街口", RepairScreens.text(a, R.id.tv_location));
        assertEquals("拍照上传（2/5）", RepairScreens.text(a, R.id.picture_title));
        a.findViewById(R.id.tv_menu).performClick();
        Map<String, String> f = screens.form("/app/matn/service/order/location", 0);
        assertEquals("新街口", f.get("serviceLocationAddress"));
        // The image list is sent as one comma-joined string.
        assertEquals("a.jpg,b.jpg", f.get("troubleImages"));
        assertEquals("漏水", f.get("troubleIntro"));
        server.await(a::isFinishing);
        assertTrue(ShadowToast.showedToast("提交维修现场成功"));
    }

    @Test public void siteLocatesAndNeedsPhotos() {
        // With no location extra, the screen fills tv_location by looking up the position itself.
        RepairSiteActivity a = screens.open(RepairSiteActivity.class, step());
        server.await(() -> RepairScreens.text(a, R.id.tv_location).equals("江苏省南京市玄武区中山路新街口"));
        a.findViewById(R.id.tv_menu).performClick();
        // Without photos, submit is blocked with select_photo_tip and no /location request is
        // made.
        assertEquals(a.getString(R.string.select_photo_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/app/matn/service/order/location").size());
    }

    @Test public void siteTakesPhotoAndSendsIt() throws Exception {
        // The camera and storage permissions and the camera feature are granted, so the add tile
        // starts the capture intent without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        RepairSiteActivity a = screens.open(RepairSiteActivity.class, step().putExtra("location", "新街口"));
        RecyclerView grid = a.findViewById(R.id.recyclerview);
        // With no images, position 0 of the grid is the add tile. It is created and bound by hand
        // because the grid is never laid out here.
        RecyclerView.ViewHolder add = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(add, 0);
        add.itemView.findViewById(R.id.iv_select_image).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its JPEG where EXTRA_OUTPUT says; the screen compresses and uploads it.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(new File(Utils.getPath() + "compress/", out.getLastPathSegment()))) {
            // A 40 by 30 bitmap is written as a real JPEG so the screen has an image to decode and
            // compress.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // RESULT_OK makes the screen pick up the file, compress and upload it, after which the
        // title counts 1/5.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        server.await(() -> RepairScreens.text(a, R.id.picture_title).equals("拍照上传（1/5）"));
        server.reply("/app/matn/service/order/location", OK);
        a.findViewById(R.id.tv_menu).performClick();
        String key = screens.form("/app/matn/service/order/location", 0).get("troubleImages");
        // The submitted troubleImages value is the storage key of the upload, which lies under
        // image/repair/.
        assertTrue(key.contains("image/repair/"));
        // The photo itself reached the server as a PUT to that key's path.
        assertTrue(server.requests("/" + key).stream().anyMatch(r -> "PUT".equals(r.method)));
    }
}
