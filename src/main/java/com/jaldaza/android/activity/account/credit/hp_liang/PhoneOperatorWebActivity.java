/*
 * Hosts a web authorization flow in a WebView and routes certain page navigations to native
 * screens. initView builds the view and installs the client and key listener. initData, which
 * needs the webView assigned there, then loads the tokenized start URL. Substring checks on each
 * requested URL close the screen on success, open LicenseAgreementActivity for the terms page,
 * hand "yidong" URLs to YiDongWeb as its "url" extra, or record an analytics event. A certificate
 * error cancels loading, a failed host lookup closes the screen, and back navigation walks web
 * history first.
 */
package com.jaldaza.android.activity.account.credit.hp_liang;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDApplication;

public class PhoneOperatorWebActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_web_sq, null);
        webView = (WebView) view.findViewById(R.id.web_sq);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("手机运营商授权");
        setRootViewId(R.id.fl_main);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        // Explicitly lets the page fetch its images from the network while it loads.
        setting.setBlockNetworkImage(false);

        // Returning true keeps the URL out of this WebView, while false lets it load here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean b = false;
                 // The checks run top-down and stop at the first match, so their order sets
                 // priority: a URL containing both "SUCCESS" and "yidong" closes the screen rather
                 // than opening YiDongWeb.
                 if (url.contains("SUCCESS")){
                    finish();
                    showToast("授权成功");
                    b =  true ;

                }else if(url.contains("loan_terms.html")){

                    // The terms page opens as a new activity on top of this one, so this screen
                    // and its web history are still there when the user returns.
                    Intent intent = new Intent(ct, LicenseAgreementActivity.class);
                    startActivity(intent);
                    b =  true ;
                }else if(url.contains("yidong")){
                    // YiDongWeb loads exactly the URL passed under the "url" key, so this key must
                    // match the one it reads.
                    Intent intent = new Intent(ct, YiDongWeb.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                    b =  true ;
                }else if(url.contains("statistical")) {

                    // Sends an analytics event under this screen's own event id and swallows the
                    // URL.
                    MobclickAgent.onEvent(ct,"XYYSQR");
                    b =  true ;

                }
                return b;

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    //证书校验失败时中止加载
                    handler.cancel();
                }

                // Only ERROR_HOST_LOOKUP closes the screen; other error codes are only logged.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                    LogUtils.v("errorCode = " + errorCode + " description = "+description);

                    if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
                        showToast("网络异常，请重新操作");
                        ((BaseActivity)ct).finish();
                    }
                }

        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while there is web history; otherwise returning false
                // lets the activity handle it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;    // 已处理
                    }
                }
                return false;

            }
        });


        return view;
    }

    @Override
    public void initData(Bundle bundle) {

        // The token is read from the application object when loading, so the URL becomes
        // "...phoneview?access_token=<token>&source=android".
        String webUrl = "https://app.lending.example/quant/phoneview" + "?access_token=" +ZSDApplication.getApp().getAccessToken().getAccess_token() ;
        String source= "&source=android";
        webUrl += source;

        webView.loadUrl(webUrl);

    }

    @Override
    protected void processClick(View v) {
        // The title bar back button steps back through web history and closes only when none is
        // left.
        switch (v.getId()){
            case R.id.bar_Relative_Left:
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                break;
        }
    }
}
