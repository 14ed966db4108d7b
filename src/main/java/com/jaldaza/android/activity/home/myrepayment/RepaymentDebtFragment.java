/*
 * Shows the details of one loan's repayment and lets the user start a full or partial repayment.
 * Once the view is built, initData sets the header from the loan type in progressValue and
 * requests the loan detail. The response fills detailProgress, and setRepaymentDebtLayout then
 * writes dates, amounts and overdue days from it together with the server timestamp kept in
 * currentStamp. The repay button opens a bottom popup. Its full option opens RepaySelectActivity
 * with the computed total, and its part option fetches partial-repayment data and pushes
 * PartLoanFragment.
 */
package com.jaldaza.android.activity.home.myrepayment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.jaldaza.android.bean.PartLoan;
import com.jaldaza.android.bean.ProgressStatus;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;

import org.apache.http.Header;

/**
 * 还款详情
 */
public class RepaymentDebtFragment extends BaseFragment {
	@ViewInject(R.id.Relative_overTime)
	private RelativeLayout overTimeLayout; // 逾期时间布局
	@ViewInject(R.id.Relative_overFee)
	private RelativeLayout overFeeLayout; // 逾期费布局
	@ViewInject(R.id.Tv_overDueTime)
	private TextView overDueTimeTextView; // 逾期时间
	@ViewInject(R.id.Tv_overDueAmount)
	private TextView overDueAmountTextView; // 逾期金额
	@ViewInject(R.id.Tv_totalAmount)
	private TextView totalAmountTextView; // 还款总额
	@ViewInject(R.id.Tv_repayTime)
	private TextView repayTimeTextView; // 还款日期
	@ViewInject(R.id.Tv_loanAmount)
	private TextView loanAmountTextView; // 放款总额
	@ViewInject(R.id.Tv_loanTime)
	private TextView loanTimeTextView; // 放款时间
	@ViewInject(R.id.Tv_deadLine)
	private TextView cycleTimeTextView; // 借款周期
	@ViewInject(R.id.Tv_repayAmount)
	private TextView repayAmountTextView; // 待还总额

