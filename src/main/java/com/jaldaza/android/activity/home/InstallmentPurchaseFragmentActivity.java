/*
 * Runs the phone installment-purchase form. The user picks a shop, then a brand, then a goods
 * model, plus an installment plan and a repayment bank card; each is chosen in a fragment that
 * calls back into this activity. Text watchers on the price and self-paid fields recompute the
 * loan, fee and monthly payment on every change. On start it loads the user's loan progress and
 * then the down-payment tiers used by the submit checks. Submit validates every input in a fixed
 * order, then opens an SMS-code dialog with a 60-second resend countdown, and the entered code is
 * sent with the captured form values.
 */
package com.jaldaza.android.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.SelectBankCardFragment.SelectBankCardDelegate;
import com.jaldaza.android.activity.home.installmentpurchase.SelectBrandFragment;
import com.jaldaza.android.activity.home.installmentpurchase.SelectBrandFragment.SelectBrandFragmentInterface;
import com.jaldaza.android.activity.home.installmentpurchase.SelectGoodsFragment;
import com.jaldaza.android.activity.home.installmentpurchase.SelectGoodsFragment.SelectGoodsFragmentInterface;
import com.jaldaza.android.activity.home.installmentpurchase.SelectInstallmentFragment;
import com.jaldaza.android.activity.home.installmentpurchase.SelectInstallmentFragment.SelectInstallmentInterface;
import com.jaldaza.android.activity.home.installmentpurchase.SelectShopFragment;
import com.jaldaza.android.activity.home.installmentpurchase.SelectShopFragment.SelectShopInterface;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.Brands;
import com.jaldaza.android.bean.CreditLoanProgress;
import com.jaldaza.android.bean.FirstRate;
import com.jaldaza.android.bean.GoodsInfo;
import com.jaldaza.android.bean.InstallmentRate;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.ShopInfo;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.CustomDialog;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Serves as delegate for all five selection fragments and as click and focus listener for its own
 * views; every selection lands in a field that validation and the purchase request read later.
 */
