/*
 * Checks the approval inbox and the approver's endorse and reject screens against canned server
 * replies. Each test queues JSON replies on the shared ServerRule, opens a screen through
 * RepairScreens, drives its views, then reads back the form each request posted and the toasts or
 * started intents that followed. EventBus posts stand in for events other screens would send. The
 * page_type extra selects which endpoint endorse and reject call.
 */
package com.jalrevio.DYHRepair.ui.workread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event.MessageReadEvent;
import com.jalrevio.DYHRepair.event.SelfOrderStateChangeEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.repair.RepairScreens;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order.BorrowGoodsOrderDetailsActivity;
import com.jalrevio.DYHRepair.ui.order.SalesOrderDetailsActivity;
import com.jalrevio.DYHRepair.widget.MultipleChoiceDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The approval inbox and the approver's actions: endorse (with a chosen contact), reject. */
@RunWith(RobolectricTestRunner.class)
public class RepairWorkReadTest {
    /**
     * Path of the inbox list request; the tests queue its replies and read back the forms it
     * posted.
     */
    static final String APPROVES = "/inter/message/getOrderApproveList.do";
    /**
     * Path of the approver candidate list that SelectContactActivity loads.
     */
    static final String CANDIDATES = "/inter/approval/listApprovalCandidate";
    /**
     * The rule sets up the screens and owns the fake server, so the server field below is taken
     * from it instead of being a separate rule.
     */
    @Rule public RepairScreens screens = new RepairScreens();
    private final ServerRule server = screens.server;

