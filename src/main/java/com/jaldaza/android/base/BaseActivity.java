package com.jaldaza.android.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaza.android.R;
import com.jaldaza.android.utils.AppManager;
import com.jaldaza.android.view.CustomToast;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen: builds the view from initView, then runs initData; fragments are stacked in
 * the container named by setRootViewId.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context ct;
	protected ZSDApplication app;
	protected TextView titleTv;
	/** 页面根视图，initView 的返回值 */
	protected View rootView;
	/** 存放 Fragment 的容器 id */
	private int rootViewId;
	private Dialog progressDialog;
	/** 下一次返回本页时不跳转手势密码（拍照、相册、通讯录） */
	protected boolean nojump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ct and app are set before initView and initData, because subclasses use them there.
		ct = this;
		app = (ZSDApplication) getApplication();
		AppManager.getAppManager().addActivity(this);
		rootView = initView();
		setContentView(rootView);
		initData(savedInstanceState);
	}

	protected abstract View initView();

	public abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog still shown so it does not outlive the window.
		closeProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void setRootViewId(int rootViewId) {
		this.rootViewId = rootViewId;
	}

	public void addFragment(BaseFragment fragment, String tag, boolean addToBackStack) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(rootViewId, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		// Does not throw after state is saved, but such a change can be lost when the activity is
		// restored.
		transaction.commitAllowingStateLoss();
	}

	public void removeFragment(BaseFragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		// Pops the back stack up to and including the fragment's entry. Fragments added without a
		// back-stack entry, or without a tag, are removed directly.
		if (fragment.getTag() == null
				|| !fm.popBackStackImmediate(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	public void removeAllFragment() {
		// Only back-stack entries are popped. Fragments added without addToBackStack stay.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void setnojump() {
		nojump = true;
	}

	public void showToast(String msg) {
		new CustomToast(ct, msg, Toast.LENGTH_SHORT).show();
	}

	public void myToast(String msg) {
		Toast.makeText(ct, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String msg) {
		// Only one dialog is tracked, so the previous one is closed first. The dialog cannot be
		// cancelled, so every caller must close it.
		closeProgressDialog();
		View view = LayoutInflater.from(ct).inflate(R.layout.custom_progress_dialog, null);
		if (msg != null && msg.length() > 0) {
			((TextView) view.findViewById(R.id.progress_dialog_content)).setText(msg);
		}
		progressDialog = new Dialog(ct, R.style.dialog);
		progressDialog.setContentView(view);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * 用提示视图（如空列表提示）替换容器里的内容
	 */
	public void showTipsView(View tips, ViewGroup container) {
		container.removeAllViews();
		container.addView(tips, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	public void postEvent(Object event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * Gives every subclass a public onEvent method, which EventBus 2 needs before it will register
	 * the subclass. Subclasses add overloads with specific event types.
	 */
	public void onEvent(Object event) {
	}
}
