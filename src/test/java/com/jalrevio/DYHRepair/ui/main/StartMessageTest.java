/*
 * Hosts MessageFragment in a bare AppCompatActivity and checks how it shows message types fetched
 * from the server. It also checks the badge and time rules, row navigation, and the empty, refused
 * and network-failure states. open() logs in, builds the host and commits the fragment at once, so
 * a test must set the types reply before calling it. row() waits until the ListView has laid out
 * enough children and then returns the child at that position.
 */
package com.jalrevio.DYHRepair.ui.main;

import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.message.SystemMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MessageFragment: nothing in the app opens it, so it is shown in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class StartMessageTest {
    private static final String TYPES = "/app/message/type";
    @Rule public ServerRule server = new ServerRule();
    /**
     * Set by open() and null before it, so row() and every lookup through host need open() first.
     */
    private AppCompatActivity host;

    private void open() {
        server.login();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment before it returns, so the fragment's views can be found
        // as soon as open() ends.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
    }

    private View row(int position) {
        ListView list = host.findViewById(R.id.listView);
        // getChildAt only sees laid-out children, so the wait covers both the asynchronous load
        // and the list layout.
        server.await(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void showsTypesWithUnreadCounts() {
        // The reply has no titles, so the type labels must come from msgTypeId. Type 1 has count 2
        // and a send time. Type 3 has count 150 and no time, so it must show 99+ with its time
        // view gone.
        server.reply(TYPES, "{\"resultCode\":\"1\",\"msgTypes\":[{\"msgTypeId\":\"1\",\"msgTypeNum\":\"2\","
                + "\"msgTypeIntro\":\"请审批订单\",\"msgSendTime\":\"2020-01-02 10:00:00\"},"
                + "{\"msgTypeId\":\"3\",\"msgTypeNum\":\"150\"}]}");
        open();
        assertEquals("消息", ((androidx.appcompat.widget.Toolbar) host.findViewById(R.id.toolbar)).getTitle().toString());
        View work = row(0);
        assertEquals("工作审批", text(work, R.id.tv_message_type));
        assertEquals("请审批订单", text(work, R.id.tv_message_title));
        assertEquals("2", text(work, R.id.tv_message_num));
        assertEquals(View.VISIBLE, work.findViewById(R.id.tv_message_time).getVisibility());
        View system = row(1);
        assertEquals("系统消息", text(system, R.id.tv_message_type));
        assertEquals("99+", text(system, R.id.tv_message_num));
        assertEquals(View.GONE, system.findViewById(R.id.tv_message_time).getVisibility());
        assertEquals("token=test", server.requests(TYPES).get(0).cookie);

        // Tapping the type 3 row must start SystemMessageActivity, read from the host's shadow.
        system.findViewById(R.id.layout_content).performClick();
        assertEquals(SystemMessageActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyRefusedAndNetworkError() {
        server.reply(TYPES, "{\"resultCode\":\"1\",\"msgTypes\":[]}");
        open();
        // An empty msgTypes array must show the no-data layout.
        server.await(() -> host.findViewById(R.id.layout_status_no_data).getVisibility() == View.VISIBLE);

        server.reply(TYPES, "{\"resultCode\":\"0\",\"resultMsg\":\"服务繁忙\"}");
        // Clicking the failure layout loads the types again, and this refused reply must toast its
        // resultMsg.
        host.findViewById(R.id.layout_status_failure).performClick();
        server.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));

        // With the server down, the reload must end with the failure layout visible and the
        // network toast shown.
        server.down();
        host.findViewById(R.id.layout_status_failure).performClick();
        server.await(() -> host.findViewById(R.id.layout_status_failure).getVisibility() == View.VISIBLE
                && "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
