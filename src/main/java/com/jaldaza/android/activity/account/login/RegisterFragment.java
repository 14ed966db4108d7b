/*
 * Collects a mobile number, verification code and password, asks CommonService to send a code and
 * submits the registration through UserService. processClick routes the taps to getVerifyCodeLogic
 * or registerLogic. These validate the input locally before calling the request methods, whose
 * asynchronous handlers report the outcome with toasts. A 60-second CountDownTimer, built in
 * initData, locks the code button after each request, and the handlers reset it when sending
 * fails. On a successful registration the user is stored on the app, a flag is saved, the gesture
 * lock setup screen opens and the hosting LoginFragmentActivity finishes with RESULT_OK.
 */
package com.jaldaza.android.activity.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.gesturelock.LockSetupActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.SharePrefUtil;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;

import org.apache.http.Header;

public class RegisterFragment extends BaseFragment {
	
	@ViewInject(R.id.Edit_mobile)
	private ClearEditText mobileEdit;

	@ViewInject(R.id.Edit_verifycode)
	private ClearEditText verifyCodeEdit;
	
	@ViewInject(R.id.Edit_registerPassword)
	private ClearEditText passwordEdit;
	
	@ViewInject(R.id.Bt_getVeriCode)
	private Button getCodeButton;
	
	@ViewInject(R.id.Bt_login)
	private Button registerButton;
	
	@ViewInject(R.id.Tv_register)
	private TextView registerTextView;
	
	@ViewInject(R.id.Tv_personal)
	private TextView personalTextView;
	
	@ViewInject(R.id.Bt_mobileVerify)
	private Button mobileVerifyButton;
	
	@ViewInject(R.id.Bt_textVerify)
	private Button textVerifyButton;
	
	@ViewInject(R.id.Relative_verifyCode_more)
	private RelativeLayout verifyLayout;

	/**
	 * Code types passed to getVerifyCode: MOBILE comes only from the Bt_mobileVerify button, while
	 * TEXT is used for the first request and for Bt_textVerify.
	 */
	public final int MOBILE = 1;
	public final int TEXT = 0;
	
	private UserService userService;
	private CommonService commonService;
	
	private CountDownTimer timer;
	/**
	 * Stays true until a request with a valid-length number has started; after that, the code
	 * button shows the type choice layout instead of requesting directly.
	 */
	private boolean isFirstGetVerify = true;
	
	// The password must contain at least one non-digit and at least one non-letter character
	protected static boolean isPassWord(String password) {
		// For example, "abc123" leaves "abc" without digits and "123" without letters, so it
		// passes, while "123456" leaves an empty string once digits are removed and fails.
		return (password.replaceAll("\\d+", "").length() > 0) && (password.replaceAll("[a-zA-Z]", "").length() > 0);
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_register, null);
		// Fills every @ViewInject field from this view, so it must run before any of those fields
		// is used below.
		ViewUtils.inject(this, view);

