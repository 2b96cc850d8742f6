/*
 * Tests VisitTaskListMapActivity, started with the extras VisitPlanDetailActivity passes: a
 * parcelled store list, the plan's audit status and a plan id. No replies are stubbed and no login
 * runs; the cards checked come from the intent's store list. Each card shows a numbered name, a
 * visit-status label and a visit button, and whether that button works depends on the audit
 * status.
 */
package com.jalrevio.DYHRepair.ui.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.client.ClientDetailsActivity2;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VisitTaskListMapTest {
    @Rule public ServerRule server = new ServerRule();


    /**
     * Builds a store from the given id, name and visit status. Its address is the name plus 地址, so
     * cards can be matched against it, and both stores share one coordinate pair.
     */
    private static Store store(String id, String name, String status) {
        Store s = new Store();
        s.setStoreId(id);
        s.setStoreName(name);
        s.setStoreAddr(name + "地址");
        s.setVisitStatus(status);
        s.setLat("32.06");
        s.setLng("118.80");
        return s;
    }

    /** As VisitPlanDetailActivity opens it: the plan's stores, its audit status and id. */
    private VisitTaskListMapActivity open(String auditStatus) {
        // Store 11 has visit status "1" and store 12 has "2"; the cards must label these 拜访中 and
        // 拜访完成.
        ArrayList<Store> stores = new ArrayList<>();
        stores.add(store("11", "好运酒楼", "1"));
        stores.add(store("12", "如意饭店", "2"));
        VisitTaskListMapActivity a = server.start(VisitTaskListMapActivity.class, VisitScreens.intent(VisitTaskListMapActivity.class)
                .putParcelableArrayListExtra("storeList", stores).putExtra("auditStatus", auditStatus).putExtra("plan_id", "p1")).get();
        // Lets the RecyclerView lay out its cards before card() reads their view holders.
        server.idle();
        return a;
    }

    private View card(VisitTaskListMapActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // only cards that have been laid out can be read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test public void showsStoresAndStartsVisit() {
        VisitTaskListMapActivity a = open("1");
        // Store names are numbered from 1 as "1、", followed by the name.
        assertEquals("1、好运酒楼", Rows.text(card(a, 0), R.id.tv_store_name));
        assertEquals("拜访中", Rows.text(card(a, 0), R.id.tv_visit_status));
        assertEquals("拜访完成", Rows.text(card(a, 1), R.id.tv_visit_status));
        assertEquals("如意饭店地址", Rows.text(card(a, 1), R.id.tv_store_address));
        assertTrue(card(a, 0).findViewById(R.id.tv_visit_enable).isEnabled());
        // The visit button passes the card's store id and the plan_id extra from the intent on to
        // VisitTaskActivity.
        card(a, 0).findViewById(R.id.layout_visit).performClick();
        Intent visit = shadowOf(a).getNextStartedActivity();
        assertEquals(VisitTaskActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("11", visit.getStringExtra("store_id"));
        assertEquals("p1", visit.getStringExtra("plan_id"));
        // The detail area of card 1 opens ClientDetailsActivity2 with store id 12.
        card(a, 1).findViewById(R.id.layout_client_detail).performClick();
        Intent client = shadowOf(a).getNextStartedActivity();
        assertEquals(ClientDetailsActivity2.class.getName(), client.getComponent().getClassName());
        assertEquals("12", client.getStringExtra("store_id"));
    }

    /**
     * With audit status "0" the status label is hidden and the visit button is disabled.
     */
    @Test public void unapprovedPlanCannotBeVisited() {
        VisitTaskListMapActivity a = open("0");
        assertEquals(View.GONE, card(a, 0).findViewById(R.id.tv_visit_status).getVisibility());
        assertFalse(card(a, 0).findViewById(R.id.tv_visit_enable).isEnabled());
        card(a, 0).findViewById(R.id.layout_visit).performClick();
        // A null result means the click on the disabled visit area started nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
