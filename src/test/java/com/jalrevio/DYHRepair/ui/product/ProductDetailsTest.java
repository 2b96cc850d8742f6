/*
 * Drives the product details screen against canned server replies and checks what it requests and
 * shows. Each test opens the screen for product "p1" through open, then waits with server.await
 * before asserting, because the views are filled only after the replies arrive. The first test
 * covers the loaded product, its tabs, the collect toggle and the add-to-cart launch. The second
 * covers a refused load, a refused collect and an unreachable server, and the third covers paging
 * of the comment tab.
 */
package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    private static final String DETAIL = "/app/product/detail";

    @Rule
    public ServerRule server = new ServerRule();

    // Opened as ProductListActivity does.
    private ProductDetailsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("product_id", "p1");
        // setup() takes the activity through create, start, resume and visible before it is
        // returned, so the test begins with a fully started screen.
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }

    private String text(ProductDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProductTabsCollectAndCart() {
        // One reply carries everything the page renders. isCollected "0" must give the label "收藏",
        // and the single property feeds the parameters tab.
        server.reply(DETAIL, "{\"resultCode\":\"1\",\"productId\":\"p1\",\"productName\":\"陶瓷刹车片\",\"productPrice\":\"12.5\","
                + "\"productIntro\":\"<p>耐磨</p>\",\"isCollected\":\"0\",\"productImages\":[\"a.png\"],"
                + "\"properties\":[{\"propertyName\":\"材质\",\"propertyValue\":\"陶瓷\"}]}");
        server.reply("/app/shoppingcart/count", "{\"resultCode\":\"1\",\"count\":\"3\"}");
        server.reply("/app/product/comment", "{\"resultCode\":\"1\",\"comments\":[{\"userName\":\"老王\",\"content\":\"很好用\",\"statisfactionScore\":\"5\"}]}");
        ProductDetailsActivity a = open();
        // The product name and the cart badge come from two different requests, so both are
        // awaited before any assertion.
        server.await(() -> "陶瓷刹车片".equals(text(a, R.id.tv_product_name)) && "3".equals(text(a, R.id.tv_cart_num)));
        // The detail request must send the id from the intent extra as the form field productId.
        assertEquals("p1", server.requests(DETAIL).get(0).form.get("productId"));
        // The reply's "12.5" is shown with a currency sign and two decimals, as "￥12.50".
        assertEquals("￥12.50", text(a, R.id.tv_product_price));
        assertEquals("收藏", text(a, R.id.tv_collect));

        // The description tab is a WebView, and the assertion checks that the last URL it loaded
        // is the bundled asset page.
        assertEquals("file:///android_asset/product_detail_webview.html",
                shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        // The parameters tab is checked without waiting because its rows come from the detail
        // reply. The comments tab fetches on click, so it is awaited and its request must carry
        // productId.
        ProductViews.click(a, "属性参数");
        assertNotNull(ProductViews.shown(a, "陶瓷"));
        ProductViews.click(a, "商品评论");
        server.await(() -> ProductViews.shown(a, "很好用") != null);
        assertEquals("p1", server.requests("/app/product/comment").get(0).form.get("productId"));

        // The first click starts from the uncollected state, posts to collect and turns the label
        // into "已收藏". The second click starts from collected and goes to cancelCollection, so each
        // path is stubbed just before its click.
        server.reply("/app/product/collect", "{\"resultCode\":\"1\"}");
        a.findViewById(R.id.layout_collect).performClick();
        server.await(() -> "已收藏".equals(text(a, R.id.tv_collect)));
        server.reply("/app/product/cancelCollection", "{\"resultCode\":\"1\"}");
        a.findViewById(R.id.layout_collect).performClick();
        server.await(() -> "收藏".equals(text(a, R.id.tv_collect)));
        assertEquals("p1", server.requests("/app/product/cancelCollection").get(0).form.get("productId"));

        // Add to cart opens the dialog activity and passes the product id on as product_id.
        a.findViewById(R.id.tv_add_cart).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddProductToCartDialogActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("p1", add.getStringExtra("product_id"));
    }

    @Test
    public void refusedOrUnreachableDetail() {
        // resultCode "0" counts as a refusal: the failure layout must show and resultMsg must be
        // toasted.
        server.reply(DETAIL, "{\"resultCode\":\"0\",\"resultMsg\":\"商品已下架\"}");
        ProductDetailsActivity a = open();
        StatusSwitchLayout status = (StatusSwitchLayout) a.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("商品已下架"));
        // A refused collect must toast its message and leave the label at "收藏".
        server.reply("/app/product/collect", "{\"resultCode\":\"0\",\"resultMsg\":\"请先登录\"}");
        a.findViewById(R.id.layout_collect).performClick();
        server.await(() -> ShadowToast.showedToast("请先登录"));
        assertEquals("收藏", text(a, R.id.tv_collect));
        // With the server down, tapping the failure layout retries the load and must end in the
        // network error toast.
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsLoadTheNextPage() {
        // Builds exactly ten comments, "评论0" to "评论9", which is a full page.
        StringBuilder comments = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            comments.append(i == 0 ? "" : ",").append("{\"content\":\"评论").append(i).append("\"}");
        }
        server.reply("/app/product/comment", "{\"resultCode\":\"1\",\"comments\":[" + comments + "]}");
        server.reply(DETAIL, "{\"resultCode\":\"1\",\"productName\":\"雨刮\",\"productPrice\":\"8\"}");
        ProductDetailsActivity a = open();
        server.await(() -> "雨刮".equals(text(a, R.id.tv_product_name)));
        ProductViews.click(a, "商品评论");
        server.await(() -> ProductViews.shown(a, "评论0") != null);
        View list = ProductViews.shown(a, "评论0");
        // The test climbs from a shown row's text up through its parents to the enclosing
        // XListView, instead of looking the list up by id.
        while (!(list instanceof com.jalrevio.DYHRepair.widget.XListView)) {
            list = (View) list.getParent();
        }
        com.jalrevio.DYHRepair.widget.XListView xList = (com.jalrevio.DYHRepair.widget.XListView) list;
        xList.onScroll(xList, 4, 7, 11); // the user scrolled to the last row
        // First visible 4 plus 7 visible rows reaches the total of 11, so a second comment request
        // must go out.
        server.await(() -> server.requests("/app/product/comment").size() == 2);
        // Offset counts pages from 1, so the second page is sent as "2", not as a row index such
        // as 10.
        assertEquals("2", server.requests("/app/product/comment").get(1).form.get("offset"));
    }
}
