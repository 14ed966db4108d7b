/*
 * Lets the user repay the outstanding amount with one of their bound bank cards, confirmed by an
 * SMS code. Each resume fetches the bound cards with type 1 and lists them with the first one
 * preselected. Submit disables itself, checks that a card is selected and the amount is positive,
 * then asks the server for a verification code for that card. A successful code request stores the
 * returned order id and phone and opens a dialog with a 60-second resend countdown. The entered
 * code is sent with that order id; on success the host activity finishes with RESULT_OK and an
 * EasyPayEvent is posted.
 */
package com.jaldaza.android.activity.home.repayment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.AddBankcardFragment;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.RepaymentResult;
import com.jaldaza.android.event.EasyPayEvent;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.CustomDialog;

import java.util.List;

import org.apache.http.Header;

public class OnekeyPayOffFragment extends BaseFragment {

	@ViewInject(R.id.Bt_submit)
	private Button submitButton;
	@ViewInject(R.id.Tv_repayAmount)
	private TextView repayAmountText;
	@ViewInject(R.id.Linear_BankcardContent)
	private LinearLayout bankcardLayout;

	private UserService userService;
	/**
	 * Order id returned by the last successful code request; it is sent with the entered code in
	 * onekeyRepaymentRequest.
	 */
	private String orderId;
	/**
	 * Cards from the last successful card query; selectedIndex indexes both this list and the
	 * children of bankcardLayout, which are built in the same order.
	 */
	private List<BankCard> cardList;
	/**
	 * Phone number returned with the order id; createVerfiyDialog masks it into the dialog title.
	 */
	private String mobile;
	/**
	 * dealId, period and amount are public and not assigned in this class; they are read when the
	 * view is filled and when the code request is built.
	 */
	public long dealId; // 债权id-一键还款
	/**
	 * Stays -1 and is sent as -1 unless the caller sets it.
	 */
	public int period = -1; // 期数
	public double amount; // 还款总金额-一键还款
	/**
	 * -1 means no card is selected, for example after an empty card list; onekeyRepaymentLogic
	 * treats any negative value as "no card".
	 */
	private int selectedIndex = -1;
	private CustomDialog dialog;
	/**
	 * Recreated each time createVerfiyDialog runs; its ticks disable the dialog's resend button
	 * and its finish re-enables it.
	 */
	private CountDownTimer timer;
	private CommonService commonService;
	/**
	 * Card chosen when submit was pressed; the dialog's resend button reuses it, so a resend goes
	 * to the same card even if the list selection changes meanwhile.
	 */
	private BankCard selectBankCard;
	/**
	 * 还款方式
	 */
	public Integer type = null;
	/**
	 * 部分金额
	 */
	public Double partPrice = null;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_onekeypayoff, null);
		// Fills the @ViewInject fields; submitButton is still null until this runs, so it must
		// come before the listener is set below.
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("一键还款");
		// The add-card entry is hidden on this screen.
		view.findViewById(R.id.layout_addcard).setVisibility(View.GONE);
		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		((ImageView) view.findViewById(R.id.bar_Imgv_Left))
				.setImageResource(R.mipmap.left_back);
		submitButton.setOnClickListener(this);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Only the amount is shown here; the card list is filled by the request started in
		// onResume.
		setOnekeyView(this.amount);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one ended in onPause, so each start is paired with an end.
		MobclickAgent.onPageStart("fhkyjp01");
		// 请求绑卡的卡信息 1一键还款
		bankcardInfoRequest(1);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("fhkyjp01");
		super.onPause();
	}

	/**
	 * 一键还款具体显示值
	 * 
	 * @param amount
	 */
	private void setOnekeyView(double amount) {
		// The amount is formatted by StringUtil and prefixed with the yuan sign.
		repayAmountText.setText("￥" + StringUtil.formatLocalCurrency(amount));
	}

	/**
	 * 获取还款验证码
	 */
	private void verifyCodeRequest(BankCard selectBankcard) {
		// Created lazily and reused for later code requests and resends.
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		// Cleared first, so after a failed or rejected request no order id from an earlier request
		// remains.
		orderId = null;
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only a 200 status is parsed; other codes in the success range have no effect.
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					final JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					// An error code of 0 means success, and the data part is converted into a
					// RepaymentResult.
					if (jsonResult.getErrorCode() == 0) {
						RepaymentResult result = GsonUtils
								.changeGsonToBean(gson,
										jsonResult.getData(),
										RepaymentResult.class);
						if (result != null) {
							orderId = result.getOrderid();
							mobile = result.getPhone();
							// Needs mobile to be set just before, because the dialog title is
							// built from it. A resend from the open dialog keeps that dialog.
							if (dialog == null || !dialog.isShowing()) {
								showVerifyDialog();
							}
							OnekeyPayOffFragment.this.showToast("验证码已发送");
						}

					} else if (jsonResult.getErrorMessage() != null) {
						// A server error opens no dialog, so submit is re-enabled here.
						enableSubmitButton();
						OnekeyPayOffFragment.this.showToast(jsonResult
								.getErrorMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The timer is still null before the first dialog; when it exists, cancel plus
				// onFinish sets the resend button back to its enabled state.
				enableSubmitButton();
				if (OnekeyPayOffFragment.this.timer != null) {
					OnekeyPayOffFragment.this.timer.cancel();
					OnekeyPayOffFragment.this.timer.onFinish();
				}
				// Only a 408 status gets a message; other failures just re-enable submit.
				if (statusCode == 408) {
					OnekeyPayOffFragment.this.showToast("网络不给力~");
				}
			}
		};
		// 调用接口
		commonService.getRepaymentVerifyCode(dealId,
				selectBankcard.getBoundId(), period, type, partPrice,
				responsehandler);
	}

	/**
	 * 查看用户绑定银行卡信息
	 * 
	 * @param banktype
	 */
	private void bankcardInfoRequest(final int banktype) {
		// Created lazily and shared with onekeyRepaymentRequest.
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				// The progress dialog is closed on both the success and the failure path.
				closeProgressDialog();
				if (stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();

					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {

						// Replaces the whole list; the rows are then rebuilt from it.
						cardList = GsonUtils.changeGsonBeanList(gson,
								jsonResult.getData(), BankCard.class);
						setPayOffViewWithBankCard();
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}

				}
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				if (stateCode == 408) {
					OnekeyPayOffFragment.this.showToast(ct.getResources()
							.getString(R.string.network_error));
				}
			}
		};
		// 调用接口
		userService.queryBankcard(banktype, responsehandler);
	}

	private void setPayOffViewWithBankCard() {
		if (cardList != null) {
			// Clearing first keeps rows from being added again on each resume; the old index is
			// reset because it may not match the new list.
			bankcardLayout.removeAllViews();
			selectedIndex = -1;
			LayoutInflater inflater = LayoutInflater.from(ct);
			for (int i = 0; i < cardList.size(); i++) {
				BankCard card = cardList.get(i);
				View view = inflater.inflate(R.layout.item_home_selectbankcard,
						null);
				ImageView Imgv_bankIcon = (ImageView) view
						.findViewById(R.id.Imgv_bankIcon);
				TextView cardName = (TextView) view
						.findViewById(R.id.Tv_bankName);
				cardName.setText(card.getBankname());
				TextView shortCard = (TextView) view
						.findViewById(R.id.Tv_cardShortNumber);
				// The card type only changes the label after the last digits.
				if (card.isCredited()) {
					// 信用卡
					shortCard.setText("尾号" + card.getLastCardNumber() + " 信用卡");
				} else {
					// 储蓄卡
					shortCard.setText("尾号" + card.getLastCardNumber() + " 储蓄卡");
				}
				setBankImageWithBankCode(Imgv_bankIcon, card.getBankcode());
				// The tag holds the list position, so the click handler can get the index back
				// without searching.
				view.setTag(i);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.Imgv_selectedFlag);
				// The first card is preselected; with an empty list nothing is selected.
				if (i == 0) {
					imageView.setImageResource(R.mipmap.selected);
					selectedIndex = i;
				} else {
					imageView.setImageResource(R.mipmap.unselected);
				}
				// Clears the flag on the row at selectedIndex, marks the tapped row and stores its
				// index. Example: with three cards and the first preselected, tapping the third
				// clears child 0, marks child 2 and sets selectedIndex to 2.
				view.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// 先取消上一个选中的状态
						View oldView = bankcardLayout
								.getChildAt(selectedIndex);
						ImageView Imgv_selectedFlag = (ImageView) oldView
								.findViewById(R.id.Imgv_selectedFlag);
						Imgv_selectedFlag.setImageResource(R.mipmap.unselected);
						// 选中该卡
						Imgv_selectedFlag = (ImageView) v
								.findViewById(R.id.Imgv_selectedFlag);
						Imgv_selectedFlag.setImageResource(R.mipmap.selected);

						int index = (Integer) v.getTag();
						selectedIndex = index;
					}
				});
				// Adding at position i keeps each child index equal to its list index, which the
				// click handler relies on.
				bankcardLayout.addView(view, i);
			}
		}

	}

	/**
	 * dialog for input verify code
	 */
	private void showVerifyDialog() {
		// Must run before timer.start(), because createVerfiyDialog is what creates the timer.
		createVerfiyDialog();
		timer.start();
		((BaseActivity) ct).setnojump();
		dialog.show();
	}

	private CustomDialog createVerfiyDialog() {
		// Assigns the dialog field, which other handlers check for null to tell whether a dialog
		// is open.
		dialog = new CustomDialog(ct);
		EditText editText = (EditText) dialog.getEditText();
		// 显示手机验证码输入框
		View customLayout = dialog.getCustomView();
		customLayout.setVisibility(View.VISIBLE);
		// Keeps the first three characters and everything from index 7; for "12345678901" the
		// title shows "123****8901".
		String mobileString = "请输入手机号"
				+ mobile.substring(0, 3)
				+ "****"
				+ mobile.substring(7)
				+ "收到的验证码";
		dialog.setTitle(mobileString);
		final Button verifyButton = (Button) customLayout
				.findViewById(R.id.Bt_operation);

		verifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown restarts at once, so the button is disabled before the new request
				// returns.
				timer.start();
				// 重新获取验证码
				verifyCodeRequest(selectBankCard);
			}
		});
		// Runs 60 seconds with one tick per second; the label shows whole seconds, so 59999 ms
		// remaining shows "59秒".
		timer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onFinish() {
				// The dialog may already be dismissed and set to null by the cancel button or a
				// successful repayment.
				if (dialog != null) {
					verifyButton.setText("重新获取");
					verifyButton.setEnabled(true);
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if (dialog != null) {
					verifyButton.setText(millisUntilFinished / 1000 + "秒");
					verifyButton.setEnabled(false);
				}

			}
		};
		dialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					EditText editText = (EditText) dialog.getWindow()
							.findViewById(R.id.Edit_input);

					String verifyCode = editText.getText().toString();

					// An empty code only shows a message; any non-empty code is sent with the
					// stored order id.
					if (verifyCode != null && verifyCode.length() <= 0) {
						OnekeyPayOffFragment.this.showToast("请输入验证码");
					} else {
						// 一键还款
						onekeyRepaymentRequest(verifyCode);
					}
				}
			}
		});
		// Stops the countdown, resets the button and dismisses the dialog; nulling the field lets
		// the next code request open a new dialog.
		dialog.setOnNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					timer.cancel();
					timer.onFinish();

					dialog.dismiss();
					dialog = null;
				}
			}
		});
		// Dismissal, whether by cancel or by a successful repayment, re-enables submit.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				enableSubmitButton();
			}
		});
		return dialog;
	}

	/** 恢复提交按钮状态: when the code dialog is dismissed, or when none opens. */
	private void enableSubmitButton() {
		submitButton.setEnabled(true);
		submitButton.setBackgroundResource(R.color.color_main);
	}

	/**
	 * The card check comes before the amount check; each failed check re-enables submit, which
	 * processClick disabled.
	 */
	protected void onekeyRepaymentLogic() {
		if (selectedIndex < 0) {
			enableSubmitButton();
			showToast("请添加银行卡");
		} else {
			if (this.amount <= 0) {
				enableSubmitButton();
				showToast("您目前不需要还款");
			} else {
				// 请求后台发送验证码
				selectBankCard = cardList.get(selectedIndex);
				verifyCodeRequest(selectBankCard);
			}

		}
	}

	/**
	 * 执行一键还款请求
	 * 
	 * @param verifyCode
	 */
	private void onekeyRepaymentRequest(String verifyCode) {
		// Closed again in both callbacks below.
		showProgressDialog("");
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
					final JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					// On success the countdown is stopped and the dialog dismissed, which
					// re-enables submit through the dismiss listener, before the activity finishes
					// with RESULT_OK.
					if (jsonResult.getErrorCode() == 0) {
						if (dialog != null) {
							timer.cancel();
							timer.onFinish();
							dialog.dismiss();
							dialog = null;
						}

						OnekeyPayOffFragment.this.showToast("您已的还款已提交，谢谢合作");
						((BaseActivity) ct).setResult(Activity.RESULT_OK);
						((BaseActivity) ct).finish();
						postEvent(new EasyPayEvent());
					} else if (jsonResult.getErrorMessage() != null) {
						OnekeyPayOffFragment.this.showToast(jsonResult
								.getErrorMessage());
					}
				}
				// Runs after any status in the success range, whether or not it was 200.
				closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					OnekeyPayOffFragment.this.showToast("网络不给力~");
				}
			}
		};
		// Uses the order id from the last successful code request together with the entered code.
		userService.onekeyRepayment(orderId, verifyCode, responsehandler);
	}

	@Override
	protected void processClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.bar_Relative_Left) {
			((BaseActivity) ct).removeFragment(this);
		} else if (viewId == R.id.Bt_submit) { // 快速还款--一键还款
			MobclickAgent.onEvent(ct,"fhkhu01");
			// 避免过快进入
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.color.backgrey);
			onekeyRepaymentLogic();
		} else if (viewId == R.id.layout_addcard) {
			// 去添加银行卡
			AddBankcardFragment fragment = new AddBankcardFragment();
			fragment.delegate = (BaseActivity) ct;
			((BaseActivity) ct).addFragment(fragment, "AddBankcardFragment",
					true);
		}
	}

	/**
	 * Picks an icon by comparing the bank code without regard to case; a null code leaves the icon
	 * unchanged.
	 */
	private void setBankImageWithBankCode(ImageView bankIcon, String bankCode) {
		if (bankCode != null) {
			// An unrecognised bank code leaves 0 here, and the icon is left as it is.
			int imageRes = 0;
			if ("CCB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_jianshe;
			} else if ("ICBC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_gongshang;
			} else if ("BOC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_china;
			} else if ("POST".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_youzheng;
			} else if ("ECITIC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_zhongxin;
			} else if ("CEB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_guangda;
			} else if ("HXB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_huaxia;
			} else if ("CMBCHINA".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_zhaoshang;
			} else if ("CIB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_xingye;
			} else if ("SPDB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_pufa;
			} else if ("PINGAN".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_pingan;
			} else if ("GDB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_guangfa;
			} else if ("CMBC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_minsheng;
			} else if ("ABC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_nongye;
			} else if ("BOCO".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_jiaotong;
			}
			if (imageRes != 0) {
				Drawable drawable = ct.getResources().getDrawable(imageRes);
				bankIcon.setImageDrawable(drawable);
			}
		}

	}

}
