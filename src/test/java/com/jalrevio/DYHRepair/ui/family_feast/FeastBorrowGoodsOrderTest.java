/*
 * Tests two screens that load one borrow bill from the details endpoint: turning a bill into a
 * sales order, and a leader reviewing a bill. Both tests log in, queue replies and wait until the
 * bill code is shown. They then check the billId and requestType sent, and the totals and rows
 * shown. The first continues through the commit request and the success screen to the order
 * details screen. The second opens the reject screen and checks the bill id and reason it sends
 * back.
 */
package com.jalrevio.DYHRepair.ui.family_feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order.BorrowGoodsOrderDetailsActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order.CreateOrderActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order.CreateOrderSucceesActivity;
import com.jalrevio.DYHRepair.ui.family_feast.family_feast_order.FamilyFeastOrderDetailsActivity;
import com.jalrevio.DYHRepair.testutil.Rows;
import com.jalrevio.DYHRepair.ui.workread.RejectActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeastBorrowGoodsOrderTest {
    @Rule public ServerRule server = new ServerRule();
    /**
     * Both screens load the bill from this path.
     */
    private static final String DETAILS = "/inter/borrowBillInter/getFamilyBorrowBillDetails";
    /**
     * Turning the bill into an order sends the commit request to this path.
     */
    private static final String COMMIT = "/inter/dealerOrde/commitFeastOrder";

    @Test
    public void createOrderLoadsBillChangesCountAndCommits() throws Exception {
        server.login();
        // One product at 10.5 × 3 with a realPayMoney of 31.5, one donated gift with count 2, and
        // one cemotion entry, g1.
        server.reply(DETAILS, "{\"resultCode\":\"1\",\"billCode\":\"JH001\",\"billTime\":\"2026-12-01\",\"billStatus\":\"1\","
                + "\"billStatusName\":\"待下单\",\"customerName\":\"张三\",\"customerMobile\":\"138\",\"customerAddress\":\"东街\","
                + "\"feastTime\":\"2026-12-20\",\"feastIntro\":\"十桌\",\"realPayMoney\":\"31.5\","
                + "\"productList\":[{\"skuId\":\"s1\",\"productName\":\"白酒\",\"productPrice\":\"10.5\",\"productAmount\":\"3\"}],"
                + "\"productDonateList\":[{\"productName\":\"酒杯\",\"productAmount\":\"2\"}],"
                + "\"cemotionList\":[{\"skuId\":\"g1\",\"productName\":\"水杯\",\"productAmount\":\"1\"}]}");
        server.reply(COMMIT, "{\"resultCode\":\"1\",\"orderId\":\"o1\",\"orderCode\":\"DD1\",\"realPayMoney\":\"21.00\",\"productAccount\":\"2\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class);
        // order_id carries the bill id, which is expected to be sent as billId with requestType 1.
        intent.putExtra("order_id", "b1");
        intent.putExtra("status", "2");
        CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // Waits for the bill code text, which appears once the details reply is shown.
        server.await(() -> "JH001".equals(Rows.text(root, R.id.tv_order_number)));
        assertEquals("b1", server.requests(DETAILS).get(0).form.get("billId"));
        assertEquals("1", server.requests(DETAILS).get(0).form.get("requestType"));
        assertEquals("待下单", Rows.text(root, R.id.tv_order_state));
        assertEquals("张三", Rows.text(root, R.id.tv_contact_name));
        // 31.5 is expected to show as ¥31.50, and the donated gift count as x2.
        assertEquals("¥31.50", Rows.text(root, R.id.tv_total_amount));
        assertEquals("x2", Rows.text(root, R.id.tv_product_gift_num));
        ListView lv = a.findViewById(R.id.listView);
        View row = Rows.row(lv, 1);
        assertEquals("白酒", Rows.text(row, R.id.product_name));
        // Reducing the product from 3 to 2 is expected to recompute the total as 10.5 × 2 =
        // ¥21.00, so after a change the total follows the counts, not realPayMoney.
        row.findViewById(R.id.add_reduce_view).findViewById(R.id.reduce_image).performClick();
        assertEquals("¥21.00", Rows.text(root, R.id.tv_total_amount));
        // Confirming is expected to send the bill id as borrowBillId, the new count as an int
        // skuAmount and the cemotion list, then finish after the reply.
        a.findViewById(R.id.layout_confirm_order).performClick();
        server.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject sent = new JSONObject(server.requests(COMMIT).get(0).form.get("requestData"));
        assertEquals("b1", sent.getString("borrowBillId"));
        assertEquals(2, sent.getJSONArray("productList").getJSONObject(0).getInt("skuAmount"));
        assertEquals("g1", sent.getJSONArray("cemotionList").getJSONObject(0).getString("skuId"));
        assertTrue(a.isFinishing());

        // The success intent carries the commit reply. The screen shows its orderCode,
        // realPayMoney and productAccount after fixed labels.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateOrderSucceesActivity.class.getName(), next.getComponent().getClassName());
        CreateOrderSucceesActivity s = Robolectric.buildActivity(CreateOrderSucceesActivity.class, next).setup().get();
        View sroot = s.getWindow().getDecorView();
        assertEquals("订单编号：DD1", Rows.text(sroot, R.id.tv_borrow_goods_order_code));
        assertEquals("货款总额：¥21.00", Rows.text(sroot, R.id.tv_goods_money));
        assertEquals("商品总数：2", Rows.text(sroot, R.id.tv_product_num));
        // The details link is expected to open the family feast order screen with the new orderId.
        s.findViewById(R.id.layout_skip_borrow_goods_order_details).performClick();
        Intent details = shadowOf(s).getNextStartedActivity();
        assertEquals(FamilyFeastOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("o1", details.getStringExtra("order_id"));
    }

    @Test
    public void borrowGoodsOrderDetailsShowsBillAndLeaderRejects() {
        server.login();
        // The bill has a realPayMoney of 20, one product at 10 × 2, and one cemotion entry, g1,
        // but no productDonateList.
        server.reply(DETAILS, "{\"resultCode\":\"1\",\"billCode\":\"JH003\",\"billStatusName\":\"待审批\",\"realPayMoney\":\"20\","
                + "\"productList\":[{\"skuId\":\"s1\",\"productName\":\"白酒\",\"productPrice\":\"10\",\"productAmount\":\"2\"}],"
                + "\"cemotionList\":[{\"skuId\":\"g1\",\"productName\":\"水杯\",\"productAmount\":\"1\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowGoodsOrderDetailsActivity.class);
        // With is_leader 1 and page_type 2, the screen is expected to send requestType 2 and offer
        // a reject action.
        intent.putExtra("is_leader", "1");
        intent.putExtra("order_id", "b3");
        intent.putExtra("page_type", "2");
        BorrowGoodsOrderDetailsActivity a = Robolectric.buildActivity(BorrowGoodsOrderDetailsActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        server.await(() -> "JH003".equals(Rows.text(root, R.id.tv_order_number)));
        assertEquals("b3", server.requests(DETAILS).get(0).form.get("billId"));
        assertEquals("2", server.requests(DETAILS).get(0).form.get("requestType"));
        assertEquals("待审批", Rows.text(root, R.id.tv_order_state));
        assertEquals("¥20.00", Rows.text(root, R.id.tv_total_amount));
        View row = Rows.row((ListView) a.findViewById(R.id.listView), 1);
        assertEquals("白酒", Rows.text(row, R.id.product_name));
        assertEquals("x2", Rows.text(row, R.id.product_amount));
        // Cemotion entries fill lv_gift. With no productDonateList in the reply,
        // layout_product_gift is expected to be GONE.
        assertEquals("水杯", Rows.text((ListView) a.findViewById(R.id.lv_gift), 0, R.id.product_name));
        assertEquals(View.GONE, a.findViewById(R.id.layout_product_gift).getVisibility());

        // The reply is queued before the reject screen submits.
        server.reply("/inter/borrowBillInter/auditBillBack", "{\"resultCode\":\"1\"}");
        a.findViewById(R.id.layout_reject).performClick();
        Intent reject = shadowOf(a).getNextStartedActivity();
        assertEquals(RejectActivity.class.getName(), reject.getComponent().getClassName());
        // The reject intent is expected to carry the bill id on to the reject screen, which sends
        // it as billId with the typed reason as backReason.
        RejectActivity r = server.start(RejectActivity.class, reject).get();
        ((TextView) r.findViewById(R.id.tv_reject_reason)).setText("价格过低");
        r.findViewById(R.id.tv_menu).performClick();
        // Waiting on isFinishing waits for the reject reply, after which the screen closes.
        server.await(r::isFinishing);
        // Both fields are joined so one assertion checks both: b3 followed by the reason.
        assertEquals("b3价格过低", server.requests("/inter/borrowBillInter/auditBillBack").get(0).form.get("billId")
                + server.requests("/inter/borrowBillInter/auditBillBack").get(0).form.get("backReason"));
    }
}
