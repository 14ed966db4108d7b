package com.jaldaza.android.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.UserAccountFragmentActivity;
import com.jaldaza.android.activity.account.gesturelock.LockActivity;
import com.jaldaza.android.activity.account.gesturelock.LockModifyActivity;
import com.jaldaza.android.activity.account.gesturelock.LockPatternView;
import com.jaldaza.android.activity.account.gesturelock.LockSetupActivity;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.activity.main.WelcomeActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The gesture lock: set it on the personal-info screen, turn it off, change it, and unlock the app with it. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Test
    public void drawingThePatternTwiceTurnsTheLockOn() {
        UserAccountFragmentActivity account = personalInfo();
        // The change-pattern row stays hidden while the lock is off.
        assertFalse(account.findViewById(R.id.Relative_setGesture).isShown());
        account.findViewById(R.id.Switch_gestrue).performClick();
        LockSetupActivity setup = App.next(LockSetupActivity.class);
        assertEquals("绘制手势密码", text(setup, R.id.bar_Tv_Title));
        assertEquals("请绘制手势密码", text(setup, R.id.lock_setup_prompt));
        // Digit = row * 3 + column: 0, 3, 6 go down the left column, then 7 and 8 along the
        // bottom.
        draw(setup, "03678");
        assertEquals("请再次绘制手势密码", text(setup, R.id.lock_setup_prompt));
        draw(setup, "03678");
        // Only after the result is handed back does the account screen show the lock as on.
        back(account, setup);
        assertTrue(account.findViewById(R.id.Relative_setGesture).isShown());

        // With the lock on, the next launch shows the lock screen.
        laterLaunch(LockActivity.class);
    }

    @Test
    public void setupRefusesShortOrDifferentDrawingsAndCancellingLeavesTheLockOff() {
        UserAccountFragmentActivity account = personalInfo();
        account.findViewById(R.id.Switch_gestrue).performClick();
        LockSetupActivity setup = App.next(LockSetupActivity.class);
        // Three dots are one short of the minimum of four.
        draw(setup, "012");
        assertEquals("至少连接4个点，请重新绘制", text(setup, R.id.lock_setup_prompt));
        draw(setup, "0124");
        assertEquals("请再次绘制手势密码", text(setup, R.id.lock_setup_prompt));
        draw(setup, "0125");
        assertEquals("与上次绘制不一致，请重新绘制", text(setup, R.id.lock_setup_prompt));
        // Tapping the status prompt starts the setup over from the first drawing.
        setup.findViewById(R.id.lock_setup_status_prompt).performClick();
        assertEquals("请绘制手势密码", text(setup, R.id.lock_setup_prompt));
        draw(setup, "0124");
        // Leaving after one drawing of the new attempt keeps the lock off.
        setup.onBackPressed();
        back(account, setup);
        assertFalse(account.findViewById(R.id.Relative_setGesture).isShown());

        laterLaunch(MainActivity.class);
    }

    @Test
    public void afterRegisteringTheLockIsOfferedAndCanBeSkipped() {
        // With firstLaunch false the splash goes on to MainActivity, which nextMain requires.
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "firstLaunch", false);
        App.launch(WelcomeActivity.class);
        nextMain().findViewById(R.id.rb_account).performClick();
        LoginFragmentActivity login = App.next(LoginFragmentActivity.class);
        login.findViewById(R.id.Tv_register).performClick();
        // Runs the fragment change so the register fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View form = login.getSupportFragmentManager().findFragmentByTag("RegisterFragment").getView();
        String mobile = App.newMobile();
        ((EditText) form.findViewById(R.id.Edit_mobile)).setText(mobile);
        form.findViewById(R.id.Bt_getVeriCode).performClick();
        ((EditText) form.findViewById(R.id.Edit_verifycode)).setText(LenderServer.code(mobile, "onLineRegister"));
        ((EditText) form.findViewById(R.id.Edit_registerPassword)).setText("abc12345");
        form.findViewById(R.id.Bt_login).performClick();
        LockSetupActivity setup = App.next(LockSetupActivity.class);
        assertEquals("跳过", text(setup, R.id.bar_Tv_Right));
        setup.findViewById(R.id.bar_Relative_Right).performClick();
        // Skipping finishes setup without a pattern, so the next launch opens main.
        assertTrue(setup.isFinishing());

        laterLaunch(MainActivity.class);
    }

    @Test
    public void switchingTheLockOffLetsTheNextLaunchIn() {
        UserAccountFragmentActivity account = personalInfo();
        turnOn(account, "0124");
        account.findViewById(R.id.Switch_gestrue).performClick();
        assertFalse(account.findViewById(R.id.Relative_setGesture).isShown());

        laterLaunch(MainActivity.class);
    }

    @Test
    public void changingThePatternAsksTheOldOneThenTheNewOneTwice() {
        UserAccountFragmentActivity account = personalInfo();
        turnOn(account, "0124");
        account.findViewById(R.id.Relative_setGesture).performClick();
        LockModifyActivity modify = App.next(LockModifyActivity.class);
        assertEquals("修改手势密码", text(modify, R.id.bar_Tv_Title));
        assertEquals("请绘制原始手势密码", text(modify, R.id.lock_setup_prompt));
        draw(modify, "0124");
        assertEquals("请绘制新手势密码", text(modify, R.id.lock_setup_prompt));
        draw(modify, "2457");
        assertEquals("请再次绘制手势密码", text(modify, R.id.lock_setup_prompt));
        draw(modify, "2457");
        assertTrue(modify.isFinishing());

        LockActivity lock = laterLaunch(LockActivity.class);
        draw(lock, "0124");
        // The old pattern is now wrong and counts as the first of five tries.
        assertEquals("密码错误，还可以再输入4次", text(lock, R.id.lock_prompt));
        draw(lock, "2457");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void changingThePatternRefusesAWrongOldOne() {
        UserAccountFragmentActivity account = personalInfo();
        turnOn(account, "0124");
        account.findViewById(R.id.Relative_setGesture).performClick();
        LockModifyActivity modify = App.next(LockModifyActivity.class);
        draw(modify, "3678");
        assertEquals("绘制原始密码错误，请重新绘制", text(modify, R.id.lock_setup_prompt));
        modify.findViewById(R.id.lock_setup_status_prompt).performClick();
        assertEquals("请绘制原始手势密码", text(modify, R.id.lock_setup_prompt));
        draw(modify, "0124");
        assertEquals("请绘制新手势密码", text(modify, R.id.lock_setup_prompt));
    }

    @Test
    public void theRightPatternUnlocksTheApp() {
        turnOn(personalInfo(), "03678");
        LockActivity lock = laterLaunch(LockActivity.class);
        assertEquals("请绘制手势密码", text(lock, R.id.lock_prompt));
        // The first back press only warns; the lock screen stays.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次 退出程序", App.toast());
        assertFalse(lock.isFinishing());
        draw(lock, "03678");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theFifthWrongPatternClearsTheLockAndTheUserAndOpensLogin() {
        turnOn(personalInfo(), "03678");
        LockActivity lock = laterLaunch(LockActivity.class);
        // The count left after each wrong drawing: 4, then 3, 2, 1.
        String[] left = {"4", "3", "2", "1"};
        for (String n : left) {
            draw(lock, "8763");
            assertEquals("密码错误，还可以再输入" + n + "次", text(lock, R.id.lock_prompt));
        }
        // A fifth wrong drawing, one dot short of the pattern, ends the lock screen.
        draw(lock, "0367");
        assertTrue(lock.isFinishing());
        logInAgain(App.next(LoginFragmentActivity.class));
    }

    @Test
    public void forgettingThePatternClearsTheLockAfterConfirmAndOpensLogin() {
        turnOn(personalInfo(), "03678");
        LockActivity lock = laterLaunch(LockActivity.class);
        lock.findViewById(R.id.lock_forget).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains("忘记手势密码,需要重新登录"));
        // "No" closes the dialog and keeps the lock.
        dialog.findViewById(R.id.password_mistake_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(lock.isFinishing());

        lock.findViewById(R.id.lock_forget).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.password_mistake_yes).performClick();
        assertTrue(lock.isFinishing());
        logInAgain(App.next(LoginFragmentActivity.class));
    }

    /** One tap logs in again (the app gets a new token while the user types); the next launch has no lock. */
    private void logInAgain(LoginFragmentActivity login) {
        // The login is typed only after the app has a new token.
        App.waitFor("a fresh token", () -> ZSDApplication.getApp().accessTokenAvailable());
        ((EditText) login.findViewById(R.id.Edit_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.Edit_password)).setText("abc12345");
        login.findViewById(R.id.Bt_login).performClick();
        App.waitFor("the login", () -> login.isFinishing());
        // The lock was cleared, so the next launch opens main.
        laterLaunch(MainActivity.class);
    }

    /** The main screens this test brought up, destroyed when their run of the app ends. */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<ActivityController<MainActivity>>();

    @After
    public void endRun() {
        for (ActivityController<MainActivity> main : mains) {
            // Pause, stop and destroy must come in this order.
            main.pause().stop().destroy();
        }
        // Cleared so the next endRun does not destroy the same screens twice.
        mains.clear();
    }

    /**
     * Set by personalInfo and typed again by logInAgain.
     */
    private String mobile;

    private UserAccountFragmentActivity personalInfo() {
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "firstLaunch", false);
        App.launch(WelcomeActivity.class);
        MainActivity main = nextMain();
        mobile = App.newMobile();
        App.register(main, mobile, "abc12345");
        main.findViewById(R.id.rb_account).performClick();
        App.waitFor("the account tab", () -> main.findViewById(R.id.Relative_Account).isShown());
        main.findViewById(R.id.Relative_Account).performClick();
        return App.next(UserAccountFragmentActivity.class);
    }

    /** Turns the switch on and draws the pattern twice. */
    private static void turnOn(UserAccountFragmentActivity account, String dots) {
        account.findViewById(R.id.Switch_gestrue).performClick();
        LockSetupActivity setup = App.next(LockSetupActivity.class);
        draw(setup, dots);
        draw(setup, dots);
        back(account, setup);
    }

    /**
     * Ends this run of the app and starts it again on the same device; the splash opens main, then the lock
     * when it is on (the host hands out the latest start first).
     */
    private <T extends Activity> T laterLaunch(Class<T> top) {
        // The earlier run's main screens are destroyed before the app starts again.
        endRun();
        App.launch(WelcomeActivity.class);
        // A launch without the lock starts only main.
        if (top == MainActivity.class) {
            return top.cast(nextMain());
        }
        // The lock screen is started after main but handed out first; main is still taken so
        // endRun destroys it.
        T shown = App.next(top);
        nextMain();
        return shown;
    }

    private MainActivity nextMain() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // The splash starts main after a delay, so the start is polled for.
        App.waitFor("a started MainActivity", () -> host.peekNextStartedActivity() != null);
        Intent intent = host.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(main);
        return main.get();
    }

    /** Gives the screen below the finished one its result and resumes it, as the system does. */
    private static void back(BaseActivity below, Activity finished) {
        assertTrue(finished.isFinishing());
        // The screen below gets the finished screen's own intent, result code and data.
        shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // onResume is called by hand; Robolectric does not resume the screen below.
        below.onResume();
        // Runs the work onResume posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags a finger over the dots given as digits row * 3 + column, from the first to the last. */
    private static void draw(Activity activity, String dots) {
        View view = activity.findViewById(R.id.lock_pattern);
        // A width above 0 means the view is laid out; otherwise every touch would land at 0, 0.
        assertTrue(view instanceof LockPatternView && view.getWidth() > 0);
        float width = view.getWidth() / 3f;
        float height = view.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        // Runs length + 1 times: DOWN on the first dot, MOVE on each next one, UP on the last
        // again; "012" gives DOWN 0, MOVE 1, MOVE 2, UP 2.
        for (int i = 0; i <= dots.length(); i++) {
            int dot = dots.charAt(Math.min(i, dots.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each touch hits a cell's centre, 20 ms after the last; dot 5 is column 2, row 1, at
            // 2.5 widths by 1.5 heights.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, (dot % 3 + 0.5f) * width, (dot / 3 + 0.5f) * height, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the view's posted work so the prompt text is updated before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
