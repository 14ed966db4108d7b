/*
 * Turns two slider positions into a loan quote shown in text views. initView inflates the layout,
 * binds the annotated views and hooks both sliders to seekBarLogic, tagging the amount slider 0
 * and the days slider 1. Each slider move updates only its own value, stored in lendAmount or
 * lendTime, then recomputes interest, fees, the sum paid out and the sum to repay from both stored
 * values. Limits and rates come from the host CalculatorFragmentActivity, whose loanRules are used
 * in place of its defaultRules whenever they are set.
 */
package com.jaldaza.android.activity.home.calcultor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.LoanRules;
import com.jaldaza.android.utils.StringUtil;

import java.math.BigDecimal;

public class CalculatorLoanFragment extends BaseFragment {

	@ViewInject(R.id.Tv_lendAmount)
	private TextView AmountTextView;// 借款额度
	@ViewInject(R.id.Tv_lendTime)
	private TextView TimeTextView;// 借款天数
	
	@ViewInject(R.id.progresssLendAmount)
	private SeekBar amountBar;// 借款额度条
	@ViewInject(R.id.progresssLendTime)
	private SeekBar timeBar;// 借款天数条
	
	@ViewInject(R.id.Tv_yinghuanAmount)
	private TextView Tv_yinghuanAmount;// 应还额度
	@ViewInject(R.id.Tv_dayAmount)
	private TextView dayAmountText;// 利息
	@ViewInject(R.id.Tv_brokeAmount)
	private TextView brokeAmountText;// 经纪费
	@ViewInject(R.id.Tv_thirdAmount)
	private TextView thirdAmountText;// 第三方费用
	@ViewInject(R.id.Tv_currentAmount)
	private TextView realAmountTextView;// 到帐额度 
	
	
	@ViewInject(R.id.Linear_Amount)
	private LinearLayout lendAmountLayout;
	@ViewInject(R.id.Linear_Time)
	private LinearLayout lendTimeLayout;
	@ViewInject(R.id.Relative_applyLoan)
	private RelativeLayout applyLoanLayout;
	@ViewInject(R.id.Relative_applyTime)
	private RelativeLayout applyTimeLayout; 
	
	private boolean showAmountLayout =  true;//是否显示借款额度layout
	private boolean showTimeLayout =  true;//是否显示借款时间layout
	
	/**
	 * Both values start at 0 and keep their last result between slider events, so until the days
	 * slider moves, lendTime stays 0 and the interest shown is 0.
	 */
	private double lendAmount =0;
	private double lendTime = 0;
	
	private LoanRules rules;
	private LoanRules defaultRules;//默认的数
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_calculatorloan, null);
		// Fills the @ViewInject fields from the inflated view; it must run before the listeners
		// are set, or amountBar and timeBar would still be null.
		ViewUtils.inject(this, view);
		amountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekBarLogic(progress, 0);
			}
		});
	
		timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekBarLogic(progress, 1);
			}
		});
		return view;
	}

	 @Override
	protected void initData(Bundle savedInstanceState) {

	 }

	// 根据滑块进度(type 0: 额度, 1: 天数)重新计算并显示各项费用
	protected void seekBarLogic(int progress,int type){
		LoanRules doRule;
		// defaultRules is used only when the activity's loanRules is null.
		if (((CalculatorFragmentActivity)ct).loanRules ==null) {
			 doRule  = ((CalculatorFragmentActivity)ct).defaultRules;
		}else {
			 doRule  = ((CalculatorFragmentActivity)ct).loanRules;
		}
		if (type == 0) {
			// Snaps the amount to whole hundreds above the minimum: with min 500 and max 5000,
			// progress 50 gives 50 * (50 - 5) / 100 = 22.5, truncated to 22, so 2200 + 500 = 2700,
			// while progress 100 gives 4500 + 500 = 5000.
			lendAmount = ((int)(progress * (doRule.getMaxamount()/100.0 -doRule.getMinamount()/100.0)/100.0))*100+doRule.getMinamount();
			AmountTextView.setText(StringUtil.formatNumber(lendAmount,"#####0.00"));
		}else if(type ==1){
			// Scales linearly from mindays at progress 0 to maxdays at progress 100, and the
			// result is shown with no decimal places.
			lendTime = (doRule.getMaxdays()- doRule.getMindays())*progress/100+doRule.getMindays();
			TimeTextView.setText(StringUtil.formatNumber(lendTime,"#####"));
		}
		
		// Interest is amount times rate times days, rounded up to three decimals, e.g. 2700 at
		// 0.001 for 10 days gives 27.
		double dayFee = new BigDecimal(lendAmount * doRule.getInterest() * lendTime).setScale(3, BigDecimal.ROUND_CEILING).doubleValue();
		dayAmountText.setText(StringUtil.formatLocalCurrency(dayFee)); 
		
		// Broker and third-party fees depend on the amount only and are rounded toward positive
		// infinity to two decimals.
		double brokeFee =	new BigDecimal(lendAmount * doRule.getBrokerRate() ).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
		brokeAmountText.setText(StringUtil.formatLocalCurrency(brokeFee));
		
		double thirdFee =	new BigDecimal(lendAmount *doRule.getThirdpartyRate() ).setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
		thirdAmountText.setText(StringUtil.formatLocalCurrency(thirdFee));
		
		// The amount paid out is the loan minus both fees; interest is not taken off here but
		// added to the repayment on the next line.
		realAmountTextView.setText(StringUtil.formatNumber(lendAmount-brokeFee -thirdFee,"#####0.00"));
		
		Tv_yinghuanAmount.setText("应还金额"+StringUtil.formatNumber(lendAmount+dayFee,"#####0.00")+"元"+"(包含利息"+StringUtil.formatLocalCurrency(dayFee)+"元)");
		
	}
	
	@Override
	protected void processClick(View v) { 
		switch (v.getId()) {
		 
		default:
			break;
		} 
	}	

	
}
