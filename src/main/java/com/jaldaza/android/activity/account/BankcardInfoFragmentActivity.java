/*
 * Shows the user's bank cards in two lists, debit and credit, and opens a follow-up fragment when
 * a card or an add button is tapped. initView inflates the layout and wires the click targets.
 * initData, onResume and every RefreshselebankCardEvent call bankcardInfoRequest. Its success
 * callback refills dataSource and calls addBankcardView, which rebuilds both lists. Each row's
 * index in dataSource is kept as the row view's tag. The shared row click logic reads that index
 * back, then picks a fragment from the card's auth source, auth status, pay status and credit
 * flag.
 */
package com.jaldaza.android.activity.account;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.accountpage.AddCreditFragment;
import com.jaldaza.android.activity.account.accountpage.AddCreditVerificationFragment;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.event.RefreshselebankCardEvent;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BankcardInfoFragmentActivity extends BaseActivity implements
        OnClickListener {

    private LinearLayout contentView;
    private LinearLayout ll_contentViewxinyong; // 显示信用卡

    private ImageView Imgv_addbankcard; // 添加储蓄卡

    private ImageView Imgv_XYaddbankcard; // 添加信用卡

    private LinearLayout ll_XYvisibility;

    private UserInfo userInfo;

    private ArrayList<BankCard> dataSource;

    private UserService userService;

    private ScrollView scrollView;
    /**
     * Stays -1 when the "mybank" extra is neither 0 nor 1. It is handed to every
     * BankcardDetailFragment opened from a row. When it is 1 and the user has a positive credit
     * line, addBankcardView hides both add buttons.
     */
    private int banktype = -1;      // 1是来自认证的 0是来自我的银行卡的

    @Override
    protected View initView() {
        View rootView = LayoutInflater.from(ct).inflate(
                R.layout.fragmentactivity_bankcardinfo, null);
        ViewUtils.inject(this, rootView);
        // Paired with unregisterEventBus in onDestroy; without this registration onEvent never
        // receives the refresh event.
        registerEventBus();
        setRootViewId(R.id.fl_main);
        contentView = (LinearLayout) rootView.findViewById(R.id.ll_contentView);
        ll_contentViewxinyong = (LinearLayout) rootView.findViewById(R.id.
                ll_contentViewxinyong);
        Imgv_addbankcard = (ImageView) rootView
                .findViewById(R.id.Imgv_addbankcard);

        Imgv_XYaddbankcard = (ImageView) rootView.findViewById(R.id
                .Imgv_XYaddbankcard);
        Imgv_XYaddbankcard.setOnClickListener(this);
        Imgv_addbankcard.setOnClickListener(this);

        ll_XYvisibility = (LinearLayout) rootView.findViewById(R.id.ll_XYvisibility);
        ll_XYvisibility.setOnClickListener(this);
        // title
        titleTv = (TextView) rootView.findViewById(R.id.bar_Tv_Title);
        // Only mBankTitle 1 gives the authentication title; 2 and every other value fall through
        // to the "my bank cards" title.
        if (ZSDApplication.getApp().mBankTitle == 2) {
            titleTv.setText("我的银行卡");
        } else if (ZSDApplication.getApp().mBankTitle == 1) {
            titleTv.setText("银行卡认证");
        } else {
            titleTv.setText("我的银行卡");
        }

        RelativeLayout backLayout = (RelativeLayout) rootView
                .findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImageView = (ImageView) rootView
                .findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // addBankcardView reads this user's credit line for every card, so it must be set before
        // the first response is handled; it is read only here, not refreshed on each reload.
        userInfo = app.getUser_2();
        dataSource = new ArrayList<BankCard>();
        // Rows are built later, when the response callback runs, not during this call.
        bankcardInfoRequest(0);

        Bundle bundle = getIntent().getBundleExtra("ibundle");
        int mybank = bundle.getInt("mybank");  // 我的银行卡
        // The extra decides banktype: 0 and 1 are copied, any other value leaves the default -1.
        if (mybank == 0) {
            banktype = 0;
        } else if (mybank == 1) {
            banktype = 1;
        }

    }

    /**
     * Rebuilds both lists from scratch on each call. Each row is inserted at index 0, so rows
     * appear in reverse of dataSource order; for cards [A, B], B is shown above A. The credit
     * section ll_XYvisibility is made visible as soon as any card exists, debit or credit.
     */
    private void addBankcardView() {
        contentView.removeAllViews();
        ll_contentViewxinyong.removeAllViews();
        // The add-debit button is shown again here; the loop below hides it when it is not needed.
        // With no cards, the add-credit button keeps whatever visibility it had before.
        Imgv_addbankcard.setVisibility(View.VISIBLE);
        if (dataSource == null || dataSource.size() <= 0) {
            return;
        }

        for (int i = 0; i < dataSource.size(); i++) {
            final BankCard bankObj = dataSource.get(i);
            View view = View.inflate(ct, R.layout.item_account_bankcard,
                    null);

            // The index stored here is how the click listener finds its card. It stays valid
            // because dataSource is only refilled right before this method rebuilds all rows.
            view.setTag(Integer.valueOf(i));
            if (!bankObj.isCredited()) {     // 储蓄卡
                Imgv_addbankcard.setVisibility(View.GONE);
                ll_XYvisibility.setVisibility(View.VISIBLE);
                contentView.addView(view, 0);
            } else {                   // 信用卡
                ll_XYvisibility.setVisibility(View.VISIBLE);
                ll_contentViewxinyong.addView(view, 0);
            }
            // 有信用额度且来自认证时，隐藏添加按钮
            if (userInfo.getCreditLine() > 0 && banktype == 1) {
                Imgv_XYaddbankcard.setVisibility(View.GONE);
                Imgv_addbankcard.setVisibility(View.GONE);
            }

            ImageView bankImgv = (ImageView) view
                    .findViewById(R.id.Imgv_bankIcon);
            TextView bankNameTextView = (TextView) view
                    .findViewById(R.id.Tv_bankName);

            TextView shortNumberTextView = (TextView) view
                    .findViewById(R.id.Tv_cardShortNumber);

            setBankImageView(bankImgv, bankObj.getBankId());
            // The icon comes from the bank code; a null or unmatched code leaves the layout's
            // default image in place.
            setBankImageWithBankCode(bankImgv, bankObj.getBankcode());
            if (bankObj.isCredited()) {   // 信用卡
                bankNameTextView.setText(bankObj.getBankname() + "(信用卡)");
            } else {
                bankNameTextView.setText(bankObj.getBankname() + "(储蓄卡)");
            }
            shortNumberTextView.setText("银行卡尾号：" + bankObj.getLastCardNumber());

            // Branches are tried in order and the first match wins. A "yb" credit card with
            // paystatus 0 reopens AddCreditFragment with its card number. A "ght" card with
            // authstatus 1 and paystatus 0 opens code entry. Any other debit card opens the plain
            // detail view. A "ght" credit card with authstatus 1 and paystatus 1 opens the detail
            // view with mobile and unBank. Any other credit card does nothing. For example, a
            // "ght" debit card with authstatus 1 and paystatus 0 takes the second branch, not the
            // debit one.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (position >= 0) {
                        BankCard bankcard = dataSource.get(position);

                        if (bankcard.getAuthsource().equals("yb") && bankcard.getPaystatus() == 0 && bankcard.isCredited()) {// yb来源的信用卡，paystatus为0
                            AddCreditFragment fragment = new AddCreditFragment();
                            fragment.ybinfo = 1;
                            fragment.ybcardnumber = bankcard.getCardno();
                            ((BaseActivity) ct).addFragment(fragment,
                                    "AddCreditFragment", true);

                        } else if (bankcard.getAuthsource().equals("ght") && bankcard.getAuthstatus() == 1 && bankcard.getPaystatus() == 0) {// ght来源，已认证且paystatus为0，填写验证码
                            AddCreditVerificationFragment fragment = new AddCreditVerificationFragment();
                            fragment.bankcard = bankcard.getCardno();
                            fragment.phonenumber = bankcard.getMobile();
                            ((BaseActivity) ct).addFragment(fragment,
                                    "AddCreditVerificationFragment", true);

                        } else if (!bankcard.isCredited()) {//判断是否是储蓄卡
                            BankcardDetailFragment fragment = new BankcardDetailFragment();
                            fragment.delegate = (BankcardInfoFragmentActivity) ct;
                            fragment.banktype = banktype;
                            fragment.setBankData(bankcard);
                            addFragment(fragment, "BankcardDetailFragment",
                                    true);
                        } else if (bankcard.getAuthsource().equals("ght") && bankcard.getAuthstatus() == 1 && bankcard.getPaystatus() == 1) {// ght来源，已认证且paystatus为1
                            BankcardDetailFragment fragment = new BankcardDetailFragment();
                            fragment.delegate = (BankcardInfoFragmentActivity) ct;
                            fragment.banktype = banktype;
                            fragment.mobile = bankcard.getMobile();
                            fragment.unBank = bankcard.getUnBank();

                            fragment.setBankData(bankcard);
                            addFragment(fragment, "BankcardDetailFragment",
                                    true);
                        }

                    }
                }
            };
            view.setOnClickListener(listener);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name for Umeng page timing; it must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart("wdyhk02");
        // Reloads the list every time the activity returns to the foreground, so cards added
        // elsewhere show up.
        bankcardInfoRequest(0);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("wdyhk02");
        super.onPause();
    }

    /**
     * The type is passed straight to queryBankcard; every shown caller passes 0. Both callbacks
     * close the progress dialog. An errorCode of 0 replaces dataSource wholesale. Any other code
     * leaves the current list and rows untouched and only shows the error message, if there is
     * one. A failure shows a toast only for status 408; other failure codes are silent.
     */
    private void bankcardInfoRequest(final int type) {
        showProgressDialog(null);
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                closeProgressDialog();
                if (statusCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString,
                            JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        List<BankCard> bankcardList = GsonUtils
                                .changeGsonBeanList(gson,
                                        jsonResult.getData(),
                                        BankCard.class);
                        dataSource.clear();
                        // A null list leaves dataSource empty. addBankcardView then clears both
                        // lists and returns early.
                        for (int i = 0; bankcardList != null && i < bankcardList.size(); i++) {
                            dataSource.add(bankcardList.get(i));
                        }
                        addBankcardView();
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(
                            R.string.network_error));
                }
            }

        };
        userService.queryBankcard(type, responseHandler);
    }

    // 图标由 setBankImageWithBankCode 根据银行代码设置
    private void setBankImageView(ImageView bankImgv, int bankId) {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left:
                finish();
                break;
            case R.id.Imgv_addbankcard:                                       // 储蓄卡
                MobclickAgent.onEvent(ct, "wdyhk03");
                // This fragment gets the activity as its delegate. The credit add fragment below
                // is opened without one.
                AddBankcardFragment fragment = new AddBankcardFragment();
                fragment.delegate = (BaseActivity) ct;
                addFragment(fragment, "AddBankcardFragment", true);
                break;

            case R.id.Imgv_XYaddbankcard:                                     // 信用卡
                AddCreditFragment fragment1 = new AddCreditFragment();
                ((BaseActivity) ct).addFragment(fragment1,
                        "AddCreditFragment", true);

                break;
        }
    }

    /**
     * Refetches the cards whenever the refresh event is posted. It only fires while the
     * registration from initView is active.
     */
    public void onEvent(RefreshselebankCardEvent event) {
        super.onEvent(event);
        bankcardInfoRequest(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, ending event delivery for this instance.
        unregisterEventBus();
    }

    /**
     * Matches the code case-insensitively against a fixed list, so "icbc" and "ICBC" both give the
     * same icon. Some codes share an icon: POST and PSBC, CMBCHINA and CMB, PINGAN and PAB. A null
     * code skips the lookup entirely and leaves the current icon.
     */
    private void setBankImageWithBankCode(ImageView bankIcon, String bankCode) {
        if (bankCode != null) {
            int resID = 0;

            if ("CCB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_jianshe;
            } else if ("ICBC".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_gongshang;
            } else if ("BOC".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_china;
            } else if ("POST".equalsIgnoreCase(bankCode)
                    || "PSBC".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_youzheng;
            } else if ("ECITIC".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_zhongxin;
            } else if ("CEB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_guangda;
            } else if ("HXB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_huaxia;
            } else if ("CMBCHINA".equalsIgnoreCase(bankCode)
                    || "CMB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_zhaoshang;
            } else if ("CIB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_xingye;
            } else if ("SPDB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_pufa;
            } else if ("PINGAN".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_pingan;
            } else if ("GDB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_guangfa;
            } else if ("CMBC".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_minsheng;
            } else if ("ABC".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_nongye;
            } else if ("BOCO".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_jiaotong;
            } else if ("SHB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_shanghai;
            } else if ("PAB".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_pingan;
            } else if ("CMBQBY".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_beijing;
            } else if ("".equalsIgnoreCase(bankCode)) {
                resID = R.mipmap.bank_beijing;
            }

            // 未知银行代码没有对应图标
            if (resID != 0) {
                Drawable drawable = ct.getResources().getDrawable(resID);
                bankIcon.setImageDrawable(drawable);
            }
        }
    }

}
