/*
 * Shows an amount to repay online and starts a UnionPay payment. The caller sets the public amount
 * and dealId fields. initData shows the amount with two decimals and a 元 suffix, and tapping the
 * UnionPay row hands control to UPPayAssistEx.startPayByJAR with PayActivity.
 */
package com.jaldaza.android.activity.home.repayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.utils.StringUtil;

public class QuickPayOffFragment extends BaseFragment {
	/**
	 * 快速--在线还款
	 */
	public double amount;
	@ViewInject(R.id.Tv_quickPayAmount)
	private TextView amountTextView;
	@ViewInject(R.id.Relative_unipay)
	private RelativeLayout uniPayLayout;
	public long dealId; // 债权id-快捷还款

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_quickpayoff, null);
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("在线还款");
		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		((ImageView) view.findViewById(R.id.bar_Imgv_Left))
				.setImageResource(R.mipmap.left_back);
		uniPayLayout.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The pattern "####0.00" keeps at least one integer digit and exactly two decimals, so
		// 1234.5 shows as "1234.50元".
		amountTextView.setText(StringUtil.formatNumber(this.amount,
				"####0.00") + "元");
	}

	@Override
	protected void processClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.bar_Relative_Left) {
			((BaseActivity) ct).removeFragment(this);
		} else if (viewId == R.id.Relative_unipay) { // 银联支付
			// Both literals are passed unchanged as the last two arguments of startPayByJAR; the
			// two nulls before them fill the other positions.
			String serverMode = "01";
			// 支付流水号
			String serialNumber = "12141312";
			UPPayAssistEx
					.startPayByJAR((BaseActivity) ct, PayActivity.class, null,
							null, serialNumber, serverMode);
		}
	}

	/**
	 * Accessors for the same public amount field that initData displays.
	 */
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

}
