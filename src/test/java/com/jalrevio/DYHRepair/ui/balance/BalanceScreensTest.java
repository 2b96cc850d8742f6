/*
 * Robolectric tests walk the store balance screens against per-test server replies: the balance
 * list and its links, the order and prepayment details, the recharge application in its cash and
 * transfer forms, and the recharge history. Each test sets its replies before starting the screen
 * and waits with server.await until the reply shows. It then checks both what the screen shows and
 * the form fields the server recorded. Links between screens are checked through the intents
 * Robolectric records, without starting the next screen. The transfer test also checks that the
 * voucher photo reaches the same server by PUT before the application names its key.
 */
package com.jalrevio.DYHRepair.ui.balance;

import static com.jalrevio.DYHRepair.testutil.Rows.row;
import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceScreensTest {
    /**
     * Gives each test a fresh server and clears the app-wide state afterwards.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Form fields of the latest request to path; the list must not be empty, or get(size - 1) asks
     * for index -1 and throws.
     */
    private Map<String, String> form(String path) {
        java.util.List<StubServer.Request> list = server.requests(path);
        return list.get(list.size() - 1).form;
    }

    @Test
    public void balanceShowsEntriesAndOpensTheirDetails() {
        // Two entries: an order payment with changeType 1 and operationType -, and a recharge with
        // changeType 2 and operationType +.
        server.reply("/inter/storeAccount/getStoreAccountBalance.do", "{\"resultCode\":\"1\",\"accountBlance\":\"1234.5\",\"accountArray\":["
                + "{\"changeType\":\"1\",\"operationType\":\"-\",\"incrDecrVal\":\"20\",\"tradeType\":\"订单支付\",\"payBillNo\":\"P1\",\"orderCode\":\"O1\"},"
                + "{\"changeType\":\"2\",\"operationType\":\"+\",\"incrDecrVal\":\"100\",\"tradeType\":\"充值\",\"accountLogId\":\"L2\"}]}");
        Intent intent = new Intent().putExtra("store_id", "S1").putExtra("store_name", "东门店");
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Waits until the adapter reports more than two positions; the count includes any headers
        // and footers the list adds.
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        Map<String, String> sent = form("/inter/storeAccount/getStoreAccountBalance.do");
        assertEquals("S1", sent.get("storeId"));
        // The first page is requested with pageOffset 1.
        assertEquals("1", sent.get("pageOffset"));
        // The balance 1234.5 is shown with two decimals as 1234.50.
        assertEquals("1234.50", text(activity.getWindow().getDecorView(), R.id.tv_balance));

        View order = row(list, 0);
        // operationType - with incrDecrVal 20 gives -20.00.
        assertEquals("-20.00", text(order, R.id.tv_money));
        assertEquals("订单编号：", text(order, R.id.code));
        // A changeType 1 entry opens the order details, with payBillNo as order_id and the
        // unsigned amount 20.00.
        order.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BalanceOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P1", next.getStringExtra("order_id"));
        assertEquals("20.00", next.getStringExtra("money"));
        // A changeType 2 entry opens the prepayment details, keyed by its accountLogId instead.
        row(list, 1).findViewById(R.id.layout_content).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrepayDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("L2", next.getStringExtra("account_log_id"));

        // The recharge link passes on the store_name the screen was started with; tv_menu then
        // opens the history.
        activity.findViewById(R.id.recharge_apply_layout).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeApplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("东门店", next.getStringExtra("store_name"));
        activity.findViewById(R.id.tv_menu).performClick();
        assertEquals(RechargeHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void balanceFailureAndNoData() {
        // A resultCode of 0 shows the failure layout.
        server.reply("/inter/storeAccount/getStoreAccountBalance.do", "{\"resultCode\":\"0\",\"resultMsg\":\"x\"}");
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class,
                new Intent().putExtra("store_id", "S1")).setup().get();
        StatusSwitchLayout status = activity.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        server.reply("/inter/storeAccount/getStoreAccountBalance.do", "{\"resultCode\":\"1\",\"accountArray\":[]}");
        // Tapping the failure layout reloads, and the empty accountArray now shows the no-data
        // layout.
        status.getFailureLayout().performClick();
        server.await(() -> status.getNoDataLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderDetailsShowProductsGiftsAndDiscounts() {
        // Fields map to the expected texts: amount 2 with unit 台 gives x2台, cemotionMoney 10 gives
        // the discount line - ¥10.00, and realPaySubCemotionMoney 290 gives the total ¥290.00.
        server.reply("/inter/credit/getCreditDetail", "{\"resultCode\":\"1\",\"dealerName\":\"城北经销商\",\"totalMoney\":\"300\","
                + "\"couponMoney\":\"0\",\"cemotionMoney\":\"10\",\"discountApplyMoney\":\"0\",\"realPaySubCemotionMoney\":\"290\","
                + "\"orderCode\":\"O1\",\"productList\":[{\"productName\":\"水泵\",\"productPrice\":\"150\",\"productAmount\":\"2\",\"unitName\":\"台\"}],"
                + "\"productDonateList\":[{\"productName\":\"扳手\",\"productAmount\":\"1\"}]}");
        // The header takes its signed amount from these extras: money_type - with money 20.00
        // shows -20.00.
        Intent intent = new Intent().putExtra("order_id", "P1").putExtra("balance_type", "订单支付")
                .putExtra("money", "20.00").putExtra("money_type", "-");
        BalanceOrderDetailsActivity activity = Robolectric.buildActivity(BalanceOrderDetailsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The list becomes visible once the detail reply is in.
        server.await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("P1", form("/inter/credit/getCreditDetail").get("orderId"));
        assertEquals("3", form("/inter/credit/getCreditDetail").get("requestType"));
        // Position 0 is the header, 1 the single product and 2 the footer with the totals.
        View header = row(list, 0);
        assertEquals("-20.00", text(header, R.id.tv_money));
        assertEquals("城北经销商", text(header, R.id.tv_dealer_name));
        assertEquals("x2台", text(row(list, 1), R.id.product_amount));
        View footer = row(list, 2);
        // The full-reduction line is hidden, while the gift line shows for the one donated product
        // in the reply.
        assertEquals(View.GONE, footer.findViewById(R.id.layout_full_reduction).getVisibility());
        assertEquals("- ¥10.00", text(footer, R.id.tv_keqing_discount));
        assertEquals("¥290.00", text(footer, R.id.tv_total_amount));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.layout_product_gift).getVisibility());
    }

    @Test
    public void prepayDetailsShowTheRecharge() {
        server.reply("/inter/storeAccount/getStoreAccountLog.do", "{\"resultCode\":\"1\",\"status\":\"已到账\",\"statusCode\":\"2\","
                + "\"rechargeMoney\":\"100\",\"giveMoney\":\"5\",\"incrDecrVal\":\"105\",\"rechargeType\":\"2\",\"payBillNo\":\"R9\"}");
        PrepayDetailsActivity activity = Robolectric.buildActivity(PrepayDetailsActivity.class,
                new Intent().putExtra("account_log_id", "L2")).setup().get();
        server.await(() -> "已到账".equals(text(activity.getWindow().getDecorView(), R.id.tv_recharge_status)));
        assertEquals("L2", form("/inter/storeAccount/getStoreAccountLog.do").get("accountLogId"));
        View root = activity.getWindow().getDecorView();
        // incrDecrVal 105 is shown signed with two decimals; the recharge line joins rechargeMoney
        // 100 and giveMoney 5.
        assertEquals("+105.00", text(root, R.id.tv_prepay_money));
        assertEquals("￥100(赠送金额￥5)", text(root, R.id.tv_recharge_money));
        // a cash recharge ("2") has no certificate photo
        assertEquals(View.GONE, root.findViewById(R.id.recharge_certificate_layout).getVisibility());
    }

    /**
     * Picks a payment way from the list in the latest dialog, passing position as the row id too;
     * the tests use 2 for cash and 3 for transfer, matching the rechargeType each one sends.
     */
    private static void choosePayWay(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView ways = dialog.findViewById(R.id.list_view);
        ways.performItemClick(null, position, position);
    }

    @Test
    public void cashRechargeIsSentWithoutAPhoto() {
        server.reply("/inter/rechargeApply/saveRechargeApply", "{\"resultCode\":\"1\"}");
        Intent intent = new Intent().putExtra("store_id", "S1").putExtra("store_name", "东门店");
        RechargeApplyActivity activity = Robolectric.buildActivity(RechargeApplyActivity.class, intent).setup().get();
        View submit = activity.findViewById(R.id.tv_menu);
        ((EditText) activity.findViewById(R.id.recharge_money_et)).setText("200");
        // An amount alone does not enable submit; a payment way is needed as well.
        assertFalse(submit.isEnabled());
        activity.findViewById(R.id.select_recharge_way).performClick();
        choosePayWay(2);
        // Cash hides the certificate field and enables submit at once.
        assertEquals(View.GONE, activity.findViewById(R.id.recharge_certificate_layout).getVisibility());
        assertTrue(submit.isEnabled());
        submit.performClick();
        server.await(() -> server.requests("/inter/rechargeApply/saveRechargeApply").size() == 1);
        Map<String, String> sent = form("/inter/rechargeApply/saveRechargeApply");
        assertEquals("S1", sent.get("storeId"));
        assertEquals("200", sent.get("rechargeMoney"));
        assertEquals("2", sent.get("rechargeType"));
        // Without a photo, voucherImage is sent as an empty field.
        assertEquals("", sent.get("voucherImage"));
        // Waits for a showing dialog whose message contains 已提交; the null checks cover the time
        // before that dialog exists, when the latest dialog may not have a tv_message view.
        server.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(R.id.tv_message);
            return message != null && dialog.isShowing() && message.getText().toString().contains("已提交");
        });
    }

    @Test
    public void transferRechargeUploadsItsCertificateFirst() throws Exception {
        server.login();
        server.reply("/inter/rechargeApply/saveRechargeApply", "{\"resultCode\":\"1\"}");
        RechargeApplyActivity activity = Robolectric.buildActivity(RechargeApplyActivity.class,
                new Intent().putExtra("store_id", "S1")).setup().get();
        ((EditText) activity.findViewById(R.id.recharge_money_et)).setText("50");
        activity.findViewById(R.id.select_recharge_way).performClick();
        // A transfer needs a certificate photo, so submit stays disabled until one arrives.
        choosePayWay(3);
        View submit = activity.findViewById(R.id.tv_menu);
        assertFalse(submit.isEnabled());

        // the photo picker hands its choice back by a local broadcast
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voucher.jpg");
        // A small real JPEG is written so the screen has an image file it can upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getAbsolutePath());
        // Sent synchronously, so the receiver has already run and enabled submit before the next
        // assert.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent("add.recharge.apply.image.action").putStringArrayListExtra("photos", photos));
        assertTrue(submit.isEnabled());
        submit.performClick();
        server.await(() -> server.requests("/inter/rechargeApply/saveRechargeApply").size() == 1);
        // The key names the object that was uploaded before the application was sent.
        String key = form("/inter/rechargeApply/saveRechargeApply").get("voucherImage");
        assertEquals("3", form("/inter/rechargeApply/saveRechargeApply").get("rechargeType"));
        assertTrue(key.contains("image/client/"));
        boolean uploaded = false;
        // ServerRule points the storage endpoint at this server, so the upload shows up as a
        // request to / plus the key, and at least one such request must be a PUT.
        for (StubServer.Request r : server.requests("/" + key)) {
            uploaded |= "PUT".equals(r.method);
        }
        assertTrue(uploaded);
    }

    @Test
    public void rechargeHistoryGroupsByStore() {
        server.reply("/inter/rechargeApply/getRechargeApplyList", "{\"resultCode\":\"1\",\"storeArray\":["
                + "{\"storeName\":\"东门店\",\"rechargeArray\":[{\"rechargeId\":\"R1\",\"rechargeMoney\":\"100\",\"statusCode\":\"1\",\"status\":\"待审核\"},"
                + "{\"rechargeId\":\"R2\",\"rechargeMoney\":\"50\",\"statusCode\":\"2\",\"status\":\"已到账\"}]}]}");
        RechargeHistoryActivity activity = Robolectric.buildActivity(RechargeHistoryActivity.class,
                new Intent().putExtra("store_id", "S1")).setup().get();
        // Rows live in the sticky list's inner ListView, and the loop below skips any view without
        // a recharge_money field.
        ListView list = ((com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersListView)
                activity.findViewById(R.id.listView)).getXListView();
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The list request carries pageNumber 20.
        assertEquals("20", form("/inter/rechargeApply/getRechargeApplyList").get("pageNumber"));
        View first = null;
        // The first row that has a recharge_money view is taken as the first recharge.
        for (int i = 0; i < list.getAdapter().getCount() && first == null; i++) {
            View v = row(list, i);
            if (v.findViewById(R.id.recharge_money) != null) {
                first = v;
            }
        }
        // rechargeMoney 100 is shown with a sign and no decimals, as +100.
        assertEquals("+100", text(first, R.id.recharge_money));
        View item = first.findViewById(R.id.recharge_money);
        // The click listener sits on an ancestor of the money text, so the loop climbs parents
        // until it reaches a view that has one.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrepayDetailsActivity.class.getName(), next.getComponent().getClassName());
        // A history entry passes its rechargeId as account_log_id.
        assertEquals("R1", next.getStringExtra("account_log_id"));
    }
}
