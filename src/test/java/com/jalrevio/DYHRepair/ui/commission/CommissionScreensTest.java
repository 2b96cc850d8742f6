/*
 * Robolectric tests for the two-tab commission screen, where a ViewPager holds the "settling" and
 * "settled" pages, each loaded from its own endpoint. Each tab shows a money total and
 * sticky-header order rows. Clicking an order opens the sales order details. The RadioButtons and
 * the pager keep each other in step. An intent extra can open the screen on the settled page, and
 * each page handles a refused or empty reply on its own.
 */
package com.jalrevio.DYHRepair.ui.commission;

import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.order.SalesOrderDetailsActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommissionScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The settling reply has a total of 1234.5 and one month with order D1 worth 10. The settled
     * reply has 88 and one closing with order D2.
     */
    private static final String SETTLING = "{\"resultCode\":\"1\",\"settlingCommission\":\"1234.5\",\"monthArray\":["
            + "{\"month\":\"2026年12月\",\"orderArray\":[{\"orderCode\":\"D1\",\"orderTime\":\"12-01\",\"salesmanCommission\":\"10\"}]}]}";
    private static final String SETTLED = "{\"resultCode\":\"1\",\"settledCommission\":\"88\",\"closingArray\":["
            + "{\"closingId\":\"C1\",\"closingTime\":\"2026-11-30\",\"closingMoney\":\"88\",\"orderArray\":"
            + "[{\"orderCode\":\"D2\",\"orderTime\":\"11-02\",\"salesmanCommission\":\"8\"}]}]}";

    /** The row that holds the view with the given id, and the view that takes its clicks. */
    private static View row(StickyListHeadersListView sticky, int id) {
        // Rows are read from the plain ListView inside the sticky-header list, so header positions
        // are counted too.
        ListView list = sticky.getXListView();
        // Each position is drawn fresh with getView, and the first row that holds the id wins. If
        // none does, the method returns null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                // The loop climbs the parents until it reaches the view that has a click listener,
                // so performClick hits the adapter's handler. It stops at the top if there is
                // none.
                while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
                    found = (View) found.getParent();
                }
                return found;
            }
        }
        return null;
    }

    @Test
    public void bothTabsLoadTheirCommissionsAndOpenOrders() {
        server.reply("/inter/salesman/getSettlingCommissionList", SETTLING);
        server.reply("/inter/salesman/getSettledCommissionList", SETTLED);
        CommissionListActivity activity = Robolectric.buildActivity(CommissionListActivity.class).setup().get();
        // Both tabs send their requests during setup, so the test waits for one of each.
        server.await(() -> server.requests("/inter/salesman/getSettledCommissionList").size() == 1
                && server.requests("/inter/salesman/getSettlingCommissionList").size() == 1);
        // idle lets both replies be bound before the totals are read.
        server.idle();
        // The settling list is requested three entries per page.
        assertEquals("3", server.requests("/inter/salesman/getSettlingCommissionList").get(0).form.get("pageNumber"));
        View root = activity.getWindow().getDecorView();
        // 1234.5 is shown with a thousands separator and two decimals, as 1,234.50. The settled 88
        // is shown as 88.00.
        assertEquals("1,234.50", text(root, R.id.tv_settling_money));
        assertEquals("88.00", ((TextView) root.findViewById(R.id.tv_settled_money)).getText().toString());

        StickyListHeadersListView settling = (StickyListHeadersListView) findList(activity, 0);
        View order = row(settling, R.id.tv_order_number);
        // The order commission "10" is shown as ￥10.00.
        assertEquals("￥10.00", text(order, R.id.tv_order_money));
        order.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SalesOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The order code D1 is passed on as order_id.
        assertEquals("D1", next.getStringExtra("order_id"));

        // the tabs and the pager follow each other
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((RadioButton) activity.findViewById(R.id.rb_already_settlement)).setChecked(true);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(true, ((RadioButton) activity.findViewById(R.id.rb_no_settlement)).isChecked());
    }

    /**
     * Gets the fragment for the page from the pager's FragmentPagerAdapter and returns its
     * listView.
     */
    private static View findList(CommissionListActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        return adapter.getItem(page).getView().findViewById(R.id.listView);
    }

    @Test
    public void settledTabOpensDirectlyAndFailsSafely() {
        server.reply("/inter/salesman/getSettledCommissionList", "{\"resultCode\":\"0\",\"resultMsg\":\"无权限\"}");
        server.reply("/inter/salesman/getSettlingCommissionList", "{\"resultCode\":\"1\",\"monthArray\":[]}");
        // The STATUS_ALREADY_SETTLEMENT status extra makes the screen open on page 1.
        CommissionListActivity activity = Robolectric.buildActivity(CommissionListActivity.class,
                new Intent().putExtra("status", CommissionListActivity.STATUS_ALREADY_SETTLEMENT)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        StatusSwitchLayout settled = adapter.getItem(1).getView().findViewById(R.id.status_layout);
        StatusSwitchLayout settling = adapter.getItem(0).getView().findViewById(R.id.status_layout);
        // The refused settled reply and the empty settling reply must give the failure panel and
        // the no-data panel, each on its own page and at the same time.
        server.await(() -> settled.getFailureLayout().getVisibility() == View.VISIBLE
                && settling.getNoDataLayout().getVisibility() == View.VISIBLE);
    }
}
