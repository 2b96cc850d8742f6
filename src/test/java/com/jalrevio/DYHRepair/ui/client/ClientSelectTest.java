/*
 * Robolectric tests for two client pickers reached from visit flows: a filterable list and a
 * search screen. Both read adpCustomerStoreList, stubbed in setUp with the one-store list from
 * ClientListTest. Both open VisitTaskActivity with the store id when a row is clicked. The tests
 * check the filter and search fields in the recorded requests.
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.visit.VisitTaskActivity;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientSelectTest {
    static final String LIST = "/inter/salesman/adpCustomerStoreList";
    @Rule public ServerRule server = new ServerRule();

    /**
     * Every test gets the shared one-store reply for the list path, so opensVisitTask always finds
     * store s1 in row 0.
     */
    @Before public void setUp() {
        server.login();
        server.reply(LIST, ClientListTest.STORES);
    }


    private List<View> rows(Activity a) {
        return Rows.rows((ListView) a.findViewById(R.id.listView));
    }

    /** Callers (ClientVisitActivity, PlanManagementActivity, VisitRecordActivity) open it to visit a store. */
    private Intent visit(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("page_type", "1");
    }

    /**
     * Clicks layout_item in the first row and checks that the next started activity is the visit
     * task for store s1.
     */
    private void opensVisitTask(Activity a) {
        rows(a).get(0).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VisitTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("store_id"));
    }

    @Test public void selectClientFiltersAndVisits() {
        // The filter reply has one client type, t1, and an empty clientLevelArray.
        server.reply("/inter/salesman/adpCustomerFilterCondition", "{\"resultCode\":\"1\",\"clientTypeArray\":"
                + "[{\"filterId\":\"t1\",\"filterName\":\"餐饮\"}],\"clientLevelArray\":[]}");
        SelectClientActivity a = server.start(SelectClientActivity.class, visit(SelectClientActivity.class)).get();
        server.await(() -> rows(a).size() == 1);
        // With no client levels in the reply, the grade selector is expected to end up GONE, so
        // the test waits for that rather than reading it at once.
        server.await(() -> a.findViewById(R.id.layout_select_client_grade).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.layout_add_contact).getVisibility());
        // The first list request sends isCredit "0" before any filter is touched.
        assertEquals("0", server.requests(LIST).get(0).form.get("isCredit"));
        a.findViewById(R.id.layout_select_client_type).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing a type means clicking the first row of the list_view in the latest popup
        // window.
        Rows.rows((ListView) pop.getContentView().findViewById(R.id.list_view)).get(0).performClick();
        a.findViewById(R.id.layout_select_credit).performClick();
        // Three list requests are expected: the first load, one after the type is picked, and one
        // after the credit toggle.
        server.await(() -> server.requests(LIST).size() == 3);
        // The third request carries both the type t1 and isCredit "1", so each filter change keeps
        // the filters chosen before it.
        assertEquals("t1", server.requests(LIST).get(2).form.get("clientType"));
        assertEquals("1", server.requests(LIST).get(2).form.get("isCredit"));
        server.await(() -> rows(a).size() == 1);
        opensVisitTask(a);
    }

    @Test public void searchClientSendsKey() {
        SearchClientActivity a = server.start(SearchClientActivity.class, visit(SearchClientActivity.class)).get();
        EditText search = a.findViewById(R.id.et_search);
        search.setText("好运");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await(() -> rows(a).size() == 1);
        // This picker sends the text as searchKey, while SearchMyClientActivity sends it as
        // storeName.
        assertEquals("好运", server.requests(LIST).get(0).form.get("searchKey"));
        opensVisitTask(a);
    }
}
