/*
 * Checks what order screens do with a refused reply, an unreachable server, an empty result and
 * missing input. Each test sets the server state and builds one screen. It then either waits for
 * the expected status child to become visible, through showing, or checks for a toast and that no
 * request reached the path the input would have gone to. Before counting requests, the
 * missing-input tests call server.idle, so any request that would have been sent has had its
 * chance to be recorded.
 */
package com.jalrevio.DYHRepair.ui.order;

import static com.jalrevio.DYHRepair.ui.order.OrderViews.intent;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the order screens do with a refused request, a network error, an empty list and empty input. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    /**
     * The same query path that OrderListTest uses.
     */
    static final String QUERY = "/inter/order/getOrderQuery";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Looks up id under screen and checks only that view's own visibility, not its parents'.
     */
    static boolean showing(View screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void refusedListShowsServerMessageAndRetryLoadsIt() {
        // resultCode 0 marks a refused reply, and its resultMsg is shown as a toast.
        server.reply(QUERY, "{\"resultCode\":\"0\",\"resultMsg\":\"无权限\"}");
        PersonalOrderListActivity a = Robolectric.buildActivity(PersonalOrderListActivity.class, intent(PersonalOrderListActivity.class)).setup().get();
        View list = a.findViewById(R.id.status_layout);
        server.await(() -> showing(list, R.id.layout_status_failure));
        assertTrue(ShadowToast.showedToast("无权限"));

        // The reply is swapped before tapping the failure view, so the retry receives orders.
        server.reply(QUERY, OrderListTest.ORDERS);
        list.findViewById(R.id.layout_status_failure).performClick();
        // After the retry, the swipe child is visible and the list has rows beyond its headers and
        // footers.
        server.await(() -> loaded(a.findViewById(R.id.listView)) && showing(list, R.id.swipe));
    }

    @Test
    public void networkErrorShowsFailure() {
        // With the server down, the details request fails and a fixed network message is toasted.
        server.down();
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class,
                intent(OrderDetailsActivity.class).putExtra("order_id", "9")).setup().get();
        server.await(() -> showing(a.findViewById(R.id.status_layout), R.id.layout_status_failure));
        assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络"));
    }

    @Test
    public void emptySearchShowsNoData() {
        // An empty orders array on the service list path leads to the no-data state with a message
        // specific to searching.
        server.reply(OrderServiceTest.LIST, "{\"resultCode\":\"1\",\"orders\":[]}");
        SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class, intent(SearchOrderActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View status = a.findViewById(R.id.status_layout);
        server.await(() -> showing(status, R.id.layout_status_no_data));
        assertEquals("没有搜索到相关内容", ((TextView) status.findViewById(R.id.tv_status_no_data)).getText().toString());
    }

    @Test
    public void discountWithoutAmountIsNotSent() {
        // Opens discount details through OrderDetailsTest.details with an empty apply_id, then
        // commits without typing an amount.
        OrderDetailsTest.details(server, new Intent().putExtra("order_id", "41").putExtra("apply_id", "").putExtra("status", "1"))
                .findViewById(R.id.tv_commit).performClick();
        assertTrue(ShadowToast.showedToast("请输入折扣金额"));
        // Lets pending work run before checking that no confirmDiscount request was recorded.
        server.idle();
        assertTrue(server.requests("/inter/discount/confirmDiscount").isEmpty());
    }

    @Test
    public void cancelWithoutReasonIsNotSent() {
        // orderStatus 04 with payStatus 01 is the case in which the handle layout shows the cancel
        // button.
        server.reply("/app/order/detail", "{\"resultCode\":\"1\",\"orderStatus\":\"04\",\"payStatus\":\"01\"}");
        MyOrderDetailsActivity a = Robolectric.buildActivity(MyOrderDetailsActivity.class,
                intent(MyOrderDetailsActivity.class).putExtra("order_id", "21")).setup().get();
        server.await(() -> showing(a.findViewById(R.id.layout_handle), R.id.tv_cancel_order));
        a.findViewById(R.id.tv_cancel_order).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirms with the reason field left empty.
        d.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast("请输入取消原因！"));
        server.idle();
        assertTrue(server.requests("/app/service/order/cancel").isEmpty());
    }

    @Test
    public void customerServiceWithoutPhoneSaysSo() {
        // This detail reply carries no customer service phone, so tapping the contact button can
        // only toast.
        server.reply("/app/order/detail/washing", "{\"resultCode\":\"1\"}");
        OrderDetailsActivity2 a = Robolectric.buildActivity(OrderDetailsActivity2.class,
                intent(OrderDetailsActivity2.class).putExtra("order_id", "7")).setup().get();
        server.await(() -> showing(a.findViewById(R.id.status_layout), R.id.layout_content));
        a.findViewById(R.id.tv_contact_customer_service).performClick();
        assertTrue(ShadowToast.showedToast("客服电话为空"));
    }
}
