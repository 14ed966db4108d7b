/*
 * Runs the password-reset screen inside the login activity: the user enters a phone number, asks
 * for a verification code, then submits the code with a new password. A press on the send button
 * first asks for a text code directly; any later press opens a chooser between the two code types.
 * A shared 60-second countdown disables the send button while a code request is pending and is
 * reset early when the server or network rejects the request. Submitting validates the fields,
 * hashes the password and calls the reset service, and on success it cancels the timer and removes
 * this fragment from its host activity.
 */
package com.jaldaza.android.activity.account.login;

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
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;

import org.apache.http.Header;

public class ForgetPasswordFragment extends BaseFragment {

	//手机号验证
	@ViewInject(R.id.Edit_mobile)
	private ClearEditText mobileEdit;
	@ViewInject(R.id.Bt_sendVerifyCode)
	private Button getVerifyCodeButton;
	
	//验证语音验证
	@ViewInject(R.id.Relative_verifyCode_more)
	private RelativeLayout verifyLayout;
	@ViewInject(R.id.Bt_mobileVerify)
	private Button mobileVerifyButton;
	@ViewInject(R.id.Bt_textVerify)
	private Button textVerifyButton;

	//新密码输入
	@ViewInject(R.id.Edit_verifyCode)
	private ClearEditText verifyCodeEdit;
	@ViewInject(R.id.Edit_newPassword)
	private ClearEditText newPasswordEdit;
	
	/**
	 * True until the first code request is actually sent; it stays true if the phone number fails
	 * validation, so the next press tries the direct text request again.
	 */
	private boolean isFirstGetVerify = true;
	/**
	 * Created in initData and set to null by closeFragment, so it exists only while the fragment
	 * is open.
	 */
	private CountDownTimer timer;
	private UserService userService;
	private CommonService commonService;
	
	/**
	 * 验证码获取接口的验证类型
	 */
	public final int MOBILE = 1;
	/**
	 * Numeric code type passed to the verification-code service: MOBILE (1) for the first chooser
	 * button, TEXT (0) for the other and for the first direct request.
	 */
	public final int TEXT = 0;
	
	/**
	 * 重置密码
	 */
	protected void forgetPasswordLogic() {
		// The phone number and new password are not trimmed, but the code is, so stray spaces in
		// the code are dropped while spaces in the number or password are rejected below.
		String mobile = mobileEdit.getText().toString();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString();
		// Checks run in order and only the first failure is shown; the request is sent only when
		// every check passes.
		if (mobile.length() != 11) {
			showToast("手机号码必须为11位数字");
		} else if (verifyCode == null || verifyCode.length() <= 0) {
			showToast("请输入验证码");
		} else if (newPassword == null || newPassword.length() <= 0){	
			showToast("请输入新的登录密码");
		} else if (newPassword.length() < 6 || newPassword.length() > 18){
			showToast("登录密码应为6~18位英文字母和数字混合");
		} else if(!StringUtil.isValidPassword(newPassword)) {
			showToast("请输入英文与数字混合的密码");
		} else if(mobile.indexOf(" ") != -1 || newPassword.indexOf(" ") != -1) {
			showToast("用户名或密码不能包含空格");
		} else {
			// The server receives the MD5 hash from StringUtil, never the plain password.
			forgetPasswordRequest(mobile,StringUtil.md5(newPassword),verifyCode);
		}
	}

	/**
	 * 忘记密码接口
	 */
	private void forgetPasswordRequest(String mobile,String newPassword, String verifyCode) {
		// The dialog is closed in both callbacks, including a 200 response with a non-zero error
		// code.
		showProgressDialog(null);
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				// A success callback with any other status skips parsing and only closes the
				// dialog.
				if(statusCode == 200){
					System.out.println(responseBody);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseBody, JsonResult.class);
					// Error code 0 means the reset worked; closeFragment then stops the countdown
					// and removes the screen.
					if(jsonResult.getErrorCode() == 0){//请求成功
						showToast("密码重置完成");
						closeFragment();
					} else {
						if(jsonResult.getErrorMessage() != null){//友好提示
							showToast(jsonResult.getErrorMessage());
						}
					}
				} 
				closeProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 status gets a network-error toast; other failures only close the
				// dialog.
				if(statusCode == 408){//网络连接问题
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.resetPassword(mobile, newPassword, verifyCode, responsehandler);
	}

