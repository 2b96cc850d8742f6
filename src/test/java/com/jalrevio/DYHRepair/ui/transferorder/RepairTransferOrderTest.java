/*
 * Covers the order transfer flow against canned server replies, going through the RepairScreens
 * rule and its ServerRule. TransferOrderActivity first loads reasons from REASON and shows them as
 * clickable tags. A tag or a typed reason enables submit, which posts to TRANSFER.
 * TransferOrderRecordActivity pages LIST into month headers and transfer rows, with totals above.
 * SelectOrderActivity lists orders from ORDERS, starts the transfer or details screens from a row,
 * and reloads on an OrderChangeEvent. Empty, refused and unreachable replies are checked against
 * the StatusSwitchLayout states and toasts.
 */
package com.jalrevio.DYHRepair.ui.transferorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event_new.OrderChangeEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.order.OrderDetailsActivity;
import com.jalrevio.DYHRepair.ui.repair.RepairScreens;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Choosing a service order and transferring it to someone else, and the transfer records. */
@RunWith(RobolectricTestRunner.class)
public class RepairTransferOrderTest {
    static final String REASON = "/app/order/tranfer/reason";
    static final String TRANSFER = "/app/order/tranfer";
    static final String LIST = "/app/order/tranfer/list";
    static final String ORDERS = "/app/matn/service/order/list";
    @Rule public RepairScreens screens = new RepairScreens();
    private final ServerRule server = screens.server;

    /**
     * Opens the transfer screen for order o1 with two canned reasons and waits until both appear
     * as tags, so tests can click a reason by its index.
     */
    private TransferOrderActivity transfer() {
        server.reply(REASON, "{\"resultCode\":\"1\",\"reasons\":[\"距离太远\",\"时间冲突\"]}");
        TransferOrderActivity a = screens.open(TransferOrderActivity.class, new Intent().putExtra("order_id", "o1"));
        ViewGroup tags = a.findViewById(R.id.flowlayout);
        server.await(() -> tags.getChildCount() == 2);
        return a;
    }

    @Test public void transferWithChosenReason() {
        server.reply(TRANSFER, "{\"resultCode\":\"1\"}");
        TransferOrderActivity a = transfer();
        View submit = a.findViewById(R.id.submit_button);
        // Submit stays disabled until a reason is chosen or typed.
        assertFalse(submit.isEnabled());
        ((ViewGroup) a.findViewById(R.id.flowlayout)).getChildAt(1).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        Map<String, String> f = screens.form(TRANSFER, 0);
        assertEquals("o1", f.get("orderId"));
        assertEquals("时间冲突", f.get("transferReason"));
        server.await(a::isFinishing);
        assertTrue(ShadowToast.showedToast("转单成功"));
    }

