/*
 * Works out what a buyer still owes on goods after a down payment and, once a repayment plan is
 * chosen, the fee and monthly instalment. Both edit texts update the goodsPrice and paidAmount
 * fields and call calculatorFee. Tapping the rate row opens SelectInstallmentFragment through the
 * host activity. Its callback, SelectInstallment, stores the chosen plan in selectedRate and
 * recalculates. Until a plan is chosen, only the owed amount is shown.
 */
package com.jaldaza.android.activity.home.calcultor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.installmentpurchase.SelectInstallmentFragment;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.InstallmentRate;
import com.jaldaza.android.utils.StringUtil;

import java.math.BigDecimal;

public class CalculatorInstallmentFragment extends BaseFragment implements SelectInstallmentFragment.SelectInstallmentInterface {

    @ViewInject(R.id.Edit_price)
    private EditText goodsPriceEdit;

    @ViewInject(R.id.Edit_amount)
    private EditText paidAmountEdit;

    @ViewInject(R.id.Relative_rate)
    private RelativeLayout rateLayout;

    @ViewInject(R.id.Tv_rate)
    private TextView rateTextView;

    @ViewInject(R.id.Tv_fee)
    private TextView feeTextView;

    @ViewInject(R.id.Tv_debtAmount)
    private TextView debtAmountTextView;

    @ViewInject(R.id.Tv_installAmount)
    private TextView installAmountTextView;

    private double goodsPrice;
    private double paidAmount;
    /**
     * Null until SelectInstallment is called; calculatorFee skips the fee figures while it is
     * null.
     */
    private InstallmentRate selectedRate;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_calculatorpurchase, null);
        ViewUtils.inject(this,view);

        rateLayout.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goodsPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is treated as 0, as is empty text.
                if (s != null && s.length() > 0 && !".".equals(s.toString())) {
                    goodsPrice = Double.parseDouble(s.toString());
                } else {
                    goodsPrice = 0;
                }
                calculatorFee();

            }

            @Override
            public void afterTextChanged(Editable s) {

                String s1 = s.toString();
                int cc = s.toString().length();
                if (cc > 0) {
                    // Removes a leading zero from the price only; the setText call re-enters this
                    // watcher until no leading zero remains.
                    if ("0".equals(s1.toString().substring(0, 1))) {
                        goodsPriceEdit.setText(s1.substring(1));
                    }
                }

            }
        });

        paidAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && !".".equals(s.toString())) {
                    paidAmount = Double.parseDouble(s.toString());
                } else {
                    paidAmount =0;
                }

                calculatorFee();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void calculatorFee() {


        double debtAmount = 0;
        // The owed amount is clamped at 0 when the down payment covers the price.
        if ((goodsPrice - paidAmount) > 0) {
            debtAmount = goodsPrice - paidAmount;
        }
        debtAmountTextView.setText(StringUtil.formatNumber(debtAmount, "#####0.00"));
        if (selectedRate != null) {
            // The fee is the owed amount times the monthly rate times the months, rounded up to
            // cents. For example, 2000 owed at 0.01 for 12 months gives 240.00.
            BigDecimal feeAmountBd = new BigDecimal(debtAmount * selectedRate.getMonthRate()* selectedRate.getDebtMonth());

            double feeAmount = feeAmountBd.setScale(2, BigDecimal.ROUND_CEILING).doubleValue() ;
            // The instalment spreads the owed amount plus fee evenly and rounds up, e.g. 2240 / 12
            // = 186.666… shows as 186.67.
            BigDecimal installAmountBd = new BigDecimal((debtAmount + feeAmount) / selectedRate.getDebtMonth());
            double installAmount = installAmountBd.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
            debtAmountTextView.setText(StringUtil.formatNumber(debtAmount, "#####0.00"));
            // Shows the fee per month plus 0.01, e.g. 240 / 12 + 0.01 = 20.01.
            feeTextView.setText(StringUtil.formatNumber(feeAmount / selectedRate.getDebtMonth() + 0.01, "#####0.00"));
            installAmountTextView.setText(StringUtil.formatNumber(installAmount, "#####0.00"));
        }
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.Relative_rate) {
            SelectInstallmentFragment fragment = new SelectInstallmentFragment();
            // Setting delegate makes the selector report the chosen plan back through
            // SelectInstallment, and the host activity then shows it via addFragment.
            fragment.delegate = this;

            ((CalculatorFragmentActivity) ct).addFragment(fragment,"SelectInstallmentFragment",true);
        }
    }

    @Override
    public void SelectInstallment(InstallmentRate rate, double max, double min) {
        selectedRate = rate;
        // Shows the plan's month count followed by a text suffix, then recomputes using the new
        // plan.
        rateTextView.setText(rate.getDebtMonth() + "期");
        calculatorFee();
    }
}
