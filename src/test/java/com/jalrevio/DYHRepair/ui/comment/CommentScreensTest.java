/*
 * Robolectric tests for three comment screens: a visit's comment details, the salesmen list, and a
 * salesman's visit dynamics, where a comment can be sent. Replies are registered on the ServerRule
 * stub. The activities are then built directly with Robolectric and reach the stub all the same,
 * as the recorded requests show. The shared STORE object feeds both the detail reply and the
 * dynamics reply.
 */
package com.jalrevio.DYHRepair.ui.comment;

import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Store S1 has two events, and only the second has content and an image. It also has one
     * comment. The string is a JSON object that gets spliced into larger replies.
     */
    private static final String STORE = "{\"storeId\":\"S1\",\"storeName\":\"东门店\","
            + "\"eventArray\":[{\"eventTitle\":\"签到\",\"eventTime\":\"09:00\",\"eventContent\":\"\",\"eventImageList\":[]},"
            + "{\"eventTitle\":\"拍照\",\"eventTime\":\"09:10\",\"eventContent\":\"门头\",\"eventImageList\":[\"a.jpg\"]}],"
            + "\"commentArray\":[{\"commentUserName\":\"王经理\",\"commentContent\":\"很好\"}]}";

    @Test
    public void commentDetailsShowStoreEventsAndComments() {
        // substring(1) drops the opening brace of STORE so that its fields follow resultCode in
        // one object, giving {"resultCode":"1","storeId":"S1",...}.
        server.reply("/inter/message/getVisitCommentDetail", "{\"resultCode\":\"1\"," + STORE.substring(1));
        Intent intent = new Intent().putExtra("visit_id", "V9").putExtra("title", "东门店");
        CommentDetailsActivity activity = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        // The test waits for both conditions together: no failure panel and a visible list.
        server.await(() -> status.getFailureLayout().getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        assertEquals("V9", server.requests("/inter/message/getVisitCommentDetail").get(0).form.get("visitId"));
        ListView list = activity.findViewById(R.id.listView);
        // Position 0 is the header row with the store name.
        assertEquals("东门店", text(list.getAdapter().getView(0, null, list), R.id.tv_client_name));
        // header + 2 events + footer
        assertEquals(4, list.getAdapter().getCount());
        // Position 2 is the second event. Its image list is not empty, so its recyclerview is
        // shown.
        View photo = list.getAdapter().getView(2, null, list);
        assertEquals("拍照", text(photo, R.id.tv_type_name));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.recyclerview).getVisibility());
        // The footer at position 3 holds a nested list of comments, each drawn as "name: content".
        ListView comments = list.getAdapter().getView(3, null, list).findViewById(R.id.lv_comment_list);
        assertEquals("王经理: 很好", text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment));
    }

    @Test
    public void commentDetailsFailure() {
        server.reply("/inter/message/getVisitCommentDetail", "{\"resultCode\":\"0\",\"resultMsg\":\"无此拜访\"}");
        CommentDetailsActivity activity = Robolectric.buildActivity(CommentDetailsActivity.class,
                new Intent().putExtra("visit_id", "V0")).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void salesmenListOpensTheirDynamics() {
        // There are two salesmen, one with visitTimes "3" and one with "0".
        server.reply("/inter/salesmanComment/listSalesman", "{\"resultCode\":\"1\",\"salesmanArray\":["
                + "{\"salesmanId\":\"7\",\"salesmanName\":\"李四\",\"mobile\":\"13800000000\",\"visitTimes\":\"3\"},"
                + "{\"salesmanId\":\"8\",\"salesmanName\":\"张三\",\"mobile\":\"13900000000\",\"visitTimes\":\"0\"}]}");
        SelectSalesmanActivity activity = Robolectric.buildActivity(SelectSalesmanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李四", text(first, R.id.tv_name));
        assertEquals("3", text(first, R.id.tv_visit_time));
        // A visit count of "0" hides tv_visit_time instead of showing a zero.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_visit_time).getVisibility());
        // The click goes to layout_content, and the extras pass on the id and name of the salesman
        // shown in that row.
        first.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitDynamicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("SalesmanId"));
        assertEquals("李四", next.getStringExtra("SalesmanName"));
    }

    @Test
    public void salesmenNetworkError() {
        server.down();
        SelectSalesmanActivity activity = Robolectric.buildActivity(SelectSalesmanActivity.class).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void visitDynamicShowsStoresAndSendsAComment() {
        // Login comes first in this test only, because it sends a comment that the screen then
        // lists under the user's name.
        server.login();
        server.reply("/inter/salesman/adpSalesmanStoreEvents", "{\"resultCode\":\"1\",\"storeArray\":[" + STORE + "]}");
        server.reply("/inter/salesman/adpCommetSalesmanVisit", "{\"resultCode\":\"1\"}");
        Intent intent = new Intent().putExtra("SalesmanId", "7").putExtra("SalesmanName", "李四");
        VisitDynamicActivity activity = Robolectric.buildActivity(VisitDynamicActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.listView);
        // The first store group is expanded once the data arrives, so the test waits for that
        // before reading the children.
        server.await(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(0));
        assertEquals("7", server.requests("/inter/salesman/adpSalesmanStoreEvents").get(0).form.get("eventSalesmanId"));
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("东门店", text(adapter.getGroupView(0, true, null, list), R.id.tv_client_name));
        assertEquals(2, adapter.getChildrenCount(0));

        // the last event of a store carries the comment button
        View last = adapter.getChildView(0, 1, true, null, list);
        // Clicking the comment button shows the input bar, which is the parent view of et_comment.
        last.findViewById(R.id.comment).performClick();
        EditText input = activity.findViewById(R.id.et_comment);
        View bar = (View) input.getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Sending with empty input gives a toast instead of sending.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        input.setText("继续保持");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A successful send hides the input bar again, so its visibility marks when the reply has
        // been handled.
        server.await(() -> bar.getVisibility() == View.GONE);
        Map<String, String> form = server.requests("/inter/salesman/adpCommetSalesmanVisit").get(0).form;
        assertEquals("S1", form.get("storeId"));
        assertEquals("继续保持", form.get("commentContent"));
        // the new comment joins the store's list under the user's name
        View redrawn = adapter.getChildView(0, 1, true, null, list);
        ListView comments = redrawn.findViewById(R.id.lv_comment_list);
        assertEquals(2, comments.getAdapter().getCount());
        assertTrue(text(comments.getAdapter().getView(1, null, comments), R.id.tv_comment).endsWith("继续保持"));
    }
}