    @Test public void typedReasonCountsAndRefusal() {
        server.reply(TRANSFER, "{\"resultCode\":\"0\",\"resultMsg\":\"不可转单\"}");
        TransferOrderActivity a = transfer();
        TextView opinion = a.findViewById(R.id.et_opinion);
        // 201 characters is one over the limit, so the counter reads 201/200 and submit is
        // disabled.
        opinion.setText(new String(new char[201]).replace('\0', 'x'));
        assertEquals("201/200", ((TextView) a.findViewById(R.id.tv_text_num)).getText().toString());
        assertFalse(a.findViewById(R.id.submit_button).isEnabled());
        // A typed reason within the limit enables submit again and is sent in place of a tag.
        opinion.setText("客户改约");
        a.findViewById(R.id.submit_button).performClick();
        assertEquals("客户改约", screens.form(TRANSFER, 0).get("transferReason"));
        server.await(() -> "不可转单".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal toasts its resultMsg and keeps the screen open.
        assertFalse(a.isFinishing());
    }

    @Test public void recordsShowMonthsAndTransfers() {
        // transfers mixes type 02 entries, which are month headers, with type 01 entries, which
        // are single transfer records.
        server.reply(LIST, "{\"resultCode\":\"1\",\"currentMonthAmount\":\"3\",\"totalAmount\":\"12\",\"transfers\":[{\"type\":\"02\",\"month\":\"2024年1月\"},"
                + "{\"type\":\"01\",\"orderCode\":\"SO001\",\"transferTime\":\"2024-01-02\",\"transferReason\":\"距离太远\"}]}");
        TransferOrderRecordActivity a = screens.open(TransferOrderRecordActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null);
        ListAdapter ad = list.getAdapter();
        // Adapter positions count the list's header views first, so the first transfer sits at
        // getHeaderViewsCount() and the second one just after it.
        View month = ad.getView(list.getHeaderViewsCount(), null, list);
        View record = ad.getView(list.getHeaderViewsCount() + 1, null, list);
        // A month entry hides the record layout and shows only its month text.
        assertEquals(View.GONE, month.findViewById(R.id.layout_record).getVisibility());
        assertEquals("2024年1月", ((TextView) month.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("订单编号：SO001", ((TextView) record.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("距离太远", ((TextView) record.findViewById(R.id.tv_reason)).getText().toString());
        // The first page is requested with offset 1 and limit 10.
        assertEquals("1", screens.form(LIST, 0).get("offset"));
        assertEquals("10", screens.form(LIST, 0).get("limit"));
        // currentMonthAmount and totalAmount fill the two counters above the list.
        assertEquals("3", RepairScreens.text(a, R.id.tv_month_order_num));
        assertEquals("12", RepairScreens.text(a, R.id.tv_total_order_num));
    }

    @Test public void recordsEmptyRefusedAndNetworkError() {
        // An empty transfers array switches the status layout to its no-data view.
        server.reply(LIST, "{\"resultCode\":\"1\",\"transfers\":[]}");
        StatusSwitchLayout s = screens.open(TransferOrderRecordActivity.class, new Intent()).findViewById(R.id.status_layout);
        server.await(() -> s.getNoDataLayout().getVisibility() == View.VISIBLE);

        // A refused list toasts its resultMsg and switches to the failure view.
        server.reply(LIST, "{\"resultCode\":\"0\",\"resultMsg\":\"无权查看\"}");
        TransferOrderRecordActivity b = screens.open(TransferOrderRecordActivity.class, new Intent());
        server.await(() -> "无权查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, ((StatusSwitchLayout) b.findViewById(R.id.status_layout)).getFailureLayout().getVisibility());

        server.down();
        // With the server down, the reason request that runs when the transfer screen opens fails
        // and toasts net_error.
        TransferOrderActivity a = screens.open(TransferOrderActivity.class, new Intent().putExtra("order_id", "o1"));
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void selectOrderListsAndTransfers() {
        // Two troubleImages give the count of 2, and a realPayMoney of 12.5 is shown with two
        // decimals as 12.50.
        String order = "{\"orderId\":\"o1\",\"orderCode\":\"SO001\",\"orderStatus\":\"02\",\"orderType\":\"01\",\"payStatus\":\"02\","
                + "\"customerName\":\"张三\",\"serviceAddress\":\"中山路1号\",\"realPayMoney\":\"12.5\",\"troubleImages\":[\"a.jpg\",\"b.jpg\"]}";
        server.reply(ORDERS, "{\"resultCode\":\"1\",\"orders\":[" + order + "]}");
        SelectOrderActivity a = screens.open(SelectOrderActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null);
        Map<String, String> f = screens.form(ORDERS, 0);
        // The list asks only for orders with orderStatus 01, starting from offset 1.
        assertEquals("01", f.get("orderStatus"));
        assertEquals("1", f.get("offset"));
        View row = RepairScreens.row(list, 0);
        assertEquals("SO001", RepairScreens.text(row, R.id.tv_order_code));
        assertEquals("待服务", RepairScreens.text(row, R.id.tv_order_state));
        assertEquals("共2张", RepairScreens.text(row, R.id.tv_product_num));
        assertEquals("已付款", RepairScreens.text(row, R.id.tv_pay_state));
        assertEquals("服务费：", RepairScreens.text(row, R.id.tv_real_pay));
        assertEquals("￥12.50", RepairScreens.text(row, R.id.tv_real_pay_money));
        // The transfer button on a row opens TransferOrderActivity with that row's orderId.
        row.findViewById(R.id.tv_transfer_other).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TransferOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("order_id"));
        // Tapping the row itself opens order details, and opening that intent shows that the
        // details request uses the same orderId.
        row.performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        screens.open(OrderDetailsActivity.class, details);
        assertEquals("o1", screens.form("/app/service/order/detial", 0).get("orderId"));

        // Posting OrderChangeEvent makes the list reload, and asking for form index 1 checks that
        // a second list request was sent.
        EventBus.getDefault().post(new OrderChangeEvent());
        screens.form(ORDERS, 1);
    }

    @Test public void selectOrderEmptyRefusedAndNetworkError() {
        server.reply(ORDERS, "{\"resultCode\":\"1\",\"orders\":[]}");
        StatusSwitchLayout s = screens.open(SelectOrderActivity.class, new Intent()).findViewById(R.id.status_layout);
        server.await(() -> s.getNoDataLayout().getVisibility() == View.VISIBLE);
        server.reply(ORDERS, "{\"resultCode\":\"0\",\"resultMsg\":\"未登录\"}");
        StatusSwitchLayout r = screens.open(SelectOrderActivity.class, new Intent()).findViewById(R.id.status_layout);
        server.await(() -> r.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        server.down();
        // Clicking the failure view retries. With the server down, the loading view hides again
        // and the failure view stays visible.
        r.getFailureLayout().performClick();
        server.await(() -> r.getRequestLayout().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, r.getFailureLayout().getVisibility());
    }
}
