/*
 * Opens the order-commit success screen with a CommitOrder passed as the order extra, and checks
 * the shown code and both ways off the screen. The details link is expected to start
 * MyOrderDetailsActivity with the order's id and code. The home link is expected to start
 * HomeActivity on the WorkbenchFragment module with FLAG_ACTIVITY_CLEAR_TOP set, and to finish the
 * screen.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.ui.main.HomeActivity;
import com.jalrevio.DYHRepair.ui.order.MyOrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderSuccessTest {

    @Test
    public void showsTheOrderAndLeadsOn() {
        CommitOrder order = new CommitOrder();
        order.setOrderId("o1");
        // The screen shows this code after a fixed label, and the details intent carries it on.
        order.setOrderCode("NO1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommitSuccessActivity.class).putExtra("order", order);
        OrderCommitSuccessActivity a = Robolectric.buildActivity(OrderCommitSuccessActivity.class, intent).setup().get();
        assertEquals("订单编号：NO1", ((TextView) a.findViewById(R.id.tv_order_code)).getText().toString());
        a.findViewById(R.id.tv_order_details).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // home intent.
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("o1", details.getStringExtra("order_id"));
        assertEquals("NO1", details.getStringExtra("order_code"));
        a.findViewById(R.id.tv_back_home).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("WorkbenchFragment", home.getStringExtra("module"));
        // The flag is tested with a bit mask, so other flags set on the same intent don't fail the
        // check.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }
}
