/*
 * Tests the points, coupon and withdrawal-account screens under Robolectric against the
 * `ServerRule` server. Each test registers canned replies, waits for the lists to fill, and checks
 * both the rendered rows and the paging or filter fields that were sent. The account tests follow
 * the path from the account list's add row into the add-account screen, which must be agreed to
 * before submit is enabled. The last test covers an empty account list and a server that is down.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.Map;

/** Points, coupons and the user's withdrawal accounts. */
@RunWith(RobolectricTestRunner.class)
public class MyAssetsTest {
    @Rule public ServerRule server = new ServerRule();

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads tab `i` as a `TextView` child of the `TabLayout`.
     */
    private static String text(TabLayout tabs, int i) {
        return ((TextView) tabs.getChildAt(i)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void scoreShowsLevelAndFlows() {
        server.login();
        // A `levelDiffPercent` of 0.3 is the fraction left to reach the next level.
        server.reply("/app/matn/point", "{\"resultCode\":\"1\",\"maintainerName\":\"张三\",\"points\":\"120\","
                + "\"maintainerLevelName\":\"银牌\",\"nextLevelName\":\"金牌\",\"levelDiffPercent\":\"0.3\"}");
        // A row of type 01 is a month heading and a row of type 02 is a points entry with its
        // source.
        server.reply("/app/matn/point/flow", "{\"resultCode\":\"1\",\"flows\":[{\"recordType\":\"01\",\"flowMonth\":\"2026-01\","
                + "\"flowPoints\":\"30\"},{\"recordType\":\"02\",\"flowType\":\"接单\",\"flowPoints\":\"+10\"}]}");
        Activity a = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // More than two rows and a single points request means both replies have arrived; `idle`
        // then lets the header update finish.
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
                && server.requests("/app/matn/point").size() == 1);
        server.idle();
        View root = a.getWindow().getDecorView();
        assertEquals("积分：120", text(root, R.id.tv_user_score));
        // Progress is the part already earned: 100 − 0.3 × 100 = 70, and the hint shows the
        // remaining 30%.
        assertEquals(70, ((ProgressBar) a.findViewById(R.id.progressBar)).getProgress());
        assertEquals("离金牌还差30%,接单去升级吧~", text(root, R.id.tv_next_score_hint));
        // List headers come before the data rows, so data positions are shifted by the header
        // count.
        int h = list.getHeaderViewsCount();
        assertEquals("2026-01", text(list.getAdapter().getView(h, null, list), R.id.tv_month));
        assertEquals("接单", text(list.getAdapter().getView(h + 1, null, list), R.id.tv_score_way));
        // Flows are requested 10 at a time.
        assertEquals("10", server.requests("/app/matn/point/flow").get(0).form.get("limit"));
    }

    @Test
    public void scoreAsksPageTwoAfterAFullPage() {
        server.login();
        server.reply("/app/matn/point", "{\"resultCode\":\"1\",\"points\":\"120\"}");
        StringBuilder flows = new StringBuilder();
        // Exactly 10 rows fill a page at limit 10, which is what lets reaching the end ask for
        // another page.
        for (int i = 0; i < 10; i++) {
            flows.append(i == 0 ? "" : ",").append("{\"recordType\":\"02\",\"flowType\":\"接单").append(i).append("\"}");
        }
        server.reply("/app/matn/point/flow", "{\"resultCode\":\"1\",\"flows\":[" + flows + "]}");
        Activity a = server.start(ScoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class)).get();
        com.jalrevio.DYHRepair.widget.XListView list = a.findViewById(R.id.listView);
        server.await(() -> list.getAdapter() != null);
        // The first visible row is 0, 6 rows are visible and there are 6 in total, so the last row
        // is on screen.
        list.onScroll(list, 0, 6, 6); // the user reached the last row
        server.await(() -> server.requests("/app/matn/point/flow").size() == 2);
        // The second page is requested with offset 2, after the first page's offset 1.
        assertEquals("2", server.requests("/app/matn/point/flow").get(1).form.get("offset"));
    }

    @Test
    public void couponsPerStatusWithCounts() {
        server.login();
        server.reply("/app/coupon/my", "{\"resultCode\":\"1\",\"notUseCount\":\"2\",\"usedCount\":\"0\",\"expiredCount\":\"1\","
                + "\"coupons\":[{\"couponName\":\"满减券\",\"couponMoney\":\"10\",\"expireDate\":\"2026-12-31\"}]}");
        Activity a = Robolectric.buildActivity(CouponManageActivity.class).setup().get();
        // Advances the main looper clock by 100 ms so messages due in that window run before the
        // test waits for the three coupon requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One request is made per status tab, and each gets the same canned reply.
        server.await(() -> server.requests("/app/coupon/my").size() == 3);
        server.idle();
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // The not-used count 2 appears in parentheses; with a used count of 0 the second tab shows
        // no count.
        assertEquals("未使用(2)", text(tabs, 0));
        assertEquals("已使用", text(tabs, 1));
        // The first request asks for status 0, the not-used tab.
        assertEquals("0", server.requests("/app/coupon/my").get(0).form.get("couponStatus"));
        ListView list = a.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("满减券", text(row, R.id.tv_coupon_name));
        assertEquals("有效期至2026-12-31", text(row, R.id.tv_coupon_date));
    }

