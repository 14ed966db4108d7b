/*
 * Hosts a web authorization page in a WebView under a title bar with a back button, and closes
 * itself once the page navigates to a success URL. initView builds the layout and installs the
 * WebView callbacks. initData must run after it, because it loads the start URL into the webView
 * field that initView assigns. Each requested URL is steered by substring tests, a certificate
 * error cancels the load, and a failed host lookup closes the screen. Both the hardware back key
 * and the title bar button step back through web history before leaving.
 */
package com.jaldaza.android.activity.account.credit.hp_liang;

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

public class JingDongWebActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_web_sq, null);
        webView = (WebView) view.findViewById(R.id.web_sq);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("京东授权");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        // Returning true from shouldOverrideUrlLoading keeps the WebView from loading that URL
        // itself, while false lets it load normally.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b = false;
                // The tests are case-sensitive and run in order, so a URL holding both words
                // counts only as a success: ".../done?state=SUCCESS&statistical=1" closes the
                // screen and sends no analytics event.
                if (url.contains("SUCCESS")){
                    finish();
                    showToast("授权成功");
                    b = true ;
                }else if(url.contains("statistical")) {
                    // Records an analytics event under this screen's event id and swallows the
                    // URL, so the page stays where it is.
                    MobclickAgent.onEvent(ct,"xjdqr");
                    b = true ;
                }
                return b;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时中止加载
                handler.cancel();
            }

            // Only a failed host lookup closes the screen; every other error code is just logged
            // and the WebView keeps showing its error page.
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
                // Consumes the back key only while the page has history to return to; otherwise
                // returning false passes the key on, so back then reaches the activity.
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
        // The access token is read from the application object at load time and followed by
        // source=android, giving "...jdview?access_token=<token>&source=android".
        String url = "https://app.lending.example/quant/jdview?access_token=" + ZSDApplication.getApp().getAccessToken().getAccess_token() ;
        String source = "&source=android";
        url += source;
        webView.loadUrl(url);
    }

    @Override
    protected void processClick(View v) {
        // The left title bar button mirrors the back key: it steps back in web history when it can
        // and otherwise closes the screen.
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
