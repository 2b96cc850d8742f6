package com.jalrevio.DYHRepair.ui.my_assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }




    @Test
    public void addAlipayAccountAfterAgreeing() {
        server.login();
        server.reply("/app/matn/account/bind", "{\"resultCode\":\"1\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMyAccountActivity.class).putExtra("type", "1");
        Activity a = Robolectric.buildActivity(AddMyAccountActivity.class, intent).setup().get();
        assertEquals("支付宝", text(a.getWindow().getDecorView(), R.id.tv_account_type));
        type(a, R.id.et_alipay_account, "ali@x.cn");
        type(a, R.id.et_name_alipay, "张三");
        type(a, R.id.et_id_card_alipay, "110101");
        type(a, R.id.et_phone_alipay, "13800000000");
        assertTrue(!a.findViewById(R.id.submit_button).isEnabled());
        a.findViewById(R.id.layout_check_agree).performClick();
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/matn/account/bind").get(0).form;
        assertEquals("1", form.get("accountType"));
        assertEquals("ali@x.cn", form.get("accountNo"));
        assertEquals("110101", form.get("accountSfid"));
    }

    // ---- rules and error paths

}