		this.titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		this.titleTv.setText("注册");

		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);

		registerButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		personalTextView.setOnClickListener(this);
		mobileVerifyButton.setOnClickListener(this);
		textVerifyButton.setOnClickListener(this);
		return view;
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Ticks once a second for 60 seconds; it is built here but started only by
		// getVerifyCodeLogic.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// For example, 59400 ms remaining shows "59秒"; every tick also keeps the button
				// disabled.
				getCodeButton.setText((millisUntilFinished / 1000) + "秒");
				getCodeButton.setEnabled(false);
			}

			@Override
			public void onFinish() {
				getCodeButton.setText("重新获取");
				getCodeButton.setEnabled(true);
			}
		};
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("kzcp");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("kzcp");
		super.onPause();
	}
	
	/**
	 * Returns true only when a request was actually started; processClick relies on this to clear
	 * isFirstGetVerify or hide the choice layout.
	 */
	protected Boolean getVerifyCodeLogic(int type){
		String mobileCode = mobileEdit.getText().toString().trim();
		if (mobileCode.length() != 11) {
			myToast("手机号必须为11位数字");
			return false;
		} else {
			// The countdown starts before the request, so the button locks at once; the handlers
			// reset it if sending fails.
			timer.start();
			getVerifyCodeRequest(mobileCode, type);
			return true;
		}
	}
	
	private void getVerifyCodeRequest(String mobileCode, int type_int) {
		// Created on first use with the context ct and reused by later requests.
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();

					JsonResult jsonResult = gson.fromJson(
							responseString, JsonResult.class);

					// An error code of 0 means the code was sent; any other value ends the
					// countdown early.
					if (jsonResult.getErrorCode() == 0) {
						myToast("验证码已发送");
					} else {
						if(timer != null){
							timer.cancel();
							// cancel does not invoke onFinish, so it is called directly to
							// re-enable the button and show the retry text at once.
							timer.onFinish();
						}

						if (jsonResult.getErrorMessage() != null) {
							myToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Only a 408 resets the timer and shows the network error; other failures leave
				// the countdown running with no message.
				if (statusCode == 408) {
					if(timer != null){
						timer.cancel();
						timer.onFinish();
					}
					myToast(ct.getResources().getString(
							R.string.network_error));
				}
			}
		};

		commonService.getVerifyCode(type_int, CommonService.BUSINESS_REGISTER,
				mobileCode, responsehandler);
	}
	
	private void registerRequest(String userName, String password,
			String verifyCode) {
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();

					JsonResult jsonResult = gson.fromJson(
							responseString, JsonResult.class);

					if (jsonResult.getErrorCode() == 0) {

						Object mObject = jsonResult.getData();
						// Converts the data field to UserInfo; if that yields null, the app user
						// is left unchanged but registration still proceeds.
						UserInfo users = GsonUtils.changeGsonToBean(gson,
								mObject, UserInfo.class);
						if (users != null) {
							app.setUser(users);
						}

						if (timer != null) {
							timer.cancel();
							// Nulled as well as cancelled, because this screen is being left.
							timer = null;
						}
						
						SharePrefUtil.saveBoolean(ct, "first_register", true);
						
						Intent intent = new Intent(ct, LockSetupActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("Firstlogin", 1);
						intent.putExtra("ibundle", bundle);
						// Opens lock setup with Firstlogin=1 inside the "ibundle" extra, then
						// immediately finishes the host activity with RESULT_OK.
						startActivityForResult(intent, 1002);

						((LoginFragmentActivity) ct).setResult(Activity.RESULT_OK);
						((LoginFragmentActivity) ct).finish();
					}else{
						// Re-enables the button disabled in registerLogic so the user can correct
						// the input and retry after a server rejection.
						registerButton.setEnabled(true);
						if (jsonResult.getErrorMessage() != null) {
							myToast(jsonResult.getErrorMessage());
						}
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Re-enabled after any failure, although only a 408 produces a toast.
				registerButton.setEnabled(true);
				if (statusCode == 408) {
					myToast(ct.getResources().getString(
							R.string.network_error));
				}
			}
		};

		userService.register(userName, password, verifyCode, responsehandler);
	}
	
	protected void registerLogic() {
		// Unlike getVerifyCodeLogic, this value is not trimmed, so spaces count toward the 11
		// characters; they are then caught by the space check below.
		String mobileCode = mobileEdit.getText().toString();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// Checks run in order and only the first failure is shown; for example, "abcdef" passes
		// the 6–18 length check but fails isPassWord.
		if (mobileCode.length() != 11) {
			myToast("手机号必须为11位数字");
		} else if (verifyCode.length() <= 0) {
			myToast("请输入验证码");
		} else if ((password.length() < 6) || (password.length() > 18)) {
			myToast("密码应为6-18位字符，包括英文字母、数字或符号");
		} else if (!isPassWord(password)) {
			myToast("密码应为6-18位字符，包括英文字母、数字或符号");
		} else if (mobileCode.indexOf(" ") != -1 || password.indexOf(" ") != -1) {
			showToast("用户名或密码不能包含空格");
		} else {
			// Stays disabled until a handler re-enables it on failure, which blocks a second
			// submission while one is pending.
			registerButton.setEnabled(false);
			// The password goes through StringUtil.md5 first, so registerRequest never receives
			// the typed text.
			registerRequest(mobileCode, StringUtil.md5(password),
					verifyCode);
		}
	}
	
	@Override
	protected void processClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.bar_Relative_Left) {
			// The timer is stopped before the fragment is removed so no further ticks touch the
			// button.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			((LoginFragmentActivity) ct).removeFragment(RegisterFragment.this);
		} else if(viewId == R.id.Bt_login) {
			registerLogic();
		} else if (viewId == R.id.Bt_getVeriCode) {
			// The first valid tap requests a TEXT code directly; later taps only reveal the layout
			// where the user picks the MOBILE or TEXT button.
			if (isFirstGetVerify) {
				if (getVerifyCodeLogic(TEXT)) {
					isFirstGetVerify = false;
				}
			} else {
				if (!isFirstGetVerify) {
					verifyLayout.setVisibility(View.VISIBLE);
				}
			}	
		} else if (viewId == R.id.Bt_mobileVerify || viewId == R.id.Bt_textVerify) {
			int type = TEXT;
			if (viewId == R.id.Bt_mobileVerify) {
				type = MOBILE;
			}
			// The choice layout hides only when the number was valid and a request started.
			if (getVerifyCodeLogic(type)) {
				verifyLayout.setVisibility(View.GONE);
			}
		} else if (viewId == R.id.Tv_register) {
			ServiceProtocolFragment frag = new ServiceProtocolFragment();
			// type must be set before the fragment is added, because its view and data setup read
			// it.
			frag.type = ServiceProtocolFragment.REGISTER;
			((BaseActivity) ct).addFragment(frag, "ServiceProtocolFragment", true);
		} else if (viewId == R.id.Tv_personal) {
			ServiceProtocolFragment frag = new ServiceProtocolFragment();
			frag.type = ServiceProtocolFragment.PERSONAL;
			((BaseActivity) ct).addFragment(frag, "ServiceProtocolFragment", true);
		}
	}
}
