/*
 * Binds a bank card in two steps. The right bar button checks the card number and phone, then
 * sends them through UserService; if the server's data is "ok" the card is bound and the screen
 * closes, otherwise the data is kept as requestId and a dialog asks for an SMS code. Confirming
 * the dialog sends requestId with the code through CommonService, and success closes the screen
 * too. The dialog, its resend button, requestId and a 60-second CountDownTimer are shared by the
 * click handlers and the HTTP callbacks. initData must run before any request, because the
 * callbacks and dialog use the timer it creates.
 */
package com.jaldaza.android.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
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
import com.jaldaza.android.bean.BankLoaction;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 添加银行卡界面
 *
 */
public class AddBankcardFragment extends BaseFragment {

	/**
	 * 选择银行界面
	 */
	@ViewInject(R.id.Relative_selectBank)
	private RelativeLayout selectBankLayout;
	
	/**
	 * 选择银行所在地界面
	 */
	@ViewInject(R.id.Relative_selectLocation)
	private RelativeLayout selectLocationLayout;

	/**
	 * 银行卡
	 */
	@ViewInject(R.id.Edit_bankcardNumber)
	private EditText bankcardEdit; // 输入银行卡

	/**
	 * 手机号码
	 */
	@ViewInject(R.id.Edit_telephone)
	private EditText telephoneEdit; // 输入手机号码

	private CommonService commonService; // 公共业务服务类
	private UserService userService; // 用户业务服务类

	private WebView webView;
	private String bankcard; // 银行卡
	private String telephone; // 手机号
	/**
	 * Set to null before every first-step request and filled from that response's data, so a
	 * failed or pending resend leaves it null.
	 */
	private String requestId; // 授权码

	private List<BankLoaction> locations;

	private CountDownTimer timer;

	@ViewInject(R.id.txv_addbank_banktype)
	private TextView txv_addbank_banktype;
	/**
	 * When 1, initData relabels the screen and addBankcard is sent type 2; any other value sends
	 * type 1. It must be set before initData runs.
	 */
	public int qufen = 0;

