/*
 * Tests LocationTakePicturesActivity, the visit-step screen whose behaviour depends on the
 * visit_type extra. Depending on that type, it locates the device, takes and uploads photos and
 * posts the step to SUBMIT. The setup before each test logs in and grants the camera permissions
 * and feature. takePhoto lays out the photo grid, taps the add tile, writes a JPEG to the path the
 * screen saved in its instance state and returns the camera result. The tests check the sent JSON
 * and the PUT upload, the checks each step type makes before submitting, and the refusal and
 * network failure paths. The location property one test sets is cleared after each test.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VisitLocationPicturesTest {
    static final String SUBMIT = "/inter/visit/submitVisitTask";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After public void destroy() {
        // stepChecks sets this property to make location fail. Clearing it keeps later tests from
        // inheriting a failed location.
        System.clearProperty("dyh.location.latitude");
    }

    /** As VisitTaskActivity opens it for a step. */
    private ActivityController<LocationTakePicturesActivity> open(String type) {
        // visit_type chooses the step, which sets the toolbar title and decides what submit
        // requires.
        return server.start(LocationTakePicturesActivity.class, VisitScreens.intent(LocationTakePicturesActivity.class)
                .putExtra("store_id", "11").putExtra("plan_id", "p1").putExtra("visit_type", type));
    }

    /** Taps the add tile, lets the camera write a photo and return. */
    private void takePhoto(ActivityController<LocationTakePicturesActivity> c) throws Exception {
        LocationTakePicturesActivity a = c.get();
        RecyclerView grid = a.findViewById(R.id.recyclerview);
        // The grid is measured and laid out by hand so the RecyclerView creates its item views,
        // and the last child is the add tile.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 900, 900);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_select_image).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bundle state = new Bundle();
        // The screen stores the path it will read the photo from under mImagePath, and saving its
        // state is how the test finds that path.
        c.saveInstanceState(state);
        try (FileOutputStream out = new FileOutputStream(state.getString("mImagePath"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK makes the screen read and upload the file at that path.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private String title(Activity a) {
        return ((TextView) a.findViewById(R.id.picture_title)).getText().toString();
    }

    @Test public void locatesUploadsAndSubmits() throws Exception {
        server.reply(SUBMIT, "{\"resultCode\":\"1\",\"operTime\":\"10:20\"}");
        ActivityController<LocationTakePicturesActivity> c = open("DWPZ");
        LocationTakePicturesActivity a = c.get();
        // Lets the location lookup finish before the address is read.
        server.idle();
        assertEquals("定位拍照", ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("南京市玄武区中山路在新街口附近", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
        takePhoto(c);
        server.await(() -> title(a).equals("拍照上传（1/5）"));
        ((EditText) a.findViewById(R.id.et_remark)).setText("门头");
        a.findViewById(R.id.tv_menu).performClick();
        server.await(a::isFinishing);
        JSONObject sent = VisitScreens.requestData(server.requests(SUBMIT).get(0));
        assertEquals("11", sent.getString("storeId"));
        assertEquals("p1", sent.getString("planId"));
        assertEquals("DWPZ", sent.getString("type"));
        // latitude and longitude are sent as six-decimal strings of the located position.
        assertEquals("32.064792", sent.getString("latitude"));
        assertEquals("118.802961", sent.getString("longitude"));
        assertEquals("门头", sent.getString("remark"));
        String key = sent.getJSONArray("imageUrlArray").getString(0);
        // Uploaded photos are sent as keys under app/image/client/, each one stored on the server
        // with a PUT to its path.
        assertTrue(key.startsWith("app/image/client/"));
        assertEquals("PUT", server.requests("/" + key).get(0).method);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test public void stepChecks() {
        // The value none makes location fail, so tv_location shows the failure text and submit
        // toasts located_failure_tip.
        System.setProperty("dyh.location.latitude", "none");
        LocationTakePicturesActivity a = open("DWPZ").get();
        server.idle();
        assertEquals("定位失败", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals(a.getString(R.string.located_failure_tip), ShadowToast.getTextOfLatestToast());

        LocationTakePicturesActivity summary = open("BFZJ").get();
        // BFZJ hides the picture upload and refuses to submit without a remark.
        assertEquals(View.GONE, summary.findViewById(R.id.layout_upload_pictures).getVisibility());
        summary.findViewById(R.id.tv_menu).performClick();
        assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());

        LocationTakePicturesActivity stock = open("KCSC").get();
        // KCSC refuses to submit without at least one photo.
        stock.findViewById(R.id.tv_menu).performClick();
        assertEquals(a.getString(R.string.select_photo_tip), ShadowToast.getTextOfLatestToast());

        // an empty display step just closes
        LocationTakePicturesActivity show = open("CLZS").get();
        show.findViewById(R.id.tv_menu).performClick();
        assertTrue(show.isFinishing());
        // None of the four step checks sent a submit request.
        assertEquals(0, server.requests(SUBMIT).size());
    }

    @Test public void submitFailures() {
        // A refusal toasts its resultMsg and a network failure toasts net_error, and in both cases
        // the screen stays open.
        server.reply(SUBMIT, "{\"resultCode\":\"0\",\"resultMsg\":\"不在门店范围内\"}");
        LocationTakePicturesActivity a = open("BFZJ").get();
        ((EditText) a.findViewById(R.id.et_remark)).setText("已沟通");
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> "不在门店范围内".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        server.down();
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
