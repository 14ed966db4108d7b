/*
 * Loads a server-hosted email authorization page in a WebView, passing the app's access token, and
 * reacts to the URLs the page navigates to. A URL containing SUCCESS ends the flow. If jumptype,
 * read from the launching intent's "ibundle" extra, is 1, the screen opens
 * LimitApplySuccessActivity; otherwise it closes with a toast. The hardware back key and the
 * title-bar back button both step back through WebView history before closing the screen.
 */
package com.jaldaza.android.activity.account.credit.hp_liang;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitApplySuccessActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDApplication;

public class EmailWebAvtivity extends BaseActivity {
    private WebView webView;
    /**
     * Stays 0 unless the launching intent carries an "ibundle" extra; only the value 1 changes
     * what happens on success.
     */
    private int jumptype = 0;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(
                R.layout.activity_web_sq, null);
        webView = (WebView) view.findViewById(R.id.web_sq);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("邮箱授权");
        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImageView = (ImageView) view
                .findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);

        // JavaScript is turned on for the loaded page, and the wide viewport setting lets the
        // page's viewport meta tag control the layout width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 拦截授权结果、协议和统计链接，其余链接在当前WebView中加载
                // The checks run in order, so a URL containing both SUCCESS and loan_terms.html
                // counts as success. Returning true for the three matched cases stops the WebView
                // from loading those URLs itself.
                if (url.contains("SUCCESS")) {
                    if (jumptype == 1) {
                        Intent intent = new Intent(ct, LimitApplySuccessActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                        showToast("授权成功");
                    }
                } else if (url.contains("loan_terms.html")) {
                    Intent intent = new Intent(ct, LicenseAgreementActivity.class);
                    startActivity(intent);
                }else if (url.contains("statistical")) {
                    MobclickAgent.onEvent(ct, "xxykyxqr");
                } else {
                    // For an unmatched URL, returning false lets the WebView load it as usual.
                    return false;
                }
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails validation, so the
                // flow cannot go on over that connection.
                handler.cancel();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.v("errorCode = " + errorCode + " description = " + description);
                // The value -2 is WebViewClient.ERROR_HOST_LOOKUP, so a failed name lookup closes
                // the screen with a retry toast, while other errors are only logged.
                if (errorCode == -2) {
                    showToast("网络异常，请重新操作");
                    ((BaseActivity) ct).finish();
                }
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each back press is acted on once. Returning
                // false when there is no history lets the activity handle back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("ibundle");
        if (null != getIntent().getBundleExtra("ibundle")) {
            // getInt returns 0 when the bundle has no key "1", which keeps jumptype at its
            // default.
            jumptype = bundle.getInt("1");
        }
        // The token comes from the application object at load time, so a user must already be
        // signed in before this screen opens.
        String url = "https://app.lender.example/quant/emailview"
                + "?access_token="
                + ZSDApplication.getApp().getAccessToken()
                .getAccess_token();
        url = url + "&source=android";
        webView.loadUrl(url);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left:
                // Matches the hardware back key handling: web history first, and the screen closes
                // only when there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
