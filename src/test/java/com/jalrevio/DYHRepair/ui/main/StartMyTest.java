/*
 * Tests the my tab of HomeActivity: how it shows the user and order counts, the customer-service
 * dial dialog, row navigation, and refused or failed loads. Setup reuses StartHomeTest.loggedIn.
 * open() reuses openHome and then clicks the my tab. The controller is kept so a test can pause
 * and resume the activity to trigger another request. Replies for the my endpoint are set before
 * open().
 */
package com.jalrevio.DYHRepair.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.my_assets.WalletActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartMyTest {
    private static final String MY = "/app/matn/user/my";
    @Rule public ServerRule server = new ServerRule();
    /**
     * Kept from open() so refusedAndNetworkError can pause and resume the same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void loggedIn() {
        StartHomeTest.loggedIn(server);
    }

    private void open() {
        controller = StartHomeTest.openHome();
        home = controller.get();
        // Switching to the my tab is part of opening, so the views read through view() belong to
        // that page.
        home.findViewById(R.id.layout_my).performClick();
    }

    /**
     * The cast to TextView is unchecked, and the helper is also used for rows whose only use is a
     * click or a visibility check.
     */
    private TextView view(int id) {
        return home.findViewById(id);
    }

    @Test
    public void showsUserAndOrderCounts() {
        // The counts cover three display rules: 3 is shown as is, 0 hides its badge as INVISIBLE,
        // and 150 is capped at 99+. The level name and points are joined on one line.
        server.reply(MY, "{\"resultCode\":\"1\",\"maintainerName\":\"李师傅\",\"maintainerLevelName\":\"金牌\","
                + "\"points\":\"120\",\"toSendNum\":\"3\",\"canceledNum\":\"0\",\"finishedNum\":\"150\","
                + "\"allNum\":\"12\",\"servicePhoneNumber\":\"4008001234\"}");
        open();
        server.await(() -> "李师傅".equals(view(R.id.tv_user_name).getText().toString()));
        assertEquals("金牌/积分：120", view(R.id.tv_user_info).getText().toString());
        assertEquals("3", view(R.id.tv_dfh_num).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.tv_yqx_num).getVisibility());
        assertEquals("99+", view(R.id.tv_ywc_num).getText().toString());
        assertEquals("token=test", server.requests(MY).get(0).cookie);

        // The service row opens a dialog showing servicePhoneNumber. Confirming starts a tel:
        // intent, which is read from the application shadow rather than the activity's.
        view(R.id.layout_customer_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4008001234", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void rowsOpenTheirScreens() {
        open();
        view(R.id.layout_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        view(R.id.layout_order_dfh).performClick();
        // The pending-delivery row passes type dfh in its intent.
        assertEquals("dfh", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void refusedAndNetworkError() {
        server.reply(MY, "{\"resultCode\":\"0\",\"resultMsg\":\"登录已失效\"}");
        open();
        server.await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused load there is no service number, so the row must toast instead of
        // opening the dialog.
        view(R.id.layout_customer_service).performClick();
        assertEquals("客服电话为空", ShadowToast.getTextOfLatestToast());

        server.down();
        // Pausing and resuming makes the page ask again. With the server down, that request must
        // end in the network toast.
        controller.pause().resume();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
