package com.jaldaza.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.BankcardInfoFragmentActivity;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.home.CreditcardRepaymentActivity;
import com.jaldaza.android.activity.home.LoanApplyActivity;
import com.jaldaza.android.activity.home.WebProductJsActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshTableView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashLoanTest {

    @Test
    public void homeGateSendsEachUserOnToWhatTheyLackOrToTheProduct() {
        MainActivity main = Products.start();
        main.findViewById(R.id.Relative_applyLoan).performClick();
        Products.started(LoginFragmentActivity.class);

        String mobile = App.newMobile();
        App.register(main, mobile, "abc12345");
        main = Products.start();
        main.findViewById(R.id.Relative_applyLoan).performClick();
        assertTrue(App.texts(Products.dialog().getWindow().getDecorView()).contains("先申请信用额度才可以贷款哦"));
        Products.dialog().findViewById(R.id.password_mistake_yes).performClick();
        Products.started(CreditInfoFragmentActivity.class);

        LenderServer.command("approve " + mobile + " 5000");
        main = Products.start();
        main.findViewById(R.id.Relative_repayCredit).performClick();
        assertTrue(App.texts(Products.dialog().getWindow().getDecorView()).contains("先绑定银行卡才可以办理业务哦"));
        Products.dialog().findViewById(R.id.password_mistake_yes).performClick();
        Products.started(BankcardInfoFragmentActivity.class);

        LenderServer.command("card " + mobile + " 622202" + mobile.substring(3) + "0001");
        main = Products.start();
        main.findViewById(R.id.Relative_applyLoan).performClick();
        Products.started(LoanApplyActivity.class);
        main.findViewById(R.id.Relative_repayCredit).performClick();
        Products.started(CreditcardRepaymentActivity.class);

        LenderServer.command("approve " + mobile + " 300");
        main.findViewById(R.id.Relative_applyLoan).performClick();
        App.waitFor("the server's refusal", () -> "您的可用额度不足".equals(App.toast()));
    }

    @Test
    public void cashLoanQuotesTheFeesAndGoesToTheContract() throws Exception {
        String mobile = App.newMobile();
        LoanApplyActivity apply = Products.openCashLoan(Products.customer(mobile, 5000));
        apply.findViewById(R.id.Relative_purpose).performClick();
        Products.pick(2);
        ((EditText) apply.findViewById(R.id.Edit_amount)).setText("1000");
        apply.findViewById(R.id.Relative_applyTime).performClick();
        Products.pick(7);
        App.waitFor("the fee quote", () -> App.texts(apply).contains("应还总额  1007.00元（包含利息 7.00元）"));
        List<String> texts = App.texts(apply);
        assertTrue(texts.toString(), texts.containsAll(List.of("旅游", "14天", "40.00元", "15.00元", "945.00元")));

        WebProductJsActivity contract = Products.agreeAndApply(apply, R.id.Imgv_thirdAgreementProtocol, mobile, "loan");
        assertTrue(App.texts(contract).contains("借款合同签署"));
        String page = Products.contractPage(contract);
        assertTrue(page, page.contains("借款金额：1000.00元，期限：14天"));
    }

    @Test
    public void aDayTermPickedAfterAMonthTermIsAppliedForInDays() throws Exception {
        String mobile = App.newMobile();
        LoanApplyActivity apply = Products.openCashLoan(Products.customer(mobile, 5000));
        apply.findViewById(R.id.Relative_purpose).performClick();
        Products.pick(0);
        ((EditText) apply.findViewById(R.id.Edit_amount)).setText("3000");
        apply.findViewById(R.id.Relative_applyTime).performClick();
        Products.pick(1);
        App.waitFor("the month term", () -> App.texts(apply).contains("3个月"));
        // the month wheel's first entry leads to the day wheel
        apply.findViewById(R.id.Relative_applyTime).performClick();
        Products.pick(0);
        Products.pick(7);
        App.waitFor("the day term", () -> App.texts(apply).contains("14天"));
        WebProductJsActivity contract = Products.agreeAndApply(apply, R.id.Imgv_thirdAgreementProtocol, mobile, "loan");
        String page = Products.contractPage(contract);
        assertTrue(page, page.contains("借款金额：3000.00元，期限：14天"));
    }

    @Test
    public void cashLoanMistakesAreCaughtOnTheScreenAndByTheServer() throws Exception {
        String mobile = App.newMobile();
        LoanApplyActivity apply = Products.openCashLoan(Products.customer(mobile, 5000));
        EditText amount = (EditText) apply.findViewById(R.id.Edit_amount);
        amount.setText("6000");
        apply.findViewById(R.id.Relative_applyTime).performClick();
        App.waitFor("the limit", () -> "您的借款金额不能大于当前可用额度5000元".equals(App.toast()));

        amount.setText("1250");
        apply.findViewById(R.id.Relative_applyTime).performClick();
        assertEquals("500元起，以100的倍数递增", App.toast());
        assertEquals("1200", amount.getText().toString());
        Products.pick(0);
        App.waitFor("the fee quote", () -> App.texts(apply).contains("7天"));

        apply.findViewById(R.id.Relative_purpose).performClick();
        Products.pick(5);
        assertTrue(apply.findViewById(R.id.Edit_else).isShown());
        apply.findViewById(R.id.Bt_applyLoan).performClick();
        assertEquals("请输入借款用途", App.toast());
        apply.findViewById(R.id.Relative_purpose).performClick();
        Products.pick(0);
        // closing the contract without agreeing leaves it unaccepted
        apply.findViewById(R.id.Imgv_thirdAgreementProtocol).performClick();
        Products.popup().dismiss();
        apply.findViewById(R.id.Bt_applyLoan).performClick();
        assertEquals("请同意借款合同", App.toast());
        apply.findViewById(R.id.Tv_thirdAgreementProtocol).performClick();
        Products.tapLink((WebView) Products.popup().getContentView().findViewById(R.id.web_loan_jsfrist));
        apply.findViewById(R.id.Bt_applyLoan).performClick();
        LenderServer.code(mobile, "loan");
        ((EditText) Products.dialog().findViewById(R.id.Edit_input)).setText("000000");
        Products.dialog().findViewById(R.id.dialog_button_02).performClick();
        App.waitFor("the server's answer", () -> "验证码错误".equals(App.toast()));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void couponAndCardArePickedFromTheUsersOwn() throws Exception {
        String mobile = App.newMobile();
        MainActivity main = Products.customer(mobile, 5000);
        LenderServer.command("coupon " + mobile + " cash20");
        LenderServer.command("coupon " + mobile + " card10");
        LenderServer.command("card " + mobile + " 621700" + mobile.substring(3) + "0002");
        LoanApplyActivity apply = Products.openCashLoan(main);

        apply.findViewById(R.id.Relative_selectBankcard).performClick();
        App.waitFor("the debit cards", () -> apply.findViewById(R.id.Linear_banklist) != null
                && ((ViewGroup) apply.findViewById(R.id.Linear_banklist)).getChildCount() > 0);
        ViewGroup list = (ViewGroup) apply.findViewById(R.id.Linear_banklist);
        assertEquals(List.of("中国工商银行(储蓄卡)", "银行卡尾号：0001", "建设银行(储蓄卡)", "银行卡尾号：0002"), App.texts(list));
        list.getChildAt(1).performClick();
        App.waitFor("the card chosen", () -> apply.findViewById(R.id.Linear_banklist) == null);
        assertEquals("建设银行 尾号(0002)", ((TextView) apply.findViewById(R.id.Tv_bankcard)).getText().toString());

        ((EditText) apply.findViewById(R.id.Edit_amount)).setText("2000");
        apply.findViewById(R.id.Relative_applyTime).performClick();
        Products.pick(23);
        App.waitFor("the coupon row", () -> apply.findViewById(R.id.Relative_discount).isShown());
        apply.findViewById(R.id.Relative_discount).performClick();
        App.waitFor("the coupons", () -> apply.findViewById(R.id.Pull_tableView) != null
                && ((PullToRefreshTableView) apply.findViewById(R.id.Pull_tableView)).getRefreshableView().getCount() == 2);
        ListView coupons = ((PullToRefreshTableView) apply.findViewById(R.id.Pull_tableView)).getRefreshableView();
        List<String> texts = App.texts(coupons.getAdapter().getView(1, null, coupons));
        assertEquals(List.of("利息抵扣券", "适用于立刻借现金", texts.get(2), "¥20", "借款满1000元可用"), texts);
        assertTrue(texts.get(2), texts.get(2).matches("有效期至\\d{4}-\\d\\d-\\d\\d"));
        coupons.performItemClick(null, 1, 1);
        App.waitFor("the discount", () -> App.texts(apply).contains("优惠后应还金额2010.00元(包含利息10.00元)"));
        assertTrue(App.texts(apply).containsAll(List.of("20元利息抵扣券", "(节省利息20.00元)")));

        apply.findViewById(R.id.Relative_purpose).performClick();
        Products.pick(0);
        WebProductJsActivity contract = Products.agreeAndApply(apply, R.id.Imgv_thirdAgreementProtocol, mobile, "loan");
        String page = Products.contractPage(contract);
        assertTrue(page, page.contains("借款金额：2000.00元，期限：30天") && page.contains("利息：10.00元")
                && page.contains("收款银行卡：建设银行 尾号0002"));
    }
}
