/*
 * Checks the error paths shared by several feast and car-sales screens. An empty order list shows
 * the no-data layout; a reply with resultCode "0" shows the failure layout and toasts the server's
 * resultMsg, and tapping that layout requests again. A network error on the details screen shows
 * the failure layout with the net_error text. A refused order commit leaves the create-order
 * screen open, and a borrow date in the past is refused with a toast while the date label keeps
 * its placeholder.
 */
package com.jalrevio.DYHRepair.ui.family_feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.car_sales.BorrowGoodsApplyActivity;
import com.jalrevio.DYHRepair.ui.car_sales.CarSalesOrderListActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.GiftChoiceActivity;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order.CreateOrderActivity;
import com.jalrevio.DYHRepair.ui.family_feast.family_feast_order.FamilyFeastOrderDetailsActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FeastRulesTest {
    @Rule public ServerRule server = new ServerRule();
    /**
     * A refusal reply reused by two tests; its resultMsg is what the screens toast.
     */
    private static final String REFUSED = "{\"resultCode\":\"0\",\"resultMsg\":\"无权限\"}";

    /**
     * Every screen here keeps its loading, empty and failure states in one StatusSwitchLayout
     * under status_layout.
     */
    private static StatusSwitchLayout status(android.app.Activity a) {
        return a.findViewById(R.id.status_layout);
    }

    @Test
    public void emptyListShowsNoDataAndRefusedListShowsFailureThenRetries() {
        server.login();
        // An empty orders array is a success with no rows, which shows the no-data layout rather
        // than the failure one.
        server.reply("/inter/carOrder/getCarOrderList", "{\"resultCode\":\"1\",\"orders\":[]}");
        CarSalesOrderListActivity orders = Robolectric.buildActivity(CarSalesOrderListActivity.class).setup().get();
        server.await(() -> status(orders).getNoDataLayout().getVisibility() == View.VISIBLE);

        String gifts = "/inter/product/getProductListForFamilyBorrow";
        server.reply(gifts, REFUSED);
        GiftChoiceActivity a = Robolectric.buildActivity(GiftChoiceActivity.class).setup().get();
        server.await(() -> status(a).getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
        // The reply is swapped before the retry tap, so the second request succeeds.
        server.reply(gifts, "{\"resultCode\":\"1\",\"products\":[{\"skuId\":\"g1\",\"skuName\":\"水杯\",\"productPrice\":\"5\"}]}");
        status(a).getFailureLayout().performClick();
        // The swipe view becoming visible shows the content replaced the failure layout.
        server.await(() -> a.findViewById(R.id.swipe).getVisibility() == View.VISIBLE);
        // Exactly two requests: the refused first load and the retry.
        assertEquals(2, server.requests(gifts).size());
    }

    @Test
    public void networkErrorOnDetailsShowsFailure() {
        server.login();
        // The server is taken down before setup(), so the first details request fails.
        server.down();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyFeastOrderDetailsActivity.class);
        intent.putExtra("order_id", "o1");
        FamilyFeastOrderDetailsActivity a = Robolectric.buildActivity(FamilyFeastOrderDetailsActivity.class, intent).setup().get();
        server.await(() -> status(a).getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrderCommitStaysOnScreen() {
        server.login();
        // Borrow-bill details with one product and no gift list, followed by a refused commit.
        server.reply("/inter/borrowBillInter/getFamilyBorrowBillDetails", "{\"resultCode\":\"1\",\"billCode\":\"JH001\","
                + "\"productList\":[{\"skuId\":\"s1\",\"productName\":\"白酒\",\"productPrice\":\"10\",\"productAmount\":\"1\"}]}");
        server.reply("/inter/dealerOrde/commitFeastOrder", REFUSED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class);
        intent.putExtra("order_id", "b1");
        CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        // Waits until the loaded bill fills the content layout.
        server.await(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        // With no gifts in the reply, the gift section is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_gift).getVisibility());
        a.findViewById(R.id.layout_confirm_order).performClick();
        server.await(() -> "无权限".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen neither finishes nor starts another activity.
        assertFalse(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pastBorrowDateIsRefused() {
        server.login();
        BorrowGoodsApplyActivity a = Robolectric.buildActivity(BorrowGoodsApplyActivity.class).setup().get();
        a.findViewById(R.id.tv_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar past = Calendar.getInstance();
        // Two days before today, so the pick is always in the past.
        past.add(Calendar.DATE, -2);
        picker.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the button click before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.select_date_error_tip), ShadowToast.getTextOfLatestToast());
        // The refused date is not written into the label, which still shows its placeholder.
        assertEquals("请选择借货日期", ((android.widget.TextView) a.findViewById(R.id.tv_select_date)).getText().toString());
    }
}
