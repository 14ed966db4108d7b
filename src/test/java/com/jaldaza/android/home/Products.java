package com.jaldaza.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.LoanApplyActivity;
import com.jaldaza.android.activity.home.WebProductJsActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the home product tests: a user set up by the back office, wheels, dialogs and web pages. */
final class Products {

    private Products() {
    }

    /** Starts the app (not the first launch) and waits for the main screen. */
    static MainActivity start() {
        return App.laterLaunch();
    }

    /**
     * Registers a new user, has the back office grant it a credit line and bind a debit card (ICBC, bin 622202) and a
     * credit card (CMB, bin 622588), then starts the app again, as a user coming back later would, so that it reads the user afresh.
     */
    static MainActivity customer(String mobile, int creditLine) {
        App.register(start(), mobile, "abc12345");
        LenderServer.command("approve " + mobile + " " + creditLine);
        LenderServer.command("card " + mobile + " 622202" + mobile.substring(3) + "0001");
        LenderServer.command("card " + mobile + " 622588" + mobile.substring(3) + "01");
        return start();
    }

    /** Waits for the app to start an activity of type, without bringing it up. */
    static void started(Class<?> type) {
        final Intent[] next = new Intent[1];
        App.waitFor("a started " + type.getSimpleName(), () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
    }

    /** Taps 立刻借现金 on the home page and waits for the apply screen's loads. */
    static LoanApplyActivity openCashLoan(MainActivity main) {
        main.findViewById(R.id.Relative_applyLoan).performClick();
        LoanApplyActivity apply = App.next(LoanApplyActivity.class);
        loaded(apply, "quota", "rules", "response", "dataSourcelist", "bankcardList");
        return apply;
    }

    /** Applies for 1000 yuan over 14 days for travel, confirming with the SMS code, up to the contract screen. */
    static WebProductJsActivity applyForCashLoan(LoanApplyActivity apply, String mobile) throws IOException {
        apply.findViewById(R.id.Relative_purpose).performClick();
        pick(2);
        ((EditText) apply.findViewById(R.id.Edit_amount)).setText("1000");
        apply.findViewById(R.id.Relative_applyTime).performClick();
        pick(7);
        App.waitFor("the fee quote", () -> apply.findViewById(R.id.Linear_charge).isShown());
        return agreeAndApply(apply, R.id.Imgv_thirdAgreementProtocol, mobile, "loan");
    }

    /**
     * Agrees to the contract in the popup its checkbox opens, applies and confirms with the SMS code sent for
     * business, up to the contract screen.
     */
    static WebProductJsActivity agreeAndApply(Activity apply, int checkbox, String mobile, String business)
            throws IOException {
        apply.findViewById(checkbox).performClick();
        tapLink((WebView) popup().getContentView().findViewById(R.id.web_loan_jsfrist));
        apply.findViewById(R.id.Bt_applyLoan).performClick();
        enterCode(mobile, business);
        return App.next(WebProductJsActivity.class);
    }

    /** The contract page the contract screen loaded, as the server serves it. */
    static String contractPage(WebProductJsActivity contract) throws IOException {
        return body(shadowOf((WebView) contract.findViewById(R.id.WebView)).getLastLoadedUrl());
    }

    /** Waits until the screen's own loads (private fields filled from the server's answers) are in. */
    static void loaded(final Activity screen, final String... fields) {
        App.waitFor("the loads of " + screen.getClass().getSimpleName(), () -> {
            for (String name : fields) {
                if (field(screen, name) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets a request whose answer shows nothing reach the server (half a second). */
    static void settle() {
        final long end = System.currentTimeMillis() + 500;
        App.waitFor("half a second", () -> System.currentTimeMillis() > end);
    }

    static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup", popup);
        return popup;
    }

    /** Turns the wheel of the shown wheel popup to position and taps its OK button. */
    static void pick(int position) {
        View content = popup().getContentView();
        ((AbstractWheel) content.findViewById(R.id.content_view)).setCurrentItem(position);
        content.findViewById(R.id.Tv_ok).performClick();
        App.waitFor("the wheel's choice", () -> true);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        return dialog;
    }

    /** Enters the SMS code the server sent for business into the shown code dialog and confirms. */
    static void enterCode(String mobile, String business) {
        final Dialog dialog = dialog();
        App.waitFor("the code dialog", dialog::isShowing);
        ((EditText) dialog.findViewById(R.id.Edit_input)).setText(LenderServer.code(mobile, business));
        dialog.findViewById(R.id.dialog_button_02).performClick();
    }

    /**
     * Taps the one link of the page the web view shows, as the web view would: the page is read from the server,
     * the web view client is asked about the link first, and each URL it lets through is loaded (so a redirect
     * leads to the next URL) until the client takes one over. Robolectric's web view runs no page by itself.
     */
    static void tapLink(WebView view) throws IOException {
        String page = body(shadowOf(view).getLastLoadedUrl());
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\"").matcher(page);
        assertEquals(page, true, link.find());
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = link.group(1);
        while (!client.shouldOverrideUrlLoading(view, url)) {
            HttpURLConnection answer = fetch(url);
            assertEquals(url, 302, answer.getResponseCode());
            url = answer.getHeaderField("Location");
        }
    }

    /** The server's answer to GET url, redirects not followed. */
    static HttpURLConnection fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection;
    }

    static String body(String url) throws IOException {
        try (InputStream in = fetch(url).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
