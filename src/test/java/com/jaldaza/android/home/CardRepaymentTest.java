package com.jaldaza.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.CreditcardRepaymentActivity;
import com.jaldaza.android.activity.home.WebProductJsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardRepaymentTest {

    private static CreditcardRepaymentActivity open(String mobile) {
        Products.customer(mobile, 5000).findViewById(R.id.Relative_repayCredit).performClick();
        CreditcardRepaymentActivity repay = App.next(CreditcardRepaymentActivity.class);
        Products.loaded(repay, "quota", "rules", "response", "dataSourcelist", "bankcardList");
        return repay;
    }

    /** Opens a card list (R.id.Relative_selectCreditCard or _selectRepaymentCard), checks its second card, taps it. */
    private static void tapSecondCard(CreditcardRepaymentActivity repay, int row, String name) {
        repay.findViewById(row).performClick();
        App.waitFor("the cards", () -> repay.findViewById(R.id.Linear_banklist) != null
                && ((ViewGroup) repay.findViewById(R.id.Linear_banklist)).getChildCount() > 1);
        View card = ((ViewGroup) repay.findViewById(R.id.Linear_banklist)).getChildAt(1);
        assertEquals(name, App.texts(card).get(0));
        card.performClick();
    }

    @Test
    public void cardRepaymentLoanPaysTheChosenCreditCardOnTheChosenDate() throws Exception {
        String mobile = App.newMobile();
        CreditcardRepaymentActivity repay = open(mobile);
        ((EditText) repay.findViewById(R.id.Edit_creditAmount)).setText("3000");
        repay.findViewById(R.id.Relative_repaymentDeadLine).performClick();
        Products.pick(1);
        // 3000 x 1 % x 3 months = 90 interest; fees 3.5 % = 105 and 1.5 % = 45; 3000 - 150 = 2850; 3090 / 3 = 1030
        App.waitFor("the fee quote", () -> App.texts(repay).contains("应还总额  3090.00元（包含利息 90.00元）"));
        assertTrue(App.texts(repay).containsAll(List.of("3个月", "105.00元", "45.00元", "2850.00元", "1030.00元")));

        repay.findViewById(R.id.Relative_repayCredit).performClick();
        Products.pick(2);
        String date = ((TextView) repay.findViewById(R.id.Tv_currentTime)).getText().toString();
        assertTrue(date, date.matches("\\d{4}年\\d\\d月\\d\\d日"));
        // a second debit card, and a credit card whose payment check is still to come: its row leads to the check
        LenderServer.command("card " + mobile + " 621700" + mobile.substring(3) + "0002");
        String credit = "436742" + mobile.substring(3) + "02";
        LenderServer.command("card " + mobile + " " + credit + " 0");
        tapSecondCard(repay, R.id.Relative_selectCreditCard, "建设银行(信用卡)");
        App.waitFor("the check's code", () -> "验证码已发送".equals(App.toast()));
        ((EditText) repay.findViewById(R.id.Edit_verifyCode)).setText(LenderServer.code(mobile, "pm"));
        repay.findViewById(R.id.Bt_addcredOk).performClick();
        App.waitFor("the checked card chosen", () -> repay.findViewById(R.id.Linear_banklist) == null);
        assertEquals("建设银行 尾号(" + credit.substring(12) + ")",
                ((TextView) repay.findViewById(R.id.Tv_CreditCard)).getText().toString());
        tapSecondCard(repay, R.id.Relative_selectRepaymentCard, "建设银行(储蓄卡)");
        App.waitFor("the card chosen", () -> repay.findViewById(R.id.Linear_banklist) == null);
        assertEquals("建设银行 尾号(0002)", ((TextView) repay.findViewById(R.id.Tv_repaymentCard)).getText().toString());

        repay.findViewById(R.id.Imgv_loanProtocol).performClick();
        Products.popup().dismiss();
        repay.findViewById(R.id.Bt_applyLoan).performClick();
        assertEquals("请同意借款合同", App.toast());
        WebProductJsActivity contract = Products.agreeAndApply(repay, R.id.Imgv_loanProtocol, mobile, "repayCredit");
        String page = Products.contractPage(contract);
        assertTrue(page, page.contains("借款合同（代还信用卡）") && page.contains("借款金额：3000.00元，期限：3个月")
                && page.contains("还款银行卡：建设银行 尾号0002"));
        Products.tapLink((WebView) contract.findViewById(R.id.WebView));
        App.waitFor("the success screen", () -> App.texts(contract).contains("申请成功"));
        assertTrue(App.texts(contract).contains("恭喜您,已成功提交代还信用卡申请，后台工作人员正在审核中..."));
        assertTrue(repay.isFinishing());
    }

    @Test
    public void cardRepaymentWithoutATargetCardIsNotSent() {
        CreditcardRepaymentActivity repay = open(App.newMobile());
        ((EditText) repay.findViewById(R.id.Edit_creditAmount)).setText("800");
        repay.findViewById(R.id.Relative_repaymentDeadLine).performClick();
        Products.pick(0);
        repay.findViewById(R.id.Relative_repayCredit).performClick();
        Products.pick(0);
        repay.findViewById(R.id.Bt_applyLoan).performClick();
        assertEquals("请选择入账信用卡", App.toast());
    }
}
