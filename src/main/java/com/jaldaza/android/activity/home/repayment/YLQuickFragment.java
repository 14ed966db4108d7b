package com.jaldaza.android.activity.home.repayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;

import org.apache.http.Header;

public class YLQuickFragment extends BaseFragment{
	@ViewInject(R.id.txv_yl_amount)
	private TextView txv_yl_amount;
	@ViewInject(R.id.edt_yl_bankcard)
	private EditText edt_yl_bankcard;
	@ViewInject(R.id.Bt_yl_nextstep)
	private Button Bt_yl_nextstep;
	@ViewInject(R.id.webview)
	private WebView webView;
	
	/**
	 * The host must set amount and detailProgress before this fragment is shown; initData and
	 * getUnipaySerial use them directly.
	 */
	public String amount;
	public DetailProgress detailProgress;
	/**
	 * Sent to the server as is when the host leaves them unset: period as -1, type and partPrice
	 * as null.
	 */
	public Integer period = -1;
	public Integer type = null;
	public Double partPrice = null;
	private CommonService commomService;
	@Override
	protected View initView(LayoutInflater arg0, ViewGroup arg1) {
		View view = LayoutInflater.from(ct).inflate(R.layout.activity_ylquick, null);
		ViewUtils.inject(this, view);
		RelativeLayout bar_Relative_Left;
		ImageView bar_Imgv_Left;
		titleTv=(TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("银联快捷支付");
		bar_Relative_Left = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		bar_Relative_Left.setOnClickListener(this);
		bar_Imgv_Left = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		bar_Imgv_Left.setImageResource(R.mipmap.left_back);
		Bt_yl_nextstep.setOnClickListener(this);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setUseWideViewPort(true);
		// This fixed page is loaded when the view is built and is not part of the bank card flow.
		webView.loadUrl("http://cb.lender.example/bankApp.html");
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Drops the last character, so "120.50X" shows as "120.50". An empty amount makes
		// substring throw.
		txv_yl_amount.setText(amount.substring(0, amount.length() - 1));
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.Bt_yl_nextstep:
			String bankcard = edt_yl_bankcard.getText().toString();
			// Only emptiness is checked; the card number is sent exactly as typed.
			if (bankcard.length() <= 0) {
				myToast("请输入银行卡号");
			}else {
				getUnipaySerial(bankcard);
			}
			break;
		case R.id.bar_Relative_Left:
			closefragment();
			break;
		}
	}
	
	protected void closefragment() {
		((BaseActivity) ct).removeFragment(this);
	}
	
	private void getUnipaySerial(String bankcard) {
		showProgressDialog("");
		// Created on first use and reused on later clicks.
		if (commomService == null) {
			commomService = new CommonService(ct);
		}
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				closeProgressDialog();
				if (statusCode == 200) {
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					// On code 0 the response data, as text, becomes the URL of the payment page.
					// On other codes a message is shown only if one is present.
					if (jsonResult.getErrorCode() == 0) {
						GHTWebFragment fragment = new GHTWebFragment();
						fragment.url = jsonResult.getData().toString();
						((BaseActivity) ct).addFragment(fragment, "GHTWebFragment", true);
					}else if (jsonResult.getErrorMessage() != null) {
						myToast(jsonResult.getErrorMessage());
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// A failed request only closes the dialog and shows no message.
				closeProgressDialog();
			}
		};
		commomService.getrepayWg(detailProgress.getContractid(), period, type,partPrice, bankcard, handler);
	}
}
