/*
 * Each test drives the own-client list, the client editor or the add-client form into one state.
 * The state comes from a stub reply or from a stubbed network failure. The test then checks the
 * StatusSwitchLayout panel shown and the toast text. All tests run logged in.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The empty-list, refused-request, network-error and input rules the client screens check. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {
    static final String LIST = "/inter/salesman/getStoreList";
    @Rule public ServerRule server = new ServerRule();

    @Before public void login() {
        server.login();
    }


    /**
     * Opens the own-client list with page_type "1" and returns its status_layout so that each test
     * can wait on a panel.
     */
    private StatusSwitchLayout myClients() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyClientActivity.class).putExtra("page_type", "1");
        return server.start(MyClientActivity.class, in).get().findViewById(R.id.status_layout);
    }

    @Test public void emptyListShowsNoClients() {
        // A successful reply with an empty stores array must give the no-data panel, not the
        // failure panel.
        server.reply(LIST, "{\"resultCode\":\"1\",\"stores\":[]}");
        StatusSwitchLayout status = myClients();
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        assertEquals("暂无客户", status.getNoDataBtn().getText().toString());
    }

    @Test public void refusedListShowsFailureAndMessage() {
        // resultCode "0" counts as refused: the failure panel shows, and resultMsg is toasted as
        // it was sent.
        server.reply(LIST, "{\"resultCode\":\"0\",\"resultMsg\":\"登录已失效\"}");
        StatusSwitchLayout status = myClients();
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
    }

    @Test public void networkErrorShowsFailure() {
        // With the stub down, the screen shows the failure panel and a fixed network-error toast.
        server.down();
        StatusSwitchLayout status = myClients();
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test public void editClientLoadFailureHidesEditing() {
        server.reply("/inter/store/getStoreDetail.do", "{\"resultCode\":\"0\",\"resultMsg\":\"门店不存在\"}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditClientActivity.class).putExtra("store_id", "s9");
        EditClientActivity a = server.start(EditClientActivity.class, in).get();
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        // When the detail load fails, the tv_menu action is hidden so that the failed store cannot
        // be edited.
        assertEquals(View.GONE, a.findViewById(R.id.tv_menu).getVisibility());
        assertEquals("门店不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test public void addClientNeedsName() {
        AddMyClientActivity a = server.start(AddMyClientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMyClientActivity.class).putExtra("is_my_client", "1")).get();
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
        // idle lets any queued work run before requests are counted, so the zero count shows that
        // an empty name stopped the addedStore.do request.
        server.idle();
        assertEquals(0, server.requests("/inter/store/addedStore.do").size());
    }
}