    /**
     * Two inbox rows, one unread sales-order approval and one read borrow approval, check row
     * rendering, the read mark, navigation by row type and reloading.
     */
    @Test public void inboxShowsMarksReadAndOpensOrders() {
        server.reply(APPROVES, "{\"resultCode\":\"1\",\"approveList\":[{\"id\":\"o1\",\"isRead\":\"1\",\"approveType\":\"4\","
                + "\"saleType\":\"0\",\"lead\":\"1\",\"salesmanName\":\"王五\",\"time\":\"2024-01-02\",\"approveMsg\":\"申请折价\"},"
                + "{\"id\":\"b1\",\"isRead\":\"2\",\"approveType\":\"1\",\"saleType\":\"1\",\"lead\":\"0\",\"operateMsg\":\"待审批\"}]}");
        WorkReadActivity a = screens.open(WorkReadActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null);
        // The first page is requested with pageOffset 1 and a page size of 10.
        assertEquals("1", screens.form(APPROVES, 0).get("pageOffset"));
        assertEquals("10", screens.form(APPROVES, 0).get("pageNumber"));
        View first = RepairScreens.row(list, 0);
        // approveType 4 is shown as 折价 in the type label.
        assertEquals("折价", RepairScreens.text(first, R.id.tv_type));
        assertEquals("王五", RepairScreens.text(first, R.id.tv_name));
        assertEquals("申请折价", RepairScreens.text(first, R.id.tv_order_message));
        // Row 0 has no operateMsg and hides tv_state, while row 1 shows its operateMsg there.
        assertEquals(View.GONE, first.findViewById(R.id.tv_state).getVisibility());
        // isRead 1 shows the unread dot and isRead 2 does not.
        assertEquals(View.VISIBLE, first.findViewById(R.id.point_is_read).getVisibility());
        assertEquals("待审批", RepairScreens.text(RepairScreens.row(list, 1), R.id.tv_state));

        // A MessageReadEvent with the row's id must hide that row's dot as INVISIBLE, not GONE, so
        // the row is fetched again after the post.
        MessageReadEvent read = new MessageReadEvent();
        read.id = "o1";
        EventBus.getDefault().post(read);
        assertEquals(View.INVISIBLE, RepairScreens.row(list, 0).findViewById(R.id.point_is_read).getVisibility());

        // Row 0 opens the sales-order details with its id and approveType passed as extras.
        first.findViewById(R.id.layout_content).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(SalesOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("o1", order.getStringExtra("order_id"));
        assertEquals("4", order.getStringExtra("order_type"));
        // Row 1, whose fields differ, opens the borrow-goods details with page_type 2.
        RepairScreens.row(list, 1).findViewById(R.id.layout_content).performClick();
        Intent borrow = shadowOf(a).getNextStartedActivity();
        assertEquals(BorrowGoodsOrderDetailsActivity.class.getName(), borrow.getComponent().getClassName());
        assertEquals("2", borrow.getStringExtra("page_type"));

        // A SelfOrderStateChangeEvent must cause a second inbox request, read back as form index
        // 1.
        EventBus.getDefault().post(new SelfOrderStateChangeEvent());
        screens.form(APPROVES, 1);
    }

    /**
     * An empty approveList shows the no-data layout, and a stopped server shows the failure layout
     * on a freshly opened screen.
     */
    @Test public void inboxEmptyAndNetworkError() {
        server.reply(APPROVES, "{\"resultCode\":\"1\",\"approveList\":[]}");
        StatusSwitchLayout s = screens.open(WorkReadActivity.class, new Intent()).findViewById(R.id.status_layout);
        server.await(() -> s.getNoDataLayout().getVisibility() == View.VISIBLE);
        server.down();
        StatusSwitchLayout f = screens.open(WorkReadActivity.class, new Intent()).findViewById(R.id.status_layout);
        server.await(() -> f.getFailureLayout().getVisibility() == View.VISIBLE);
    }

    /**
     * Endorse refuses to submit until an approver is picked, takes the pick from
     * SelectContactActivity, and posts the order id, the approver's userId and the trimmed remark.
     */
    @Test public void endorseWithChosenContact() {
        server.reply(CANDIDATES, "{\"resultCode\":\"1\",\"approverList\":[{\"userId\":\"u1\",\"userName\":\"赵六\",\"orgName\":\"财务部\"},"
                + "{\"userId\":\"u2\",\"userName\":\"李四\",\"orgName\":\"销售部\"}]}");
        server.reply("/inter/order/auditOrderAdd", "{\"resultCode\":\"1\"}");
        EndorseActivity e = screens.open(EndorseActivity.class, new Intent().putExtra("order_id", "o1"));
        // Tapping submit with no approver only toasts the reminder and sends nothing.
        e.findViewById(R.id.tv_menu).performClick();
        assertEquals(e.getString(R.string.please_select_approver), ShadowToast.getTextOfLatestToast());
        e.findViewById(R.id.layout_select_contact).performClick();
        // The contact picker is opened with an intent, and that same intent is used to start
        // SelectContactActivity by hand.
        Intent pick = shadowOf(e).getNextStartedActivity();

        SelectContactActivity c = screens.open(SelectContactActivity.class, pick);
        ListView list = c.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null);
        // Confirming with no row chosen also toasts the reminder.
        c.findViewById(R.id.tv_menu).performClick();
        assertEquals(c.getString(R.string.please_select_approver), ShadowToast.getTextOfLatestToast());
        // Tapping row 1 checks its box and leaves row 0 unchecked, so one contact is chosen at a
        // time.
        View li = RepairScreens.row(list, 1);
        li.findViewById(R.id.layout_content).performClick();
        assertTrue(((CheckBox) RepairScreens.row(list, 1).findViewById(R.id.check_contact)).isChecked());
        assertFalse(((CheckBox) RepairScreens.row(list, 0).findViewById(R.id.check_contact)).isChecked());
        c.findViewById(R.id.tv_menu).performClick();
        // Confirming a choice closes the picker and hands the contact back to EndorseActivity.
        assertTrue(c.isFinishing());

        // The approver label joins the user name and the org name in full-width brackets.
        assertEquals("李四（销售部）", ((TextView) e.findViewById(R.id.tv_approver)).getText().toString());
        ((TextView) e.findViewById(R.id.et_remark)).setText(" 请复核 ");
        // The remark was typed with surrounding spaces and must arrive trimmed; orderId and billId
        // both carry the order_id extra.
        e.findViewById(R.id.tv_menu).performClick();
        Map<String, String> f = screens.form("/inter/order/auditOrderAdd", 0);
        assertEquals("o1", f.get("orderId"));
        assertEquals("o1", f.get("billId"));
        assertEquals("u2", f.get("addUserId"));
        assertEquals("请复核", f.get("remark"));
        // On resultCode 1 the screen closes and toasts endorse_success.
        server.await(e::isFinishing);
        assertTrue(ShadowToast.showedToast(e.getString(R.string.endorse_success)));
    }

