/*
 * Shows the user's bank cards as a list of card numbers and lets them open a form to add one. When
 * data is set up it asks UserService for the cards; the response handler parses the JSON envelope,
 * turns its data into a CreditCard list and rebuilds the card panel from that list. A back tap
 * removes this fragment from its CreditInfoFragmentActivity host. An add tap passes the delegate
 * and creditInfo on to a new CreditCardDetailFragment that is added to the same host, so ct must
 * be that activity type.
 */
package com.jaldaza.android.activity.account.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.CreditCard;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.PrivateCredit;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import java.util.List;

import org.apache.http.Header;

/**
 * <br>类描述:银行卡信息
 */
public class CreditcardFragment extends BaseFragment {

    /**
     * 银行卡添加界面，点击加号进入银行卡信息
     */
    @ViewInject(R.id.Imgv_addBankcard)
    private ImageView addBankcardLayout;

    /**
     * 放置银行卡的板块
     */
    @ViewInject(R.id.Linear_cardContent)
    private LinearLayout bankcardLayout;

    /**
     * Created only on the first request, so it can be built with the context ct.
     */
    private UserService userService;
    /**
     * Set by whoever creates this fragment; here it is only passed on to the add form in
     * processClick.
     */
    public PrivateCredit creditInfo;
    public CreditInfoFragmentActivity delegate;
    /**
     * Stays null until a successful response arrives, and is left unchanged when the server
     * returns an error code.
     */
    private List<CreditCard> cardList;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // 实例化视图
        View view = inflater.inflate(R.layout.fragment_creditcard, null);
        // Fills the @ViewInject fields from the inflated view, so it must run before
        // addBankcardLayout is used below.
        ViewUtils.inject(this, view);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("银行卡");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        // The fragment itself is the listener, and processClick tells the back area and the add
        // image apart by view id.
        backLayout.setOnClickListener(this);
        ImageView leftImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        leftImageView.setImageResource(R.mipmap.left_back);

        addBankcardLayout.setOnClickListener(this);
        return view;
    }


    /**
     * 初始化主体内容的数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
       getCreditCardRequest();
    }

    /**
     * Clears the panel and inflates one item row per card, showing only the card number. With a
     * null list nothing happens and any old rows stay. An empty list just clears the panel, and a
     * list of two cards leaves exactly two rows.
     */
    private void setCreditCardLayout(){
        if (cardList!=null){

        //设置显示
        bankcardLayout.removeAllViews();
        for (int i = 0; i < cardList.size(); i++) {
            CreditCard card = cardList.get(i);
            View cardView = LinearLayout.inflate(ct, R.layout.item_account_creditcard, null);
            TextView bankCardCodeText = (TextView) cardView.findViewById(R.id.Tv_creditCardNumber);
            bankCardCodeText.setText(card.getCardno());
            bankcardLayout.addView(cardView);
        }
        }

    }

    private void getCreditCardRequest(){
        if (null == userService){
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Only status 200 is parsed; any other success code is ignored without feedback.
                if (i == 200){
                    System.out.println(s);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(s,JsonResult.class);
                    // Error code 0 means success; any other code shows the server's message, but
                    // only when one is present.
                    if (jsonResult.getErrorCode() == 0){
                        cardList = GsonUtils.changeGsonBeanList(gson,jsonResult.getData(),CreditCard.class);
                        setCreditCardLayout();
                    }else {
                        if (jsonResult.getErrorMessage() != null){
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Only a 408 timeout shows a toast; every other failure is silent.
                if (i == 408){
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        userService.getCreditCard(responsehandler);
    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // 左
            case R.id.bar_Relative_Left:
                ((CreditInfoFragmentActivity) ct).removeFragment(this);
                break;

            case R.id.Imgv_addBankcard:
                //进入填写银行卡信息界面
                CreditCardDetailFragment fragment = new CreditCardDetailFragment();
                // The detail fragment gets the same delegate and creditInfo references held here,
                // so the creator must set them before the add button is tapped.
                fragment.delegate = delegate;
                fragment.creditInfo = creditInfo;
                ((CreditInfoFragmentActivity) ct).addFragment(fragment, "CreditCardDetailFragment", true);
                break;

        }
    }


}
