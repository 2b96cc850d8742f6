/*
 * Walks the family feast borrow-goods apply flow against stubbed endpoints and the local DAO
 * session from DBUtil. The screens share state through that database. The product picker stores
 * BorrowProduct rows and the client screen stores a FeastClient row. The apply screen reads
 * products, gifts and the client to build its requests. Tests log in through the rule first and
 * use db() to seed or check tables. They read the JSON sent in the requestData field of save and
 * gift requests. Screens hand results to each other through started intents, activity results and
 * the event bus.
 */
package com.jalrevio.DYHRepair.ui.family_feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.info.DaoSession;
import com.jalrevio.DYHRepair.model.BorrowGoodsApplySuccess;
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.FeastClient;
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.ApplyOrderSucceesActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.FamilyFeastBorrowGoodsApplyActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.FamilyFeastClientDetailsActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.FamilyFeastSelectProductActivity;
import com.jalrevio.DYHRepair.ui.address.SelectAreaActivity;
import com.jalrevio.DYHRepair.ui.product.BorrowGoodsGiveProductListActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.testutil.Rows;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeastBorrowGoodsApplyTest {
    @Rule public ServerRule server = new ServerRule();
    /**
     * The product picker loads its list from this path.
     */
    private static final String PRODUCTS = "/inter/product/getProductListForFamilyBorrow";
    /**
     * The apply screen's submit request goes to this path.
     */
    private static final String SAVE = "/inter/borrowBillInter/saveFamilyBorrowBill";
    /**
     * The apply screen asks for promotion gifts for its products on this path.
     */
    private static final String GIFTS = "/inter/borrowBillInter/getPromotionGiveProductList";

    /**
     * Calls DBUtil each time with the application context; the tests rely on this reaching the
     * same database the screens use.
     */
    private DaoSession db() {
        return DBUtil.getDaoSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void selectProductFirstEntryClearsAndAdds() {
        server.login();
        // A leftover client row is planted, so the test can see that opening with isFirst true
        // empties the client table.
        db().getFeastClientDao().insert(new FeastClient(null, "旧", "1", null, null, null, null, null, null, null));
        server.reply(PRODUCTS, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"s1\",\"skuName\":\"白酒\",\"productPrice\":\"12.5\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyFeastSelectProductActivity.class);
        intent.putExtra("isFirst", true);
        ActivityController<FamilyFeastSelectProductActivity> ctl = Robolectric.buildActivity(FamilyFeastSelectProductActivity.class, intent).setup();
        FamilyFeastSelectProductActivity a = ctl.get();
        // With isFirst true, setup is expected to have cleared the client table.
        assertEquals(0, db().getFeastClientDao().loadAll().size());
        ListView lv = a.findViewById(R.id.listView);
        // Waits for more than one row: the product plus at least one further row.
        server.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        assertEquals("1", server.requests(PRODUCTS).get(0).form.get("pageOffset"));
        assertEquals("白酒", Rows.text(lv, 0, R.id.product_name));
        // 12.5 is expected to show with two decimals, as ￥12.50.
        assertEquals("￥12.50", Rows.text(lv, 0, R.id.price));
        // Two taps on the cart button are expected to leave one BorrowProduct row with count 2,
        // not two rows.
        Rows.row(lv, 0).findViewById(R.id.iv_add_cart).performClick();
        Rows.row(lv, 0).findViewById(R.id.iv_add_cart).performClick();
        assertEquals("2", db().getBorrowProductDao().loadAll().get(0).getSkuNum());
        // Pausing and resuming refreshes the commit button, which then shows the stored count of
        // 2.
        ctl.pause().resume();
        assertEquals("确定(2)", Rows.text(a.getWindow().getDecorView(), R.id.tv_commit));
        // Commit is expected to open the apply screen and finish the picker.
        a.findViewById(R.id.tv_commit).performClick();
        assertEquals(FamilyFeastBorrowGoodsApplyActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void applySubmitsProductsGiftsAndClient() throws Exception {
        server.login();
        // Seeds one product with count 2 at 12.50, one gift with count 3 and a filled client, so
        // the apply screen starts complete.
        db().getBorrowProductDao().insert(new BorrowProduct(null, "s1", "白酒", "a.png", "12.50", "0", "", "2"));
        db().getFeastOrderGiftDao().insert(new FeastOrderGift(null, "g1", "水杯", "", "5.00", "", "3"));
        db().getFeastClientDao().insert(new FeastClient(null, "张三", "13800000000", "11", "1101", "110101", "", "东街1号", "十桌", "2026-12-20"));
        server.reply(SAVE, "{\"resultCode\":\"1\",\"borrowId\":\"b9\",\"borrowCode\":\"JH001\",\"borrowMoney\":\"25.00\",\"productCount\":\"2\"}");
        FamilyFeastBorrowGoodsApplyActivity a = Robolectric.buildActivity(FamilyFeastBorrowGoodsApplyActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        // The product is expected at row 1 and the client state at row 2.
        assertEquals("白酒", Rows.text(lv, 1, R.id.product_name));
        // The total is price times count, 12.50 × 2 = ￥25.00, and the commit button shows the
        // count, 2.
        assertEquals("￥25.00", Rows.text(a.getWindow().getDecorView(), R.id.total));
        assertEquals("提交(2)", Rows.text(a.getWindow().getDecorView(), R.id.commit_tv));
        assertEquals("已填写", Rows.text(lv, 2, R.id.tv_client_state));
        // The gift picker is expected to start with the current products passed as a parcelable
        // list.
        a.findViewById(R.id.select_give_product_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(BorrowGoodsGiveProductListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("s1", pick.<BorrowProduct>getParcelableArrayListExtra("borrowProductList").get(0).getSkuId());
        BorrowGoodsGiveProduct give = new BorrowGoodsGiveProduct();
        give.setSkuId("s1");
        give.setRuleId("r1");
        give.setPromotionSkuId("p1");
        ArrayList<BorrowGoodsGiveProduct> gives = new ArrayList<>();
        gives.add(give);
        // Returning RESULT_OK with one chosen gift marks the gift row as chosen. That gift's
        // ruleId is later sent in selectGiveProduct.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", gives));
        assertEquals("已选择", Rows.text(lv, 2, R.id.select_give_product_status));
        a.findViewById(R.id.commit_tv).performClick();
        // Waits until the success screen has been started, which happens after the save reply.
        server.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The request is expected to carry the products, the seeded gift with count 3 as
        // productNum, the client under famliyCustomer, and the chosen gifts.
        JSONObject sent = new JSONObject(server.requests(SAVE).get(0).form.get("requestData"));
        assertEquals("s1", sent.getJSONArray("productList").getJSONObject(0).getString("skuId"));
        assertEquals("3", sent.getJSONArray("giveProductList").getJSONObject(0).getString("productNum"));
        assertEquals("张三", sent.getJSONObject("famliyCustomer").getString("customerName"));
        assertEquals("r1", sent.getJSONArray("selectGiveProduct").getJSONObject(0).getString("ruleId"));
        assertEquals("1101", sent.getJSONObject("famliyCustomer").getString("city"));
        // The success intent carries the parsed reply as a BorrowGoodsApplySuccess, and the apply
        // screen finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyOrderSucceesActivity.class.getName(), next.getComponent().getClassName());
        BorrowGoodsApplySuccess success = next.getParcelableExtra("success");
        assertEquals("JH001", success.getBorrowCode());
        assertTrue(a.isFinishing());
        // The success screen shows the borrow code from that parcel after a fixed label.
        ApplyOrderSucceesActivity s = Robolectric.buildActivity(ApplyOrderSucceesActivity.class, next).setup().get();
        assertEquals("借货单号：JH001", Rows.text(s.getWindow().getDecorView(), R.id.tv_borrow_code));
    }

    @Test
    public void applyWithoutClientAsksForItAndClientScreenSavesIt() {
        server.login();
        // With no client seeded, committing is expected to toast and send no save request.
        FamilyFeastBorrowGoodsApplyActivity a = Robolectric.buildActivity(FamilyFeastBorrowGoodsApplyActivity.class).setup().get();
        a.findViewById(R.id.commit_tv).performClick();
        assertEquals("请填写客户资料", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests(SAVE).size());
        FamilyFeastClientDetailsActivity c = Robolectric.buildActivity(FamilyFeastClientDetailsActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.et_customer_name)).setText("李四");
        // Saving needs both a name and a phone. With only a name it toasts; once a phone is added,
        // it stores the client and finishes.
        c.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写客户姓名和联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_phone)).setText("13900000000");
        c.findViewById(R.id.tv_save).performClick();
        assertEquals("李四", db().getFeastClientDao().loadAll().get(0).getCustomerName());
        assertTrue(c.isFinishing());
    }

    @Test
    public void applyShowsPromotionGiftsOfItsProductsAndAsksAgainOnCountChange() throws Exception {
        server.login();
        // One product with count 2 is seeded, and the gift endpoint replies with one gift of 4.
        db().getBorrowProductDao().insert(new BorrowProduct(null, "s1", "白酒", "", "12.50", "0", "", "2"));
        server.reply(GIFTS, "{\"resultCode\":\"1\",\"giveProductList\":[{\"skuId\":\"g1\",\"skuName\":\"酒杯\",\"productNum\":\"4\"}]}");
        FamilyFeastBorrowGoodsApplyActivity a = server.start(FamilyFeastBorrowGoodsApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyFeastBorrowGoodsApplyActivity.class)).get();
        ListView gifts = a.findViewById(R.id.lv_product_gift);
        // Waiting for the gift list to become visible waits until the gift reply is shown.
        server.await(() -> gifts.getVisibility() == View.VISIBLE);
        assertEquals("酒杯", Rows.text(gifts, 0, R.id.product_name));
        // A productNum of 4 shows as x4.
        assertEquals("x4", Rows.text(gifts, 0, R.id.product_amount));
        JSONObject sent = new JSONObject(server.requests(GIFTS).get(0).form.get("requestData"));
        assertEquals("s1", sent.getJSONArray("productList").getJSONObject(0).getString("skuId"));
        // The gift request sends each product's skuId with its current count.
        assertEquals("2", sent.getJSONArray("productList").getJSONObject(0).getString("productNum"));
        // Adding one more to the product in row 1 is expected to request gifts again, now with
        // count 3 (2 + 1).
        Rows.row((ListView) a.findViewById(R.id.listView), 1).findViewById(R.id.add_image).performClick();
        server.await(() -> server.requests(GIFTS).size() == 2);
        sent = new JSONObject(server.requests(GIFTS).get(1).form.get("requestData"));
        assertEquals("3", sent.getJSONArray("productList").getJSONObject(0).getString("productNum"));
    }

    @Test
    public void clientWithChosenRegionIsSubmittedWithItsCodes() throws Exception {
        server.login();
        // A product is seeded so the apply screen has something to submit.
        db().getBorrowProductDao().insert(new BorrowProduct(null, "s1", "白酒", "", "12.50", "0", "", "1"));
        FamilyFeastClientDetailsActivity c = server.start(FamilyFeastClientDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyFeastClientDetailsActivity.class)).get();
        // Tapping the province field is expected to open SelectAreaActivity.
        c.findViewById(R.id.tv_provinces).performClick();
        assertEquals(SelectAreaActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // SelectAreaActivity hands the chosen street back by the event bus
        SelectAreaEvent event = new SelectAreaEvent();
        event.selectArea = new SelectArea();
        event.selectArea.setProvince_code("44");
        event.selectArea.setCity_code("4401");
        event.selectArea.setDistrict_code("440106");
        event.selectArea.setStreet_code("44010601");
        EventBus.getDefault().post(event);
        ((EditText) c.findViewById(R.id.et_customer_name)).setText("李四");
        ((EditText) c.findViewById(R.id.et_phone)).setText("13900000000");
        // Saving stores the client with its region codes, which a freshly started apply screen
        // then reads.
        c.findViewById(R.id.tv_save).performClick();
        FamilyFeastBorrowGoodsApplyActivity a = server.start(FamilyFeastBorrowGoodsApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyFeastBorrowGoodsApplyActivity.class)).get();
        a.findViewById(R.id.commit_tv).performClick();
        server.await(() -> server.requests(SAVE).size() == 1);
        // The four codes are expected under famliyCustomer as province, city, area and street.
        JSONObject client = new JSONObject(server.requests(SAVE).get(0).form.get("requestData")).getJSONObject("famliyCustomer");
        assertEquals("44", client.getString("province"));
        assertEquals("4401", client.getString("city"));
        assertEquals("440106", client.getString("area"));
        assertEquals("44010601", client.getString("street"));
    }
}
