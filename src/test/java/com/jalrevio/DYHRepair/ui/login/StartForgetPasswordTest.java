/*
 * Checks the forgotten-password screen. Getting a code validates the phone, posts it with type
 * "2", toasts and disables the code button. Submitting posts the code and new password, finishes
 * the screen, toasts success and stores the phone as the remembered username with an emptied
 * password. Mismatched passwords are refused with a toast before any request, while server
 * refusals and network errors toast and keep the screen open.
 */
package com.jalrevio.DYHRepair.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.info.AutoLoginInfoDao;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.util.DBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartForgetPasswordTest {
    /**
     * The minimal success reply these endpoints accept.
     */
    private static final String OK = "{\"resultCode\":\"1\"}";
    @Rule public ServerRule server = new ServerRule();

    private ForgetPasswordActivity open() {
        return Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    private static void type(ForgetPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills a valid phone and code, so the two password fields alone decide whether submit is
     * accepted.
     */
    private static void fill(ForgetPasswordActivity a, String password, String again) {
        type(a, R.id.et_phone, "13800000000");
        type(a, R.id.et_auth_code, "1234");
        type(a, R.id.et_password, password);
        type(a, R.id.et_password_again, again);
    }

    @Test
    public void sendsCodeThenResetsPassword() {
        // Both replies are registered before the screen opens, since the test drives code sending
        // and reset in turn.
        server.reply("/app/user/sendSecurityCode", OK);
        server.reply("/app/matn/user/forgetPwd", OK);
        ForgetPasswordActivity a = open();
        TextView getCode = a.findViewById(R.id.tv_get_auth_code);
        type(a, R.id.et_phone, "13800000000");
        getCode.performClick();
        // The code button is disabled once sending succeeds, which is what the wait watches.
        server.await(() -> !getCode.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        Map<String, String> code = server.requests("/app/user/sendSecurityCode").get(0).form;
        assertEquals("13800000000", code.get("phoneNumber"));
        // Code requests for this screen send type "2".
        assertEquals("2", code.get("type"));

        // Submit stays disabled until the form is filled.
        assertFalse(a.findViewById(R.id.submit_button).isEnabled());
        fill(a, "newpass", "newpass");
        a.findViewById(R.id.submit_button).performClick();
        // A successful reset finishes the screen.
        server.await(a::isFinishing);
        Map<String, String> form = server.requests("/app/matn/user/forgetPwd").get(0).form;
        assertEquals("1234", form.get("securityCode"));
        assertEquals("newpass", form.get("password"));
        assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());
        List<AutoLoginInfo> saved = DBUtil.getDaoSession(a).getAutoLoginInfoDao().loadAll();
        // The phone number is stored as the remembered username after the reset.
        assertEquals("13800000000", saved.get(0).getUsername());
    }

    @Test
    public void resetClearsTheRememberedPassword() {
        server.reply("/app/matn/user/forgetPwd", OK);
        AutoLoginInfoDao dao = DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getAutoLoginInfoDao();
        // A remembered login with password "oldpass" and the remember flag "1".
        dao.save(new AutoLoginInfo(null, "13800000000", "oldpass", "1"));
        ForgetPasswordActivity a = open();
        fill(a, "newpass", "newpass");
        a.findViewById(R.id.submit_button).performClick();
        server.await(a::isFinishing);
        dao.detachAll(); // read the table again, not the rows the session keeps
        // The reset empties the remembered password.
        assertEquals("", dao.loadAll().get(0).getPassword());
    }

    @Test
    public void refusals() {
        ForgetPasswordActivity a = open();
        // A five-digit phone fails the format check with a toast.
        type(a, R.id.et_phone, "12345");
        a.findViewById(R.id.tv_get_auth_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // Mismatched passwords are refused on the screen, before any request.
        fill(a, "newpass", "other");
        a.findViewById(R.id.submit_button).performClick();
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Lets pending work settle, so the empty request list proves nothing was sent.
        server.idle();
        assertTrue(server.requests("/app/matn/user/forgetPwd").isEmpty());

        // A refused reset toasts the server's message and keeps the screen open.
        server.reply("/app/matn/user/forgetPwd", "{\"resultCode\":\"0\",\"resultMsg\":\"验证码错误\"}");
        fill(a, "newpass", "newpass");
        a.findViewById(R.id.submit_button).performClick();
        server.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // With the server down, the same filled form yields the network toast.
        server.down();
        a.findViewById(R.id.submit_button).performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
