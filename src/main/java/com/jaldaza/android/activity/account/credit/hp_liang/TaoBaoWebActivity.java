/*
 * Hosts a web authorization page in a WebView and closes itself once the page navigates to a
 * success URL. initView builds the layout and installs the WebView client and back-key listener.
 * initData, which depends on the webView assigned there, loads the start URL carrying the current
 * access token. Requested URLs are matched by substring to finish, to open
 * LicenseAgreementActivity for the terms page, or to record an analytics event. A certificate
 * error cancels loading, a failed host lookup closes the screen, and back navigation walks web
 * history before leaving.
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

public class TaoBaoWebActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_web_sq, null);
        webView = (WebView) view.findViewById(R.id.web_sq);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("淘宝授权");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL,
        // while false lets it load normally.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时中止加载
                handler.cancel();
            }

            // Only ERROR_HOST_LOOKUP closes the screen; any other error is just logged and the
            // WebView stays on its error page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.v("errorCode = " + errorCode + " description = "+description);

                if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
                    showToast("网络异常，请重新操作");
                    ((BaseActivity)ct).finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b =false;
                // The checks are case-sensitive and the first match wins, so a URL holding both
                // "SUCCESS" and "loan_terms.html" closes the screen and does not open the terms
                // page.
                if (url.contains("SUCCESS")){
                    finish();
                    showToast("授权成功");
                    b = true ;

                }else if(url.contains("loan_terms.html")){

                    // The terms page opens as a new activity on top, so this screen and its web
                    // history remain for the return.
                    Intent intent = new Intent(ct, LicenseAgreementActivity.class);
                    startActivity(intent);
                    b = true ;
                }else if(url.contains("statistical")) {

                    // Sends an analytics event under this screen's own event id and swallows the
                    // URL, so the page stays put.
                    MobclickAgent.onEvent(ct,"xtbqr");
                    b = true ;

                }
                return b;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while there is web history; otherwise returning false
                // lets the activity handle it and close.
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
        // The token is read from the application object when loading, giving
        // "...tbview?access_token=<token>&source=android".
        String webUrl = "https://app.lending.example/quant/tbview" + "?access_token=" + ZSDApplication.getApp().getAccessToken().getAccess_token() ;
        String source= "&source=android";
        webUrl += source;
        webView.loadUrl(webUrl);
    }

    @Override
    protected void processClick(View v) {
        // The title bar back button behaves like the back key, stepping back through web history
        // and closing only when none remains.
        switch (v.getId()){
            case R.id.bar_Relative_Left:
                if (webView.canGoBack()){
                    webView.goBack() ;
                }else {
                    finish();
                }
                break;
        }
    }
}
