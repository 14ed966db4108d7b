package com.jaldaza.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.home.TaskDescriptionActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.activity.main.WelcomeActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start against the stand-in server, and an answer the app must show as an error. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void startGetsTokenAndStartPageThenHomeShowsBannersAndNoticeAlsoOnTheGuestsNextLaunch() {
        // Marks the first launch as done, so the welcome screen shows the start page instead of
        // going to the guide.
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "firstLaunch", false);
        WelcomeActivity welcome = App.launch(WelcomeActivity.class);
        App.waitFor("the start page banner", () -> welcome.findViewById(R.id.rl_welcome_time).isShown());
        welcome.findViewById(R.id.Img_ban).performClick();
        // The banner tap must open the page at the banner's own URL with Protocol 10000.
        Intent banner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDescriptionActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://app.lender.example/static/activity/start.html", banner.getStringExtra("URL"));
        assertEquals(10000, banner.getIntExtra("Protocol", 0));
        // The main screen follows the banner's page, and by then the guest holds a token.
        MainActivity main = App.next(MainActivity.class);
        assertTrue(ZSDApplication.getApp().accessTokenAvailable());
        showsBannersAndNotice(main);

        // the guest's saved token is refused by /user/getUserInfo (no user), which clears it
        showsBannersAndNotice(App.laterLaunch());
    }

    private static void showsBannersAndNotice(MainActivity main) {
        View home = main.getWindow().getDecorView();
        App.waitFor("the notice ticker", () -> App.texts(home).contains("新用户注册即可申请信用额度"));
        ViewPager banners = (ViewPager) home.findViewById(R.id.flash_view).findViewById(R.id.viewPager);
        // The adapter is set only after the banners load, so null is possible here.
        App.waitFor("two banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersMessage() {
        MainActivity main = App.laterLaunch();
        String mobile = App.newMobile();
        // Registers the account first, so the error below comes from a wrong password and not from
        // an unknown user.
        App.register(main, mobile, "abc12345");

        LoginFragmentActivity login = App.launch(LoginFragmentActivity.class);
        ((EditText) login.findViewById(R.id.Edit_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.Edit_password)).setText("abc99999");
        login.findViewById(R.id.Bt_login).performClick();
        App.waitFor("the error toast", () -> "手机号或密码错误".equals(App.toast()));
        // The screen stays open on the error, so the user can try again.
        assertTrue(!login.isFinishing());
    }
}
