package com.jaldaza.android.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.LenderServer;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.myrepayment.EasyPayFragmentActivity;
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An instalment loan: the current period, then early settlement of the rest; the current period by quick pay. */
@RunWith(RobolectricTestRunner.class)
public class InstalmentRepaymentTest {

    /**
     * Opens the first loan and waits until its schedule holds three rows, one per period of the "4
     * 3000 3" loans these tests disburse. A loan with another term would never end this wait.
     */
    private static EasyPayFragmentActivity openLoan() {
        EasyPayFragmentActivity list = RepayFlow.repayList();
        ((ViewGroup) list.findViewById(R.id.Linear_repayment)).getChildAt(0).performClick();
        App.waitFor("the schedule", () -> list.findViewById(R.id.Linear_installmentContent) != null
                && ((ViewGroup) list.findViewById(R.id.Linear_installmentContent)).getChildCount() == 3);
        return list;
    }

    /**
     * Reads from the fragment tagged RepaymentInstallPurchaseFragment, because screens stacked in
     * one activity repeat ids.
     */
    private static String text(EasyPayFragmentActivity list, int id) {
        return text(RepayFlow.fragment(list, "RepaymentInstallPurchaseFragment"), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pays in the cashier with the one-key card. It checks the amount shown, waits for the bound
     * card, then enters the server's SMS code for this mobile.
     */
    private static void payWithOneKey(String mobile, String amount) {
        RepaySelectActivity select = App.next(RepaySelectActivity.class);
        assertTrue(App.texts(select).contains(amount));
        select.findViewById(R.id.Relative_onekey).performClick();
        App.waitFor("the bound card", () -> App.texts(select).contains("中国工商银行"));
        select.findViewById(R.id.Bt_submit).performClick();
        RepayFlow.enterCode(LenderServer.code(mobile, "repay"));
        RepayFlow.waitForToast("您已的还款已提交，谢谢合作");
    }

    @Test
    public void theCurrentPeriodThenEarlySettlementRepayTheLoan() {
        String mobile = RepayFlow.user();
        RepayFlow.disburse(mobile + " 4 3000 3");
        EasyPayFragmentActivity list = openLoan();
        assertEquals("3,000.00", text(list, R.id.Tv_totalAmount));
        assertEquals("1,030.00", text(list, R.id.Tv_repaymentAmount));
        // No period is paid yet. After the first payment this reads 1 and the repaid amount equals
        // one period.
        assertEquals("0", text(list, R.id.Tv_repayInstallment));
        list.findViewById(R.id.Bt_nextStep).performClick();
        payWithOneKey(mobile, "1,030.00元");

        list = openLoan();
        assertEquals("1", text(list, R.id.Tv_repayInstallment));
        assertEquals("1,030.00", text(list, R.id.Tv_repayedAmount));
        assertTrue(App.texts(((ViewGroup) list.findViewById(R.id.Linear_installmentContent)).getChildAt(0))
                .stream().anyMatch(status -> status.endsWith("已还")));
        list.findViewById(R.id.Bt_Nooverdue).performClick();
        View detail = RepayFlow.popup();
        assertEquals("第2/3期 明细", text(detail, R.id.txv_repayment_qishu));
        assertEquals("1,000.00", text(detail, R.id.txv_repaymentdetail_oddcorpus));
        assertEquals("20.00", text(detail, R.id.txv_settlePoundage));
        assertEquals("30.00", text(detail, R.id.txv_interestsavings));
        // The figures agree: two periods of 1,030.00, less the 30.00 saved, plus the 20.00 fee,
        // come to 2,050.00.
        assertEquals("2,050.00", text(detail, R.id.txv_shouleamount));
        detail.findViewById(R.id.Bt_partloan_aheadRepayment).performClick();
        payWithOneKey(mobile, "2,050.00元");

        // Settling the rest closes the loan, so the list falls back to its empty tip.
        assertTrue(App.texts(RepayFlow.repayList()).contains("您还没有借款哦，赶快申请吧"));
    }

    @Test
    public void quickPayRepaysTheCurrentPeriodOnly() {
        RepayFlow.disburse(RepayFlow.user() + " 4 3000 3");
        openLoan().findViewById(R.id.Bt_nextStep).performClick();
        RepaySelectActivity select = App.next(RepaySelectActivity.class);
        // Binds the quick-pay card before the quick-pay page opens, so its tail 0077 shows there.
        RepayFlow.quickPayCard(select);
        select.findViewById(R.id.Relative_shortcut).performClick();
        App.waitFor("the quick-pay page", () -> App.texts(select).containsAll(List.of("￥1,030.00", "尾号 0077")));
        select.findViewById(R.id.Bt_shortcat_submit).performClick();
        RepayFlow.waitForToast("您已的还款已提交，谢谢合作");
        // No SMS code is entered on this path. The cashier finishes once the payment is submitted.
        assertTrue(select.isFinishing());

        EasyPayFragmentActivity list = openLoan();
        assertEquals("1", text(list, R.id.Tv_repayInstallment));
        assertEquals("1,030.00", text(list, R.id.Tv_repayedAmount));
    }
}
