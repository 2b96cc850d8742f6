/*
 * Drives the payment screen for an already committed order through Robolectric, with ServerRule
 * answering each request path with the JSON given to reply. Every test starts from open, which
 * logs in, stubs the pay-info reply, builds the activity with order, total, pay model, deposit
 * scale and page type extras, and waits for the account list. Later steps queue the reply for a
 * path before clicking the button that sends to it, then check the form fields sent, the toasts,
 * whether the screen finishes and which activity it starts next.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.photopicker.ImgFileListActivity;
import com.jalrevio.DYHRepair.testutil.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class CommitOrderCollectMoneyTest {
    /**
     * Pay-info endpoint; open both stubs it and checks that its first request carried the order
     * id.
     */
    private static final String PAYINFO = "/app/settings/payinfo";
    @Rule public ServerRule server = new ServerRule();

    /**
     * Builds the screen for the given pay model; the extras total 1000.0 and scale 0.3 are the
     * numbers the payable and deposit assertions are derived from.
     */
    private CollectMoneyActivity open(String payModel) {
        server.login();
        server.reply(PAYINFO, "{\"resultCode\":\"1\",\"accounts\":[{\"companyName\":\"某公司\",\"bankAcount\":\"6222\",\"openBankName\":\"工行\"}]}");
        CommitOrder order = new CommitOrder();
        order.setOrderId("o1");
        order.setOrderCode("NO1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectMoneyActivity.class);
        intent.putExtra("order", order).putExtra("total", "1000.0").putExtra("payModel", payModel)
                .putExtra("scale", "0.3").putExtra("type", ConfirmOrderActivity.PAGE_TYPE_CAR_SALES);
        CollectMoneyActivity a = Robolectric.buildActivity(CollectMoneyActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        // The pay-info reply holds one account, yet the wait is for three rows, so the list holds
        // more rows than accounts; row 1 is the one carrying that account's card number, as the
        // transfer test reads it.
        server.await(() -> Rows.count(lv) == 3);
        // Asserting here makes every test also cover that the pay-info request is keyed by the
        // order id from the extra.
        assertEquals("o1", server.requests(PAYINFO).get(0).form.get("orderId"));
        return a;
    }

    private static String payable(CollectMoneyActivity a) {
        return ((TextView) a.findViewById(R.id.tv_payable)).getText().toString();
    }

    @Test
    public void offlineTransferWithReceiptSubmits() throws Exception {
        CollectMoneyActivity a = open("02");
        ListView lv = a.findViewById(R.id.listView);
        // The total extra 1000.0 is shown with a currency sign and two decimals.
        assertEquals("￥1000.00", payable(a));
        assertEquals("6222", Rows.text(lv, 1, R.id.tv_bank_card));
        // Choosing the transfer account row leaves the pay button disabled; it turns on only after
        // a receipt image has been added and uploaded, which the later wait relies on.
        Rows.row(lv, 1).performClick();
        assertFalse(a.findViewById(R.id.button_pay).isEnabled());
        // The add cell asks how to get the receipt; from the phone opens the picker (3 at most).
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The adapter cell at position 0 is created and bound by hand, so its add image can be
        // clicked without the RecyclerView being laid out.
        RecyclerView images = a.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder cell = images.getAdapter().createViewHolder(images, 0);
        images.getAdapter().bindViewHolder(cell, 0);
        cell.itemView.findViewById(R.id.iv_select_image).performClick();
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Position 1 of the chooser dialog is the from-the-phone choice; the next started activity
        // must then be the picker, limited to three images.
        ways.performItemClick(null, 1, 1);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(ImgFileListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("allow_count", 0));
        // The picker hands the chosen receipt back by a local broadcast; it is compressed and uploaded.
        File photo = new File(a.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The action is read from the picker's select_action extra so the screen's receiver
        // matches it; sendBroadcastSync delivers it at once, and the upload then runs until the
        // pay button turns on.
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent(picker.getStringExtra("select_action"))
                .putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        server.await(() -> a.findViewById(R.id.button_pay).isEnabled());

        // The reply must be queued before the click, because the click sends the offline pay
        // request.
        server.reply("/app/order/offline/pay", "{\"resultCode\":\"1\"}");
        a.findViewById(R.id.button_pay).performClick();
        // The screen finishing marks the end of the offline pay round trip.
        server.await(a::isFinishing);
        java.util.Map<String, String> form = server.requests("/app/order/offline/pay").get(0).form;
        assertEquals("o1", form.get("orderId"));
        // The offline pay request carries scene 01 alongside the order id from the extras.
        assertEquals("01", form.get("scene"));
        // The images field holds the storage key of the uploaded receipt; a PUT request to that
        // same key as a path shows the file was sent there.
        String key = form.get("images");
        assertTrue(key.contains("image/pay/"));
        assertTrue(server.requests("/" + key).stream().anyMatch(r -> "PUT".equals(r.method)));
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        // After the success toast the screen opens the order success page.
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderCommitSuccessActivity.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void depositModeShowsTheDeposit() {
        // Pay model 01 adds the deposit: total 1000.0 times scale 0.3 gives 300.00, shown after
        // the total as ￥1000.00（定金:300.00).
        assertEquals("￥1000.00（定金:300.00)", payable(open("01")));
    }

    @Test
    public void wechatPayAsksForTheSignButWeChatIsMissing() {
        CollectMoneyActivity a = open("02");
        // Choosing the WeChat row switches the pay request to the wxpay pre endpoint, whose reply
        // holds the fields an app payment needs.
        a.findViewById(R.id.layout_wechat).performClick();
        server.reply("/app/order/wxpay/pre", "{\"resultCode\":\"1\",\"appId\":\"wx1\",\"partnerId\":\"p\","
                + "\"prepayId\":\"pp\",\"sign\":\"s\",\"nonceStr\":\"n\",\"timestamp\":\"1\"}");
        a.findViewById(R.id.button_pay).performClick();
        // Waiting for exactly one request and then idling lets the screen handle the reply before
        // the asserts.
        server.await(() -> server.requests("/app/order/wxpay/pre").size() == 1);
        server.idle();
        assertEquals("02", server.requests("/app/order/wxpay/pre").get(0).form.get("appType"));
        // WeChat is not installed in the test environment, so the payment cannot start and the
        // screen must stay open.
        assertFalse(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(a, null).isWXAppInstalled());
        assertFalse(a.isFinishing());
    }

    @Test
    public void alipayWithoutTheAppAndThroughThePaymentStandIn() {
        CollectMoneyActivity a = open("02");
        a.findViewById(R.id.layout_alipay).performClick();
        server.reply("/app/order/alipay/sign", "{\"resultCode\":\"1\",\"orderAlipayParam\":\"sign=1\"}");
        a.findViewById(R.id.button_pay).performClick();
        // With no activity able to handle the Alipay scheme, the first attempt ends in a toast
        // saying Alipay is not installed on the phone.
        server.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该手机尚未安装支付宝"));

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "Pay";
        // Registering a resolver for the alipays URI makes the package manager report the Alipay
        // app as present, so the second click gets past that check.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
        a.findViewById(R.id.button_pay).performClick();
        // The payment itself does not complete here, so this attempt ends in the failure toast.
        server.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the second sign request, showing the retry asked for a fresh sign with the
        // same order id.
        assertEquals("o1", server.requests("/app/order/alipay/sign").get(1).form.get("orderId"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusedAndUnreachable() {
        CollectMoneyActivity a = open("02");
        a.findViewById(R.id.layout_alipay).performClick();
        // resultCode 0 is a refusal: its resultMsg becomes the toast and the screen stays open.
        server.reply("/app/order/alipay/sign", "{\"resultCode\":\"0\",\"resultMsg\":\"订单已支付\"}");
        a.findViewById(R.id.button_pay).performClick();
        server.await(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down the same click yields the net error string instead.
        server.down();
        a.findViewById(R.id.button_pay).performClick();
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
