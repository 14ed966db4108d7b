package com.jaldaza.android.account;

import static com.jaldaza.android.account.Accounts.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.accountpage.AcountMyQuotaActivity;
import com.jaldaza.android.activity.account.accountpage.SelectDiscountActivity;
import com.jaldaza.android.activity.account.credit.IdentifyVerifyActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.EmailWebAvtivity;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitSBActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.view.NumberSeekBar;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the background was loaded from, so rows can be compared with R.mipmap ids.
     */
    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.rl_discount).getBackground()).getCreatedFromResId();
    }

    @Test
    public void overviewShowsNameScoreAndWhatIsLeftToRepay() {
        // Per the comment below, the loan's 3000 over 3 periods is the 1000 principal in each
        // period: 2 × (1000 + 30) = 2060.
        Accounts.newUser("identity %s 张三 " + Accounts.ID, "approve %s 20000 700", "loan %s 4 3000 3 repaying 1");
        MainActivity main = Accounts.accountTab();
        View page = main.findViewById(R.id.Relative_Account).getRootView();
        // two periods of 1000 principal + 30 interest are left
        shows(page, "剩余还款(元): 2,060.00");
        assertEquals("张三", text(page, R.id.Tv_Account));
        assertTrue(main.findViewById(R.id.Imgv_identifyVerify).isShown());
        assertFalse(main.findViewById(R.id.Imgv_identifyVerifyno).isShown());
        // The progress is the 700 passed to approve.
        assertEquals(700, ((NumberSeekBar) main.findViewById(R.id.pgress_account)).getProgress());
    }

    @Test
    public void bankCardsAskForAVerifiedIdentityFirst() {
        // No identity command is run, so the user is unverified.
        String mobile = Accounts.newUser();
        MainActivity main = Accounts.accountTab();
        // The masked mobile keeps the first 3 and last 4 digits, e.g. 13800000000 shows as
        // 138****0000.
        shows(main.findViewById(R.id.Tv_Account), mobile.substring(0, 3) + "****" + mobile.substring(7));
        assertTrue(main.findViewById(R.id.Imgv_identifyVerifyno).isShown());

        main.findViewById(R.id.Relative_bankcard).performClick();
        // The first button of the identity dialog leads to verification.
        Accounts.dialog("您的身份还未认证,身份认证后再来吧").findViewById(R.id.dialog_button_01).performClick();
        assertEquals(IdentifyVerifyActivity.class.getName(), Accounts.started().getComponent().getClassName());
    }

    @Test
    public void quotaShowsTheLimitsAndApplyingOffersTheMissingAuthorizations() {
        String mobile = Accounts.newUser("approve %s 10000", "loan %s 4 3000 3 repaying");
        MainActivity main = Accounts.accountTab();
        AcountMyQuotaActivity quota = Accounts.open(main, R.id.Relative_myquota, AcountMyQuotaActivity.class);
        View root = quota.getWindow().getDecorView();
        // cash and card repayment both draw on the whole line, less the open loan: 10000 - 3000 = 7000
        shows(root, "10000");
        // The amounts load after the screen opens. They carry two decimals, while the totals below
        // show none.
        App.waitFor("both available amounts", () -> "7000.00".equals(text(root, R.id.txv_quota_xykquot))
                && "7000.00".equals(text(root, R.id.txv_quota_xykquota)));
        assertEquals("10000", text(root, R.id.txv_quota_XJktotalmoney));
        assertEquals("10000", text(root, R.id.txv_quota_xyktotalmoney));

        View apply = quota.findViewById(R.id.imb_myquota_applylimit);
        // Clicking before the button shows would act on a hidden view.
        App.waitFor("the apply button", apply::isShown);
        apply.performClick();
        // The latest popup is the one this click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> rows = App.texts(popup.getContentView());
        // containsAll ignores row order and any further rows.
        assertTrue(rows.toString(), rows.containsAll(List.of("人行征信授权", "信用卡邮箱授权", "公积金授权", "社保授权")));
        popup.getContentView().findViewById(R.id.ll_popappiylimity_SB).performClick();
        assertEquals(LimitSBActivity.class.getName(), Accounts.started().getComponent().getClassName());
        assertFalse(apply.isShown());

        // with social security authorized and the credit report done, applying goes on to the mailbox
        LenderServer.command("authorize " + mobile + " socialSecurity 2");
        LenderServer.command("authorize " + mobile + " credit 1");
        // The screen is finished and opened again so it loads the changed authorization state.
        quota.finish();
        quota = Accounts.open(main, R.id.Relative_myquota, AcountMyQuotaActivity.class);
        View again = quota.findViewById(R.id.imb_myquota_applylimit);
        App.waitFor("the apply button", again::isShown);
        again.performClick();
        // started() consumes each start, so this is the one after LimitSBActivity.
        assertEquals(EmailWebAvtivity.class.getName(), Accounts.started().getComponent().getClassName());
    }

    @Test
    public void couponsShowEachCouponWithItsState() {
        Accounts.newUser("coupon %s interest8", "coupon %s freeDays -1");
        MainActivity main = Accounts.accountTab();
        SelectDiscountActivity coupons = Accounts.open(main, R.id.Relative_mycoupon, SelectDiscountActivity.class);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.Pull_tableView)).getRefreshableView();
        // getChildCount counts laid-out rows, so 2 means both coupons are drawn, not just loaded.
        App.waitFor("two coupons", () -> list.getAdapter() != null && list.getChildCount() == 2);
        // The coupon from the second command is expected as the first row.
        View expired = list.getChildAt(0);
        assertTrue(App.texts(expired).toString(), App.texts(expired).containsAll(List.of("7天免息券", "代还信用卡", "免息券")));
        // Each coupon's state is shown only by its background resource.
        assertEquals(R.mipmap.select_discount_status_03, background(expired));
        View usable = list.getChildAt(1);
        assertTrue(App.texts(usable).toString(), App.texts(usable).containsAll(List.of("利息八折券", "立刻借现金", "8折", "利息折扣")));
        assertEquals(R.mipmap.select_discount_status_02, background(usable));
    }
}
