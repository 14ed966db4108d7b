/*
 * Changes the user's registered mobile number in two steps. First a verification code is requested
 * for the new number, by SMS or by voice. Then the password, the 18-digit ID number and the code
 * are submitted. The first tap on the code button sends a text request directly; later taps reveal
 * a layout for choosing voice or text. A 60-second CountDownTimer disables the code button and is
 * reset when the code request fails. A successful submit updates the cached user's mobile, re-runs
 * the delegate's initData and removes this fragment.
 */
package com.jaldaza.android.activity.account;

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
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;

import org.apache.http.Header;

public class ModifyMobileFragment extends BaseFragment {
	@ViewInject(R.id.Edit_password)
	private ClearEditText passwordText;

	@ViewInject(R.id.Edit_identify)
	private ClearEditText identifyText;

	@ViewInject(R.id.Edit_telephone)
	private ClearEditText telephoneText;

	@ViewInject(R.id.Edit_verifyCode)
	private ClearEditText verifyCodeText;

	@ViewInject(R.id.Tv_verifyButton)
	private Button verifyButton;

	@ViewInject(R.id.Relative_verifyCode_more)
	private RelativeLayout verifyLayout;

	@ViewInject(R.id.Bt_mobileVerify)
	private Button mobileVerifyButton;

	@ViewInject(R.id.Bt_textVerify)
	private Button textVerifyButton;

	/**
	 * Submit target. It is made unclickable while the change request is in flight and re-enabled
	 * in both callbacks, which blocks double submission.
	 */
	private RelativeLayout rightLayout;

	private CountDownTimer timer;
	// 第一次点击直接获取验证码，之后点击显示验证方式选择布局
	private boolean isFirstGetVerify = true;

	private String userTelephone;
	private CommonService commonService;

	private UserService userService;

	public BaseActivity delegate;

