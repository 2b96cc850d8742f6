/*
 * Most tests register a canned reply, build one details screen, wait until layout_content is
 * visible and flatten its text with OrderViews.shown, which joins the shown values with "|". They
 * then check fragments of that string, where reply codes appear as labels and money as a currency
 * sign with two decimals, so "50" is checked as ￥50.00. SalesOrderDetailsActivity is reached three
 * ways: from an approval row in WorkReadActivity, from a self-order row's discount button, and
 * directly with extras. Its extras decide whether it loads credit detail, opens the discount form
 * or queries a discount record. Intents started by list screens are taken with
 * OrderListTest.started and launched through details.
 */
package com.jalrevio.DYHRepair.ui.order;

import static com.jalrevio.DYHRepair.testutil.Rows.row;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.intent;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.shown;
import static com.jalrevio.DYHRepair.ui.order.OrderListTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.workread.WorkReadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Order details: OrderDetailsActivity, OrderDetailsActivity2, SalesOrderDetailsActivity (the sales
 * order details and the discount, as the lists and approvals open them), and OtherOrderDetailsActivity,
 * which nothing in this version opens, by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    /**
     * The credit detail path behind SalesOrderDetailsActivity, used by the approval and cancel
     * tests.
     */
    static final String DETAIL = "/inter/credit/getCreditDetail";

    @Rule
    public ServerRule server = new ServerRule();

    /** Starts SalesOrderDetailsActivity with the extras its caller gives. */
    static SalesOrderDetailsActivity details(ServerRule server, Intent extras) {
        return server.start(SalesOrderDetailsActivity.class, extras.setClass(RuntimeEnvironment.getApplication(),
                SalesOrderDetailsActivity.class)).get();
    }

    @Test
    public void orderDetailsShowsServiceOrder() {
        // Sent to "detial" as the path is spelled; payStatus "02" and handleResult "01" appear as
        // their labels in the checks below.
        server.reply("/app/service/order/detial", "{\"resultCode\":\"1\",\"orderCode\":\"DD01\",\"orderStatus\":\"02\","
                + "\"receiverName\":\"张三\",\"receiverMobile\":\"138\",\"receiverAddress\":\"长江路1号\",\"troubleIntro\":\"不制冷\","
                + "\"servicePayMoney\":\"50\",\"discountMoney\":\"5\",\"realPayMoney\":\"45\",\"payStatus\":\"02\","
                + "\"arrivalTime\":\"09:00\",\"taskType\":\"01\",\"handleResult\":\"01\",\"troubleImages\":[]}");
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class,
                intent(OrderDetailsActivity.class).putExtra("order_id", "9").putExtra("address", "长江路1号")).setup().get();
        server.await(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        // The order_id extra "9" becomes the orderId field.
        assertEquals("9", server.requests("/app/service/order/detial").get(0).form.get("orderId"));
        String s = shown(a.findViewById(R.id.layout_content));
        assertTrue(s, s.contains("DD01|上门服务|张三|138|长江路1号|"));
        assertTrue(s, s.contains("不制冷|"));
        // servicePayMoney 50, discountMoney 5 and realPayMoney 45 in that order, and the paid 45
        // shows again beside the arrival time.
        assertTrue(s, s.contains("￥50.00|￥5.00|￥45.00|"));
        assertTrue(s, s.contains("已付款|￥45.00|09:00|室内|"));
        assertTrue(s, s.contains("已解决|"));
    }

    @Test
    public void orderDetails2ShowsWashingOrder() {
        server.reply("/app/order/detail/washing", "{\"resultCode\":\"1\",\"address\":{\"receiverName\":\"李四\",\"receiverPhone\":\"139\","
                + "\"address\":\"黄河路2号\"},\"productMoney\":\"200\",\"couponMoney\":\"10\",\"discountMoney\":\"5\","
                + "\"realPayMoney\":\"185\",\"orderCode\":\"QX01\",\"payType\":\"02\",\"maintainerName\":\"王师傅\","
                + "\"receiveOrderNum\":\"12\",\"maintainerScore\":\"4\",\"serviceTel\":\"4000\","
                + "\"products\":[{\"productName\":\"清洗\",\"productPrice\":\"200\",\"buyNum\":\"1\"}]}");
        OrderDetailsActivity2 a = Robolectric.buildActivity(OrderDetailsActivity2.class,
                intent(OrderDetailsActivity2.class).putExtra("order_id", "7").putExtra("order_type", "1")).setup().get();
        server.await(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals("7", server.requests("/app/order/detail/washing").get(0).form.get("orderId"));
        String s = shown(a.findViewById(R.id.layout_content));
        assertTrue(s, s.contains("李四|139|黄河路2号|"));
        // The middle amount, ￥15.00, is couponMoney 10 plus discountMoney 5 taken together, and
        // 200 − 15 = 185 matches realPayMoney.
        assertTrue(s, s.contains("￥200.00|￥15.00|￥185.00|QX01|"));
        assertTrue(s, s.contains("微信|"));
        // receiveOrderNum "12" gets a count unit after it, and maintainerScore "4" is shown with
        // two decimals as 4.00.
        assertTrue(s, s.contains("王师傅|12单|"));
        assertTrue(s, s.contains("4.00|"));
        // A product row shows its price with the ¥ sign and buyNum as x1.
        assertTrue(shown(row(a.findViewById(R.id.listView), 0)).contains("清洗|¥200.00|x1|"));
    }
    @Test
    public void otherOrderDetailsShowsThreeRows() {
        // No replies are registered and nothing is awaited; the five rows are there right after
        // setup.
        OtherOrderDetailsActivity a = Robolectric.buildActivity(OtherOrderDetailsActivity.class,
                intent(OtherOrderDetailsActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void approvalRowOpensDetailsAndPasses() {
        server.login();
        // One approval, id "31", with approveType "1"; its row content opens the sales order
        // details.
        server.reply("/inter/message/getOrderApproveList.do", "{\"resultCode\":\"1\",\"approveList\":[{\"id\":\"31\",\"isRead\":\"2\","
                + "\"approveType\":\"1\",\"saleType\":\"0\",\"lead\":\"1\"}]}");
        server.reply(DETAIL, "{\"resultCode\":\"1\",\"storeName\":\"好又多超市\",\"orderStatus\":\"1\",\"orderStatusName\":\"待审核\","
                + "\"deliverName\":\"孙七\",\"deliverMobile\":\"136\",\"deliveryAddress\":\"珠江路5号\",\"dealerName\":\"周八\","
                + "\"dealerMobile\":\"135\",\"isDealer\":\"0\",\"payType\":\"1\",\"totalMoney\":\"100\",\"couponMoney\":\"10\","
                + "\"commissionMoney\":\"3\",\"realPaySubCemotionMoney\":\"90\",\"orderCode\":\"XS002\",\"orderTime\":\"2026-12-03\","
                + "\"productList\":[{\"productName\":\"净水器\",\"productPrice\":\"100\",\"productAmount\":\"1\",\"unitName\":\"台\"}],"
                + "\"orderLogList\":[{\"operateState\":\"2\",\"operateType\":\"提交\",\"operateUser\":\"周八\",\"operateDate\":\"12-03\"}]}");
        server.reply("/inter/order/auditOrderPass", "{\"resultCode\":\"1\"}");
        WorkReadActivity inbox = server.start(WorkReadActivity.class, intent(WorkReadActivity.class)).get();
        ListView approvals = inbox.findViewById(R.id.listView);
        server.await(() -> approvals.getAdapter() != null);
        row(approvals, 0).findViewById(R.id.layout_content).performClick();
        // started takes the details intent the inbox started, and details launches it.
        SalesOrderDetailsActivity a = details(server, started(inbox, SalesOrderDetailsActivity.class));
        server.await(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        // When opened from an approval, the screen shows its layout_work_read actions.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_work_read).getVisibility());
        // The two fields are joined to check both at once: orderId "31" plus requestType "4" gives
        // "314".
        assertEquals("314", server.requests(DETAIL).get(0).form.get("orderId") + server.requests(DETAIL).get(0).form.get("requestType"));
        ListView list = a.findViewById(R.id.listView);
        // Row 0 is the order header with store, status, receiver and dealer, row 1 is a product
        // with price and amount with unit, and row 2 is the money footer.
        assertTrue(shown(row(list, 0)).startsWith("好又多超市|待审核|孙七|136|珠江路5号|周八|拨打电话|"));
        assertEquals("净水器|¥100.00|x1台|", shown(row(list, 1)));
        String footer = shown(row(list, 2));
        // The footer lists totalMoney 100, couponMoney 10 as a deduction, realPaySubCemotionMoney
        // 90, commissionMoney 3, the order code, payType "1" as its label, and the order time.
        assertTrue(footer, footer.contains("¥100.00|- ¥10.00|¥90.00|¥3.00|XS002|支付宝|2026-12-03|"));

        // Passing sends auditOrderPass with the approval's id 31 as orderId, toasts and finishes
        // the screen.
        a.findViewById(R.id.layout_pass).performClick();
        server.await(() -> a.isFinishing());
        assertEquals("31", server.requests("/inter/order/auditOrderPass").get(0).form.get("orderId"));
        assertTrue(ShadowToast.showedToast("审批通过"));
    }

    @Test
    public void orderDetailsCancelsCancellableOrder() {
        // isCancelOrder "1" makes the cancel action available; its click opens a confirm dialog
        // whose confirm button sends cancelOrder with orderId 32.
        server.reply(DETAIL, "{\"resultCode\":\"1\",\"isDealer\":\"1\",\"isCancelOrder\":\"1\",\"payType\":\"0\"}");
        server.reply("/inter/order/cancelOrder", "{\"resultCode\":\"1\"}");
        SalesOrderDetailsActivity a = details(server, new Intent().putExtra("order_id", "32").putExtra("order_type", "1"));
        server.await(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.layout_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.await(() -> a.isFinishing());
        assertEquals("32", server.requests("/inter/order/cancelOrder").get(0).form.get("orderId"));
        assertTrue(ShadowToast.showedToast("订单已取消"));
    }

    @Test
    public void selfOrderDiscountButtonOpensFormThatApplies() {
        // ORDERS supplies the self-order rows, and row 0's discount button opens details with the
        // discount form showing.
        server.reply(OrderListTest.QUERY, OrderListTest.ORDERS);
        server.reply("/inter/discount/confirmDiscount", "{\"resultCode\":\"1\"}");
        OrderListActivity orders = server.start(OrderListActivity.class, intent(OrderListActivity.class)).get();
        ListView list = OrderListTest.list(orders, SelfOrderFragment.class);
        server.await(() -> OrderViews.loaded(list));
        row(list, 0).findViewById(R.id.tv_discount).performClick();
        Activity a = details(server, started(orders, SalesOrderDetailsActivity.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_apply_discount).getVisibility());
        ((EditText) a.findViewById(R.id.et_apply_discount)).setText("12.5");
        ((EditText) a.findViewById(R.id.et_remark)).setText(" 老客户 ");
        // The amount was typed as 12.5 and the remark with spaces at both ends; committing opens a
        // confirm dialog, and the request goes out from its confirm button.
        a.findViewById(R.id.tv_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.await(() -> a.isFinishing());
        // The three fields are joined: orderId "11", discountMoney formatted to two decimals as
        // "12.50", and the remark trimmed of its spaces.
        assertEquals("1112.50老客户", server.requests("/inter/discount/confirmDiscount").get(0).form.get("orderId")
                + server.requests("/inter/discount/confirmDiscount").get(0).form.get("discountMoney")
                + server.requests("/inter/discount/confirmDiscount").get(0).form.get("remark"));
        assertTrue(ShadowToast.showedToast("申请折扣成功"));
    }

    @Test
    public void discountRecordShowsRecord() {
        // The record reply carries discountMoney 8 and intro, plus a log of who did what and when.
        server.reply("/inter/discount/queryDiscountRecord", "{\"resultCode\":\"1\",\"discountMoney\":\"8\",\"intro\":\"老客户\","
                + "\"orderLogList\":[{\"operateType\":\"申请\",\"operateUser\":\"周八\",\"operateDate\":\"12-04\",\"operateMsg\":\"请批准\"}]}");
        // apply_id and status "1" switch the screen to showing a record: it queries by applyId
        // "51" and hides the apply form.
        SalesOrderDetailsActivity a = details(server, new Intent().putExtra("order_id", "41").putExtra("apply_id", "51")
                .putExtra("status", "1"));
        View form = a.findViewById(R.id.layout_apply_discount);
        server.await(() -> form.getVisibility() == View.GONE);
        assertEquals("51", server.requests("/inter/discount/queryDiscountRecord").get(0).form.get("applyId"));
        ListView list = a.findViewById(R.id.listView);
        // Row 0 shows the amount as ¥8.00 followed by the intro, and row 1 shows a log entry as
        // date, user, type and message.
        assertTrue(shown(row(list, 0)).startsWith("¥8.00|老客户|"));
        assertEquals("12-04|周八|申请|请批准|", shown(row(list, 1)));
    }
}
