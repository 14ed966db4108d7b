/*
 * Collects the inputs for a phone installment loan: sale price, self-paid amount, installment
 * count and bank card. It shows the derived loan amount, per-period fee and per-period payment.
 * initData reads the caller's "ibundle" extras, prefills the fields, and starts two requests: one
 * loads the borrower's bank cards, the other loads the down-payment tiers. Text watchers and the
 * installment picker callback recompute the figures into shared fields. The next button validates
 * those fields and opens the sales-info step with request code 102. Leaving through the back arrow
 * or back key hands the current entries back to the caller.
 */
package com.jaldaza.android.activity.home.installmentpurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jaldaza.android.activity.home.SelectBankCardFragment;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.FirstRate;
import com.jaldaza.android.bean.InstallmentRate;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.event.InstallmentEvent;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;

/**
 * 分期购手机发起借款
 */
public class InstallmentPurchaseLoanInfoActivity extends BaseActivity implements SelectInstallmentFragment.SelectInstallmentInterface, View.OnFocusChangeListener, SelectBankCardFragment.SelectBankCardDelegate {

    /**
     * Filled by ViewUtils.inject in initView, so every injected view is null before that call.
     */
    @ViewInject(R.id.Bt_InstallmentPurchaseLoanInfo_next)
    private Button BtLoanInfoNext;
    @ViewInject(R.id.Edit_price)
    private EditText priceTextView;
    @ViewInject(R.id.Edit_paid)
    private EditText paidEditText;
    @ViewInject(R.id.Tv_times)
    private TextView installTimesTextView;
    @ViewInject(R.id.Tv_debtAmount)
    private TextView debtAmountTextView;
    @ViewInject(R.id.Tv_fee)
    private TextView feeTextView;
    @ViewInject(R.id.Tv_installmentAmount)
    private TextView installmentAmountTextView;

    @ViewInject(R.id.Linear_account_showBankcardContent)
    private LinearLayout Linear_account_showBankcardContent;
    @ViewInject(R.id.Tv_bankcard)
    private TextView bankcardTextView;
    @ViewInject(R.id.Relative_selectInstallment)
    private RelativeLayout selectInstallLayout;      //选择还款期数
    @ViewInject(R.id.Relative_selectBankCard)
    private RelativeLayout selectBankCardLayout;      //选择银行卡
    private UserService userService;
    /**
     * Set only by the selectBankCard callback; when it stays null, the next button falls back to
     * the first entry of bankcardList.
     */
    private BankCard selectBankCard;
    private List<BankCard> bankcardList;

    private CommonService commonService; //获取首付 接口

    /**
     * Stays null until getFirstRateRequest succeeds; while null, isNeedExtraPay always returns
     * false, so no down-payment check is applied.
     */
    private List<FirstRate> firstRates; //如果自付小于这个获取，则弹出框，自付额不足

    private double paidAmount = 0;
    private InstallmentRate selectRate; //用户选择的还款期数
    /**
     * Stays 0 until an installment count is picked in SelectInstallmentFragment, so until then the
     * minimum-amount check on the next button always passes.
     */
    private double minAmount;  //选择的期数对应的最小借款金额(包含)
    private double goodsPrice = 0; //商品价格
    /**
     * Written by both calculatorFee and huichuan and read by the next-button checks; it is clamped
     * to 0 when the paid amount exceeds the price.
     */
    private double debtAmount = 0; //借款金额
    private boolean hasProgress;

    private Long ShopId;
    private Long GoodId;

    private String IMEI;
    private String IMEI2;
    private String Price;
    private int DebtMonth = 0;//分期期数
    /**
     * Rate passed in by the caller; huichuan uses it, and it is handed back when no rate was
     * picked here.
     */
    private float monthRate = 0;
    private String shopName;

    /**
     * The shop* values come from the caller; huichuan computes a fee from them only when the
     * price, the month count and paidAmount are all positive.
     */
    private double shopgoodsPrice = 0;
    private double shoppaidAmount = 0;
    private int shopDebtMonth = 0;

    /**
     * danhao, serverManager and the two agreement flags travel through this screen; the
     * request-102 result can overwrite them, and both exit paths return them.
     */
    private String danhao = "";//单号

    private String serverManager = "";

    private boolean agreeThirdProtocol;   //服务协议
    private boolean agreeRepayProtocol;//还款协议

