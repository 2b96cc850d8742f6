/*
 * Loads the customer store detail screen from a stubbed reply and checks the header, the visit
 * rows, and the two screens it opens. The list header is built directly from adapter position 0.
 * Rows.rows yields the event rows: a date row followed by its event row. The header taps carry the
 * store_id extra and the store name on to the edit and balance screens.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.balance.BalanceActivity;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientDetailsTest {
    static final String PATH = "/inter/salesman/adpCustomerStoreInfo";
    @Rule public ServerRule server = new ServerRule();


    @Test public void showsStoreVisitsAndOpensItsScreens() {
        server.login();
        // The reply has a balance of 12.5, one store image, and one date holding one event and one
        // comment.
        server.reply(PATH, "{\"resultCode\":\"1\",\"storeName\":\"好运酒楼\",\"bossName\":\"王老板\",\"bossMobile\":\"13800000000\","
                + "\"accountBlance\":\"12.5\",\"storeImageList\":[\"a.jpg\"],\"storeDateEvents\":[{\"eventDate\":\"2026-12-01\","
                + "\"eventArray\":[{\"eventTitle\":\"拜访\",\"eventTime\":\"10:00\",\"eventImageList\":[\"b.jpg\"]}],"
                + "\"commentArray\":[{\"commentUserName\":\"张经理\",\"commentContent\":\"很好\"}]}]}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ClientDetailsActivity2.class).putExtra("store_id", "s1");
        ClientDetailsActivity2 a = server.start(ClientDetailsActivity2.class, in).get();
        ListView list = a.findViewById(R.id.listView);
        // Two rows are expected for one date with one event: the date row at index 0 and the event
        // row at index 1.
        server.await(() -> Rows.rows(list).size() == 2);
        assertEquals("s1", server.requests(PATH).get(0).form.get("storeId"));
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("好运酒楼", Rows.text(header, R.id.tv_client_name));
        // A balance of 12.5 is shown with two decimals as ¥12.50.
        assertEquals("¥12.50", Rows.text(header, R.id.tv_account_balance));
        List<View> rows = Rows.rows(list);
        assertEquals("2026-12-01", Rows.text(rows.get(0), R.id.tv_visit_time));
        assertEquals("拜访", Rows.text(rows.get(1), R.id.tv_visit_plan_title));
        // The event's commentArray being non-empty is what shows the comment layout on its row.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.layout_comment).getVisibility());

        // The message area opens the edit screen for the same store_id. The balance area passes
        // the loaded store name.
        a.findViewById(R.id.layout_client_message).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditClientActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("s1", edit.getStringExtra("store_id"));
        a.findViewById(R.id.layout_balance).performClick();
        Intent balance = shadowOf(a).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals("好运酒楼", balance.getStringExtra("store_name"));
    }
}
