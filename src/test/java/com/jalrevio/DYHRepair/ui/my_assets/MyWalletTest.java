package com.jalrevio.DYHRepair.ui.my_assets;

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
import android.widget.TextView;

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
    @Rule public ServerRule server = new ServerRule();

    private static final String ACCOUNTS = "{\"resultCode\":\"1\",\"accounts\":[{\"accountType\":\"2\","
            + "\"accountId\":\"c1\",\"accountName\":\"工商银行\",\"accountNo\":\"6222001234\"}]}";

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("balance", "100.00");
    }

    private static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static MyAccount card() {
        MyAccount account = new MyAccount();
        account.setAccountType("2");
        account.setAccountId("c1");
        account.setAccountName("工商银行");
        account.setAccountNo("6222001234");
        return account;
    }




    @Test
    public void withdrawalResultShown() {
        WithdrawInfo info = new WithdrawInfo();
        info.setEstimedTime("2026-01-03");
        info.setWithdrawBankName("工商银行");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GettingMoneySuccessActivity.class)
                .putExtra("info", info).putExtra("money", "50");
        Activity a = Robolectric.buildActivity(GettingMoneySuccessActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("预计2026-01-03前到账", text(root, R.id.tv_estimated_time));
        assertEquals("￥50.00", text(root, R.id.tv_money));
        a.findViewById(R.id.submit_button).performClick();
        assertTrue(a.isFinishing());
    }

    // ---- rules and error paths


}
