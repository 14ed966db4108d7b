package com.jaldaza.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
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

    /** Opens a card list (R.id.Relative_selectCreditCard or _selectRepaymentCard), checks its one card and picks it. */
    private static void pickCard(CreditcardRepaymentActivity repay, int row, String name) {
        repay.findViewById(row).performClick();
        App.waitFor("the cards", () -> repay.findViewById(R.id.Linear_banklist) != null
                && ((ViewGroup) repay.findViewById(R.id.Linear_banklist)).getChildCount() > 0);
        ViewGroup list = (ViewGroup) repay.findViewById(R.id.Linear_banklist);
        assertEquals(List.of(name, ((TextView) list.getChildAt(0).findViewById(R.id.Tv_cardShortNumber)).getText()
                .toString()), App.texts(list));
        list.getChildAt(0).performClick();
        App.waitFor("the card chosen", () -> repay.findViewById(R.id.Linear_banklist) == null);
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
        pickCard(repay, R.id.Relative_selectCreditCard, "招商银行(信用卡)");
        assertTrue(((TextView) repay.findViewById(R.id.Tv_CreditCard)).getText().toString().startsWith("招商银行 尾号("));
        pickCard(repay, R.id.Relative_selectRepaymentCard, "中国工商银行(储蓄卡)");
        assertTrue(((TextView) repay.findViewById(R.id.Tv_repaymentCard)).getText().toString().startsWith("中国工商银行 尾号("));

        repay.findViewById(R.id.Imgv_loanProtocol).performClick();
        Products.tapLink((WebView) Products.popup().getContentView().findViewById(R.id.web_loan_jsfrist));
        repay.findViewById(R.id.Bt_applyLoan).performClick();
        Products.enterCode(mobile, "repayCredit");
        WebProductJsActivity contract = App.next(WebProductJsActivity.class);
        String page = Products.body(shadowOf((WebView) contract.findViewById(R.id.WebView)).getLastLoadedUrl());
        assertTrue(page, page.contains("借款合同（代还信用卡）") && page.contains("借款金额：3000.00元，期限：3个月"));
        Products.tapLink((WebView) contract.findViewById(R.id.WebView));
        App.waitFor("the success screen", () -> App.texts(contract).contains("申请成功"));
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
