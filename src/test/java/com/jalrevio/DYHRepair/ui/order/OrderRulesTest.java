package com.jalrevio.DYHRepair.ui.order;

import static com.jalrevio.DYHRepair.ui.order.OrderViews.intent;
import static com.jalrevio.DYHRepair.ui.order.OrderViews.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the order screens do with a refused request, a network error, an empty list and empty input. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    static final String QUERY = "/inter/order/getOrderQuery";

    @Rule
    public ServerRule server = new ServerRule();

    static boolean showing(View screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void discountWithoutAmountIsNotSent() {
        Fragment f = ApplyDiscountFragment.newInstance("41", "");
        OrderDetailsTest.host(f);
        f.getView().findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入折扣金额", ShadowToast.getTextOfLatestToast());
        server.idle();
        assertTrue(server.requests("/inter/discount/confirmDiscount").isEmpty());
    }

    @Test
    public void customerServiceWithoutPhoneSaysSo() {
        server.reply("/app/order/detail/washing", "{\"resultCode\":\"1\"}");
        OrderDetailsActivity2 a = Robolectric.buildActivity(OrderDetailsActivity2.class,
                intent(OrderDetailsActivity2.class).putExtra("order_id", "7")).setup().get();
        server.await(() -> showing(a.findViewById(R.id.status_layout), R.id.layout_content));
        a.findViewById(R.id.tv_contact_customer_service).performClick();
        assertEquals("客服电话为空", ShadowToast.getTextOfLatestToast());
    }
}
