package com.jaldaza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.gesturelock.LockSetupActivity;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerWithTheSmsCodeLogsInAndOffersTheGestureLock() {
        MainActivity main = Steps.start();
        LoginFragmentActivity login = Steps.openLogin(main);
        login.findViewById(R.id.Tv_register).performClick();
        View register = Steps.fragment(login, "RegisterFragment");
        String mobile = App.newMobile();
        Steps.type(register, R.id.Edit_mobile, mobile);
        register.findViewById(R.id.Bt_getVeriCode).performClick();
        App.waitFor("the code sent toast", () -> "验证码已发送".equals(App.toast()));
        Steps.type(register, R.id.Edit_verifycode, LenderServer.code(mobile, "onLineRegister"));
        Steps.type(register, R.id.Edit_registerPassword, "abc123");
        register.findViewById(R.id.Bt_login).performClick();
        App.waitFor("login to finish", login::isFinishing);

        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockSetupActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getBundleExtra("ibundle").getInt("Firstlogin"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Steps.returnTo(main, login);
        App.waitFor("the account tab", () -> main.findViewById(R.id.Tv_Account).isShown());
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) main.findViewById(R.id.Tv_Account)).getText().toString());
    }

    @Test
    public void registerChecksTheFormAndShowsTheServersRefusal() {
        MainActivity main = Steps.start();
        LoginFragmentActivity login = Steps.openLogin(main);
        login.findViewById(R.id.Tv_register).performClick();
        View register = Steps.fragment(login, "RegisterFragment");
        Steps.type(register, R.id.Edit_mobile, "1390000");
        register.findViewById(R.id.Bt_getVeriCode).performClick();
        assertEquals("手机号必须为11位数字", App.toast());
        assertEquals("获取验证码", ((TextView) register.findViewById(R.id.Bt_getVeriCode)).getText().toString());

        String mobile = App.newMobile();
        Steps.type(register, R.id.Edit_mobile, mobile);
        Steps.type(register, R.id.Edit_verifycode, "123456");
        Steps.type(register, R.id.Edit_registerPassword, "12345678");
        register.findViewById(R.id.Bt_login).performClick();
        assertEquals("密码应为6-18位字符，包括英文字母、数字或符号", App.toast());

        Steps.type(register, R.id.Edit_registerPassword, "abc123");
        register.findViewById(R.id.Bt_login).performClick();
        App.waitFor("the server's refusal", () -> "验证码错误".equals(App.toast()));
        assertTrue(register.findViewById(R.id.Bt_login).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(Steps.started());
    }

    @Test
    public void registrationAgreementAndPrivacyPolicyShowTheServersPages() throws IOException {
        MainActivity main = Steps.start();
        LoginFragmentActivity login = Steps.openLogin(main);
        login.findViewById(R.id.Tv_register).performClick();
        View register = Steps.fragment(login, "RegisterFragment");

        register.findViewById(R.id.Tv_register).performClick();
        View agreement = Steps.fragment(login, "ServiceProtocolFragment");
        assertEquals("注册服务协议", ((TextView) agreement.findViewById(R.id.bar_Tv_Title)).getText().toString());
        assertTrue(page((WebView) agreement.findViewById(R.id.WebView)).contains("<h1>注册协议</h1>"));
        agreement.findViewById(R.id.bar_Relative_Left).performClick();
        App.waitFor("the register form", () -> login.getSupportFragmentManager()
                .findFragmentByTag("ServiceProtocolFragment") == null);

        register.findViewById(R.id.Tv_personal).performClick();
        View policy = Steps.fragment(login, "ServiceProtocolFragment");
        assertEquals("隐私协议", ((TextView) policy.findViewById(R.id.bar_Tv_Title)).getText().toString());
        assertTrue(page((WebView) policy.findViewById(R.id.WebView)).contains("<h1>隐私政策</h1>"));
    }

    /** The page the web view was asked for, as the server serves it. */
    private static String page(WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
