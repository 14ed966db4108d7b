package com.jaldaza.android.activity.home.myrepayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.PartLoan;

/**
 * 部分还款
 */
public class PartLoanFragment extends BaseFragment {

	public int loantype;
	public PartLoan partLoan;
	public DetailProgress detailProgress;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_partloan, container, false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View v) {
	}
}
