package com.jaldaza.android.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.history.LoanHistoryFragmentActivity;
import com.jaldaza.android.activity.home.myrepayment.EasyPayFragmentActivity;
import com.jaldaza.android.activity.home.myrepayment.WebZQFQJsActivity;
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.httpclient.SslRestfulClient;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Partial repayment of a cash loan: the quote, the rest in periods, the supplement agreement, paying the part. */
@RunWith(RobolectricTestRunner.class)
public class PartialRepaymentTest {

    /**
     * Disburses a 14-day cash loan of 1,000.00 (1,007.00 owed), opens it and picks partial
     * repayment from the popup. It returns the list with the partial screen shown.
     */
    private EasyPayFragmentActivity partLoan(String mobile) {
        RepayFlow.disburse(mobile + " 1 1000 14");
        EasyPayFragmentActivity list = RepayFlow.repayList();
        ((ViewGroup) list.findViewById(R.id.Linear_repayment)).getChildAt(0).performClick();
        App.waitFor("the loan's detail", () -> App.texts(list).contains("1,007.00"));
        list.findViewById(R.id.Bt_repayment).performClick();
        RepayFlow.popup().findViewById(R.id.ll_popRepaymentschedule_part).performClick();
        App.waitFor("the partial repayment", () -> App.texts(list).contains("部分还款金额"));
        return list;
    }

    /**
     * Reads from the fragment tagged PartLoanFragment, because screens stacked in one activity
     * repeat ids.
     */
    private static String text(EasyPayFragmentActivity list, int id) {
        return ((TextView) RepayFlow.fragment(list, "PartLoanFragment").findViewById(id)).getText().toString();
    }