	/**
	 * Passed as the type to getVerifyCode; Bt_mobileVerify sends MOBILE and Bt_textVerify sends
	 * TEXT.
	 */
	public final int MOBILE = 1;
	public final int TEXT = 0;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_modifymobile, null);
		ViewUtils.inject(this, rootView);
		// title
		titleTv = (TextView) rootView.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("修改手机号");

		RelativeLayout backLayout = (RelativeLayout) rootView
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);

		ImageView backImageView = (ImageView) rootView
				.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);

		TextView applyTextView = (TextView) rootView
				.findViewById(R.id.bar_Tv_Right);
		applyTextView.setText("提交");
		applyTextView.setTextSize(16);
		applyTextView.setTextColor(getResources().getColor(
				R.color.color_text_description_03));
		applyTextView.setVisibility(View.VISIBLE);
		rightLayout = (RelativeLayout) rootView
				.findViewById(R.id.bar_Relative_Right);
		rightLayout.setOnClickListener(this);
		verifyButton.setOnClickListener(this);

		mobileVerifyButton.setOnClickListener(this);
		textVerifyButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		app.getUser_2();
		// Runs 60000 ms in 1000 ms ticks. The label shows the whole seconds left, e.g. 59400 ms
		// left becomes "59秒". onFinish re-enables the button with the retry text.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				verifyButton.setText(millisUntilFinished / 1000 + "秒");
				verifyButton.setEnabled(false);
			}

			@Override
			public void onFinish() {
				verifyButton.setText("重新获取");
				verifyButton.setEnabled(true);
			}

		};
	}

	/**
	 * 获取验证码的逻辑
	 * 
	 * @param type 验证方式
	 * @return 手机号有效并已发起请求时为 true
	 */
	protected boolean verifyCodeLogic(int type) {
		// The number is stored here, and submission later uses this stored value, not what the
		// field holds at submit time. Editing the field after requesting a code has no effect
		// unless a new code is requested.
		userTelephone = telephoneText.getText().toString();
		// Only the length is checked here; the full number format is checked at submit by
		// StringUtil.isTelephoneNumber.
		if (userTelephone.length() != 11) {
			showToast("请输入正确的手机号");
			return false;
		} else {
			// The timer starts before the request goes out, so the button is disabled at once.
			timer.start();
			verifyCodeRequest(userTelephone, type);
		}
		return true;
	}

	/**
	 * 获得手机验证码后台请求方法
	 * 
	 * @param mobile
	 */
	private void verifyCodeRequest(final String mobile, int type) {
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						showToast("验证码已发送");
					} else {
						// CountDownTimer.cancel does not call onFinish, so it is called by hand to
						// restore the label and re-enable the button.
						timer.cancel();
						timer.onFinish();
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// For other failure codes the timer is left running and the button only unlocks
				// when the countdown ends.
				if (statusCode == 408) {
					timer.cancel();
					timer.onFinish();
					showToast(ct.getResources().getString(
							R.string.network_error));
				}
			}

		};
		commonService.getVerifyCode(type, CommonService.BUSINESS_MODIFYPHONE,
				mobile, responseHandler);
	}

	/**
	 * 修改手机的操作逻辑
	 */
	protected void modifyMobileLogic() {
		// Checks run in a fixed order, and the first failure shows a toast and stops. The order
		// is: stored number valid, code non-empty, 18-digit ID valid, password 6 to 18 characters,
		// password format. Only then is the request sent. If no code was ever requested,
		// userTelephone is null and the number error shows even when every field is filled.
		String password = passwordText.getText().toString();
		String identify = identifyText.getText().toString();
		String verifyCode = verifyCodeText.getText().toString();
		if ((userTelephone == null || !StringUtil
				.isTelephoneNumber(userTelephone))) {
			showToast("手机号必须为11位数字");
			return;
		} else if (verifyCode != null && verifyCode.length() > 0) {
			if (!StringUtil.validId18(identify)) {
				showToast("请输入正确身份证号码");
				return;
			}
				else if (password == null || password.length() < 6||password.length()>18) {
					showToast("请输入6~18位英文数字密码组合");

					return;
				}
			else {
				if (!StringUtil.isValidPassword(password)){
					showToast("请输入6~18位英文数字密码组合");
				}else{
					// The password is sent as its MD5 hash, not as plain text.
					modifyMobileRequest(identify, StringUtil.md5(password),
							verifyCode);
				}

			}

		} else {
			showToast("请输入验证码");
			return;
		}
	}

	private void modifyMobileRequest(String identify, String password,
			String verify) {
		rightLayout.setClickable(false);
		showProgressDialog("");
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				rightLayout.setClickable(true);
				closeProgressDialog();
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// Updates the cached user object in place so the new number shows without
						// a reload.
						UserInfo userInfo = app.getUser_2();
						userInfo.setMobile(userTelephone);
						if (delegate != null) {
							// Lets the host screen reload its data and show the changed number.
							delegate.initData(null);
						}
						showToast("修改成功");
						closeFragment();
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				rightLayout.setClickable(true);
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(getResources().getString(R.string.network_error));
				}
			}

		};
		userService.modifyTelephone(userTelephone, verify, identify, password,
				responseHandler);
	}

	private void closeFragment() {
		((BaseActivity) ct).removeFragment(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.bar_Relative_Left:
			closeFragment();
			break;

		case R.id.bar_Relative_Right:
			MobclickAgent.onEvent(ct,"tx05");
			modifyMobileLogic();
			break;

		case R.id.Tv_verifyButton:
			// The flag flips only after a request was actually sent. With an invalid number, the
			// next tap still sends directly instead of showing the choice layout.
			if (isFirstGetVerify) {
				if (verifyCodeLogic(TEXT)) {
					isFirstGetVerify = false;
				}

			} else {
				verifyLayout.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.Bt_mobileVerify:
		case R.id.Bt_textVerify:
			int type = TEXT;
			if (v.getId() == R.id.Bt_mobileVerify) { // 语音验证
				type = MOBILE;
			}
			// The choice layout is hidden only when the number passed the length check and the
			// request was sent.
			if (verifyCodeLogic(type)) {
				verifyLayout.setVisibility(View.GONE);
			}
			break;

		}
	}

	@Override
	public void onResume() {
		// Page name for Umeng page timing; it must match the onPageEnd call in onPause.
		MobclickAgent.onPageStart("tx04");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("tx04");
		super.onPause();
	}
}
