package com.jaldaza.android.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaldaza.android.App;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.unionpay.uppay.PayActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying online: the server's tn goes to the UnionPay plug-in, whose answer the cashier shows. */
@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

    /** Taps 网上银行 and lets the plug-in answer. */
    private static void payOnline(RepaySelectActivity select) {
        select.findViewById(R.id.Relative_online).performClick();
        AtomicReference<Intent> started = new AtomicReference<Intent>();
        PayActivity plugin = RepayFlow.next(PayActivity.class, started).get();
        // The tn the server issues is 21 digits long.
        assertTrue(started.get().getStringExtra("tn").matches("\\d{21}"));
        // The plug-in is a separate activity, so its result is passed to the cashier by hand.
        shadowOf(select).receiveResult(started.get(), shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
    }

    @Test
    public void aCancelledPaymentLeavesTheLoanAndAPaidOneGoesHome() {
        RepayFlow.disburse(RepayFlow.user() + " 1 1000 14");
        RepaySelectActivity select = RepayFlow.fullRepayment().get();
        payOnline(select);
        // With no result set, the plug-in answers as cancelled, and the loan stays in the list
        // exactly once.
        assertEquals("你已取消了本次订单的支付!", App.toast().trim());
        assertEquals(1, App.texts(RepayFlow.repayList()).stream().filter("立刻借现金"::equals).count());

        // Makes the plug-in's next answer a success.
        PayActivity.setNextResult("success");
        payOnline(select);
        assertEquals("支付成功!", App.toast().trim());
        // A paid order sends the app back to the home activity.
        App.next(MainActivity.class);
    }
}
