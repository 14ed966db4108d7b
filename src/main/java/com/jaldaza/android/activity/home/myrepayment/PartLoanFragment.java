package com.jaldaza.android.activity.home.myrepayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.PartLoan;
import com.jaldaza.android.bean.PartRepaymentDate;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.PSActionSheet;

import java.util.List;

import org.apache.http.Header;

/**
 * 部分还款：输入部分还款金额，剩余本金按所选期数分期，签署补充协议(WebZQFQJsActivity)后到收银台还款
 */
public class PartLoanFragment extends BaseFragment {

	@ViewInject(R.id.txv_partloan_Principal)
	private TextView principalTextView; // 应还本金
	@ViewInject(R.id.txv_partloan_Interest)
	private TextView interestTextView; // 利息
	@ViewInject(R.id.txv_partloan_penaSsum)
	private TextView penaltyTextView; // 违约金及逾期费
	@ViewInject(R.id.edt_partloan)
	private EditText partAmountEdit; // 部分还款金额
	@ViewInject(R.id.txv_partloan_leastrepayment)
	private TextView leastTextView; // 最低还款金额
	@ViewInject(R.id.txv_partloan_interest)
	private TextView feeTextView; // 手续费
	@ViewInject(R.id.txv_partloan_residuerepayment)
	private TextView residueTextView; // 剩余本金
	@ViewInject(R.id.rl_partloan_repaymentdate)
	private RelativeLayout periodLayout; // 选择分期期数
	@ViewInject(R.id.txv_partloan_installmentNumber)
	private TextView periodTextView; // 分期期数
	@ViewInject(R.id.txv_partloan_terminallyrepayment)
	private TextView everyTextView; // 每期应还
	@ViewInject(R.id.Tv_totalAmount)
	private TextView totalTextView; // 本次还款总额
	@ViewInject(R.id.Bt_partloan_repayment)
	private Button repayButton;

	public int loantype;
	public PartLoan partLoan;
	public DetailProgress detailProgress;

