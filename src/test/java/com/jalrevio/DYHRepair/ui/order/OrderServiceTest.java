/*
 * Covers the service-order screens: OrderManageActivity with one OrderFragment per status tab, and
 * SearchOrderActivity, both fed by the service list path. Tests queue replies and advance the main
 * looper so the tabs exist. They then check each tab's request fields, one row's text and buttons,
 * and the intents and notice request that the row's clicks produce. The tab helper finds a
 * fragment by its status argument, and OrderMyOrderTest uses it too.
 */
package com.jalrevio.DYHRepair.ui.order;

import static com.jalrevio.DYHRepair.testutil.Rows.row;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.intent;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.loaded;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

/** Service orders: the tabbed list (OrderManageActivity, OrderFragment), its search and details. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {
    /**
     * Each tab and the search post to this path; OrderRulesTest also queues replies on it.
     */
    static final String LIST = "/app/matn/service/order/list";
    /**
     * One partly paid order: realPayMoney 128.5 equals payedMoney 28 plus notpayMoney 100.5, shown
     * as ￥28.00 and ￥100.50. Its single troubleImages entry gives the image count, and orderId 9
     * and serviceAddress are what the row passes on.
     */
    static final String ORDERS = "{\"resultCode\":\"1\",\"orders\":[{\"orderId\":\"9\",\"orderCode\":\"DD01\","
            + "\"customerName\":\"张三\",\"customerMobile\":\"13800000000\",\"orderStatus\":\"02\",\"orderType\":\"01\","
            + "\"payStatus\":\"03\",\"serviceAddress\":\"长江路1号\",\"realPayMoney\":\"128.5\",\"payedMoney\":\"28\","
            + "\"notpayMoney\":\"100.5\",\"handleResult\":\"02\",\"troubleImages\":[\"a.png\"]}]}";

    @Rule
    public ServerRule server = new ServerRule();

    /** The tab's fragment that lists status. */
    static Fragment tab(FragmentActivity a, String status) {
        // Matches on the status argument rather than on position, so it finds a tab whichever page
        // is current.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (status.equals(f.getArguments().getString("status"))) {
                return f;
            }
        }
        throw new AssertionError("no tab " + status);
    }

    @Test
    public void orderManageOpensToBeServedTabAndListsEveryStatus() {
        server.reply(LIST, ORDERS);
        OrderManageActivity a = Robolectric.buildActivity(OrderManageActivity.class,
                intent(OrderManageActivity.class).putExtra("type", "dfw")).setup().get();
        // Runs tasks posted up to 60 ms ahead, so the tabs are created before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        server.await(() -> server.requests(LIST).size() == 5);
        // The type extra dfw opens the tab at index 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        Set<String> statuses = new TreeSet<>();
        // Each entry joins orderStatus with offset and limit. All five end in the same 110, so
        // every tab sends the same paging.
        server.requests(LIST).forEach(r -> statuses.add(r.form.get("orderStatus") + r.form.get("offset") + r.form.get("limit")));
        assertEquals("[00110, 01110, 02110, 03110, 05110]", statuses.toString());

        // Every tab gets the same reply, so the 01 tab's first row shows this order.
        ListView list = tab(a, "01").getView().findViewById(R.id.listView);
        server.await(() -> loaded(list));
        String row = shown(row(list, 0));
        assertTrue(row, row.contains("DD01|待服务|张三|13800000000|长江路1号|"));
        // The one trouble image is counted as 1, and payStatus 03 shows as partly paid.
        assertTrue(row, row.contains("共1张|部分付款|服务费：|"));
        // The two money labels are followed by the row's three action buttons.
        assertTrue(row, row.contains("￥28.00|￥100.50|转派他人|提醒上门|开始维修|"));
        a.findViewById(R.id.layout_search).performClick();
        assertEquals(SearchOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderFragmentRemindsCustomerAndOpensDetails() {
        server.reply(LIST, ORDERS);
        // A success reply for the remind-customer request.
        server.reply("/app/matn/service/order/notice", "{\"resultCode\":\"1\"}");
        OrderManageActivity a = Robolectric.buildActivity(OrderManageActivity.class, intent(OrderManageActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        ListView list = tab(a, "00").getView().findViewById(R.id.listView);
        server.await(() -> loaded(list));
        View row = row(list, 0);
        // The notice button sends orderId 9 to the notice path; the success toast follows its
        // reply.
        row.findViewById(R.id.tv_home_notice).performClick();
        server.await(() -> server.requests("/app/matn/service/order/notice").size() == 1);
        assertEquals("9", server.requests("/app/matn/service/order/notice").get(0).form.get("orderId"));
        server.await(() -> ShadowToast.showedToast("已成功提醒客户!"));

        // The repair and transfer buttons each start a screen with order_id 9; the classes of
        // those screens are not checked.
        row.findViewById(R.id.tv_repair).performClick();
        assertEquals("9", shadowOf(a).getNextStartedActivity().getStringExtra("order_id"));
        row.findViewById(R.id.tv_transfer_other).performClick();
        assertEquals("9", shadowOf(a).getNextStartedActivity().getStringExtra("order_id"));
        // A plain row click opens OrderDetailsActivity with both the id and the service address.
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("order_id"));
        assertEquals("长江路1号", next.getStringExtra("address"));
    }

    @Test
    public void searchOrderSendsKeyAndListsResults() {
        server.reply(LIST, ORDERS);
        SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class, intent(SearchOrderActivity.class)).setup().get();
        EditText search = a.findViewById(R.id.et_search);
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = a.findViewById(R.id.listView);
        server.await(() -> loaded(list));
        // The typed text is sent as searchKey on the service list path.
        assertEquals("张三", server.requests(LIST).get(0).form.get("searchKey"));
        assertTrue(shown(row(list, 0)).contains("DD01|待服务|张三|"));
    }
}
