package com.jalrevio.DYHRepair.ui.family_feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.DaoSession;
import com.jalrevio.DYHRepair.model.BorrowGoodsApplySuccess;
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.FeastClient;
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.ApplyOrderSucceesActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.FamilyFeastBorrowGoodsApplyActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.FamilyFeastClientDetailsActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.FamilyFeastSelectProductActivity;
import com.jalrevio.DYHRepair.ui.product.BorrowGoodsGiveProductListActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.testutil.Rows;

import java.util.ArrayList;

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
    private static final String PRODUCTS = "/inter/product/getProductListForFamilyBorrow";
    private static final String SAVE = "/inter/borrowBillInter/saveFamilyBorrowBill";

    private DaoSession db() {
        return DBUtil.getDaoSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void selectProductFirstEntryClearsAndAdds() {
        server.login();
        db().getFeastClientDao().insert(new FeastClient(null, "旧", "1", null, null, null, null, null, null, null));
        server.reply(PRODUCTS, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"s1\",\"skuName\":\"白酒\",\"productPrice\":\"12.5\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyFeastSelectProductActivity.class);
        intent.putExtra("isFirst", true);
        ActivityController<FamilyFeastSelectProductActivity> ctl = Robolectric.buildActivity(FamilyFeastSelectProductActivity.class, intent).setup();
        FamilyFeastSelectProductActivity a = ctl.get();
        assertEquals(0, db().getFeastClientDao().loadAll().size());
        ListView lv = a.findViewById(R.id.listView);
        server.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        assertEquals("1", server.requests(PRODUCTS).get(0).form.get("pageOffset"));
        assertEquals("白酒", Rows.text(lv, 0, R.id.product_name));
        assertEquals("￥12.50", Rows.text(lv, 0, R.id.price));
        Rows.row(lv, 0).findViewById(R.id.iv_add_cart).performClick();
        Rows.row(lv, 0).findViewById(R.id.iv_add_cart).performClick();
        assertEquals("2", db().getBorrowProductDao().loadAll().get(0).getSkuNum());
        ctl.pause().resume();
        assertEquals("确定(2)", Rows.text(a.getWindow().getDecorView(), R.id.tv_commit));
        a.findViewById(R.id.tv_commit).performClick();
        assertEquals(FamilyFeastBorrowGoodsApplyActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void applySubmitsProductsGiftsAndClient() throws Exception {
        server.login();
        db().getBorrowProductDao().insert(new BorrowProduct(null, "s1", "白酒", "a.png", "12.50", "0", "", "2"));
        db().getFeastOrderGiftDao().insert(new FeastOrderGift(null, "g1", "水杯", "", "5.00", "", "3"));
        db().getFeastClientDao().insert(new FeastClient(null, "张三", "13800000000", "11", "1101", "110101", "", "东街1号", "十桌", "2026-12-20"));
        server.reply(SAVE, "{\"resultCode\":\"1\",\"borrowId\":\"b9\",\"borrowCode\":\"JH001\",\"borrowMoney\":\"25.00\",\"productCount\":\"2\"}");
        FamilyFeastBorrowGoodsApplyActivity a = Robolectric.buildActivity(FamilyFeastBorrowGoodsApplyActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        assertEquals("白酒", Rows.text(lv, 1, R.id.product_name));
        assertEquals("￥25.00", Rows.text(a.getWindow().getDecorView(), R.id.total));
        assertEquals("提交(2)", Rows.text(a.getWindow().getDecorView(), R.id.commit_tv));
        assertEquals("已填写", Rows.text(lv, 2, R.id.tv_client_state));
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
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", gives));
        assertEquals("已选择", Rows.text(lv, 2, R.id.select_give_product_status));
        a.findViewById(R.id.commit_tv).performClick();
        server.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject sent = new JSONObject(server.requests(SAVE).get(0).form.get("requestData"));
        assertEquals("s1", sent.getJSONArray("productList").getJSONObject(0).getString("skuId"));
        assertEquals("3", sent.getJSONArray("giveProductList").getJSONObject(0).getString("productNum"));
        assertEquals("张三", sent.getJSONObject("famliyCustomer").getString("customerName"));
        assertEquals("r1", sent.getJSONArray("selectGiveProduct").getJSONObject(0).getString("ruleId"));
        assertEquals("1101", sent.getJSONObject("famliyCustomer").getString("city"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyOrderSucceesActivity.class.getName(), next.getComponent().getClassName());
        BorrowGoodsApplySuccess success = next.getParcelableExtra("success");
        assertEquals("JH001", success.getBorrowCode());
        assertTrue(a.isFinishing());
        ApplyOrderSucceesActivity s = Robolectric.buildActivity(ApplyOrderSucceesActivity.class, next).setup().get();
        assertEquals("借货单号：JH001", Rows.text(s.getWindow().getDecorView(), R.id.tv_borrow_code));
    }

    @Test
    public void applyWithoutClientAsksForItAndClientScreenSavesIt() {
        server.login();
        FamilyFeastBorrowGoodsApplyActivity a = Robolectric.buildActivity(FamilyFeastBorrowGoodsApplyActivity.class).setup().get();
        a.findViewById(R.id.commit_tv).performClick();
        assertEquals("请填写客户资料", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests(SAVE).size());
        FamilyFeastClientDetailsActivity c = Robolectric.buildActivity(FamilyFeastClientDetailsActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.et_customer_name)).setText("李四");
        c.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写客户姓名和联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_phone)).setText("13900000000");
        c.findViewById(R.id.tv_save).performClick();
        assertEquals("李四", db().getFeastClientDao().loadAll().get(0).getCustomerName());
        assertTrue(c.isFinishing());
    }
}
