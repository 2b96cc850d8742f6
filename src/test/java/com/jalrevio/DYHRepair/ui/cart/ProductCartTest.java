/*
 * Checks the product cart screen's settle flow and its empty, refused and offline states against a
 * stubbed list path. Every test opens the screen through open() with the same store and source
 * extras. It then waits on the rule for the list reply before clicking. The settle test also posts
 * an order-success event on the default EventBus and expects the cart to reload.
 */
package com.jalrevio.DYHRepair.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.CommitOrderSuccessEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.product.ProductViews;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductCartTest {
    private static final String LIST = "/app/shoppingcart/list";

    @Rule
    public ServerRule server = new ServerRule();

    // Opened as SharedProductActivity does (ProductListActivity passes no extras).
    private CartActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class);
        intent.putExtra("store_id", "st1");
        intent.putExtra("is_place_order", "11");
        intent.putExtra("source", "2");
        return Robolectric.buildActivity(CartActivity.class, intent).setup().get();
    }

    @Test
    public void settlesTickedItems() {
        server.reply(LIST, "{\"resultCode\":\"1\",\"cartItems\":[{\"itemId\":\"c1\",\"productName\":\"刹车片\","
                + "\"productPrice\":\"12.5\",\"buyNum\":\"2\"},{\"itemId\":\"c2\",\"productName\":\"雨刮\",\"productPrice\":\"8\",\"buyNum\":\"1\"}]}");
        CartActivity a = open();
        // Waiting for the product name to be shown marks the end of the first list load. That load
        // must post the store_id extra as storeId.
        server.await(() -> ProductViews.shown(a, "刹车片") != null);
        assertEquals("st1", server.requests(LIST).get(0).form.get("storeId"));

        // Settling with nothing ticked is refused with a toast and starts no screen.
        a.findViewById(R.id.tv_settle).performClick();
        assertTrue(ShadowToast.showedToast("请至少选择一件商品"));

        ProductViews.click(a, "刹车片");
        // Only the first item is ticked: 12.5 × 2 = 25.00. The second item, 8 × 1, stays out of
        // the total.
        assertEquals("合计：￥25.00", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
        a.findViewById(R.id.tv_settle).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.jalrevio.DYHRepair.ui.commit_order.ConfirmOrderActivity", next.getComponent().getClassName());
        assertEquals("c1", next.getStringArrayListExtra("cartItemIds").get(0));
        // Only the ticked item's id, c1, is forwarded to the confirm screen.
        assertEquals(1, next.getStringArrayListExtra("cartItemIds").size());

        // A commit-success event makes the open cart request its list again, so at least two LIST
        // requests must be recorded.
        EventBus.getDefault().post(new CommitOrderSuccessEvent());
        server.await(() -> server.requests(LIST).size() >= 2);
    }

    @Test
    public void emptyRefusedAndUnreachable() {
        server.reply(LIST, "{\"resultCode\":\"1\",\"cartItems\":[]}");
        CartActivity a = open();
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        // An empty cartItems array shows the no-data layout.
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);

        // A resultCode of "0" is treated as a refusal. The screen switches to the failure layout
        // and toasts resultMsg. Tapping the failure layout is what retries the load.
        server.reply(LIST, "{\"resultCode\":\"0\",\"resultMsg\":\"请重新登录\"}");
        status.getFailureLayout().performClick();
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("请重新登录"));

        // With the server down, the retry ends in the network-failure toast, and the failure
        // layout stays visible.
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(status.getFailureLayout());
        assertEquals(View.VISIBLE, status.getFailureLayout().getVisibility());
    }
}
