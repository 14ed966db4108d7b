package com.jaldaza.android.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A tab of the main screen. Its view is built when it is created; HomeFragment calls initData when
 * the tab is shown and forwards onResume and activity results. Toasts and progress dialogs go through
 * the hosting activity.
 */
public abstract class BasePage implements View.OnClickListener {

	protected Context ct;
	protected ZSDApplication app;
	protected TextView titleTv;
	public boolean isLoadSuccess;
	private View contentView;

	public BasePage(Context ct) {
		this.ct = ct;
		app = (ZSDApplication) ct.getApplicationContext();
		contentView = initView(LayoutInflater.from(ct));
	}

	protected abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public View getContentView() {
		return contentView;
	}

	public void showToast(String msg) {
		((BaseActivity) ct).showToast(msg);
	}

	public void myToast(String msg) {
		((BaseActivity) ct).myToast(msg);
	}

	public void showProgressDialog(String msg) {
		((BaseActivity) ct).showProgressDialog(msg);
	}

	public void closeProgressDialog() {
		((BaseActivity) ct).closeProgressDialog();
	}
}
