/*
 * Tests the message screens: the type list with badges and navigation, paged lists for one type,
 * order, system and comment messages, and the notice detail that marks a message read. messages(n)
 * builds a success reply with n generated entries whose fields carry their index, so each row can
 * be matched to its position. rows() counts adapter items rather than laid-out children. lastForm
 * reads the newest recorded request on a path. In one test the test instance registers on EventBus
 * itself to collect read events.
 */
package com.jalrevio.DYHRepair.ui.message;

import static com.jalrevio.DYHRepair.testutil.Rows.row;
import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.MessageReadEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.web.WebViewActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Entry i gets msgId Mi, billCode Bi, messageDocId Di, and a title and content ending in i.
     * Each entry has isRead 1, and a createTime whose last digit is i % 9 + 1; for i = 1 that
     * digit is 2, which the notice check expects. A count of 0 gives an empty messages array.
     */
    private static String messages(int count) {
        StringBuilder sb = new StringBuilder("{\"resultCode\":\"1\",\"messages\":[");
        for (int i = 0; i < count; i++) {
            // A comma goes before every entry but the first, which keeps the array valid JSON.
            sb.append(i == 0 ? "" : ",").append("{\"msgId\":\"M").append(i)
                    .append("\",\"msgContent\":\"内容").append(i).append("\",\"isRead\":\"1\"")
                    .append(",\"msgTitle\":\"标题").append(i)
                    .append("\",\"createTime\":\"2026-12-0").append(i % 9 + 1)
                    .append("\",\"billCode\":\"B").append(i).append("\",\"messageDocId\":\"D").append(i).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /**
     * Returns 0 while the list has no adapter, so await conditions can poll it before the first
     * reply is handled.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter, and the wrapper's count would
        // include the load-more footer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * An empty request list would make this throw, so each caller first awaits the rows produced
     * by a request.
     */
    private Map<String, String> lastForm(String path) {
        java.util.List<StubServer.Request> list = server.requests(path);
        return list.get(list.size() - 1).form;
    }

    @Test
    public void messageTypesShowBadgesAndOpenTheirLists() {
        // Counts 120, 0 and 5 cover the 99+ cap, the hidden badge and a plain number.
        server.reply("/app/message/type", "{\"resultCode\":\"1\",\"msgTypes\":["
                + "{\"msgTypeId\":\"1\",\"msgTypeTitle\":\"订单通知\",\"msgTypeNum\":\"120\"},"
                + "{\"msgTypeId\":\"2\",\"msgTypeTitle\":\"安全提醒\",\"msgTypeNum\":\"0\"},"
                + "{\"msgTypeId\":\"3\",\"msgTypeTitle\":\"通知公告\",\"msgTypeNum\":\"5\"}]}");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Waits until all three types are in the adapter before any row is read.
        server.await(() -> rows(list) == 3);

        View order = row(list, 0);
        assertEquals("订单通知", ((TextView) order.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("99+", ((TextView) order.findViewById(R.id.tv_message_num)).getText().toString());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.tv_message_num).getVisibility());
        assertEquals("5", ((TextView) row(list, 2).findViewById(R.id.tv_message_num)).getText().toString());

        // Type 1 must open MessageOrderActivity, and type 2 must open MessageListActivity with its
        // id passed as type_id.
        order.findViewById(R.id.layout_content).performClick();
        assertEquals(MessageOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(list, 1).findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type_id"));
    }

    @Test
    public void messageTypesFailureAndRetry() {
        server.reply("/app/message/type", "{\"resultCode\":\"0\",\"resultMsg\":\"失败\"}");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        // A refused reply shows the failure layout. Clicking that layout reloads, and the empty
        // second reply must show the no-data layout.
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);

        server.reply("/app/message/type", "{\"resultCode\":\"1\",\"msgTypes\":[]}");
        status.getFailureLayout().performClick();
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        // Exactly two requests show that the click caused one reload and nothing else asked again.
        assertEquals(2, server.requests("/app/message/type").size());
    }

    @Test
    public void messageListPagesAndOpensTheDocument() {
        server.reply("/app/message/list", messages(10));
        // type_id 2 must be sent as typeId with offset 1 and limit 10, and it also sets the
        // toolbar title.
        Intent intent = new Intent().putExtra("type_id", "2");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        server.await(() -> rows(list) == 10);
        Map<String, String> form = lastForm("/app/message/list");
        assertEquals("2", form.get("typeId"));
        assertEquals("1", form.get("offset"));
        assertEquals("10", form.get("limit"));
        assertEquals("安全提醒", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        View first = row(list, 0);
        assertEquals("标题0", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // Tapping a row must open WebViewActivity with a fixed title and a URL ending in that
        // row's messageDocId.
        first.findViewById(R.id.layout_content).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("提醒详情", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/document/message?id=D0"));

        // a full first page leaves load-more on: the footer asks for page 2 and appends it
        server.reply("/app/message/list", messages(3));
        // The footer is the adapter's last item. After the three-message second page the list
        // holds 10 + 3 = 13 rows, and offset goes from 1 to 2, so it counts pages rather than
        // rows.
        row(list, list.getAdapter().getCount() - 1).performClick();
        server.await(() -> rows(list) == 13);
        assertEquals("2", lastForm("/app/message/list").get("offset"));
    }

    @Test
    public void messageListNetworkErrorShowsFailure() {
        // The server goes down before the activity is built, so the very first load fails.
        server.down();
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("type_id", "3")).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderMessagesShowBillCodes() {
        server.reply("/app/message/list", messages(2));
        MessageOrderActivity activity = Robolectric.buildActivity(MessageOrderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        server.await(() -> rows(list) == 2);
        // The order screen asks for typeId 1 with no intent extra. Its second row shows billCode
        // B1 and the title in its content view.
        assertEquals("1", lastForm("/app/message/list").get("typeId"));
        View second = row(list, 1);
        assertEquals("B1", ((TextView) second.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("标题1", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void systemMessagesAskForTheirType() {
        server.reply("/app/message/list", messages(4));
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        server.await(() -> rows(list) == 4);
        Map<String, String> form = lastForm("/app/message/list");
        // System messages use other form fields: messageType 2, with pageOffset and pageNumber in
        // place of offset and limit.
        assertEquals("2", form.get("messageType"));
        assertEquals("1", form.get("pageOffset"));
        assertEquals("10", form.get("pageNumber"));
    }

    @Test
    public void commentMessagesLoadAndShowNoData() {
        server.reply("/inter/message/listVistContentMsg", messages(0));
        CommentMessageActivity activity = Robolectric.buildActivity(CommentMessageActivity.class).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
        // An empty reply must show the no-data layout, and the comment list must ask for
        // pageOffset 1.
        assertEquals("1", lastForm("/inter/message/listVistContentMsg").get("pageOffset"));
    }

    /** A list of two messages: the second row opens its notice, whose read event takes its dot. */
    private void secondRowOpensNoticeAndLosesDot(android.app.Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        server.await(() -> rows(list) == 2);
        View second = row(list, 1);
        assertEquals("标题1", text(second, R.id.notice_title));
        assertEquals("内容1", text(second, R.id.tv_message_content));
        assertEquals("2026-12-02", text(second, R.id.tv_send_time));
        // With isRead 1 from messages(), the row shows its point_is_read dot.
        assertEquals(View.VISIBLE, second.findViewById(R.id.point_is_read).getVisibility());

        second.findViewById(R.id.layout_content).performClick();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("标题1", notice.getStringExtra("message_title"));
        server.reply("/inter/message/getMessageDetail.do", "{\"resultCode\":\"1\",\"content\":\"<p>通知</p>\"}");
        // The notice is started with the intent the list produced. Its detail request for M1 must
        // end with only row 1's dot hidden, while row 0 keeps its dot.
        server.start(NoticeDetailActivity.class, notice);
        server.await(() -> row(list, 1).findViewById(R.id.point_is_read).getVisibility() == View.INVISIBLE);
        assertEquals("M1", lastForm("/inter/message/getMessageDetail.do").get("id"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.point_is_read).getVisibility());
    }

    @Test
    public void systemMessageOpensItsNoticeAndIsRead() {
        server.reply("/app/message/list", messages(2));
        secondRowOpensNoticeAndLosesDot(server.start(SystemMessageActivity.class, new Intent()).get());
    }

    @Test
    public void commentMessageOpensItsNoticeAndIsRead() {
        server.reply("/inter/message/listVistContentMsg", messages(2));
        // The comment screen reads a different list path but must pass the same shared check as
        // the system screen.
        secondRowOpensNoticeAndLosesDot(server.start(CommentMessageActivity.class, new Intent()).get());
    }

    /**
     * Ids from MessageReadEvent, collected while this test instance is registered on the default
     * bus.
     */
    private final java.util.List<String> readIds = new java.util.ArrayList<>();

    @Subscribe
    public void onRead(MessageReadEvent event) {
        readIds.add(event.id);
    }

    @Test
    public void noticeDetailMarksReadAndShowsPage() {
        server.reply("/inter/message/getMessageDetail.do", "{\"resultCode\":\"1\",\"content\":\"<p>停水通知</p>\"}");
        // Registering lets onRead receive the event. Unregistering in finally stops the default
        // bus from holding this instance after the test.
        EventBus.getDefault().register(this);
        try {
            Intent intent = new Intent().putExtra("message_id", "M7").putExtra("message_title", "公告详情");
            NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
            // The M7 read event must arrive, and the page must load from the bundled asset HTML
            // rather than from a URL.
            server.await(() -> readIds.contains("M7"));
            assertEquals("M7", lastForm("/inter/message/getMessageDetail.do").get("id"));
            assertEquals("file:///android_asset/message_webview.html",
                    shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
