package com.jalrevio.DYHRepair.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.util.DBUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings, the login and pay passwords and the phone number. */
@RunWith(RobolectricTestRunner.class)
public class MySecurityTest {
    @Rule public ServerRule server = new ServerRule();
    private UserInfo user;

    @Before
    public void setUp() {
        user = server.login();
        AutoLoginInfo auto = new AutoLoginInfo();
        auto.setUsername("13800000000");
        auto.setPassword("oldpwd");
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getAutoLoginInfoDao().save(auto);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static AutoLoginInfo auto() {
        return DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getAutoLoginInfoDao().loadAll().get(0);
    }

    private static void assertOpened(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
    }


    @Test
    public void settingPayPasswordTwiceSendsIt() {
        user.setEnablePayPassword("0");
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().save(user);
        server.reply("/app/matn/wallet/password", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(SettingPayPwdActivity.class).setup().get();
        type(a, R.id.et_pay_password, "123456");
        assertEquals("请再次输入支付密码", ((TextView) a.findViewById(R.id.tv_title_hint)).getText().toString());
        type(a, R.id.et_pay_password, "123456");
        server.await(a::isFinishing);
        assertEquals("123456", server.requests("/app/matn/wallet/password").get(0).form.get("password"));
        assertEquals("1", DBUtil.getDaoSession(a).getUserInfoDao().loadAll().get(0).getEnablePayPassword());
    }

    @Test
    public void updatePayPasswordChecksTheOldOne() {
        server.reply("/app/matn/wallet/withdraw/validate", "{\"resultCode\":\"1\",\"validResult\":\"1\"}");
        Activity a = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
        type(a, R.id.et_pay_password, "654321");
        server.await(a::isFinishing);
        assertEquals("654321", server.requests("/app/matn/wallet/withdraw/validate").get(0).form.get("password"));
        assertOpened(a, SettingPayPwdActivity.class);
    }



    // ---- rules and error paths

    @Test
    public void payPasswordsThatDifferAreNotSent() {
        Activity a = Robolectric.buildActivity(SettingPayPwdActivity.class).setup().get();
        type(a, R.id.et_pay_password, "123456");
        type(a, R.id.et_pay_password, "654321");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        server.idle();
        assertTrue(server.requests("/app/matn/wallet/password").isEmpty());
    }


    @Test
    public void networkErrorIsShown() {
        server.down();
        Activity a = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
        type(a, R.id.et_pay_password, "654321");
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
    }
}
