/*
 * Checks the app's dialogs by showing each on a bare activity, filling or tapping its views and
 * recording every callback in the shared got list. Assertions then check callback order and
 * arguments, the text the dialog renders, and whether a button dismissed it.
 */
package com.jalrevio.DYHRepair.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.ConfirmOrder;
import com.jalrevio.DYHRepair.model.ClientMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsDialogsTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own activity and empty got list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Callbacks append here in the order they fire, which lets one list check both content and
     * order.
     */
    private final List<String> got = new ArrayList<>();

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each button of ConfirmCancelDialog reports through its own callback and none dismisses it;
     * UpdateVersionDialog's update and close buttons report likewise.
     */
    @Test
    public void confirmCancelAndUpdateVersionReportTheirButtons() {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(activity, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            public void setOnCancelListener() { got.add("cancel"); }
            public void setOnConfirmListener() { got.add("confirm"); }
            public void setOnSingleListener() { got.add("single"); }
        }, R.style.dialog);
        dialog.setMessageText("删除吗");
        dialog.show();
        assertEquals("删除吗", text(dialog, R.id.tv_message));
        click(dialog, R.id.tv_confirm);
        click(dialog, R.id.tv_cancel);
        // The single button is tapped only after setSingleChoose(true).
        dialog.setSingleChoose(true);
        click(dialog, R.id.tv_single);
        assertTrue(dialog.isShowing());

        UpdateVersionDialog update = new UpdateVersionDialog(activity, new UpdateVersionDialog.IOnCancelConfirmListener() {
            public void setOnCancelListener() { got.add("close"); }
            public void setOnConfirmListener() { got.add("update"); }
        }, R.style.dialog);
        update.setMessageText("2.0");
        update.show();
        assertEquals("2.0", text(update, R.id.tv_message));
        click(update, R.id.tv_update);
        click(update, R.id.iv_close_dialog);
        assertEquals(Arrays.asList("confirm", "cancel", "single", "update", "close"), got);
    }

    @Test
    public void cancelOrderAndPushClientHandBackTheirInput() {
        // The typed reason is handed to the listener on confirm; cancel reports nothing, and
        // afterwards the dialog is closed.
        CancelOrderDialog cancel = new CancelOrderDialog(activity, R.style.dialog);
        cancel.setOnDialogClickListener((d, reason) -> got.add(reason));
        cancel.show();
        ((EditText) cancel.findViewById(R.id.et_opinion)).setText("不要了");
        click(cancel, R.id.tv_confirm);
        click(cancel, R.id.tv_cancel);
        assertFalse(cancel.isShowing());

        PushClientDialog push = new PushClientDialog(activity, R.style.dialog);
        // The client name is shown with the 客户名称： prefix.
        push.setClientName("张三");
        push.setOnPhoneInputTextChangeListener(got::add);
        push.setOnDialogClickListener(d -> got.add("confirm"));
        push.show();
        assertEquals("客户名称：张三", text(push, R.id.tv_client_name));
        ((EditText) push.findViewById(R.id.et_client_phone)).setText("138");
        // Typing the phone number reports 138 through the text-change listener before confirm adds
        // its own entry.
        click(push, R.id.tv_confirm);
        assertEquals(Arrays.asList("不要了", "138", "confirm"), got);
    }

    @Test
    public void checkPayPwdReportsSixDigits() {
        // The amount 1234.5 is shown with a ￥ sign and two decimals.
        CheckPayPwdDialog dialog = new CheckPayPwdDialog(activity, R.style.MyDialogStyleBottom);
        dialog.setOnPayPwdInputComplete(got::add);
        dialog.setMoney("1234.5");
        dialog.show();
        assertEquals("￥1234.50", text(dialog, R.id.tv_withdraw_money));
        // The taps are 1, 2, delete, 3, 4, 5, 6, 0, 9: delete removes the 2, leaving 1 3 4 5 6 0
        // as six digits, the 9 is ignored, and the callback fires once with 134560.
        int[] keys = {R.id.layout_num1, R.id.layout_num2, R.id.layout_num_delete, R.id.layout_num3,
                R.id.layout_num4, R.id.layout_num5, R.id.layout_num6, R.id.layout_num0, R.id.layout_num9};
        for (int key : keys) {
            click(dialog, key);
        }
        assertEquals(Arrays.asList("134560"), got);
    }

    @Test
    public void selectDialogsReportTheTappedRow() {
        SelectDialog select = new SelectDialog(activity, R.style.dialog);
        select.setListData(Arrays.asList("男", "女"));
        select.setDialogClickCallBack((d, position) -> got.add("row" + position));
        select.show();
        ListView list = select.findViewById(R.id.list_view);
        // A tap at position 1 hands the position to the callback, giving row1.
        list.performItemClick(null, 1, 1);

        ClientMessage message = new ClientMessage();
        message.setMessgaeName("酒店");
        SelectClientMessageDialog clientDialog = new SelectClientMessageDialog(activity, R.style.dialog);
        clientDialog.setListData(Arrays.asList(new ClientMessage(), message));
        clientDialog.setDialogClickCallBack((d, m) -> got.add(m.getMessgaeName()));
        clientDialog.show();
        // The main looper is idled so the list lays out its rows before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = clientDialog.findViewById(R.id.list_view);
        // Each row shows the message's name, and tapping the row reports the ClientMessage itself.
        assertEquals("酒店", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals(Arrays.asList("row1", "酒店"), got);
    }

    @Test
    public void registProtocolShowsTheProtocolPage() {
        RegistProtocolDialog dialog = new RegistProtocolDialog(activity, R.style.MyDialogStyleBottom);
        dialog.setOnDialogClickListener(d -> got.add("agree"));
        dialog.show();
        WebView web = dialog.findViewById(R.id.webView);
        // The protocol page URL is built on HttpHelper.HTTP_URL.
        assertEquals(HttpHelper.HTTP_URL + "/document/toProtocol?id=4", shadowOf(web).getLastLoadedUrl());
        // Agree reports but keeps the dialog open; cancel closes it without reporting.
        click(dialog, R.id.layout_confirm);
        assertTrue(dialog.isShowing());
        click(dialog, R.id.layout_cancel);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("agree"), got);
    }

    @Test
    public void multipleChoiceConfirmsTheCheckedItem() {
        ConfirmOrder.TypeEntity wechat = new ConfirmOrder.TypeEntity();
        wechat.setTypeName("微信");
        MultipleChoiceDialog dialog = new MultipleChoiceDialog(activity, R.style.MyDialogStyleBottom);
        // Item 1 is preselected, so confirming without a tap reports position 1 with its item and
        // closes the dialog.
        dialog.setDataToView("支付方式", Arrays.asList(new ConfirmOrder.TypeEntity(), wechat), 1);
        dialog.setOnConfirmListener(new MultipleChoiceDialog.OnConfirmListener() {
            @Override
            public void setOnConfirmListener(int pos, ConfirmOrder.TypeEntity item) {
                got.add(pos + item.getTypeName());
            }
        });
        dialog.show();
        assertEquals("支付方式", text(dialog, R.id.tv_title));
        click(dialog, R.id.tv_confirm);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("1微信"), got);
    }
}
