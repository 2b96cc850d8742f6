/*
 * Tests product list fragments by hosting each one in a bare BaseActivity. host attaches a
 * fragment and waits for the row "刹车片" from ProductViews.SKU. The tests then read the form fields
 * each request sent and the intents that rows and buttons start. Filters arrive on EventBus as
 * ConfirmFilterProductEvent objects built by filter, and find looks requests up by a field value.
 * The last test checks a refused reply and then an unreachable server.
 */
package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.event.ConfirmFilterProductEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StubServer;

/** The product list fragments of both packages; nothing in this version hosts them, so a bare screen does. */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentsTest {
    /**
     * COMMON is the common product list used by the normal_product fragments. SEARCH is the store
     * search used by this package's fragments.
     */
    private static final String COMMON = "/inter/product/getCommonProductList";
    private static final String SEARCH = "/app/product/search";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * commitNow attaches the fragment synchronously, so its first load has started before await.
     * await then blocks until the SKU row text is laid out.
     */
    private BaseActivity host(Fragment f, String path) {
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        server.await(() -> ProductViews.shown(a, "刹车片") != null);
        return a;
    }

    /**
     * Form fields of the i-th request to path, counted from 0 in arrival order.
     */
    private Map<String, String> sent(String path, int i) {
        return server.requests(path).get(i).form;
    }

    // Fragments of earlier tests may still listen on EventBus, so requests are looked up, not counted.
    private Map<String, String> find(String path, String key, String value) {
        // Returns the first request whose field key equals value, or null when none has matched
        // yet, so it can serve as an await condition.
        for (StubServer.Request q : server.requests(path)) {
            if (value.equals(q.form.get(key))) {
                return q.form;
            }
        }
        return null;
    }

    /**
     * Every event carries isShare "1" and brandId "b1". Only isSelfSupport and categoryId vary, so
     * a test can tell which list reacted to which event.
     */
    private ConfirmFilterProductEvent filter(String selfSupport, String categoryId) {
        ConfirmFilterProductEvent e = new ConfirmFilterProductEvent();
        e.isSelfSupport = selfSupport;
        e.isShare = "1";
        e.brandId = "b1";
        e.categoryId = categoryId;
        return e;
    }

    @Test
    public void commonSelfProductsFollowTheirFilter() {
        server.reply(COMMON, ProductViews.SKU);
        BaseActivity a = host(com.jalrevio.DYHRepair.ui.normal_product.SelfProductFragment.newInstance("2"), COMMON);
        // The common self list sends isSelfSupport "1" and passes the newInstance argument "2"
        // through as source.
        assertEquals("1", sent(COMMON, 0).get("isSelfSupport"));
        assertEquals("2", sent(COMMON, 0).get("source"));
        EventBus.getDefault().post(filter("0", "c9")); // meant for the other list
        // Only the event with isSelfSupport "1" should reload this list, so the assertions look
        // for the request with categoryId "c3" and check its fields.
        EventBus.getDefault().post(filter("1", "c3"));
        server.await(() -> find(COMMON, "categoryId", "c3") != null);
        assertEquals("1", find(COMMON, "categoryId", "c3").get("isSelfSupport"));
        assertEquals("1", find(COMMON, "categoryId", "c3").get("isShare"));
        server.await(() -> ProductViews.shown(a, "刹车片") != null);
        // Tapping a common row opens details by dealer product id "dp1", with is_common_product
        // set to true.
        ProductViews.click(a, "刹车片");
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("dp1", details.getStringExtra("dealer_product_id"));
        assertTrue(details.getBooleanExtra("is_common_product", false));
    }

    @Test
    public void commonOtherProductsShowDealer() {
        server.reply(COMMON, ProductViews.SKU);
        BaseActivity a = host(com.jalrevio.DYHRepair.ui.normal_product.OtherProductFragment.newInstance("2"), COMMON);
        // The common other list sends isSelfSupport "0", shows the dealer name from the reply and
        // hides the add-to-cart icon.
        assertEquals("0", sent(COMMON, 0).get("isSelfSupport"));
        assertTrue(ProductViews.shown(a, "华北经销") != null);
        assertEquals(View.GONE, a.findViewById(R.id.iv_add_cart).getVisibility());
    }

    @Test
    public void storeSelfProductsOpenDetails() {
        server.reply(SEARCH, ProductViews.SKU);
        BaseActivity a = host(SelfProductFragment.newInstance("st1"), SEARCH);
        // Store lists send the storeId given to newInstance, and the self list searches with
        // isShare "0".
        assertEquals("st1", sent(SEARCH, 0).get("storeId"));
        assertEquals("0", sent(SEARCH, 0).get("isShare"));
        ProductViews.click(a, "刹车片");
        // Store rows pass store_id to the details screen along with dealer_product_id.
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("st1", details.getStringExtra("store_id"));
        assertEquals("dp1", details.getStringExtra("dealer_product_id"));
    }

    @Test
    public void storeOtherProductsAddToCart() {
        server.reply(SEARCH, ProductViews.SKU);
        BaseActivity a = host(OtherProductFragment.newInstance("st1"), SEARCH);
        // A filter event must reload the store other list with brandId "b1". The add-to-cart icon
        // then starts a screen carrying the store id and the sku and dealer ids "k1" and "d1" from
        // the reply.
        EventBus.getDefault().post(filter("0", "c3"));
        server.await(() -> find(SEARCH, "brandId", "b1") != null && ProductViews.shown(a, "刹车片") != null);
        a.findViewById(R.id.iv_add_cart).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals("st1", add.getStringExtra("store_id"));
        assertEquals("k1", add.getStringExtra("sku_id"));
        assertEquals("d1", add.getStringExtra("dealer_id"));
    }

    @Test
    public void refusedOrUnreachable() {
        server.reply(SEARCH, "{\"resultCode\":\"0\",\"resultMsg\":\"门店已停用\"}");
        // The fragment is attached by hand rather than through host, because host waits for a row
        // that a refused reply never shows.
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SelfProductFragment.newInstance("st1")).commitNow();
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("门店已停用"));
        // After the refusal the server goes down. Tapping the failure layout retries and must end
        // with the network toast while the failure layout stays visible.
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())
                && status.getFailureLayout().getVisibility() == View.VISIBLE);
    }
}
