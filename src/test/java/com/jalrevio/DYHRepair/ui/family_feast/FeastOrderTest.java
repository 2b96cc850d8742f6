/*
 * Checks the family-feast order list and order details screens against stubbed server replies. The
 * list screen builds three tabs, and its first tab's fragment requests orders with verifyStatus
 * "0" and pageOffset "1", then shows each order's name, labelled date and status. Tapping a row
 * starts the details screen with the order id in the "order_id" extra. The details screen posts
 * that id as orderId and fills in the order fields, the product list and the donated-gift list
 * from one reply.
 */
package com.jalrevio.DYHRepair.ui.family_feast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.family_feast.family_feast_order.FamilyFeastOrderDetailsActivity;
import com.jalrevio.DYHRepair.ui.family_feast.family_feast_order.FamilyFeastOrderListActivity;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeastOrderTest {
    @Rule public ServerRule server = new ServerRule();
    private static final String LIST = "/inter/dealerOrde/getFeastOrderList";
    private static final String DETAIL = "/inter/dealerOrde/getFeastOrderDetail";

    @Test
    public void orderListTabsLoadByStatusAndOpenDetails() {
        server.login();
        // One order whose verifyStatus is "1", so the row shows its status name.
        server.reply(LIST, "{\"resultCode\":\"1\",\"orders\":[{\"orderId\":\"o1\",\"customerName\":\"张三\","
                + "\"feastTime\":\"2026-12-20\",\"customerAddress\":\"东街\",\"verifyStatus\":\"1\",\"verifyStatusName\":\"未核销\"}]}");
        FamilyFeastOrderListActivity a = Robolectric.buildActivity(FamilyFeastOrderListActivity.class).setup().get();
        ViewGroup tabs = a.findViewById(R.id.tablayout);
        // Three tabs; the second one is labelled with the same status name the order carries.
        assertEquals(3, tabs.getChildCount());
        assertEquals("未核销", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The list lives in the first fragment's view, so it is looked up there rather than on the
        // activity.
        Fragment first = a.getSupportFragmentManager().getFragments().get(0);
        ListView lv = first.getView().findViewById(R.id.listView);
        server.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // The first tab asks with verifyStatus "0", whatever status the returned orders carry.
        assertEquals("0", server.requests(LIST).get(0).form.get("verifyStatus"));
        // Paging starts at offset 1, not 0.
        assertEquals("1", server.requests(LIST).get(0).form.get("pageOffset"));
        View row = Rows.row(lv, 0);
        assertEquals("张三", Rows.text(row, R.id.tv_name));
        // The raw feastTime is shown after the fixed date label.
        assertEquals("家宴日期：2026-12-20", Rows.text(row, R.id.tv_date));
        assertEquals("未核销", Rows.text(row, R.id.tv_order_state));
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FamilyFeastOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen is opened with the order id under the "order_id" key, the same key
        // the second test supplies.
        assertEquals("o1", next.getStringExtra("order_id"));
    }

    @Test
    public void orderDetailsShowsOrderProductsAndGifts() {
        server.login();
        // The details reply has one product, one donated gift and an empty cemotionList.
        server.reply(DETAIL, "{\"resultCode\":\"1\",\"orderCode\":\"DD1\",\"orderTime\":\"2026-12-02\",\"verifyStatus\":\"3\","
                + "\"verifyStatusName\":\"已核销\",\"customerName\":\"张三\",\"customerMobile\":\"138\",\"customerAddress\":\"东街\","
                + "\"feastTime\":\"2026-12-20\",\"feastIntro\":\"十桌\",\"realPayMoney\":\"21\",\"donateAmount\":\"2\","
                + "\"productList\":[{\"productName\":\"白酒\",\"productPrice\":\"10.5\",\"productAmount\":\"2\",\"unitName\":\"瓶\"}],"
                + "\"productDonateList\":[{\"productName\":\"酒杯\",\"productAmount\":\"2\"}],\"cemotionList\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyFeastOrderDetailsActivity.class);
        intent.putExtra("order_id", "o1");
        FamilyFeastOrderDetailsActivity a = Robolectric.buildActivity(FamilyFeastOrderDetailsActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The fields are filled asynchronously, so the test waits until the order code appears.
        server.await(() -> "DD1".equals(Rows.text(root, R.id.tv_order_number)));
        assertEquals("o1", server.requests(DETAIL).get(0).form.get("orderId"));
        assertEquals("已核销", Rows.text(root, R.id.tv_order_state));
        // realPayMoney "21" is shown with two decimals as "¥21.00".
        assertEquals("¥21.00", Rows.text(root, R.id.tv_total_amount));
        // donateAmount "2" is shown with an "x" prefix.
        assertEquals("x2", Rows.text(root, R.id.tv_product_gift_num));
        // layout_gift stays hidden even though the donated list below is filled.
        assertEquals(View.GONE, a.findViewById(R.id.layout_gift).getVisibility());
        ListView lv = a.findViewById(R.id.listView);
        // The product is read at position 1, so position 0 of this list holds something other than
        // the first product.
        View row = Rows.row(lv, 1);
        assertEquals("白酒", Rows.text(row, R.id.product_name));
        // The amount and the unit name are joined after the "x", giving "x2瓶".
        assertEquals("x2瓶", Rows.text(row, R.id.product_amount));
        ListView gifts = a.findViewById(R.id.lv_product_gift);
        assertEquals("酒杯", Rows.text(gifts, 0, R.id.product_name));
    }
}
