/*
 * Checks the login screen. A successful login posts the phone and password, starts HomeActivity
 * and finishes, storing the token as the cookie, the maintainer name, one module entry and, when
 * remember is ticked, the password. The button is enabled only for an eleven-digit number and a
 * password of at least six characters. A refusal or network error toasts and stores nothing, and a
 * stored remembered login pre-fills the form, including the password only when its flag is "1".
 */
package com.jalrevio.DYHRepair.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.info.DaoSession;
import com.jalrevio.DYHRepair.info.UserModel;
import com.jalrevio.DYHRepair.testutil.ServerRule;
import com.jalrevio.DYHRepair.ui.main.HomeActivity;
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
public class StartLoginTest {
    private static final String LOGIN = "/app/matn/user/login";
    @Rule public ServerRule server = new ServerRule();

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void fill(LoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.et_username)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
    }

    private static DaoSession db() {
        return DBUtil.getDaoSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logsInAndOpensHome() {
        // The reply carries a token, a name, account figures and two moduleAuth entries.
        server.reply(LOGIN, "{\"resultCode\":\"1\",\"token\":\"SESSION=abc\",\"maintainerName\":\"张师傅\","
                + "\"account\":{\"monthOrderNum\":\"5\",\"monthCommission\":\"300\",\"accountBalance\":\"12\"},"
                + "\"moduleAuth\":[{\"authCode\":\"MATN_XD\",\"authName\":\"下单\"},{\"authCode\":\"OTHER\",\"authName\":\"其他\"}]}");
        LoginActivity a = open();
        fill(a, "13800000000", "secret1");
        // Ticks remember-password before logging in, so the password is stored.
        a.findViewById(R.id.lay_remember_pwd).performClick();
        a.findViewById(R.id.login_button).performClick();
        // A successful login finishes the screen after starting the next one.
        server.await(a::isFinishing);

        Map<String, String> form = server.requests(LOGIN).get(0).form;
        assertEquals("13800000000", form.get("phoneNumber"));
        assertEquals("secret1", form.get("password"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The token is kept as the user's cookie.
        assertEquals("SESSION=abc", db().getUserInfoDao().loadAll().get(0).getCookie());
        assertEquals("张师傅", db().getUserInfoDao().loadAll().get(0).getUserName());
        List<UserModel> modules = db().getUserModelDao().loadAll();
        // Of the two moduleAuth entries only "MATN_XD" is stored.
        assertEquals(1, modules.size());
        assertEquals("MATN_XD", modules.get(0).getModuleKey());
        AutoLoginInfo auto = db().getAutoLoginInfoDao().loadAll().get(0);
        // With remember ticked, the flag is stored as "1" along with the password.
        assertEquals("1", auto.getRemember_pwd());
        assertEquals("secret1", auto.getPassword());
    }

    @Test
    public void buttonNeedsMobileNumberAndSixCharacters() {
        LoginActivity a = open();
        // A ten-digit number keeps the button disabled; a five-character password also does, and
        // six characters enable it.
        fill(a, "1380000000", "secret1");
        assertFalse(a.findViewById(R.id.login_button).isEnabled());
        fill(a, "13800000000", "12345");
        assertFalse(a.findViewById(R.id.login_button).isEnabled());
        fill(a, "13800000000", "123456");
        assertTrue(a.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void refusedAndNetworkError() {
        server.reply(LOGIN, "{\"resultCode\":\"0\",\"resultMsg\":\"密码错误\"}");
        LoginActivity a = open();
        fill(a, "13800000000", "secret1");
        a.findViewById(R.id.login_button).performClick();
        server.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A refused login stores no user info.
        assertTrue(db().getUserInfoDao().loadAll().isEmpty());

        // With the server down, a second tap yields the network toast and the screen stays open.
        server.down();
        a.findViewById(R.id.login_button).performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void remembersNumberAndPasswordOnlyWhenAsked() {
        // A remembered login with flag "1" fills both fields and ticks the box.
        db().getAutoLoginInfoDao().save(new AutoLoginInfo(null, "13800000000", "secret1", "1"));
        LoginActivity a = open();
        assertEquals("13800000000", ((EditText) a.findViewById(R.id.et_username)).getText().toString());
        assertEquals("secret1", ((EditText) a.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.check_remember_pwd)).isChecked());

        // Clearing first leaves only the second row for the next screen to read.
        db().getAutoLoginInfoDao().deleteAll();
        // Flag "0" with an empty password fills only the number and leaves the box unticked.
        db().getAutoLoginInfoDao().save(new AutoLoginInfo(null, "13900000000", "", "0"));
        LoginActivity b = open();
        assertEquals("13900000000", ((EditText) b.findViewById(R.id.et_username)).getText().toString());
        assertEquals("", ((EditText) b.findViewById(R.id.et_password)).getText().toString());
        assertFalse(((CheckBox) b.findViewById(R.id.check_remember_pwd)).isChecked());
    }
}
