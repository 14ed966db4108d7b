/*
 * Turns a net amount the user wants to receive and a day count into a fee breakdown, and shows it
 * in the text views. Typing in the amount field and moving the seek bar both update the shared
 * fields creditAmount and creditTime, then call calculatorFee to redraw every figure. The rules
 * come from the host CalculatorFragmentActivity: its creditRules if the server has sent them, else
 * its defaultRules. The host context must therefore be that activity, or the casts fail.
 */
package com.jaldaza.android.activity.home.calcultor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.LoanRules;
import com.jaldaza.android.utils.StringUtil;

import java.math.BigDecimal;

public class CalculatorCreditFragment extends BaseFragment{

    @ViewInject(R.id.Edit_creditAmount)
    private EditText creditAmountEdit;

    @ViewInject(R.id.progresssLendTime)
    private SeekBar timeBar;

    @ViewInject(R.id.Tv_lendTime)
    private TextView lendTimeText;

    @ViewInject(R.id.Tv_dayAmount)
    private TextView dayAmountText;

    @ViewInject(R.id.Tv_brokeAmount)
    private TextView brokeAmountText;

    @ViewInject(R.id.Tv_thirdAmount)
    private TextView thirdAmountText;

    @ViewInject(R.id.Tv_creditTotalAmount)
    private TextView creditTotalAmountTextView;

    @ViewInject(R.id.Tv_actualAmount)
    private TextView Tv_actualAmount;

    @ViewInject(R.id.Tv_yinghuanAmount)
    private TextView Tv_yinghuanAmount;

    /**
     * Net amount parsed from the edit text; 0 when the field is empty.
     */
    private double creditAmount;
    /**
     * Loan length in days, set only by the seek bar; it holds 0 until the bar reports a change.
     */
    private int creditTime;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_calculatorcredit, null);



        ViewUtils.inject(this,view);

        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        creditAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    // Caps input so the grossed-up total stays within getMaxamount. With the
                    // default rules (max 5000, fees 0.04 + 0.015), 4726 / 0.945 ≈ 5001 > 5000, so
                    // the last digit is dropped and "472" remains. Because setText runs this
                    // watcher again, the figures are recomputed for the shortened text.
                    creditAmount = Double.parseDouble(s.toString());
                    LoanRules doRule = ((CalculatorFragmentActivity)ct).creditRules;
                    doRule = doRule != null ? doRule : ((CalculatorFragmentActivity) ct).defaultRules;
                    if (creditAmount / (1 - doRule.getBrokerRate() - doRule.getThirdpartyRate()) > doRule.getMaxamount() && s.length() > 0) {
                        creditAmountEdit.setText(s.subSequence(0, s.length() - 1));
                    }
                } else {
                    creditAmount = 0;
                }

                calculatorFee();

            }

            @Override
            public void afterTextChanged(Editable s) {

                String s1 = s.toString();
                int cc = s.toString().length();
                if (cc > 0) {
                    // Strips one leading zero, so "05" becomes "5". The setText call re-enters the
                    // watchers, which repeats the strip until the text no longer starts with "0".
                    if ("0".equals(s1.toString().substring(0, 1))) {
                        creditAmountEdit.setText(s1.substring(1));
                    }
                }

            }
        });

        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarLogic(progress, 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Only type 1 maps progress to days; other types just recompute the fees with the current
     * creditTime.
     */
    protected void seekBarLogic(int progress, int type) {
        //先取得规则
        LoanRules doRule = ((CalculatorFragmentActivity) ct).creditRules;
        doRule = doRule != null ? doRule : ((CalculatorFragmentActivity) ct).defaultRules;
        if (type == 1) {
            // Integer arithmetic maps progress 0–100 linearly onto mindays–maxdays. With defaults
            // 7–30 and progress 50: 23 * 50 / 100 = 11, plus 7 gives 18 days.
            creditTime = (doRule.getMaxdays() - doRule.getMindays()) * progress / 100 + doRule.getMindays();
            lendTimeText.setText(StringUtil.formatNumber(creditTime, "#####"));
        }

        calculatorFee();
    }

    private void calculatorFee() {
        LoanRules doRule = ((CalculatorFragmentActivity) ct).creditRules;
        doRule = doRule != null ? doRule : ((CalculatorFragmentActivity) ct).defaultRules;
        // Grosses the net amount up so that deducting both percentage fees still leaves at least
        // the requested amount, then rounds up to a whole unit. For example, 1000 / 0.945 ≈ 1058.2
        // becomes 1059.
        BigDecimal bd = new BigDecimal(creditAmount / (1 - doRule.getThirdpartyRate() - doRule.getBrokerRate()));
        double totalAmount = bd.setScale(0, BigDecimal.ROUND_CEILING).doubleValue();


        // Interest is the daily rate times the total times the days, rounded up to 3 decimals. For
        // 1059 over 7 days at 0.0005 this is about 3.707.
        BigDecimal ddf = new BigDecimal(doRule.getInterest () * totalAmount * creditTime);
        double dayFeeAmount = ddf.setScale(3, BigDecimal.ROUND_CEILING).doubleValue();
        dayAmountText.setText(StringUtil.formatLocalCurrency(dayFeeAmount));

        BigDecimal b = new BigDecimal(doRule.getBrokerRate() * totalAmount);
        double brokeAmount = b.setScale(3, BigDecimal.ROUND_CEILING).doubleValue();
        brokeAmountText.setText(StringUtil.formatLocalCurrency(brokeAmount));

        BigDecimal ba = new BigDecimal(doRule.getThirdpartyRate() * totalAmount);
        // The third-party fee is rounded up to 2 decimals, unlike the other two amounts, which use
        // 3.
        double thirdAmount = ba.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
        thirdAmountText.setText(StringUtil.formatLocalCurrency(thirdAmount));

        creditTotalAmountTextView.setText(StringUtil.formatLocalCurrency(totalAmount));

        // The amount to repay is the total plus interest; the fee amounts are already inside the
        // total.
        Tv_yinghuanAmount.setText("应还金额" + StringUtil.formatLocalCurrency((totalAmount + dayFeeAmount)) + "元(包含利息" + StringUtil.formatLocalCurrency(dayFeeAmount) + "元)");
        // The amount actually received is the total minus both percentage fees, e.g. 1059 − 15.89
        // − 42.36 ≈ 1000.75.
        Tv_actualAmount.setText(StringUtil.formatLocalCurrency((totalAmount - thirdAmount - brokeAmount)));

    }

    /**
     * No view ids are handled here; every click falls through to the default branch.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
