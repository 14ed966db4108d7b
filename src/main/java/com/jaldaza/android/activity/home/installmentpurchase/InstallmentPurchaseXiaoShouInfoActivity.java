/*
 * Collects a sales order number, a sales adviser code and that adviser's authorization code for an
 * installment phone purchase, then confirms the purchase with an SMS code sent to the user's
 * phone. Goods, price, down payment, term and account ids arrive in the "ibundle" extra and are
 * passed unchanged to the final request. Control moves in stages: requesting an authorization code
 * starts a 60-second resend countdown, and typing all six digits checks the code with the server.
 * Only a successful check enables submit, which validates the form and opens the SMS dialog, and
 * confirming that dialog sends the application. Leaving the screen returns the typed values and
 * protocol choices as the activity result.
 */
package com.jaldaza.android.activity.home.installmentpurchase;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jaldaza.android.activity.home.DealSuccessFragment;
import com.jaldaza.android.activity.home.TaskDescriptionActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.event.InstallmentEvent;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.CustomDialog;
import com.jaldaza.android.view.MyDialog;

import org.apache.http.Header;

/**
 * Every network call goes through one lazily created CommonService, and every response body is
 * parsed as a JsonResult in which error code 0 means success.
 */
public class InstallmentPurchaseXiaoShouInfoActivity extends BaseActivity {

	/**
	 * Sales order number; yanzheng requires it to pass StringUtil.isSaleNumber, and it is sent
	 * upper-cased.
	 */
	@ViewInject(R.id.Edit_order)
	private EditText Edit_order;
	@ViewInject(R.id.Edit_server)
	private EditText serverManagerEditText;// 销售顾问工号
	@ViewInject(R.id.Edit_SQverifycode)
	private EditText Edit_SQverifycode;// 获取销售工号验证码
	@ViewInject(R.id.Bt_SQgetVeriCode)
	private Button Bt_SQgetVeriCode;// 获取工号验证码
	/**
	 * Latest text of the authorization-code field, refreshed on every edit.
	 */
	private String ssqverifycode;// 获取验证码的值
	@ViewInject(R.id.Imgv_thirdProtocol)
	private ImageView thirdProtocolImageView;// 第三方协议
	@ViewInject(R.id.Imgv_repayProtocol)
	private ImageView repayProtocolImageView;// 代扣协议
	@ViewInject(R.id.Tv_thirdAgreementProtocol)
	private TextView thirdProtocolTextView;
	@ViewInject(R.id.Tv_repayProtocol)
	private TextView repayProtocolTextView;
	@ViewInject(R.id.Bt_submit)
	private Button Bt_submit;
	@ViewInject(R.id.txv_xiaoshou_details)
	private TextView txv_xiaoshou_details;
	/**
	 * Prefill values from the caller; the back handlers return them so the caller can hand them in
	 * again.
	 */
	private String danhao = "";
	private String serverManager = "";
	/**
	 * Mirror the Boolean tags on the two protocol checkboxes; yanzheng refuses to continue unless
	 * both are true.
	 */
	private boolean agreeThirdProtocol;
	private boolean agreeRepayProtocol;

	// 变量
	private String telephone;// 电话号码
	private String serverManagerCode;// 销售工号 手机用户有店员号
	private String orderId;// 订单号
	private String dynamicCode;// 动态码
	private CommonService commonService;
	/**
	 * Bound to the same view id as Edit_SQverifycode, so yanzheng reads the authorization code
	 * typed there.
	 */
	@ViewInject(R.id.Edit_SQverifycode)
	private EditText dynamicEditText;
	/**
	 * timer drives the resend button inside the SMS dialog and is rebuilt each time that dialog is
	 * created; timer1 drives Bt_SQgetVeriCode.
	 */
	private CountDownTimer timer;// 发送短信验证码的进度时间
	private CountDownTimer timer1;// 发送短信验证码的进度时间
	private CustomDialog dialog;
	/**
	 * Hold the checkbox tag value read just before each toggle.
	 */
	boolean flag1;
	boolean flag2;

