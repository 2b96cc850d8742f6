/*
 * Tests the gift picking screen, which searches products for the store in the extras, lets amounts
 * be raised per row, and hands the choice to the gift list screen and back to its own caller. The
 * page_type extra picks the endpoint and reply fields: null uses the give list with skuNewPrice
 * and skuOldPrice, while 1 uses the car borrow list with productPrice and oldPrice. A search is
 * fired as the keyboard search action on the search field.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.CemotionProduct;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderGiftChoiceTest {
    private static final String GIVE = "/inter/product/getGiveProductList";
    private static final String CAR = "/inter/product/getProductListForCarBorrow";
    @Rule public ServerRule server = new ServerRule();

    /**
     * position 2 is not used by the screen itself and must come back unchanged in its result; the
     * list extra starts empty.
     */
    private GiftChoiceActivity open(String pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftChoiceActivity.class);
        intent.putExtra("position", 2);
        intent.putExtra("storeId", "s1");
        intent.putExtra("page_type", pageType);
        intent.putParcelableArrayListExtra("list", new ArrayList<CemotionProduct>());
        return Robolectric.buildActivity(GiftChoiceActivity.class, intent).setup().get();
    }

    /**
     * Sets the word and fires the search action, which is what sends the request; returns the list
     * so callers can wait on its rows.
     */
    private ListView search(GiftChoiceActivity a, String word) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a.findViewById(R.id.listView);
    }

    @Test
    public void searchesAddsGiftsAndHandsThemBack() {
        server.reply(GIVE, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"k1\",\"skuName\":\"水杯\","
                + "\"skuNewPrice\":\"12.50\",\"skuOldPrice\":\"20.00\"}]}");
        GiftChoiceActivity a = open(null);
        ListView lv = search(a, " 杯 ");
        // The list count is one more than the product rows, so two rows mean one product.
        server.await(() -> Rows.count(lv) == 1 + 1);
        // The word is sent trimmed, and the first page is offset 1.
        assertEquals("杯", server.requests(GIVE).get(0).form.get("skuName"));
        assertEquals("s1", server.requests(GIVE).get(0).form.get("storeId"));
        assertEquals("1", server.requests(GIVE).get(0).form.get("pageOffset"));
        assertEquals("水杯", Rows.text(lv, 0, R.id.product_name));
        assertEquals("￥12.50", Rows.text(lv, 0, R.id.price_tv));
        assertEquals("￥20.00", Rows.text(lv, 0, R.id.old_price_tv));
        View row = Rows.row(lv, 0);
        // Two clicks on the add view give the gift amount 2, with a success toast and the total
        // amount shown as 2.
        row.findViewById(R.id.add_reduce_view).performClick();
        row.findViewById(R.id.add_reduce_view).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) a.findViewById(R.id.product_amount)).getText().toString());

        a.findViewById(R.id.layout_skip_gift_list).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GiftListActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<CemotionProduct> chosen = started.getParcelableArrayListExtra("list");
        assertEquals("2", chosen.get(0).getSkuAmount());
        // The gift list returning RESULT_OK with is_finish true makes this screen finish too,
        // passing position and the list on to its caller.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("list", chosen).putExtra("is_finish", true));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("position", -1));
        assertEquals(1, shadowOf(a).getResultIntent().getParcelableArrayListExtra("list").size());
    }

    @Test
    public void carSalesUsesItsOwnListAndParser() {
        server.reply(CAR, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"k2\",\"skuName\":\"毛巾\","
                + "\"productPrice\":\"5.00\",\"oldPrice\":\"8.00\"}]}");
        // An empty word still sends a search on this page type.
        ListView lv = search(open("1"), "");
        server.await(() -> Rows.count(lv) == 2);
        assertEquals("￥5.00", Rows.text(lv, 0, R.id.price_tv));
        assertEquals("￥8.00", Rows.text(lv, 0, R.id.old_price_tv));
    }

    @Test
    public void emptyRefusedAndUnreachable() {
        // An empty products array gives the no-data layout, a refusal the failure layout plus its
        // message, and a retry by tapping the failure layout after down ends in the net error
        // toast.
        server.reply(GIVE, "{\"resultCode\":\"1\",\"products\":[]}");
        GiftChoiceActivity a = open(null);
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        search(a, "x");
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        server.reply(GIVE, "{\"resultCode\":\"0\",\"resultMsg\":\"门店不存在\"}");
        search(a, "x");
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("门店不存在", ShadowToast.getTextOfLatestToast());
        server.down();
        status.getFailureLayout().performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
