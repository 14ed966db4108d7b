package com.jaldaza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void resetThePasswordWithTheSmsCodeThenLogInWithTheNewOne() {
        MainActivity main = Steps.start();
        String mobile = Steps.registeredUser(main);
        LoginFragmentActivity login = Steps.openLogin(main);
        login.findViewById(R.id.Tv_forgetPassword).performClick();
        View forget = Steps.fragment(login, "ForgetPasswordFragment");
        assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.bar_Tv_Title)).getText().toString());
        Steps.type(forget, R.id.Edit_mobile, mobile);
        forget.findViewById(R.id.Bt_sendVerifyCode).performClick();
        App.waitFor("the code sent toast", () -> "验证码已发送".equals(App.toast()));
        Steps.type(forget, R.id.Edit_verifyCode, LenderServer.code(mobile, "forgotPassword"));
        Steps.type(forget, R.id.Edit_newPassword, "new12345");
        forget.findViewById(R.id.bar_Relative_Right).performClick();
        App.waitFor("the reset toast", () -> "密码重置完成".equals(App.toast()));
        App.waitFor("the login form", () -> login.getSupportFragmentManager()
                .findFragmentByTag("ForgetPasswordFragment") == null);

        Steps.logIn(login, mobile, "new12345");
        assertEquals(mobile, Steps.app().getUser_2().getMobile());
    }

    @Test
    public void resetChecksTheFormAndAnUnknownNumberIsRefused() {
        MainActivity main = Steps.start();
        LoginFragmentActivity login = Steps.openLogin(main);
        login.findViewById(R.id.Tv_forgetPassword).performClick();
        View forget = Steps.fragment(login, "ForgetPasswordFragment");
        Steps.type(forget, R.id.Edit_mobile, App.newMobile());
        Steps.type(forget, R.id.Edit_verifyCode, "123456");
        Steps.type(forget, R.id.Edit_newPassword, "abcdefgh");
        forget.findViewById(R.id.bar_Relative_Right).performClick();
        assertEquals("请输入英文与数字混合的密码", App.toast());
        assertNull(ShadowDialog.getLatestDialog());

        forget.findViewById(R.id.Bt_sendVerifyCode).performClick();
        App.waitFor("the server's refusal", () -> "该手机号未注册".equals(App.toast()));
        assertEquals("重新获取", ((TextView) forget.findViewById(R.id.Bt_sendVerifyCode)).getText().toString());
        assertFalse(login.isFinishing());

        // asking again and leaving before the answer comes
        forget.findViewById(R.id.Bt_sendVerifyCode).performClick();
        ShadowToast.reset();
        forget.findViewById(R.id.Bt_textVerify).performClick();
        forget.findViewById(R.id.bar_Relative_Left).performClick();
        App.waitFor("the server's refusal", () -> "该手机号未注册".equals(App.toast()));
    }
}
