/*
 * Drives the invoice-choice dialog screen against a stubbed server and catches the
 * SelectInvoiceInfoEvent it posts on the default EventBus. The test registers itself as a
 * subscriber before each test and unregisters after. onInvoice keeps the last posted event in got,
 * so a null got means nothing was posted. Each test queues a reply for the invoice list path and
 * opens the screen with a chosen invoice_id extra. It then clicks through the screen and checks
 * the request fields, toasts, the posted event and whether the screen finishes.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event_new.SelectInvoiceInfoEvent;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommitOrderSelectInvoiceTest {
    /**
     * The tests key both the stubbed replies and the recorded requests on this endpoint.
     */
    private static final String PATH = "/app/invoice/my/list";
    /**
     * Two invoices, the first with every field and isDefault 1, the second with only id, type and
     * name; picksAnInvoiceFromTheList relies on this order for rows 0 and 1.
     */
    private static final String LIST = "{\"resultCode\":\"1\",\"invoices\":["
            + "{\"invoiceId\":\"i1\",\"invoiceType\":\"03\",\"titleName\":\"某公司\",\"taxNo\":\"T9\",\"isDefault\":\"1\"},"
            + "{\"invoiceId\":\"i2\",\"invoiceType\":\"02\",\"titleName\":\"张三\"}]}";
    @Rule public ServerRule server = new ServerRule();
    /**
     * JUnit makes a new instance for each test, so this starts null in every test.
     */
    private SelectInvoiceInfoEvent got;

    @Subscribe
    public void onInvoice(SelectInvoiceInfoEvent e) {
        got = e;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets invoice_id to the given value and runs setup, so tests can start the screen with an
     * empty id, a real id or null.
     */
    private SelectInvoiceTypeDialogActivity open(String invoiceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectInvoiceTypeDialogActivity.class);
        intent.putExtra("invoice_id", invoiceId);
        return Robolectric.buildActivity(SelectInvoiceTypeDialogActivity.class, intent).setup().get();
    }

    @Test
    public void picksAnInvoiceFromTheList() {
        server.reply(PATH, LIST);
        SelectInvoiceTypeDialogActivity a = open("");
        ListView lv = a.findViewById(R.id.listView);
        // Waits until the list holds both invoices plus one further row before reading the request
        // fields.
        server.await(() -> Rows.count(lv) == 2 + 1);
        assertEquals("1", server.requests(PATH).get(0).form.get("offset"));
        assertEquals("20", server.requests(PATH).get(0).form.get("limit"));
        // Choosing invoicing is expected to show the info layout. Confirming with no row picked is
        // expected to toast and post nothing.
        a.findViewById(R.id.tv_invoice).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_invoice_info).getVisibility());
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择开票信息", ShadowToast.getTextOfLatestToast());
        assertNull(got);
        assertEquals("某公司", Rows.text(lv, 0, R.id.tv_title_name));
        assertEquals("张三", Rows.text(lv, 1, R.id.tv_name));
        // Clicking the first row checks its box. Confirming then posts that row's type and id and
        // finishes the screen.
        Rows.row(lv, 0).performClick();
        assertTrue(((CheckBox) Rows.row(lv, 0).findViewById(R.id.check_box)).isChecked());
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("03", got.invoiceType);
        assertEquals("i1", got.invoiceId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void notInvoicingClearsTheChosenId() {
        server.reply(PATH, LIST);
        // When the screen starts with an id, the info layout is already visible, without waiting
        // for the list.
        SelectInvoiceTypeDialogActivity a = open("i2");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_invoice_info).getVisibility());
        // Switching to not invoicing is expected to post type 01 with an empty id, even though the
        // screen started with i2.
        a.findViewById(R.id.tv_not_invoicing).performClick();
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("01", got.invoiceType);
        assertEquals("", got.invoiceId);
    }

    @Test
    public void failuresShowTheFailureLayout() {
        // A resultCode of 0 is expected to show the failure layout and toast the resultMsg.
        server.reply(PATH, "{\"resultCode\":\"0\",\"resultMsg\":\"请先登录\"}");
        SelectInvoiceTypeDialogActivity a = open(null);
        View failure = ((com.jalrevio.DYHRepair.widget.StatusSwitchLayout) a.findViewById(R.id.status_layout)).getFailureLayout();
        server.await(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // With the server down, tapping the failure layout retries the load, which is expected to
        // end in the net_error toast.
        server.down();
        failure.performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        // Closing the screen is expected to finish it without posting any event.
        a.findViewById(R.id.close_view).performClick();
        assertTrue(a.isFinishing());
        assertNull(got);
    }
}
