/*
 * Stand-in for the UnionPay payment plug-in (com.unionpay), which no registry serves. No payment is
 * made: it opens the stand-in PayActivity for the order's tn, which answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int PAY_REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvide,
            String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
        return 0;
    }
}