    /**
     * A refused candidate list shows the server's resultMsg and the failure layout, and endorse
     * with page_type 3 posts to the discount endpoint and stays open when that call is refused.
     */
    @Test public void contactsRefusedAndEndorseByPageType() {
        server.reply(CANDIDATES, "{\"resultCode\":\"0\",\"resultMsg\":\"无候选人\"}");
        SelectContactActivity c = screens.open(SelectContactActivity.class, new Intent());
        server.await(() -> "无候选人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, ((StatusSwitchLayout) c.findViewById(R.id.status_layout)).getFailureLayout().getVisibility());

        server.reply("/inter/discount/auditDiscountAdd", "{\"resultCode\":\"0\",\"resultMsg\":\"已审批\"}");
        EndorseActivity e = screens.open(EndorseActivity.class, new Intent().putExtra("order_id", "d1").putExtra("page_type", "3"));
        // Posting SelectApproverEvent directly supplies an approver without opening the picker.
        com.jalrevio.DYHRepair.event.SelectApproverEvent pick = new com.jalrevio.DYHRepair.event.SelectApproverEvent();
        pick.approver = new com.jalrevio.DYHRepair.model.Approver();
        pick.approver.setUserId("u1");
        EventBus.getDefault().post(pick);
        e.findViewById(R.id.tv_menu).performClick();
        assertEquals("d1", screens.form("/inter/discount/auditDiscountAdd", 0).get("billId"));
        server.await(() -> "已审批".equals(ShadowToast.getTextOfLatestToast()));
        // A resultCode of 0 toasts resultMsg and leaves the screen open for another try.
        assertFalse(e.isFinishing());
    }

    /**
     * Reject requires a reason, loads the reasons into a MultipleChoiceDialog, and posts the
     * chosen reason and remark to the order back endpoint.
     */
    @Test public void rejectWithChosenReason() {
        server.reply("/inter/approval/listRejectReson", "{\"resultCode\":\"1\",\"rejectList\":[\"价格过低\",\"赠品超额\"]}");
        server.reply("/inter/order/auditOrderBack", "{\"resultCode\":\"1\"}");
        RejectActivity a = screens.open(RejectActivity.class, new Intent().putExtra("order_id", "o1"));
        // Submitting before choosing a reason only toasts please_select_reject_reason.
        a.findViewById(R.id.tv_menu).performClick();
        assertEquals(a.getString(R.string.please_select_reject_reason), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.layout_select_reject_reason).performClick();
        // The dialog appears only after the reason list reply arrives, so the test waits for it.
        server.await(() -> ShadowDialog.getLatestDialog() instanceof MultipleChoiceDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.list_view)).setItemChecked(1, true);
        // Checking item 1 and confirming picks the second reason, 赠品超额.
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("赠品超额", RepairScreens.text(a, R.id.tv_reject_reason));
        ((TextView) a.findViewById(R.id.et_remark)).setText("请调整");
        a.findViewById(R.id.tv_menu).performClick();
        Map<String, String> f = screens.form("/inter/order/auditOrderBack", 0);
        assertEquals("o1", f.get("billId"));
        assertEquals("赠品超额", f.get("backReason"));
        assertEquals("请调整", f.get("remark"));
        // Success closes the screen and toasts reject_order_success.
        server.await(a::isFinishing);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.reject_order_success)));
    }

    /**
     * With page_type 2, the reason list is requested with keyType 2 and the reject goes to the
     * borrow bill endpoint; refusals and network errors leave the screen open.
     */
    @Test public void rejectByPageTypeRefusedAndNetworkError() {
        server.reply("/inter/approval/listRejectReson", "{\"resultCode\":\"0\",\"resultMsg\":\"无理由\"}");
        server.reply("/inter/borrowBillInter/auditBillBack", "{\"resultCode\":\"0\",\"resultMsg\":\"已驳回\"}");
        RejectActivity a = screens.open(RejectActivity.class, new Intent().putExtra("order_id", "b1").putExtra("page_type", "2"));
        a.findViewById(R.id.layout_select_reject_reason).performClick();
        assertEquals("2", screens.form("/inter/approval/listRejectReson", 0).get("keyType"));
        server.await(() -> "无理由".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) a.findViewById(R.id.tv_reject_reason)).setText("其他");
        // The reason list was refused, so the reason label is filled in directly to get past the
        // reason check.
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> "已驳回".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // With the server down the same submit toasts net_error.
        server.down();
        a.findViewById(R.id.tv_menu).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
