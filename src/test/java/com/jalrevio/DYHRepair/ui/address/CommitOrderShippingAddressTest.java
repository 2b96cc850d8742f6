/*
 * Robolectric tests cover the address list and the address chooser against per-test replies on one
 * list path. They check the row contents built from the reply and that the logged-in user's cookie
 * is sent. They also check that the chooser marks the address passed in, posts the tapped one
 * through EventBus and then finishes. Empty, refused and unreachable replies must each switch the
 * status layout.
 */
package com.jalrevio.DYHRepair.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event_new.AddressChangeEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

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
public class CommitOrderShippingAddressTest {
    private static final String PATH = "/app/address/my/list";
    /**
     * Two addresses: the first is complete and marked default, while the second carries only an
     * id, a name and a street line, and the tests still expect both rows.
     */
    private static final String LIST = "{\"resultCode\":\"1\",\"addresses\":["
            + "{\"addressId\":\"a1\",\"receiverName\":\"李四\",\"receiverPhone\":\"13800000000\",\"provinceName\":\"广东\","
            + "\"cityName\":\"广州\",\"areaName\":\"天河\",\"address\":\"五山路1号\",\"isDefault\":\"1\"},"
            + "{\"addressId\":\"a2\",\"receiverName\":\"王五\",\"address\":\"x\"}]}";
    @Rule public ServerRule server = new ServerRule();
    private AddressChangeEvent got;

    @Subscribe
    public void onAddress(AddressChangeEvent e) {
        got = e;
    }

    @Test
    public void myAddressesAreListed() {
        // Saves a user with the cookie token=test, which the list request below must carry.
        server.login();
        server.reply(PATH, LIST);
        ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        server.await(() -> Rows.count(lv) == 2);
        assertEquals("token=test", server.requests(PATH).get(0).cookie);
        assertEquals("李四", Rows.text(lv, 0, R.id.tv_recipient));
        // Province, city, area and street line are joined with no separator.
        assertEquals("广东广州天河五山路1号", Rows.text(lv, 0, R.id.tv_address));
        assertEquals(View.VISIBLE, Rows.row(lv, 0).findViewById(R.id.tv_is_default).getVisibility());
        // The chosen marker stays hidden on the plain list screen.
        assertEquals(View.GONE, Rows.row(lv, 0).findViewById(R.id.tv_chosen).getVisibility());
    }

    @Test
    public void selectingAnAddressPostsIt() {
        server.reply(PATH, LIST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectShippingAddressActivity.class);
        // The id of the current address; the chooser must mark the row holding a2, which is the
        // second one.
        intent.putExtra("address_id", "a2");
        SelectShippingAddressActivity a = Robolectric.buildActivity(SelectShippingAddressActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        server.await(() -> Rows.count(lv) == 2);
        assertEquals(View.VISIBLE, Rows.row(lv, 1).findViewById(R.id.tv_chosen).getVisibility());
        // Registered only around the tap, so got can only come from this selection.
        EventBus.getDefault().register(this);
        try {
            Rows.row(lv, 0).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("a1", got.address.getAddressId());
        // Posting the tapped address also finishes the chooser.
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyRefusedAndUnreachable() {
        server.reply(PATH, "{\"resultCode\":\"1\",\"addresses\":[]}");
        ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        // An empty addresses array shows the no-data layout rather than the failure layout.
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        server.reply(PATH, "{\"resultCode\":\"0\",\"resultMsg\":\"请先登录\"}");
        // A second screen makes a fresh request, and that request gets the refusal reply.
        ShippingAddressActivity b = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
        View failure = ((StatusSwitchLayout) b.findViewById(R.id.status_layout)).getFailureLayout();
        server.await(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        server.down();
        // With the server down, the retry fails and toasts net_error.
        failure.performClick();
        server.await(() -> b.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
