/*
 * Tests HomeActivity: its two-page pager and tab bar, the receiving-status toggle, the version
 * check, location reporting and the double back-press exit. replies() logs in and sets replies for
 * the endpoints that each test uses, so a test only overrides the reply it varies. loggedIn and
 * openHome are static and package-visible so the tab-page tests can share the same setup. openHome
 * runs the main looper past the pager's delayed setup before it returns.
 */
package com.jalrevio.DYHRepair.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
    /**
     * Receiving-status endpoint: it replies with status 0 by default and is given status 1 once
     * receiving starts.
     */
    private static final String STATUS = "/app/matn/receiving/status";
    /**
     * Minimal success body for endpoints whose reply content no test reads.
     */
    private static final String OK = "{\"resultCode\":\"1\"}";
    @Rule public ServerRule server = new ServerRule();

    /** A saved user, and the permissions HomeActivity asks for granted (also for the page tests). */
    static void loggedIn(ServerRule server) {
        // The three permissions are granted on the application shadow before any activity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cookie assertions below expect the value token=test on requests made after this
        // login.
        server.login();
    }

    /** Opens the home screen as LoginActivity does; its pager gets its pages 50 ms later. */
    static ActivityController<HomeActivity> openHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Idling 60 ms covers the 50 ms delay in the javadoc, so the pager has its pages before
        // any test reads its adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        return controller;
    }

    @Before
    public void replies() {
        loggedIn(server);
        // These replies cover the workbench, my page, version check and status. Version 1 leads to
        // no update dialog (see sameVersionShowsNoDialog), and status 0 means not receiving.
        server.reply("/app/matn/workbench", "{\"resultCode\":\"1\",\"account\":{}}");
        server.reply("/app/matn/user/my", OK);
        server.reply("/app/version", "{\"resultCode\":\"1\",\"versionApp\":\"1\"}");
        server.reply(STATUS, "{\"resultCode\":\"1\",\"receivingStatus\":\"0\"}");
    }

    private HomeActivity open() {
        return openHome().get();
    }

    @Test
    public void tabsSwitchPages() {
        HomeActivity a = open();
        ViewPager pager = a.findViewById(R.id.home_viewPager_fragmentContainer);
        // The adapter must hold exactly the two tab pages, and the pager must start on page 0.
        assertTrue(pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 0);
        a.findViewById(R.id.layout_my).performClick();
        assertEquals(1, pager.getCurrentItem());
        // An alpha of 1 marks the selected tab's layout, and the delta of 0 requires an exact
        // match.
        assertEquals(1f, a.findViewById(R.id.layout_my2).getAlpha(), 0f);
        a.findViewById(R.id.layout_workbench).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1f, a.findViewById(R.id.layout_workbench2).getAlpha(), 0f);
    }

    @Test
    public void startsAndStopsReceiving() {
        HomeActivity a = open();
        TextView text = a.findViewById(R.id.tv_start_ordering);
        // Status 0 must show the start label. The first status request is then checked for the
        // login cookie.
        server.await(() -> "开始接单".equals(text.getText().toString()));
        assertEquals("token=test", server.requests(STATUS).get(0).cookie);

        server.reply("/app/matn/receiving/start", OK);
        // Status is set to 1 before the click, so any status read after the start request returns
        // receiving.
        server.reply(STATUS, "{\"resultCode\":\"1\",\"receivingStatus\":\"1\"}");
        a.findViewById(R.id.layout_start_ordering).performClick();
        server.await(() -> "停止接单".equals(text.getText().toString()));
        assertEquals(1, server.requests("/app/matn/receiving/start").size());

        // A refused stop must toast its resultMsg and leave the stop label in place, so the screen
        // still shows receiving.
        server.reply("/app/matn/receiving/stop", "{\"resultCode\":\"0\",\"resultMsg\":\"有未完成订单\"}");
        a.findViewById(R.id.layout_start_ordering).performClick();
        server.await(() -> "有未完成订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("停止接单", text.getText().toString());
    }

    @Test
    public void newVersionShowsUpdateDialog() {
        // Version 2 differs from the default 1, so a dialog must appear, and its message comes
        // from modifyExplain.
        server.reply("/app/version", "{\"resultCode\":\"1\",\"versionApp\":\"2\",\"modifyExplain\":\"修复问题\","
                + "\"downloadLink\":\"http://127.0.0.1/app.apk\"}");
        open();
        server.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The version request also sends appType 02, read from the recorded form.
        assertEquals("02", server.requests("/app/version").get(0).form.get("appType"));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        open();
        // Waiting for the request and then idling lets its reply be handled before the no-dialog
        // assertion. Asserting right after the request could pass before a dialog had a chance to
        // appear.
        server.await(() -> server.requests("/app/version").size() == 1);
        server.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportsLocation() {
        server.reply("/app/matn/location/report", OK);
        // The coordinates come from system properties here. The finally block clears them so a
        // failed await does not leave them set for later tests in the same JVM.
        System.setProperty("dyh.location.latitude", "31.5");
        System.setProperty("dyh.location.longitude", "120.25");
        try {
            open();
            server.await(() -> server.requests("/app/matn/location/report").size() == 1);
        } finally {
            System.clearProperty("dyh.location.latitude");
            System.clearProperty("dyh.location.longitude");
        }
        // The form values are compared as strings, so 31.5 and 120.25 must reach the request as
        // written.
        Map<String, String> form = server.requests("/app/matn/location/report").get(0).form;
        assertEquals("31.5", form.get("latitude"));
        assertEquals("120.25", form.get("longitude"));
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity a = open();
        // A first back press only shows a warning toast. A second one finishes the activity and
        // clears Variable.APP_RUNNING.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(Variable.APP_RUNNING);
    }
}
