package com.jaldaza.android.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.myrepayment.EasyPayFragmentActivity;
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;
import com.jaldaza.android.view.CustomDialog;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loans to repay, and repaying a cash loan in full with the one-key card. */
@RunWith(RobolectricTestRunner.class)
public class RepayLoanTest {

    @Test
    public void listShowsTheDisbursedLoansOrAnEmptyTip() {
        String mobile = RepayFlow.user();
        assertTrue(App.texts(RepayFlow.repayList()).contains("您还没有借款哦，赶快申请吧"));

        // the list shows the newest first
        RepayFlow.disburse(mobile + " 4 3000 3");
        RepayFlow.disburse(mobile + " 2 2000 7");
        RepayFlow.disburse(mobile + " 1 1000 14");
        EasyPayFragmentActivity list = RepayFlow.repayList();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.Linear_repayment);
        assertEquals(3, rows.getChildCount());
        List<String> cash = App.texts(rows.getChildAt(0));
        assertTrue(cash.toString(), cash.containsAll(List.of("立刻借现金", "1,000.00", "借款天数", "14", "天")));
        assertTrue(cash.toString(), cash.stream().anyMatch(text -> text.startsWith("借款编号：JD")));
        assertTrue(App.texts(rows.getChildAt(1)).containsAll(List.of("代还信用卡", "2,000.00", "7")));
        assertTrue(App.texts(rows.getChildAt(2)).containsAll(List.of("立刻借现金", "3,000.00", "3")));
    }

    @Test
    public void fullRepaymentWithTheOneKeyCardClosesTheLoan() {
        String mobile = RepayFlow.user();
        RepayFlow.disburse(mobile + " 1 1000 14");
        EasyPayFragmentActivity list = RepayFlow.repayList();
        ((ViewGroup) list.findViewById(R.id.Linear_repayment)).getChildAt(0).performClick();
        App.waitFor("the loan's detail", () -> App.texts(list).contains("1,007.00"));
        assertTrue(App.texts(list).containsAll(List.of("立刻借现金", "1,000.00", "14 天")));

        list.findViewById(R.id.Bt_repayment).performClick();
        RepayFlow.popup().findViewById(R.id.ll_popRepaymentschedule_all).performClick();
        RepaySelectActivity select = App.next(RepaySelectActivity.class);
        assertTrue(App.texts(select).contains("1,007.00元"));
        RepaySelectActivity stale = RepayFlow.fullRepayment().get();

        select.findViewById(R.id.Relative_onekey).performClick();
        App.waitFor("the bound card", () -> App.texts(select).contains("中国工商银行"));
        select.findViewById(R.id.Bt_submit).performClick();
        RepayFlow.enterCode("000000");
        RepayFlow.waitForToast("验证码错误");

        // a new code, asked for once the countdown is over, comes in the same dialog
        Dialog dialog = RepayFlow.codeDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        dialog.findViewById(R.id.Bt_operation).performClick();
        RepayFlow.waitForToast("验证码已发送");
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof CustomDialog && shown.isShowing()).count());
        RepayFlow.enterCode(LenderServer.code(mobile, "repay"));
        RepayFlow.waitForToast("您已的还款已提交，谢谢合作");
        assertTrue(select.isFinishing());
        assertTrue(list.isFinishing());
        assertTrue(App.texts(RepayFlow.repayList()).contains("您还没有借款哦，赶快申请吧"));

        // a cashier left open meanwhile is refused, and its button can be tapped again
        stale.findViewById(R.id.Relative_onekey).performClick();
        App.waitFor("the bound card", () -> App.texts(stale).contains("中国工商银行"));
        stale.findViewById(R.id.Bt_submit).performClick();
        RepayFlow.waitForToast("该借款已还清");
        assertTrue(stale.findViewById(R.id.Bt_submit).isEnabled());
    }

    @Test
    public void anOverdueLoanAddsItsDaysFeeAndPenaltyToWhatIsOwed() {
        RepayFlow.disburse(RepayFlow.user() + " 1 1000 14 20");
        EasyPayFragmentActivity list = RepayFlow.repayList();
        ((ViewGroup) list.findViewById(R.id.Linear_repayment)).getChildAt(0).performClick();
        App.waitFor("the loan's detail", () -> App.texts(list).contains("1,013.04"));
        assertTrue(App.texts(list).toString(), App.texts(list).containsAll(List.of("逾期时间", "6 天", "6.04")));
        // what is still owed includes the overdue fee, as the full repayment charges it
        assertEquals("1,013.04", ((TextView) list.findViewById(R.id.Tv_repayAmount)).getText().toString());

        list.findViewById(R.id.Bt_repayment).performClick();
        RepayFlow.popup().findViewById(R.id.ll_popRepaymentschedule_part).performClick();
        App.waitFor("the partial repayment", () -> App.texts(list).contains("部分还款金额"));
        View screen = RepayFlow.fragment(list, "PartLoanFragment");
        assertTrue(App.texts(screen).contains("26.04"));
        ((EditText) screen.findViewById(R.id.edt_partloan)).setText("300");
        assertEquals("343.04", ((TextView) screen.findViewById(R.id.Tv_totalAmount)).getText().toString());
    }
}
