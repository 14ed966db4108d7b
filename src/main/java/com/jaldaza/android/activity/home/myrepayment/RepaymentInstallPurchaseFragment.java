/*
 * Shows the repayment details of one installment deal. On data init it requests the deal's
 * progress by the deal id in progressValue, parses the JSON into detailProgress and picks the
 * period matching the pay period as currentPeriodObj. It then fills the summary fields and builds
 * one row per period. The defer flag switches to the transferred-debt layout, hides the
 * early-settlement area and sends repaymenttype 2 instead of 4. Both popups dim the host window
 * while shown, and the repayment screens started here report back to the host activity with
 * request code 1001 or 1002.
 */
package com.jaldaza.android.activity.home.myrepayment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.CreditLoanProgress;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.ProgressRepayStatus;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的还款-->代还款按期购界面
 */
public class RepaymentInstallPurchaseFragment extends BaseFragment {

	@ViewInject(R.id.Tv_repaymentAmount)
	private TextView totalAmountTextView; // 本次还款总额控件

	@ViewInject(R.id.Tv_totalAmount)
	private TextView lendAmountTextView; // 总额控件

	@ViewInject(R.id.Tv_repayedAmount)
	private TextView repaiedAmountTextView; // 已还款额控件

	@ViewInject(R.id.Tv_debtAmount)
	private TextView debtAmountTextView; // 剩余金额

	@ViewInject(R.id.Tv_repayInstallment)
	private TextView repaiedInstallTextView; // 已还分期控件

	@ViewInject(R.id.Tv_totalInstallment)
	private TextView repaidTotalInstallTextView; // 总分期数控件

	@ViewInject(R.id.Linear_installmentContent)
	private LinearLayout installmentContentLayout; // 分期列表内容

	@ViewInject(R.id.Bt_nextStep)
	private Button nextButton; // 下一步按钮

	@ViewInject(R.id.Tv_installmentAmountTips)
	private TextView Tv_installmentAmountTips; // 分期的金额提示

	@ViewInject(R.id.Imgv_allSelectFlag)
	private ImageView allSelectImageView; // 全选按钮

	@ViewInject(R.id.Bt_Nooverdue)
	private Button Bt_Nooverdue; // 提前结清

	@ViewInject(R.id.ll_progress_dafer)
	private LinearLayout ll_progress_dafer; // 债转进度布局

	@ViewInject(R.id.Tv__progress_loanAmount)
	private TextView Tv__progress_loanAmount; // 借款金额

	@ViewInject(R.id.Tv__progress_paidAmount)
	private TextView Tv__progress_paidAmount; // 已转金额

	@ViewInject(R.id.rl_overdueOrlast)
	private RelativeLayout rl_overdueOrlast; // 逾期还款，最后一期不显示提前结清

	@ViewInject(R.id.rl_overdueButton)
	private RelativeLayout rl_overdueButton;
	/**
	 * Holds the tag of the last row built in setInstallLayout, so after a build it equals the
	 * period count minus one; it is then passed to selectInstallItem.
	 */
	private int index;
	private UserService userService;

	/**
	 * The detail popup and its view: contentView is inflated only while popuWindow is still null,
	 * so every later detail popup refills and rewraps the same view.
	 */
	private PopupWindow popuWindow; // 弹出窗口变量
	private PopupWindow popuWindow1; // 弹出窗口变量
	private View contentView; // 弹出窗内容视图
	private View contentView1; // 弹出窗内容视图
	/** 还款详情对象 */
	private DetailProgress detailProgress;

