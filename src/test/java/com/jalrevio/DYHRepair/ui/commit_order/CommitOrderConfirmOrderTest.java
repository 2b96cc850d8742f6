/*
 * Exercises the order confirmation screen: it settles the cart item ids from the intent with the
 * settlement endpoint, fills recipient, totals and pay model from the reply, reacts to coupon,
 * invoice and address events posted on the default EventBus, and on commit sends the order form
 * and moves on. The shared SETTLED reply has realPayMoney 100 and bookingMoneyScale 0.3, the
 * numbers the total, coupon and pay screen assertions are derived from. The class subscribes only
 * around the commit click to capture the success event, unregistering in finally so a failing wait
 * cannot leave it registered.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.CommitOrderSuccessEvent;
import com.jalrevio.DYHRepair.event_new.AddressChangeEvent;
import com.jalrevio.DYHRepair.event_new.SelectCouponEvent;
import com.jalrevio.DYHRepair.event_new.SelectInvoiceInfoEvent;
import com.jalrevio.DYHRepair.info.Address;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.info.Coupon;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.address.SelectShippingAddressActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderConfirmOrderTest {
    private static final String SETTLE = "/app/shoppingcart/settlement";
    private static final String COMMIT = "/app/order/commit";
    /**
     * One product bought twice, address a1, and two pay models; the screen shows the first, 02,
     * until another is chosen.
     */
    private static final String SETTLED = "{\"resultCode\":\"1\",\"productMoney\":\"110\",\"couponMoney\":\"0\","
            + "\"discountMoney\":\"10\",\"deliveryFeeMoney\":\"0\",\"realPayMoney\":\"100\",\"bookingMoneyScale\":\"0.3\","
            + "\"address\":{\"addressId\":\"a1\",\"receiverName\":\"李四\",\"receiverPhoner\":\"13800000000\",\"address\":\"五山路1号\",\"isDefault\":\"1\"},"
            + "\"products\":[{\"productName\":\"滤芯\",\"productPrice\":\"55.00\",\"buyNum\":\"2\"}],"
            + "\"payModels\":[{\"typeId\":\"02\",\"typeName\":\"支付全款\"},{\"typeId\":\"03\",\"typeName\":\"货到付款\"}]}";
    @Rule public ServerRule server = new ServerRule();
    /**
     * Set by onCommitted while this test is registered; holds the product count the screen reports
     * after a commit.
     */
    private CommitOrderSuccessEvent committed;

    @Subscribe
    public void onCommitted(CommitOrderSuccessEvent e) {
        committed = e;
    }

    private static String text(ConfirmOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ConfirmOrderActivity open() {
        server.login();
        server.reply(SETTLE, SETTLED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        intent.putStringArrayListExtra("cartItemIds", new ArrayList<>(Arrays.asList("c1", "c2")));
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The recipient text appearing is taken as the sign the settlement reply has been applied.
        server.await(() -> text(a, R.id.tv_recipient).length() > 0);
        return a;
    }

    @Test
    public void settlesAppliesChoicesAndCommitsToThePayScreen() {
        ConfirmOrderActivity a = open();
        // The two cart ids from the extra list are joined with a comma into one form field.
        assertEquals("c1,c2", server.requests(SETTLE).get(0).form.get("cartItemIds"));
        assertEquals("13800000000", text(a, R.id.tv_phone_number));
        assertEquals("￥100.00", text(a, R.id.tv_total));
        // buyNum 2 on the one product gives 共2件.
        assertEquals("共2件", text(a, R.id.tv_product_num));
        assertEquals("支付全款", text(a, R.id.tv_pay_type));
        Coupon coupon = new Coupon();
        coupon.setCouponId("q1");
        coupon.setCouponName("满100减30");
        coupon.setCouponMoney("30");
        SelectCouponEvent ce = new SelectCouponEvent();
        ce.coupon = coupon;
        // A 30 coupon off realPayMoney 100 gives ￥70.00, and invoice type 02 is shown as 普通发票.
        EventBus.getDefault().post(ce);
        EventBus.getDefault().post(new SelectInvoiceInfoEvent("02", "i9"));
        assertEquals("￥70.00", text(a, R.id.tv_total));
        assertEquals("普通发票", text(a, R.id.tv_invoice_type));
        ((EditText) a.findViewById(R.id.et_order_remark)).setText("尽快 ");

        // The orderId from this reply is passed on inside the CommitOrder extra the pay screen
        // receives.
        server.reply(COMMIT, "{\"resultCode\":\"1\",\"orderId\":\"o1\",\"orderCode\":\"NO1\"}");
        EventBus.getDefault().register(this);
        try {
            a.findViewById(R.id.tv_commit_order).performClick();
            server.await(a::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The remark 尽快 with its trailing space arrives trimmed; relaOrderId is an empty slot, so
        // the form sent an empty string, since an absent key would append null.
        assertEquals("c1,c2|a1|02||02|i9|q1|尽快|", fields(server.requests(COMMIT).get(0).form, "cartItemIds", "addressId", "payModel",
                "relaOrderId", "invoiceType", "invoiceId", "couponId", "intro"));
        // The success event counts the two units bought, not the one product line.
        assertEquals(2, committed.commitProductCount);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectMoneyActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the discounted total 70.0, the settlement's scale and page type 1.
        assertEquals("70.0", pay.getStringExtra("total"));
        assertEquals("0.3", pay.getStringExtra("scale"));
        assertEquals("1", pay.getStringExtra("type"));
        assertEquals("o1", ((CommitOrder) pay.getParcelableExtra("order")).getOrderId());
    }

    @Test
    public void opensItsPickersAndCashOnDeliveryGoesToSuccess() {
        ConfirmOrderActivity a = open();
        a.findViewById(R.id.layout_select_address).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectShippingAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The address picker is given the current address id a1 from the settlement.
        assertEquals("a1", pick.getStringExtra("address_id"));
        a.findViewById(R.id.layout_coupon).performClick();
        // The coupon picker gets the cart ids as one comma-joined string.
        assertEquals("c1,c2", shadowOf(a).getNextStartedActivity().getStringExtra("cartItemIds"));
        a.findViewById(R.id.tv_product_num).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        // The product list intent is fed to a real ConfirmOrderProductListActivity to show the
        // settled product reaches it.
        ConfirmOrderProductListActivity l = Robolectric.buildActivity(ConfirmOrderProductListActivity.class, list).setup().get();
        assertEquals("滤芯", Rows.text((ListView) l.findViewById(R.id.listView), 0, R.id.product_name));

        Address address = new Address();
        address.setAddressId("a2");
        address.setProvinceName("广东");
        address.setCityName("广州");
        address.setAreaName("天河");
        address.setAddress("x路");
        AddressChangeEvent ae = new AddressChangeEvent();
        ae.address = address;
        // An address change event replaces the shown address: province, city, area and street are
        // joined without separators, and the default tag hides because this address's default flag
        // is never set.
        EventBus.getDefault().post(ae);
        assertEquals("广东广州天河x路", text(a, R.id.tv_address));
        assertEquals(View.GONE, a.findViewById(R.id.tv_is_default).getVisibility());

        a.findViewById(R.id.layout_pay_type).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.list_view)).setItemChecked(1, true);
        // Checking row 1 and confirming picks 03, cash on delivery; committing then goes straight
        // to the success page instead of the pay screen.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("货到付款", text(a, R.id.tv_pay_type));
        server.reply(COMMIT, "{\"resultCode\":\"1\",\"orderId\":\"o2\",\"orderCode\":\"NO2\"}");
        a.findViewById(R.id.tv_commit_order).performClick();
        server.await(a::isFinishing);
        // The commit form uses the address from the event, a2, not the settled a1.
        assertEquals("a2", server.requests(COMMIT).get(0).form.get("addressId"));
        assertEquals("03", server.requests(COMMIT).get(0).form.get("payModel"));
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderCommitSuccessActivity.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void refusedAndUnreachableRequests() {
        server.login();
        // A refused settlement shows the failure layout with the server's message; tapping that
        // layout retries against the good reply stubbed next.
        server.reply(SETTLE, "{\"resultCode\":\"0\",\"resultMsg\":\"购物车已变\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        intent.putStringArrayListExtra("cartItemIds", new ArrayList<>(Arrays.asList("c1")));
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("购物车已变", ShadowToast.getTextOfLatestToast());
        server.reply(SETTLE, SETTLED);
        status.getFailureLayout().performClick();
        server.await(() -> a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);

        // A refused commit shows its resultMsg; after down the same click shows the net error and
        // the screen stays open.
        server.reply(COMMIT, "{\"resultCode\":\"0\",\"resultMsg\":\"库存不足\"}");
        a.findViewById(R.id.tv_commit_order).performClick();
        server.await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        server.down();
        a.findViewById(R.id.tv_commit_order).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aCouponWorthNothingTakesBackTheEarlierDiscount() {
        // Applying a 30 coupon and then a 0 one must leave the total at ￥100.00: the later coupon
        // replaces the earlier discount rather than adding to it.
        ConfirmOrderActivity a = open();
        String[][] coupons = {{"q1", "30"}, {"q0", "0"}};
        for (String[] c : coupons) {
            Coupon coupon = new Coupon();
            coupon.setCouponId(c[0]);
            coupon.setCouponName(c[0]);
            coupon.setCouponMoney(c[1]);
            SelectCouponEvent ce = new SelectCouponEvent();
            ce.coupon = coupon;
            EventBus.getDefault().post(ce);
        }
        assertEquals("￥100.00", text(a, R.id.tv_total));
    }

    /** The form fields, each followed by "|". */
    private static String fields(java.util.Map<String, String> form, String... keys) {
        // Looks up each key in order; a missing key appends the text null, so the expected string
        // can tell a missing field from an empty one.
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(form.get(k)).append('|');
        }
        return sb.toString();
    }
}