    @Test
    public void accountsListedAndDeleted() {
        server.login();
        server.reply("/app/matn/account/my", "{\"resultCode\":\"1\",\"accounts\":[{\"accountType\":\"2\",\"accountId\":\"c1\","
                + "\"accountName\":\"工商银行\",\"accountNo\":\"6222001234\"}]}");
        server.reply("/app/matn/account/delete", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // One account gives two rows: the account itself and a final add row that opens the add
        // screen.
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("工商银行", text(row, R.id.tv_bank_name));
        // Account type 2 displays as a bank card.
        assertEquals("银行卡", text(row, R.id.tv_card_type));
        // A long click needs an attached child view, so the test waits for layout to create the
        // rows.
        server.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // A second list request shows the list was reloaded after the delete succeeded.
        server.await(() -> server.requests("/app/matn/account/my").size() == 2);
        assertEquals("c1", server.requests("/app/matn/account/delete").get(0).form.get("accountId"));
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(AddMyAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addAlipayAccountAfterAgreeing() {
        server.login();
        server.reply("/app/matn/account/bind", "{\"resultCode\":\"1\"}");
        // Type "1" opens the form in its Alipay layout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMyAccountActivity.class).putExtra("type", "1");
        Activity a = Robolectric.buildActivity(AddMyAccountActivity.class, intent).setup().get();
        assertEquals("支付宝", text(a.getWindow().getDecorView(), R.id.tv_account_type));
        type(a, R.id.et_alipay_account, "ali@x.cn");
        type(a, R.id.et_name_alipay, "张三");
        type(a, R.id.et_id_card_alipay, "110101");
        type(a, R.id.et_phone_alipay, "13800000000");
        // Submit stays disabled with every field filled until the agreement row is tapped.
        assertTrue(!a.findViewById(R.id.submit_button).isEnabled());
        a.findViewById(R.id.layout_check_agree).performClick();
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/matn/account/bind").get(0).form;
        assertEquals("1", form.get("accountType"));
        assertEquals("ali@x.cn", form.get("accountNo"));
        // The ID number is sent as `accountSfid`.
        assertEquals("110101", form.get("accountSfid"));
    }

    @Test
    public void bankCardAddedFromAccountListBindsAsBankCard() {
        server.login();
        server.reply("/app/matn/account/my", "{\"resultCode\":\"1\",\"accounts\":[{\"accountType\":\"1\",\"accountId\":\"a1\"}]}");
        server.reply("/app/matn/account/bind", "{\"resultCode\":\"1\"}");
        Activity list = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.listView);
        server.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.getAdapter().getView(1, null, lv).performClick();
        // The intent started from the list's add row is fed straight into the add screen, so the
        // extras it gets are the ones the list chose.
        Activity a = Robolectric.buildActivity(AddMyAccountActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("银行卡", text(a.getWindow().getDecorView(), R.id.tv_account_type));
        type(a, R.id.et_bank_card, "6222001234");
        type(a, R.id.et_account_opening_address, "北京分行");
        type(a, R.id.et_name_bank, "张三");
        type(a, R.id.et_id_card_bank, "110101");
        type(a, R.id.et_phone_bank, "13800000000");
        a.findViewById(R.id.layout_check_agree).performClick();
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/matn/account/bind").get(0).form;
        // With the listed account already of type 1, the new account is bound as type 2, a bank
        // card.
        assertEquals("2", form.get("accountType"));
        assertEquals("6222001234", form.get("accountNo"));
    }

    // ---- rules and error paths

    @Test
    public void emptyAndFailedLists() {
        server.login();
        server.reply("/app/matn/account/my", "{\"resultCode\":\"1\",\"accounts\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBankCardActivity.class).putExtra("balance", "1");
        Activity a = Robolectric.buildActivity(SelectBankCardActivity.class, intent).setup().get();
        // An empty list keeps the list and its add-account footer on screen.
        server.await(() -> a.findViewById(R.id.layout_add_new_account).isShown());
        // From here on, requests fail, so the score screen shows its failure layout instead of the
        // list.
        server.down();
        Activity b = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        StatusSwitchLayout status2 = b.findViewById(R.id.status_layout);
        server.await(() -> status2.getFailureLayout().getVisibility() == View.VISIBLE);
    }
}