	/** 当前期的进度对象 */
	private ProgressRepayStatus currentPeriodObj;
	/** 传递从上一页面得到的进度值 */
	public CreditLoanProgress progressValue;
	/** 是否代还款按期购 1为债转 0不是 */
	public int defer = 0;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_repaymentinstallpurchase, null);
		ViewUtils.inject(this, view);
		super.titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		super.titleTv.setText("还款详情");
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		nextButton.setOnClickListener(this);
		allSelectImageView.setOnClickListener(this);
		Bt_Nooverdue.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The tag starts as false because processClick unboxes it as a Boolean when the select-all
		// icon is tapped.
		allSelectImageView.setTag(false);
		queryDetailProgress();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			((BaseActivity) ct).removeFragment(this);
			break;
		case R.id.Bt_nextStep:
			// 判断当前月与期数的关系，如果刚好相同，则表示可以还款
			if (detailProgress != null && (detailProgress.getPayPeriod() - 1) >= 0)// 获取刚好需要还款的期数对象
			{
				Intent intent = new Intent(ct, RepaySelectActivity.class);
				Bundle bundle = new Bundle();
				// currentPeriodObj is sent as it stands, which is null when no period matched the
				// pay period; the result comes back to the host activity under code 1001.
				if (defer == 1) {
					bundle.putInt("repaymenttype", 2);// 表示还款类型
				} else {
					bundle.putInt("repaymenttype", 4);// 表示还款类型
				}
				intent.putExtra("detailProgress", detailProgress);
				/** 当前期的进度对象 */
				intent.putExtra("currentPeriodObj", currentPeriodObj);
				intent.putExtra("ibundle", bundle);
				((BaseActivity) ct).startActivityForResult(intent, 1001);
			}
			break;
		case R.id.Bt_Nooverdue:// 提前结算
			// Same guard as the next button; clearingPopwindow then reads currentPeriodObj's
			// fields directly.
			if (detailProgress != null && (detailProgress.getPayPeriod() - 1) >= 0) // 获取刚好需要还款的期数对象
			{
				MobclickAgent.onEvent(ct, "fhkdt");
				clearingPopwindow(v);
			}
			break;
		case R.id.Imgv_allSelectFlag:
			// selectInstallItem computes its total without reading its argument, so either branch
			// shows the amount of the first period with status 0 or 2; only the tag and the icon
			// differ.
			boolean allSelected = (Boolean) allSelectImageView.getTag();
			if (allSelected) {
				allSelectImageView.setTag(false);
				selectInstallItem(-1);
				allSelectImageView.setImageResource(R.mipmap.unselected);
			} else {
				allSelectImageView.setTag(true);
				if (detailProgress != null && detailProgress.getRepayStatus() != null) {
					selectInstallItem(detailProgress.getRepayStatus().size() - 1);
				}
				allSelectImageView.setImageResource(R.mipmap.selected);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询还款详情进度
	 */
	private void queryDetailProgress() {
		// The dialog opened here is closed in both onSuccess and onFailure.
		showProgressDialog("");
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] arg1, String arg2) {
				// Only status 200 is parsed; any other success code just closes the dialog.
				if (stateCode == 200) {
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2, JsonResult.class);
					// Error code 0 means the data field holds the deal detail; otherwise the
					// server message is shown if present.
					if (jsonResult.getErrorCode() == 0) {
						detailProgress = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), DetailProgress.class);
						List<ProgressRepayStatus> progressList = detailProgress.getRepayStatus();
						// Scans every period and keeps the one whose period number equals the pay
						// period; if no entry matches, currentPeriodObj keeps its previous value,
						// which is still null on the first load, and the check below treats null
						// as no current period.
						for (int i = 0; i < progressList.size(); i++) {
							if (progressList.get(i).getPeriod() == detailProgress.getPayPeriod()) {
								currentPeriodObj = progressList.get(i);
							}
						}

						// Hides early settlement when no period matched, the current period is
						// overdue unpaid (status 2), it is the last one (e.g. 12 periods with pay
						// period 12), or the deal is a debt transfer.
						if (currentPeriodObj == null || currentPeriodObj.getRepayProgress() == 2 || progressList.size() == detailProgress.getPayPeriod() || defer == 1) {
							rl_overdueOrlast.setVisibility(View.GONE); // 逾期不显示提前结算
							rl_overdueButton.setVisibility(View.VISIBLE);
						} else {
							rl_overdueOrlast.setVisibility(View.VISIBLE);
							rl_overdueButton.setVisibility(View.GONE);
						}

						setRepaymentInstallPurchaseLayout();

					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
				closeProgressDialog();

			}

			@Override
			public void onFailure(int stateCode, Header[] arg1, String arg2, Throwable arg3) {
				closeProgressDialog();
				// Only a 408 timeout shows a toast; other failures just close the dialog.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

		};
		// progressValue must be set before initData runs, since its deal id is read here.
		userService.queryDetailProgress(progressValue.getDealId(), responsehandler);
	}

	/**
	 * 绘制整个分期购布局
	 */
	private void setRepaymentInstallPurchaseLayout() {
		if (detailProgress != null) {
			if (defer == 1) {
				ll_progress_dafer.setVisibility(View.VISIBLE);
				Tv_installmentAmountTips.setText("剩余还款金额(元)");
				// For a debt transfer the main amount is the surplus principal, and the
				// transferred amount is the difference, e.g. 10000 minus 6000 shows 4000.
				lendAmountTextView.setText(StringUtil.formatLocalCurrency(detailProgress.getSurplusPrincipal()));
				Tv__progress_loanAmount.setText(StringUtil.formatLocalCurrency(detailProgress.getAmount()));
				Tv__progress_paidAmount.setText(StringUtil.formatLocalCurrency((detailProgress.getAmount() - detailProgress.getSurplusPrincipal())));
			} else {
				lendAmountTextView.setText(StringUtil.formatLocalCurrency(detailProgress.getAmount()));
			}
			repaiedAmountTextView.setText(StringUtil.formatLocalCurrency(detailProgress.getRepaidAmount()));// 已还金额
			debtAmountTextView.setText(StringUtil.formatLocalCurrency(detailProgress.getLeftAmount())); // 待还金额
			if (detailProgress.getRepayStatus() != null) {
				// Paid periods are the period count minus lefttime, e.g. 12 and 5 show "7" next to
				// "/12".
				repaiedInstallTextView.setText(detailProgress.getRepayStatus().size() - detailProgress.getLefttime() + ""); // 已还期数
				repaidTotalInstallTextView.setText("/" + detailProgress.getRepayStatus().size()); // 总期数
				setInstallLayout(detailProgress.getRepayStatus());
			}

		}
	}

	/**
	 * 绘制具体分期图案
	 */
	private void setInstallLayout(final List<ProgressRepayStatus> dataList) {
		// Clearing first keeps a reload from adding a second set of rows.
		installmentContentLayout.removeAllViews();
		for (int i = 0; i < dataList.size(); i++) {
			final ProgressRepayStatus statusObj = dataList.get(i);
			// Selection flags are reset on every rebuild; selectInstallItem sets one again
			// afterwards.
			statusObj.setSelected(false);
			View view = LayoutInflater.from(ct).inflate(R.layout.item_repayment_installment, null);
			ImageView view1 = (ImageView) view.findViewById(R.id.Imgv_selectFlag);// 选择按钮
			ImageView repaymentdetail = (ImageView) view.findViewById(R.id.imv_raymentdetail);// 还款详情
			// This listener is replaced by the one set below, since a view holds one click
			// listener.
			repaymentdetail.setOnClickListener(this);
			TextView indexTextView = (TextView) view.findViewById(R.id.Tv_installmentIndex);// 分期任务
			TextView installAmountTextView = (TextView) view.findViewById(R.id.Tv_installmentAmount);// 分期金额
			TextView statusTextView = (TextView) view.findViewById(R.id.Tv_installmentStatus);// 状态
			// The pattern pads the one-based index, e.g. 1 becomes "01".
			indexTextView.setText(StringUtil.formatNumber((i + 1), "00"));
			// The row shows the repay amount plus any overdue charge, e.g. 500 and 12.5 give 512.5
			// with the yuan suffix.
			installAmountTextView.setText(StringUtil.formatLocalCurrency(Double.valueOf(statusObj.getRepayAmount()) + statusObj.getOverdue()) + "元");
			// Statuses 3 and 1 use the description color and 0 and the rest the subject color;
			// only 0 and 1 prefix the deadline as MM-dd, so an overdue unpaid row shows just its
			// label.
			if (statusObj.getRepayProgress() == 3) {
				statusTextView.setText(stringWithInstallStatus(statusObj.getRepayProgress()));
				statusTextView.setTextColor(getResources().getColor(R.color.color_text_description_01));
			} else if (statusObj.getRepayProgress() == 0) {
				statusTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
				statusTextView.setText(StringUtil.formatUnixTime(statusObj.getDeadline(), "MM-dd") + stringWithInstallStatus(statusObj.getRepayProgress()));
			} else if (statusObj.getRepayProgress() == 1) {
				statusTextView.setText(StringUtil.formatUnixTime(statusObj.getDeadline(), "MM-dd") + stringWithInstallStatus(statusObj.getRepayProgress()));
				statusTextView.setTextColor(getResources().getColor(R.color.color_text_description_01));
			} else {
				statusTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
				statusTextView.setText(stringWithInstallStatus(statusObj.getRepayProgress()));
			}
			view.setTag(i);
			index = (Integer) view.getTag();
			installmentContentLayout.addView(view);
			// Copies of i, statusObj and dataList are captured by the row's popup listener, so
			// each row opens its own period.
			final int finalI = i; // 为innerclass提供的常量化变量

			repaymentdetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popuWindow == null) {
						LayoutInflater layoutInflater = LayoutInflater.from(ct);
						contentView = layoutInflater.inflate(R.layout.pop_repaymentdetail, null);
					}
					// Each open rewrites every field, since the shared contentView still holds the
					// last period shown.
					TextView txv_popwenhao_stage = (TextView) contentView.findViewById(R.id.txv_popwenhao_stage);
					txv_popwenhao_stage.setText("第" + String.valueOf(finalI + 1) + "/" + dataList.size() + "期");
					TextView txv_popwenhao_benjin = (TextView) contentView.findViewById(R.id.txv_popwenhao_benjin);
					txv_popwenhao_benjin.setText(StringUtil.formatLocalCurrency(statusObj.getImBJAmount()));
					TextView txv_popwenhao_interest = (TextView) contentView.findViewById(R.id.txv_popwenhao_interest);
					txv_popwenhao_interest.setText(StringUtil.formatLocalCurrency(statusObj.getInterest()));
					TextView txv_popwenhao_breach = (TextView) contentView.findViewById(R.id.txv_popwenhao_breach);
					txv_popwenhao_breach.setText(StringUtil.formatLocalCurrency(statusObj.getOverdue()));
					TextView txv_popwenhao_surplus = (TextView) contentView.findViewById(R.id.txv_popwenhao_surplus);
					txv_popwenhao_surplus.setText(StringUtil.formatLocalCurrency(statusObj.getSurplusAmount()));
					TextView txv_popwenhao_shouxufei = (TextView) contentView.findViewById(R.id.txv_popwenhao_shouxufei);
					txv_popwenhao_shouxufei.setText(StringUtil.formatLocalCurrency(statusObj.getSettleFee()));
					TextView txv_popwenhao_yqts = (TextView) contentView.findViewById(R.id.txv_popwenhao_yqts);
					txv_popwenhao_yqts.setText(statusObj.getOver_day() + "");

					RelativeLayout rl_poprepayment_cancel = (RelativeLayout) contentView.findViewById(R.id.rl_poprepayment_cancel);
					rl_poprepayment_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popuWindow.dismiss();
						}
					});

					// A new PopupWindow is built on every tap around the same contentView, and the
					// cancel listener dismisses whichever window was built most recently.
					popuWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// A fully transparent background, together with setOutsideTouchable, lets a
					// touch outside the popup dismiss it.
					ColorDrawable cd = new ColorDrawable(0x0000);
					popuWindow.setBackgroundDrawable(cd);
					// Dims the whole activity window to 0.7 alpha; the dismiss listener below sets
					// it back to 1.
					WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
					lp.alpha = 0.7f;
					((BaseActivity) ct).getWindow().setAttributes(lp);
					popuWindow.setOutsideTouchable(true);
					// 设置这个参数才能触发OnDismissListener监听器
					popuWindow.setFocusable(true);
					// Centers the popup over the row that holds the tapped icon.
					popuWindow.showAtLocation((View) v.getParent(), Gravity.CENTER, 0, 0);
					popuWindow.update();
					popuWindow.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
							lp.alpha = 1f;
							((BaseActivity) ct).getWindow().setAttributes(lp);
						}
					});
				}
			});
		}
		// Recomputes the amount to repay once all rows exist, because selectInstallItem walks the
		// layout's children.
		selectInstallItem(index);
	}

	/**
	 * Maps a repay progress code to its label: 0 unpaid, 1 paid, 2 overdue unpaid, 3 overdue paid,
	 * 4 settled early; any other code gives null.
	 */
	private String stringWithInstallStatus(int status) {
		String res = null;
		switch (status) {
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
		case 4:
			res = "提前结清";
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * 勾选某期
	 */
	private void selectInstallItem(int position) {
		// Walks the rows in order and takes only the first period whose status is 0 or 2, marks it
		// selected and stops; e.g. statuses 1, 1, 2, 0 show the third period's amount plus
		// overdue, and a deal with no such period shows 0.
		double amount = 0.0;
		if (detailProgress != null && detailProgress.getRepayStatus() != null) {
			// Uses the row count rather than the list size, so a call before any rows exist leaves
			// the total at 0.
			for (int i = 0; i < installmentContentLayout.getChildCount(); i++) {
				ProgressRepayStatus statusObj = detailProgress.getRepayStatus().get(i);
				if (statusObj.getRepayProgress() == 0 || statusObj.getRepayProgress() == 2) {
					ImageView view = (ImageView) installmentContentLayout.getChildAt(i).findViewById(R.id.Imgv_selectFlag);
					statusObj.setSelected(true);
					amount += Double.valueOf(statusObj.getRepayAmount()) + statusObj.getOverdue();
					break;
				}
			}
			totalAmountTextView.setText(StringUtil.formatLocalCurrency(amount)); // 设置总金额
		}
	}

	/**
	 * Fills the early-settlement popup from currentPeriodObj; as with the detail popup, the view
	 * is inflated once and a new window wraps it on each call.
	 */
	private void clearingPopwindow(View parent) {
		if (popuWindow1 == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(ct);
			contentView1 = layoutInflater.inflate(R.layout.dialog_repaymentdetail, null);
		}
		final List<ProgressRepayStatus> progressList = detailProgress.getRepayStatus();
		TextView txv_installaway_principal = (TextView) contentView1.findViewById(R.id.txv_installaway_principal);
		txv_installaway_principal.setText(StringUtil.formatLocalCurrency(currentPeriodObj.getImBJAmount()));
		ImageView ImvClose = (ImageView) contentView1.findViewById(R.id.imv_repaymentdetail_close);
		TextView txv_installaway_charge = (TextView) contentView1.findViewById(R.id.txv_installaway_charge);
		txv_installaway_charge.setText(StringUtil.formatLocalCurrency(currentPeriodObj.getInterest()));
		TextView txv_installaway_total = (TextView) contentView1.findViewById(R.id.txv_installaway_total);
		txv_installaway_total.setText(StringUtil.formatLocalCurrency(currentPeriodObj.getRepayAmount()));
		TextView txv_oddcorpus = (TextView) contentView1.findViewById(R.id.txv_repaymentdetail_oddcorpus);
		txv_oddcorpus.setText(StringUtil.formatLocalCurrency(currentPeriodObj.getSurplusAmount()));
		TextView txv_settlePoundage = (TextView) contentView1.findViewById(R.id.txv_settlePoundage);
		txv_settlePoundage.setText(StringUtil.formatLocalCurrency(currentPeriodObj.getSettleFee()));
		TextView txv_interestsavings = (TextView) contentView1.findViewById(R.id.txv_interestsavings);
		txv_interestsavings.setText(StringUtil.formatLocalCurrency(currentPeriodObj.getSaveInterest()));
		TextView txv_repayment_qishu = (TextView) contentView1.findViewById(R.id.txv_repayment_qishu);
		// The header is built from the pay period and the period count, e.g. pay period 3 of 12
		// reads as the third of twelve periods with a detail suffix.
		int current = detailProgress.getPayPeriod();
		txv_repayment_qishu.setText("第" + current + "/" + progressList.size() + "期" + " " + "明细");
		TextView txv_shouleamount = (TextView) contentView1.findViewById(R.id.txv_shouleamount);
		txv_shouleamount.setText(StringUtil.formatLocalCurrency(currentPeriodObj.getTotalAmount()));
		Button Bt_repaymentdetail_immediatelyloan = (Button) contentView1.findViewById(R.id.Bt_repaymentdetail_immediatelyloan);
		Button Bt_partloan_aheadRepayment = (Button) contentView1.findViewById(R.id.Bt_partloan_aheadRepayment);
		ImvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popuWindow1.dismiss();
			}
		});
		// Settling the current period opens the repayment screen with type 2 under code 1001, the
		// same type the next button uses for a debt transfer.
		Bt_repaymentdetail_immediatelyloan.setOnClickListener(new View.OnClickListener() { // 跳转到还款信息

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, RepaySelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("repaymenttype", 2);// 表示还款类型
				intent.putExtra("detailProgress", detailProgress);
				/** 当前期的进度对象 */
				intent.putExtra("currentPeriodObj", currentPeriodObj);
				intent.putExtra("ibundle", bundle);
				((BaseActivity) ct).startActivityForResult(intent, 1001);
				popuWindow1.dismiss();
			}
		});
		// The other button sends type 3 with the current period's total amount under "yhzj" and
		// reports back under code 1002.
		Bt_partloan_aheadRepayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, RepaySelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("repaymenttype", 3);// 表示还款类型
				intent.putExtra("detailProgress", detailProgress);
				/** 当前期的进度对象 */
				intent.putExtra("currentPeriodObj", currentPeriodObj);
				bundle.putDouble("yhzj", currentPeriodObj.getTotalAmount());
				intent.putExtra("ibundle", bundle);
				((BaseActivity) ct).startActivityForResult(intent, 1002);
				popuWindow1.dismiss();
				popuWindow1.dismiss();
			}
		});

		// Window and dimming setup match the detail popup: transparent background, outside touch
		// dismisses, focusable so the dismiss listener fires and restores full alpha.
		popuWindow1 = new PopupWindow(contentView1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ColorDrawable cd = new ColorDrawable(0x0000);
		popuWindow1.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.7f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popuWindow1.setOutsideTouchable(true);
		// 设置这个参数才能触发OnDismissListener监听器
		popuWindow1.setFocusable(true);
		popuWindow1.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0, 0);
		popuWindow1.update();
		popuWindow1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
	}

}
