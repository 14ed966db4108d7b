package com.jaldaza.android.activity.home.repayment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.event.EasyPayEvent;

@SuppressLint("JavascriptInterface")
public class GHTWebFragment extends BaseFragment{
	
	public String url;
	private WebView webView;
	
	@Override
	protected View initView(LayoutInflater arg0, ViewGroup arg1) {
		View view = LayoutInflater.from(ct).inflate(R.layout.fragment_ghtweb, null);
		webView = (WebView)view.findViewById(R.id.ght_wenview);
		RelativeLayout bar_Relative_Left;
		ImageView bar_Imgv_Left;
		titleTv=(TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("银联快捷支付");
		bar_Relative_Left = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		bar_Relative_Left.setOnClickListener(this);
		bar_Imgv_Left = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		bar_Imgv_Left.setImageResource(R.mipmap.left_back);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		//js 和sdk 端信息交互的中间类，别名： appwebviewobj
		webView.addJavascriptInterface(new JavaScriptObject(), "appwebviewobj");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				closeProgressDialog();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showProgressDialog("");
				if(url.contains("95516")){
					closeProgressDialog();
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override 
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress); 
				if (newProgress == 100)
					view.loadUrl("javascript:putResultForClient()");
			}
		});
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		webView.loadUrl(url);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			closeFragment();
			break;
		}
	}
	
	private void closeFragment(){
		((BaseActivity) ct).removeFragment(this);
	}
	
	/********************js 和sdk 交互信息对象*********************/
	final class JavaScriptObject{
		@JavascriptInterface //sdk17版本以上加上注解
		public void putResult(String data) {
			if(data!=null){
				LogUtils.v(data);
				Gson gson=new Gson();
				final JsonResult jsonResult = gson.fromJson(data, JsonResult.class);
				if(jsonResult!=null&&jsonResult.getErrorCode()==0){
					((BaseActivity)ct).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((BaseActivity)ct).setResult(Activity.RESULT_OK);
							((BaseActivity)ct).finish();
							postEvent(new EasyPayEvent());
						}
					});
				}else if(jsonResult!=null&&jsonResult.getErrorCode()==1){
					((BaseActivity)ct).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(jsonResult.getErrorMessage());
							((BaseActivity)ct).finish();
						}
					});
				}
			}
		}

		@Override
		@JavascriptInterface //sdk17版本以上加上注解
		public String toString() {
			return "appwebviewobj";
		}
	}
	/********************js 和sdk 交互信息对象*********************/
}
