/*
 * Checks the two read-only list screens the confirmation page opens, one for bought products and
 * one for given products, plus the reservation order screen's title. Each list screen takes a list
 * extra and a total count string, shows one row per item with the price prefixed by ￥ and the
 * amount by X, and puts the count into the toolbar menu text as 共N件.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.ConfirmOrder;
import com.jalrevio.DYHRepair.model.ConfirmOrderGiveProduct;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderProductListsTest {
    @Test
    public void productListShowsProductsAndTotal() {
        ArrayList<ConfirmOrder.Product> list = new ArrayList<>();
        ConfirmOrder.Product p = new ConfirmOrder.Product();
        p.setProductName("滤芯");
        p.setProductPrice("12.50");
        p.setBuyNum("3");
        list.add(p);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderProductListActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        intent.putExtra("sumProductNum", "3");
        ConfirmOrderProductListActivity a = Robolectric.buildActivity(ConfirmOrderProductListActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        assertEquals(1, Rows.count(lv));
        assertEquals("滤芯", Rows.text(lv, 0, R.id.product_name));
        // Price 12.50 becomes ￥12.50 and buyNum 3 becomes X3, while the menu reads 共3件 with
        // sumProductNum 3.
        assertEquals("￥12.50", Rows.text(lv, 0, R.id.product_money));
        assertEquals("X3", Rows.text(lv, 0, R.id.product_amount));
        assertEquals("共3件", ((TextView) a.findViewById(R.id.tv_menu)).getText().toString());
    }

    @Test
    public void giveProductListShowsRowsAndTotal() {
        ArrayList<ConfirmOrderGiveProduct> list = new ArrayList<>();
        ConfirmOrderGiveProduct g = new ConfirmOrderGiveProduct();
        g.setSkuName("水杯");
        g.setSkuPrice("8.00");
        g.setGiveNum("2");
        list.add(g);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderGiveProductListActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        // The give list reads its count from its own extra name, sumGiveProductAmount.
        intent.putExtra("sumGiveProductAmount", "2");
        ConfirmOrderGiveProductListActivity a = Robolectric.buildActivity(ConfirmOrderGiveProductListActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        assertEquals(1, Rows.count(lv));
        assertEquals("水杯", Rows.text(lv, 0, R.id.product_name));
        assertEquals("￥8.00", Rows.text(lv, 0, R.id.product_money));
        assertEquals("X2", Rows.text(lv, 0, R.id.product_amount));
        assertEquals("共2件", ((TextView) a.findViewById(R.id.tv_menu)).getText().toString());
    }

    @Test
    public void listsWithoutExtrasAreEmpty() {
        // Built without any intent extras, both list screens must come up with zero rows.
        ConfirmOrderProductListActivity a = Robolectric.buildActivity(ConfirmOrderProductListActivity.class).setup().get();
        assertEquals(0, Rows.count((ListView) a.findViewById(R.id.listView)));
        ConfirmOrderGiveProductListActivity b = Robolectric.buildActivity(ConfirmOrderGiveProductListActivity.class).setup().get();
        assertEquals(0, Rows.count((ListView) b.findViewById(R.id.listView)));
    }

    @Test
    public void reservationOrderOpensWithItsTitle() {
        ReservationOrderActivity a = Robolectric.buildActivity(ReservationOrderActivity.class).setup().get();
        // The title is set by the screen itself, as no extras are passed.
        assertEquals("选择预约订单", ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
