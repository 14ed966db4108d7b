/*
 * Collects the bank, card number and phone number needed to bind a card for quick payment, and
 * shows the repayment amount and the user's name and identity. The bank comes from KjBankCardList,
 * opened for result with request code 1002. One shared TextWatcher on the bank, card and phone
 * fields enables the Next button only when all three pass validation. Next strips spaces from the
 * inputs into fields and, once the protocol box is ticked, sends them with the chosen bank id
 * through UserService. A reply with error code 0 shows a toast and closes the screen.
 */
package com.jaldaza.android.activity.home.repayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.BankCardNumAddSpace;
import com.jaldaza.android.utils.StringUtil;

import org.apache.http.Header;

import java.net.HttpURLConnection;

public class QuickPaymentAddBankActivity extends BaseActivity {

    private RelativeLayout rllt_quicpayment_bank; // 点击绑卡的时候跳转到银行列表
    private TextView tvFBank; // 开户行
    private EditText etMobile; // 手机号码
    private EditText etCardNumber; // 银行卡号
    private TextView TxvInputname; // 用户姓名
    private TextView TxvMoney; // 还款金额
    private Button btnNext; // 下一步
    private UserInfo userInfo;
    /**
     * One watcher instance is shared by the card, phone and bank views, so an edit to any of them
     * re-checks the whole form.
     */
    private MyTextWhatch mtw;
    private UserService userService;
    /**
     * Holds the card number with spaces removed, set when Next is tapped and read by
     * getaddBindCardKJ.
     */
    private String cardNumber;
    private String bankMobile;
    /**
     * Set only from the bank list result; while it is null or empty the watcher keeps Next
     * disabled.
     */
    private String bankName;
    private BankCardNumAddSpace bcnas;
    /**
     * Bank id from the bank list result, or 0 if the result carries no "id" extra; sent as the
     * first argument of the bind request.
     */
    private Long banklistId;
    @ViewInject(R.id.Imgv_thirdProtocol)
    private ImageView thirdProtocolImageView;
    /**
     * Mirrors the boolean tag on thirdProtocolImageView and is checked only when Next is tapped,
     * not by the watcher.
     */
    private boolean agreeThirdProtocol;
    private double amount;

    @Override
    protected View initView() {
        View view = View.inflate(ct, R.layout.activity_quicpayment, null);
        // Fills the @ViewInject fields, so it must run before thirdProtocolImageView is used
        // below.
        ViewUtils.inject(this, view);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("快捷支付");

        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImage = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImage.setImageResource(R.mipmap.left_back);

        thirdProtocolImageView.setOnClickListener(this);
        // The click handler casts this tag to boolean, so it must be set before the first tap.
        thirdProtocolImageView.setTag(false);

        mtw = new MyTextWhatch();
        rllt_quicpayment_bank = (RelativeLayout) view
                .findViewById(R.id.rllt_quicpayment_bank);
        tvFBank = (TextView) view.findViewById(R.id.tv_quicpayment_firstbank);
        etMobile = (EditText) view.findViewById(R.id.et_quicpayment_phone);
        etCardNumber = (EditText) view
                .findViewById(R.id.et_quicpayment_banknumber);
        TxvInputname = (TextView) view
                .findViewById(R.id.tv_quicpayment_inputname);
        TxvMoney = (TextView) view
                .findViewById(R.id.txv_quickpayment_money);
        btnNext = (Button) view.findViewById(R.id.btn_nextt);
        btnNext.setOnClickListener(this);
        rllt_quicpayment_bank.setOnClickListener(this);
        // Next starts disabled and grey until the watcher sees a complete form.
        btnNext.setEnabled(false);
        btnNext.setBackgroundResource(R.drawable.button_bg_grey);
        etMobile.addTextChangedListener(mtw);
        // The 13-character limit includes separator spaces; the watcher strips spaces and then
        // needs exactly 11 digits.
        etMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        bcnas = new BankCardNumAddSpace();
        bcnas.moblieNumAddSpace(etMobile);
        etCardNumber.addTextChangedListener(mtw);
        // The 23-character limit also counts spaces; the watcher needs at least 15 digits once
        // spaces are removed.
        etCardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        bcnas.bankCardNumAddSpace(etCardNumber);
        // Watching the bank label makes the setText in onActivityResult re-run validation after a
        // bank is picked.
        tvFBank.addTextChangedListener(mtw);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        userInfo = app.getUser_2();
        // Falls back to 0 when the caller passes no "amount" extra.
        amount = getIntent().getDoubleExtra("amount", 0);
        inputname(amount);
    }

