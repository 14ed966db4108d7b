/*
 * Runs a loan form that repays a chosen credit card. On start it fetches installment rates, the
 * user's cards, a staging model of amount bands and repayment dates, the credit-card loan rules
 * and the available quota, and keeps each reply in fields. Typing an amount picks the first price
 * band that is at least that amount, rebuilds the term list from that band's entry and clears any
 * chosen term. Choosing a term (days for amounts up to 2000, otherwise the band's list) asks the
 * server for fees through getLoanRete, which fills the charge views. Submitting checks the form,
 * opens an SMS code dialog with a 60-second countdown, sends the repayment request and then
 * fetches a contract URL that a web activity opens.
 */
package com.jaldaza.android.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.Installment;
import com.jaldaza.android.bean.InstallmentRate;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.LoanRete;
import com.jaldaza.android.bean.LoanRules;
import com.jaldaza.android.bean.Quota;
import com.jaldaza.android.bean.SelectDiscount;
import com.jaldaza.android.bean.TotalRules;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.event.JsJumpEvent;
import com.jaldaza.android.event.SendCredPaymentInfoEvent;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.BusinessSingleWheelView;
import com.jaldaza.android.view.CustomDialog;
import com.jaldaza.android.view.SingleWheelView;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 信用卡代还
 * 
 */
