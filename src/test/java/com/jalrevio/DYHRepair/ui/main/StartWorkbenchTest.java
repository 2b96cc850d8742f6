/*
 * Tests the workbench page of HomeActivity. It first shows data saved on the device, then replaces
 * it with the workbench reply, and shows module tiles in a RecyclerView. The setup logs in and
 * saves one module row through the DAO, so the grid has a tile before any reply arrives. open()
 * reuses openHome and keeps the controller so a pause and resume can trigger another request.
 * tile() waits for an adapter and enough laid-out children.
 */
package com.jalrevio.DYHRepair.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.UserModel;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.order.OrderManageActivity;
import com.jalrevio.DYHRepair.util.DBUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartWorkbenchTest {
    private static final String WORKBENCH = "/app/matn/workbench";
    @Rule public ServerRule server = new ServerRule();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void loggedIn() {
        StartHomeTest.loggedIn(server);
        // One saved module with a display name. Tile 0 shows this name until a reply replaces the
        // module list.
        UserModel saved = new UserModel("MATN_XD");
        saved.setModuleName("下单");
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getUserModelDao().save(saved);
    }

    private void open() {
        controller = StartHomeTest.openHome();
        home = controller.get();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The wait checks for both an adapter and a child at the position, since the grid fills
     * asynchronously.
     */
    private View tile(int position) {
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        server.await(() -> grid.getAdapter() != null && grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    @Test
    public void showsSavedUserThenServerData() {
        open();
        // These values are read before any workbench reply is handled, so they come from the data
        // saved during setup.
        assertEquals("测试员", text(R.id.tv_name));
        assertEquals("3", text(R.id.tv_orders_num));
        assertEquals("120.50", text(R.id.tv_commission));
        assertEquals("下单", ((TextView) tile(0).findViewById(R.id.tv_user_model_name)).getText().toString());

        // monthCommision 1234567.5 must show with grouping and two decimals as 1,234,567.50, and a
        // balance of 10 as 10.00. messageNum 150 is capped at 99+, and 0 hides the badge.
        server.reply(WORKBENCH, "{\"resultCode\":\"1\",\"account\":{\"monthOrderNum\":\"7\",\"monthCommision\":"
                + "\"1234567.5\",\"accountBalance\":\"10\"},\"moduleAuth\":[{\"authCode\":\"MATN_DFW\",\"authName\":"
                + "\"待服务\",\"messageNum\":\"150\"},{\"authCode\":\"MATN_ZD\",\"authName\":\"转单\",\"messageNum\":\"0\"}]}");
        controller.pause().resume(); // the workbench asks again on every resume
        server.await(() -> "7".equals(text(R.id.tv_orders_num)));
        assertEquals("1,234,567.50", text(R.id.tv_commission));
        assertEquals("10.00", text(R.id.tv_my_balance));
        assertEquals("token=test", server.requests(WORKBENCH).get(0).cookie);
        // The tiles are rebuilt from moduleAuth, so tile 0 becomes that list's first entry.
        server.await(() -> "待服务".equals(((TextView) tile(0).findViewById(R.id.tv_user_model_name)).getText().toString()));
        TextView badge = tile(0).findViewById(R.id.tv_msg_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.INVISIBLE, tile(1).findViewById(R.id.tv_msg_num).getVisibility());
    }

    @Test
    public void tileOpensItsScreen() {
        // Deleting every saved module first leaves MATN_DFW as the only row, so tile 0 is its
        // tile.
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getUserModelDao().deleteAll();
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getUserModelDao().save(new UserModel("MATN_DFW"));
        open();
        tile(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderManageActivity.class.getName(), next.getComponent().getClassName());
        // A MATN_DFW tile must open OrderManageActivity with type dfw.
        assertEquals("dfw", next.getStringExtra("type"));
    }

    @Test
    public void refusedReplyKeepsSavedData() {
        server.reply(WORKBENCH, "{\"resultCode\":\"0\",\"resultMsg\":\"登录已失效\"}");
        open();
        server.await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused reply toasts its resultMsg but keeps the saved order count of 3.
        assertEquals("3", text(R.id.tv_orders_num));
    }
}