	/**
	 * 从上一页传过来的值
	 */
	private Long ShopId;// 店铺id
	private Long GoodId;// 商品id
	private String IMEI, IMEI2;// 串号
	private double goodsPrice;// 商品价格
	private double paidAmount;// 首付金额
	private int DebtMonth;// 分期期数
	private String shopName;// 商户代码
	private long BoundId;// 账户id 银行卡id

	@Override
	protected View initView() {
		View v = LayoutInflater.from(ct).inflate(
				R.layout.activity_installmentpurchase_xiaoshou, null);
		setRootViewId(R.id.fl_main);
		// Binds every @ViewInject field from the inflated view v, so it must run before any of
		// those fields is touched below.
		ViewUtils.inject(this, v);
		titleTv = (TextView) v.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("分期购手机");
		RelativeLayout backLayout = (RelativeLayout) v
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		txv_xiaoshou_details.setOnClickListener(this);
		txv_xiaoshou_details.getPaint()
				.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ImageView imgv = (ImageView) v.findViewById(R.id.bar_Imgv_Left);
		imgv.setImageResource(R.mipmap.left_back);
		// 第三方协议
		thirdProtocolImageView.setOnClickListener(this);
		// The tag stores the checked state as a Boolean that processClick casts back, so it has to
		// be set before the first click.
		thirdProtocolImageView.setTag(false);
		Bt_submit.setOnClickListener(this);
		// Submit starts disabled and greyed; only a successful authenVerifyCode enables it.
		Bt_submit.setEnabled(false);
		Bt_submit.setBackgroundResource(R.mipmap.fragment_cancelbutton);
		thirdProtocolTextView.setOnClickListener(this);
		thirdProtocolTextView.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		// 代扣协议
		repayProtocolImageView.setOnClickListener(this);
		repayProtocolImageView.setTag(false);
		repayProtocolTextView.setOnClickListener(this);
		repayProtocolTextView.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		// 点击获取销售工号验证码
		Bt_SQgetVeriCode.setOnClickListener(this);
		// Caps input at six characters, matching the length that triggers the server check in
		// onTextChanged.
		Edit_SQverifycode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		Edit_SQverifycode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ssqverifycode = Edit_SQverifycode.getText().toString();

				// Any edit invalidates an earlier successful check, so submit stays disabled until
				// the new code is verified.
				Bt_submit.setEnabled(false);
				Bt_submit.setBackgroundResource(R.mipmap.fragment_cancelbutton);

				if (s.length() == 6) {
					// Checked with an empty mobile number; the asynchronous reply decides whether
					// submit is enabled again.
					authenVerifyCode(ssqverifycode, "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return v;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Needs a logged-in user; the mobile number feeds both SMS requests and the masked dialog
		// title.
		UserInfo users = app.getUser_2();
		telephone = users.getMobile();
		// 从上一页得到的数据
		Bundle ibundle = this.getIntent().getBundleExtra("ibundle");
		ShopId = ibundle.getLong("ShopId");
		GoodId = ibundle.getLong("GoodId");
		IMEI = ibundle.getString("IMEI");
		IMEI2 = ibundle.getString("IMEI2");
		goodsPrice = ibundle.getDouble("goodsPrice");
		paidAmount = ibundle.getDouble("paidAmount");
		DebtMonth = ibundle.getInt("DebtMonth");
		shopName = ibundle.getString("shopName");
		BoundId = ibundle.getLong("BoundId");
		danhao = ibundle.getString("danhao");
		serverManager = ibundle.getString("serverManager");
		// Only non-empty values are written into the fields.
		if (!"".equals(danhao)) {
			Edit_order.setText(danhao);
		}
		if (!"".equals(serverManager)) {
			serverManagerEditText.setText(serverManager);
		}
		agreeThirdProtocol = ibundle.getBoolean("agreeThirdProtocol");
		agreeRepayProtocol = ibundle.getBoolean("agreeRepayProtocol");
		// A protocol accepted earlier is shown checked, with its tag set so the next click
		// unchecks it.
		if (agreeThirdProtocol) {
			flag1 = true;
			agreeThirdProtocol = true;
			thirdProtocolImageView.setTag(true);
			thirdProtocolImageView
			.setImageResource(R.mipmap.selected);
		}
		if (true == agreeRepayProtocol) {
			flag2 = true;
			repayProtocolImageView.setTag(true);
			agreeRepayProtocol = true;
			repayProtocolImageView.setImageResource(R.mipmap.selected);
		}

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Back arrow returns the current form state with RESULT_OK and closes; onKeyDown builds
		// the same bundle for the hardware back key.
		case R.id.bar_Relative_Left:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("danhao", Edit_order.getText().toString());
			bundle.putString("serverManager", serverManagerEditText.getText()
					.toString());
			bundle.putBoolean("agreeThirdProtocol", agreeThirdProtocol);
			bundle.putBoolean("agreeRepayProtocol", agreeRepayProtocol);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.Imgv_thirdProtocol:
			// Toggles from the stored tag: false becomes checked with the selected icon, true
			// becomes unchecked.
			flag1 = (boolean) thirdProtocolImageView.getTag();
			if (false == flag1) {
				agreeThirdProtocol = true;
				thirdProtocolImageView.setTag(true);
				thirdProtocolImageView
						.setImageResource(R.mipmap.selected);
			} else {
				agreeThirdProtocol = false;
				thirdProtocolImageView.setTag(false);
				thirdProtocolImageView
						.setImageResource(R.mipmap.unselected);
			}
			break;
		case R.id.Imgv_repayProtocol:
			flag2 = (boolean) repayProtocolImageView.getTag();
			if (false == flag2) {
				repayProtocolImageView.setTag(true);
				agreeRepayProtocol = true;
				repayProtocolImageView
						.setImageResource(R.mipmap.selected);
			} else {
				agreeRepayProtocol = false;
				repayProtocolImageView.setTag(false);
				repayProtocolImageView
						.setImageResource(R.mipmap.unselected);
			}
			break;
		// Protocol text links open TaskDescriptionActivity with a protocol number and page address
		// to show the agreement.
		case R.id.Tv_repayProtocol:
			Intent intenttv = new Intent(ct, TaskDescriptionActivity.class);
			intenttv.putExtra("Protocol", 103);
			intenttv.putExtra("URL",
					"http://app.lender.example/withholding_agreement.html");
			startActivity(intenttv);
			break;
		case R.id.Tv_thirdAgreementProtocol:
			Intent intent1 = new Intent(ct, TaskDescriptionActivity.class);
			intent1.putExtra("Protocol", 102);
			intent1.putExtra("URL",
					"http://app.lender.example/installment_agreement.html");
			startActivity(intent1);
			break;
		case R.id.Bt_submit:
			MobclickAgent.onEvent(ct, "clsu01");
			// Reachable only after the authorization code was verified, since the button is
			// disabled otherwise.
			yanzheng();
			break;
		case R.id.txv_xiaoshou_details:
			MobclickAgent.onEvent(ct, "cwxu01");
			View detailView = getLayoutInflater().inflate(R.layout.dialog_xiaoshoudetail, null);

			MyDialog builderretst = new MyDialog(InstallmentPurchaseXiaoShouInfoActivity.this, 0, 0,
					detailView, R.style.dialog);
			builderretst.show();
			break;
		case R.id.Bt_SQgetVeriCode:
			// An empty adviser code stops here with a toast and leaves the button enabled.
			if (serverManagerEditText.getText().toString().equals("")) {
				myToast("请输入销售顾问代码");
			} else {
				String salerCode = serverManagerEditText.getText().toString();
				sqverifyCodeRequest(telephone, salerCode);
				// The button is disabled before the reply arrives; timer1 is only created here and
				// is started by a successful reply, while a failed one restores the button through
				// onFinish.
				Bt_SQgetVeriCode.setEnabled(false);
				timer1 = new CountDownTimer(60 * 1000, 1 * 1000) {
					public void onTick(long millisUntilFinished) {
						// 数值直接+"" 就转成字符串，相加就是相连
						Bt_SQgetVeriCode.setText((millisUntilFinished / 1000)
								+ "秒");
						Bt_SQgetVeriCode.setEnabled(false);
					}

					public void onFinish() {
						Bt_SQgetVeriCode.setText("重新获取");
						Bt_SQgetVeriCode.setEnabled(true);
					}
				};
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void yanzheng() {
		// Checks run in order and stop at the first failure with a toast: adviser code, order
		// number format, authorization code, then each protocol; only a fully valid form opens the
		// SMS dialog. The trimmed order number and adviser code stay in fields that
		// installPurchaseRequest later sends.
		serverManagerCode = serverManagerEditText.getText().toString().trim();
		orderId = Edit_order.getText().toString().trim();
		dynamicCode = dynamicEditText.getText().toString();
		if (serverManagerCode.length() <= 0) {
			myToast("请输入销售顾问代码");
		} else if (!StringUtil.isSaleNumber(orderId)) {
			myToast("请输入正确销售单号");
		} else if (dynamicCode.length() <= 0) {
			myToast("请输入授权验证码");
		} else if (!agreeThirdProtocol) {
			showToast("请同意手机融资租赁服务合同");
		} else if (!agreeRepayProtocol) {
			showToast("请同意代扣协议");
		} else {
			showVerifyDialog();
		}
	}

	// 创建输入验证码的dialog
	private void showVerifyDialog() {
		// Must run first, because it assigns both dialog and timer, which the following steps use.
		createVerfiyDialog();
		// 实现时间功能
		timer.start();
		// 发送验证码
		verifyCodeRequest(telephone);
		// 防止掉出程序
		setnojump();
		dialog.show();
	}

	private CustomDialog createVerfiyDialog() {
		// 对验证码自定义弹出
		dialog = new CustomDialog(ct);

		final EditText editText = (EditText) dialog.getEditText();
		View customLayout = dialog.getCustomView();
		customLayout.setVisibility(View.VISIBLE);
		// Masks the middle of the number by keeping characters 0 to 2 and everything from index 7,
		// so an 11-digit number shows its first three and last four digits; a number shorter than
		// seven characters makes substring throw.
		String mobile = "请输入手机号" + telephone.substring(0, 3) + "****"
				+ telephone.substring(7) + "收到的验证码";
		dialog.setTitle(mobile);
		final Button verifyButton = (Button) customLayout
				.findViewById(R.id.Bt_operation);
		// Resend restarts the countdown and requests a new SMS code; the listener reads the timer
		// field at click time, so assigning it below is early enough.
		verifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timer.start(); // 获取验证码
				verifyCodeRequest(telephone);// 调用获取验证码的方法
			}
		});
		// CountDownTimer的实现类（时间，时间间隔）
		timer = new CountDownTimer(60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long arg0) {// 毫秒时间
				// The null checks skip button updates once the dialog has been closed and the
				// field cleared.
				if (dialog != null) {
					verifyButton.setText((arg0 / 1000) + "秒");
					verifyButton.setEnabled(false);
				}
			}

			@Override
			public void onFinish() {
				if (dialog != null) {
					verifyButton.setText("重新获取");
					verifyButton.setEnabled(true);
				}
			}
		};
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				if (dialog != null) {
					MobclickAgent.onEvent(ct, "cyzqu01");
					EditText editText = (EditText) dialog.getWindow()
							.findViewById(R.id.Edit_input);
					String verifyCode = editText.getText().toString().trim();// 得到验证码
					// Trimmed empty input only shows a toast; anything else is sent as the SMS
					// code.
					if (verifyCode != null && verifyCode.length() <= 0) {
						showToast("请输入验证码");
					} else {
						installPurchaseRequest(verifyCode);// 提交分期购手机申请
					}
				}
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(ct, "cyzxu01");
				if (dialog != null) {
					// cancel stops further ticks, and calling onFinish directly resets the resend
					// button; clearing dialog makes later callbacks skip their dialog work.
					timer.cancel();
					timer.onFinish();
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		return dialog;
	}

	// 获取验证码网络请求
	private void verifyCodeRequest(String mobile) {
		// Created on first use and shared with the other request methods.
		if (commonService == null) {
			commonService = new CommonService(ct);

		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200) {
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						showToast("验证码已发送");
					} else {
						// On a server error the countdown is stopped and the resend button enabled
						// so the user can retry at once.
						if (dialog != null) {
							timer.cancel();
							timer.onFinish();
						}
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// Only a 408 timeout is handled; other failures leave the countdown running.
				if (arg0 == 408) {// 请求超时处理
					if (dialog != null) {
						timer.cancel();
						timer.onFinish();
					}
					showToast(getResources().getString(R.string.network_error));

				}
			}
		};
		commonService.getVerifyCode(0, CommonService.BUSINESS_INSTALL, mobile,
				responsehandler);
	}