    /** Picks the period count from the sheet of the server's options. */
    private static void choosePeriods(EasyPayFragmentActivity list, String option) {
        RepayFlow.fragment(list, "PartLoanFragment").findViewById(R.id.rl_partloan_repaymentdate).performClick();
        // Waits until the latest dialog lists the option, so the loop below searches the server's
        // answer rather than an earlier dialog.
        App.waitFor("the period options", () -> ShadowDialog.getLatestDialog() != null
                && App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(option));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.actionsheetLayout);
        // Clicks every item whose text equals option. If none matches, nothing is chosen and no
        // error is raised here.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(option)) {
                items.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void partOfTheLoanIsPaidAfterSigningAndTheRestIsPutIntoPeriods() {
        String mobile = RepayFlow.user();
        EasyPayFragmentActivity list = partLoan(mobile);
        assertEquals("1,000.00", text(list, R.id.txv_partloan_Principal));
        assertEquals("7.00", text(list, R.id.txv_partloan_Interest));
        assertEquals("200.00", text(list, R.id.txv_partloan_leastrepayment));
        assertEquals("10.00", text(list, R.id.txv_partloan_interest));

        ((EditText) RepayFlow.fragment(list, "PartLoanFragment").findViewById(R.id.edt_partloan)).setText("400");
        // Paying 400 of the 1,000.00 principal leaves 600.00 to put into periods. The amount due
        // now is 400 + 7.00 + 10.00 = 417.00.
        assertEquals("600.00", text(list, R.id.txv_partloan_residuerepayment));
        assertEquals("417.00", text(list, R.id.Tv_totalAmount));
        choosePeriods(list, "3期，每期应还206.00元");
        assertEquals("3期", text(list, R.id.txv_partloan_installmentNumber));
        // 600.00 over three periods is 200.00 of principal each. 206.00 is the per-period figure
        // the server quoted in the option.
        assertEquals("206.00", text(list, R.id.txv_partloan_terminallyrepayment));

        RepayFlow.fragment(list, "PartLoanFragment").findViewById(R.id.Bt_partloan_repayment).performClick();
        WebZQFQJsActivity sign = App.next(WebZQFQJsActivity.class);
        WebView page = (WebView) sign.findViewById(R.id.WebView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app.lender.example/ssqSign/supplement.html?debtCode=JD"));

        // leaving before signing asks whether to give up
        sign.findViewById(R.id.bar_Relative_Left).performClick();
        RepayFlow.waitForToast("补充协议尚未签署");
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要放弃此次借款申请吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_01).performClick();

        // the page's script records the signature, then leads to the URL the app watches for
        AtomicReference<String> signed = new AtomicReference<String>();
        // Posts to the endpoint found by swapping supplement.html for signSupplement in the loaded
        // URL. An errorCode of 0 means the signature was recorded.
        new SslRestfulClient(sign, true).postForm(url.replace("supplement.html", "signSupplement"), new RequestParams(),
                App.answer(signed));
        App.waitFor("the signature", () -> signed.get() != null);
        assertTrue(signed.get(), signed.get().contains("\"errorCode\":0"));
        // Only this URL finishes the signing screen and opens the cashier, which then asks for the
        // 417.00 quoted above.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.lender.example/testapp/supplement");
        assertTrue(sign.isFinishing());
        RepaySelectActivity select = App.next(RepaySelectActivity.class);
        assertTrue(App.texts(select).contains("417.00元"));

        select.findViewById(R.id.Relative_onekey).performClick();
        App.waitFor("the bound card", () -> App.texts(select).contains("中国工商银行"));
        select.findViewById(R.id.Bt_submit).performClick();
        RepayFlow.enterCode(LenderServer.code(mobile, "repay"));
        RepayFlow.waitForToast("您已的还款已提交，谢谢合作");

        EasyPayFragmentActivity after = RepayFlow.repayList();
        View row = ((ViewGroup) after.findViewById(R.id.Linear_repayment)).getChildAt(0);
        // After the part is paid, the loan keeps its 14 days and shows the three extra periods.
        assertTrue(App.texts(row).toString(), App.texts(row).containsAll(List.of("立刻借现金", "14", "天(+3期)")));
        row.performClick();
        App.waitFor("the rest in periods", () -> App.texts(after).contains("剩余还款金额(元)"));
        // The rest in periods matches the quote: 600.00 left, 206.00 per period, three periods.
        assertTrue(App.texts(after).containsAll(List.of("600.00", "206.00", "/3")));

        // the loan record shows it too: its title, and its detail with the deferral and the supplement agreement
        MainActivity main = App.launch(MainActivity.class);
        main.findViewById(R.id.rb_account).performClick();
        main.findViewById(R.id.Relative_DebtHistory).performClick();
        LoanHistoryFragmentActivity history = App.next(LoanHistoryFragmentActivity.class);
        ListView loans = ((PullToRefreshListView) history.findViewById(R.id.pullRefreshView)).getRefreshableView();
        App.waitFor("the loan record", () -> loans.getChildCount() == 1);
        assertTrue(App.texts(loans).toString(), App.texts(loans).containsAll(List.of("立刻借现金", "14", "天(+3期)")));
        loans.performItemClick(loans.getChildAt(0), 0, 0);
        App.waitFor("the deferral", () -> App.texts(history).containsAll(List.of("400.00元", "600.00元", "查看补充协议")));
    }

    @Test
    public void amountsOutsideTheRulesAndAMissingPeriodCountAreRefused() {
        EasyPayFragmentActivity list = partLoan(RepayFlow.user());
        View screen = RepayFlow.fragment(list, "PartLoanFragment");
        View confirm = screen.findViewById(R.id.Bt_partloan_repayment);
        EditText amount = (EditText) screen.findViewById(R.id.edt_partloan);
        confirm.performClick();
        // The checks come in this order: an empty amount is refused first, then one below the
        // 200.00 minimum.
        assertEquals("请输入部分还款金额", App.toast());
        amount.setText("199.99");
        confirm.performClick();
        assertEquals("部分还款金额不能低于200.00元", App.toast());
        // 1,000.00 equals the whole principal, so it is refused. This check also runs on opening
        // the period sheet, not only on confirm.
        amount.setText("1000");
        screen.findViewById(R.id.rl_partloan_repaymentdate).performClick();
        assertEquals("部分还款金额须小于应还本金", App.toast());
        amount.setText("300");
        confirm.performClick();
        assertEquals("请选择分期期数", App.toast());

        // Changing the amount after a period count is chosen clears the choice, so a count must be
        // picked again.
        choosePeriods(list, "6期，每期应还123.67元");
        amount.setText("500");
        assertEquals("请选择", text(list, R.id.txv_partloan_installmentNumber));
    }
}
