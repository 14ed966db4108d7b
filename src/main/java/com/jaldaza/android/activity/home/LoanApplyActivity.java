/*
 * Drives a loan application screen in which the user enters an amount, picks a purpose, a term, a
 * bank card and optionally a coupon, accepts an agreement, and confirms with an SMS code. initData
 * starts several asynchronous requests (installment rates, amount brackets with their terms, loan
 * rules, bank cards and credit quota), and their callbacks fill fields that the click handlers
 * read later, so those handlers depend on the responses having arrived. Editing the amount clears
 * any chosen term and rebuilds the month choices from the bracket data. Choosing a term calls
 * getLoanRete, which fills the fee and total views and decides whether the coupon row appears. The
 * apply button runs isForgetSomeInformation and then the verification dialog, whose confirm button
 * calls applyLoanRequest; its returned debt code goes to setprepareContract, which opens the
 * contract page, and a JsJumpEvent from the event bus closes this screen.
 */
package com.jaldaza.android.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.BusinessSingleWheelView;
import com.jaldaza.android.view.CustomDialog;
import com.jaldaza.android.view.SingleWheelView;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the bank card picked in SelectBankCardFragment through selectBankCard, and the coupon
 * picked in SelectDiscountFragment through setCouponId; both fragments get this activity as their
 * delegate in processClick.
 */
