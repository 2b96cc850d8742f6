/*
 * Robolectric tests for the product list edited for a store and for the picker that adds products
 * to it, with the picker's catalogue served by the ServerRule stub. Both screens get the current
 * selection as a parcelable "list" extra. Both hand the edited list back through setResult under
 * the same key. The tests pass a list with one product in, then check rows, checkboxes, the commit
 * label and the result intent.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.ProductMessage;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientProductTest {
    static final String PATH = "/inter/product/getProductList4StoreBind";
    @Rule public ServerRule server = new ServerRule();


    /**
     * Builds an intent that carries one ProductMessage, skuId k1, as the "list" extra that both
     * screens read as their starting selection.
     */
    private Intent withList(Class<?> c) {
        ProductMessage p = new ProductMessage();
        p.setSkuId("k1");
        p.setSkuName("雪花啤酒");
        ArrayList<ProductMessage> list = new ArrayList<>();
        list.add(p);
        return new Intent(RuntimeEnvironment.getApplication(), c).putParcelableArrayListExtra("list", list);
    }

    private List<View> rows(Activity a) {
        return Rows.rows((ListView) a.findViewById(R.id.listView));
    }

    @Test public void productMessageAddsAndDeletes() {
        ProductMessageActivity a = server.start(ProductMessageActivity.class, withList(ProductMessageActivity.class)).get();
        assertEquals("雪花啤酒", Rows.text(rows(a).get(0), R.id.product_name));
        ListView list = a.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // The add-product control sits at the adapter's last position, so that view is built
        // directly with getView instead of through Rows.rows.
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.layout_add_product).performClick();
        // The picker is started for a result and gets the current one-item list.
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddProductActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getParcelableArrayListExtra("list").size());

        rows(a).get(0).findViewById(R.id.delete_product).performClick();
        // Deleting asks for confirmation first, and the row goes away only after tv_confirm in the
        // latest dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, rows(a).size());
        // Going back returns RESULT_OK with the list as it now stands, empty after the delete.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, shadowOf(a).getResultIntent().getParcelableArrayListExtra("list").size());
    }

    @Test public void addProductReturnsSelection() {
        server.login();
        // Two products come back: k1, which is already in the passed list, and k2 priced "6.5".
        server.reply(PATH, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"k1\",\"skuName\":\"雪花啤酒\",\"productPrice\":\"5\"},"
                + "{\"skuId\":\"k2\",\"skuName\":\"青岛啤酒\",\"productPrice\":\"6.5\"}]}");
        AddProductActivity a = server.start(AddProductActivity.class, withList(AddProductActivity.class)).get();
        server.await(() -> rows(a).size() == 2);
        assertEquals("10", server.requests(PATH).get(0).form.get("pageNumber"));
        // The price "6.5" is shown with the currency sign and two decimals, as ¥6.50.
        assertEquals("¥6.50", Rows.text(rows(a).get(1), R.id.tv_product_price));
        // Row 0 is k1 and starts checked because it was in the incoming list.
        assertTrue(((CheckBox) rows(a).get(0).findViewById(R.id.check_box)).isChecked());
        TextView commit = a.findViewById(R.id.tv_commit);
        // The commit label counts the checked products: 1 at first, and 2 after the k2 row is
        // clicked.
        assertEquals("确定(1)", commit.getText().toString());
        rows(a).get(1).performClick();
        assertEquals("确定(2)", commit.getText().toString());
        commit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Committing returns both checked products and finishes the picker.
        assertEquals(2, shadowOf(a).getResultIntent().getParcelableArrayListExtra("list").size());
        assertTrue(a.isFinishing());
    }
}
