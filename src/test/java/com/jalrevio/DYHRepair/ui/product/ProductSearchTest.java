/*
 * Each test opens a search activity with open, enters a key through search, and then calls
 * searched. searched waits for the row named in the canned reply and returns the first request's
 * form fields, which are checked for the key, page, store and source sent. Taps on a row or on the
 * cart icon are then checked through the next started intent. The last test runs the empty,
 * refused and unreachable cases one after another on the product search screen, replacing the
 * reply before each search.
 */
package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The four search screens: type a key, press search, see the products, open one. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Extras are read as key and value pairs, so their count must be even; an odd count reads past
     * the end of the array and throws.
     */
    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void search(Activity a, String key) {
        EditText et = (EditText) a.findViewById(R.id.et_search);
        et.setText(key);
        // Firing IME_ACTION_SEARCH through onEditorAction runs the field's editor action handling
        // as the keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The row is awaited first, so the reply has arrived; only request 0 is read, so the screen
     * must have searched once.
     */
    private Map<String, String> searched(Activity a, String path, String name) {
        server.await(() -> ProductViews.shown(a, name) != null);
        return server.requests(path).get(0).form;
    }

    @Test
    public void searchProductShowsTwoPerRow() {
        server.reply("/app/product/search", "{\"resultCode\":\"1\",\"products\":[{\"productId\":\"p1\",\"productName\":\"刹车片\",\"productPrice\":\"12.50\"}]}");
        SearchProductActivity a = open(SearchProductActivity.class);
        search(a, "刹车");
        Map<String, String> form = searched(a, "/app/product/search", "刹车片");
        // The product search sends the key as searchKey and starts at page "1".
        assertEquals("刹车", form.get("searchKey"));
        assertEquals("1", form.get("offset"));
        ProductViews.click(a, "刹车片");
        assertEquals("p1", shadowOf(a).getNextStartedActivity().getStringExtra("product_id"));
    }

    @Test
    public void searchOtherProductOfStore() {
        server.reply("/app/product/search", ProductViews.SKU);
        SearchOtherProductActivity a = open(SearchOtherProductActivity.class, "store_id", "st1");
        search(a, "刹车");
        Map<String, String> form = searched(a, "/app/product/search", "刹车片");
        // The store's other-product search sends the key as skuName together with storeId.
        assertEquals("刹车", form.get("skuName"));
        assertEquals("st1", form.get("storeId"));
        assertNotNull(ProductViews.shown(a, "华北经销"));
        // A commission of "1.2" per sell unit "套" is shown as "佣金：￥1.20/套".
        assertNotNull(ProductViews.shown(a, "佣金：￥1.20/套"));
        a.findViewById(R.id.iv_add_cart).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals("k1", add.getStringExtra("sku_id"));
        assertEquals("d1", add.getStringExtra("dealer_id"));
    }

    @Test
    public void searchSharedProductsInOrderFlow() {
        server.reply("/app/product/search", ProductViews.SKU);
        // The normal_product version passes source and store_id through to the request and keeps
        // the cart icon visible. A row opens details by dealer product id as a common product.
        Activity a = open(com.jalrevio.DYHRepair.ui.normal_product.SearchOtherProductActivity.class,
                "source", "2", "store_id", "st1", "is_place_order", "11");
        search(a, "刹车");
        Map<String, String> form = searched(a, "/app/product/search", "刹车片");
        assertEquals("2", form.get("source"));
        assertEquals("st1", form.get("storeId"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add_cart).getVisibility());
        ProductViews.click(a, "刹车片");
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("dp1", details.getStringExtra("dealer_product_id"));
        assertEquals(true, details.getBooleanExtra("is_common_product", false));
    }

    @Test
    public void searchSelfProductsOfCommonList() {
        // The self-product search of the common list queries the common list path, again sending
        // the key as skuName.
        server.reply("/inter/product/getCommonProductList", ProductViews.SKU);
        Activity a = open(com.jalrevio.DYHRepair.ui.normal_product.SearchSelfProductActivity.class);
        search(a, "刹车");
        assertEquals("刹车", searched(a, "/inter/product/getCommonProductList", "刹车片").get("skuName"));
    }

    @Test
    public void emptyRefusedAndUnreachable() {
        // The same key "无" is searched twice: an empty list first gives the no-data layout, then a
        // refusal gives the failure layout and its message.
        server.reply("/app/product/search", "{\"resultCode\":\"1\",\"products\":[]}");
        SearchProductActivity a = open(SearchProductActivity.class);
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        search(a, "无");
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        server.reply("/app/product/search", "{\"resultCode\":\"0\",\"resultMsg\":\"关键字过短\"}");
        search(a, "无");
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("关键字过短"));
        // With the server down, tapping the failure layout retries the search and must end in the
        // network error toast.
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