	/**
	 * 获取验证码
	 * @return boolean  :是否可获取验证码
	 */
	protected boolean getVerifyCodeLogic(int type) {
		// Only the length of the number is checked here; the return value tells processClick
		// whether a request was really sent.
		String mobile = mobileEdit.getText().toString();
		boolean result = false;
		if (mobile.length() != 11) {//手机必须是11位数字
			showToast("请输入手机号");
			result = false;
		} else {
			// The countdown starts before the request, so the button is disabled at once and
			// repeat presses cannot send duplicate requests.
			timer.start();
			getVerifyCodeRequest(mobile,type);
			result = true;
		}
		return result;
	}
	
	/**
	 * 获取验证码接口
	 */
	private void getVerifyCodeRequest(String mobile,final int type) {
		// Created lazily on the first code request and reused after that.
		if(commonService == null){
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if(statusCode == 200){
					System.out.println(responseBody);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseBody, JsonResult.class);
					if(jsonResult.getErrorCode() == 0){
						showToast("验证码已发送");
					} else {
						// CountDownTimer.cancel does not run onFinish, so it is called by hand to
						// restore the "重新获取" label and re-enable the button.
						if(timer != null){
							timer.cancel();
							timer.onFinish();
						}
						if(jsonResult.getErrorMessage() != null){//友好提示
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				// Only a 408 failure resets the button; after any other failure the countdown
				// keeps running to its end.
				if(statusCode == 408){
					if(timer != null){
						timer.cancel();
						timer.onFinish();
					}
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		// The business constant marks this code as being for a forgotten password.
		commonService.getVerifyCode(type, CommonService.BUSINESS_FORGOTPASSWORD, mobile, responsehandler);
	}
	
	

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_forgetpassword, null);
		// Fills the @ViewInject fields from this view; the listeners set below on those buttons
		// depend on it running first.
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("忘记密码");//忘记密码

		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		((ImageView) view.findViewById(R.id.bar_Imgv_Left)).setImageResource(R.mipmap.left_back);
		// The right side of the title bar is the submit action, routed by processClick to
		// forgetPasswordLogic.
		view.findViewById(R.id.bar_Relative_Right).setOnClickListener(this);
		TextView submitTextView = (TextView) view.findViewById(R.id.bar_Tv_Right);
		submitTextView.setVisibility(View.VISIBLE);
		submitTextView.setText("提交");//提交
		submitTextView.setTextSize(18);//大小
		submitTextView.setTextColor(getResources().getColor(R.color.color_text_description_03));//颜色
		
		getVerifyCodeButton.setOnClickListener(this);
		mobileVerifyButton.setOnClickListener(this);
		textVerifyButton.setOnClickListener(this);
		return view;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Counts down 60 seconds with a tick each second; with 45000 ms left the label reads
		// "45秒后重发", and integer division turns 44999 ms into 44.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getVerifyCodeButton.setText(millisUntilFinished / 1000
						+ "秒后重发");//秒后重发
				getVerifyCodeButton.setEnabled(false);
			}
			@Override
			public void onFinish() {
				getVerifyCodeButton.setText("重新获取");//重新获取
				getVerifyCodeButton.setEnabled(true);
			}
		};
	}
	

	@Override
	public void onResume() {
		// Page start and end calls are paired in onResume and onPause.
		MobclickAgent.onPageStart("kdlwp"); //统计页面
		super.onResume();
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("kdlwp"); 
		super.onPause();
	}
	
	/**
	 * Casts the context to LoginFragmentActivity, so this fragment must be hosted by that
	 * activity.
	 */
	private void closeFragment() {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		((LoginFragmentActivity) ct).removeFragment(ForgetPasswordFragment.this);
	}
	

	@Override
	protected void processClick(View v) {
		int id = v.getId();
		if (id == R.id.bar_Relative_Left) {
			closeFragment();
		} else if (id == R.id.bar_Relative_Right) {
			forgetPasswordLogic();
		} else if (id == R.id.Bt_sendVerifyCode){
			//获取验证码
			if(isFirstGetVerify && getVerifyCodeLogic(TEXT)){
				//首次获取验证码
				isFirstGetVerify = false;
			} else if(!isFirstGetVerify){
				//再次获取验证码(需要短信或者语音)
				verifyLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.Bt_mobileVerify || id == R.id.Bt_textVerify){
			//获取验证码
			int type = MOBILE;
			// The chooser buttons pick the code type: the mobile button sends MOBILE and the text
			// button sends TEXT.
			if(id == R.id.Bt_mobileVerify){
				type = MOBILE;
			} else {
				type = TEXT;
			}
			// The chooser is hidden only when a request was actually sent; after an invalid number
			// it stays visible.
			if(getVerifyCodeLogic(type)){
				verifyLayout.setVisibility(View.GONE);
			}
			
		}
	}

}
