package com.jaldaza.android.account;

import static com.jaldaza.android.account.Accounts.in;
import static com.jaldaza.android.account.Accounts.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.accountpage.SelectDiscountActivity;
import com.jaldaza.android.activity.account.applyProgress.ApplyProgressActivity;
import com.jaldaza.android.activity.account.applyProgress.ApplyProgressActivityFragment;
import com.jaldaza.android.activity.account.applyProgress.ProgressInstallmentPurchaseActivity;
import com.jaldaza.android.activity.account.history.LoanHistoryFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoanRecordTest {

    private static final String DETAIL = "LoanHistoryDetailFragment";

    /** Taps the list's row at position (scrolled into sight). */
    private static void tap(ListView list, int position) {
        list.setSelection(position);
        App.waitFor("row " + position, () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void historyShowsFourteenLoansAPageAndPullingUpLoadsTheNext() {
        List<String> loans = new ArrayList<String>();
        loans.add("approve %s 20000");
        loans.add("loan %s 4 3000 3 repaying 1");
        for (int i = 0; i < 14; i++) {
            loans.add("loan %s 1 1000 14 settled");
        }
        loans.add("loan %s 2 2000 7 failed");
        Accounts.newUser(loans.toArray(new String[0]));
        MainActivity main = Accounts.accountTab();
        LoanHistoryFragmentActivity history = Accounts.open(main, R.id.Relative_DebtHistory, LoanHistoryFragmentActivity.class);
        PullToRefreshListView refresh = (PullToRefreshListView) history.findViewById(R.id.pullRefreshView);
        ListView list = refresh.getRefreshableView();
        App.waitFor("the first page", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(14, list.getAdapter().getCount());
        List<String> newest = App.texts(list.getChildAt(0));
        assertTrue(newest.toString(), newest.containsAll(List.of("代还信用卡", "2000.00", "7", "天")));

        // a failed loan opens nothing
        tap(list, 0);
        App.waitFor("the tap handled", () -> true);
        assertNull(history.getSupportFragmentManager().findFragmentByTag(DETAIL));

        list.setSelection(13);
        App.waitFor("the end of the list", () -> list.getLastVisiblePosition() == 13);
        Accounts.dragUp(refresh);
        App.waitFor("the second page", () -> list.getAdapter().getCount() == 16);

        tap(list, 15);
        View detail = in(history, DETAIL, R.id.Tv_loanName);
        shows(detail.getRootView(), "3期");
        assertTrue(App.texts(detail.getRootView()).containsAll(List.of("立刻借现金", "3000.00元")));
        in(history, DETAIL, R.id.ll_all).performClick();
        ListView periods = (ListView) in(history, DETAIL, R.id.lsv_loanhistory);
        App.waitFor("the periods", () -> periods.getChildCount() == 3);
        assertTrue(App.texts(periods.getChildAt(0)).containsAll(List.of("1", "1030.00", "已还")));
        assertTrue(App.texts(periods.getChildAt(2)).containsAll(List.of("3", "1030.00", "未还")));
    }

    @Test
    public void loanDetailDownloadsItsContractPdf() throws Exception {
        Accounts.newUser("loan %s 1 1000 14 settled");
        MainActivity main = Accounts.accountTab();
        LoanHistoryFragmentActivity history = Accounts.open(main, R.id.Relative_DebtHistory, LoanHistoryFragmentActivity.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.pullRefreshView)).getRefreshableView();
        App.waitFor("the loan", () -> list.getChildCount() == 1);
        String code = App.texts(list.getChildAt(0)).stream().filter(t -> t.startsWith("借款编号:")).findFirst().get().substring(5);
        tap(list, 0);

        View detail = in(history, DETAIL, R.id.Tv_loanName).getRootView();
        // 1000 over 14 days: fees 4 % and 1.5 %, interest 0.05 % a day: 1000 - 40 - 15 = 945; 1000 + 7 = 1007
        shows(detail, "14天");
        assertTrue(App.texts(detail).toString(),
                App.texts(detail).containsAll(List.of("立刻借现金", "1000.00元", "40.00元", "15.00元", "945.00元", "1007.00元")));
        in(history, DETAIL, R.id.Bt_InstallmentPurchaseLoanInfo_next).performClick();
        Accounts.dialog("合同下载").findViewById(R.id.dialog_button_02).performClick();

        App.waitFor("the pdf viewer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = Accounts.started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(view.getData().getPath());
        assertEquals(code + ".pdf", pdf.getName());
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        assertTrue(content.startsWith("%PDF-"));
        assertTrue(content.contains("Loan contract " + code));
    }

    @Test
    public void progressListsOpenLoansAndShowsEachOnesDetail() {
        Accounts.newUser("approve %s 20000", "loan %s 1 1000 14 review", "loan %s 4 3000 3 repaying 1");
        MainActivity main = Accounts.accountTab();
        ApplyProgressActivityFragment progress = Accounts.open(main, R.id.Relative_Progress, ApplyProgressActivityFragment.class);
        ViewGroup rows = (ViewGroup) progress.findViewById(R.id.Lineaar_content);
        App.waitFor("two loans", () -> rows.getChildCount() == 2);
        assertTrue(App.texts(rows.getChildAt(0)).containsAll(List.of("立刻借现金", "3,000.00", "3", "期", "借款期数")));
        assertTrue(App.texts(rows.getChildAt(1)).containsAll(List.of("立刻借现金", "1,000.00", "14", "天", "借款天数")));

        rows.getChildAt(1).performClick();
        ApplyProgressActivity cash = App.next(ApplyProgressActivity.class);
        App.waitFor("the detail", () -> App.texts(cash.findViewById(R.id.Viewpager_installment)).contains("1,000.00"));
        View first = cash.findViewById(R.id.Tv_firstTime);
        assertTrue(first.isShown());
        assertTrue(cash.findViewById(R.id.Tv_secondTime).isShown());
        assertFalse(cash.findViewById(R.id.Tv_thirdTime).isShown());
        assertFalse(cash.findViewById(R.id.Bt_repayment).isEnabled());

        rows.getChildAt(0).performClick();
        ProgressInstallmentPurchaseActivity months = App.next(ProgressInstallmentPurchaseActivity.class);
        View pager = months.findViewById(R.id.Viewpager_installment);
        App.waitFor("the schedule", () -> App.all(pager, R.id.Tv_installmentProgressIndex).size() == 3);
        assertTrue(months.findViewById(R.id.Tv_thirdTime).isShown());
        assertTrue(months.findViewById(R.id.Bt_repayment).isEnabled());
        assertEquals("/3", ((android.widget.TextView) pager.findViewById(R.id.Tv_totalInstallment)).getText().toString());
        List<String> period = App.texts((View) App.all(pager, R.id.Tv_installmentProgressIndex).get(0).getParent());
        assertTrue(period.toString(), period.contains("第1期"));
        App.all(pager, R.id.imv_account_progressdetail).get(0).performClick();
        List<String> popup = App.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertTrue(popup.toString(), popup.containsAll(List.of("第1/3期", "1000.00", "30.00")));
    }

    @Test
    public void emptyListsSayThereIsNothingYet() {
        Accounts.newUser();
        MainActivity main = Accounts.accountTab();
        ApplyProgressActivityFragment progress = Accounts.open(main, R.id.Relative_Progress, ApplyProgressActivityFragment.class);
        shows(progress.getWindow().getDecorView(), "进度空空如也~~~\"");
        LoanHistoryFragmentActivity history = Accounts.open(main, R.id.Relative_DebtHistory, LoanHistoryFragmentActivity.class);
        shows(history.getWindow().getDecorView(), "您还没有借款哦，赶快申请吧");
        SelectDiscountActivity coupons = Accounts.open(main, R.id.Relative_mycoupon, SelectDiscountActivity.class);
        shows(coupons.getWindow().getDecorView(), "您还没有优惠券哦");
    }
}
