/*
 * Checks the family-feast gift screens under Robolectric against a stubbed server. The choice
 * screen loads products from GIFTS, each add tap raises the gift's stored count in the local
 * database, and a search sends a second request with the keyword. The list screen shows gifts
 * already in the database, raises counts, deletes a gift at zero after a confirm dialog, then
 * shows its empty state. Each test seeds the reply or the database before building the activity,
 * because setup() runs the screen's first load straight away.
 */
package com.jalrevio.DYHRepair.ui.family_feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.DaoSession;
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.GiftChoiceActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.GiftListActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import android.view.inputmethod.EditorInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeastGiftTest {
    /**
     * A fresh rule per test; each test calls login before it builds any screen.
     */
    @Rule public ServerRule server = new ServerRule();
    private static final String GIFTS = "/inter/product/getProductListForFamilyBorrow";

    /**
     * Tests write and read the same database the activities use, since a gift inserted here
     * appears in the list screen.
     */
    private DaoSession db() {
        return DBUtil.getDaoSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void giftChoiceSearchesAndAddsGifts() {
        server.login();
        // The reply holds one product priced "5"; it must be set before setup() starts the first
        // load.
        server.reply(GIFTS, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"g1\",\"skuName\":\"水杯\",\"productPrice\":\"5\"}]}");
        GiftChoiceActivity a = Robolectric.buildActivity(GiftChoiceActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        // The wait needs an adapter count above one although the reply holds a single product.
        server.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        assertEquals("水杯", Rows.text(lv, 0, R.id.product_name));
        // A bare "5" from the server is shown with two decimals, so "5" becomes "￥5.00".
        assertEquals("￥5.00", Rows.text(lv, 0, R.id.price));
        View add = Rows.row(lv, 0).findViewById(R.id.iv_add_cart);
        add.performClick();
        add.performClick();
        // Two taps on the add icon store a count of "2" in the one stored row, kept as a string.
        assertEquals("2", db().getFeastOrderGiftDao().loadAll().get(0).getSkuNum());
        EditText search = a.findViewById(R.id.et_search);
        search.setText("杯");
        // The search action triggers a second GIFTS request carrying the typed keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the second request so its form fields can be checked.
        server.await(() -> server.requests(GIFTS).size() == 2 && lv.getAdapter() != null);
        assertEquals("杯", server.requests(GIFTS).get(1).form.get("skuName"));
        // The search request sends pageNumber "10".
        assertEquals("10", server.requests(GIFTS).get(1).form.get("pageNumber"));
    }

    @Test
    public void giftListStoresARaisedCount() {
        server.login();
        // One stored gift with count "1"; the null id lets the DAO assign the key.
        db().getFeastOrderGiftDao().insert(new FeastOrderGift(null, "g1", "水杯", "", "5.00", "", "1"));
        GiftListActivity a = Robolectric.buildActivity(GiftListActivity.class).setup().get();
        Rows.row((ListView) a.findViewById(R.id.listView), 0).findViewById(R.id.add_reduce_view).findViewById(R.id.add_image).performClick();
        // The DAO's identity scope is cleared so the check proves the raised count reached the
        // table, not just the in-memory entity.
        db().getFeastOrderGiftDao().detachAll();
        assertEquals("2", db().getFeastOrderGiftDao().loadAll().get(0).getSkuNum());
    }

    @Test
    public void giftListShowsStoredGiftsAndDeletesAtZero() {
        server.login();
        db().getFeastOrderGiftDao().insert(new FeastOrderGift(null, "g1", "水杯", "", "5.00", "", "1"));
        GiftListActivity a = Robolectric.buildActivity(GiftListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        View row = Rows.row(lv, 0);
        assertEquals("水杯", Rows.text(row, R.id.product_name));
        // The stored "5.00" shows as the old price, while price_tv shows "￥0.00".
        assertEquals("￥5.00", Rows.text(row, R.id.old_price_tv));
        assertEquals("￥0.00", Rows.text(row, R.id.price_tv));
        // Lowering a count of 1 opens a confirm dialog instead of removing the gift at once.
        row.findViewById(R.id.add_reduce_view).findViewById(R.id.reduce_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming removes the only row from the database.
        assertEquals(0, db().getFeastOrderGiftDao().loadAll().size());
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getNoDataLayout().getVisibility());
        assertEquals("暂无赠品", status.getNoDataBtn().getText().toString());
        // The menu action leads from the empty list back to the choice screen.
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals(GiftChoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
