/*
 * Hosts a credit authorization page in a WebView and, on success, either opens
 * LimitApplySuccessActivity or simply closes, depending on a flag from the launching intent.
 * initView builds the view and installs the WebView client and back-key listener. initData reads
 * the flag and then loads the tokenized start URL into the webView assigned in initView. Requested
 * URLs are matched by substring to finish, to open LicenseAgreementActivity, or to record an
 * analytics event. A certificate error cancels loading and a failed host lookup closes the screen.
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
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitApplySuccessActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDApplication;

public class RenHangWebActivity extends BaseActivity {
    private WebView webView;
    /**
     * Picks the success behaviour: 1 opens the limit-success screen before closing, and any other
     * value, including the default 0, closes with a toast. Only initData sets it.
     */
    private int jumptype = 0;
    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_web_sq, null);
        webView = (WebView) view.findViewById(R.id.web_sq);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("人行征信授权");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        setting.setBlockNetworkImage(false);
        // Draws the scroll bars over the content inside the padding, so they take no layout width.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时中止加载
                handler.cancel();
            }

            // Only a failed host lookup closes the screen; other error codes are logged and the
            // page stays.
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
                boolean b = false;
                // Tests are case-sensitive and the first match wins; ".../result?SUCCESS" with
                // jumptype 1 opens the limit-success screen, while with jumptype 0 it shows "授权成功"
                // and closes.
                if (url.contains("SUCCESS")){
                    /**
                     * jumptype 为 1 时跳转到额度申请成功页面，否则直接关闭
                     */
                    if (jumptype == 1){
                        // The success screen is started before this one finishes, so it takes this
                        // screen's place instead of the user landing on the previous screen.
                        Intent intent = new Intent(ct, LimitApplySuccessActivity.class);
                        startActivity(intent);
                        finish();

                    }else {
                        finish();
                        showToast("授权成功");
                    }

                    b =  true ;

                }else if(url.contains("loan_terms.html")){

                    // The terms page opens on top, leaving this screen and its web history intact
                    // for the return.
                    Intent intent = new Intent(ct, LicenseAgreementActivity.class);
                    startActivity(intent);
                    b =  true ;
                }else if(url.contains("statistical")) {

                    // Sends an analytics event under this screen's own event id and swallows the
                    // URL.
                    MobclickAgent.onEvent(ct,"xrhtju");
                    b =  true ;

                }
                return b;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while web history exists; otherwise returning false
                // passes it to the activity.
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
        // When the launching intent carries no "ibundle" bundle, jumptype keeps its initial 0.
        Bundle bundleFromIntent =  getIntent().getBundleExtra("ibundle");

        if (getIntent().getBundleExtra("ibundle") != null){

                // The value is read under the key "1"; Bundle.getInt returns 0 when that key is
                // missing, so only a stored 1 changes the success behaviour.
                jumptype = bundleFromIntent.getInt("1");

        }


        // The URL becomes "...creditview?access_token=<token>&source=android", with the token read
        // from the application object at load time.
        String webUrl = "https://cb.lending.example/quant/creditview" + "?access_token=" + ZSDApplication.getApp().getAccessToken().getAccess_token() ;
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
                    webView.goBack() ;
                }else {
                    finish();
                }
                break;
        }
    }
}
