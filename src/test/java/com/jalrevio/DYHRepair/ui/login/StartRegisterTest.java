/*
 * Tests the employer-type chooser and the registration screen under Robolectric, using canned JSON
 * replies that server.reply sets before the click that sends each request. Each test builds its
 * activity fresh, types into EditTexts by resource id and clicks. It then waits with server.await
 * for a toast or for the screen to finish, because replies arrive asynchronously. Last, it reads
 * the form fields that the server recorded.
 */
package com.jalrevio.DYHRepair.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartRegisterTest {
    /**
     * Path the register form is posted to, used both to set its reply and to look up the recorded
     * request.
     */
    private static final String REGISTER = "/app/matn/user/register";
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own rule and
     * starts with no replies or requests from another test.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * The cast requires the id to name an EditText, or the call throws ClassCastException.
     */
    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void choosingAnEmployerTypeOpensRegister() {
        ChooseEmployerActivity a = Robolectric.buildActivity(ChooseEmployerActivity.class).setup().get();
        // One click on the no-dealer choice must disable its icon, start RegisterActivity and
        // finish the chooser.
        a.findViewById(R.id.layout_no_dealer).performClick();
        assertFalse(a.findViewById(R.id.iv_no_dealer).isEnabled());
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void registers() {
        // Both endpoints get success replies before the activity exists, so each request finds its
        // answer however soon it is sent.
        server.reply("/app/user/sendSecurityCode", "{\"resultCode\":\"1\"}");
        server.reply(REGISTER, "{\"resultCode\":\"1\"}");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone, "13800000000");
        // The phone number must be typed before the code is requested.
        a.findViewById(R.id.tv_get_auth_code).performClick();
        server.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_auth_code, "1234");
        type(a, R.id.et_password, "secret1");
        a.findViewById(R.id.submit_button).performClick();
        // Finishing is the screen's sign of a successful register; only after it is the first
        // recorded register request read, to check all three fields.
        server.await(a::isFinishing);
        Map<String, String> form = server.requests(REGISTER).get(0).form;
        assertEquals("13800000000", form.get("phoneNumber"));
        assertEquals("1234", form.get("securityCode"));
        assertEquals("secret1", form.get("password"));
    }

    @Test
    public void refusals() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The toast is asserted right after the click with no await, so a three-digit number must
        // be rejected without a server round trip.
        type(a, R.id.et_phone, "123");
        a.findViewById(R.id.tv_get_auth_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // A reply with resultCode 0 must show its resultMsg as a toast and keep the screen open.
        server.reply(REGISTER, "{\"resultCode\":\"0\",\"resultMsg\":\"该手机号已注册\"}");
        a.findViewById(R.id.submit_button).performClick();
        server.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Once the server is down, the same submit must end in the network-failure toast instead.
        server.down();
        a.findViewById(R.id.submit_button).performClick();
        server.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
