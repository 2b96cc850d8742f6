/*
 * Exercises SharedProductActivity as the order flow opens it, with source "2", is_place_order "11"
 * and store_id "st1", against canned replies for the filter-condition, search and cart-add paths.
 * Each test registers its replies, opens the screen and waits until a product row is visible
 * through the ProductViews helpers. It then checks the recorded search fields, the cart badge and
 * the extras of each intent the screen starts. The extras given to open() reappear downstream:
 * store_id as storeId in searches and adds and as store_id in started intents, and is_place_order
 * on the cart intent. Later tests cover refused and unreachable loads, the add-to-cart dialog and
 * loading a second page.
 */
package com.jalrevio.DYHRepair.ui.normal_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.cart.CartActivity;
import com.jalrevio.DYHRepair.ui.product.AddProductToCartDialogActivity;
import com.jalrevio.DYHRepair.ui.product.ProductDetailsActivity;
import com.jalrevio.DYHRepair.ui.product.ProductViews;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductSharedTest {
    /**
     * Searched for the first page, after a filter is confirmed, and for the next page; tests index
     * its recorded requests in send order.
     */
    private static final String SEARCH = "/app/product/search";
    /**
     * Its categoryArray fills the category choices in the filter drawer.
     */
    private static final String FILTER = "/inter/product/getProductFilterCondition";
    /**
     * Registered only after the add dialog is open, just before confirm sends it.
     */
    private static final String ADD = "/app/shoppingcart/add";

    @Rule
    public ServerRule server = new ServerRule();

    // Opened as MyClientActivity does, in the order flow.
    private SharedProductActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedProductActivity.class);
        intent.putExtra("source", "2");
        intent.putExtra("is_place_order", "11");
        intent.putExtra("store_id", "st1");
        // setup() takes the activity through resume, so tests register their replies before
        // calling this.
        return Robolectric.buildActivity(SharedProductActivity.class, intent).setup().get();
    }

    @Test
    public void listsFiltersAndLeadsToCart() {
        server.reply(FILTER, "{\"resultCode\":\"1\",\"categoryArray\":[{\"filterId\":\"c3\",\"filterName\":\"刹车系统\"}],"
                + "\"brandArray\":[{\"filterId\":\"b1\",\"filterName\":\"博世\"}]}");
        server.reply(SEARCH, ProductViews.SKU);
        SharedProductActivity a = open();
        server.await(() -> ProductViews.shown(a, "刹车片") != null);
        Map<String, String> form = server.requests(SEARCH).get(0).form;
        assertEquals("st1", form.get("storeId"));
        assertEquals("2", form.get("source"));
        // The first page is requested with pageOffset "1".
        assertEquals("1", form.get("pageOffset"));
        // The badge already shows 3 after the first search, before anything is added.
        assertEquals("3", ((TextView) a.findViewById(R.id.tv_cart_num)).getText().toString());

        // The menu opens the filter drawer, and its category choices appear asynchronously, hence
        // the wait before clicking one.
        a.findViewById(R.id.tv_menu).performClick();
        View classify = a.findViewById(R.id.filter_classify);
        server.await(() -> ProductViews.find(ProductViews.layout(classify), "刹车系统") != null);
        ProductViews.click(classify, "刹车系统");
        // Confirming searches again, and the second request carries the chosen filterId as
        // categoryId and isShare "0".
        a.findViewById(R.id.layout_confirm).performClick();
        server.await(() -> server.requests(SEARCH).size() == 2 && ProductViews.shown(a, "刹车片") != null);
        assertEquals("c3", server.requests(SEARCH).get(1).form.get("categoryId"));
        assertEquals("0", server.requests(SEARCH).get(1).form.get("isShare"));

        // The add icon on the row starts the add dialog activity with the row's skuId and the
        // store.
        a.findViewById(R.id.iv_add_cart).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals("k1", add.getStringExtra("sku_id"));
        assertEquals("st1", add.getStringExtra("store_id"));
        // Opening the cart forwards is_place_order "11" to CartActivity.
        a.findViewById(R.id.layout_skip_cart).performClick();
        Intent cart = shadowOf(a).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("11", cart.getStringExtra("is_place_order"));
        // The search entry passes the store on as well.
        a.findViewById(R.id.layout_search).performClick();
        assertEquals("st1", shadowOf(a).getNextStartedActivity().getStringExtra("store_id"));
    }

    @Test
    public void refusedOrUnreachable() {
        // Both loads are refused: the list and the drawer each show their own failure layout, and
        // the search's resultMsg is toasted.
        server.reply(FILTER, "{\"resultCode\":\"0\",\"resultMsg\":\"无筛选\"}");
        server.reply(SEARCH, "{\"resultCode\":\"0\",\"resultMsg\":\"门店已停用\"}");
        SharedProductActivity a = open();
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        StatusSwitchLayout drawer = (StatusSwitchLayout) a.findViewById(R.id.drawer_status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE
                && drawer.getFailureLayout().getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("门店已停用"));
        server.down();
        // Tapping the failure layout retries; with the server down this toasts the network error,
        // and the failure layout stays visible.
        status.getFailureLayout().performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())
                && status.getFailureLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void skuRowOpensItsDetails() {
        server.reply(SEARCH, ProductViews.SKU);
        SharedProductActivity a = open();
        server.await(() -> ProductViews.shown(a, "刹车片") != null);
        ProductViews.click(a, "刹车片");
        // The row's intent is started so that the details screen sends its own request; it carries
        // productId "dp1", the product behind SKU k1.
        server.start(ProductDetailsActivity.class, shadowOf(a).getNextStartedActivity());
        server.await(() -> server.requests("/app/product/detail").size() == 1);
        assertEquals("dp1", server.requests("/app/product/detail").get(0).form.get("productId"));
    }

    @Test
    public void addsSkuWithItsCountAndTheBadgeFollows() {
        server.reply(SEARCH, ProductViews.SKU);
        SharedProductActivity a = open();
        server.await(() -> ProductViews.shown(a, "刹车片") != null);
        a.findViewById(R.id.iv_add_cart).performClick();
        AddProductToCartDialogActivity d = server.start(AddProductToCartDialogActivity.class, shadowOf(a).getNextStartedActivity()).get();
        // One tap on add_image brings the quantity to the productNum "2" asserted below.
        d.findViewById(R.id.add_image).performClick();
        server.reply(ADD, "{\"resultCode\":\"1\",\"shoppingCartNumber\":\"5\"}");
        d.findViewById(R.id.confirm_tv).performClick();
        server.await(d::isFinishing);
        Map<String, String> form = server.requests(ADD).get(0).form;
        assertEquals("st1", form.get("storeId"));
        assertEquals("d1", form.get("dealerId"));
        assertEquals("k1", form.get("skuId"));
        assertEquals("2", form.get("productNum"));
        // The dialog adds by skuId without asking the spec path.
        assertEquals(0, server.requests("/app/product/spec").size());
        // The add reply's shoppingCartNumber "5" replaces the list screen's badge of 3.
        assertEquals("5", ((TextView) a.findViewById(R.id.tv_cart_num)).getText().toString());
    }

    @Test
    public void orderFlowLoadsPageTwoFromSearch() {
        StringBuilder products = new StringBuilder();
        // Ten rows, k0 to k9, each named with its index, form the first page.
        for (int i = 0; i < 10; i++) {
            products.append(i == 0 ? "" : ",").append("{\"skuId\":\"k").append(i).append("\",\"skuName\":\"配件").append(i).append("\"}");
        }
        server.reply(SEARCH, "{\"resultCode\":\"1\",\"products\":[" + products + "]}");
        SharedProductActivity a = open();
        server.await(() -> ProductViews.shown(a, "配件0") != null);
        XListView list = (XListView) a.findViewById(R.id.listView);
        // The arguments (first 0, six visible, six in all) put the last item on screen, since 0 +
        // 6 = 6.
        list.onScroll(list, 0, 6, 6); // the user reached the last row
        server.await(() -> server.requests(SEARCH).size() == 2);
        // The second page goes to the same search path with pageOffset "2", and nothing is sent to
        // the common product list path.
        assertEquals("2", server.requests(SEARCH).get(1).form.get("pageOffset"));
        assertEquals(0, server.requests("/inter/product/getCommonProductList").size());
    }
}
