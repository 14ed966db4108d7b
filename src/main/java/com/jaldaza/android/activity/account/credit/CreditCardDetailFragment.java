/*
 * Lets the user enter a bank card number, shows a helper web page below it, and uploads the number
 * when the submit button is pressed. The caller sets the public fields before the fragment is
 * shown. cardInfo pre-fills an existing card. creditInfo and delegate receive the updated credit
 * status after a successful upload. Submission first checks the length of the number and then
 * sends it through UserService. A successful reply marks the card as uploaded, notifies the host
 * and closes the fragment.
 */
package com.jaldaza.android.activity.account.credit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.CreditCard;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.PrivateCredit;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.view.ClearEditText;

import org.apache.http.Header;

/**
 * 上传信用卡参数
 */
public class CreditCardDetailFragment extends BaseFragment {
    /**
     * Receives creditChanged after a successful upload; it must be set whenever creditInfo is set.
     */
    public CreditInfoFragmentActivity delegate;
    private UserService userService;
    @ViewInject(R.id.Edit_card)
    private ClearEditText creditCardEdit;
    /**
     * Stays -1 unless cardInfo was supplied, in which case initData copies its id here.
     */
    private long cardId = -1;
    /**
     * Set on every edit of the card field, including the programmatic fill in initData, and
     * cleared when an upload starts.
     */
    private boolean change = false;
    /**
     * Optional existing card; when present its number is placed in the input field.
     */
    public CreditCard cardInfo;
    /**
     * Optional credit record; its card flag is set to true after an upload is accepted.
     */
    public PrivateCredit creditInfo;
    private WebView web_addbank;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_creditcard_detail, null);
        ViewUtils.inject(this,view);

        titleTv = (TextView)view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("添加其他银行卡");
        web_addbank = (WebView)view. findViewById( R.id. web_addbank );
        RelativeLayout submitLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
        submitLayout.setOnClickListener(this);
        TextView submitText = (TextView) view.findViewById(R.id.bar_Tv_Right);
        submitText.setText("提交");
        submitText.setTextSize(18);
        submitText.setTextColor(getResources().getColor(R.color.color_text_description_03));
        submitText.setVisibility(View.VISIBLE);

        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);
        // The helper page is loaded with JavaScript enabled, UTF-8 as the default text encoding
        // and wide-viewport layout.
        web_addbank.getSettings().setJavaScriptEnabled(true);
        web_addbank.getSettings().setDefaultTextEncodingName("utf-8");
        web_addbank.getSettings().setUseWideViewPort(true);


        creditCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires for typed and programmatic changes alike, so filling the field from
                // cardInfo also sets the flag.
                change = true;
            }
        });
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The page load and the optional pre-fill both run on each initData call.
        web_addbank.loadUrl("https://cb.lender.example/bankCard.html" );
        if (cardInfo != null) {
            cardId = cardInfo.getId();
            creditCardEdit.setText(cardInfo.getCardno());
        }
    }

    /**
     * 验证数据是否符合规范
     */
    private void uploadCreditCardLogic() {
        // The raw text is checked without trimming, so spaces count toward the length. An empty
        // field asks for a number. Lengths outside 16 to 19 are rejected, so 15 digits fail and 19
        // pass.
        String creditCard = creditCardEdit.getText().toString();
        if (creditCard.length() == 0) {
            myToast("请输入银行卡卡号");
        } else if (creditCard == null || creditCard.length() < 16 || creditCard.length() > 19) {
            showToast("请输入正确的卡号");
        } else {
            uploadCreditCardRequest(creditCard);
        }
    }

    private void uploadCreditCardRequest(String creditCard) {
        change = false;
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                if (stateCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // On errorCode 0 the record is marked and the host is notified before the
                    // fragment closes. With no creditInfo the fragment only shows the toast and
                    // closes.
                    if (jsonResult.getErrorCode() == 0) {
                        showToast("银行卡已上传");
                        if (creditInfo != null) {
                            creditInfo.setCreditcarded(true);
                        }
                        if (creditInfo != null) {
                            delegate.creditChanged(creditInfo);
                        }
                        closeFragment();

                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                // Only a 408 timeout shows the network-error message; other failures give no
                // feedback.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        userService.uploadCreditCard(creditCard, responsehandler);
    }

    /**
     * Calls the host's onResume directly before removing this fragment, so the host screen's
     * resume logic runs again.
     */
    private void closeFragment() {
        ((BaseActivity) ct).onResume();
        ((BaseActivity) ct).removeFragment(CreditCardDetailFragment.this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left:
                closeFragment();
                break;
            case R.id.bar_Relative_Right:
                // Submit runs validation first; an invalid number never reaches the network
                // request.
                uploadCreditCardLogic();
                break;
            default:
                break;
        }
    }
}
