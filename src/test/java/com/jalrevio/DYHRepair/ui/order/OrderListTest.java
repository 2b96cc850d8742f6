/*
 * Drives OrderListActivity, SearchSelfOrderActivity and PersonalOrderListActivity under
 * Robolectric. Each test registers JSON replies for the query and condition paths before setup,
 * because the screens request as they start. It then waits on a condition over the recorded
 * requests or a list's rows, and checks the form fields sent, the row texts and the intents that
 * clicks start. The helpers list, started and sent are shared by the tests. sent reads recorded
 * query requests by index, so the order in which a screen sends its queries decides which index a
 * test must read.
 */
package com.jalrevio.DYHRepair.ui.order;

import static com.jalrevio.DYHRepair.testutil.Rows.row;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.intent;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.loaded;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

/** Self and other orders (OrderListActivity with its two lists), their search and the personal list. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    /**
     * Path of the order list query, which every screen in this file posts to and sent reads from.
     */
    static final String QUERY = "/inter/order/getOrderQuery";
    /**
     * Path for the filter options shown in the drawer; its form carries orderSource, which differs
     * per screen.
     */
    static final String CONDITION = "/inter/order/getOrderCondition";
    /**
     * One order whose fields the row assertions read back: realPayMoney 99.5 shows as ¥99.50 and
     * commissionMoney 5 as ¥5.00. id 11, not orderId XS001, is what row clicks pass as order_id.
     */
    static final String ORDERS = "{\"resultCode\":\"1\",\"orders\":[{\"id\":\"11\",\"orderId\":\"XS001\",\"storeName\":\"好又多超市\","
            + "\"orderStatus\":\"8\",\"orderStatusName\":\"已签收\",\"orderTime\":\"2026-12-01\",\"realPayMoney\":\"99.5\","
            + "\"commissionMoney\":\"5\",\"deliverAddress\":\"人民路3号\",\"verifyStatus\":\"1\"}]}";
    /**
     * A single option in each of the two filter groups, so the drawer text can be checked for each
     * group's one name.
     */
    static final String FILTERS = "{\"resultCode\":\"1\",\"orderStatusArray\":[{\"filterId\":\"1\",\"filterName\":\"待审核\"}],"
            + "\"payTypeArray\":[{\"filterId\":\"2\",\"filterName\":\"现款\"}]}";

    /**
     * JUnit builds a new test instance per test, so each test gets its own rule and its request
     * counts start empty.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Searches the attached fragments for an instance of the given class and returns its listView.
     * If none is attached, it fails with an AssertionError naming the class instead of returning
     * null.
     */
    static ListView list(FragmentActivity a, Class<?> fragment) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no " + fragment);
    }

    /**
     * Pops the next activity the screen started and checks its class. Each call consumes one
     * intent, so two clicks need two calls. If nothing was started, next is null and the call
     * fails on getComponent instead of on the assertion.
     */
    static Intent started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Reads one form field from the i-th recorded request on the query path.
     */
    String sent(int i, String field) {
        return server.requests(QUERY).get(i).form.get(field);
    }

    @Test
    public void orderListLoadsFiltersAndBothListsThenFilters() {
        server.reply(CONDITION, FILTERS);
        server.reply(QUERY, ORDERS);
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, intent(OrderListActivity.class)).setup().get();
        // Both fragment lists query on start, so setup is complete only once two queries are
        // recorded and the drawer content is visible.
        server.await(() -> server.requests(QUERY).size() == 2 && a.findViewById(R.id.drawer_layout_content).getVisibility() == View.VISIBLE);
        assertEquals("1", server.requests(CONDITION).get(0).form.get("orderSource"));
        // Joining the two values checks both at once: "12" means the first query sent 1 and the
        // second sent 2.
        assertEquals("12", sent(0, "orderSrouce") + sent(1, "orderSrouce"));
        String drawer = shown(a.findViewById(R.id.drawer_layout_content));
        assertTrue(drawer, drawer.contains("订单状态") && drawer.contains("待审核") && drawer.contains("现款"));

        // Confirming the drawer sends a third query, which carries orderSrouce 1.
        a.findViewById(R.id.layout_confirm).performClick();
        server.await(() -> server.requests(QUERY).size() >= 3);
        assertEquals("1", sent(2, "orderSrouce"));

        // Selects the other list first; the search button then opens SearchOrderActivity.
        a.findViewById(R.id.rb_order_other).performClick();
        a.findViewById(R.id.layout_search).performClick();
        started(a, SearchOrderActivity.class);
    }

    @Test
    public void selfOrderListShowsOrdersAndOpensThem() {
        server.reply(QUERY, ORDERS);
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, intent(OrderListActivity.class)).setup().get();
        ListView list = list(a, SelfOrderFragment.class);
        server.await(() -> loaded(list));
        View row = row(list, 0);
        // Each visible, non-empty TextView in the row is joined by "|". For example, 99.5 is shown
        // with two decimals as ¥99.50.
        assertEquals("好又多超市|已签收|2026-12-01|¥99.50|申请折扣|", shown(row));
        // The discount button opens details with the order's id and a status extra of 1. A plain
        // row click then opens details with the same order_id.
        row.findViewById(R.id.tv_discount).performClick();
        Intent next = started(a, SalesOrderDetailsActivity.class);
        assertEquals("11", next.getStringExtra("order_id"));
        assertEquals("1", next.getStringExtra("status"));
        row.performClick();
        assertEquals("11", started(a, SalesOrderDetailsActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void otherOrderListShowsOrdersAndOpensThem() {
        server.reply(QUERY, ORDERS);
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, intent(OrderListActivity.class)).setup().get();
        ListView list = list(a, OtherOrderListFragment.class);
        server.await(() -> loaded(list));
        View row = row(list, 0);
        // Unlike the self list, this row also shows the address, the order code and the
        // commission, with 5 formatted as ¥5.00.
        assertEquals("好又多超市|已签收|人民路3号|XS001|2026-12-01|¥99.50|¥5.00|", shown(row));
        row.performClick();
        Intent next = started(a, SalesOrderDetailsActivity.class);
        assertEquals("11", next.getStringExtra("order_id"));
        assertEquals("1", next.getStringExtra("order_type"));
    }

    @Test
    public void searchSelfOrderSendsKey() {
        server.reply(QUERY, ORDERS);
        SearchSelfOrderActivity a = Robolectric.buildActivity(SearchSelfOrderActivity.class, intent(SearchSelfOrderActivity.class)).setup().get();
        EditText search = a.findViewById(R.id.et_search);
        search.setText("好又多");
        // Sending IME_ACTION_SEARCH to the field starts the search the same way the keyboard's
        // search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = a.findViewById(R.id.listView);
        server.await(() -> loaded(list));
        // The expected text is the typed key followed by orderSrouce 1, both taken from the first
        // query.
        assertEquals("好又多1", sent(0, "searchKey") + sent(0, "orderSrouce"));
        assertTrue(shown(row(list, 0)).startsWith("好又多超市|已签收|"));
    }

    @Test
    public void personalOrderListLoadsFiltersListAndSearches() {
        server.reply(CONDITION, FILTERS);
        server.reply(QUERY, ORDERS);
        // The source extra 3 comes back as the query's source field and as the extra passed to the
        // search screen.
        PersonalOrderListActivity a = Robolectric.buildActivity(PersonalOrderListActivity.class,
                intent(PersonalOrderListActivity.class).putExtra("source", "3")).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Also waits for the condition request, since the list can fill before the filter request
        // has been recorded.
        server.await(() -> loaded(list) && server.requests(CONDITION).size() == 1);
        // This screen asks for filters with orderSource 2, where OrderListActivity sends 1.
        assertEquals("2", server.requests(CONDITION).get(0).form.get("orderSource"));
        // "31" is source 3 followed by pageOffset 1, so the first load sends page offset 1.
        assertEquals("31", sent(0, "source") + sent(0, "pageOffset"));
        assertTrue(shown(row(list, 0)).contains("人民路3号|XS001|"));

        // Reset triggers a second query in which orderStatus is empty.
        a.findViewById(R.id.layout_reset).performClick();
        server.await(() -> server.requests(QUERY).size() >= 2);
        List<StubServer.Request> q = server.requests(QUERY);
        assertEquals("", q.get(1).form.get("orderStatus"));
        a.findViewById(R.id.layout_search).performClick();
        assertEquals("3", started(a, SearchOrderActivity.class).getStringExtra("source"));
    }
}