    /**
     * 显示还款金额和用户姓名
     */
    private void inputname(double amount) {
        TxvMoney.setText(StringUtil.formatLocalCurrency(amount) + "元");
        TxvInputname.setText(userInfo.getRealName() + "("
                + userInfo.getIdentify() + ")");
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left:
                finish();
                break;
            case R.id.rllt_quicpayment_bank:
                Intent intent = new Intent(ct, KjBankCardList.class);
                startActivityForResult(intent, 1002);
                break;
            case R.id.btn_nextt:
                // Spaces are removed after trimming, e.g. "6222 0200 1234 5678" becomes
                // "6222020012345678", so the server receives digits only.
                cardNumber = etCardNumber.getText().toString().trim();
                bankMobile = etMobile.getText().toString().trim();
                cardNumber = cardNumber.replace(" ", "");
                bankMobile = bankMobile.replace(" ", "");
                // Agreement is checked here rather than in the watcher, so Next can be enabled
                // while the protocol box is still unticked.
                if (!agreeThirdProtocol) {
                    showToast("请同意快捷支付协议");
                } else {
                    getaddBindCardKJ();
                }
                break;
            case R.id.Imgv_thirdProtocol:
                // Toggles the tag, the flag and the icon together, so the three always agree.
                boolean flag = (boolean) thirdProtocolImageView.getTag();
                if (!flag) {
                    agreeThirdProtocol = true;
                    thirdProtocolImageView.setTag(true);
                    thirdProtocolImageView.setImageResource(R.mipmap.selected);
                } else {
                    agreeThirdProtocol = false;
                    thirdProtocolImageView.setTag(false);
                    thirdProtocolImageView.setImageResource(R.mipmap.unselected);
                }
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result changes the bank; cancelling the list keeps any earlier choice.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // bankName is assigned before setText because setText fires the watcher, which
                    // reads bankName.
                    bankName = data.getStringExtra("bankName");
                    banklistId = data.getLongExtra("id", 0);
                    tvFBank.setText(bankName);
                    tvFBank.setTextColor(getResources().getColor(R.color.black));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 快捷支付添加银行卡接口
     */
    private void getaddBindCardKJ() {

        // The service is created on first use and reused for later submissions.
        if (userService == null) {
            userService = new UserService(ct);
        }

        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                // Only HTTP 200 is parsed; other success codes are ignored without feedback.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    System.out.println(responseBody);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseBody,
                            JsonResult.class);
                    // Error code 0 means the card was bound and the screen closes; otherwise the
                    // server message is shown, and a null message shows nothing.
                    if (jsonResult.getErrorCode() == 0) {
                        showToast("添加成功");
                        finish();
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable throwable) {
                // Only a 408 timeout gives feedback; other failures are silent.
                if (statusCode == 408) {
                    showToast("网络不给力~");
                }
            }
        };

        // Sends the values stored by the Next click, so cardNumber and bankMobile must be set
        // before this call.
        userService.setaddBindCardKJ(banklistId, cardNumber, bankMobile,
                responsehandler);
    }

    public class MyTextWhatch implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Example: bank chosen, card "6222 0200 1234 567" (15 digits) and phone "123 4567
            // 8901" (11 digits) enable Next; a 10-digit phone or a 14-digit card disables it.
            if (etCardNumber.getText().toString().trim().length() > 0
                    && etMobile.getText().toString().trim().length() > 0
                    && bankName != null && !"".equals(bankName)
                    && etCardNumber.getText().toString().trim().replace(" ", "").length()>=15
                    && etMobile.getText().toString().trim().replace(" ", "").length()==11) {
                btnNext.setEnabled(true);
                btnNext.setBackgroundResource(R.drawable.button_bg_blue);
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackgroundResource(R.drawable.button_bg_grey);
            }
        }

    }
}