public class LoanApplyActivity extends BaseActivity implements View.OnClickListener,
        SelectBankCardFragment.SelectBankCardDelegate, SelectDiscountFragment.setDiscountCouponId {
     @ViewInject(R.id.Relative_purpose)
     private RelativeLayout Relative_purpose;

     @ViewInject(R.id.Edit_else)
     private EditText Edit_else;

     @ViewInject(R.id.Relative_else)
     private RelativeLayout Relative_else;

     @ViewInject(R.id.Linear_account_showBankcardContent)
     private LinearLayout Linear_account_showBankcardContent;

     @ViewInject(R.id.Tv_purpose)
     private TextView Tv_purpose;

     @ViewInject(R.id.Edit_amount)
     private EditText amountEditText;

     @ViewInject(R.id.Tv_time)
     private TextView loanTimeTextView;

     @ViewInject(R.id.Tv_realAmount)
     private TextView realAmountTextView;

     @ViewInject(R.id.Tv_payAmount)
     private TextView payAmountText;

     @ViewInject(R.id.Tv_thirdFeeAmount)
     private TextView thirdFeeAmountTextView;

     @ViewInject(R.id.Tv_feeAmount)
     private TextView feeAmountTextView;

     @ViewInject(R.id.Relative_selectBankcard)
     private RelativeLayout bankcardLayout;

     @ViewInject(R.id.Tv_bankcard)
     private TextView bankcardTextView;

     @ViewInject(R.id.Relative_applyTime)
     private RelativeLayout applyTimeLayout;

     @ViewInject(R.id.Bt_applyLoan)
     private Button applyButton;

     @ViewInject(R.id.Linear_charge)
     private LinearLayout chargeLayout;

     @ViewInject(R.id.Imgv_repayProtocol)
     private ImageView repayProtocolImageView;

     @ViewInject(R.id.Tv_repayProtocol)
     private TextView repayProtocolTextView;

     @ViewInject(R.id.Imgv_thirdAgreementProtocol)
     private ImageView thirdProtocolImageView;

     @ViewInject(R.id.Tv_thirdAgreementProtocol)
     private TextView thirdProtocolTextView;

     @ViewInject(R.id.Relative_discount)
     private RelativeLayout discountLayout;

     @ViewInject(R.id.Imgv_discount)
     private ImageView discountImage;

     @ViewInject(R.id.Tv_discount)
     private TextView discountTextView;

     @ViewInject(R.id.Tv_loanapplyAmount)
     private TextView Tv_loanapplyAmount;      //分期的每期金额

     @ViewInject(R.id.rl_loanapply_Installments)
     private RelativeLayout rl_loanapply_Installments;      //分期布局

     /**
      * Snapshot of rules taken each time the day wheel opens; its minimum day count is the offset
      * that turns a wheel position into a day count.
      */
     LoanRules loanRules = null;
     private UserInfo users;
     /**
      * Coupon chosen in SelectDiscountFragment; getLoanRete clears it whenever it is called with
      * coupon id 0, and the confirm button sends its coupon id, or 0 when it is null.
      */
     private SelectDiscount mDiscount;
     private TextView Tv_discount_payAmount_01;
     private TextView Tv_discount_payAmount_02;
     //用户选择的绑定银行卡
     private BankCard selectStoreCard;
     /**
      * Text of the month-wheel item last reported by itemChanged, such as "3个月", from which the
      * month count is cut.
      */
     String Strposition;
     /**
      * Last confirmed period, in days for a day loan or in months for an installment loan;
      * setCouponId reuses it to re-quote the same term with a coupon.
      */
     private int LoanTime;
     /**
      * Installment month count. Null marks a day loan, and it is sent to applyLoan as is, so a day
      * loan sends null here.
      */
     private Integer monthtime=null;
     /**
      * Upper bound of the amount bracket found in onTextChanged. It keeps its previous value when
      * the amount is above every bracket.
      */
     private Integer key=null;
     // 用户提交借款希望借款金额
     double damountEditText;
     /**
      * 1 for a day loan or STAGE (4) for an installment loan, set when a term is confirmed; it
      * stays 0 until then and is passed both to the coupon fragment and to getLoanRete from
      * setCouponId.
      */
     private int loanType;
     private UserService userService;
     /**
      * Installment rates from InstallmentRateRequest. Month-wheel item i maps to element i - 1,
      * because item 0 of that wheel is the day-loan option.
      */
     private List<InstallmentRate> dataSourcelist;
     private InstallmentRate dataSourceposition;
     private Quota quota;
     private CommonService commonService;
     /**
      * Type code for day loans, used both for the rate query and for the bank card query.
      */
     private static final int LOAN = 1;
     // 借款时间
     private int lendTime = 0;
     private int mainRelation = -1;// 选中的借款用途序号
     /**
      * Type code for installment mode, used for the rate-list request, the rate query and
      * loanType.
      */
     private static final int STAGE = 4;
     //分期利率类型
     private int lilvtype;
     /**
      * Resolved only when the verification dialog is confirmed: the purpose label, or the free
      * text when the label is "其他".
      */
     private String purpose;
     // 标星银行卡集合
     private List<BankCard> bankcardList;
     // 可供选择的天数集合
     private List<String> dateList;
     /**
      * Bracket upper bounds, as strings from the "price" array, in server order; onTextChanged
      * takes the first one that is not below the amount, so the list is expected in ascending
      * order.
      */
     private List<String> priceList;

     private String debtCode;
     private Handler handler = new Handler();
     int monthposition;
     int getposition;
     // 包含分期借款天数
     private LoanRules rules;
     /**
      * The "data" object of the staging-model response; besides "price" it holds, under each
      * bracket value as a name, an array whose first element is the term array.
      */
     private JSONObject response;
     //手机号
     private String telephone;

     /**
      * Agreement popup. A new PopupWindow is built on every call to applylimitpopwindow, but it
      * wraps a content view that is inflated only once.
      */
     private PopupWindow popuWindow;
     private WebView webView;
     private View contentView;
     /**
      * 60-second countdown for the resend button. createVerfiyDialog creates it, so every start or
      * cancel has to come after that method has run.
      */
     private CountDownTimer timer;
     /**
      * Verification dialog. It is set to null when dismissed, and the countdown and request
      * callbacks check it before touching the timer or the button.
      */
     private CustomDialog dialog;
     //可供选择月份集合
     private List<String> moneylist;
     String submonthtime;

     private String otherpurpose;
     //用户填写的借款金额
     private double lendAmount = 0;
     /**
      * Becomes true only when the agreement page tries to load a URL containing "testapp"; until
      * then, taps on the agreement image or text open the popup instead of toggling or opening the
      * page.
      */
     boolean contracttype = false;
     /**
      * Copy of rules taken whenever a non-empty amount is typed; isForgetSomeInformation reads its
      * maximum amount.
      */
     private LoanRules doRules;
     boolean ceshi = true;

     @Override
     protected View initView() {
          View loanApplyView = View.inflate(ct, R.layout.fragmentactivity_loanapply, null);
          ViewUtils.inject(this, loanApplyView);
          titleTv = (TextView) loanApplyView.findViewById(R.id.bar_Tv_Title);
          titleTv.setText("立刻借现金");
          setRootViewId(R.id.fl_main);
          RelativeLayout backLayout = (RelativeLayout) loanApplyView.findViewById(R.id.bar_Relative_Left);
          backLayout.setOnClickListener(this);
          //返回图标的设置
          ImageView imgv_back = (ImageView) loanApplyView.findViewById(R.id.bar_Imgv_Left);
          imgv_back.setImageResource(R.mipmap.left_back);

          // Needed for onEvent(JsJumpEvent) to be delivered; onDestroy unregisters it.
          registerEventBus();
          Tv_discount_payAmount_01 = (TextView) loanApplyView.findViewById(R.id.Tv_discount_payAmount_01);
          Tv_discount_payAmount_02 = (TextView) loanApplyView.findViewById(R.id.Tv_discount_payAmount_02);
          applyButton.setOnClickListener(this);
          bankcardLayout.setOnClickListener(this);
          applyTimeLayout.setOnClickListener(this);
          Relative_purpose.setOnClickListener(this);
          discountLayout.setOnClickListener(this);
          // Both agreement images carry a Boolean tag from the start, because
          // isForgetSomeInformation and processClick unbox the tag, and unboxing a null tag would
          // throw.
          thirdProtocolImageView.setTag(false);
          repayProtocolImageView.setOnClickListener(this);
          repayProtocolImageView.setTag(false);

          thirdProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
          thirdProtocolTextView.setOnClickListener(this);
          thirdProtocolImageView.setOnClickListener(this);

          repayProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
          repayProtocolTextView.setOnClickListener(this);

          // 设置可输入的字段的长度不超过最大输入金额的位数
          amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

          amountEditText.addTextChangedListener(new TextWatcher() {
               public void beforeTextChanged(CharSequence s, int start, int count,
                                             int after) {

               }

               public void onTextChanged(CharSequence s, int start, int before,
                                         int count) {
                    // A non-empty amount is parsed both into lendAmount and into the rules
                    // snapshot doRules, and empty input sets lendAmount to 0 and restores the
                    // minimum-amount hint.
                    String samountEditText = amountEditText.getText().toString();
                    if (s != null && s.length() > 0) {
                         damountEditText = Double.valueOf(samountEditText);
                         lendAmount = Double.parseDouble(amountEditText
                                 .getText().toString());
                         doRules = rules;
                    } else {
                         lendAmount = 0;
                         // Reads users, which initData sets, so this branch expects initData to
                         // have run before the field is cleared.
                         amountEditText.setHint("最低起借金额为"
                                 + StringUtil.formatNumber(users.getMinAmount(),
                                 "#######") + "元");
                    }
                    // 借款金额发生变化后，原计算的利率作废
                    loanTimeTextView.setText("请选择借款期限");
                    // Clearing both monthtime and lendTime makes isForgetSomeInformation demand a
                    // new term, and hiding the fee and coupon rows removes figures quoted for the
                    // old amount.
                    monthtime = null;
                    lendTime = 0;
                    discountLayout.setVisibility(View.GONE);
                    chargeLayout.setVisibility(View.GONE);
                    try {
                         // Finds the first bracket that covers the amount. With priceList
                         // ["2000","5000","10000"], 3000 stops at 5000 and 12000 matches nothing,
                         // so key keeps its earlier value; if key was never set, String.valueOf
                         // gives "null", which isNull reports as absent, and moneylist is left
                         // unchanged.
                         if(priceList.size() > 0){
                              for (int pl = 0; pl < priceList.size(); pl++) {
                                   String sup = priceList.get(pl);
                                   int k = Integer.parseInt(sup);
                                   if (lendAmount <= k) {
                                        key = k;
                                        break;
                                   }
                              }
                         }
                         if(response != null && !response.isNull(String.valueOf(key))) {
                              // Takes response[key][0], the term array for that bracket; for
                              // example [7, 3, 6] becomes "7天", "3个月", "6个月".
                              JSONArray moneyArrt = response.getJSONArray(String.valueOf(key))
                                      .getJSONArray(0);
                              // 设置月份还是天数
                              if (moneyArrt != null) {
                                   moneylist.clear();
                                   for (int i = 0; i < moneyArrt.length(); i++) {
                                        if(i ==0){// 第一项为天数，其余为月数
                                             moneylist.add(moneyArrt.optString(i) + "天");
                                        }else{
                                             moneylist.add(moneyArrt.optString(i) + "个月");
                                        }
                                   }
                              }
                         }
                    } catch (JSONException e) {
                         e.printStackTrace();
                    }
               }

               // Drops one leading zero per pass. setText calls the watcher again, so "007"
               // becomes "07" and then "7".
               public void afterTextChanged(Editable s) {
                    String amount = s.toString();
                    int amountLength = s.toString().length();
                    if (amountLength > 0) {
                         if ("0".equals(amount.toString().substring(0, 1))) {
                              amountEditText.setText(amount.substring(1));
                         }
                    }
               }
          });

          return loanApplyView;
     }

     @Override
     public void initData(Bundle savedInstanceState) {
          // users is read first, because the watcher and the apply checks read its minimum amount.
          users = app.getUser_2();
          //请求获取分期耗时小分期模式的哪个分类
          InstallmentRateRequest(STAGE);
          getstagingmodel();
          dateList = new ArrayList<String>();
          priceList = new ArrayList<String>();
          moneylist = new ArrayList<String>();
          UserInfo users = app.getUser_2();
          // This local copy hides the field; an available line under 1000 greys out and disables
          // the apply button before any request returns.
          if (users.getAvailableLine() < 1000) {
               applyButton.setEnabled(false);
               applyButton.setBackgroundResource(R.color.backgrey);
          }
          bankcardInfoRequest(LOAN);
          // Used for the SMS request and for the masked number in the dialog title.
          telephone = users.getMobile();
          getRules();
          getQuota();
     }
     /**
      * Fetches the credit figures into quota. Its used-credit amount can disable the apply button,
      * and its used amount caps the amount in processClick and isForgetSomeInformation; both of
      * those checks are skipped while quota is still null.
      */
     private void getQuota(){
          if(userService == null){
               userService = new UserService(ct);
          }
          TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(){

               @Override
               public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                    if(stateCode == 200){
                         System.out.println(arg2);
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(arg2, JsonResult.class);
                         if(jsonResult.getErrorCode() == 0){
                              quota = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Quota.class);
                              // Disables the button when the used-credit amount is below the
                              // minimum loan; for example, 300 against a 500 minimum disables it.
                              if(quota.getUsedCreditAmount() < users.getMinAmount()){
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
               public void onFailure(int stateCode, Header[] arg1, String arg2,
                                     Throwable arg3) {
                    if(stateCode == 408){
                         showToast(ct.getResources().getString(R.string.network_error));
                    }
               }
          };
          userService.getmycredit(responseHandler);
     }

     /**
     * 请求获取分期耗时
     * @param type 类型（分期模式）
     */
     private void InstallmentRateRequest(int type) {
          if (commonService == null) {
               commonService = new CommonService(ct);
          }
          showProgressDialog("");
          TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
               @Override
               public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
                    closeProgressDialog();
                    if (stateCode == 408) {
                         showToast(ct.getResources().getString(R.string.network_error));
                    }
               }

               @Override
               public void onSuccess(int stateCode, Header[] headers, String s) {
                    closeProgressDialog();
                    if (stateCode == 200) {
                         System.out.println(s);
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(s, JsonResult.class);
                         if (jsonResult.getErrorCode() == 0) {
                              Installment rate = GsonUtils.changeGsonToBean(gson, jsonResult.getData(),
                                      Installment.class);
                              if (rate != null) {
                                   // The order of this list must match the month items that follow
                                   // the day option in moneylist, because showSelectMonthDialog
                                   // indexes it by wheel position minus one.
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

     /**
     * 获取分期耗时小分期模式
     */
     private void getstagingmodel() {
          if (commonService == null) {
               commonService = new CommonService(ct);
          }
          showProgressDialog("");
          TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
               @Override
               public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
                    closeProgressDialog();

                    if (stateCode == 408) {
                         showToast(ct.getResources().getString(R.string.network_error));
                    }
               }

               @Override
               public void onSuccess(int stateCode, Header[] headers, String s) {
                    closeProgressDialog();
                    if (stateCode == 200) {
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(s, JsonResult.class);
                         if (jsonResult.getErrorCode() == 0) {
                              JSONObject dataJson;
                              try {
                                   // The body is parsed a second time as a JSONObject, because the
                                   // data is kept as raw JSON keyed by bracket value; the
                                   // JsonResult is only used for its error code.
                                   dataJson = new JSONObject(s);
                                   response = dataJson.getJSONObject("data");
                                   JSONArray priceArray = response.getJSONArray("price");
                                   if (priceArray != null) {
                                        //总共有多少授信额度区间
                                        for (int i = 0; i < priceArray.length(); i++) {
                                             // Appends without clearing first, so each call adds
                                             // its brackets after any already in the list.
                                             priceList.add(priceArray.optString(i));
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
     /**
     * 授信规则查询
     */
     private void getRules() {
          showProgressDialog("");
          if (commonService == null) {
               commonService = new CommonService(ct);
          }
          TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

               @Override
               public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                    closeProgressDialog();
                    if (stateCode == 200) {
                         System.out.println(arg2);
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(arg2, JsonResult.class);
                         if (jsonResult.getErrorCode() == 0) {
                              TotalRules totalRules = GsonUtils.changeGsonToBean(gson,
                                      jsonResult.getData(), TotalRules.class);
                              if (totalRules != null
                                      && totalRules.getLoan() != null) {
                                   UserInfo user = app.getUser_2();
                                   // 对Rules进行初始化
                                   rules = totalRules.getLoan();
                              }
                         } else {
                              if (jsonResult.getErrorMessage() != null) {
                                   showToast(jsonResult.getErrorMessage());
                              }
                         }
                    }
               }

               @Override
               public void onFailure(int stateCode, Header[] arg1, String arg2,
                                     Throwable arg3) {
                    closeProgressDialog();
                    if (stateCode == 408) {
                         showToast(ct.getResources().getString(R.string.network_error));
                    }
               }
          };

          commonService.getLoanRules(responsehandler);
     }

     // 弹出借款时间选择框
     private void showSelectDateDialog() {
          MobclickAgent.onEvent(ct, "djxqxxu");
          // Requires getRules to have succeeded, because rules is read here without a null check.
          loanRules = rules;
          dateList.clear();
          for (int i = loanRules.getMindays(); i <= loanRules.getMaxdays(); i++) {
               dateList.add(i + "天");
          }
          final BusinessSingleWheelView singleWheelView = new BusinessSingleWheelView(
                  ct, new BusinessSingleWheelView.SingleWheelDelegate() {

               @Override
               public int getItemsCount(AbstractWheel wheel) {
                    return dateList.size();
               }

               @Override
               public String getItemText(AbstractWheel wheelView, int position) {
                    return dateList.get(position);
               }

               @Override
               public void itemChanged(AbstractWheel wheelView, int position) {
                    loanRules = rules;
                    // getposition is written only here, so OK uses the position last reported by
                    // this wheel, which starts at 0.
                    getposition = position;
               }
          });
          singleWheelView.setOKListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {

                    // Turns the wheel position back into days: with a minimum of 7, position 3
                    // gives 10 days.
                    lendTime = getposition + loanRules.getMindays();
                    System.out.println("lendTime is " + lendTime);
                    monthtime = null;
                    loanTimeTextView.setText(lendTime + "天");
                    // A coupon id of 0 also clears any earlier coupon, since the coupon was quoted
                    // for a different term.
                    getLoanRete(LOAN, lendTime, 0);
                    loanType = 1;
                    LoanTime = lendTime;
                    singleWheelView.setPopDismiss();
               }
          });
          singleWheelView.showWheelView(rootView);
     }

     //设置小分期可供选择的月份
     private void showSelectMonthDialog() {
          dateList.clear();
          final BusinessSingleWheelView singleWheelView = new BusinessSingleWheelView(
                  ct, new BusinessSingleWheelView.SingleWheelDelegate() {

               @Override
               public int getItemsCount(AbstractWheel wheel) {
                    return moneylist.size();
               }

               @Override
               public String getItemText(AbstractWheel wheelView, int position) {
                    return moneylist.get(position);
               }

               @Override
               public void itemChanged(AbstractWheel wheelView, int position) {
                    Strposition = moneylist.get(position);
                    monthposition = position;
               }
          });
          singleWheelView.setOKListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Choosing item 0 switches to day mode: lilvtype becomes 0 and the day wheel
                    // opens in place of this one.
                    if (monthposition == 0) {
                         //显示出可供选择的天数
                         lilvtype = 0;
                         showSelectDateDialog();
                         singleWheelView.setPopDismiss();
                         rl_loanapply_Installments.setVisibility(View.GONE);
                    } else {
                         lilvtype = 1;
                         // Wheel item 1 maps to dataSourcelist element 0, so the rate list must
                         // have at least as many entries as there are month items.
                         dataSourceposition = dataSourcelist.get(monthposition - 1);
                         // 截取月份数字
                         if(Strposition.length() == 3){
                              submonthtime = Strposition.substring(0, 1);
                         }else if(Strposition.length() == 4){
                              submonthtime = Strposition.substring(0, 2);
                         }
                         monthtime=Integer.parseInt(submonthtime);
                         // lendTime is reset because an installment loan is described by monthtime
                         // alone, and applyLoan receives both values.
                         lendTime = 0;
                         loanTimeTextView.setText(Strposition);

                         getLoanRete(STAGE, monthtime, 0);
                         loanType = STAGE;
                         LoanTime = monthtime;

                         //设置小分期布局显示
                         rl_loanapply_Installments.setVisibility(View.VISIBLE);
                         singleWheelView.setPopDismiss();
                    }
               }
          });
          singleWheelView.showWheelView(rootView);
     }

     /**
      * Submits the application. The fourth argument is a fixed true, and monthtime goes straight
      * from the field, so a day loan sends null for it.
      */
     private void applyLoanRequest(double lendAmount, int lendTime, long cardId,
                                   String verifyCode, String purpose, long couponId) {
          if (userService == null) {
               userService = new UserService(ct);
          }
          showProgressDialog("");
          TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

               @Override
               public void onSuccess(int statusCode, Header[] arg1, String arg2) {
                    closeProgressDialog();
                    if (statusCode == 200) {
                         System.out.println(arg2);
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(arg2,
                                 JsonResult.class);
                         if (jsonResult.getErrorCode() == 0) {
                              // The countdown is cancelled and then finished by hand, because
                              // cancel alone does not run onFinish, which resets the button;
                              // dialog is then set to null so the other callbacks skip it.
                              if (dialog != null) {
                                   timer.cancel();
                                   timer.onFinish();
                                   dialog.dismiss();
                                   dialog = null;
                              }
                              // The returned data is taken as the debt code of the new loan and
                              // used to fetch its contract.
                              setprepareContract(jsonResult.getData().toString());
                         } else {
                              if (jsonResult.getErrorMessage() != null) {
                                   showToast(jsonResult.getErrorMessage());
                              }
                         }
                    }
               }

               @Override
               public void onFailure(int statusCode, Header[] arg1, String arg2,
                                     Throwable arg3) {
                    closeProgressDialog();
                    if (statusCode == 408) {
                         showToast("网络不给力~");
                    }
               }
          };
          userService.applyLoan(
                  lendAmount,
                  lendTime,
                  cardId,
                  true,
                  verifyCode,
                  purpose,
                  monthtime,
                  couponId,
                  responsehandler);
     }

     // 获取合同
     private void setprepareContract(final String debtCode) {
          showProgressDialog("");
          if (commonService == null) {
               commonService = new CommonService(ct);
          }
          TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

               @Override
               public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                    if (stateCode == 200) {
                         System.out.println(arg2);
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(arg2,
                                 JsonResult.class);
                         if (jsonResult.getErrorCode() == 0) {
                              Intent intent = new Intent(ct, WebProductJsActivity.class);
                            Bundle blu = new Bundle();
                              blu.putInt("1001", 1001);
                              blu.putString(
                                      "ssqrequestUrl",
                                      jsonResult.getData().toString());
                              blu.putString(
                                      "debtCode",
                                      debtCode);
                              intent.putExtra("ibundle", blu);
                              startActivity(intent);
                              closeProgressDialog();
                         } else {
                              if (jsonResult.getErrorMessage() != null) {
                                   showToast(jsonResult.getErrorMessage());
                              }
                         }
                    }
               }

               @Override
               public void onFailure(int stateCode, Header[] arg1, String arg2,
                                     Throwable arg3) {
                    closeProgressDialog();
                    if (stateCode == 408) {
                         showToast(ct.getResources().getString(R.string.network_error));
                    }
               }
          };
          commonService.getpreparecontract(debtCode, responsehandler);
     }

     // 请求借款业务的短信验证码
     private void verifyCodeRequest(String mobile) {
          if (commonService == null) {
               commonService = new CommonService(ct);
          }
          TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

               @Override
               public void onSuccess(int statusCode, Header[] arg1, String arg2) {
                    if (statusCode == 200) {
                         System.out.println(arg2);
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(arg2,
                                 JsonResult.class);
                         if (jsonResult.getErrorCode() == 0) {
                              showToast("验证码已发送");
                         } else {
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
               public void onFailure(int statusCode, Header[] arg1, String arg2,
                                     Throwable arg3) {
                    if (statusCode == 408) {
                         if (dialog != null) {
                              timer.cancel();
                              timer.onFinish();
                         }
                         showToast("网络不给力~");
                    }
               }
          };
          commonService.getVerifyCode(0, CommonService.BUSINESS_LOAN, mobile,
                  responsehandler);
     }

     // 弹出验证提示框
     private void showVerifyDialog() {
          createVerfiyDialog();
          timer.start();
          verifyCodeRequest(telephone);
          setnojump();
          dialog.show();
     }

     // 创建短验提示框
     private CustomDialog createVerfiyDialog() {
          dialog = new CustomDialog(ct);
          final EditText editText = (EditText) dialog.getEditText();
          View customLayout = dialog.getCustomView();
          customLayout.setVisibility(View.VISIBLE);

          // Masks the number by keeping the first three characters and everything from index 7 on:
          // "12345678901" is shown as "123****8901". This needs telephone to have at least seven
          // characters.
          String mobile = "请输入手机号" + telephone.substring(0, 3) + "****"
                  + telephone.substring(7) + "收到的验证码";

          dialog.setTitle(mobile);
          // 获取验证码
          final Button verifyButton = (Button) customLayout
                  .findViewById(R.id.Bt_operation);
          verifyButton.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {

                    timer.start();
                    verifyCodeRequest(telephone);
               }
          });
          // Ticks every second for 60 seconds, so the button reads "59秒", "58秒" and so on while it
          // is disabled, and "重新获取" once it is enabled again.
          timer = new CountDownTimer(60000, 1000) {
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

          dialog.setOnPositiveListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    MobclickAgent.onEvent(ct, "djxymyu01");
                    if (dialog != null) {
                         // When the purpose label is "其他", the free text typed in Edit_else
                         // becomes the purpose.
                         if(!"其他".equals(Tv_purpose.getText().toString())){
                              purpose = Tv_purpose.getText().toString();
                         }else{
                              purpose = Edit_else.getText().toString();
                         }

                         EditText editText = (EditText) dialog.getWindow().findViewById(R.id.Edit_input);
                         String verifyCode = editText.getText().toString();
                         // An empty code only shows a prompt; the request is made only when the
                         // code is non-empty.
                         if (verifyCode != null && verifyCode.length() <= 0) {
                              showToast("请输入验证码");
                         } else {
                              long couponId;
                              // The loan is sent against the card picked through selectBankCard, or
                              // the first card in bankcardList when none was picked; with no cards
                              // nothing is sent.
                              // A coupon id of 0 means no coupon.
                              if (bankcardList.size() > 0) {
                                   if (mDiscount != null) {
                                        couponId = mDiscount.getCouponId();
                                   } else {
                                        couponId = 0;
                                   }
                                   // The amount is parsed again from the field, while the term,
                                   // card and coupon come from the state set by the earlier
                                   // pickers.
                                   applyLoanRequest(Double.valueOf(amountEditText.getText().toString()), lendTime, (selectStoreCard != null ? selectStoreCard : bankcardList.get(0)).getBoundId(), verifyCode, purpose, couponId);
                              }
                         }
                    }
               }
          });

          // Cancelling stops the countdown, resets the button text through onFinish and sets
          // dialog to null, so a later showVerifyDialog builds a fresh dialog and timer.
          dialog.setOnNegativeListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    MobclickAgent.onEvent(ct, "djxymnu01");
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

     @Override
     public void selectBankCard(BankCard selectCard) {
          if (selectCard != null) {
               selectStoreCard = selectCard;
               bankcardTextView.setText(selectCard.getBankname() + " "
                       + "尾号" + "(" + selectCard.getLastCardNumber() + ")");
          }

     }

     /**
      * Shows the agreement page in a full-screen popup over a dimmed window. Acceptance is
      * detected in shouldOverrideUrlLoading, which marks the agreement image as accepted and
      * closes the popup.
      */
     private void applylimitpopwindow(View view) {
          if (popuWindow == null) {
               contentView = LayoutInflater.from(this).inflate(
                       R.layout.pop_loanjsfrist, null);
               webView = (WebView) contentView.findViewById(R.id.web_loan_jsfrist);
          }
          WebSettings webSettings = webView.getSettings();
          webSettings.setJavaScriptEnabled(true);
          // 请求网络默认编码格式
          webSettings.setDefaultTextEncodingName("utf-8");
          // 设置是否使用HTML meta "viewport"属性
          webSettings.setUseWideViewPort(true);
          // 加载的url网页
          webView.loadUrl("https://cb.lending.example/withholding_agreementa.html");

          // 加载JS代码
          webView.setWebChromeClient(new WebChromeClient() {
               public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // When loading reaches 100 percent, a script call is made into the page.
                    if (newProgress == 100) {
                         // 网页加载完毕，加载本地JS代码
                         view.loadUrl("javascript:sendCommand(ss,ss)");
                    }
               }
          });
          // 拦截协议页面的同意回调
          webView.setWebViewClient(new WebViewClient() {
               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is consumed, so the page never leaves the agreement. Only a
                    // URL containing "testapp" counts as acceptance: it sets contracttype and the
                    // image tag to true and closes the popup.
                    if (url.contains("testapp")) {
                         popuWindow.dismiss();
                         contracttype = true;
                         thirdProtocolImageView.setTag(true);
                         thirdProtocolImageView.setImageResource(R.mipmap.selected);
                         return true;
                    } else {
                         return true;
                    }
               }
          });
          popuWindow = new PopupWindow(
                  contentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
          // A transparent background goes together with setOutsideTouchable, so a touch outside
          // the content closes the popup.
          ColorDrawable cd=new ColorDrawable(0x00000000);
          popuWindow.setBackgroundDrawable(cd);
          // 设置背景半透明
          WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
          // Dims the whole activity window to 60 percent while the popup is open; the dismiss
          // listener restores it to 1.
          lp.alpha = 0.6f;
          ((BaseActivity) ct).getWindow().setAttributes(lp);
          // 设置成点击Popwindow外部,使Popwindow消失
          popuWindow.setOutsideTouchable(true);
          // 设置可以获取焦点，此方法一定要设置
          popuWindow.setFocusable(true);
          // The popup is centred, using the parent of the tapped view as its anchor.
          popuWindow.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
          // 更新popupwindow的状态
          popuWindow.update();
          // 监听popupwindow消失后恢复阴影
          popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
               @Override
               public void onDismiss() {
                    WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                    lp.alpha = 1f;
                    ((BaseActivity) ct).getWindow().setAttributes(lp);
               }
          });
     }
     /**
      * Returns true only when every check passes; otherwise it shows the message of the first
      * failed check and returns false. The checks run in order: purpose, amount, the rule and
      * quota limits, term, and agreement.
      */
     private boolean isForgetSomeInformation() {
          boolean res = false;
          UserInfo user = app.getUser_2();
          // Unboxes the tags set in initView; only the agreement flag thirdFlag takes part in the
          // checks.
          boolean thirdFlag = (Boolean) thirdProtocolImageView.getTag();
          boolean repayFlag = (Boolean) repayProtocolImageView.getTag();
          if (Tv_purpose.getText().toString().equals("请选择借款用途")) {
               myToast("请选择借款用途");
          } else if (Tv_purpose.getText().toString().equals("其他")
                  && Edit_else.getText().toString().length() <= 0) {
               myToast("请输入借款用途");
          } else if (amountEditText.getText().toString().length() <= 0) {
               myToast("请选择借款金额");
          } else if (Double.valueOf(amountEditText.getText().toString()) < users.getMinAmount() || (Double.valueOf(amountEditText.getText().toString())%100 != 0)) {
               showToast(StringUtil.formatNumber(users.getMinAmount(),"#######") + "元起，以100的倍数递增");
          } else if (doRules != null && doRules.getMaxamount() < 1000) {
               showToast("您的可用额度不满1000元，暂时无法申请");
          } else if (quota != null && Double.valueOf(amountEditText.getText().toString()) > quota.getUsedAmount()) {
               showToast("您的借款不能大于当前可用额度" + StringUtil.formatNumber(quota.getUsedAmount(),"#######") + "元");
          } else if (lendAmount <= 0) {
               showToast("请选择借款期限");
          } else if(lendTime <= 0 && monthtime == null){
               showToast("请选择借款期限");
          } else if (!thirdFlag) {
               showToast("请同意借款合同");
          } else {
               res = true;
          }
          return res;
     }

     @Override
     protected void processClick(View v) {
          switch (v.getId()) {
               case R.id.bar_Relative_Left:
                    finish();
                    break;
               case R.id.Relative_selectBankcard:
                    SelectBankCardFragment fragment = new SelectBankCardFragment();
                    fragment.selectedCard = 1;
                    fragment.delegate = this;
                    addFragment(fragment, "SelectBankCardFragment", true);
                    break;
               // Rejects an empty, zero, too small or over-quota amount before any term wheel
               // opens.
               case R.id.Relative_applyTime: {
                    String str = amountEditText.getText().toString();
                    if (str.length() <= 0) {
                         myToast("请输入借款金额");
                    } else if (lendAmount <= 0) {
                         myToast("请输入借款金额");
                    } else if (Double.valueOf(str) < users.getMinAmount()) {
                         showToast("最低起借金额为" + StringUtil.formatNumber(users.getMinAmount(),"#######") + "元");
                    } else if(quota != null && Double.valueOf(str) > quota.getUsedAmount()){
                         showToast("您的借款金额不能大于当前可用额度"
                                 + StringUtil.formatNumber(quota.getUsedAmount(),"#######") + "元");
                    } else {
                          int in = Integer.parseInt(str);
                          if(in % 100 != 0){
                               // Rounds down to a multiple of 100: "1250" becomes "1200". setText
                               // runs the amount watcher right away, so lendAmount is already 1200
                               // when the wheel is chosen below.
                               int in2 = (in / 100) * 100;
                               amountEditText.setText("" + in2);
                               amountEditText.setSelection(str.length());
                               myToast(StringUtil.formatNumber(users.getMinAmount(),"#######")+"元起，以100的倍数递增");
                          }
                         // 借款金额大于2000的改为分期
                         if (lendAmount <= 2000) {
                              showSelectDateDialog();
                         } else {
                              showSelectMonthDialog();
                         }
                    }
                    break;
               }
               case R.id.Imgv_thirdAgreementProtocol:
                    boolean flag = (Boolean) thirdProtocolImageView.getTag();
                    // Before acceptance, a tap opens the agreement popup; afterwards, it toggles
                    // the image and its tag.
                    if (!contracttype) {
                         applylimitpopwindow(v);
                    } else {
                         thirdProtocolImageView.setImageResource(flag
                                 ? R.mipmap.unselected
                                 : R.mipmap.selected);
                         // The tag flips on each tap once the agreement has been accepted.
                         thirdProtocolImageView.setTag(!flag);
                    }
                    break;

               // 申请借款
               case R.id.Bt_applyLoan: {
                    MobclickAgent.onEvent(ct, "djxwju01");
                    // The verification dialog, which also sends the SMS code, opens only when
                    // every check passes.
                    if (isForgetSomeInformation()) {
                         showVerifyDialog();
                    }
                    break;
               }

               case R.id.Tv_thirdAgreementProtocol:
                    boolean thirdflag = (Boolean) thirdProtocolImageView.getTag();
                    // After acceptance, the text opens the agreement page in
                    // TaskDescriptionActivity, with "Protocol" set to 101, instead of the popup.
                    if (!contracttype) {
                         applylimitpopwindow(v);
                    } else{
                         Intent jfrist = new Intent(ct, TaskDescriptionActivity.class);
                         jfrist.putExtra("Protocol", 101);
                         jfrist.putExtra("URL", "https://cb.lending.example/withholding_agreement.html");
                         startActivity(jfrist);
                    }

                    break;

               case R.id.Relative_purpose:
                    // 借款用途
                    MobclickAgent.onEvent(ct, "djxytu");
                    setContactRelationShipLogic(Tv_purpose);
                    break;

               case R.id.Relative_discount:
                    MobclickAgent.onEvent(ct, "djxxy01");
                    SelectDiscountFragment fragment1 = new SelectDiscountFragment();
                    // The coupon fragment gets the current amount and loan type; its choice comes
                    // back through setCouponId.
                    fragment1.lendAmount = lendAmount;
                    fragment1.loanType = loanType;
                    fragment1.selectDiscount = this;
                    addFragment(fragment1, "SelectDiscountFragment", true);
                    break;

               default:
                    break;
          }
     }

     /**
      * Offers six fixed purposes on a wheel and writes each scrolled item straight into the given
      * label. "其他" shows the free-text row that the confirm handler reads.
      */
     private void setContactRelationShipLogic(final TextView relationTextView) {

          final List<String> sources = new ArrayList<String>();
          sources.add("购物");
          sources.add("装修");
          sources.add("旅游");
          sources.add("培训");
          sources.add("租房");
          sources.add("其他");
          SingleWheelView singleWheelView = new SingleWheelView(ct,
                  new SingleWheelView.SingleWheelDelegate() {
                       @Override
                       public int getItemsCount(AbstractWheel wheel) {
                            return sources.size();
                       }

                       @Override
                       public String getItemText(
                               com.jaldaza.android.view.customwheel.AbstractWheel wheelView,
                               int position) {
                            return sources.get(position);
                       }

                       @Override
                       public void itemChanged(
                               com.jaldaza.android.view.customwheel.AbstractWheel wheelView,
                               int position) {
                            MobclickAgent.onEvent(ct, "djxyxu");
                            String academy = sources.get(position);
                            relationTextView.setText(academy);
                            if (academy.equals("其他")) {
                                 otherpurpose = Edit_else.getText().toString();
                                 Relative_else.setVisibility(View.VISIBLE);
                            } else {
                                 otherpurpose = Tv_purpose.getText().toString();
                                 Relative_else.setVisibility(View.GONE);
                            }
                            if (relationTextView == Tv_purpose) {
                                 // The position is kept only when the wheel drives the purpose
                                 // label.
                                 mainRelation = position;
                            }
                       }
                  });
          singleWheelView.showWheelView(rootView);
     }

     /**
      * Loads the user's bank cards for the given type, replaces bankcardList with the result and
      * redraws the card list.
      */
     private void bankcardInfoRequest(final int type) {
          showProgressDialog(null);
          if (userService == null) {
               userService = new UserService(ct);
          }
          TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
               @Override
               public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                    closeProgressDialog();
                    if (stateCode == 200) {
                         System.out.println(arg2);
                         Gson gson = new Gson();
                         JsonResult jsonResult = gson.fromJson(arg2,
                                 JsonResult.class);
                         if (jsonResult.getErrorCode() == 0) {
                              bankcardList = GsonUtils
                                      .changeGsonBeanList(
                                              gson,
                                              jsonResult.getData(),
                                              BankCard.class);
                              setCreditCardLayout();
                         } else {
                              if (jsonResult.getErrorMessage() != null) {
                                   showToast(jsonResult.getErrorMessage());
                              }
                         }
                    }
               }

               @Override
               public void onFailure(int stateCode, Header[] arg1, String arg2,
                                     Throwable arg3) {
                    closeProgressDialog();
                    if (stateCode == 408) {
                         showToast(ct.getResources().getString(R.string.network_error));
                    }
               }
          };
          userService.queryBankcard(type, responsehandler);
     }

     private void setCreditCardLayout() {

          // 设置快捷银行卡视图
          if (bankcardList != null) {
               Linear_account_showBankcardContent.removeAllViews();
               for (int i = 0; i < bankcardList.size(); i++) {
                    BankCard bankObj = bankcardList.get(i);
                    View view = View.inflate(ct, R.layout.item_showbank, null);
                    view.setTag(i);
                    // Each row is inserted at index 0, so the cards appear in reverse order: cards
                    // A, B, C are listed as C, B, A. Each row's tag still holds its list index.
                    Linear_account_showBankcardContent.addView(view, 0);
                    TextView view1 = (TextView) view
                            .findViewById(R.id.tv_bankname);
                    TextView shortNumberTextView = (TextView) view
                            .findViewById(R.id.Tv_bankcard);
                    shortNumberTextView.setText(bankObj.getBankname() + "  "
                            + "尾号" + "(" + bankObj.getLastCardNumber() + ")");
               }
          }
     }

     @Override
     public void onResume() {
          // Page start and page end analytics calls are paired in onResume and onPause.
          MobclickAgent.onPageStart("djxp");
          super.onResume();
     }

     @Override
     protected void onPause() {
          MobclickAgent.onPageEnd("djxp");
          super.onPause();
     }

     /**
      * Closes this screen when a JsJumpEvent arrives on the event bus registered in initView.
      */
     public void onEvent(JsJumpEvent event) {
          super.onEvent(event);

          finish();
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          unregisterEventBus();
     }

     /**
      * Quotes the selected term for the amount in lendAmount and refreshes the fee and coupon
      * views. A coupon id of 0 clears mDiscount; for any other id, mDiscount must already be set,
      * because its type and status are shown.
      */
     protected void getLoanRete(int loanType, int loanPeriod, long couponId) {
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
                              LoanRete loanRete = GsonUtils.changeGsonToBean(gson,
                                      jsonResult.getData(), LoanRete.class);
                              setLoanReteView(loanRete);
                              if (couponId != 0) {
                                   discountImage.setBackgroundResource(R.mipmap.discount_select);
                                   discountTextView.setText(mDiscount.getFavourType());
                                   // A favour status of 2 hides the discounted totals; any other
                                   // status shows the discounted repayment, its interest and the
                                   // interest saved.
                                   if (mDiscount.getFavourStatus() != 2) {
                                        Tv_discount_payAmount_01.setVisibility(View.VISIBLE);
                                        Tv_discount_payAmount_01.setText("优惠后应还金额" + loanRete.getDiscountAmount() + "元(包含利息" + loanRete.getDiscountInterest() + "元)");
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
                         } else {
                              if (jsonResult.getErrorMessage() != null) {
                                   showToast(jsonResult.getErrorMessage());
                              }
                         }
                    }
               }
          };
          userService.getLoanRete(lendAmount, loanType, loanPeriod, couponId, responseHandler);
     }
     /**
      * Fills the repayment, fee and arrival-amount views from a quote and shows the per-month
      * amount only for an installment term. A null quote leaves every view as it was.
      */
     protected void setLoanReteView(LoanRete loanRete) {
          if (loanRete != null) {
               chargeLayout.setVisibility(View.VISIBLE);
               payAmountText.setText("应还总额  " + loanRete.getTotalShouldAlso()
                       + "元（包含利息 " + loanRete.getInterest() + "元）");

               feeAmountTextView.setText(loanRete.getAgencyFee() + "元");
               thirdFeeAmountTextView.setText(loanRete.getThirdFee() + "元");
               realAmountTextView.setText(loanRete.getActualArrivalAmount() + "元");
               if(lilvtype == 1){
                    if(monthtime != null){
                         rl_loanapply_Installments.setVisibility(View.VISIBLE);
                         Tv_loanapplyAmount.setText(loanRete.getEveryMonthsAmount()+"元");
                    } else {
                         rl_loanapply_Installments.setVisibility(View.GONE);
                    }
               } else {
                    rl_loanapply_Installments.setVisibility(View.GONE);
               }

               // The coupon row is shown only when the quote's coupon flag is 1, so the coupon
               // row's visibility follows the latest quote.
               if (loanRete.getIsCoupon() == 1) {
               discountLayout.setVisibility(View.VISIBLE);
               } else {
               discountLayout.setVisibility(View.GONE);
               }

          }
     }

     /**
      * Subtracts exact decimal values: each double goes through its string form into BigDecimal,
      * so sub(0.3, 0.1) gives 0.2 rather than 0.19999999999999998.
      */
     public double sub(double v1,double v2) {
          BigDecimal b1 = new BigDecimal(Double.toString(v1));
          BigDecimal b2 = new BigDecimal(Double.toString(v2));
          return b1.subtract(b2).doubleValue();
     }
     @Override
     public void setCouponId(long couponId, SelectDiscount selectDiscount) {
          mDiscount = selectDiscount;
          getLoanRete(loanType, LoanTime, couponId);
     }
}
