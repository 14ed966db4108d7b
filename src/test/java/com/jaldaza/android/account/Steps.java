package com.jaldaza.android.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.UserAccountFragmentActivity;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.base.ZSDApplication;

import org.robolectric.RuntimeEnvironment;

/** Steps the account tests share: starting the app, typing, moving between screens. */
final class Steps {

    static final String PASSWORD = "abc12345";

    private Steps() {
    }

    /** A later launch (the guide already seen): splash, then the main screen. */
    static MainActivity start() {
        return App.laterLaunch();
    }

    static ZSDApplication app() {
        return ZSDApplication.getApp();
    }

    /** A user registered on the server while the app stays logged out (with a fresh token). */
    static String registeredUser(MainActivity main) {
        String mobile = App.newMobile();
        App.register(main, mobile, PASSWORD);
        main.sendBroadcast(new Intent("accessinvalid"));
        App.waitFor("the guest's fresh token", () -> app().getUser_2().getUid() == 0 && app().accessTokenAvailable());
        return mobile;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static View fragment(FragmentActivity activity, String tag) {
        App.waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static LoginFragmentActivity openLogin(MainActivity main) {
        main.findViewById(R.id.rb_account).performClick();
        return App.next(LoginFragmentActivity.class);
    }

    /** Fills and sends the login form; waits for the screen to close. */
    static void logIn(LoginFragmentActivity login, String mobile, String password) {
        type(login.getWindow().getDecorView(), R.id.Edit_username, mobile);
        type(login.getWindow().getDecorView(), R.id.Edit_password, password);
        login.findViewById(R.id.Bt_login).performClick();
        App.waitFor("login to finish", login::isFinishing);
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The account tab of a logged-in user, then its header row: the personal info screen. */
    static UserAccountFragmentActivity openUserAccount(MainActivity main) {
        main.findViewById(R.id.rb_account).performClick();
        App.waitFor("the account tab", () -> main.findViewById(R.id.Tv_Account).isShown());
        main.findViewById(R.id.Relative_Account).performClick();
        return App.next(UserAccountFragmentActivity.class);
    }

    /** The class name of the activity the app started last (not brought up). */
    static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void assertStarted(Class<?> type) {
        assertEquals(type.getName(), started());
    }
}
