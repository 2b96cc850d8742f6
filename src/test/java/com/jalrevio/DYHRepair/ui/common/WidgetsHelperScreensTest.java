/*
 * Tests helper screens that take all their input from intent extras: the photo picker, the crop
 * screen, the big-image viewer and the web page screen. start points the given intent at the
 * screen and runs setup. It then idles the main looper, so work posted during creation has run
 * before any view is read. photo creates empty files under the public DCIM folder with set
 * modification times, which fixes the order of the picker's grid. Results are read from
 * Robolectric shadows: started intents, result codes and data, and the last URL the WebView
 * loaded.
 */
package com.jalrevio.DYHRepair.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.ui.crop_image.AndroidCropImageActivity;
import com.jalrevio.DYHRepair.ui.web.WebViewActivity;
import com.jalrevio.DYHRepair.util.ImageUtil;
import com.jalrevio.photopicker.ImgFileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsHelperScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setClass changes and returns the same intent, so a caller that reuses an intent leaves it
     * pointed at the latest screen.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * mkdirs creates the subfolder for names such as Camera/a.jpg. The time is the last-modified
     * value in milliseconds.
     */
    private File photo(String name, long time) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    @Test
    public void pickerSendsThePickedPaths() throws Exception {
        // older sits in a subfolder and newer at the top of DCIM, and newer has the later time.
        File older = photo("Camera/a.jpg", 1000000L);
        File newer = photo("b.png", 2000000L);
        List<List<String>> got = new ArrayList<>();
        // Every broadcast with the select_action name adds its photos list to got, so got records
        // each send in order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringArrayListExtra("photos"));
            }
        }, new IntentFilter("PICKED"));
        Intent intent = new Intent().putExtra("select_action", "PICKED").putExtra("allow_count", 1)
                .putExtra("is_multi_photo", true);
        ImgFileListActivity picker = start(ImgFileListActivity.class, intent);
        GridView grid = picker.findViewById(R.id.grid_view);
        // The first expected broadcast holds older, so cell 1 is older and cell 0 is newer. With
        // allow_count 1 in multi mode, the second pick is expected to be refused with the
        // max-count toast.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("最多只能选择1张", ShadowToast.getTextOfLatestToast());
        // tv_menu sends the one picked path and finishes the picker.
        picker.findViewById(R.id.tv_menu).performClick();
        assertTrue(picker.isFinishing());

        // The same intent is reused in single mode. One tap is expected to send at once, which
        // gives the second broadcast with newer's path.
        GridView single = start(ImgFileListActivity.class, intent.putExtra("is_multi_photo", false)).findViewById(R.id.grid_view);
        single.performItemClick(single.getChildAt(0), 0, 0);
        // The broadcast is only checked after the looper idles, so posted work has run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Arrays.asList(older.getAbsolutePath()), Arrays.asList(newer.getAbsolutePath())), got);
    }

    @Test
    public void cropReturnsTheCroppedBitmap() {
        // A 200 by 100 bitmap is saved to the cache folder and passed as a file URI. The extras
        // ask for a 1:1 crop at 300 by 300, returned in the result.
        String path = ImageUtil.SaveBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888),
                new File(app.getCacheDir(), "pick.jpg").getPath());
        Intent intent = new Intent().setDataAndType(Uri.fromFile(new File(path)), "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 300).putExtra("outputY", 300).putExtra("return-data", true);
        AndroidCropImageActivity crop = start(AndroidCropImageActivity.class, intent);
        crop.findViewById(R.id.tv_confirm).performClick();
        // Confirming is expected to return RESULT_OK with a data bitmap sized outputX by outputY,
        // not the 200 by 100 source.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap data = shadowOf(crop).getResultIntent().getExtras().getParcelable("data");
        assertEquals(300, data.getWidth());
        assertEquals(300, data.getHeight());

        // A fresh screen on the same intent covers cancel, which is expected to give
        // RESULT_CANCELED.
        AndroidCropImageActivity cancelled = start(AndroidCropImageActivity.class, intent);
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void bigImagesAndWebPageShowWhatTheyAreGiven() {
        Intent intent = new Intent().putExtra("position", 2)
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        ShowBigImageActivity big = start(ShowBigImageActivity.class, intent);
        // position is zero-based: 2 opens the third image, and the indicator shows position plus
        // one over the list size, 3/3.
        assertEquals(2, ((ViewPager) big.findViewById(R.id.banner_pager)).getCurrentItem());
        assertEquals("3/3", ((TextView) big.findViewById(R.id.tv_banner_indicator)).getText().toString());

        // The title extra goes to the toolbar, and the url extra is expected to reach the WebView
        // unchanged.
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("title", "系统消息")
                .putExtra("url", "http://127.0.0.1/document/message?id=7"));
        assertEquals("系统消息", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("http://127.0.0.1/document/message?id=7", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
