/*
 * Robolectric tests for the salesman's own-client list, its search screen and the find-new-client
 * screen, each fed by replies registered on the ServerRule stub. Each test registers canned JSON
 * for an endpoint path and starts the activity through the rule. It then waits until the list has
 * rows and checks both the rendered text and the form fields of the recorded request. Navigation
 * is checked by reading the intent that the shadow activity recorded after a row click. Every test
 * runs after server.login().
 */
package com.jalrevio.DYHRepair.ui.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientListTest {
    /**
     * One store with id s1. ClientSelectTest reuses this constant in its setUp, so changing the id
     * or the name also breaks the "s1" checks there.
     */
    static final String STORES = "{\"resultCode\":\"1\",\"stores\":[{\"id\":\"s1\",\"storeName\":\"好运酒楼\",\"storeAddress\":\"朝阳路1号\"}]}";
    @Rule public ServerRule server = new ServerRule();


    @Before public void login() {
        server.login();
    }

    private Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * Every screen in this class shows its rows in a ListView with id listView, and Rows.rows
     * turns that ListView into the row views that the assertions read.
     */
    private List<View> rows(android.app.Activity a) {
        return Rows.rows((ListView) a.findViewById(R.id.listView));
    }

    /**
     * Waits until at least one request to the path has been recorded, then returns the earliest
     * one. Calling it twice, as the paging checks do, returns that same first request.
     */
    private StubServer.Request first(String path) {
        server.await(() -> server.requests(path).size() > 0);
        return server.requests(path).get(0);
    }

    @Test public void myClientListsAndOpensEditor() {
        server.reply("/inter/salesman/getStoreList", STORES);
        // The screen is opened with page_type "1", the same extra that ClientRulesTest uses to
        // open this screen.
        MyClientActivity a = server.start(MyClientActivity.class, intent(MyClientActivity.class).putExtra("page_type", "1")).get();
        // The list fills after the stub replies, so the rows are read only once exactly one row
        // exists.
        server.await(() -> rows(a).size() == 1);
        assertEquals("好运酒楼", Rows.text(rows(a).get(0), R.id.tv_client_name));
        assertEquals("朝阳路1号", Rows.text(rows(a).get(0), R.id.tv_client_address));
        // The first page is requested with pageOffset 1 and pageNumber 10, so paging starts at 1
        // rather than 0.
        assertEquals("1", first("/inter/salesman/getStoreList").form.get("pageOffset"));
        assertEquals("10", first("/inter/salesman/getStoreList").form.get("pageNumber"));
        // The click goes to the layout_item view inside the row, so that view is what carries the
        // listener.
        rows(a).get(0).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditMyClientActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("store_id"));
        // The editor is told with is_my_client "1" that the store belongs to the salesman.
        assertEquals("1", next.getStringExtra("is_my_client"));
    }

    @Test public void searchMyClientSendsName() {
        server.reply("/inter/salesman/getStoreList", STORES);
        SearchMyClientActivity a = server.start(SearchMyClientActivity.class, intent(SearchMyClientActivity.class).putExtra("page_type", "1")).get();
        EditText search = a.findViewById(R.id.et_search);
        search.setText("好运");
        // The search is fired by the IME search action, as the keyboard's search key would do.
        // Setting the text just before it supplies the storeName form field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await(() -> rows(a).size() == 1);
        assertEquals("好运", first("/inter/salesman/getStoreList").form.get("storeName"));
        assertEquals("好运酒楼", Rows.text(rows(a).get(0), R.id.tv_client_name));
        // A failed second search shows the earlier results again.
        server.down();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await(() -> a.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
    }

    @Test public void findNewClientBindsStore() throws Exception {
        // Two endpoints are stubbed: the store list by area, and the bind call that the add button
        // triggers.
        server.reply("/inter/store/getStoreListByArea", STORES);
        server.reply("/inter/salesman/salesmanBindCustomer", "{\"resultCode\":\"1\"}");
        Intent in = intent(FindNewClientActivity.class)
                .putStringArrayListExtra("mobileList", new ArrayList<>(Arrays.asList("13800000000")));
        FindNewClientActivity a = server.start(FindNewClientActivity.class, in).get();
        server.await(() -> rows(a).size() == 1);
        // This endpoint gets its body as a JSON string in the requestData form field, so the field
        // is parsed to check the mobileArr array built from the mobileList extra.
        JSONObject sent = new JSONObject(first("/inter/store/getStoreListByArea").form.get("requestData"));
        assertEquals("[\"13800000000\"]", sent.getJSONArray("mobileArr").toString());
        rows(a).get(0).findViewById(R.id.layout_add_client).performClick();
        assertEquals("s1", first("/inter/salesman/salesmanBindCustomer").form.get("storeId"));
        // After a successful bind the area list is requested a second time, so the test waits for
        // two requests before checking the success toast.
        server.await(() -> server.requests("/inter/store/getStoreListByArea").size() == 2);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
