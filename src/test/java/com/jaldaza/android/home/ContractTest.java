package com.jaldaza.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.applyProgress.ApplyProgressActivityFragment;
import com.jaldaza.android.activity.home.LoanApplyActivity;
import com.jaldaza.android.activity.home.WebProductJsActivity;
import com.jaldaza.android.activity.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @Test
    public void signingTheContractShowsTheSuccessScreen() throws Exception {
        String mobile = App.newMobile();
        MainActivity main = Products.customer(mobile, 5000);
        LoanApplyActivity apply = Products.openCashLoan(main);
        // This stops at an unsigned contract for 1000 yuan over 14 days.
        WebProductJsActivity contract = Products.applyForCashLoan(apply, mobile);

        Products.tapLink((WebView) contract.findViewById(R.id.WebView));
        App.waitFor("the success screen", () -> App.texts(contract).contains("申请成功"));
        assertTrue(App.texts(contract).contains("恭喜您,已成功提交立刻借现金申请，后台工作人员正在审核中..."));
        assertTrue(apply.isFinishing());

        // The home tab is left first to show that the progress link brings main back to it.
        main.findViewById(R.id.rb_setting).performClick();
        contract.findViewById(R.id.Tv_queryProgress).performClick();
        Products.started(ApplyProgressActivityFragment.class);
        assertTrue(contract.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    @Test
    public void leavingAnUnsignedContractAsksThenAbandonsTheApplication() throws Exception {
        String mobile = App.newMobile();
        MainActivity main = Products.customer(mobile, 5000);
        LoanApplyActivity apply = Products.openCashLoan(main);
        WebProductJsActivity contract = Products.applyForCashLoan(apply, mobile);

        // Leaving an unsigned contract asks before anything is abandoned; button 02 confirms.
        contract.findViewById(R.id.bar_Relative_Left).performClick();
        App.waitFor("the question", () -> Products.dialog().isShowing()
                && App.texts(Products.dialog().getWindow().getDecorView()).contains("您确定要放弃此次借款申请吗？"));
        Products.dialog().findViewById(R.id.dialog_button_02).performClick();
        assertTrue(contract.isFinishing());
        assertTrue(apply.isFinishing());
        // Abandoning shows nothing on screen, so the request is given time to reach the server
        // before a new one is made.
        Products.settle();

        // the credit it held is free again: the whole line can be asked for
        LoanApplyActivity again = Products.openCashLoan(main);
        ((EditText) again.findViewById(R.id.Edit_amount)).setText("5000");
        again.findViewById(R.id.Relative_applyTime).performClick();
        Products.pick(1);
        // 5000 x 1 % x 3 months = 150 interest; (5000 + 150) / 3 = 1716.67 a month
        App.waitFor("the fee quote", () -> App.texts(again).contains("应还总额  5150.00元（包含利息 150.00元）"));
        assertTrue(App.texts(again).containsAll(List.of("3个月", "1716.67元")));
    }

    @Test
    public void aPendingContractCanBeSignedLaterOrAbandonedFromHome() throws Exception {
        String mobile = App.newMobile();
        MainActivity main = Products.customer(mobile, 5000);
        // Closing the contract screen without signing leaves the application pending on the
        // server.
        Products.applyForCashLoan(Products.openCashLoan(main), mobile).finish();

        main.findViewById(R.id.Relative_applyLoan).performClick();
        Dialog pending = pendingDialog();
        // Button 02 is 继续签署 and reopens the same contract for signing.
        pending.findViewById(R.id.dialog_button_02).performClick();
        WebProductJsActivity contract = App.next(WebProductJsActivity.class);
        Products.tapLink((WebView) contract.findViewById(R.id.WebView));
        App.waitFor("the success screen", () -> App.texts(contract).contains("申请成功"));

        Products.applyForCashLoan(Products.openCashLoan(main), mobile).finish();
        // The pending contract is also caught from the card repayment entry; button 01 is 放弃申请.
        main.findViewById(R.id.Relative_repayCredit).performClick();
        pendingDialog().findViewById(R.id.dialog_button_01).performClick();
        Products.settle();
        // With the pending one abandoned, the apply screen opens again instead of the dialog.
        main.findViewById(R.id.Relative_applyLoan).performClick();
        App.next(LoanApplyActivity.class);
    }

    private static Dialog pendingDialog() {
        App.waitFor("the pending contract", () -> Products.dialog().isShowing()
                && App.texts(Products.dialog().getWindow().getDecorView()).contains("您有一笔借款未完成合同签署"));
        Dialog dialog = Products.dialog();
        // Title, message and both buttons are checked in their order, so a swapped button label
        // fails here.
        assertEquals(List.of("提示", "您有一笔借款未完成合同签署", "放弃申请", "继续签署"),
                App.texts(dialog.getWindow().getDecorView()));
        return dialog;
    }
}
