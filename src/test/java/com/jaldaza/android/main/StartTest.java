package com.jaldaza.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.main.GuideActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.activity.main.WelcomeActivity;
import com.jaldaza.android.activity.setting.AboutActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.AccessToken;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.SharePrefUtil;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesThroughTheGuideToTheMainScreen() {
        WelcomeActivity welcome = App.launch(WelcomeActivity.class);
        GuideActivity guide = App.next(GuideActivity.class);
        assertTrue(welcome.isFinishing());

        ((ViewPager) guide.findViewById(R.id.Viewpager_guide)).setCurrentItem(2, false);
        View root = guide.getWindow().getDecorView();
        App.waitFor("a tap on the third page's tips", () -> {
            for (View tips : App.all(root, R.id.Imgv_tips)) {
                tips.performClick();
            }
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        MainActivity main = App.next(MainActivity.class);
        assertTrue(guide.isFinishing());
        assertTrue(main.findViewById(R.id.rb_home).isShown());
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreen() {
        App.laterLaunch();
    }

    @Test
    public void skippingTheSplashOpensTheMainScreenOnce() {
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "firstLaunch", false);
        WelcomeActivity welcome = App.launch(WelcomeActivity.class);
        TextView countdown = (TextView) welcome.findViewById(R.id.txv_welcome_time);
        App.waitFor("the countdown", () -> countdown.getText().toString().startsWith("跳过("));
        welcome.findViewById(R.id.rl_welcome_time).performClick();
        App.next(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountTabAsksGuestsToLogInAndSettingTabShowsItsRows() {
        // through the splash, which gets the guest a token: without one, the home page's requests are refused (401)
        // and the app goes back to the home tab, whichever tab is showing
        MainActivity main = App.laterLaunch();
        main.findViewById(R.id.rb_account).performClick();
        App.next(LoginFragmentActivity.class);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_home)).isChecked());

        main.findViewById(R.id.rb_setting).performClick();
        App.waitFor("the setting tab", () -> main.findViewById(R.id.Relative_about).isShown());
        List<String> texts = App.texts(main.findViewById(R.id.Relative_about).getRootView());
        assertTrue(texts.toString(), texts.containsAll(List.of("公告", "意见反馈", "关于我们", "版本更新")));
        main.findViewById(R.id.Relative_about).performClick();
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void mainScreenBroughtBackWithoutTheSplashAsksToLogIn() {
        // the host restores the main screen in a new process: the token is kept, but only the splash stores a user
        LenderServer.start();
        ZSDApplication app = ZSDApplication.getApp();
        AtomicReference<String> body = new AtomicReference<String>();
        new CommonService(app).accessToken(app.getSource(), app.getVersion(), app.getDeviceId_2(), app.getSystem(),
                "1080", "1920", App.answer(body));
        App.waitFor("a token", () -> body.get() != null);
        AccessToken token = new AccessToken();
        token.setAccess_token((String) new Gson().fromJson(body.get(), JsonResult.class).getData());
        app.setAccessToken(token);
        MainActivity main = App.launch(MainActivity.class);
        main.findViewById(R.id.bar_Relative_Right).performClick();
        App.next(LoginFragmentActivity.class);
    }

    @Test
    public void homePageStopsRefreshingWhenTheMainScreenIsDestroyed() {
        LenderServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // nothing waits minutes ahead, as the refresh's next tick did
        Duration last = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime();
        assertTrue(last.toString(), last.toMillis() < SystemClock.uptimeMillis() + 60000);
    }
}
