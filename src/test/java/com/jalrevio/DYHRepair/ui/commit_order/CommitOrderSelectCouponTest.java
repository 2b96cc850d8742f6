/*
 * Tests the coupon picker, which loads the usable coupons for the comma-joined cart ids in its
 * extra and, when a row is tapped, posts the coupon as a SelectCouponEvent on the default EventBus
 * and finishes. This class subscribes to that event only around the tap, unregistering in finally
 * so it never stays registered.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event_new.SelectCouponEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderSelectCouponTest {
    private static final String PATH = "/app/coupon/usable";
    @Rule public ServerRule server = new ServerRule();
    /**
     * Set by onCoupon while registered; holds the event the tapped row posted.
     */
    private SelectCouponEvent got;

    @Subscribe
    public void onCoupon(SelectCouponEvent e) {
        got = e;
    }

    private SelectCouponActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCouponActivity.class);
        intent.putExtra("cartItemIds", "c1,c2");
        return Robolectric.buildActivity(SelectCouponActivity.class, intent).setup().get();
    }

    @Test
    public void listsUsableCouponsAndPicksOne() {
        server.reply(PATH, "{\"resultCode\":\"1\",\"coupons\":[{\"couponId\":\"q1\",\"couponName\":\"满100减30\","
                + "\"couponMoney\":\"30\",\"useCondition\":\"满100可用\",\"expireDate\":\"2027-01-01\"}]}");
        SelectCouponActivity a = open();
        ListView lv = a.findViewById(R.id.listView);
        server.await(() -> Rows.count(lv) == 1);
        assertEquals("c1,c2", server.requests(PATH).get(0).form.get("cartItemIds"));
        // couponMoney 30 is shown as ￥30.00, and the expiry date gets the 有效期至 prefix; the to-use
        // label is hidden on this picker.
        assertEquals("￥30.00", Rows.text(lv, 0, R.id.tv_coupon_money));
        assertEquals("满100减30", Rows.text(lv, 0, R.id.tv_coupon_name));
        assertEquals("有效期至2027-01-01", Rows.text(lv, 0, R.id.tv_coupon_date));
        assertEquals(View.GONE, Rows.row(lv, 0).findViewById(R.id.tv_to_use).getVisibility());
        EventBus.getDefault().register(this);
        try {
            Rows.row(lv, 0).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("q1", got.coupon.getCouponId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyRefusedAndUnreachable() {
        // An empty coupons array gives the no-data layout.
        server.reply(PATH, "{\"resultCode\":\"1\",\"coupons\":[]}");
        SelectCouponActivity a = open();
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        // A second screen is opened for the refusal, since the first has already settled its load;
        // the refusal's message becomes the toast.
        server.reply(PATH, "{\"resultCode\":\"0\",\"resultMsg\":\"请先登录\"}");
        SelectCouponActivity b = open();
        StatusSwitchLayout failed = b.findViewById(R.id.status_layout);
        server.await(() -> failed.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        server.down();
        // Retrying by tapping the failure layout while the server is down shows the net error and
        // keeps the failure layout visible.
        failed.getFailureLayout().performClick();
        server.await(() -> b.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, failed.getFailureLayout().getVisibility());
    }
}
