/*
 * Checks two debt screens against stubbed credit endpoints: the receivables list of stores and
 * bills, and the bills of one store. lastOrderBy reads the orderBy field of the latest request to
 * a path, which shows the sort order in use after reloads. Each test waits for the list adapter to
 * fill. It then checks the header totals and row texts, which rows open which screen, and the ids
 * passed on.
 */
package com.jalrevio.DYHRepair.ui.debt;

import static com.jalrevio.DYHRepair.testutil.Rows.row;
import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.order.SalesOrderDetailsActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DebtScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * It reads the last recorded request, so it throws an index error if the path was never
     * requested.
     */
    private String lastOrderBy(String path) {
        List<StubServer.Request> list = server.requests(path);
        return list.get(list.size() - 1).form.get("orderBy");
    }

    @Test
    public void receivableDebtsListStoresSortsAndOpensTheirBills() {
        // storeList mixes a store entry, which has a storeId, with a bill entry, which has an
        // orderType and orderCode. The screen is expected to show them as two kinds of row.
        server.reply("/inter/credit/getCreditList", "{\"resultCode\":\"1\",\"totalCreditMoney\":\"500\",\"storeList\":["
                + "{\"storeId\":\"S1\",\"storeName\":\"东门店\",\"storeAddress\":\"东街1号\",\"creditMoney\":\"300\"},"
                + "{\"orderType\":\"2\",\"orderCode\":\"D9\",\"orderTime\":\"12-01\",\"creditMoney\":\"200\"}]}");
        ReceivableDebtActivity activity = Robolectric.buildActivity(ReceivableDebtActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals("500", text(activity.getWindow().getDecorView(), R.id.tv_total_money));
        // The first load is expected to send orderBy 0.
        assertEquals("0", lastOrderBy("/inter/credit/getCreditList"));
        View store = row(list, 0);
        // creditMoney is shown as is, after a ¥ sign.
        assertEquals("¥300", text(store, R.id.tv_client_money));
        View bill = row(list, 1);
        assertEquals("订单编号：D9", text(bill, R.id.tv_client_name));
        // Bill rows have their content layout disabled, so only store rows open DebtListActivity.
        assertFalse(bill.findViewById(R.id.layout_content).isEnabled());
        store.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebtListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S1", next.getStringExtra("store_id"));

        // tapping the money header sorts by money and reloads page 1
        activity.findViewById(R.id.layout_money).performClick();
        // Waiting for exactly two requests confirms that the click caused a single reload.
        server.await(() -> server.requests("/inter/credit/getCreditList").size() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_money_up_check).getVisibility());
        assertEquals("1", server.requests("/inter/credit/getCreditList").get(1).form.get("pageOffset"));
    }

    @Test
    public void receivableDebtsNetworkError() {
        // The server is taken down before the screen is created, so the first load is expected to
        // fail and show the failure layout.
        server.down();
        ReceivableDebtActivity activity = Robolectric.buildActivity(ReceivableDebtActivity.class).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void debtBillsOfAStoreOpenTheOrder() {
        server.reply("/inter/credit/getCreditStoreList", "{\"resultCode\":\"1\",\"storeName\":\"东门店\",\"storeAddress\":\"东街1号\","
                + "\"creditMoney\":\"300\",\"storeList\":[{\"id\":\"O5\",\"orderId\":\"D5\",\"orderTime\":\"11-11\",\"creditMoney\":\"300\"}]}");
        DebtListActivity activity = Robolectric.buildActivity(DebtListActivity.class,
                new Intent().putExtra("store_id", "S1")).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        // The store_id extra is expected to be sent as storeId.
        assertEquals("S1", server.requests("/inter/credit/getCreditStoreList").get(0).form.get("storeId"));
        View root = activity.getWindow().getDecorView();
        assertEquals("东门店", text(root, R.id.tv_client_name));
        assertEquals("¥300", text(root, R.id.tv_debt_money));
        View bill = row(list, 0);
        assertEquals("D5", text(bill, R.id.tv_order_code));
        // The bill's id field, not its orderId, is expected to be passed as order_id to the sales
        // order details screen.
        bill.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SalesOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("O5", next.getStringExtra("order_id"));
    }
}
