package com.jaldaza.android.activity.account.accountpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;

public class MyAccountActivity extends BaseActivity {
	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.activity_myaccount, null);
		RelativeLayout bar_Relative_Back;
		ImageView bar_Imgv_Back;
		TextView bar_Tv_Title;
		bar_Tv_Title = (TextView) view.findViewById(R.id.bar_Tv_Title);
		bar_Tv_Title.setText("我的账户");
		// Both bar slots use this activity as listener, so their clicks arrive in processClick.
		bar_Relative_Back = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		bar_Relative_Back.setOnClickListener(this);
		bar_Imgv_Back = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		bar_Imgv_Back.setImageResource(R.mipmap.left_back);
		RelativeLayout bar_Relative_Right;
		ImageView bar_Imgv_Right;
		bar_Relative_Right = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
		// The right slot is shown here with the question-mark icon.
		bar_Relative_Right.setVisibility(View.VISIBLE);
		bar_Relative_Right.setOnClickListener(this);
		bar_Imgv_Right = (ImageView) view.findViewById(R.id.bar_Imgv_Right);
		bar_Imgv_Right.setImageResource(R.mipmap.lhpwenhao);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {
		// Only the left back slot has a case. A click on the right slot reaches this switch but
		// matches nothing.
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			finish();
			break;
		}
	}
}
