package com.jaldaza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.UserAccountFragmentActivity;
import com.jaldaza.android.activity.account.credit.IdentifyVerifyActivity;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    private static final String ID = "11010519491231002X";

    private static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A logged-in user whose identity the back office has checked, as the app sees it on its next launch. */
    private static MainActivity identifiedUser(String mobile) {
        App.register(Steps.start(), mobile, Steps.PASSWORD);
        LenderServer.command("identity " + mobile + " 张三 " + ID);
        return Steps.start();
    }

    @Test
    public void personalInfoShowsTheMaskedMobileAndTheRealName() {
        String mobile = App.newMobile();
        UserAccountFragmentActivity account = Steps.openUserAccount(identifiedUser(mobile));
        assertEquals("个人信息", text(account.getWindow().getDecorView(), R.id.bar_Tv_Title));
        assertEquals(masked(mobile), text(account.getWindow().getDecorView(), R.id.Tv_mobile));
        assertEquals("张三", text(account.getWindow().getDecorView(), R.id.Tv_realName));
        assertFalse(account.findViewById(R.id.bt_logoff).isShown());
    }

    @Test
    public void changeThePasswordThenTheOldOneNoLongerCounts() {
        MainActivity main = Steps.start();
        App.register(main, App.newMobile(), Steps.PASSWORD);
        UserAccountFragmentActivity account = Steps.openUserAccount(main);
        for (String expected : new String[] {"密码修改完成", "原密码错误"}) {
            account.findViewById(R.id.Relative_modifyPassword).performClick();
            View form = Steps.fragment(account, "ModifyPasswordFragment");
            assertEquals("更改密码", text(form, R.id.bar_Tv_Title));
            Steps.type(form, R.id.Edit_currentPassword, Steps.PASSWORD);
            Steps.type(form, R.id.Edit_Password, "xyz67890");
            Steps.type(form, R.id.Edit_configPassword, "xyz67890");
            form.findViewById(R.id.bar_Relative_Right).performClick();
            App.waitFor(expected, () -> expected.equals(App.toast()));
        }
        assertTrue(account.getSupportFragmentManager().findFragmentByTag("ModifyPasswordFragment").isAdded());
    }

    @Test
    public void changePasswordChecksTheNewPasswordAndItsConfirmation() {
        MainActivity main = Steps.start();
        App.register(main, App.newMobile(), Steps.PASSWORD);
        UserAccountFragmentActivity account = Steps.openUserAccount(main);
        account.findViewById(R.id.Relative_modifyPassword).performClick();
        View form = Steps.fragment(account, "ModifyPasswordFragment");
        Steps.type(form, R.id.Edit_currentPassword, Steps.PASSWORD);
        Steps.type(form, R.id.Edit_Password, "12345678");
        Steps.type(form, R.id.Edit_configPassword, "12345678");
        form.findViewById(R.id.bar_Relative_Right).performClick();
        assertEquals("登录密码应为6-18位字符，包括英文字母、数字或符号", App.toast());

        Steps.type(form, R.id.Edit_Password, "xyz67890");
        Steps.type(form, R.id.Edit_configPassword, "xyz67809");
        form.findViewById(R.id.bar_Relative_Right).performClick();
        assertEquals("两次密码不一样", App.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void changeTheMobileNumberWithTheCodeSentToTheNewOne() {
        String mobile = App.newMobile();
        UserAccountFragmentActivity account = Steps.openUserAccount(identifiedUser(mobile));
        account.findViewById(R.id.Relative_modifyMobile).performClick();
        View form = Steps.fragment(account, "ModifyMobileFragment");
        assertEquals("修改手机号", text(form, R.id.bar_Tv_Title));
        String newMobile = App.newMobile();
        Steps.type(form, R.id.Edit_telephone, newMobile);
        form.findViewById(R.id.Tv_verifyButton).performClick();
        App.waitFor("the code sent toast", () -> "验证码已发送".equals(App.toast()));
        Steps.type(form, R.id.Edit_verifyCode, LenderServer.code(newMobile, "modifyMobile"));
        Steps.type(form, R.id.Edit_identify, ID);
        Steps.type(form, R.id.Edit_password, Steps.PASSWORD);
        form.findViewById(R.id.bar_Relative_Right).performClick();
        App.waitFor("the changed toast", () -> "修改成功".equals(App.toast()));
        assertEquals(masked(newMobile), text(account.getWindow().getDecorView(), R.id.Tv_mobile));

        UserAccountFragmentActivity next = Steps.openUserAccount(Steps.start());
        assertEquals(masked(newMobile), text(next.getWindow().getDecorView(), R.id.Tv_mobile));
    }

    @Test
    public void changeMobileChecksTheNumberAndTheIdNumber() {
        String mobile = App.newMobile();
        UserAccountFragmentActivity account = Steps.openUserAccount(identifiedUser(mobile));
        account.findViewById(R.id.Relative_modifyMobile).performClick();
        View form = Steps.fragment(account, "ModifyMobileFragment");
        Steps.type(form, R.id.Edit_telephone, "139123");
        form.findViewById(R.id.Tv_verifyButton).performClick();
        assertEquals("请输入正确的手机号", App.toast());

        Steps.type(form, R.id.Edit_telephone, App.newMobile());
        form.findViewById(R.id.Tv_verifyButton).performClick();
        App.waitFor("the code sent toast", () -> "验证码已发送".equals(App.toast()));
        Steps.type(form, R.id.Edit_verifyCode, "123456");
        Steps.type(form, R.id.Edit_identify, "110105194912310021");
        Steps.type(form, R.id.Edit_password, Steps.PASSWORD);
        form.findViewById(R.id.bar_Relative_Right).performClick();
        assertEquals("请输入正确身份证号码", App.toast());
        assertEquals(masked(mobile), text(account.getWindow().getDecorView(), R.id.Tv_mobile));
    }

    @Test
    public void changeMobileWithoutAVerifiedIdentityOffersIdentityVerification() {
        MainActivity main = Steps.start();
        App.register(main, App.newMobile(), Steps.PASSWORD);
        UserAccountFragmentActivity account = Steps.openUserAccount(main);
        account.findViewById(R.id.Relative_modifyMobile).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.texts(dialog).contains("您的身份还未认证,身份认证后再来吧"));
        assertNull(account.getSupportFragmentManager().findFragmentByTag("ModifyMobileFragment"));
        dialog.findViewById(R.id.dialog_button_01).performClick();
        Steps.assertStarted(IdentifyVerifyActivity.class);
    }

    @Test
    public void logOutReturnsToTheHomeTabAndLoggingInAgainWithALocationFixWorks() {
        MainActivity main = Steps.start();
        String mobile = App.newMobile();
        App.register(main, mobile, Steps.PASSWORD);
        UserAccountFragmentActivity account = Steps.openUserAccount(main);
        account.findViewById(R.id.Bt_quit).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.texts(dialog).containsAll(List.of("退出当前账户", "是否确认退出当前账户？")));
        dialog.findViewById(R.id.dialog_button_02).performClick();
        assertTrue(account.isFinishing());
        Steps.returnTo(main, account);
        App.waitFor("the home tab and a fresh token", () -> Steps.app().accessTokenAvailable());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertEquals(0L, Steps.app().getUser_2().getUid());
        assertNull(Steps.started());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        LoginFragmentActivity login = Steps.openLogin(main);
        Steps.logIn(login, mobile, Steps.PASSWORD);
        Steps.returnTo(main, login);
        App.waitFor("the account tab", () -> main.findViewById(R.id.Tv_Account).isShown());
        assertEquals(masked(mobile), text(main.getWindow().getDecorView(), R.id.Tv_Account));
    }

    @Test
    public void cancelTheRejectedAccountThenItCanNoLongerLogIn() {
        String mobile = App.newMobile();
        App.register(Steps.start(), mobile, Steps.PASSWORD);
        LenderServer.command("reject " + mobile);
        MainActivity main = Steps.start();
        UserAccountFragmentActivity account = Steps.openUserAccount(main);
        account.findViewById(R.id.bt_logoff).performClick();
        App.waitFor("the cancelled toast", () -> "您的账户信息已注销".equals(App.toast()));
        assertTrue(account.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertEquals(0L, Steps.app().getUser_2().getUid());
        assertNull(Steps.started());

        main.onResume(); // the main screen shows again, without a token: it gets one, as a user would wait for
        App.waitFor("the guest's fresh token", () -> Steps.app().accessTokenAvailable());
        LoginFragmentActivity login = Steps.openLogin(main);
        Steps.type(login.getWindow().getDecorView(), R.id.Edit_username, mobile);
        Steps.type(login.getWindow().getDecorView(), R.id.Edit_password, Steps.PASSWORD);
        login.findViewById(R.id.Bt_login).performClick();
        App.waitFor("the refusal", () -> "该账户已注销".equals(App.toast()));
        assertFalse(login.isFinishing());
    }
}
