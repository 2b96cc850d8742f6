/*
 * Tests the screen that edits the amounts of already chosen gifts and returns the list as its
 * result. open builds it with one gift at a given amount and idles the main looper for 300 ms, so
 * delayed work posted there runs before views are read. The confirm button returns is_finish true
 * and back press returns false, each with the current list in the result intent.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.CemotionProduct;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderGiftListTest {
    private GiftListActivity open(String amount) {
        ArrayList<CemotionProduct> list = new ArrayList<>();
        CemotionProduct p = new CemotionProduct();
        p.setSkuId("k1");
        p.setSkuName("水杯");
        p.setSkuNewPrice("12.50");
        p.setSkuOldPrice("20.00");
        p.setSkuAmount(amount);
        list.add(p);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftListActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        GiftListActivity a = Robolectric.buildActivity(GiftListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return a;
    }

    /**
     * Reads the list the screen put in its result intent.
     */
    private static ArrayList<CemotionProduct> result(GiftListActivity a) {
        return shadowOf(a).getResultIntent().getParcelableArrayListExtra("list");
    }

    @Test
    public void changesAmountsAndConfirms() {
        GiftListActivity a = open("2");
        ListView lv = a.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_layout).getVisibility());
        assertEquals("水杯", Rows.text(lv, 0, R.id.product_name));
        assertEquals("2", Rows.text(lv, 0, R.id.num_text));
        // Add raises 2 to 3, and the confirmed result carries the new amount.
        Rows.row(lv, 0).findViewById(R.id.add_image).performClick();
        assertEquals("3", Rows.text(lv, 0, R.id.num_text));
        a.findViewById(R.id.confirm_tv).performClick();
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_finish", false));
        assertEquals("3", result(a).get(0).getSkuAmount());
    }

    @Test
    public void reducingToZeroAsksThenRemovesAndBackHandsBack() {
        GiftListActivity a = open("1");
        ListView lv = a.findViewById(R.id.listView);
        // Reducing from 1 does not remove the row at once: a dialog asks first, and its confirm
        // removes it.
        Rows.row(lv, 0).findViewById(R.id.reduce_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, Rows.count(lv));
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        // Removing the last row switches the status layout to its no-data view.
        assertEquals(View.VISIBLE, status.getNoDataLayout().getVisibility());
        a.onBackPressed();
        // The default true passed here means false can only come from the screen setting it.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("is_finish", true));
        assertEquals(0, result(a).size());
    }
}