	private UserService userService;
	private double principal;
	private double inputAmount;
	/** 所选期数，0 为未选择 */
	private int period;
	private double totalAmount;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_partloan, null);
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("部分还款");
		view.findViewById(R.id.bar_Relative_Left).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.bar_Imgv_Left)).setImageResource(R.mipmap.left_back);
		periodLayout.setOnClickListener(this);
		repayButton.setOnClickListener(this);
		partAmountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Empty or unparsable input counts as 0, which checkAmount rejects.
					inputAmount = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					inputAmount = 0;
				}
				// 金额变了，每期应还也变了，须重新选择期数
				period = 0;
				// Because every amount change clears the period, the period sent with a repayment
				// was always chosen for the current amount.
				periodTextView.setText("请选择");
				everyTextView.setText("");
				setAmountView();
			}
		});
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// partLoan must be set before this runs. parseDouble throws on null or non-numeric
		// strings.
		principal = Double.parseDouble(partLoan.getAmount());
		principalTextView.setText(StringUtil.formatLocalCurrency(principal));
		interestTextView.setText(StringUtil.formatLocalCurrency(Double.parseDouble(partLoan.getInterest())));
		penaltyTextView.setText(StringUtil.formatLocalCurrency(partLoan.getMinFee() + Double.parseDouble(partLoan.getOverdueFee())));
		leastTextView.setText(StringUtil.formatLocalCurrency(partLoan.getMinPayAmount()));
		feeTextView.setText(StringUtil.formatLocalCurrency(partLoan.getSettleFee()));
		setAmountView();
	}

	/**
	 * 剩余本金 = 应还本金 - 部分还款金额；本次还款总额 = 部分还款金额 + 利息 + 违约金 + 逾期费 + 手续费
	 */
	private void setAmountView() {
		// Worked example: principal 5000 and input 1000 give a remainder of 4000. Interest 50,
		// minFee 10, overdue 20 and settleFee 5 give a total of 1085.
		residueTextView.setText(StringUtil.formatLocalCurrency(principal - inputAmount));
		totalAmount = inputAmount + Double.parseDouble(partLoan.getInterest()) + partLoan.getMinFee()
				+ Double.parseDouble(partLoan.getOverdueFee()) + partLoan.getSettleFee();
		totalTextView.setText(StringUtil.formatLocalCurrency(totalAmount));
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			((BaseActivity) ct).removeFragment(this);
			break;
		case R.id.rl_partloan_repaymentdate:
			if (checkAmount()) {
				periodRateRequest();
			}
			break;
		case R.id.Bt_partloan_repayment:
			if (checkAmount()) {
				if (period == 0) {
					showToast("请选择分期期数");
				} else {
					processSupplementRequest();
				}
			}
			break;
		}
	}

	private boolean checkAmount() {
		// The amount must be above 0, at least the minimum payment, and strictly below the
		// principal.
		if (inputAmount <= 0) {
			showToast("请输入部分还款金额");
		} else if (inputAmount < partLoan.getMinPayAmount()) {
			showToast("部分还款金额不能低于" + StringUtil.formatLocalCurrency(partLoan.getMinPayAmount()) + "元");
		} else if (inputAmount >= principal) {
			showToast("部分还款金额须小于应还本金");
		} else {
			return true;
		}
		return false;
	}

	/** 服务器接口的统一处理：200 且 errorCode 为 0 时交给 onData，否则提示 */
	private abstract class Handler extends TextHttpResponseHandler {

		abstract void onData(Gson gson, JsonResult jsonResult);

		@Override
		public void onSuccess(int stateCode, Header[] headers, String responseBody) {
			closeProgressDialog();
			// A non-200 success and a non-zero errorCode with no message are both dropped
			// silently.
			if (stateCode == 200) {
				System.out.println(responseBody);
				Gson gson = new Gson();
				JsonResult jsonResult = gson.fromJson(responseBody, JsonResult.class);
				if (jsonResult.getErrorCode() == 0) {
					onData(gson, jsonResult);
				} else if (jsonResult.getErrorMessage() != null) {
					showToast(jsonResult.getErrorMessage());
				}
			}
		}

		@Override
		public void onFailure(int stateCode, Header[] headers, String responseBody, Throwable error) {
			// Both paths close the dialog that userService() opened. Only a 408 is shown to the
			// user.
			closeProgressDialog();
			if (stateCode == 408) {
				showToast(ct.getResources().getString(R.string.network_error));
			}
		}
	}

	private UserService userService() {
		if (userService == null) {
			userService = new UserService(ct);
		}
		// Every request opens a progress dialog that cannot be cancelled, so every request must
		// use a Handler, which closes it.
		showProgressDialog("");
		return userService;
	}

	/**
	 * 查询剩余本金按各期数分期时的每期应还，供用户选择期数
	 */
	private void periodRateRequest() {
		userService().periodrateser(partLoan.getAmount(), inputAmount + "", loantype, new Handler() {

			@Override
			void onData(Gson gson, JsonResult jsonResult) {
				final List<PartRepaymentDate> dates = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(),
						PartRepaymentDate.class);
				// Needs at least one entry. Entry 0 is passed to the sheet separately, and the
				// rest fill items and listeners in the same order.
				String[] items = new String[dates.size() - 1];
				PSActionSheet.OnActionSheetClickListener[] listeners = new PSActionSheet.OnActionSheetClickListener[items.length];
				for (int i = 1; i < dates.size(); i++) {
					items[i - 1] = periodText(dates.get(i));
					listeners[i - 1] = periodListener(dates.get(i));
				}
				PSActionSheet.showSheet(ct, "剩余本金分期", periodText(dates.get(0)), periodListener(dates.get(0)), items,
						listeners);
			}
		});
	}

	private String periodText(PartRepaymentDate date) {
		return date.getPreiod() + "期，每期应还" + date.getAmount() + "元";
	}

	private PSActionSheet.OnActionSheetClickListener periodListener(final PartRepaymentDate date) {
		return new PSActionSheet.OnActionSheetClickListener() {

			@Override
			public void onActionSheetClick() {
				period = date.getPreiod();
				periodTextView.setText(period + "期");
				everyTextView.setText(StringUtil.formatLocalCurrency(Double.parseDouble(date.getAmount())));
			}
		};
	}

	/**
	 * 提交部分还款金额和期数，再准备补充协议
	 */
	private void processSupplementRequest() {
		userService().processsupplementcontractser(detailProgress.getDealCode(), period, inputAmount, new Handler() {

			@Override
			void onData(Gson gson, JsonResult jsonResult) {
				// The agreement is prepared only after the amount and period were accepted, and
				// each step opens its own progress dialog.
				supplementContractRequest();
			}
		});
	}

	/**
	 * 准备补充协议(合同类型1)，得到签署页面地址后去签署
	 */
	private void supplementContractRequest() {
		userService().supplementcontractser(detailProgress.getDealCode(), "1", new Handler() {

			@Override
			void onData(Gson gson, JsonResult jsonResult) {
				Intent intent = new Intent(ct, WebZQFQJsActivity.class);
				Bundle ibundle = new Bundle();
				// These are the amounts and period at the time the agreement is ready. Any later
				// edit on this screen does not reach the signing page.
				ibundle.putDouble("totalamount", totalAmount);
				ibundle.putDouble("inputAmount", inputAmount);
				ibundle.putInt("period", period);
				ibundle.putString("ssqrequestUrl", jsonResult.getData().toString());
				ibundle.putString("debtCode", detailProgress.getDealCode());
				intent.putExtra("ibundle", ibundle);
				intent.putExtra("detailProgress", detailProgress);
				startActivity(intent);
			}
		});
	}
}
