/*
 * Tests the gift picker for borrowed goods and the screen that lists the chosen gifts. open passes
 * one borrowed product as the borrowProductList extra, and the picker echoes it in its gift
 * request. replyGifts fills the gift path's reply with formatted GIFT entries. Tests then tick
 * gifts through ProductViews, confirm through a dialog and read the activity result. They also
 * cover the selectNum limit and the failure layout after a refused or failed request. The last
 * test builds the selected-gifts screen directly from a list extra.
 */
package com.jalrevio.DYHRepair.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductBorrowGoodsGiveTest {
    private static final String PATH = "/inter/promotion/getCarFamilyPromotionGiveProduct";
    /**
     * Format string for one gift, where the two %s fill skuId and skuName. Every gift shares
     * ruleId r1 and selectNum 1, so two gifts fall under one promotion that allows a single pick.
     */
    private static final String GIFT = "{\"title\":\"买二送一\",\"ruleId\":\"r1\",\"promotionSkuId\":\"7\",\"selectNum\":\"1\","
            + "\"skuId\":\"%s\",\"skuName\":\"%s\",\"nowPrice\":\"0.00\",\"oldPrice\":\"25\",\"giveNum\":\"1\"}";

    @Rule
    public ServerRule server = new ServerRule();

    // Opened as BorrowGoodsApplyActivity does: the borrowed products, no fromType.
    private BorrowGoodsGiveProductListActivity open() {
        // One borrowed product, sku s1 with quantity 2 at price 30; the request's skuIdList echoes
        // all three.
        BorrowProduct p = new BorrowProduct();
        p.setSkuId("s1");
        p.setSkuNum("2");
        p.setProductPrice("30");
        ArrayList<BorrowProduct> list = new ArrayList<>();
        list.add(p);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowGoodsGiveProductListActivity.class);
        intent.putExtra("borrowProductList", list);
        return Robolectric.buildActivity(BorrowGoodsGiveProductListActivity.class, intent).setup().get();
    }

    private void replyGifts(String... gifts) {
        // Joins the gift objects into the giveProductList array.
        server.reply(PATH, "{\"resultCode\":\"1\",\"giveProductList\":[" + String.join(",", gifts) + "]}");
    }

    @Test
    public void picksGiftAndHandsItBack() throws Exception {
        replyGifts(String.format(GIFT, "g1", "机油滤芯"));
        BorrowGoodsGiveProductListActivity a = open();
        server.await(() -> ProductViews.shown(a, "机油滤芯") != null);
        // The request body is a JSON string held in the requestData form field.
        JSONObject sent = new JSONObject(server.requests(PATH).get(0).form.get("requestData"));
        JSONObject sku = sent.getJSONArray("skuIdList").getJSONObject(0);
        assertEquals("s1", sku.getString("skuId"));
        assertEquals("2", sku.getString("amount"));
        assertEquals("30", sku.getString("price"));
        assertTrue(ProductViews.shown(a, "买二送一") != null);
        View confirm = a.findViewById(R.id.confirm_tv);
        // Confirm stays disabled until a gift is ticked.
        assertFalse(confirm.isEnabled());

        ProductViews.click(a, "机油滤芯");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Confirm opens a dialog, and that dialog's own confirm sets the result and finishes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<BorrowGoodsGiveProduct> back = shadowOf(a).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals("g1", back.get(0).getSkuId());
        // Because the default passed here is 0, reading -1 shows that the position extra was
        // really set.
        assertEquals(-1, shadowOf(a).getResultIntent().getIntExtra("position", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlySelectNumGiftsOfOnePromotion() {
        replyGifts(String.format(GIFT, "g1", "机油滤芯"), String.format(GIFT, "g2", "空气滤芯"));
        BorrowGoodsGiveProductListActivity a = open();
        server.await(() -> ProductViews.shown(a, "空气滤芯") != null);
        ProductViews.click(a, "机油滤芯");
        // A second tick past selectNum 1 is refused with a toast.
        ProductViews.click(a, "空气滤芯");
        assertTrue(ShadowToast.showedToast("最多只能选择1件"));
        ProductViews.click(a, "机油滤芯"); // unticks it
        assertFalse(a.findViewById(R.id.confirm_tv).isEnabled());
    }

    @Test
    public void refusedOrUnreachableShowsFailure() {
        server.reply(PATH, "{\"resultCode\":\"0\",\"resultMsg\":\"无赠品活动\"}");
        BorrowGoodsGiveProductListActivity a = open();
        // The failure view is taken from the StatusSwitchLayout so that the test can tap it to
        // retry.
        View failure = ((com.jalrevio.DYHRepair.widget.StatusSwitchLayout) a.findViewById(R.id.status_layout)).getFailureLayout();
        server.await(() -> failure.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("无赠品活动"));

        server.down();
        // Tapping the failure view retries; with the server down, the failure view stays visible.
        failure.performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, failure.getVisibility());
    }

    @Test
    public void selectedGiftsScreenListsThem() {
        BorrowGoodsGiveProduct g = new BorrowGoodsGiveProduct();
        g.setSkuName("机油滤芯");
        g.setNowPrice("0.00");
        g.setOldPrice("25.00");
        // giveNum 2 is shown as X2, while the menu counts one product, not two units.
        g.setGiveNum("2");
        ArrayList<BorrowGoodsGiveProduct> list = new ArrayList<>();
        list.add(g);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowGoodsSelectedGiveProductActivity.class);
        intent.putExtra("list", list);
        Activity a = Robolectric.buildActivity(BorrowGoodsSelectedGiveProductActivity.class, intent).setup().get();
        assertEquals("共1件", ((TextView) a.findViewById(R.id.tv_menu)).getText().toString());
        assertTrue(ProductViews.shown(a, "机油滤芯") != null);
        assertTrue(ProductViews.shown(a, "X2") != null);
        assertTrue(ProductViews.shown(a, "25.00") != null);
    }
}
