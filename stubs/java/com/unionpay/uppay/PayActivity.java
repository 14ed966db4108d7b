/*
 * Stand-in for the UnionPay payment screen (com.unionpay), which no registry serves. It takes no
 * payment and returns "pay_result" = "cancel"; only a test's own call to setNextResult makes it
 * answer otherwise, once.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String nextResult = "cancel";

    public static void setNextResult(String result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", nextResult);
        nextResult = "cancel";
        setResult(RESULT_OK, data);
        finish();
    }
}