    @ViewInject(R.id.Tv_tips)
    private TextView titleTips;
    @ViewInject(R.id.Imgv_type)
    private ImageView typeImageView;
	@ViewInject(R.id.Bt_repayment)
	private Button repayButton;

	
	/**
	 * Created on first use by either request and then reused for later calls.
	 */
	private UserService userService;
	/**
	 * Not assigned in this class; its deal id keys both server requests and its type picks the
	 * header icon and title.
	 */
	public CreditLoanProgress progressValue;
	private DetailProgress detailProgress;
	/**
	 * Starts as the device clock and is replaced by the server timestamp from each parsed detail
	 * response, so overdue days follow server time once a reply arrives.
	 */
	private long  currentStamp;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_repayment_debt, null);
		// Injection must run before any @ViewInject field is used, such as repayButton a few lines
		// below.
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("还款详情");
		RelativeLayout leftLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		leftLayout.setOnClickListener(this);
		ImageView leftImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		leftImageView.setImageResource(R.mipmap.left_back);
		repayButton.setOnClickListener(this);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        currentStamp = System.currentTimeMillis();
        if (progressValue != null) {
            // Type 1 and 2 are matched explicitly; every other value, including 0, falls to the
            // phone-installment branch.
            if (progressValue.getType() == 1) { // 立即借款
                typeImageView.setImageResource(R.mipmap.applydebts);
                titleTips.setText("立刻借现金");
            } else if (progressValue.getType() == 2) { // 代还信用卡
                typeImageView.setImageResource(R.mipmap.repaymentcreditcards);
                titleTips.setText("代还信用卡");
            } else { // 分期购手机
                typeImageView.setImageResource(R.mipmap.installpurchases);
                titleTips.setText("分期购手机");
            }
        }
		queryDetailProgress();
	}

    /**
     * 根据借款id查询相关信息
     */
	private void queryDetailProgress() {
		showProgressDialog("");
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] headers,
                                  String responseBody) {
				// Only status 200 is parsed; any other success status just closes the dialog
				// below.
				if (stateCode == 200) {
					System.out.println(responseBody);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseBody,
							JsonResult.class);
                    // The timestamp is taken before the error check, so even an error reply
                    // updates the clock used for overdue days.
                    currentStamp = jsonResult.getTimeStamp();
					if (jsonResult.getErrorCode() == 0) {
						// detailProgress is only set on error code 0, so on any failure it keeps
						// its previous value, which may be null.
						detailProgress = GsonUtils.changeGsonToBean(gson,
								jsonResult.getData(), DetailProgress.class);
						setRepaymentDebtLayout();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
				closeProgressDialog();
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,
                                  String responseBody, Throwable error) {
				closeProgressDialog();
				if (stateCode == 408) {
					showToast(ct.getResources().getString(
							R.string.network_error));
				}
			}

		};
		userService.queryDetailProgress(progressValue.getDealId(), responsehandler);
	}

    /**
     * 设置界面 显示
     */
	private void setRepaymentDebtLayout() {
		if (detailProgress != null) {
			// The overdue rows are only switched to visible here, never hidden, so they follow a
			// positive fee once one is seen.
			if (detailProgress.getOverduefee() > 0) { // 表示逾期了
				overTimeLayout.setVisibility(View.VISIBLE);
				overFeeLayout.setVisibility(View.VISIBLE);
			}
            // Whole days past the deadline, truncated: a difference of 216,000,000 ms divided by
            // 86,400,000 gives 2, and a deadline still ahead leaves 0.
            int overDueTime = 0;
            if((currentStamp-detailProgress.getDeadline())>0){
                overDueTime= (int)((currentStamp-detailProgress.getDeadline())/(24*60*60*1000));
            }
			overDueTimeTextView.setText(overDueTime + " 天");
			overDueAmountTextView.setText(StringUtil
					.formatLocalCurrency(detailProgress.getOverduefee()));
			repayTimeTextView.setText(StringUtil.formatUnixTime(
					detailProgress.getDeadline(), "yyyy-MM-dd"));
			cycleTimeTextView.setText(detailProgress.getPeriod() + " 天");
			if (detailProgress.getCurrentProgress() != null) {
				// Takes the deal time of the first entry with status 3; later entries with that
				// status are ignored and the loan time stays unchanged if none exists.
				for (int i = 0; i < detailProgress.getCurrentProgress().size(); i++) {
					ProgressStatus statusObj = detailProgress
							.getCurrentProgress().get(i);
					if (statusObj.getProgressStatus() == 3) { // 已放款时间单独提取
						loanTimeTextView
								.setText(StringUtil.formatUnixTime(statusObj.getDealTime(), "yyyy-MM-dd"));
						break;
					}
				}
			}
			loanAmountTextView.setText(StringUtil
					.formatLocalCurrency(detailProgress.getAmount()));
			// Total is principal plus interest plus overdue fee, for example 1000 + 50 + 20 =
			// 1070.
			totalAmountTextView
					.setText(StringUtil.formatLocalCurrency(detailProgress
							.getAmount() + detailProgress.getInterest() + detailProgress.getOverduefee()));
			// The amount still to repay includes the overdue fee: with the same numbers it shows
			// 1070.
			repayAmountTextView.setText(StringUtil.formatLocalCurrency(detailProgress.getAmount() + detailProgress.getInterest() + detailProgress.getOverduefee()));

		}

	}

	@Override
	protected void processClick(View v) {
		// The repay button opens the choice popup, and the back area in the title bar asks the
		// host BaseActivity to remove this fragment.
		switch (v.getId()) {
		case R.id.Bt_repayment: // 立即还款
			popwindow(v);
			break;
		case R.id.bar_Relative_Left:
			((BaseActivity) ct).removeFragment(this);
			break;
		}
	}
	@Override
	public void onResume() {
		// Page start and end are reported under the same name so the analytics library can pair
		// them into one page view.
		MobclickAgent.onPageStart("fhkxqp");
		super.onResume();
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("fhkxqp");
		super.onPause();
	}
	private PopupWindow popuWindow;
	private View contentView;

	/**
	 * 弹出立即还款的选择菜单
	 */
	private void popwindow(View v) {
		// The content layout is inflated only before the first popup exists, so later calls rebind
		// listeners on the same views.
		if (popuWindow == null) {
			contentView = LayoutInflater.from(ct).inflate(
					R.layout.dialog_repaymentschedule, null);
		}
		LinearLayout llall = (LinearLayout) contentView
				.findViewById(R.id.ll_popRepaymentschedule_all);
		LinearLayout llpart = (LinearLayout) contentView
				.findViewById(R.id.ll_popRepaymentschedule_part);
		LinearLayout llcancel = (LinearLayout) contentView
				.findViewById(R.id.ll_popRepaymentschedule_cancel);

		llall.setOnClickListener(new View.OnClickListener() { // 全额还款

					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(ct, "fhkxyeu");
						// If the detail request has not succeeded yet, the tap re-sends it instead
						// of opening the next screen, and the popup stays open.
						if (detailProgress == null) {
							showToast("正在获取信息");
							queryDetailProgress();
						} else {
							double QBHKtotalamount = detailProgress.getAmount()
									+ detailProgress.getInterest()
									+ detailProgress.getOverduefee(); // 全部还款总金额
							Intent intent = new Intent(ct,
									RepaySelectActivity.class);
							Bundle ibundle = new Bundle();
							// Type 0 marks full repayment for RepaySelectActivity, which also
							// receives the whole detail object and the summed amount.
							ibundle.putInt("repaymenttype",
									0);
							ibundle.putDouble("QBHKtotalamount",
									QBHKtotalamount);
							intent.putExtra("detailProgress", detailProgress);
							intent.putExtra("ibundle", ibundle);
							((BaseActivity) ct).startActivityForResult(intent,
									1001);
							popuWindow.dismiss();
						}

					}
				});
		llpart.setOnClickListener(new View.OnClickListener() { // 部分还款

					@Override
					public void onClick(View arg0) {
						// Uses the deal id from progressValue, not from detailProgress, so it
						// works even before the detail has loaded.
						PartLoanRequest(progressValue.getDealId());
					}
				});
		llcancel.setOnClickListener(new View.OnClickListener() { // 取消

					@Override
					public void onClick(View arg0) {
						popuWindow.dismiss();
					}
				});
		// 构造一个PopupWindow
		popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, here fully transparent, is what lets outside touches dismiss a
		// PopupWindow on older Android versions.
		ColorDrawable cd = new ColorDrawable(0);
		popuWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
				.getAttributes();
		// Dims the whole activity window while the popup is shown; the dismiss listener below
		// restores full opacity.
		lp.alpha = 0.7f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);// 是popup可以获得焦点，注意：如果其中有EditText,也需要设置为true才可以获得焦点
		// 显示在parent底部
		popuWindow
				.showAtLocation((View) v.getParent(), Gravity.BOTTOM, 0, 0);
		popuWindow.update();
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from a button, the cancel row or an outside
				// touch, so the window is never left dimmed.
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
						.getAttributes();
				lp.alpha = 1.0f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Asks the server for partial-repayment data on a deal and, on success, replaces the popup
	 * with PartLoanFragment.
	 */
	private void PartLoanRequest(long dealId) {
		if (userService == null) {
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int stateCode, Header[] headers,
                                  String responseBody, Throwable error) {
				closeProgressDialog();
				if (stateCode == 408) {
					showToast(ct.getResources().getString(
							R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int stateCode, Header[] headers,
                                  String responseBody) {
				// The dialog is closed before parsing, unlike the detail request, so a parse
				// failure does not leave it on screen.
				closeProgressDialog();
				if (stateCode == 200) {
					System.out.println(responseBody);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseBody,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						PartLoan partLoan = GsonUtils.changeGsonToBean(gson,
								jsonResult.getData(), PartLoan.class);
						PartLoanFragment partLoanFragment = new PartLoanFragment();
						// The new fragment gets the loan type, the partial-repayment data and the
						// current detailProgress, which may still be null.
						partLoanFragment.loantype = progressValue.getType();
						partLoanFragment.partLoan = partLoan;
						partLoanFragment.detailProgress = detailProgress;
						((BaseActivity) ct).addFragment(partLoanFragment, "PartLoanFragment", true);
                        popuWindow.dismiss();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

		};
		userService.partionrepaymentser(dealId, responseHandler);
	}

}
