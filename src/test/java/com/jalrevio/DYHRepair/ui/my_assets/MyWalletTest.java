/*
 * Drives the wallet screen and each withdrawal step under Robolectric against ServerRule. That
 * rule answers each request path with canned JSON and records the form fields every request
 * carried. Replies are registered before an activity is built, because setup() starts its loads.
 * server.await then waits for the asynchronous requests and their effects before text and started
 * intents are checked. The happy path hands the "balance", "account", "info" and "money" extras
 * from screen to screen, and the last two tests cover a rejected pay password, an amount above the
 * balance, and failure layouts for a refused reply and a downed server.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import static com.jalrevio.DYHRepair.testutil.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.MyAccount;
import com.jalrevio.DYHRepair.info.WithdrawInfo;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The wallet and the withdrawal steps: way, bank card, amount with pay password, result. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {
    /**
     * A JUnit rule on an instance field, so each test gets its own server with no replies or
     * recorded requests left over from another test.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * One bank card, accountType "2" and accountId "c1", matching card(); both the way screen and
     * the card screen load it from the same account path.
     */
    private static final String ACCOUNTS = "{\"resultCode\":\"1\",\"accounts\":[{\"accountType\":\"2\","
            + "\"accountId\":\"c1\",\"accountName\":\"工商银行\",\"accountNo\":\"6222001234\"}]}";

    /**
     * Every withdrawal screen is started with balance "100.00"; the tests check that it is passed
     * on unchanged and that 100.01 is refused against it.
     */
    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("balance", "100.00");
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so a second call sees the
     * following start; with nothing started it returns null and this line throws.
     */
    private static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The same card as ACCOUNTS, built locally as the parcelable "account" extra so
     * GettingMoneyActivity can be opened without going through card selection.
     */
    private static MyAccount card() {
        MyAccount account = new MyAccount();
        account.setAccountType("2");
        account.setAccountId("c1");
        account.setAccountName("工商银行");
        account.setAccountNo("6222001234");
        return account;
    }

    @Test
    public void walletShowsBalanceAndFlows() {
        server.login();
        // The wallet load is two calls: walletId "w1" from this reply must come back as the
        // walletId field of the flow request, which is checked below.
        server.reply("/app/matn/wallet/my", "{\"resultCode\":\"1\",\"walletId\":\"w1\",\"accountBalance\":\"100.00\","
                + "\"totalMoney\":\"300\",\"getingMoney\":\"20\",\"getedMoney\":\"180\"}");
        server.reply("/app/matn/wallet/flow", "{\"resultCode\":\"1\",\"flows\":[{\"recordType\":\"02\",\"payType\":\"1\","
                + "\"flowBillNo\":\"B1\",\"flowMoney\":\"50\",\"flowTime\":\"2026-01-01\"}]}");
        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // A recorded flow request only shows that it was sent; the latest dialog no longer showing
        // is taken as the sign that the replies were handled and rendered.
        server.await(() -> server.requests("/app/matn/wallet/flow").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        View root = a.getWindow().getDecorView();
        assertEquals("100.00", text(root, R.id.tv_account_balance));
        assertEquals("300", text(root, R.id.tv_total_money));
        assertEquals("w1", server.requests("/app/matn/wallet/flow").get(0).form.get("walletId"));
        ListView list = a.findViewById(R.id.listView);
        // When header views are present the adapter puts them first, so the first flow row sits at
        // getHeaderViewsCount(), not at 0.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // recordType "02" gives this title, flowMoney "50" gains a plus sign as "+50", and
        // flowBillNo B1 is wrapped into the bill label.
        assertEquals("订单服务", text(row, R.id.tv_flow_title));
        assertEquals("+50", text(row, R.id.tv_flow_money));
        assertEquals("[订单号：B1]", text(row, R.id.tv_flow_type));
    }

    @Test
    public void selectWayOpensBankCards() {
        server.login();
        server.reply("/app/matn/account/my", ACCOUNTS);
        Activity a = Robolectric.buildActivity(SelectGettingMoneyWayActivity.class, intent(SelectGettingMoneyWayActivity.class)).setup().get();
        server.await(() -> server.requests("/app/matn/account/my").size() == 1);
        server.idle();
        // Choosing the bank card way starts SelectBankCardActivity with the same balance and
        // finishes this screen, so Back does not return to the way choice.
        a.findViewById(R.id.layout_bank_card).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectBankCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100.00", next.getStringExtra("balance"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void selectBankCardOpensWithdrawal() {
        server.login();
        server.reply("/app/matn/account/my", ACCOUNTS);
        Activity a = Robolectric.buildActivity(SelectBankCardActivity.class, intent(SelectBankCardActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // The reply holds one account, yet the wait expects two rows, so the adapter shows one row
        // beyond the accounts; row 0 is the card.
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The account list is requested with accountType "2", the bank card type also set in
        // card().
        assertEquals("2", server.requests("/app/matn/account/my").get(0).form.get("accountType"));
        View row = list.getAdapter().getView(0, null, list);
        // accountNo "6222001234" is shown by its last four digits, 1234, inside the card
        // description.
        assertEquals("尾号1234储蓄卡", text(row, R.id.tv_bank_card_desc));
        row.performClick();
        // Advances the main looper clock by 200 ms so delayed work posted by the row click runs
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GettingMoneyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", ((MyAccount) next.getParcelableExtra("account")).getAccountId());
        assertEquals("100.00", next.getStringExtra("balance"));
    }

    /**
     * Opens the amount screen with balance 100.00 and the card, enters 50 and submits, which opens
     * the pay-password keypad dialog. It does not wait for anything, and the key taps lead to the
     * validate request, so callers register their replies before calling it.
     */
    private Activity gettingMoney() {
        Intent intent = intent(GettingMoneyActivity.class).putExtra("account", card());
        Activity a = Robolectric.buildActivity(GettingMoneyActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_getting_money)).setText("50");
        a.findViewById(R.id.submit_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Six taps on the key-1 layout enter the password "111111" that the validate request
        // carries.
        for (int i = 0; i < 6; i++) {
            d.findViewById(R.id.layout_num1).performClick();
        }
        return a;
    }

    @Test
    public void withdrawAfterPayPassword() {
        server.login();
        // validResult "1" accepts the password, and then the withdraw request goes out with the
        // card's accountId and the typed amount.
        server.reply("/app/matn/wallet/withdraw/validate", "{\"resultCode\":\"1\",\"validResult\":\"1\"}");
        server.reply("/app/matn/wallet/withdraw", "{\"resultCode\":\"1\",\"estimedTime\":\"2026-01-03\",\"withdrawBankName\":\"工商银行\"}");
        Activity a = gettingMoney();
        assertEquals("尾号1234储蓄卡", text(a.getWindow().getDecorView(), R.id.tv_bank_card));
        // On success the screen starts the result screen and finishes, so finishing is the sign
        // that the withdraw reply was handled.
        server.await(a::isFinishing);
        assertEquals("111111", server.requests("/app/matn/wallet/withdraw/validate").get(0).form.get("password"));
        Map<String, String> form = server.requests("/app/matn/wallet/withdraw").get(0).form;
        assertEquals("c1", form.get("accountId"));
        assertEquals("50", form.get("withdrawMoney"));
        Intent next = shadowOf(a).getNextStartedActivity();
        // The WithdrawInfo from the withdraw reply goes on as "info" and the typed amount as
        // "money", the same extras withdrawalResultShown feeds in directly.
        assertEquals("工商银行", ((WithdrawInfo) next.getParcelableExtra("info")).getWithdrawBankName());
        assertEquals("50", next.getStringExtra("money"));
    }

    @Test
    public void withdrawalResultShown() {
        // No login and no replies: the result screen renders from its two extras alone.
        WithdrawInfo info = new WithdrawInfo();
        info.setEstimedTime("2026-01-03");
        info.setWithdrawBankName("工商银行");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GettingMoneySuccessActivity.class)
                .putExtra("info", info).putExtra("money", "50");
        Activity a = Robolectric.buildActivity(GettingMoneySuccessActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // estimedTime is wrapped in a fixed lead-in and ending text.
        assertEquals("预计2026-01-03前到账", text(root, R.id.tv_estimated_time));
        // money "50" is shown with a currency sign and two decimals, as ￥50.00.
        assertEquals("￥50.00", text(root, R.id.tv_money));
        // The submit button on the result screen closes it.
        a.findViewById(R.id.submit_button).performClick();
        assertTrue(a.isFinishing());
    }

    // ---- rules and error paths

    @Test
    public void wrongPayPasswordWithdrawsNothing() {
        server.login();
        // validResult "0" rejects the password: a toast asks for it again and no withdraw request
        // is made.
        server.reply("/app/matn/wallet/withdraw/validate", "{\"resultCode\":\"1\",\"validResult\":\"0\"}");
        Activity a = gettingMoney();
        server.await(() -> "支付密码输入有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests("/app/matn/wallet/withdraw").isEmpty());
        ((EditText) a.findViewById(R.id.et_getting_money)).setText("100.01");
        // The amount was changed to 100.01, one cent above the 100.00 balance, and the submit
        // button turns disabled as the text changes.
        assertTrue(!a.findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void failuresShowTheFailureLayout() {
        server.login();
        // resultCode "0" makes the screen toast resultMsg and show the failure layout of its
        // StatusSwitchLayout.
        server.reply("/app/matn/wallet/my", "{\"resultCode\":\"0\",\"resultMsg\":\"钱包不存在\"}");
        Activity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StatusSwitchLayout status = a.findViewById(R.id.status_layout);
        server.await(() -> status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals("钱包不存在", ShadowToast.getTextOfLatestToast());
        // With the server down, the card screen's account load fails as well and must end on its
        // own failure layout.
        server.down();
        Activity b = Robolectric.buildActivity(SelectBankCardActivity.class, intent(SelectBankCardActivity.class)).setup().get();
        StatusSwitchLayout status2 = b.findViewById(R.id.status_layout);
        server.await(() -> status2.getFailureLayout().getVisibility() == View.VISIBLE);
    }
}
