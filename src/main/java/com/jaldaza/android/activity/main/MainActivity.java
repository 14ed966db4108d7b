package com.jaldaza.android.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.AccessToken;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.event.LockEvent;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.AppManager;

import org.apache.http.Header;

/**
 * 主界面：承载三个标签页的 HomeFragment，并处理 "quit"（退出应用）与 "accessinvalid"（会话失效：
 * 清除用户、重新获取 token、回到首页）广播；没有 token 时（会话已清除）显示本界面或忘记手势密码，
 * 都重新获取 token，取到后首页补载未取到的数据
 */
public class MainActivity extends BaseActivity {

	private HomeFragment homeFragment;
	private CommonService commonService;

	private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "quit" and "accessinvalid" are registered, so any other action here is treated
			// as an invalid session.
			if ("quit".equals(intent.getAction())) {
				AppManager.getAppManager().AppExit(ct);
			} else {
				app.setUser(null);
				remoteGetAccessToken();
				homeFragment.selectHome();
			}
		}
	};

	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.activity_main, null);
		setRootViewId(R.id.fl_main);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		homeFragment = new HomeFragment();
		app.homeFragment = homeFragment;
		addFragment(homeFragment, "HomeFragment", false);

		IntentFilter filter = new IntentFilter("quit");
		filter.addAction("accessinvalid");
		registerReceiver(sessionReceiver, filter);
		registerEventBus();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!app.accessTokenAvailable()) {
			remoteGetAccessToken();
		}
	}

	/** 忘记手势密码：用户与 token 已清除，登录前取新 token */
	public void onEvent(LockEvent event) {
		remoteGetAccessToken();
	}

	/**
	 * 页面（HomePage、AccountPage）以本界面发起的请求，结果交给 HomeFragment 分发
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The support FragmentActivity puts a fragment's index in the upper 16 bits, so only those
		// results go to super. Codes used by the pages must fit in 16 bits to reach HomeFragment.
		if ((requestCode >> 16) != 0) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			homeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void remoteGetAccessToken() {
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		commonService.accessToken(app.getSource(), app.getVersion(), app.getDeviceId_2(), app.getSystem(),
				app.getWidth() + "", app.getHeight() + "", new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						// The body is parsed before the status is checked. On failure nothing
						// happens until the next onResume or LockEvent tries again.
						JsonResult result = new Gson().fromJson(responseBody, JsonResult.class);
						if (statusCode == 200 && result.getErrorCode() == 0) {
							AccessToken accessToken = new AccessToken();
							accessToken.setAccess_token((String) result.getData());
							app.setAccessToken(accessToken);
							// The home page is loaded again once a token exists, because requests
							// made without one got no data.
							homeFragment.getHomePage().initData();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
					}
				});
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(sessionReceiver);
		unregisterEventBus();
		// Clear the shared reference only if it still points to this instance, since a newer
		// MainActivity may already have replaced it.
		if (app.homeFragment == homeFragment) {
			app.homeFragment = null;
		}
		super.onDestroy();
	}
}