	/**
	 * Decides how closeFragment leaves: non-null resumes it and removes this fragment from the
	 * host, null finishes the host activity.
	 */
	public Object delegate; // 返回上一页代理
	/**
	 * Non-null only while the code dialog is open; the timer and response handlers check it before
	 * touching verifyButton.
	 */
	private CustomDialog myDialog = null;
	private Button verifyButton = null; // 获取验证码按钮

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.fragment_addbankcard, null);
		ViewUtils.inject(this, view);
		
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("添加银行卡");
		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		// view附加onClickListener事件
		selectBankLayout.setOnClickListener(this);
		selectLocationLayout.setOnClickListener(this);
		// 提交信息
		View RightLayout = view
				.findViewById(R.id.bar_Relative_Right);
		RightLayout.setOnClickListener(this);
		TextView rightTextView = (TextView) view.findViewById(R.id.bar_Tv_Right);
		rightTextView.setVisibility(View.VISIBLE);

		rightTextView.setTextSize(18);
		rightTextView
				.setTextColor(getResources().getColor(R.color.color_text_description_03));
		rightTextView.setText("提交");
		ImageView leftImageView = (ImageView) view
				.findViewById(R.id.bar_Imgv_Left);
		leftImageView.setImageResource(R.mipmap.left_back);

		webView = (WebView) view.findViewById(R.id.web_addbank);
		WebSettings webSettings = webView.getSettings();
		// 设置支持js脚本
		webSettings.setJavaScriptEnabled(true);
		// 自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setMinimumFontSize(13);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webView.setInitialScale(80);		
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		webView.loadUrl("https://cb.lender.example/bankCard.html");
		// A plain WebViewClient keeps page navigation inside this WebView instead of handing links
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		if (qufen == 1) {
			txv_addbank_banktype.setText("(信用卡)");
			titleTv.setText("添加信用卡");
		}
		UserInfo user = app.getUser_2();
		if (user != null) {
			if (user.getMobile() != null) {
			}
		}
		this.locations = new ArrayList<BankLoaction>(); // 初始化银行所在地列表
		// Counts down 60 seconds in one-second ticks; with 45000 ms left the button reads "45秒"
		// and stays disabled, and onFinish re-enables it as "重新获取". Both do nothing while no
		// dialog is open.
		timer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (myDialog != null) {
					verifyButton.setText(millisUntilFinished / 1000 + "秒");
					verifyButton.setEnabled(false);
				}

			}

			@Override
			public void onFinish() {
				if (myDialog != null) {
					verifyButton.setText("重新获取");
					verifyButton.setEnabled(true);
				}

			}
		};
	}

	private void submitBankcardRequest(String bankcard, String telephone) {

		super.showProgressDialog(null);
		// Cleared so that a code can't be submitted with an id from an earlier request if this one
		// fails.
		requestId = null; // 初始化授权码
		if (userService == null)
			userService = new UserService(ct);

		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] arg1, String arg2) {

				if (statusCode == 200) { // 返回成功情况
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2,
							JsonResult.class);

					// Error code 0 with data means either direct binding ("ok", any case) or a
					// request id for the code step; the dialog opens only if it isn't already
					// open, so a resend keeps the current one.
					if (jsonResult.getErrorCode() == 0) // 返回成功
					{
						if (jsonResult.getData() != null) {
							requestId = (String) jsonResult.getData();
							if ("ok".equalsIgnoreCase(requestId)) {// 直接绑卡操作
								if (myDialog != null) {
									if(timer!=null){
										timer.cancel();
										// cancel alone doesn't call onFinish, so it is called by
										// hand to restore and enable the resend button before the
										// dialog goes away.
										timer.onFinish();
									}
									myDialog.dismiss();
									myDialog = null;
								}
								closeFragment();
							} else {
								if (myDialog == null) {

									showAlertDialogView();
								}
							}
						}
					} else {
						// 返回错误
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}

						// A server error while the dialog is open stops the countdown, letting the
						// user request a new code at once.
						if (myDialog != null) {
							timer.cancel();
							timer.onFinish();

						}
					}
				}
				// Runs after every onSuccess call, whatever the status code, so the progress
				// dialog never stays up.
				closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, String arg2,
					Throwable arg3) {

				closeProgressDialog();
				if (myDialog != null) {
					timer.cancel();
					timer.onFinish();
				}
				// Only a 408 timeout gets a message; other failures just close the progress dialog
				// and reset the countdown.
				switch (statusCode) {
				case 408:
					showToast(ct.getResources().getString(
							R.string.network_error));
					break;
				}
			}
		};

		if (qufen == 1) {
			userService.addBankcard(2, bankcard, telephone, responsehandler);
		} else {
			userService.addBankcard(1, bankcard, telephone, responsehandler);
		}

	}

	/**
	 * 逻辑运算处理:点击开始获取验证码（请求授权码）
	 */

	protected void getVerifyCodeLogic() {
		bankcard = bankcardEdit.getText().toString();
		telephone = telephoneEdit.getText().toString();

		// 判断是否输入了银行卡号，且银行卡号为15到19位
		if (bankcard != null && bankcard.length() > 0) {
			// Only the length is checked: a 16-character number passes, 14 or 20 characters are
			// rejected.
			if (bankcard.length() < 15 || bankcard.length() > 19) {
				showToast("请输入正确的银行卡号");
			} else {
				if (telephone != null && telephone.length() > 0) {
					if (!StringUtil.isTelephoneNumber(telephone)) {
						showToast("请输入正确的手机号码");
					} else {

						submitBankcardRequest(bankcard, telephone);
					}

				} else {
					showToast("请输入银行预留的手机号");
				}
			}

		} else {
			showToast("请输入银行卡号");
		}

	}

	/**
	 * 显示输入验证码的自定义对话框
	 */
	private void showAlertDialogView() {

		myDialog = new CustomDialog(ct);

		View customLayout = (View) myDialog.getCustomView(); // 获取自定义View
		customLayout.setVisibility(View.VISIBLE);
		// Masks the middle digits: 13812345678 becomes 138****5678. It relies on the phone having
		// at least seven characters.
		String mobile = "请输入手机号" + telephone.substring(0, 3) + "****"
				+ telephone.substring(7) + "收到的验证码";
		myDialog.setTitle(mobile);
		// 为获取验证码加入倒计时动画
		verifyButton = (Button) customLayout
				.findViewById(R.id.Bt_operation);
		verifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resending restarts the countdown and repeats the first step, which replaces
				// requestId without opening a second dialog.
				timer.start();
				submitBankcardRequest(bankcard, telephone);
			}
		});
		myDialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myDialog != null) {
					EditText verifyEditText = (EditText) myDialog.getWindow()
							.findViewById(R.id.Edit_input);
					String verifyCode = verifyEditText.getText().toString();
					// An empty code, or a missing requestId after a failed or unfinished resend,
					// stops submission with a message.
					if (verifyCode != null && verifyCode.length() <= 0) {
						showToast("请输入验证码");
					} else {

						if (requestId == null) {
							showToast("未收到授权码");
						} else {
							getVerifyRequest(verifyCode);
						}
					}

				}
			}
		});

		// Cancelling clears the dialog and button fields so later timer ticks and responses skip
		// them.
		myDialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myDialog != null) {
					timer.cancel();
					timer.onFinish();
					myDialog.dismiss();
					myDialog = null;
					verifyButton = null;
				}
			}
		});

		myDialog.show();
		((BaseActivity) ct).setnojump();
		// The countdown starts as soon as the dialog shows, since a code was just requested.
		timer.start();

	}

	/**
	 * 提交验证码，完成绑卡
	 */
	private void getVerifyRequest(String verifyCode) {

		if (commonService == null)
			commonService = new CommonService(ct);

		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] arg1, String arg2) {

				if (statusCode == 200) { // 返回成功情况
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2,
							JsonResult.class);

					// Only success ends the flow; on an error the dialog stays open with its
					// countdown running so the user can retry.
					if (jsonResult.getErrorCode() == 0) // 返回成功
					{
						if (myDialog != null) {
							timer.cancel();
							timer.onFinish();
							myDialog.dismiss();
							myDialog = null;
						}
						closeFragment();
					} else {
						// 返回错误
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, String arg2,
					Throwable arg3) {

				switch (statusCode) {
				case 408:
					showToast(ct.getResources().getString(
							R.string.network_error));
					break;

				}
			}
		};
		// Pairs the code the user typed with the requestId from the first step.
		commonService.addBankcardWithCode(requestId, verifyCode, responsehandler);
	}

	@Override
	protected void processClick(View view) {

		switch (view.getId()) {
		// Back leaves the same way a successful binding does.
		case R.id.bar_Relative_Left: // 返回点击

			if (delegate != null) {
				closeFragment();
			} else {
				((Activity) ct).finish();
			}

			break;
		// The "提交" bar button runs validation and the first-step request.
		case R.id.bar_Relative_Right:
			getVerifyCodeLogic();
			break;

		default:
			break;
		}

	}

	/**
	 * With a delegate set, ct must be a BaseActivity, because it is cast to one to resume and
	 * remove this fragment.
	 */
	private void closeFragment() {
		if (delegate != null) {
			if (delegate instanceof BaseActivity) {
				((BaseActivity) delegate).onResume();
			} else if (delegate instanceof BaseFragment) {
				((BaseFragment) delegate).onResume();
			}
			((BaseActivity) ct).onResume();
			((BaseActivity) ct).removeFragment(this);
		} else {
			((Activity) ct).finish();
		}
	}

	@Override
	public void onResume() {
		// Page start and end calls are paired in onResume and onPause so Umeng times how long this
		// page is shown.
		MobclickAgent.onPageStart("edhtjyhp01"); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("edhtjyhp01"); // 统计页面
		super.onPause();
	}

}
