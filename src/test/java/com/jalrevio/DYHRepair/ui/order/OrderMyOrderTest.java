/*
 * Covers the user's own order screens: MyOrderListActivity, which holds one MyOrderFragment per
 * status tab, and MyOrderDetailsActivity. Tests queue replies for the list, detail and cancel
 * paths and advance the main looper so the tabs are created. They then check the statuses
 * requested, the row and detail texts, the pay and open intents, and the cancel request filled in
 * by confirmCancel. A detail reload is triggered by posting a PaySuccessEvent on the default
 * EventBus. All tabs share one list path, so the cancel test compares request counts against a
 * count taken before the action.
 */
package com.jalrevio.DYHRepair.ui.order;

import static com.jalrevio.DYHRepair.testutil.Rows.row;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.intent;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.loaded;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.event_new.PaySuccessEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.commit_order.CollectMoneyActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

/** The user's own orders: MyOrderListActivity with its MyOrderFragment tabs, and MyOrderDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderMyOrderTest {
    /**
     * Every tab posts to this path, naming its tab in the orderStatus field.
     */
    static final String LIST = "/app/matn/order/list";
    static final String CANCEL = "/app/service/order/cancel";
    /**
     * One unpaid order: orderStatus 04 and payStatus 01 give the row's status and pay labels, and
     * buyNum 2 gives the item count. The money 60 is what the pay intent passes as total.
     */
    static final String ORDERS = "{\"resultCode\":\"1\",\"orders\":[{\"orderId\":\"21\",\"orderCode\":\"WD01\",\"orderStatus\":\"04\","
            + "\"payStatus\":\"01\",\"orderTime\":\"2026-12-02\",\"realPayMoney\":\"60\",\"notpayMoney\":\"60\","
            + "\"deliveryFeeMoney\":\"8\",\"products\":[{\"productImage\":\"p.png\",\"buyNum\":\"2\"}]}]}";

    @Rule
    public ServerRule server = new ServerRule();

    /** Types the reason into the cancel dialog now showing and confirms it. */
    static void confirmCancel(String reason) {
        // Takes the most recently shown dialog, so this must run right after the click that opens
        // the cancel dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_opinion)).setText(reason);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void myOrderListOpensTabOfTypeAndListsEveryStatus() {
        server.reply(LIST, ORDERS);
        MyOrderListActivity a = Robolectric.buildActivity(MyOrderListActivity.class,
                intent(MyOrderListActivity.class).putExtra("type", "dfh")).setup().get();
        // Runs main-looper tasks posted up to 60 ms ahead, so that the tabs exist before the wait
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // Five tabs, each sending one list request.
        server.await(() -> server.requests(LIST).size() == 5);
        // The type extra dfh opens the tab at index 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        Set<String> statuses = new TreeSet<>();
        server.requests(LIST).forEach(r -> statuses.add(r.form.get("orderStatus")));
        // The TreeSet sorts the statuses and drops duplicates, so the check holds whatever order
        // the tabs load in.
        assertEquals("[00, 04, 05, 06, 07]", statuses.toString());
    }

    @Test
    public void myOrderFragmentShowsOrdersPaysAndCancels() {
        server.reply(LIST, ORDERS);
        server.reply(CANCEL, "{\"resultCode\":\"1\"}");
        MyOrderListActivity a = Robolectric.buildActivity(MyOrderListActivity.class,
                intent(MyOrderListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // Picks the fragment whose status argument is 00, using the tab helper from
        // OrderServiceTest.
        ListView list = OrderServiceTest.tab(a, "00").getView().findViewById(R.id.listView);
        server.await(() -> loaded(list));
        View row = row(list, 0);
        // 60 is shown as ￥60.00 and 8 as ￥8.00; the bare 2 is buyNum.
        assertEquals("WD01|待发货|共2件|下单时间：2026-12-02|待付款|2|￥60.00|￥8.00|取消订单|", shown(row));

        // The pay label starts CollectMoneyActivity with a CommitOrder for order 21 and a total of
        // 60.
        row.findViewById(R.id.tv_pay_state).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectMoneyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("21", ((CommitOrder) pay.getParcelableExtra("order")).getOrderId());
        assertEquals("60", pay.getStringExtra("total"));

        int loads = server.requests(LIST).size();
        row.findViewById(R.id.layout_cancel_order).performClick();
        confirmCancel("不要了");
        // the other tabs' first loads may come in meanwhile: wait for the cancel's own reply too
        server.await(() -> ShadowToast.showedToast("订单已取消") && server.requests(LIST).size() > loads);
        // Joined so that one assertion checks both orderId 21 and the typed reason.
        assertEquals("21不要了", server.requests(CANCEL).get(0).form.get("orderId") + server.requests(CANCEL).get(0).form.get("cancelReason"));
        assertTrue(ShadowToast.showedToast("订单已取消"));

        // A row click opens the order with order_id 21.
        row.performClick();
        assertEquals("21", shadowOf(a).getNextStartedActivity().getStringExtra("order_id"));
    }

    @Test
    public void myOrderDetailsShowsOrderReloadsWhenPaidAndCancels() {
        // The totals agree with each other: productMoney 52 plus deliveryFeeMoney 8 equals
        // realPayMoney 60, with coupon and discount both at 0.
        server.reply("/app/order/detail", "{\"resultCode\":\"1\",\"orderId\":\"21\",\"orderCode\":\"WD01\",\"orderStatus\":\"04\","
                + "\"payStatus\":\"01\",\"productMoney\":\"52\",\"couponMoney\":\"0\",\"discountMoney\":\"0\",\"deliveryFeeMoney\":\"8\","
                + "\"realPayMoney\":\"60\",\"orderTime\":\"2026-12-02\",\"address\":{\"receiverName\":\"赵六\",\"receiverPhone\":\"137\","
                + "\"address\":\"淮河路4号\"},\"products\":[{\"productName\":\"滤芯\",\"productPrice\":\"26\",\"buyNum\":\"2\"}]}");
        server.reply(CANCEL, "{\"resultCode\":\"1\"}");
        // The order_id extra 21 is what the detail request sends as orderId.
        MyOrderDetailsActivity a = Robolectric.buildActivity(MyOrderDetailsActivity.class,
                intent(MyOrderDetailsActivity.class)
                        .putExtra("order_id", "21").putExtra("order_code", "WD01")).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // The adapter appears only after the detail reply has been handled.
        server.await(() -> list.getAdapter() != null);
        assertEquals("21", server.requests("/app/order/detail").get(0).form.get("orderId"));
        // Row 0 holds code, status and address. Row 1 is the one product, with 26 shown as ¥26.00
        // and quantity x2. Row 2 is the money summary, where coupon and discount carry a minus
        // sign.
        assertTrue(shown(row(list, 0)).startsWith("订单编号：WD01|待发货|赵六|137|淮河路4号|"));
        assertEquals("滤芯|¥26.00|x2|", shown(row(list, 1)));
        assertTrue(shown(row(list, 2)).startsWith("￥52.00|-￥0.00|-￥0.00|￥8.00|￥60.00|2026-12-02|"));

        EventBus.getDefault().post(new PaySuccessEvent());
        // A second detail request shows that the pay event made the screen reload.
        server.await(() -> server.requests("/app/order/detail").size() >= 2);

        a.findViewById(R.id.tv_cancel_order).performClick();
        confirmCancel("重复下单");
        // A successful cancel finishes the details screen.
        server.await(() -> a.isFinishing());
        assertEquals("重复下单", server.requests(CANCEL).get(0).form.get("cancelReason"));
    }

    @Test
    public void aCancelledPartlyPaidOrderOpensNoPayment() {
        // The order has orderStatus 06 with payStatus 03, and its address and products are empty.
        server.reply("/app/order/detail", "{\"resultCode\":\"1\",\"orderId\":\"21\",\"orderStatus\":\"06\",\"payStatus\":\"03\","
                + "\"realPayMoney\":\"60\",\"address\":{},\"products\":[]}");
        MyOrderDetailsActivity a = Robolectric.buildActivity(MyOrderDetailsActivity.class,
                intent(MyOrderDetailsActivity.class).putExtra("order_id", "21")).setup().get();
        ListView list = a.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null);
        a.findViewById(R.id.tv_pay_state).performClick();
        // Tapping the pay label starts nothing for this order.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