	// 分期购手机网路请求
	private void installPurchaseRequest(String verifyCode) {
		// The progress dialog is closed in both callbacks, whatever the outcome.
		showProgressDialog("");
		if (commonService == null) {
			commonService = new CommonService(ct);

		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast("网络不给力~");

				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				closeProgressDialog();
				if (statusCode == 200) {
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// On success the SMS dialog is torn down before the success screen
						// appears.
						if (dialog != null) {
							timer.cancel();
							timer.onFinish();
							dialog.dismiss();
							dialog = null;

						}
						// Posts an InstallmentEvent for other subscribers, then adds
						// DealSuccessFragment with type 2 on top of this activity.
						postEvent(new InstallmentEvent());
						MobclickAgent.onEvent(ct, "cyzcgu01");
						DealSuccessFragment fragment = new DealSuccessFragment();
						fragment.type = 2;
						((BaseActivity) ct).addFragment(fragment, "DealSuccessFragment", false);
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}

				}
			}
		};
		// Relies on yanzheng having filled orderId and serverManagerCode; the order number is
		// upper-cased, so ab12 would be sent as AB12.
		commonService.applyInstallmentPurchase(ShopId, GoodId, goodsPrice,
				paidAmount, DebtMonth, BoundId, orderId.toUpperCase(), IMEI,
				IMEI2, serverManagerCode, verifyCode, responseHandler);
	}

	// 获取销售工号验证码
	private void sqverifyCodeRequest(String mobile, String salerCode) {
		if (commonService == null) {
			commonService = new CommonService(ct);

		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200) {
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2,
							JsonResult.class);
					// Only a successful reply starts timer1; the error and failure paths cancel it
					// and call onFinish so the button reads 重新获取 and can be clicked again.
					if (jsonResult.getErrorCode() == 0) {
						showToast("验证码已发送");
						timer1.start();
					} else {
						timer1.cancel();
						timer1.onFinish();
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// Every failure re-enables the button, but only a 408 timeout shows a message.
				timer1.cancel();
				timer1.onFinish();
				if (arg0 == 408) {// 请求超时处理
					showToast(getResources().getString(R.string.network_error));
				}
			}
		};
		// Sends the shop name from the bundle together with the user's mobile number and the
		// adviser code.
		commonService.SQgetVerifyCode(0, shopName, CommonService.BUSINESS_AVC,
				mobile, salerCode, responsehandler);
	}

	// 验证销售验证码
	private void authenVerifyCode(String verifyCode, String mobile) {
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg0 == 200) {
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2,
							JsonResult.class);
					// Error code 0 is the only path that enables submit and switches it to the
					// blue background; errors and failures keep it disabled.
					if (jsonResult.getErrorCode() == 0) {
						Bt_submit.setEnabled(true);
						Bt_submit.setBackgroundResource(R.drawable.button_bg_blue);
					} else {
						Bt_submit.setEnabled(false);
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Bt_submit.setEnabled(false);
				if (arg0 == 408) {// 请求超时
					showToast(getResources().getString(R.string.network_error));
				}
			}
		};
		commonService.authenVerifyCode(verifyCode, CommonService.BUSINESS_AVC,
				mobile, responsehandler);
	}

	// 返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the key-down of Back stores the result, before falling through to the normal key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("danhao", Edit_order.getText().toString());
			bundle.putString("serverManager", serverManagerEditText.getText()
					.toString());
			bundle.putBoolean("agreeThirdProtocol", agreeThirdProtocol);
			bundle.putBoolean("agreeRepayProtocol", agreeRepayProtocol);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		// Page start and end use the same page name, so analytics pairs each visible period of
		// this screen.
		MobclickAgent.onPageStart("cfqxxbp01");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("cfqxxbp01");
		super.onPause();
	}
}
