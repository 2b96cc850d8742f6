/*
 * Tests AddProductToCartDialogActivity against the spec and cart-add paths. open queues a spec
 * reply with one spec group of two values, where only the combination holding value 11 is online.
 * It then opens the dialog with just a product id and waits until the values are drawn. The tests
 * choose values through ProductViews, then check the price, whether confirm is enabled, the add
 * request's form, and the toasts for a refused or unreachable add.
 */
package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductAddToCartTest {
    private static final String SPEC = "/app/product/spec";
    private static final String ADD = "/app/shoppingcart/add";

    @Rule
    public ServerRule server = new ServerRule();

    // Opened as ProductDetailsActivity does: the product id only.
    private AddProductToCartDialogActivity open() {
        // The base price is 10 and the value prices are 2 and 3, so choosing value 11 shows 10 + 2
        // = 12.00. Combination 12 has onlineStatus 0.
        server.reply(SPEC, "{\"resultCode\":\"1\",\"productId\":\"p1\",\"productName\":\"刹车片\",\"productBasePrice\":\"10\","
                + "\"productSpecs\":[{\"specId\":\"1\",\"specName\":\"颜色\",\"specValues\":["
                + "{\"specValueId\":\"11\",\"specValueName\":\"红\",\"specValuePrice\":\"2\"},"
                + "{\"specValueId\":\"12\",\"specValueName\":\"蓝\",\"specValuePrice\":\"3\"}]}],"
                + "\"specCombinations\":[{\"combinationIds\":\"11\",\"onlineStatus\":\"1\"},{\"combinationIds\":\"12\",\"onlineStatus\":\"0\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProductToCartDialogActivity.class);
        intent.putExtra("product_id", "p1");
        AddProductToCartDialogActivity a = Robolectric.buildActivity(AddProductToCartDialogActivity.class, intent).setup().get();
        // Waiting for a value's label means the spec reply has been handled.
        server.await(() -> ProductViews.shown(a, "红") != null);
        return a;
    }

    private String money(AddProductToCartDialogActivity a) {
        return ((TextView) a.findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void addsChosenSpecAndNumber() {
        AddProductToCartDialogActivity a = open();
        assertEquals("p1", server.requests(SPEC).get(0).form.get("productId"));
        assertTrue(ProductViews.shown(a, "刹车片") != null);
        assertEquals("10.00", money(a));
        View confirm = a.findViewById(R.id.confirm_tv);
        // Confirm stays disabled until a value is chosen.
        assertFalse(confirm.isEnabled());

        ProductViews.click(a, "红");
        assertTrue(confirm.isEnabled());
        assertEquals("12.00", money(a));
        // One tap of add_image brings the count to 2, which the request sends as buyNum.
        a.findViewById(R.id.add_image).performClick();
        // Queued after setup, which works because the add request is only sent on confirm.
        server.reply(ADD, "{\"resultCode\":\"1\",\"shoppingCartNumber\":\"5\"}");
        confirm.performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests(ADD).get(0).form;
        assertEquals("2", form.get("buyNum"));
        assertEquals("p1", form.get("productId"));
        // specs is sent as a JSON array of spec and value id pairs.
        assertEquals("[{\"specId\":\"1\",\"specValueId\":\"11\"}]", form.get("specs"));
        assertTrue(ShadowToast.showedToast("加入购物车成功"));
    }

    @Test
    public void offlineSpecRefusedAndUnreachable() {
        AddProductToCartDialogActivity a = open();
        // Choosing the value whose combination is offline leaves confirm disabled.
        ProductViews.click(a, "蓝");
        assertFalse(a.findViewById(R.id.confirm_tv).isEnabled());
        ProductViews.click(a, "蓝");
        // Choosing the online value afterwards lets confirm send the add requests below.
        ProductViews.click(a, "红");

        server.reply(ADD, "{\"resultCode\":\"0\",\"resultMsg\":\"库存不足\"}");
        a.findViewById(R.id.confirm_tv).performClick();
        // A refused add toasts its resultMsg.
        server.await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        server.down();
        a.findViewById(R.id.confirm_tv).performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the refused nor the failed add finishes the dialog.
        assertFalse(a.isFinishing());
    }
}