public class InstallmentPurchaseFragmentActivity extends BaseActivity implements OnClickListener, SelectBankCardDelegate, SelectInstallmentInterface, SelectGoodsFragmentInterface,
SelectBrandFragmentInterface, SelectShopInterface, OnFocusChangeListener {
	@ViewInject(R.id.Relative_shop) // 商家
	private RelativeLayout selectShopLayout;
	@ViewInject(R.id.Tv_shop) // 商家
	private TextView shopTextView;
	
	@ViewInject(R.id.Relative_selectGoods) // 商品选择
	private RelativeLayout selectGoodsLayout;
	
	@ViewInject(R.id.Tv_goods) // 商品
	private TextView goodsTextView;
	@ViewInject(R.id.Edit_price)
	private EditText priceTextView;// 商品金额
	@ViewInject(R.id.Edit_paid)
	private EditText paidEditText;// 自付金额
	@ViewInject(R.id.Tv_installmentAmount) // 每月还款
	private TextView installmentAmountTextView;
	
	@ViewInject(R.id.Relative_selectInstallment) // 分期方案
	private RelativeLayout selectInstallLayout;
	@ViewInject(R.id.Tv_debtAmount)
	private TextView debtAmountTextView; // 应还借款（元）
	@ViewInject(R.id.Tv_fee)
	private TextView feeTextView; // 分期手续费（元）
	@ViewInject(R.id.Tv_times) // 期数
	private TextView installTimesTextView;
	
	@ViewInject(R.id.Tv_bankcard) // 选择银行卡
	private TextView bankcardTextView;
	@ViewInject(R.id.Relative_selectBankCard) // 选择银行卡
	private RelativeLayout selectBankCardLayout;
	
	@ViewInject(R.id.Tv_brands) // 品牌
	private TextView brandTextView;
	@ViewInject(R.id.Relative_selectBrand) // 品牌选择
	private RelativeLayout selectBrandLayout;
	
	@ViewInject(R.id.Imgv_thirdProtocol)
	private ImageView thirdProtocolImageView;
	@ViewInject(R.id.Tv_thirdAgreementProtocol)
	private TextView thirdProtocolTextView;
	
	@ViewInject(R.id.Imgv_repayProtocol)
	private ImageView repayProtocolImageView;
	@ViewInject(R.id.Tv_repayProtocol)
	private TextView repayProtocolTextView;
	/**
	 * Down-payment tiers from the server; null until getFirstRateRequest succeeds, and while null
	 * isNeedExtraPay reports no shortfall.
	 */
	private List<FirstRate> firstRates;
	@ViewInject(R.id.Edit_order)
	private EditText orderEditText; // 销售单号
	@ViewInject(R.id.Edit_IMEI)
	private EditText imeiEditText; //IMEI
	@ViewInject(R.id.Edit_IMEI2)
	private EditText imei2EditText; //IMEI
	@ViewInject(R.id.Imgv_IMEI)
	private ImageView IMEIImageView; //IMEI
	@ViewInject(R.id.Relative_IMEI2)
	private RelativeLayout IMEI2Layout; 
	@ViewInject(R.id.Edit_server)
	private EditText serverManagerEditText; // 服务经理代码
	
	@ViewInject(R.id.Edit_dynamic)
	private EditText dynamicEditText; // 动态码

	@ViewInject(R.id.Bt_submit)
	private Button submitButton;
	
	private UserService userService;
	private CommonService commonService;
	/**
	 * Set once queryLoanProgress finds a progress entry of type 3; it blocks submission and is
	 * only ever set to true here.
	 */
	private boolean hasProgress;
	/**
	 * orderId through dynamicCode are copied from the text fields by isSomeInformationComplete, so
	 * installPurchaseRequest sends the values from the last validation, not the live text.
	 */
	private String orderId;
	private String IMEI;
	private String IMEI2;
	private String serverManagerCode;
	private String dynamicCode;
	/**
	 * goodsPrice and paidAmount are kept current by the text watchers; debtAmount is their
	 * difference clamped at 0, recomputed in calculatorFee.
	 */
	private double goodsPrice;
	private double paidAmount;
	private double debtAmount = 0.0;
	private boolean agreeRepayProtocol;
	private boolean agreeThirdProtocol;
	private String telephone;
	/**
	 * timer and dialog are both assigned in createVerfiyDialog; dialog is set back to null when
	 * the dialog closes, and the timer callbacks check it before touching the resend button.
	 */
	private CountDownTimer timer;
	private BankCard selectBankCard;
	private GoodsInfo selectGoods;
	/**
	 * Lowest allowed loan for the chosen plan, set by SelectInstallment; it stays 0 until a plan
	 * is picked.
	 */
	private double minAmount;
	private InstallmentRate selectRate;
	private Brands selectBrand;
	private ShopInfo selectShop;
	private CustomDialog dialog;

	@Override
	protected View initView() {
		View mContentView = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_installmentpurchase, null);
		setRootViewId(R.id.fl_main);
		// Injection must run before any @ViewInject field is used below, or those fields are still
		// null.
		ViewUtils.inject(this, mContentView);
		ImageView help = (ImageView) mContentView.findViewById(R.id.Imgv_help);
		help.setOnClickListener(this);
		titleTv = (TextView) mContentView.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("分期购手机"); // 标题
		// The image tags hold Boolean toggle state that processClick casts back, so each must be
		// set here before the first click.
		IMEIImageView.setTag(false);
		IMEIImageView.setOnClickListener(this);
		RelativeLayout backLayout = (RelativeLayout) mContentView.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) mContentView.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		selectBankCardLayout.setOnClickListener(this);
		selectInstallLayout.setOnClickListener(this);
		selectGoodsLayout.setOnClickListener(this);
		selectBrandLayout.setOnClickListener(this);
		selectShopLayout.setOnClickListener(this);
		thirdProtocolImageView.setOnClickListener(this);
		thirdProtocolImageView.setTag(false);
		thirdProtocolTextView.setOnClickListener(this);
		thirdProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		repayProtocolImageView.setOnClickListener(this);
		repayProtocolImageView.setTag(false);
		repayProtocolTextView.setOnClickListener(this);
		repayProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		submitButton.setOnClickListener(this);
		// Caps the first IMEI at 15 characters. setText fires this watcher again, but the
		// truncated text no longer exceeds the limit, so it stops after one pass; setSelection
		// keeps the cursor at the end.
		imeiEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					if (s.length() > 15) {
						CharSequence charSequence = s.subSequence(0, 15);
						imeiEditText.setText(charSequence);
						imeiEditText.setSelection(charSequence.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same 15-character cap for the second IMEI field.
		imei2EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					if (s.length() > 15) {
						CharSequence charSequence = s.subSequence(0, 15);
						imei2EditText.setText(charSequence);
						imei2EditText.setSelection(charSequence.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same cap, at 16 characters, for the sale number.
		orderEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					if (s.length() > 16) {
						CharSequence charSequence = s.subSequence(0, 16);
						orderEditText.setText(charSequence);
						orderEditText.setSelection(charSequence.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Every change to the self-paid amount refreshes the loan, fee and monthly payment shown.
		paidEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					// Re-parses on every keystroke. Text that is not numeric, such as a lone ".",
					// counts as 0.
					paidAmount = StringUtil.parseAmount(s.toString());
				} else {
					paidAmount = 0;
				}
				calculatorFee();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Losing focus here triggers the down-payment warning in onFocusChange.
		paidEditText.setOnFocusChangeListener(this);
		// selectGoods also writes a formatted price into this field, so picking a model updates
		// goodsPrice and the totals through this watcher.
		priceTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					goodsPrice= StringUtil.parseAmount(s.toString());
				}else{
					goodsPrice = 0;
				}
				calculatorFee();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return mContentView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The mobile number is kept for the SMS code. The progress query starts the load chain
		// that ends with the down-payment tiers.
		UserInfo user = app.getUser_2();
		telephone = user.getMobile();
		queryLoanProgress();
	}

	@Override
	protected void processClick(View v) {
		// Dispatches by view id. Each selection fragment gets this activity as delegate, so its
		// choice comes back through the matching callback.
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			finish();
			break;
		case R.id.Bt_submit:
			// Validation shows its own toast on failure; the code dialog opens only when every
			// check passes.
			if (isSomeInformationComplete()) {
				showVerifyDialog();
			}
			break;
		case R.id.Relative_shop:
			SelectShopFragment selectShopFragment = new SelectShopFragment();
			selectShopFragment.delegate = this;
			addFragment(selectShopFragment, "SelectShopFragment", true);
			break;
		case R.id.Relative_selectBankCard:
			SelectBankCardFragment selectCardFragment = new SelectBankCardFragment();
			selectCardFragment.selectedCard = 1;
			selectCardFragment.delegate = this;
			addFragment(selectCardFragment, "SelectBankCardFragment", true);
			break;
		case R.id.Relative_selectInstallment:
			SelectInstallmentFragment selectInstallmentFragment = new SelectInstallmentFragment();
			selectInstallmentFragment.delegate = this;
			addFragment(selectInstallmentFragment, "SelectInstallmentFragment", true);
			break;
		case R.id.Relative_selectGoods:
			// The goods picker needs both the shop and brand ids, so it stays blocked until both
			// are chosen.
			if (selectShop == null) {
				showToast("请选择商家");
			} else if (selectBrand == null) {
				showToast("请选择品牌");
			} else {
				SelectGoodsFragment selectGoods = new SelectGoodsFragment();
				selectGoods.delegate = this;
				selectGoods.shopId = selectShop.getShopId();
				selectGoods.brandId = selectBrand.getBrandId();
				addFragment(selectGoods, "SelectGoodsFragment", true);
			}
			break;
		case R.id.Relative_selectBrand:
			// The brand picker needs the shop id, so a shop must be chosen first.
			if (selectShop == null) {
				showToast("请选择商家");
			} else {
				SelectBrandFragment selectBrandFragment = new SelectBrandFragment();
				selectBrandFragment.delegate = this;
				selectBrandFragment.shopId = selectShop.getShopId();
				addFragment(selectBrandFragment, "SelectBrandFragment", true);
			}
			break;
		case R.id.Imgv_thirdProtocol:
			// Tag, icon and agreeThirdProtocol are flipped together to stay in step; validation
			// reads only the flag.
			boolean agreeSelect = (Boolean) thirdProtocolImageView.getTag();
			if (!agreeSelect) {
				agreeThirdProtocol = true;
				thirdProtocolImageView.setTag(true);
				thirdProtocolImageView.setImageResource(R.mipmap.selected);
			} else {
				agreeThirdProtocol = false;
				thirdProtocolImageView.setTag(false);
				thirdProtocolImageView.setImageResource(R.mipmap.unselected);
			}
			break;
		case R.id.Tv_thirdAgreementProtocol:
			// Opens the agreement text in TaskDescriptionActivity, passing a protocol number and a
			// page address as extras.
			Intent thirdAgreementIntent = new Intent(ct, TaskDescriptionActivity.class);
			thirdAgreementIntent.putExtra("Protocol", 102);
			thirdAgreementIntent.putExtra("URL", "http://app.installment.example/installment_agreement.html");
			startActivity(thirdAgreementIntent);
			break;
		case R.id.Imgv_repayProtocol:
			// Same toggle for the withholding agreement, reusing the local from the previous case.
			agreeSelect = (Boolean) repayProtocolImageView.getTag();
			if (!agreeSelect) {
				repayProtocolImageView.setTag(true);
				agreeRepayProtocol = true;
				repayProtocolImageView.setImageResource(R.mipmap.selected);
			} else {
				agreeRepayProtocol = false;
				repayProtocolImageView.setTag(false);
				repayProtocolImageView.setImageResource(R.mipmap.unselected);
			}
			break;
		case R.id.Tv_repayProtocol:
			Intent repayIntent = new Intent(ct, TaskDescriptionActivity.class);
			repayIntent.putExtra("Protocol", 103);
			repayIntent.putExtra("URL", "http://app.installment.example/withholding_agreement.html");
			startActivity(repayIntent);
			break;
		case R.id.Imgv_IMEI:
			// Shows or hides the second IMEI row. Hiding it does not clear its text, and
			// validation still accepts a 15-character value there.
			boolean selected=(boolean) IMEIImageView.getTag();
			if(selected)
			{
				IMEIImageView.setTag(false);
				IMEIImageView.setImageResource(R.mipmap.imei_down);
				IMEI2Layout.setVisibility(View.GONE);
			}
			else
			{
				IMEIImageView.setTag(true);
				IMEIImageView.setImageResource(R.mipmap.imei_up);
				IMEI2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.Imgv_help:
			// The tiers actually checked in isNeedExtraPay come from the server, not from this
			// text.
			showToast("销售总金额≤3000元，最低首付比例为10%；\n销售总金额>3000元，最低首付比例为20%。");
			break;
		default:
			break;
		}

	}

	/**
	 * 检查填写信息是否完整
	 */
	private boolean isSomeInformationComplete() {
		// Checks run in a fixed order and only the first failing one is toasted; the result is
		// true only when all pass.
		boolean res = false;
		UserInfo user = app.getUser_2();
		IMEI = imeiEditText.getText().toString().trim();
		IMEI2 = imei2EditText.getText().toString().trim();
		serverManagerCode = serverManagerEditText.getText().toString().trim();
		dynamicCode=dynamicEditText.getText().toString().trim();
		orderId = orderEditText.getText().toString().trim();
		if (hasProgress) {
			showToast("您有未完成的借款，请结清后申请");
		} else if (selectShop == null) {
			showToast("请选择商家");
		} else if (selectBrand == null) {
			showToast("请选择所购手机品牌");
		} else if (selectGoods == null) {
			showToast("请选择所购手机型号");
		} else if (!StringUtil.isSaleNumber(orderId)) {
			showToast("请输入正确销售单号");
		} else if (!(IMEI.length() == 15||IMEI2.length() == 15)) {
			showToast("IMEI必须为15位数字");
		} else if (selectRate == null) {
			showToast("请选择分期期数");
		} else if (selectBankCard == null) {
			showToast("请选择还款银行卡");
		} else if (goodsPrice <= 0) {
			showToast("请输入商品价格");
		} else if (isNeedExtraPay(paidAmount)) {
			showToast("自付金额不足");
		} else if (debtAmount < minAmount) {
			showToast("借款金额应在" + minAmount + "以上（包含" + minAmount + "）");
		} else if (debtAmount > user.getAvailableLine()) {
			showToast("可借金额不足");
		} else if (!agreeThirdProtocol) {
			showToast("请同意手机融资租赁服务合同");
		} else if (!agreeRepayProtocol) {
			showToast("请同意代扣协议");
		} else if (serverManagerCode.length() <= 0) {
			showToast("请输入销售顾问代码");
		} else if (dynamicCode.length() <= 0) {
			showToast("请输入授权验证码");
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * 请求借款进度
	 */
	private void queryLoanProgress() {
		// On the success path this progress dialog is closed by getFirstRateRequest's callbacks.
		// This handler closes it itself on a non-200 status or a failure.
		showProgressDialog("");
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (statusCode == HttpStatus.SC_OK) {
					// The tier request is chained here so both loads share one progress dialog. It
					// is sent even when the body carries an error code.
					getFirstRateRequest();
					System.out.println(response);
					Gson gson = new Gson();
					JsonResult result = gson.fromJson(response, JsonResult.class);
					if (result.getErrorCode() == 0) {
						List<CreditLoanProgress> progress = GsonUtils.changeGsonBeanList(gson, result.getData(), CreditLoanProgress.class);
						if (progress != null) {
							for (int i = 0; i < progress.size(); i++) {
								CreditLoanProgress p = progress.get(i);
								// One entry of type 3 is enough to block submission, so the loop
								// stops at the first match.
								if (p.getType()==3) {
									hasProgress = true;
									break;
								}
							}
						}
					} else {
						if (result.getErrorMessage() != null) {
							showToast(result.getErrorMessage());
						}
					}
				} else {
					closeProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				// Only a timeout status gets a toast; other failures just close the dialog.
				if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.queryProgress(1, responsehandler);
	}

	/**
	 * 手续费计算
	 */
	private void calculatorFee() {
		// Loan is price minus self-paid, clamped to 0 when the user pays more than the price.
		debtAmount=goodsPrice-paidAmount>=0?goodsPrice-paidAmount:0;
		debtAmountTextView.setText(StringUtil.formatLocalCurrency(debtAmount));
		// Without a chosen plan only the loan amount is refreshed; fee and monthly payment keep
		// their old text.
		if (selectRate != null) {
			// Rounding mode 2 is BigDecimal.ROUND_CEILING. Example: price 2000 and paid 400 give a
			// debt of 1600. A month rate of 0.005 gives a fee of 8.00. Over 12 months, 1600/12 =
			// 133.333…, plus 8 = 141.333…, shown as 141.34.
			BigDecimal installDec = new BigDecimal(selectRate.getMonthRate() * debtAmount);
			double installFeeAmount = installDec.setScale(2, 2).doubleValue();// 服务费
			// 向上取整保留两位小数
			BigDecimal payDec = new BigDecimal(debtAmount / (double) selectRate.getDebtMonth()).add(installDec);
			double payAmount = payDec.setScale(2, 2).doubleValue();// 月还
			// 向上取整保留两位小数
			feeTextView.setText(StringUtil.formatLocalCurrency(installFeeAmount)); 
			installmentAmountTextView.setText(StringUtil.formatLocalCurrency(payAmount));
		}
	}

	/**
	 * 申请分期购
	 * 
	 * @param code
	 */
	private void installPurchaseRequest(String code) {
		// Dereferences shop, goods, plan and card, which isSomeInformationComplete has checked
		// before the dialog can reach this.
		showProgressDialog("");
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					showToast("网络不给力~");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				closeProgressDialog();
				if (statusCode == HttpStatus.SC_OK) {
					Gson gson = new Gson();
					JsonResult result = gson.fromJson(response, JsonResult.class);
					if (result.getErrorCode() == 0) {
						// On success the countdown is stopped and reset, the dialog is dismissed
						// and dropped, then the success screen is added.
						if (dialog != null) {
							// CountDownTimer.cancel does not run onFinish, so onFinish is called
							// directly to re-enable the resend button.
							timer.cancel();
							timer.onFinish();
							dialog.dismiss();
							dialog = null;
						}
						DealSuccessFragment successFragment = new DealSuccessFragment();
						successFragment.type = 2;
						((BaseActivity) ct).addFragment(successFragment, "DealSuccessFragment", false);
					} else {
						if (result.getErrorMessage() != null) {
							showToast(result.getErrorMessage());
						}
					}
				}
			}
		};
		// The sale number is sent in upper case; the IMEI values and codes go as captured.
		commonService.applyInstallmentPurchase(selectShop.getShopId(), selectGoods.getGoodsId(), goodsPrice, paidAmount, selectRate.getDebtMonth(),
				selectBankCard.getBoundId(), orderId.toUpperCase(), IMEI,IMEI2, serverManagerCode, code, responseHandler);
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	private void verifyCodeRequest(String mobile) {
		// Only shows toasts. On an error body or a timeout it ends the countdown early so the user
		// can ask for a code again at once.
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (statusCode == HttpStatus.SC_OK) {
					System.out.println(response);
					Gson gson = new Gson();
					JsonResult result = gson.fromJson(response, JsonResult.class);
					if (result.getErrorCode() == 0) {
						showToast("验证码已发送");
					} else {
						if (dialog != null) {
							timer.cancel();
							timer.onFinish();
						}
						if (result.getErrorMessage() != null) {
							showToast(result.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					if (dialog != null) {
						timer.cancel();
						timer.onFinish();
					}
					showToast(getResources().getString(R.string.network_error));
				}
			}
		};
		commonService.getVerifyCode(0, CommonService.BUSINESS_INSTALL, mobile, responsehandler);
	}

	/**
	 * 查询首付比例
	 */
	private void getFirstRateRequest() {
		// commonService is created lazily and shared with the other requests.
		if (commonService == null) {
			commonService = new CommonService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					showToast(getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// Closes the progress dialog opened by queryLoanProgress.
				closeProgressDialog();
				if (statusCode == HttpStatus.SC_OK) {
					System.out.println(response);
					Gson gson = new Gson();
					JsonResult result = gson.fromJson(response, JsonResult.class);
					if (result.getErrorCode() == 0) {
						// Replaces the tiers used by isNeedExtraPay; on an error body they stay as
						// before, which is null on first load.
						firstRates = GsonUtils.changeGsonBeanList(gson, result.getData(), FirstRate.class);
					} else {
						if (result.getErrorMessage() != null) {
							showToast(result.getErrorMessage());
						}
					}
				}
			}
		};
		commonService.getFirstPayRate(responseHandler);
	}

	/**
	 * createVerfiyDialog must run first because it assigns timer and dialog, which the next calls
	 * use.
	 */
	private void showVerifyDialog() {
		createVerfiyDialog();
		timer.start();
		verifyCodeRequest(telephone);
		setnojump();
		dialog.show();
	}

	private CustomDialog createVerfiyDialog() {
		dialog = new CustomDialog(ct);
		EditText editText = (EditText) dialog.getEditText();
		View customLayout = dialog.getCustomView();
		customLayout.setVisibility(View.VISIBLE);
		// Masks the mobile number as its first three characters, four asterisks, then everything
		// from index 7; the number must have at least 7 characters.
		String mobile = "请输入手机号" + telephone.substring(0, 3) + "****" + telephone.substring(7) + "收到的验证码";
		dialog.setTitle(mobile);
		final Button verifyButton = (Button) customLayout.findViewById(R.id.Bt_operation);
		verifyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pressing resend restarts the 60-second countdown and requests a new code.
				timer.start();
				verifyCodeRequest(telephone);
			}
		});
		// Counts down 60 s in 1 s steps. Each tick shows the whole seconds left and keeps the
		// button disabled; finishing re-enables it with the retry label.
		timer = new CountDownTimer(1000 * 60, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (dialog != null) {
					verifyButton.setText(millisUntilFinished / 1000 + "秒");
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
		dialog.setOnPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					// The code is read from the dialog window when the button is pressed. An empty
					// entry is refused with a toast, and any other text is sent as the code.
					EditText editText = (EditText) dialog.getWindow().findViewById(R.id.Edit_input);
					String inputCode = editText.getText().toString().trim();
					if ((inputCode != null) && (inputCode.length() <= 0)) {
						showToast("请输入验证码");
					} else {
						installPurchaseRequest(inputCode);
					}
				}
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					// Stops the countdown, resets the button, and nulls dialog so later callbacks
					// skip it.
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
	 * 选择银行卡代理
	 */
	@Override
	public void selectBankCard(BankCard selectCard) {
		selectBankCard = selectCard;
		// Shows the bank name and the card's last digits.
		bankcardTextView.setText(selectCard.getBankname() + " 尾号(" + selectCard.getLastCardNumber() + ")");
	}

	/**
	 * 选择分期期数代理
	 * 
	 * @param rate
	 * @param max
	 * @param min
	 */
	@Override
	public void SelectInstallment(InstallmentRate rate, double max, double min) {
		// Stores the plan and its minimum loan, then recomputes so the fee and monthly payment
		// follow the new term.
		selectRate = rate;
		minAmount = min;
		installTimesTextView.setText(rate.getDebtMonth() + "期");
		calculatorFee();
	}

	/**
	 * 选择所购商品代理
	 */
	@Override
	public void selectGoods(GoodsInfo goodsInfo) {
		// A null argument clears the model and the price. Clearing the price fires its watcher,
		// which sets goodsPrice to 0 and refreshes the totals.
		if (goodsInfo != null) {
			selectGoods = goodsInfo;
			goodsTextView.setText(goodsInfo.getGoodsName());
			// Writing the formatted price fires the price watcher, which parses it into
			// goodsPrice.
			priceTextView.setText(StringUtil.formatNumber(goodsInfo.getGoodsPrice(), "########.00"));
		} else {
			selectGoods = null;
			goodsTextView.setText("请选择所购手机型号");
			priceTextView.setText(null);
		}
	}

	/**
	 * 选择所购品牌代理
	 */
	@Override
	public void selectBrand(Brands brand) {
		if (brand != null) {
			selectBrand = brand;
			brandTextView.setText(brand.getBrandName());
		} else {
			selectBrand = null;
			brandTextView.setText("请选择所购手机品牌");
		}
		// Any brand change also clears the chosen model, since goods are picked per brand.
		selectGoods(null);
	}

	/**
	 * 选择商家代理
	 */
	@Override
	public void SelectShop(ShopInfo shop) {
		selectShop = shop;
		shopTextView.setText(shop.getShopName());
	}

	/**
	 * Uses the first tier where minAmount < goodsPrice <= maxAmount. Returns true when payAmount
	 * is below goodsPrice times that tier's first-payment ratio, less 0.001 to absorb double
	 * error. Example: price 3500 in a tier with ratio 0.2 needs 700, so 699.99 is short and 700 is
	 * not. No matching tier, or no tiers, means no shortfall.
	 */
	private boolean isNeedExtraPay(double payAmount) {
		boolean res = false;
		if (firstRates != null) {
			for (int i = 0; i < firstRates.size(); i++) {
				FirstRate rate = firstRates.get(i);
				if (goodsPrice > rate.getMinAmount() && goodsPrice <= rate.getMaxAmount()) {
					if (payAmount < goodsPrice * rate.getFirstinterest() - 0.001) {
						res = true;
					}
					break;
				}
			}
		}
		return res;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == paidEditText) {
			if (!hasFocus) {
				String amountString = paidEditText.getText().toString().trim();
				if (amountString.length() > 0) {
					double amount = Double.parseDouble(amountString);
					if (isNeedExtraPay(amount)) {
						showToast("首付金额不足");
					}
				}
			}
		}
	}

}