    @Override
    protected View initView() {
        // ViewUtils.inject must run before any use of the injected fields below; registerEventBus
        // is paired with unregisterEventBus in onDestroy.
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_installmentpurchase_loaninfo, null);
        setRootViewId(R.id.fl_main);
        ViewUtils.inject(this, view);//注入View和事件
        registerEventBus();

        //获得标题控件
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        //设置标题
        titleTv.setText("分期购手机");

        //头部控件设置
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        // processClick has a branch for this view ID and for each of the other IDs given this
        // listener below.
        backLayout.setOnClickListener(this);
        //设置左侧返回图片
        ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);

        view.findViewById(R.id.Imgv_help).setOnClickListener(this);

        selectInstallLayout.setOnClickListener(this); //select还款期数
        paidEditText.setOnFocusChangeListener(this);
        BtLoanInfoNext.setOnClickListener(this);
        selectBankCardLayout.setOnClickListener(this);

        //商品价格不能超过8位
        priceTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        priceTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text makes the price 0, so the loan amount becomes 0. calculatorFee runs
                // first and huichuan second. When all shop values are positive, the fee and
                // payment texts written by huichuan are the ones left on screen.
                if (s == null || s.length() <= 0) {
                    goodsPrice = 0;
                } else if (s.length() > 0) {
                    goodsPrice = StringUtil.parseAmount(s.toString());
                }
                calculatorFee();
                huichuan();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        paidEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the price watcher, this one only calls calculatorFee, so the shop-rate
                // figures are not recomputed when the paid amount changes.
                if (s != null && s.length() > 0) {
                    paidAmount = StringUtil.parseAmount(s.toString());
                } else {
                    paidAmount = 0;
                }

                calculatorFee();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        //绑定过后 取出借款人银行卡账户
        bankcardInfoRequest(1);

        // The intent must carry an "ibundle" extra; without it, ibundle is null and the first
        // getLong throws.
        Bundle ibundle = getIntent().getBundleExtra("ibundle");
        ShopId = ibundle.getLong("ShopId");
        GoodId = ibundle.getLong("GoodId");
        IMEI = ibundle.getString("IMEI");
        IMEI2 = ibundle.getString("IMEI2");
        Price = ibundle.getString("Price");// 价格

        shopName = ibundle.getString("shopName");
        goodsPrice = ibundle.getDouble("goodsPrice");
        paidAmount = ibundle.getDouble("paidAmount");
        DebtMonth = ibundle.getInt("DebtMonth");
        monthRate = ibundle.getFloat("shopMonthRate");

        shopgoodsPrice = ibundle.getDouble("shopgoodsPrice");
        shoppaidAmount = ibundle.getDouble("shoppaidAmount");
        shopDebtMonth = ibundle.getInt("shopDebtMonth");

        danhao = ibundle.getString("danhao");
        serverManager = ibundle.getString("serverManager");

        agreeThirdProtocol = ibundle.getBoolean("agreeThirdProtocol");
        agreeRepayProtocol = ibundle.getBoolean("agreeRepayProtocol");

        // setText fires the text watchers, so these prefills also overwrite goodsPrice and
        // paidAmount from the field contents.
        if (shopgoodsPrice > 0) {
            priceTextView.setText(shopgoodsPrice + "");
        }
        if (shoppaidAmount > 0) {
            paidEditText.setText(shoppaidAmount + "");
        }

        if (shopDebtMonth > 0) {
            InstallmentRate installmentRate = new InstallmentRate();
            installmentRate.setDebtMonth(shopDebtMonth);
            // Writing "N期" makes the label shorter than 7 characters. The code reads a label of
            // exactly 7 characters as "no count chosen", so this marks a count as chosen.
            installTimesTextView.setText(shopDebtMonth + "期");
            huichuan();
        }

        // Runs after the shopgoodsPrice prefill, so the caller's Price text replaces it and the
        // price watcher recomputes from this value.
        priceTextView.setText(Price);

        getFirstRateRequest(); //获取首付比例
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bar_Relative_Left) {   //点击左上角箭头关闭界面
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // Only positive amounts are returned, so the caller finds these keys absent when
            // nothing was entered.
            if (goodsPrice > 0) {
                bundle.putDouble("goodsPrice", goodsPrice);
            }
            if (paidAmount > 0) {
                bundle.putDouble("paidAmount", paidAmount);
            }
            // Month and rate are returned only when a count is shown. A rate picked here takes
            // precedence over the values passed in.
            if (installTimesTextView.getText().length() < 7) {
                if (selectRate != null) {
                    bundle.putInt("DebtMonth", selectRate.getDebtMonth());
                    bundle.putFloat("MonthRate", selectRate.getMonthRate());
                } else {
                    bundle.putFloat("MonthRate", monthRate);
                    bundle.putInt("DebtMonth", shopDebtMonth);
                }
            }

            if (!"".equals(danhao)) {
                bundle.putString("danhao", danhao);
            }

            if (!"".equals(serverManager)) {
                bundle.putString("serverManager", serverManager);
            }
            bundle.putBoolean("agreeThirdProtocol", agreeThirdProtocol);
            bundle.putBoolean("agreeRepayProtocol", agreeRepayProtocol);

            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);

            finish();

        } else if (viewId == R.id.Imgv_help) {
            showToast("销售总金额≤3000元，最低首付比例为10%；\n销售总金额>3000元，最低首付比例为20%。");

        } else if (viewId == R.id.Relative_selectInstallment) {
            //选择分期期数
            SelectInstallmentFragment fragment = new SelectInstallmentFragment();
            // Setting the delegate is what routes the picked rate back into SelectInstallment.
            fragment.delegate = this;
            addFragment(fragment, "SelectInstallmentFragment", true);

        } else if (viewId == R.id.Bt_InstallmentPurchaseLoanInfo_next) {//下一步
            // users must be non-null here, because the available-line check below reads it.
            UserInfo users = app.getUser_2();

            // The checks run in order and only the first failure is shown. Example: price 5000 and
            // paid 4200 give a loan of 800, which fails the 1000 check before the minAmount and
            // credit-line checks are reached.
            if (goodsPrice <= 0) {
                myToast("请输入商品价格");
            } else if (isNeedExtraPay(paidAmount)) {
                myToast("自付金额不足");
            } else if (debtAmount < 1000) {
                myToast("借款金额不能小于1000元");
            } else if (debtAmount < minAmount) {
                myToast("借款金额应在" + minAmount + "以上（包含" + minAmount + "）");
            } else if (debtAmount > users.getAvailableLine()) {
                myToast("可借金额不足");
            } else if (installTimesTextView.getText().length() == 7) {
                myToast("请选择分期期数");
            } else if (selectBankCard == null && (bankcardList == null || bankcardList.isEmpty())) {
                myToast("请选择银行卡");
            } else {

                MobclickAgent.onEvent(ct, "cfqxxbu01");
                Intent intent1 = new Intent(ct, InstallmentPurchaseXiaoShouInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("goodsPrice", goodsPrice);
                bundle.putDouble("paidAmount", paidAmount);
                if (selectRate != null) {
                    bundle.putInt("DebtMonth", selectRate.getDebtMonth());
                } else {
                    bundle.putInt("DebtMonth", shopDebtMonth);
                }
                bundle.putLong("ShopId", ShopId);
                bundle.putLong("GoodId", GoodId);
                bundle.putString("IMEI", IMEI);
                bundle.putString("IMEI2", IMEI2);
                bundle.putString("shopName", shopName);
                // Sends the BoundId of selectBankCard, or of the first entry in bankcardList when none was picked.
                bundle.putLong("BoundId", selectBankCard != null ? selectBankCard.getBoundId() : bankcardList.get(0).getBoundId());

                bundle.putString("danhao", danhao);
                bundle.putString("serverManager", serverManager);
                bundle.putBoolean("agreeThirdProtocol", agreeThirdProtocol);
                bundle.putBoolean("agreeRepayProtocol", agreeRepayProtocol);
                intent1.putExtra("ibundle", bundle);
                // The code 102 matches the branch in onActivityResult that keeps the returned
                // order data.
                startActivityForResult(intent1, 102);
            }
        }
    }

    //计算手续费,本息和
    private void calculatorFee() {
        //借款金额＝销售金额－自付金额
        debtAmount = ((goodsPrice - paidAmount) >= 0) ? (goodsPrice - paidAmount) : 0;
        // Example: price 5000 and paid 1000 give a loan of 4000; a paid amount above the price
        // gives 0 instead of a negative value.
        debtAmountTextView.setText(StringUtil.formatLocalCurrency(debtAmount));

        // With no picked rate, the fee and payment texts keep whatever was last written, possibly
        // by huichuan.
        if (selectRate == null) {

            return;
        }

        //手续费＝借款金额×分期费率
        BigDecimal installDec = new BigDecimal(selectRate.getMonthRate() * debtAmount);
        double installFeeAmount = installDec.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
        //本息和＝借款金额÷选择的分期期数＋手续费
        BigDecimal payDec = new BigDecimal((debtAmount / selectRate.getDebtMonth())).add(installDec);
        double payAmount = payDec.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();

        feeTextView.setText(StringUtil.formatLocalCurrency(installFeeAmount));
        installmentAmountTextView.setText(StringUtil.formatLocalCurrency(payAmount));
    }

    //根据传入的商户数据计算借款金额、手续费和本息和
    private void huichuan() {
        // The loan is recomputed from the current price text rather than from goodsPrice, so this
        // also works when the text was set directly.
        if (priceTextView.getText().toString().length() > 0) {
            debtAmount = ((StringUtil.parseAmount(priceTextView.getText().toString()) - paidAmount) >= 0) ? (StringUtil.parseAmount(priceTextView.getText().toString()) - paidAmount) : 0;
            debtAmountTextView.setText(StringUtil.formatLocalCurrency(debtAmount));
        }

        // The three guards limit the fee computation to a caller-supplied price, month count and a
        // positive paid amount; otherwise only the loan amount is refreshed.
        if (shopgoodsPrice <= 0) {
            return;
        }

        if (shopDebtMonth <= 0) {
            return;
        }

        if (paidAmount <= 0) {
            return;
        }

        // Same formula as calculatorFee, but with the passed-in monthRate and shopDebtMonth.
        // Example: rate 0.008, loan 2000 and 10 months give a fee of 16.00 and a payment of
        // 216.00.
        BigDecimal installDec = new BigDecimal(monthRate * debtAmount);
        double installFeeAmount = installDec.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
        //本息和＝借款金额÷选择的分期期数＋手续费
        BigDecimal payDec = new BigDecimal((debtAmount / shopDebtMonth)).add(installDec);
        double payAmount = payDec.setScale(2, BigDecimal.ROUND_CEILING).doubleValue();
        feeTextView.setText(StringUtil.formatLocalCurrency(installFeeAmount));
        installmentAmountTextView.setText(StringUtil.formatLocalCurrency(payAmount));
    }

    private void getFirstRateRequest() {

        // The service is created lazily and reused across calls.
        if (commonService == null) {
            commonService = new CommonService(ct);
        }

        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
                // No dialog is shown by this request; closing here also closes one left open by
                // bankcardInfoRequest. Only a 408 produces a message, and other failures leave
                // firstRates null.
                closeProgressDialog();
                if (stateCode == 408) {
                    myToast(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String s) {
                closeProgressDialog();

                if (stateCode == 200) {
                    System.out.println(s);

                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(s, JsonResult.class);

                    // An errorCode of 0 means success; the data is converted into the tier list
                    // read by isNeedExtraPay.
                    if (jsonResult.getErrorCode() == 0) {
                        firstRates = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), FirstRate.class);
                    } else if (jsonResult.getErrorMessage() != null) {
                        myToast(jsonResult.getErrorMessage());
                    }
                }
            }
        };

        commonService.getFirstPayRate(responseHandler);
    }

    @Override
    public void SelectInstallment(InstallmentRate rate, double max, double min) {
        // Stores the picked rate and its minimum loan amount, then recomputes, so the fee texts
        // now follow this rate.
        this.selectRate = rate;
        minAmount = min;
        installTimesTextView.setText(rate.getDebtMonth() + "期");
        calculatorFee();
    }

    private boolean isNeedExtraPay(double payAmount) {
        boolean res = false;

        // Only the first tier whose range holds the price is used, with the lower bound exclusive
        // and the upper inclusive. A price in no tier needs no extra pay.
        if (firstRates != null) {

            for (int i = 0; i < firstRates.size(); i++) {
                FirstRate rate = firstRates.get(i);
                if (goodsPrice > rate.getMinAmount() && goodsPrice <= rate.getMaxAmount()) {
                    // The 0.001 tolerance absorbs double rounding. Example: a price of 3000 with a
                    // 0.1 tier needs at least 299.999, so paying exactly 300 passes.
                    if (payAmount < goodsPrice * rate.getFirstinterest() - 0.001) {
                        res = true;
                        break;
                    }

                    // Leaves after the matching tier even when the payment is enough, so later
                    // tiers are never consulted.
                    break;
                }
            }
        }

        return res;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == paidEditText) {

            // Checks only when focus leaves the field, parsing the text directly so the message
            // matches what is shown.
            if (!hasFocus) {
                String amountString = paidEditText.getText().toString().trim();
                if (amountString.length() > 0) {
                    double amount = StringUtil.parseAmount(amountString);

                    if (isNeedExtraPay(amount)) {
                        myToast("首付金额不足");
                    }
                }
            }

        }
    }

    @Override
    public void selectBankCard(BankCard selectCard) {
        this.selectBankCard = selectCard;
        // Only the label and the selected card change; the card list view is left as it is.
        bankcardTextView.setText(selectCard.getBankname() + " 尾号(" + selectCard.getLastCardNumber() + ")");
    }

    private void bankcardInfoRequest(int type) {
        // The dialog opened here is closed by either callback below.
        showProgressDialog(null);

        if (userService == null) {
            userService = new UserService(ct);
        }

        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
            // success
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                closeProgressDialog();

                // Only status 200 is handled; a successful list is rendered at once, and an error
                // result shows the server's message.
                switch (statusCode) {
                    case 200:
                        System.out.println(responseString);

                        Gson gson = new Gson();
                        JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);

                        if (jsonResult.getErrorCode() == 0) {
                            bankcardList = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), BankCard.class);
                            setCreditCardLayout();
                        } else {
                            if (jsonResult.getErrorMessage() != null) {
                                showToast(jsonResult.getErrorMessage());
                            }
                        }
                        break;
                }
            }

            // fail
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                closeProgressDialog();
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };

        userService.queryBankcard(type, responsehandler);
    }

    private void setCreditCardLayout() {
        if (bankcardList != null) {
            // Clearing first keeps repeated calls from duplicating rows. Inserting at index 0
            // shows the cards in reverse list order, and each row's tag is its list index.
            Linear_account_showBankcardContent.removeAllViews();
            for (int i = 0; i < bankcardList.size(); i++) {
                BankCard bankObj = bankcardList.get(i);
                View view = View.inflate(ct, R.layout.item_showbank, null);
                view.setTag(i);
                Linear_account_showBankcardContent.addView(view, 0);

                TextView bankNameTextView = (TextView) view
                        .findViewById(R.id.tv_bankname);
                TextView shortNumberTextView = (TextView) view
                        .findViewById(R.id.Tv_bankcard);
                shortNumberTextView.setText(bankObj.getBankname() + "  尾号(" + bankObj.getLastCardNumber() + ")");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the sales-info step (request 102) is used; data and its extras
        // must then be non-null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {

                danhao = data.getExtras().getString("danhao");
                serverManager = data.getExtras().getString("serverManager");

                agreeThirdProtocol = data.getExtras().getBoolean("agreeThirdProtocol");
                agreeRepayProtocol = data.getExtras().getBoolean("agreeRepayProtocol");
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            if (goodsPrice > 0) {
                bundle.putDouble("goodsPrice", goodsPrice);
            }
            if (paidAmount > 0) {
                bundle.putDouble("paidAmount", paidAmount);
            }
            if (installTimesTextView.getText().length() < 7) {
                if (selectRate != null) {
                    bundle.putInt("DebtMonth", selectRate.getDebtMonth());
                    bundle.putFloat("MonthRate", selectRate.getMonthRate());
                } else {
                    bundle.putFloat("MonthRate", monthRate);
                    bundle.putInt("DebtMonth", shopDebtMonth);
                }
            }

            if (!"".equals(danhao)) {
                bundle.putString("danhao", danhao);
            }

            if (!"".equals(serverManager)) {
                bundle.putString("serverManager", serverManager);
            }

            bundle.putBoolean("agreeThirdProtocol", agreeThirdProtocol);
            bundle.putBoolean("agreeRepayProtocol", agreeRepayProtocol);

            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Page tracking starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("cfpxbp01");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("cfpxbp01");
        super.onPause();
    }

    /**
     * Any InstallmentEvent closes this screen after the base class has handled it.
     */
    public void onEvent(InstallmentEvent event) {
        super.onEvent(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made by registerEventBus in initView.
        unregisterEventBus();
    }
}
