package com.jaldaza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginFromTheAccountTabWithoutALocationFixOpensTheAccountTab() {
        MainActivity main = Steps.start();
        String mobile = Steps.registeredUser(main);
        LoginFragmentActivity login = Steps.openLogin(main);
        assertEquals("登录", ((TextView) login.findViewById(R.id.bar_Tv_Title)).getText().toString());

        Steps.logIn(login, mobile, Steps.PASSWORD);
        Steps.returnTo(main, login);
        App.waitFor("the account tab", () -> main.findViewById(R.id.Tv_Account).isShown());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_account)).isChecked());
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) main.findViewById(R.id.Tv_Account)).getText().toString());
        assertEquals(mobile, Steps.app().getUser_2().getMobile());
    }

    @Test
    public void loginChecksTheMobileAndThePasswordLengthBeforeSendingAndClosesOnItsCloseButton() {
        MainActivity main = Steps.start();
        LoginFragmentActivity login = Steps.openLogin(main);
        Steps.type(login.getWindow().getDecorView(), R.id.Edit_username, "1390000123");
        Steps.type(login.getWindow().getDecorView(), R.id.Edit_password, "abc12345");
        login.findViewById(R.id.Bt_login).performClick();
        assertEquals("请输入正确的手机号", App.toast());

        Steps.type(login.getWindow().getDecorView(), R.id.Edit_username, App.newMobile());
        Steps.type(login.getWindow().getDecorView(), R.id.Edit_password, "abc12");
        login.findViewById(R.id.Bt_login).performClick();
        assertEquals("请输入6~18位登录密码", App.toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());

        assertTrue(App.texts(login).contains("关闭"));
        login.findViewById(R.id.bar_Relative_Right).performClick();
        assertTrue(login.isFinishing());
    }
}
