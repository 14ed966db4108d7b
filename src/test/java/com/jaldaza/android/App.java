package com.jaldaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.activity.main.WelcomeActivity;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.SharePrefUtil;
import com.jaldaza.android.utils.StringUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as its host would: runs the main looper (and its clock) while the stand-in server
 * answers, starts the activities the app asks for, and reads what the screens show.
 */
public final class App {

    /**
     * Added to the time so numbers made within one second still differ.
     */
    private static int mobiles;

    private App() {
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper, 50 ms of app time a step, until the condition holds (20 s real time at most). */
    public static void waitFor(String what, Condition condition) {
        LenderServer.start();
        // The deadline is in real time, while the looper clock advances 50 ms each step.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advances the paused main looper clock and runs every task due by then, including
            // postDelayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives threads off the main looper time to deliver their answers.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever the last step posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity the way the launcher does. */
    public static <T extends Activity> T launch(Class<T> type) {
        LenderServer.start();
        return Robolectric.buildActivity(type).setup().get();
    }

    /** A launch after the first: the splash, then the main screen, which it returns. */
    public static MainActivity laterLaunch() {
        // Marks the first launch as passed before the splash starts; next then checks that
        // MainActivity follows.
        SharePrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "firstLaunch", false);
        launch(WelcomeActivity.class);
        return next(MainActivity.class);
    }

    /** Waits for the app to start another activity, checks which, and brings it up. */
    public static <T extends Activity> T next(Class<T> type) {
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitFor("a started " + type.getSimpleName(), new Condition() {
            @Override
            public boolean met() {
                // getNextStartedActivity consumes the intent, so it is kept here for the check and
                // the build.
                next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                return next.get() != null;
            }
        });
        // Fails when the app started any activity other than the one expected.
        assertEquals(type.getName(), next.get().getComponent().getClassName());
        return Robolectric.buildActivity(type, next.get()).setup().get();
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips INVISIBLE and GONE views along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Every view with this id under a view (pager pages may repeat an id). */
    public static List<View> all(View view, int id) {
        List<View> found = new ArrayList<View>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Text of the latest toast, plain or the app's own toast view. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && text.length() > 0) {
            return text;
        }
        // A custom toast view: its texts are joined with nothing between them.
        return String.join("", texts(ShadowToast.getLatestToast().getView()));
    }

    /** A handler that keeps the answer's body, or "failure <status> <body>". */
    public static TextHttpResponseHandler answer(final AtomicReference<String> body) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                body.set(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                body.set("failure " + statusCode + " " + responseString);
            }
        };
    }

    /** A mobile number no earlier test used. */
    public static String newMobile() {
        // With t seconds and counter n this is (t*100 + n) mod 100000000, padded to 8 digits after
        // 139. For t=123456 and n=2 that gives 12345602, so "13912345602".
        return String.format("139%08d", (System.currentTimeMillis() / 1000 * 100 + mobiles++) % 100000000L);
    }

    /**
     * Registers a new user with the app's own services on the running app's token (the splash
     * must have got one) and makes it the app's user.
     */
    public static UserInfo register(final Activity activity, final String mobile, String password) {
        // The answer to this request is not read; the code comes from LenderServer.code.
        new CommonService(activity).getVerifyCode(0, "onLineRegister", mobile, answer(new AtomicReference<String>()));
        String code = LenderServer.code(mobile, "onLineRegister");
        final AtomicReference<String> body = new AtomicReference<String>();
        // The password goes through StringUtil.md5 before it is sent.
        new UserService(activity).register(mobile, StringUtil.md5(password), code, answer(body));
        waitFor("register", new Condition() {
            @Override
            public boolean met() {
                return body.get() != null;
            }
        });
        Gson gson = new Gson();
        JsonResult result = gson.fromJson(body.get(), JsonResult.class);
        // The body is the failure message, so a refused registration shows the server's answer;
        // errorCode 0 is required.
        assertEquals(body.get(), 0, result.getErrorCode());
        UserInfo user = GsonUtils.changeGsonToBean(gson, result.getData(), UserInfo.class);
        assertNotNull(user);
        ((com.jaldaza.android.base.ZSDApplication) activity.getApplication()).setUser(user);
        return user;
    }
}
