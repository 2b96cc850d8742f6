/*
 * Checks the favourite-products screen, opened without extras. It loads MY starting at offset "1",
 * a product tap opens its details with the product id, and the menu action switches to an edit
 * mode labelled "完成". In edit mode, cancelling with nothing ticked only toasts; select-all
 * followed by one untick sends just the ticked id, then the list reloads and an empty result hides
 * the menu. Refused and unreachable loads leave the failure layout shown with a toast, and tapping
 * that layout retries.
 */
package com.jalrevio.DYHRepair.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.product.ProductViews;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductFavoriteTest {
    private static final String MY = "/app/product/collection/my";

    @Rule
    public ServerRule server = new ServerRule();

    // Opened as MyFragment does: no extras.
    private FavoriteProductActivity open() {
        return Robolectric.buildActivity(FavoriteProductActivity.class).setup().get();
    }

    @Test
    public void cancelsTickedFavourites() {
        // Two favourites, so one can be unticked after select-all.
        server.reply(MY, "{\"resultCode\":\"1\",\"products\":[{\"productId\":\"p1\",\"productName\":\"刹车片\",\"productPrice\":\"12.50\"},"
                + "{\"productId\":\"p2\",\"productName\":\"雨刮\",\"productPrice\":\"8.00\"}]}");
        FavoriteProductActivity a = open();
        server.await(() -> ProductViews.shown(a, "雨刮") != null);
        // The first page is requested with offset "1".
        assertEquals("1", server.requests(MY).get(0).form.get("offset"));
        TextView menu = (TextView) a.findViewById(R.id.tv_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ProductViews.click(a, "刹车片");
        // Tapping a product outside edit mode opens it with the "product_id" extra.
        assertEquals("p1", shadowOf(a).getNextStartedActivity().getStringExtra("product_id"));

        menu.performClick();
        assertEquals("完成", menu.getText().toString());
        a.findViewById(R.id.tv_cancel_collect).performClick();
        // Cancelling with no ticks is stopped by a toast before any request.
        assertTrue(ShadowToast.showedToast("请至少选择一件商品"));
        a.findViewById(R.id.all_select_layout).performClick();
        ProductViews.layout(a);
        assertTrue(((CheckBox) a.findViewById(R.id.check_box_select_all)).isChecked());
        a.findViewById(R.id.check_box2).performClick(); // unticks 雨刮
        // Both replies are set before the tap, because cancelling is followed by a reload of MY.
        server.reply("/app/product/batchCancelCollection", "{\"resultCode\":\"1\"}");
        server.reply(MY, "{\"resultCode\":\"1\",\"products\":[]}");
        a.findViewById(R.id.tv_cancel_collect).performClick();
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        // Only "p1" is sent, since the second box was unticked after select-all.
        assertEquals("p1", server.requests("/app/product/batchCancelCollection").get(0).form.get("productIds"));
        // With the reloaded list empty, the menu action is hidden.
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void refusedOrUnreachable() {
        // A refusal needs no login here; its resultMsg is toasted.
        server.reply(MY, "{\"resultCode\":\"0\",\"resultMsg\":\"请先登录\"}");
        FavoriteProductActivity a = open();
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("请先登录"));
        // After the server goes down, the retry tap fails with the network toast and the failure
        // layout stays.
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())
                && status.getFailureLayout().getVisibility() == View.VISIBLE);
    }
}
