package com.jaldaza.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

/**
 * Base of the screens shown inside a BaseActivity: the view comes from initView, and initData runs
 * once the hosting activity is created. Toasts and progress dialogs go through that activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context ct;
	protected ZSDApplication app;
	protected TextView titleTv;
	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ct = getActivity();
		app = (ZSDApplication) getActivity().getApplication();
		rootView = initView(inflater, container);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		processClick(v);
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

	protected void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	protected void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	protected void postEvent(Object event) {
		EventBus.getDefault().post(event);
	}

	public void onEvent(Object event) {
	}
}
