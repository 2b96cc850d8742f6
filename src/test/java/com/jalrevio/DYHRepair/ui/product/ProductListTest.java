/*
 * Tests the store product list screen, opened with store id "st1". The screen sends a paged
 * product search and a cart count request. The tests check the paging and brand fields sent, the
 * badge text, the brand popup that reloads the list, the screens its buttons open, the empty and
 * failure states, and the loading of a second page. Replies are set before each action and the
 * results awaited, because both requests complete asynchronously.
 */
package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.CommitOrderSuccessEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.cart.CartActivity;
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
public class ProductListTest {
    private static final String SEARCH = "/app/product/search";
    private static final String COUNT = "/app/shoppingcart/count";

    @Rule
    public ServerRule server = new ServerRule();

    // Opened as SelectClientActivity does.
    private ProductListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        intent.putExtra("store_id", "st1");
        return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
    }

    /**
     * Cart badge, filled from the COUNT reply and changed by order events.
     */
    private TextView badge(ProductListActivity a) {
        return (TextView) a.findViewById(R.id.tv_cart_num);
    }

    @Test
    public void listsFiltersByBrandAndOpensScreens() {
        // Three products form a page shorter than the limit of 10, with prices given as "12.50",
        // "8.00" and "50".
        server.reply(SEARCH, "{\"resultCode\":\"1\",\"products\":[{\"productId\":\"p1\",\"productName\":\"刹车片\",\"productPrice\":\"12.50\"},"
                + "{\"productId\":\"p2\",\"productName\":\"雨刮\",\"productPrice\":\"8.00\"},{\"productId\":\"p3\",\"productName\":\"机油\",\"productPrice\":\"50\"}]}");
        server.reply(COUNT, "{\"resultCode\":\"1\",\"count\":\"120\"}");
        ProductListActivity a = open();
        // The count "120" must appear on the badge as "99+".
        server.await(() -> ProductViews.shown(a, "机油") != null && "99+".equals(badge(a).getText().toString()));
        // The first page is requested with offset "1" and limit "10", and with an empty brandIds
        // while no brand is picked.
        assertEquals("1", server.requests(SEARCH).get(0).form.get("offset"));
        assertEquals("10", server.requests(SEARCH).get(0).form.get("limit"));
        assertEquals("", server.requests(SEARCH).get(0).form.get("brandIds"));

        // Tapping the brand tab fetches the brand list into a popup, found through the application
        // shadow's latest PopupWindow.
        server.reply("/app/product/brand", "{\"resultCode\":\"1\",\"brands\":[{\"brandId\":\"b7\",\"brandName\":\"博世\"}]}");
        a.findViewById(R.id.layout_brand).performClick();
        server.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Picking "博世" and confirming must send a second search filtered by its id "b7".
        ProductViews.click(pop, "博世");
        pop.findViewById(R.id.layout_confirm).performClick();
        server.await(() -> server.requests(SEARCH).size() == 2 && ProductViews.shown(a, "刹车片") != null);
        assertEquals("b7", server.requests(SEARCH).get(1).form.get("brandIds"));

        // A row tap opens details with the product id. iv_cart1 opens the add-to-cart dialog,
        // layout_skip_cart the cart and layout_search the search screen, each read from the next
        // started intent.
        ProductViews.click(a, "刹车片");
        assertEquals("p1", shadowOf(a).getNextStartedActivity().getStringExtra("product_id"));
        a.findViewById(R.id.iv_cart1).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddProductToCartDialogActivity.class.getName(), add.getComponent().getClassName());
        a.findViewById(R.id.layout_skip_cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.layout_search).performClick();
        assertEquals(SearchProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeFollowsOrdersAndEmptyAndFailures() {
        // An empty products array must switch to the no-data layout while the badge still shows
        // the separate count "5".
        server.reply(SEARCH, "{\"resultCode\":\"1\",\"products\":[]}");
        server.reply(COUNT, "{\"resultCode\":\"1\",\"count\":\"5\"}");
        ProductListActivity a = open();
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE && "5".equals(badge(a).getText().toString()));
        // An order event of 5 items against a badge of 5 must set the badge to INVISIBLE.
        CommitOrderSuccessEvent done = new CommitOrderSuccessEvent();
        done.commitProductCount = 5;
        EventBus.getDefault().post(done);
        assertEquals(View.INVISIBLE, badge(a).getVisibility());

        // Tapping the failure layout reloads the list. A refused reply must keep the failure
        // layout visible and toast resultMsg, and a down server must then give the network toast.
        server.reply(SEARCH, "{\"resultCode\":\"0\",\"resultMsg\":\"暂停销售\"}");
        status.getFailureLayout().performClick();
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("暂停销售"));
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE
                && "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullPageLoadsTheNextOne() {
        StringBuilder products = new StringBuilder();
        // Ten products, "配件0" to "配件9", fill a whole page.
        for (int i = 0; i < 10; i++) {
            products.append(i == 0 ? "" : ",").append("{\"productId\":\"p").append(i).append("\",\"productName\":\"配件").append(i).append("\"}");
        }
        server.reply(SEARCH, "{\"resultCode\":\"1\",\"products\":[" + products + "]}");
        ProductListActivity a = open();
        server.await(() -> ProductViews.shown(a, "配件0") != null);
        com.jalrevio.DYHRepair.widget.XListView list = (com.jalrevio.DYHRepair.widget.XListView) a.findViewById(R.id.listView);
        list.onScroll(list, 0, 6, 6); // the user reached the last row
        // First visible 0 plus 6 visible equals the total of 6, which ends the list, so a second
        // search must go out with the next page number "2" as offset.
        server.await(() -> server.requests(SEARCH).size() == 2);
        assertEquals("2", server.requests(SEARCH).get(1).form.get("offset"));
    }
}
