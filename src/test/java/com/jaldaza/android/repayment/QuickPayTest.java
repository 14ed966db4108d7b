package com.jaldaza.android.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.repayment.KjBankCardList;
import com.jaldaza.android.activity.home.repayment.QuickPaymentAddBankActivity;
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Quick-pay repayment and its cards: bind one, pay with it, view and unbind one. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {

    /**
     * The card rows of the quick-pay page. This is null until that page is inflated, hence the
     * null check in one wait.
     */
    private static ViewGroup cards(Activity select) {
        return (ViewGroup) select.findViewById(R.id.Linear_shortcat_BankcardContent);
    }

    /** The add-card screen from the quick-pay page, with a card number, mobile and bank entered. */
    private static QuickPaymentAddBankActivity addCard(Activity select, String cardNumber) {
        select.findViewById(R.id.layout_shortcat_addcard).performClick();
        QuickPaymentAddBankActivity add = App.next(QuickPaymentAddBankActivity.class);
        assertTrue(App.texts(add).contains("1,007.00元"));
        ((EditText) add.findViewById(R.id.et_quicpayment_banknumber)).setText(cardNumber);
        ((EditText) add.findViewById(R.id.et_quicpayment_phone)).setText("13800138000");
        // Next stays disabled until a bank is picked as well.
        assertFalse(add.findViewById(R.id.btn_nextt).isEnabled());

        add.findViewById(R.id.rllt_quicpayment_bank).performClick();
        AtomicReference<Intent> started = new AtomicReference<Intent>();
        KjBankCardList banks = RepayFlow.next(KjBankCardList.class, started).get();
        ListView list = (ListView) banks.findViewById(R.id.lsv_kjbankcardlist);
        App.waitFor("the banks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Item 1 of the three banks is 中国建设银行, the name checked below.
        list.getAdapter().getView(1, null, list).performClick();
        // Activities built this way aren't linked, so the bank list's result is handed back to the
        // add-card screen by hand.
        shadowOf(add).receiveResult(started.get(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertTrue(App.texts(add).contains("中国建设银行"));
        return add;
    }

    @Test
    public void aBoundQuickPayCardRepaysTheLoan() {
        String mobile = RepayFlow.user();
        RepayFlow.disburse(mobile + " 1 1000 14");
        ActivityController<RepaySelectActivity> cashier = RepayFlow.fullRepayment();
        RepaySelectActivity select = cashier.get();
        select.findViewById(R.id.Relative_shortcut).performClick();
        App.waitFor("the quick-pay page", () -> App.texts(select).contains("￥1,007.00"));
        select.findViewById(R.id.Bt_shortcat_submit).performClick();
        // Submitting with no card bound only prompts for one.
        assertEquals("请添加银行卡", App.toast());

        QuickPaymentAddBankActivity add = addCard(select, "6227001234567890123");
        // Ticks the agreement. Without it, next only shows a toast, as the following test shows.
        add.findViewById(R.id.Imgv_thirdProtocol).performClick();
        add.findViewById(R.id.btn_nextt).performClick();
        RepayFlow.waitForToast("添加成功");
        assertTrue(add.isFinishing());

        // Pausing and resuming the cashier makes it list the card just added.
        cashier.pause().resume();
        App.waitFor("the new card", () -> cards(select).getChildCount() == 1);
        assertTrue(App.texts(cards(select)).containsAll(List.of("中国建设银行", "尾号 0123")));
        select.findViewById(R.id.Bt_shortcat_submit).performClick();
        App.waitFor("the loan repaid", () -> App.texts(RepayFlow.repayList()).contains("您还没有借款哦，赶快申请吧"));
    }

    @Test
    public void aCardNeedsItsNumberMobileBankAndTheAgreement() {
        RepayFlow.disburse(RepayFlow.user() + " 1 1000 14");
        RepaySelectActivity select = RepayFlow.fullRepayment().get();
        select.findViewById(R.id.Relative_shortcut).performClick();
        App.waitFor("the quick-pay page", () -> App.texts(select).contains("￥1,007.00"));
        // A 14-digit card number keeps next disabled and 15 digits enable it. The mobile must have
        // 11 digits: 10 disables next again.
        QuickPaymentAddBankActivity add = addCard(select, "62270012345678");
        View next = add.findViewById(R.id.btn_nextt);
        assertFalse(next.isEnabled());
        ((EditText) add.findViewById(R.id.et_quicpayment_banknumber)).setText("622700123456789");
        assertTrue(next.isEnabled());
        ((EditText) add.findViewById(R.id.et_quicpayment_phone)).setText("1380013800");
        assertFalse(next.isEnabled());
        ((EditText) add.findViewById(R.id.et_quicpayment_phone)).setText("13800138000");
        next.performClick();
        // Every field is valid but the agreement is unticked, so next only shows a toast and the
        // screen stays open.
        assertEquals("请同意快捷支付协议", App.toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aQuickPayCardIsShownAndUnbound() {
        RepayFlow.disburse(RepayFlow.user() + " 1 1000 14");
        ActivityController<RepaySelectActivity> cashier = RepayFlow.fullRepayment();
        RepaySelectActivity select = cashier.get();
        RepayFlow.quickPayCard(select);
        select.findViewById(R.id.Relative_shortcut).performClick();
        // The card is bound through the service before the page opens, so it lists exactly that
        // one card.
        App.waitFor("the card", () -> cards(select) != null && cards(select).getChildCount() == 1);

        cards(select).getChildAt(0).findViewById(R.id.rr_item_selectbank).performClick();
        App.waitFor("the card's detail", () -> App.texts(select).contains("银行卡信息"));
        assertTrue(App.texts(select).containsAll(List.of("招商银行", "尾号 0077")));
        RepayFlow.fragment(select, "KjBankDetailFragment").findViewById(R.id.bar_Relative_Right).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheetLayout);
        // The detail's right-hand button opens a sheet whose first item removes the binding.
        assertEquals("删除", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        RepayFlow.waitForToast("已删除与该银行卡的绑定");
        App.waitFor("the card gone", () -> cards(select).getChildCount() == 0);
        assertFalse(App.texts(select).contains("银行卡信息"));
    }
}
