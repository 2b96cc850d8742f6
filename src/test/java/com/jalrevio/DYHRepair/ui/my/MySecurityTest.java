/*
 * Tests the settings and security screens: cache clearing, logout, setting and changing the pay
 * password, changing the login password and changing the phone number. `setUp` logs in and saves
 * one auto-login row holding a username and password. The tests read that row's username in phone
 * fields, see its password sent on a phone change, and check how each flow rewrites the row. Each
 * pay-password screen submits on its own once six digits are typed, with no button tap.
 */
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
import com.jalrevio.DYHRepair.ui.login.LoginActivity;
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
    /**
     * The logged-in user, kept so a test can change its pay-password flag and save it again.
     */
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

    /**
     * Reads the first auto-login row; `setUp` saves exactly one.
     */
    private static AutoLoginInfo auto() {
        return DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getAutoLoginInfoDao().loadAll().get(0);
    }

    /**
     * Each call takes the next started intent off the queue, so repeated calls check successive
     * launches in order.
     */
    private static void assertOpened(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingClearsCacheOpensPayPasswordAndLogsOut() {
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.layout_clear_cache).performClick();
        // The success toast comes first, then the size label is filled again.
        server.await(() -> a.getString(R.string.wipe_cache_success).equals(ShadowToast.getTextOfLatestToast()));
        server.await(() -> ((TextView) a.findViewById(R.id.tv_cache_size)).length() > 0);
        a.findViewById(R.id.layout_pay_password).performClick();
        assertOpened(a, UpdatePayPwdActivity.class);
        // Confirming exit opens the login screen and rewrites the saved row: the username stays,
        // `remember_pwd` becomes "1" and the password is cleared to null.
        a.findViewById(R.id.layout_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertOpened(a, LoginActivity.class);
        assertEquals("13800000000", auto().getUsername());
        assertEquals("1", auto().getRemember_pwd());
        assertEquals(null, auto().getPassword());
    }

    @Test
    public void settingPayPasswordTwiceSendsIt() {
        // The user is saved with the pay password off (`enablePayPassword` "0") before the screen
        // is built.
        user.setEnablePayPassword("0");
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().save(user);
        server.reply("/app/matn/wallet/password", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(SettingPayPwdActivity.class).setup().get();
        // The first six digits switch the hint to ask for them again; the second matching entry
        // submits by itself.
        type(a, R.id.et_pay_password, "123456");
        assertEquals("请再次输入支付密码", ((TextView) a.findViewById(R.id.tv_title_hint)).getText().toString());
        type(a, R.id.et_pay_password, "123456");
        server.await(a::isFinishing);
        assertEquals("123456", server.requests("/app/matn/wallet/password").get(0).form.get("password"));
        // After the success reply the stored user has the pay password enabled.
        assertEquals("1", DBUtil.getDaoSession(a).getUserInfoDao().loadAll().get(0).getEnablePayPassword());
    }

    @Test
    public void updatePayPasswordChecksTheOldOne() {
        // `validResult` 1 accepts the old pay password, and the screen then opens the setting
        // screen and finishes.
        server.reply("/app/matn/wallet/withdraw/validate", "{\"resultCode\":\"1\",\"validResult\":\"1\"}");
        Activity a = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
        type(a, R.id.et_pay_password, "654321");
        server.await(a::isFinishing);
        assertEquals("654321", server.requests("/app/matn/wallet/withdraw/validate").get(0).form.get("password"));
        assertOpened(a, SettingPayPwdActivity.class);
    }

    @Test
    public void updatePasswordSendsCodeThenNewPassword() {
        server.reply("/app/user/sendSecurityCode", "{\"resultCode\":\"1\"}");
        server.reply("/app/matn/user/modifyPwd", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // The phone field is prefilled from the saved username.
        assertEquals("13800000000", ((TextView) a.findViewById(R.id.et_phone)).getText().toString());
        a.findViewById(R.id.tv_get_auth_code).performClick();
        // The code button is disabled once the code request has gone out.
        server.await(() -> !a.findViewById(R.id.tv_get_auth_code).isEnabled());
        Map<String, String> code = server.requests("/app/user/sendSecurityCode").get(0).form;
        assertEquals("13800000000", code.get("phoneNumber"));
        assertEquals("3", code.get("type"));
        type(a, R.id.et_auth_code, "8888");
        type(a, R.id.et_password, "newpwd");
        type(a, R.id.et_password_again, "newpwd");
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/matn/user/modifyPwd").get(0).form;
        assertEquals("newpwd", form.get("password"));
        assertEquals("8888", form.get("securityCode"));
        // After the change the saved password is emptied and the login screen opens.
        assertEquals("", auto().getPassword());
        assertOpened(a, LoginActivity.class);
    }

    @Test
    public void updatePhoneNumberSendsNewNumber() {
        server.reply("/app/matn/phone/update", "{\"resultCode\":\"1\"}");
        Activity a = Robolectric.buildActivity(UpdatePhoneNumberActivity.class).setup().get();
        assertEquals("当前手机号：13800000000", ((TextView) a.findViewById(R.id.tv_now_phone_number)).getText().toString());
        type(a, R.id.et_phone, "13900000000");
        type(a, R.id.et_auth_code, "1234");
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/matn/phone/update").get(0).form;
        assertEquals("13900000000", form.get("phoneNumber"));
        // The update also sends the password from the saved row, and the saved username becomes
        // the new number.
        assertEquals("oldpwd", form.get("password"));
        assertEquals("13900000000", auto().getUsername());
    }

    // ---- rules and error paths

    @Test
    public void payPasswordsThatDifferAreNotSent() {
        // Two different entries give the mismatch toast; `idle` then lets any pending work finish
        // before checking that nothing was sent.
        Activity a = Robolectric.buildActivity(SettingPayPwdActivity.class).setup().get();
        type(a, R.id.et_pay_password, "123456");
        type(a, R.id.et_pay_password, "654321");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        server.idle();
        assertTrue(server.requests("/app/matn/wallet/password").isEmpty());
    }

    @Test
    public void passwordChecksAndRefusal() {
        server.reply("/app/matn/user/modifyPwd", "{\"resultCode\":\"0\",\"resultMsg\":\"验证码错误\"}");
        Activity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // "123" fails the phone check, so no code is requested and the `phone_illegal` toast
        // shows.
        type(a, R.id.et_phone, "123");
        a.findViewById(R.id.tv_get_auth_code).performClick();
        assertEquals(a.getString(R.string.phone_illegal), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_auth_code, "1");
        type(a, R.id.et_password, "aaaaaa");
        // Mismatched passwords are caught before any request is sent.
        type(a, R.id.et_password_again, "bbbbbb");
        a.findViewById(R.id.submit_button).performClick();
        assertEquals(a.getString(R.string.check_password_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password_again, "aaaaaa");
        a.findViewById(R.id.submit_button).performClick();
        // On a refusal the server's message is toasted and the screen stays open.
        server.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void networkErrorIsShown() {
        // With the server down the request fails, the `net_error` toast shows and the screen stays
        // open.
        server.down();
        Activity a = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
        type(a, R.id.et_pay_password, "654321");
        server.await(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
    }
}
