package com.jaldaza.android.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting the app as a user the back office has set up, and reaching into the account screens. */
final class Accounts {

    /**
     * The fixed ID number used by the tests' identity commands.
     */
    static final String ID = "110101199001011234";

    private Accounts() {
    }

    /**
     * Set by newUser and read by accountTab, so newUser has to run first in each test.
     */
    private static MainActivity main;

    /**
     * Starts the app, registers a new user through it, runs the console commands (%s is its mobile) and has the
     * app reload the user; returns the mobile.
     */
    static String newUser(String... commands) {
        main = App.laterLaunch();
        String mobile = App.newMobile();
        App.register(main, mobile, "abc12345");
        for (String command : commands) {
            // %s becomes the new mobile. A command that does not answer OK fails the test here.
            LenderServer.command(String.format(command, mobile));
        }
        AtomicReference<String> body = new AtomicReference<String>();
        // The server-side changes from the commands reach the app only through this fetch.
        // answer(body) keeps the raw body.
        new UserService(main).getUserInfo(App.answer(body));
        App.waitFor("the user", () -> body.get() != null);
        Gson gson = new Gson();
        // The app's user becomes the data field of the JsonResult, read as UserInfo.
        ZSDApplication.getApp().setUser(GsonUtils.changeGsonToBean(gson,
                gson.fromJson(body.get(), JsonResult.class).getData(), UserInfo.class));
        return mobile;
    }

    /** Opens the account tab of the app newUser started. */
    static MainActivity accountTab() {
        main.findViewById(R.id.rb_account).performClick();
        // The quota row being shown is what marks the account tab as up.
        App.waitFor("the account tab", () -> main.findViewById(R.id.Relative_myquota).isShown());
        return main;
    }

    /** Taps a row of the account tab and brings up the screen it starts. */
    static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
        main.findViewById(row).performClick();
        return App.next(screen);
    }

    /** The view id of the fragment tagged tag, once that fragment is up. */
    static View in(FragmentActivity activity, String tag, int id) {
        // The fragment is added and its view inflated later than the click, so all three
        // conditions must hold before reading the view.
        App.waitFor(tag, () -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null && fragment.getView().findViewById(id) != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /**
     * setText bypasses key events, but TextWatchers on the field still fire.
     */
    static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /** Waits until the texts under a view show text. */
    static void shows(View view, String text) {
        App.waitFor("\"" + text + "\"", () -> App.texts(view).contains(text));
    }

    /** Waits until a toast has said text. */
    static void toast(String text) {
        toast(text, 1);
    }

    /** Waits until toasts have said text that many times in this test (plain toasts count once). */
    static void toast(String text, int times) {
        // The description is built once, so "last" is the latest toast when the wait began.
        App.waitFor(times + " toasts \"" + text + "\" (last: " + App.toast() + ")", () -> {
            // showedToast covers plain text toasts, once however often they were shown. The loop
            // counts custom-view toasts by their joined texts.
            int count = ShadowToast.showedToast(text) ? 1 : 0;
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                String shown = toast.getView() == null ? null : String.join("", App.texts(toast.getView()));
                count += text.equals(shown) ? 1 : 0;
            }
            return count >= times;
        });
    }

    /** The latest dialog, once one whose texts include text is showing. */
    static Dialog dialog(String text) {
        // The latest dialog must be showing and contain the text. An older dialog with the text
        // does not count.
        App.waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The progress dialog of the latest request is gone. */
    static void settled() {
        // This passes when there is no dialog, the dialog is hidden, or the latest dialog is not a
        // progress dialog.
        App.waitFor("the request to end", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_content) == null);
    }

    /** The activity the app started last (not brought up). */
    static Intent started() {
        // Each call consumes one start, in order, and returns null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Drags a finger up across the view, as a pull-up at the end of a list. */
    static void dragUp(View view) {
        // The finger goes down 10 px above the bottom, makes 10 moves of 40 px each 10 ms apart,
        // and lifts 400 px higher at 120 ms. All events share the down time.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
