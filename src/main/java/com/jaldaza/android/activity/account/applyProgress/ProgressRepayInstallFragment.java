/*
 * Renders the repayment side of an installment deal: summary amounts and the paid-period count,
 * plus one row per installment built from the detail's repay status list. The fragment loads
 * nothing itself; the host activity calls setRepaymentLayoutWithData after its request succeeds,
 * and that call needs the views that initView injects. When defer is 1 the summary is partly
 * overwritten with the principal still owed and the amount already repaid, and an extra layout is
 * shown. Each row's detail icon opens a centred popup with that period's breakdown and dims the
 * window until the popup is dismissed.
 */
package com.jaldaza.android.activity.account.applyProgress;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.ProgressRepayStatus;
import com.jaldaza.android.utils.StringUtil;

import java.util.List;

/**
 * 进度详情->分期购->进度详情->还款
 */
public class ProgressRepayInstallFragment extends BaseFragment{
	@ViewInject(R.id.Tv_repayedInstallmentAmount) private TextView repayedAmountTextView;
	@ViewInject(R.id.Tv_loanInstallment) private TextView repayedInstallTextView;
	@ViewInject(R.id.Tv_totalInstallment) private TextView totalInstallTextView;
	@ViewInject(R.id.Tv_unpayedAmount) private TextView unpayedAmountTextView;
	@ViewInject(R.id.Tv_installmentAmount) private TextView debtTotalAmountTextView;
	@ViewInject(R.id.Linear_repayment) private LinearLayout repaymentContentLayout;
	@ViewInject(R.id.scrollView) private ScrollView scrollView;
	@ViewInject(R.id.ll_progress_dafer) private LinearLayout ll_progress_dafer;//代偿布局
	@ViewInject(R.id.Tv_installmentAmountTips) private TextView Tv_installmentAmountTips;//待还款总金额 中文字
	@ViewInject(R.id.Tv__progress_loanAmount) private TextView Tv__progress_loanAmount;//代偿标借款总金额
	@ViewInject(R.id.Tv__progress_paidAmount) private TextView Tv__progress_paidAmount;//代偿标已还款金额
	@ViewInject(R.id.txv_daihuandan) private TextView txv_daihuandan;//代还单
	/**
	 * Shared by every row: the content view is inflated on the first tap and its fields are
	 * refilled on later taps.
	 */
	private PopupWindow popuWindow;
	private View contentView;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_progress_installment, null);
		ViewUtils.inject(this, view);
		return view;
	}    
	@Override
	protected void initData(Bundle savedInstanceState) {

    }
	@Override
	protected void processClick(View v) {
	}

	/**
	 * 设置还款界面数据
	 */
	public void setRepaymentLayoutWithData(DetailProgress progressData,int defer) {
		debtTotalAmountTextView.setText(StringUtil.formatLocalCurrency(progressData
				.getAmount()));
		repayedAmountTextView.setText(StringUtil.formatLocalCurrency(progressData
				.getRepaidAmount()));
		totalInstallTextView.setText("/" + progressData.getPeriod());
		if(progressData.getRepayStatus() != null){
			repayedInstallTextView.setText(""+(progressData.getRepayStatus().size() - progressData
					.getLefttime()));
			unpayedAmountTextView.setText(StringUtil.formatLocalCurrency(progressData
					.getLeftAmount()));//剩余金额	
			addInstallRepaymentView(progressData.getRepayStatus());			
		}
		// With defer 1 the main figure becomes the remaining principal and the paid figure is the
		// total minus it: an amount of 10000 with 6000 principal left shows 10000 as borrowed and
		// 4000 as repaid.
		if(defer == 1 ){
			totalInstallTextView.setText("/" + progressData.getPeriod());
			if(progressData.getRepayStatus() != null){
				repayedInstallTextView.setText(""+(progressData.getRepayStatus().size() - progressData
						.getLefttime()));
			}
			ll_progress_dafer.setVisibility(View.VISIBLE);
			Tv_installmentAmountTips.setText("剩余还款金额(元)");//剩余金额	
			debtTotalAmountTextView.setText(StringUtil.formatLocalCurrency(progressData
					.getSurplusPrincipal()));
			Tv__progress_loanAmount.setText(StringUtil.formatLocalCurrency(progressData
					.getAmount()));
			Tv__progress_paidAmount.setText(StringUtil.formatLocalCurrency(progressData
					.getAmount()-progressData
					.getSurplusPrincipal()));	
		}
	}
	/**
	 * 还款界面进度条
	 * @param:repayStatusList
	 */

	private void addInstallRepaymentView(List<ProgressRepayStatus> repayStatusList){
		// An empty list changes nothing, so rows and the header from an earlier call stay as they
		// were.
		if(repayStatusList.size() > 0)
		{
			txv_daihuandan.setVisibility(View.VISIBLE);
			repaymentContentLayout.removeAllViews();//防止重复累加
			for (int i = 0; i < repayStatusList.size(); i++) {
				final ProgressRepayStatus repayObj = (ProgressRepayStatus) repayStatusList.get(i);
				View view = View.inflate(ct,R.layout.item_account_progressinstall,null);
				RelativeLayout progressContent = (RelativeLayout) view.findViewById(R.id.Relative_installmentProgress);
				progressContent.setTag(true);
				view.setTag(i);
				// Adding at index i keeps the rows in the same order as the list.
				repaymentContentLayout.addView(view,i);
				ImageView statusImageView = (ImageView) view.findViewById(R.id.Imgv_status);
				final TextView indexTextView = (TextView) view.findViewById(R.id.Tv_installmentProgressIndex);
				final TextView installmentAmountTextView = (TextView) view.findViewById(R.id.Tv_installmentProgressAmount);
				TextView installmentStatusTextView = (TextView) view.findViewById(R.id.Tv_installmentStatus);
				TextView repayTimeTextView = (TextView) view.findViewById(R.id.Tv_firstTime);//还款时间（第一条）
				TextView confirmTimeTextView = (TextView) view.findViewById(R.id.Tv_confirmTime);
				final ImageView repayIndexImageView = (ImageView) view.findViewById(R.id.Imgv_first);
				ImageView imv_account_progressdetail = (ImageView) view.findViewById(R.id.imv_account_progressdetail);
				// Final copy of the loop index so the click listener can show this row's period
				// number.
				final int stageIndex=i;
				imv_account_progressdetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popuWindow ==null){
							LayoutInflater layoutInflater = LayoutInflater.from(ct);
							contentView = layoutInflater.inflate(R.layout.pop_repaymentdetail, null);
						}
						TextView txv_popwenhao_stage = (TextView) contentView.findViewById(R.id.txv_popwenhao_stage);
						// For example, the third row of a 12-period list shows "第3/12期".
						txv_popwenhao_stage.setText("第"+String.valueOf(stageIndex+1)+"/"+repayStatusList.size()+"期");//当前期数
						TextView txv_popwenhao_benjin = (TextView) contentView.findViewById(R.id.txv_popwenhao_benjin);
						txv_popwenhao_benjin.setText(StringUtil.formatLocalCurrency(repayObj.getImBJAmount()));
					    txv_popwenhao_benjin.setText(StringUtil.formatNumber(repayObj.getImBJAmount(),"#####0.00"));//本金 保留小数点后两位 没有小数位也要用0表示	
						TextView txv_popwenhao_interest = (TextView) contentView.findViewById(R.id.txv_popwenhao_interest);
						txv_popwenhao_interest.setText(StringUtil.formatLocalCurrency(repayObj.getInterest()));//利息
			  			TextView txv_popwenhao_breach = (TextView) contentView.findViewById(R.id.txv_popwenhao_breach);
						txv_popwenhao_breach.setText(StringUtil.formatLocalCurrency(repayObj.getOverdue()));//逾期金额
						TextView txv_popwenhao_surplus = (TextView) contentView.findViewById(R.id.txv_popwenhao_surplus);
						txv_popwenhao_surplus.setText(StringUtil.formatLocalCurrency(repayObj.getSurplusAmount()));//剩余金额
						TextView txv_popwenhao_shouxufei = (TextView) contentView.findViewById(R.id.txv_popwenhao_shouxufei);
						txv_popwenhao_shouxufei.setText(StringUtil.formatLocalCurrency(repayObj.getSettleFee()));//手续费(页面中代付手续费)
						TextView txv_popwenhao_yqts = (TextView) contentView.findViewById(R.id.txv_popwenhao_yqts);
						txv_popwenhao_yqts.setText(""+repayObj.getOver_day());//逾期天数
						RelativeLayout rl_poprepayment_cancel = (RelativeLayout) contentView.findViewById(R.id.rl_poprepayment_cancel);
						rl_poprepayment_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popuWindow.dismiss();
							}
						});
						// Each tap builds a new PopupWindow around the shared content view; the
						// cancel handler reads the field when clicked, so it dismisses the popup
						// assigned here.
						popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// 设置背景 要不然无法实现点击外部取消
						ColorDrawable cd = new ColorDrawable(0x000000);
						// 0x000000 has a zero alpha byte, so this background is fully transparent.
						popuWindow.setBackgroundDrawable(cd);
						// 设置背景 半透明
						WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow().getAttributes();
						// Dims the host window while the popup is shown; the dismiss listener
						// below puts alpha back to 1.
						lp.alpha = 0.7f;
						((BaseActivity)ct).getWindow().setAttributes(lp);
						popuWindow.setOutsideTouchable(true);
						popuWindow.setFocusable(true);
						// 显示（第一个参数为PopupWindow依赖的布局，后面两个参数是依赖布局的位置）
						// 相对于父控件的位置（例如正中央）
						popuWindow.showAtLocation((View) v.getParent(), Gravity.CENTER, 0, 0);
						popuWindow.update();
						// Restoring alpha in the dismiss listener covers every way the popup can
						// close, including the cancel area and an outside touch.
						popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow().getAttributes();
								lp.alpha = 1f;
								((BaseActivity)ct).getWindow().setAttributes(lp);
							}
						});
					}
				});
				TextView repayTitleTextView = (TextView) view.findViewById(R.id.Tv_first);
				final View repayBarView = view.findViewById(R.id.bar_first);
				final ImageView confirmIndexImageView = (ImageView) view.findViewById(R.id.Imgv_second);
				final TextView confirmTitleTextView = (TextView) view.findViewById(R.id.Tv_second);
				final View confirmBarView = view.findViewById(R.id.bar_second);

				//所有的确认时间 确认单显示之后进度条确认单是紫色
				if(repayObj.getConfirmtime() >0){
					confirmBarView.setBackgroundResource(R.color.color_main);
					confirmIndexImageView.setBackgroundResource(R.mipmap.purple_index);
					confirmTitleTextView.setBackgroundResource(R.mipmap.purple_title);
					confirmTitleTextView.setTextColor(getResources().getColor(R.color.color_text_purple));
					confirmTimeTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
					confirmTimeTextView.setText(StringUtil.formatUnixTime(repayObj.getConfirmtime(),"yyyy-MM-dd HH:mm"));	
				}
				// A positive repay time highlights the repay stage and shows its formatted time.
				if(repayObj.getRepaytime() > 0 ){
					repayBarView.setBackgroundResource(R.color.color_main);
					repayIndexImageView.setBackgroundResource(R.mipmap.blue_index);
					repayTitleTextView.setBackgroundResource(R.mipmap.blue_title);
					repayTitleTextView.setTextColor(getResources().getColor(R.color.color_text_blue));	
					repayTimeTextView.setText(StringUtil.formatUnixTime(repayObj.getRepaytime(),"yyyy-MM-dd HH:mm"));
				}
				indexTextView.setText("第"+(i+1)+"期");
				// Status codes: 3 shows the paid icon with "逾期已还" only; 1 shows the paid icon with
				// the deadline as MM-dd plus "已还"; any other code shows the unpaid icon and an
				// orange amount, with 0 giving the deadline plus "未还", 2 giving "逾期未还" and other
				// values leaving the layout's text.
				if(repayObj.getRepayProgress() == 3){
					statusImageView.setBackgroundResource(R.mipmap.installment_paid);
					installmentStatusTextView.setText(stringWithRepayProgress(repayObj.getRepayProgress()));
				}else{
					if(repayObj.getRepayProgress() == 1){
						statusImageView.setBackgroundResource(R.mipmap.installment_paid);
						if((repayObj.getRepayProgress() == 0 )||(repayObj.getRepayProgress() == 1)){
							installmentStatusTextView.setText(StringUtil.formatUnixTime(repayObj.getDeadline(),"MM-dd")+" "+stringWithRepayProgress(repayObj.getRepayProgress()));
						}else{
							if((repayObj.getRepayProgress() == 2)||(repayObj.getRepayProgress() == 3)){
								installmentStatusTextView.setText(stringWithRepayProgress(repayObj.getRepayProgress()));
							}
						}
					}else{
						statusImageView.setBackgroundResource(R.mipmap.installment_unpaid);
						if((repayObj.getRepayProgress() == 0 )||(repayObj.getRepayProgress() == 1)){
							installmentStatusTextView.setText(StringUtil.formatUnixTime(repayObj.getDeadline(),"MM-dd")+" "+stringWithRepayProgress(repayObj.getRepayProgress()));
						}else{
							if((repayObj.getRepayProgress() == 2)||(repayObj.getRepayProgress() == 3)){
								installmentStatusTextView.setText(stringWithRepayProgress(repayObj.getRepayProgress()));
							}
							
						}
						installmentAmountTextView.setTextColor(getResources().getColor(R.color.color_text_orange));
					}
				}
				// The row amount is the repay amount converted to a double plus the overdue
				// amount, for example 850 plus 12.5 formats 862.5, and "元" is appended.
				installmentAmountTextView.setText(StringUtil.formatLocalCurrency(Double.valueOf(repayObj.getRepayAmount())+repayObj.getOverdue()) + "元");
				View.OnClickListener itemClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				};
				view.setOnClickListener(itemClickListener);
			}			
		}
	}

	/**
	 * Maps the four repay progress codes to their labels and returns null for any other code; the
	 * callers above only pass codes 0 to 3.
	 */
	private String stringWithRepayProgress(int state){
		String res = null;
		switch (state) {
			case 0:
				res = "未还";
				break;
			case 1:
				res = "已还";
				break;
			case 2:
				res = "逾期未还";
				break;
			case 3:
				res = "逾期已还";
				break;
		}
		return res;
	}
}