public class CreditcardRepaymentActivity extends BaseActivity implements View.OnClickListener,
		SelectBankCardFragment.SelectBankCardDelegate, SelectDiscountFragment.setDiscountCouponId {
	/**
	 * Holds one row per bank card; setCreditCardLayout clears it and fills it again on each card
	 * reply.
	 */
	@ViewInject(R.id.Linear_account_showBankcardContent)
	private LinearLayout Linear_account_showBankcardContent;
	/**
	 * Amount input, limited to 6 characters; its watcher keeps lendAmount and the term list in
	 * step with the text.
	 */
	@ViewInject(R.id.Edit_creditAmount)
	private EditText creditAmountEditText;
	@ViewInject(R.id.Relative_repayCredit)
	private RelativeLayout repayCreditCardLayout;
	/**
	 * Its text is compared with the placeholder on submit to tell whether a target credit card was
	 * chosen.
	 */
	@ViewInject(R.id.Tv_CreditCard)
	private TextView reditCardTextView;
	/**
	 * Shows the chosen repayment date; repayTime holds the matching millisecond value.
	 */
	@ViewInject(R.id.Tv_currentTime)
	private TextView repayTimeTextView;
	@ViewInject(R.id.Tv_availableAmount)
	private TextView totalAmountTextView;

	@ViewInject(R.id.Relative_repaymentDeadLine)
	private RelativeLayout deadLineLayout;
	@ViewInject(R.id.Tv_time)
	private TextView deadLineTextView;
	@ViewInject(R.id.Tv_payAmount)
	private TextView payAmountText;
	@ViewInject(R.id.Tv_brokeFeeAmount)
	private TextView brokeFeeTextView;

	@ViewInject(R.id.Tv_thirdFeeAmount)
	private TextView thirdFeeTextView;

	@ViewInject(R.id.Tv_ArrivalAmount)
	private TextView TvArrivalAmount;

	@ViewInject(R.id.Relative_discount)
	private RelativeLayout discountLayout;
	@ViewInject(R.id.Imgv_discount)
	private ImageView discountImage;
	@ViewInject(R.id.Tv_discount)
	private TextView discountTextView;

	/**
	 * Its tag holds a Boolean agreement flag, set to false in initView and read on submit.
	 */
	@ViewInject(R.id.Imgv_loanProtocol)
	private ImageView loanProtocolImgv;
	@ViewInject(R.id.Tv_loanProtocol)
	private TextView loanProtocolTextView;
	@ViewInject(R.id.Imgv_repayProtocol)
	private ImageView repayProtocolImgv;
	@ViewInject(R.id.Tv_repayProtocol)
	private TextView repayProtocolTextView;
	@ViewInject(R.id.Relative_selectCreditCard)
	private RelativeLayout selectCreditCardLayout;
	@ViewInject(R.id.Relative_selectRepaymentCard)
	private RelativeLayout selectRepaymentLayout;
	@ViewInject(R.id.Tv_repaymentCard)
	private TextView repaymentCardTextView;
	@ViewInject(R.id.Bt_applyLoan)
	private Button applyButton;
	@ViewInject(R.id.Relative_applyLoan)
	private RelativeLayout Relative_applyLoan;
	/**
	 * Looked up by id in initView rather than injected; shown only when a coupon's reply should
	 * show the discounted amounts.
	 */
	private TextView Tv_discount_payAmount_01;

	private TextView Tv_discount_payAmount_02;

	@ViewInject(R.id.Linear_charge)
	private LinearLayout chargeLayout;
	@ViewInject(R.id.Relative_least_money)
	private RelativeLayout leastMoneyLayout;
	@ViewInject(R.id.Tv_least_money)
	private TextView leastMoneyText;
	/**
	 * Last credit card chosen in the card picker; boundId holds its id for the request.
	 */
	private BankCard creditCard;

	/**
	 * Repayment card; while null, submit sends the first card in bankcardList instead.
	 */
	private BankCard storeCard;

	/**
	 * Loan type code that getLoanRete sends when the term is counted in days.
	 */
	private final static int LOAN = 2;

	/**
	 * Loan type code that getLoanRete sends when the term is counted in months.
	 */
	private final static int STAGE = 5;

	/**
	 * Filled by bankcardInfoRequest; the code dialog only submits while it holds at least one
	 * card.
	 */
	private List<BankCard> bankcardList;

	/**
	 * Null until getQuota succeeds, and submit is refused while it is null.
	 */
	private Quota quota;

	/**
	 * Repayment date in milliseconds since the epoch; 0 means no date chosen, which blocks submit.
	 */
	private long repayTime;

	/**
	 * Amount parsed from the input on each change; 0 while the input is empty.
	 */
	private double lendAmount;

	/**
	 * Last chosen period, in days or months, reused when a coupon is picked later.
	 */
	private int LoanTime;

	private UserInfo users;

	/**
	 * Days term; set to the rules' minimum when the rules load and reset to 0 on each amount
	 * change.
	 */
	private int lendTime = 0;

	/**
	 * Bound id of the credit card, set by selectBankCard or by SendCredPaymentInfoEvent.
	 */
	private long boundId;

	/**
	 * Wheel position in the term list; position 0 is the day-based entry.
	 */
	private int selectMonthPosition;

	/**
	 * Chosen coupon; getLoanRete clears it whenever it is called with coupon id 0.
	 */
	private SelectDiscount mDiscount;

	private UserService userService;

	private CommonService commonService;

	/**
	 * Built again each time the code dialog is built, so it always drives that dialog's button.
	 */
	private CountDownTimer timer;

	private LoanRules loanRules;

	/**
	 * Offset from the rules' minimum days, not a day count itself.
	 */
	private int selectDatePosition;

	private PopupWindow popuWindow;

	private BusinessSingleWheelView singleWheelView;

	/**
	 * Credit-card loan rules from getRules; null until they load, and submit is refused while
	 * null.
	 */
	private LoanRules rules;

	/**
	 * Repayment dates as text in the yyyy年MM月dd日 form that the date picker parses.
	 */
	private List<String> timeList;

	/**
	 * Day options, rebuilt from the rules each time the day picker opens.
	 */
	private List<String> dateList;

	/**
	 * Band bounds as strings; the amount watcher checks them in stored order and takes the first
	 * one that is at least the amount.
	 */
	List<String> priceList;

	/**
	 * Term labels for the month picker: the band's first value in days, then values in months.
	 */
	List<String> moneylist;

	private View contentView;

	private WebView webView;

	private CustomDialog dialog;

	/**
	 * The data object of the staging model, keyed by band bound; each key maps to an array whose
	 * first element is the term array.
	 */
	private JSONObject response;

	/**
	 * Installment rates; the month option at wheel position p uses entry p - 1, since position 0
	 * is the day option.
	 */
	private List<InstallmentRate> dataSourcelist;

	private String telephone;
	String Strposition;// 账期
	/**
	 * Months term; null means a days term. It is sent with every repayment request.
	 */
	private Integer monthtime = null;

	/**
	 * Band bound matched by the amount watcher; if no band fits, the previous value stays.
	 */
	private Integer key = null;

	/**
	 * Last loan type sent for fees; passed to the coupon picker and reused when a coupon is
	 * chosen.
	 */
	private int loanType;

	/**
	 * 1 after a month term is chosen, which shows the per-month amount; 0 after a day term.
	 */
	private int lilvtype;

	private InstallmentRate dataSourceposition;

	String submonthtime;// 截取之后的月

	/**
	 * Becomes true once the contract page navigates to the agreement URL; until then taps on the
	 * contract icon or text open the contract popup.
	 */
	boolean contracttype = false;// 借款合同

	boolean ceshi = true;

	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_creditcardrepayment, null);
		setRootViewId(R.id.fl_main);
		// Injection must run before any injected field below is used, or they are still null.
		ViewUtils.inject(CreditcardRepaymentActivity.this, view);
		registerEventBus();
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("代还信用卡");
		Tv_discount_payAmount_01 = (TextView) view.findViewById(R.id.Tv_discount_payAmount_01);
		Tv_discount_payAmount_02 = (TextView) view.findViewById(R.id.Tv_discount_payAmount_02);

		loanProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 添加下划线
		repayProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		deadLineLayout.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		loanProtocolImgv.setOnClickListener(this);
		// The tag starts false, so submit reports the contract as not agreed until the popup sets
		// it.
		loanProtocolImgv.setTag(false);
		repayProtocolImgv.setOnClickListener(this);
		repayProtocolImgv.setTag(false);
		repayCreditCardLayout.setOnClickListener(this);
		repayProtocolTextView.setOnClickListener(this);
		loanProtocolTextView.setOnClickListener(this);
		selectCreditCardLayout.setOnClickListener(this);
		selectRepaymentLayout.setOnClickListener(this);
		discountLayout.setOnClickListener(this);
		deadLineLayout.setTag(false);
		Relative_applyLoan.setOnClickListener(this);

		// Six characters cap the amount at 999999.
		creditAmountEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });// 设置只能输入6个字
		// 借款金额输入框
		creditAmountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					// Double.parseDouble throws on text that is not a number, so the field must
					// only ever hold digits.
					lendAmount = Double.parseDouble(s.toString());
				} else {
					lendAmount = 0;
					// Uses users, which initData sets, so this branch relies on initData having
					// run before the text is cleared.
					creditAmountEditText.setHint("最低起借金额为"
							+ StringUtil.formatNumber(users.getMinAmount(), "#######") + "元");
				}

				// Fees depend on the amount, so any earlier term is dropped and must be chosen
				// again.
				deadLineTextView.setText("请选择借款期限");

				lendTime = 0;

				monthtime = null;

				discountLayout.setVisibility(View.GONE);// 隐藏优惠卷
				chargeLayout.setVisibility(View.GONE);// 隐藏费率的父布局

				// Band pick, e.g. priceList ["1000","5000"]: amount 3000 fails 1000 and stops at
				// 5000, so key is 5000; amount 800 gives key 1000.
				try {
					if (priceList.size() > 0) {
						for (int pl = 0; pl < priceList.size(); pl++) {
							int k = Integer.parseInt(priceList.get(pl));
							if (lendAmount <= k) {
								key = k;
								break;
							}
						}
					}

					if (response != null && !response.isNull(String.valueOf(key))) {
						// Takes the first array of the band's entry; e.g. [7,3,6] becomes the
						// labels "7天", "3个月", "6个月".
						JSONArray moneyArrt = response.getJSONArray(String.valueOf(key)).getJSONArray(0);

						if (moneyArrt != null) {
							moneylist.clear();
							for (int i = 0; i < moneyArrt.length(); i++) {
								if (i == 0) {
									moneylist.add(moneyArrt.optString(i) + "天");
								} else {
									moneylist.add(moneyArrt.optString(i) + "个月");
								}
							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void afterTextChanged(Editable s) {// 去掉开头的0
				// Strips one leading zero; setText runs the watcher again, so "007" becomes "07"
				// and then "7".
				String text = s.toString();
				int len = s.toString().length();
				if (len > 0) {
					if ("0".equals(text.toString().substring(0, 1))) {
						creditAmountEditText.setText(text.substring(1));
					}
				}
			}
		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The user and its minimum amount must be present here; later checks read them without
		// null tests.
		users = app.getUser_2();
		creditAmountEditText.setHint("最低起借金额为" + StringUtil.formatNumber(users.getMinAmount(), "#######") + "元");
		// Type 4 is the value sent to getInstallRate for these rates.
		InstallmentRateRequest(4);// 请求费率档的数据
		bankcardInfoRequest(1);// 查询用户的信用卡、储蓄卡信息

		getstagingmodel();// 分期模型

		// The lists are created after the requests are sent; the staging-model callback appends to
		// priceList and timeList, so they must exist before it runs.
		timeList = new ArrayList<String>();
		dateList = new ArrayList<String>();
		priceList = new ArrayList<String>();
		moneylist = new ArrayList<String>();

		telephone = users.getMobile();// 获取电话
		getRules();// 获取借款规则
		getQuota();// 获取额度
	}

	/******
	 * 额度查询
	 */
	private void getQuota() {
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {

						// A quota below the user's minimum means no amount can pass, so the apply
						// button is disabled and greyed out.
						quota = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Quota.class);
						if (quota.getUsedCreditAmount() < users.getMinAmount()) {
							// 额度少于最小金额,禁用申请按钮
							applyButton.setEnabled(false);
							applyButton.setBackgroundResource(R.color.backgrey);
						}
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String i, Throwable throwable) {
				if (statusCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.getmycredit(responseHandler);
	}

	/******
	 * 借款规则
	 */
	private void getRules() {
		showProgressDialog("");
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				closeProgressDialog();
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						TotalRules totalRules = GsonUtils.changeGsonToBean(gson, jsonResult.getData(),
								TotalRules.class);
						if (totalRules != null) {
							if (totalRules.getLoan() != null) {
								// Keeps the credit-card rules and starts the days term at their
								// minimum.
								rules = totalRules.getCreditcard();
								lendTime = rules.getMindays();
							}
						}
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String i, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		commonService.getLoanRules(responsehandler);
	}

	/****
	 * 代还信用卡
	 */
	private void InstallmentRateRequest(int type) {
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				closeProgressDialog();
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						Installment rate = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Installment.class);

						if (rate != null) {
							// Kept for the month picker, which indexes it by wheel position minus
							// one.
							dataSourcelist = rate.getList();

						}
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}

					}
				}
			}
		};
		commonService.getInstallRate(type, responseHandler);
	}

	/******
	 * 代还信用卡 分期模型 数据添加到集合
	 * 
	 */
	private void getstagingmodel() {
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				closeProgressDialog();
				if (statusCode == 200) {
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {

						JSONArray priceArray = null;
						JSONArray dateListArray = null;

						try {
							// The raw reply is parsed again with org.json because the bands are
							// read by key from the data object.
							JSONObject dataJson = new JSONObject(responseString);
							response = dataJson.getJSONObject("data");
							priceArray = response.getJSONArray("price");
							// The date list is read from the top level of the reply, while price
							// sits inside data.
							dateListArray = dataJson.getJSONArray("dateList");

							if (priceArray != null) {
								for (int i = 0; i < priceArray.length(); i++) {
									// Entries are appended to the lists, not replaced.
									priceList.add(priceArray.optString(i));
								}
							}

							if (dateListArray != null) {
								for (int l = 0; l < dateListArray.length(); l++) {
									timeList.add(dateListArray.optString(l));
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}
		};
		commonService.stagingmodel(responseHandler);
	}

	/*****
	 * 点击事件逻辑实现
	 */
	protected void applyRepayCreditCardLogic() {
		// 第三方合同
		boolean thirdFlag = (Boolean) loanProtocolImgv.getTag();
		// Checks run in order and only the first failure is shown; the code dialog opens only when
		// all pass.
		if (rules == null) {
			showToast("无法获取您的信息，请返回重试");
		} else {
			if (creditAmountEditText.getText().toString().length() <= 0) {
				myToast("请输入借款金额");
			} else if (quota == null
					|| Double.valueOf(creditAmountEditText.getText().toString()) > quota.getUsedCreditAmount()) {
				// 借款金额超过可用额度,不允许借款
				if (quota == null) {
					showToast("无法获取您的信息，请返回重试");
				} else {
					showToast("您的借款金额不能大于当前可用额度"
							+ StringUtil.formatNumber(quota.getUsedCreditAmount(), "#######") + "元");
				}
			} else if (Double.valueOf(creditAmountEditText.getText().toString()) < users.getMinAmount()) {
				// 借款金额小于用户的最小借款金额,不允许借款
				showToast("最低起借金额为" + StringUtil.formatNumber(users.getMinAmount(), "#######") + "元");
			} else if (repayTime <= 0) {
				showToast("请选择预约还款日期");
			} else if (lendTime <= 0 && monthtime == null) {
				showToast("请选择借款期限");
			} else if (reditCardTextView.getText().toString().equals("请选择入账信用卡")) {
				showToast("请选择入账信用卡");
			} else if (!thirdFlag) {
				showToast("请同意借款合同");
			} else {// 万事俱备，弹出验证码
				showVerifyDialog();
			}
		}
	}

	/****
	 * 申请借款操作
	 * 
	 * @param amount
	 *            借款金额
	 * @param loanTime
	 * @param deadline
	 * @param boundId
	 * @param repayBoundId
	 * @param verifyCode
	 */
	private void applyRepayCreditCardRequest(double amount, long loanTime, int deadline, long boundId,
			long repayBoundId, long couponId, String verifyCode) {
		showProgressDialog("");
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				closeProgressDialog();
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// cancel does not call onFinish, so it is called by hand to reset the
						// button before the dialog is dropped.
						if (dialog != null) {
							timer.cancel();
							timer.onFinish();
							dialog.dismiss();
							dialog = null;
						}

						// The reply's data is used as the debt code for the contract request.
						setprepareContract(jsonResult.getData().toString());
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String i, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		// monthtime is read from the field, so a days term sends null and a months term sends the
		// month count.
		userService.repayCreditCard(amount, loanTime, deadline, boundId, repayBoundId, verifyCode, monthtime, couponId,
				responsehandler);
	}

	private void setprepareContract(final String debtCode) {
		showProgressDialog("");
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						Intent intent = new Intent(ct, WebProductJsActivity.class);

						Bundle bundle = new Bundle();
						// The web activity reads these keys from the ibundle extra: the contract
						// URL and the debt code.
						bundle.putInt("1002", 1002);
						bundle.putString("ssqrequestUrl", jsonResult.getData().toString());
						bundle.putString("debtCode", debtCode);
						intent.putExtra("ibundle", bundle);
						startActivity(intent);// 跳转
						// The progress dialog is closed only after the activity starts.
						closeProgressDialog();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String i, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		commonService.getpreparecontract(debtCode, responsehandler);
	}

	/****
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	private void verifyCodeRequest(String mobile) {
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						showToast("验证码已发送");
					} else {
						// A failed send stops the countdown and re-enables the button so the user
						// can ask again.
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
			public void onFailure(int statusCode, Header[] headers, String i, Throwable throwable) {
				if (statusCode == 408) {
					if (dialog != null) {
						timer.cancel();
						timer.onFinish();
					}
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		// The 0 and BUSINESS_REPAYCREDIT arguments are the values getVerifyCode needs for this
		// form.
		commonService.getVerifyCode(0, CommonService.BUSINESS_REPAYCREDIT, mobile, responsehandler);
	}

	private void setPreRepayCreditCardView(long repayTime) {
		// Stores the time and shows it as yyyy-MM-dd using StringUtil.
		this.repayTime = repayTime;
		repayTimeTextView.setText(StringUtil.formatUnixTime(repayTime, "yyyy-MM-dd"));
	}

	/***
	 * 预约还款日期选择
	 */
	private void showPickerDateDialog() {
		SingleWheelView singleWheelView = new SingleWheelView(ct, new SingleWheelView.SingleWheelDelegate() {
			@Override
			public int getItemsCount(AbstractWheel wheel) {
				return timeList.size();
			}

			public String getItemText(AbstractWheel wheelView, int position) {
				return timeList.get(position);
			}

			@Override
			public void itemChanged(AbstractWheel wheelView, int position) {
				// Parses the chosen text in the default time zone; if parsing fails, repayTime
				// keeps its old value while the label still changes.
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
				Date date;
				try {
					date = format.parse(timeList.get(position));
					repayTime = date.getTime();
					System.out.println(repayTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				repayTimeTextView.setText(timeList.get(position));
			}
		});
		singleWheelView.showWheelView(rootView);
	}

	/***
	 * 验证码弹出显示
	 */
	private void showVerifyDialog() {
		// The dialog must be built first, because building it creates both the timer and the
		// dialog used next.
		createVerfiyDialog();
		timer.start();
		verifyCodeRequest(telephone);
		dialog.show();
	}

	/***
	 * 验证码,发送验证码
	 * 
	 * @return
	 */
	private CustomDialog createVerfiyDialog() {
		dialog = new CustomDialog(ct);
		EditText editText = (EditText) dialog.getEditText();
		View customLayout = dialog.getCustomView();
		customLayout.setVisibility(View.VISIBLE);

		// Shows the first three digits and everything from index 7; an 11-digit number shows its
		// last four. A number shorter than 7 characters makes substring throw.
		String mobile = "请输入手机号" + telephone.substring(0, 3) + "****" + telephone.substring(7) + "收到的验证码";

		dialog.setTitle(mobile);

		final Button verifyButton = (Button) customLayout.findViewById(R.id.Bt_operation);
		verifyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timer.start();
				verifyCodeRequest(telephone);
			}
		});

		// Counts down 60 seconds in 1-second ticks, showing the seconds left and keeping the
		// button disabled until onFinish.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (dialog != null) {
					verifyButton.setText((millisUntilFinished / 1000) + "秒");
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
			public void onClick(View v) {
				if (dialog != null) {

					MobclickAgent.onEvent(ct, "edhyzyu01");
					EditText verifyEditText = (EditText) dialog.getWindow().findViewById(R.id.Edit_input);
					String verifyCode = verifyEditText.getText().toString().trim();
					// An empty code only shows a toast; with no cards loaded nothing is sent.
					if (verifyCode != null && verifyCode.length() <= 0) {
						showToast("请输入验证码");
					} else if (bankcardList != null && bankcardList.size() > 0) {
						long discountId = 0;
						if (mDiscount != null) {
							discountId = mDiscount.getCouponId();
						}
						// 进行申请借款操作
						applyRepayCreditCardRequest(lendAmount, repayTime, lendTime, boundId,
								(storeCard != null ? storeCard : bankcardList.get(0)).getBoundId(), discountId, verifyCode);
					}
				}
			}
		});

		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ct, "edhyznu01");
				if (dialog != null) {
					timer.cancel();
					timer.onFinish();
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		return dialog;
	}

	/**
	 * 选择月份
	 */
	private void showSelectMonthDialog() {

		// Clears the day list only; this picker shows moneylist, which the amount watcher builds.
		dateList.clear();

		BusinessSingleWheelView singleWheelView = new BusinessSingleWheelView(ct,
				new BusinessSingleWheelView.SingleWheelDelegate() {
					@Override
					public int getItemsCount(AbstractWheel wheel) {
						return moneylist.size();
					}

					public String getItemText(AbstractWheel wheelView, int position) {
						return moneylist.get(position);
					}

					@Override
					public void itemChanged(AbstractWheel wheelView, int position) {

						Strposition = moneylist.get(position); // 账期

						// 记录下滚轮选择的position
						selectMonthPosition = position;
					}
				});

		singleWheelView.setOKListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is the day entry, so it opens the day picker instead of asking for
				// fees here.
				if (selectMonthPosition == 0) {

					lilvtype = 0;
					showSelectDateDialog();

					singleWheelView.setPopDismiss();
				} else {

					lilvtype = 1;

					// Throws if the rates have not loaded or hold fewer entries than the chosen
					// position.
					dataSourceposition = dataSourcelist.get((selectMonthPosition - 1));
					// Cuts the month number from the label: "3个月" has length 3 and gives "3";
					// "12个月" has length 4 and gives "12". Other lengths keep the previous
					// submonthtime.
					if (Strposition.length() == 3) {
						submonthtime = Strposition.substring(0, 1);
					} else if (Strposition.length() == 4) {
						submonthtime = Strposition.substring(0, 2);
					}
					monthtime = Integer.parseInt(submonthtime);

					deadLineTextView.setText(Strposition);
					// Coupon id 0 asks for plain fees and clears any chosen coupon.
					getLoanRete(STAGE, monthtime, 0);// 获取费率
					loanType = STAGE;
					LoanTime = monthtime;
					singleWheelView.setPopDismiss();
				}
			}
		});
		singleWheelView.showWheelView(rootView);
	}

	/****
	 * 天数选择
	 */
	private void showSelectDateDialog() {
		MobclickAgent.onEvent(ct, "djxqxxu");
		loanRules = rules;
		dateList.clear();
		// Builds one label per day from min to max inclusive, e.g. 7 to 30 gives 24 options.
		for (int i = loanRules.getMindays(); i <= loanRules.getMaxdays(); i++) {
			dateList.add(i + "天");
		}
		BusinessSingleWheelView singleWheelView = new BusinessSingleWheelView(ct,
				new BusinessSingleWheelView.SingleWheelDelegate() {
					@Override
					public int getItemsCount(AbstractWheel wheel) {
						return dateList.size();
					}

					public String getItemText(AbstractWheel wheelView, int position) {
						return dateList.get(position);
					}

					@Override
					public void itemChanged(AbstractWheel wheelView, int position) {
						loanRules = rules;
						selectDatePosition = position;
					}
				});

		singleWheelView.setOKListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds the offset back, e.g. min 7 and position 3 gives 10 days.
				lendTime = selectDatePosition + loanRules.getMindays();
				System.out.println("lendTime is " + lendTime);
				deadLineTextView.setText(lendTime + "天");
				// Clearing months makes the request a days term.
				monthtime = null;
				getLoanRete(LOAN, lendTime, 0);

				loanType = LOAN;
				LoanTime = lendTime;
				singleWheelView.setPopDismiss();

			}
		});
		singleWheelView.showWheelView(rootView);
	}

	@Override
	protected void processClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.bar_Relative_Left) {
			finish();// 结束当前Activity
		} else if (viewId == R.id.Relative_repayCredit) {// 预约还款时间
			MobclickAgent.onEvent(ct, "edhyyyu");
			showPickerDateDialog();
		}
		// 期限选择
		else if (viewId == R.id.Relative_repaymentDeadLine) {
			MobclickAgent.onEvent(ct, "edhjdqqu01");
			String str = creditAmountEditText.getText().toString();
			// Checks run in order and only the first failure is shown.
			if (str.length() <= 0) {
				myToast("请输入借款金额");
			} else if (Double.valueOf(str) < users.getMinAmount()) {
				// 借款金额小于用户的最小借款金额,不允许借款
				showToast("最低起借金额为" + StringUtil.formatNumber(users.getMinAmount(), "#######") + "元");
			} else if (str.length() <= 0) {
				showToast("请输入借款金额");
			}
			// 借款金额超过可用额度,不允许借款
			else if (quota != null && Double.valueOf(str) > quota.getUsedCreditAmount()) {
				showToast("您的借款金额不能大于当前可用额度"
						+ StringUtil.formatNumber(quota.getUsedCreditAmount(), "#######") + "元");
			} else {
				// 判断输入的金额是不是100的整数倍
				int in = Integer.parseInt(str);
				// Rounds down to a multiple of 100, e.g. 1250 becomes 1200; setText runs the
				// watcher, which updates lendAmount and resets the term.
				if (in % 100 != 0) {
					int in2 = (in / 100) * 100;
					creditAmountEditText.setText("" + in2);
					creditAmountEditText.setSelection(str.length());//设置光标所在的位置
					myToast(StringUtil.formatNumber(users.getMinAmount(), "#######") + "元起，以100的倍数递增");
				}

				// Reads lendAmount after any rounding above, so 2000 still opens the day picker.
				if (lendAmount <= 2000) {
					// 选择天数
					showSelectDateDialog();
				} else {
					showSelectMonthDialog();// 选择月份
				}
			}
		}

		else if (viewId == R.id.Bt_applyLoan) {
			MobclickAgent.onEvent(ct, "edhtju01");
			applyRepayCreditCardLogic();// 点击事件申请代还信用卡
		}

		else if (viewId == R.id.Relative_selectCreditCard) {
			MobclickAgent.onEvent(ct, "edhrzu01");
			SelectBankCardFragment fragment = new SelectBankCardFragment();
			fragment.delegate = this;
			// The picker gets 2 for the target credit card and 1 for the repayment card.
			fragment.selectedCard = 2;
			addFragment(fragment, "SelectBankCardFragment", true);
		}

		else if (viewId == R.id.Relative_selectRepaymentCard) {
			SelectBankCardFragment fragment = new SelectBankCardFragment();
			fragment.delegate = this;
			fragment.selectedCard = 1;
			addFragment(fragment, "SelectBankCardFragment", true);
		} else if (viewId == R.id.Imgv_loanProtocol) {// 借款协议
			boolean flag = (boolean) loanProtocolImgv.getTag();
			// Until the popup's agreement has been seen, the icon opens the popup; afterwards it
			// toggles the agreement tag and image.
			if (!contracttype) {
				applylimitpopwindow(v);
			} else {
				loanProtocolImgv.setImageResource(flag ? R.mipmap.unselected : R.mipmap.selected);
				loanProtocolImgv.setTag(!flag);
			}

		} else if (viewId == R.id.Tv_loanProtocol) {// 借款协议

			boolean flag = (boolean) loanProtocolImgv.getTag();// 获取tag标签

			if (!contracttype) {
				applylimitpopwindow(v);
			} else {
				Intent intent = new Intent(ct, TaskDescriptionActivity.class);
				intent.putExtra("Protocol", 101);
				intent.putExtra("URL", "https://cb.lender.example/withholding_agreement.html");
				ct.startActivity(intent);
			}
		}

		else if (viewId == R.id.Relative_discount) {
			MobclickAgent.onEvent(ct, "edhxy01");
			SelectDiscountFragment fragment = new SelectDiscountFragment();
			fragment.lendAmount = lendAmount;
			fragment.loanType = loanType;
			fragment.selectDiscount = this;
			addFragment(fragment, "SelectDiscountFragment", true);
		}
	}

	/***
	 * 借款协议弹框
	 * 
	 * @param v
	 */
	private void applylimitpopwindow(View v) {
		// The web view is inflated only on the first call; the popup itself is created again on
		// each call.
		if (popuWindow == null) {
			// 加载popwindow的布局样式
			contentView = LayoutInflater.from(this).inflate(R.layout.pop_loanjsfrist, null);
			// 找到布局的控件对象
			webView = (WebView) contentView.findViewById(R.id.web_loan_jsfrist);
		}
		// 设置webView加载的客户端
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl("https://cb.lender.example/withholding_agreementa.html");// 网页加载
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if (newProgress == 100) {
					// Runs the page's script function once loading reaches 100 percent.
					view.loadUrl("javascript:sendCommand(ss,ss)");
				}

			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面跳转到含 testapp 的地址表示已同意合同
				if (url.contains("testapp")) {
					contracttype = true;
					loanProtocolImgv.setTag(true);
					popuWindow.dismiss();
					loanProtocolImgv.setImageResource(R.mipmap.selected);

				}
				// Returning true keeps the web view from loading any link itself.
				return true;
			}
		});

		// 设置控件成为popwindow
		popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// A transparent background is needed for outside touches to dismiss the popup.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		popuWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = ((BaseActivity) this.ct).getWindow().getAttributes();
		// Dims the activity while the popup is open; the dismiss listener sets it back to fully
		// opaque.
		lp.alpha = 0.6f; // 0.0-1.0
		((BaseActivity) this.ct).getWindow().setAttributes(lp);

		// 是否可以外部点击
		popuWindow.setOutsideTouchable(true);

		popuWindow.setFocusable(true);// 获取焦点

		popuWindow.showAtLocation((View) v.getParent(), Gravity.CENTER, 0, 0);

		popuWindow.update();

		// 弹框关闭监听器
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1f; // 0.0-1.0
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});

	}

	@Override
	public void selectBankCard(BankCard selectCard) {
		// A null selection is ignored, and the earlier cards stay.
		if (selectCard != null) {
			// Credit cards set the target card and boundId for the request. Any other card is the
			// repayment card it sends.
			if (selectCard.isCredited()) {
				creditCard = selectCard;
				boundId = selectCard.getBoundId();
				reditCardTextView.setText(selectCard.getBankname() + " 尾号(" + selectCard.getLastCardNumber() + ")");
			} else {
				storeCard = selectCard;
				repaymentCardTextView.setText(selectCard.getBankname() + " 尾号(" + selectCard.getLastCardNumber() + ")");
			}
		}
	}

	// 查询用户的信用卡、账户信息
	private void bankcardInfoRequest(int type) {
		showProgressDialog(null);
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				closeProgressDialog();
				if (statusCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// The list is drawn right away and kept for the submit fallback card.
						bankcardList = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), BankCard.class);
						setCreditCardLayout();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String i, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.queryBankcard(type, responsehandler);
	}

	// 根据集合数据画界面
	private void setCreditCardLayout() {
		if (bankcardList != null) {
			Linear_account_showBankcardContent.removeAllViews();
			for (int i = 0; i < bankcardList.size(); i++) {
				BankCard bankObj = bankcardList.get(i);
				View view = View.inflate(ct, R.layout.item_showbank, null);
				view.setTag(i);
				// Each row is added at index 0, so rows show in reverse list order while their
				// tags keep the list index.
				Linear_account_showBankcardContent.addView(view, 0);
				TextView view1 = (TextView) view.findViewById(R.id.tv_bankname);
				TextView shortNumberTextView = (TextView) view.findViewById(R.id.Tv_bankcard);
				shortNumberTextView.setText(bankObj.getBankname() + "  尾号(" + bankObj.getLastCardNumber() + ")");
			}
		}
	}

	@Override
	public void onResume() {
		// Page start and end calls are paired across onResume and onPause for the analytics page
		// timer.
		MobclickAgent.onPageStart("edhp");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("edhp");
		super.onPause();
	}

	public void onEvent(JsJumpEvent event) {
		super.onEvent(event);
		// Closes the form whenever this event arrives.
		finish();
	}

	public void onEvent(SendCredPaymentInfoEvent event) {
		super.onEvent(event);
		String bankname = event.getBankname();
		String banknumber = event.getBanknumber();
		// Shows the last four digits; a number shorter than four characters makes substring throw.
		String subbanknumber = banknumber.substring(banknumber.length() - 4);
		boundId = event.getBoundId();
		reditCardTextView.setText(bankname + " 尾号(" + subbanknumber + ")");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initView.
		unregisterEventBus();
	}

	/***
	 * 通过借款金额获取借款费率、手续费、实际到账金额
	 * 
	 * @param loanType
	 * @param loanPeriod
	 */

	protected void getLoanRete(int loanType, int loanPeriod, final long couponId) {
		// Coupon id 0 means no coupon, so the stored one is dropped.
		if (couponId == 0) {
			mDiscount = null;
		}
		if (userService == null) {
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				closeProgressDialog();
				if (i == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				if (i == 200) {
					closeProgressDialog();
					System.out.println(s);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(s, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						LoanRete loanRete = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), LoanRete.class);

						setLoanReteView(loanRete);

						if (couponId != 0) {
							discountImage.setBackgroundResource(R.mipmap.discount_select);
							// With a nonzero coupon id, mDiscount must already be set, which
							// setCouponId does before calling here.
							discountTextView.setText(mDiscount.getFavourType());
							// Status 2 hides the discounted amounts; any other status shows them.
							if (mDiscount.getFavourStatus() != 2) {
								Tv_discount_payAmount_01.setVisibility(View.VISIBLE);
								Tv_discount_payAmount_01.setText("优惠后应还金额" + loanRete.getDiscountAmount() + "元"
										+ "(包含利息" + loanRete.getDiscountInterest() + "元)");
								Tv_discount_payAmount_02.setVisibility(View.VISIBLE);
								Tv_discount_payAmount_02.setText("(节省利息" + loanRete.getSaveInterest() + "元)");

							} else {
								Tv_discount_payAmount_01.setVisibility(View.GONE);
								Tv_discount_payAmount_02.setVisibility(View.GONE);
							}
						} else {
							discountImage.setBackgroundResource(R.mipmap.discount_unselect);
							discountTextView.setText("请选择优惠券");
							Tv_discount_payAmount_01.setVisibility(View.GONE);
							Tv_discount_payAmount_02.setVisibility(View.GONE);
						}
					}

					else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}
		};
		// Sends the lendAmount field, not a parameter, so the fees always match the current input.
		userService.getLoanRete(lendAmount, loanType, loanPeriod, couponId, responseHandler);
	}

	protected void setLoanReteView(LoanRete loanRete) {
		if (loanRete != null) {
			chargeLayout.setVisibility(View.VISIBLE);
			payAmountText.setText("应还总额" + "  "
					+ loanRete.getTotalShouldAlso()
					+ "元（包含利息 " + loanRete.getInterest() + "元）");
			brokeFeeTextView.setText(loanRete.getAgencyFee() + "元");

			thirdFeeTextView.setText(loanRete.getThirdFee() + "元");

			TvArrivalAmount.setText(loanRete.getActualArrivalAmount() + "元");

			// The per-month amount row appears only for a months term.
			if (lilvtype == 1 && monthtime != null) {
				leastMoneyLayout.setVisibility(View.VISIBLE);
				leastMoneyText.setText(loanRete.getEveryMonthsAmount() + "元");
			} else {
				leastMoneyLayout.setVisibility(View.GONE);
			}

			// The coupon row appears only when the reply flags 1; hiding it hides every coupon
			// control.
			if (loanRete.getIsCoupon() == 1) {
				// 显示优惠券布局(隐藏时,优惠券相关的东西都将不显示)
				discountLayout.setVisibility(View.VISIBLE);
			} else {
				discountLayout.setVisibility(View.GONE);
			}

		}
	}

	// ****double计算的方法  
	public double sub(double v1, double v2) {
		// Going through Double.toString keeps decimal digits exact: sub(0.3, 0.1) returns 0.2,
		// while 0.3 - 0.1 gives 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	@Override
	public void setCouponId(long couponId, SelectDiscount selectDiscount) {
		// The coupon is stored first because getLoanRete reads it when the reply arrives.
		mDiscount = selectDiscount;
		getLoanRete(loanType, LoanTime, couponId);
	}
}
