package com.jaldaza.android.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.webkit.WebViewClient;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.hp_liang.AuthorizationInformationActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.EmailWebAvtivity;
import com.jaldaza.android.activity.account.credit.hp_liang.JingDongWebActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.LicenseAgreementActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.PhoneOperatorWebActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.RenHangWebActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.TaoBaoWebActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.YiDongWeb;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitApplySuccessActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.base.ZSDApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The authorization WebViews against the server's pages. Robolectric's WebView neither fetches nor runs a page:
 * the test fetches the URL the app loaded, as the WebView would, and hands the app's WebViewClient each navigation
 * the page makes (a tapped link, the server's redirect), as the WebView does. The server records an authorization
 * when the page's consent link is fetched, and redirects to the SUCCESS URL the app watches for.
 * The phone page is opened from the hub (AuthorizationInformationActivity), which shows it done afterwards; the
 * others with the plain Intent the hub uses.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAuthorizationTest {

    /**
     * Every test starts on a freshly launched main screen with its own newly registered account.
     */
    private MainActivity loggedIn() {
        MainActivity main = App.laterLaunch();
        App.register(main, App.newMobile(), "abc12345");
        return main;
    }

    /**
     * A null intent means the plain Intent for the class, the one the hub uses. The activity
     * returned is the one App.next hands back for that type.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type, Intent intent) {
        from.startActivity(intent == null ? new Intent(from, type) : intent);
        return App.next(type);
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.web_sq);
    }

    private static WebViewClient client(Activity activity) {
        return shadowOf(web(activity)).getWebViewClient();
    }

    private static String loaded(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** Taps the page's consent link: the app lets the WebView load it, and gets the server's redirect. */
    private static void consent(Activity activity) {
        WebPage page = WebPage.get(loaded(activity));
        // A page that already says done has no consent link, so an earlier authorization could
        // never pass as this one.
        assertFalse(page.body, page.body.contains("您已完成授权"));
        String link = page.link("同意并授权");
        // False means the app lets the WebView load the consent link itself. Only then does the
        // test fetch it, as the WebView would.
        assertFalse(link, client(activity).shouldOverrideUrlLoading(web(activity), link));
        WebPage answer = WebPage.get(link);
        // The server answers the consent with a redirect rather than a page. Its Location carries
        // the SUCCESS URL.
        assertEquals(302, answer.status);
        // True means the app took over the SUCCESS URL. That is where it finishes the activity and
        // shows the toast.
        assertTrue(answer.location, client(activity).shouldOverrideUrlLoading(web(activity), answer.location));
    }

    @Test
    public void phoneOperatorPageRecordsTheAuthorizationAndCloses() {
        MainActivity main = loggedIn();
        String token = ZSDApplication.getApp().getAccessToken().getAccess_token();
        AuthorizationInformationActivity hub = open(main, AuthorizationInformationActivity.class, null);
        // The row ignores a tap until the hub has the server's states. The click is repeated until
        // an activity start is queued.
        App.waitFor("the hub to open the phone page", () -> {
            hub.findViewById(R.id.imv_yunying).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        PhoneOperatorWebActivity phone = App.next(PhoneOperatorWebActivity.class);
        // The page URL carries this session's access token, read right after login, and
        // source=android.
        assertEquals("https://app.lending.example/quant/phoneview?access_token=" + token + "&source=android",
                loaded(phone));
        WebPage page = WebPage.get(loaded(phone));
        assertTrue(page.body, page.body.contains("手机运营商授权"));

        // the terms and the China Mobile step open their own screens over the page
        assertTrue(client(phone).shouldOverrideUrlLoading(web(phone), page.link("《信息授权书》")));
        LicenseAgreementActivity terms = App.next(LicenseAgreementActivity.class);
        assertTrue(WebPage.get(loaded(terms)).body.contains("本人授权"));
        assertTrue(client(phone).shouldOverrideUrlLoading(web(phone), page.link("开通服务密码")));
        YiDongWeb yidong = App.next(YiDongWeb.class);
        // The China Mobile screen loads exactly the link that was tapped.
        assertEquals(page.link("开通服务密码"), loaded(yidong));
        assertTrue(WebPage.get(loaded(yidong)).body.contains("服务密码"));

        consent(phone);
        assertTrue(phone.isFinishing());
        assertEquals("授权成功", App.toast());
        // Reopened with a plain Intent, the server now serves the done page for this account.
        PhoneOperatorWebActivity again = open(main, PhoneOperatorWebActivity.class, null);
        assertTrue(WebPage.get(loaded(again)).body.contains("您已完成授权"));
        AuthorizationInformationActivity after = open(main, AuthorizationInformationActivity.class, null);
        TextView phoneState = (TextView) after.findViewById(R.id.txv_lhpphone_type);
        // The hub's state text arrives from the server after it opens, so it is waited for, not
        // read once.
        App.waitFor("the hub to show the phone authorized", () -> phoneState.getText().toString().equals("(已授权)"));
    }

    @Test
    public void eachOtherPageRecordsItsOwnAuthorization() {
        MainActivity main = loggedIn();
        // Each of these pages records only its own authorization. The loop at the end checks every
        // one of them, and checks that the phone page is still open.
        for (Class<? extends Activity> type : List.of(TaoBaoWebActivity.class, JingDongWebActivity.class,
                EmailWebAvtivity.class)) {
            Activity web = open(main, type, null);
            consent(web);
            assertTrue(type.getSimpleName(), web.isFinishing());
            assertEquals("授权成功", App.toast());
        }

        // opened from the quota screen (ibundle "1" = 1), the credit report goes on to the limit result screen
        Intent fromQuota = new Intent(main, RenHangWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("1", 1);
        fromQuota.putExtra("ibundle", bundle);
        RenHangWebActivity credit = open(main, RenHangWebActivity.class, fromQuota);
        // The credit report is served from another host than the phone page.
        assertTrue(loaded(credit), loaded(credit).startsWith("https://cb.lending.example/quant/creditview?"));
        consent(credit);
        assertTrue(credit.isFinishing());
        // getNextStartedActivity takes the queued start. Opened from the quota screen, the credit
        // page starts the result screen as it finishes.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LimitApplySuccessActivity.class.getName(), next.getComponent().getClassName());

        for (Class<? extends Activity> type : List.of(TaoBaoWebActivity.class, JingDongWebActivity.class,
                EmailWebAvtivity.class, RenHangWebActivity.class)) {
            assertTrue(type.getSimpleName(), WebPage.get(loaded(open(main, type, null))).body.contains("您已完成授权"));
        }
        // The phone page was never consented in this test. It must still offer consent, which
        // shows that authorizations are kept per page.
        assertFalse(WebPage.get(loaded(open(main, PhoneOperatorWebActivity.class, null))).body.contains("您已完成授权"));
    }
}
