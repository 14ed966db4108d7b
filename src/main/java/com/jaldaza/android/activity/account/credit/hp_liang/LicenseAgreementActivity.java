/*
 * Displays a fixed terms page in a WebView beneath a title bar whose left button closes the
 * screen. The other screens in this package open it when their pages navigate to a URL containing
 * "loan_terms.html".
 */
package com.jaldaza.android.activity.account.credit.hp_liang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;

public class LicenseAgreementActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_web_sq, null);
        webView = (WebView) view.findViewById(R.id.web_sq);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("信息授权书");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);
        // These are the same settings the other screens use, but no WebViewClient or key listener
        // is installed here, so no custom URL, error or back-key handling applies.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        webView.loadUrl("http://cb.lending.example/loan_terms.html");
    }

    @Override
    protected void processClick(View v) {
        // Unlike the other screens, the button closes directly without stepping back through web
        // history.
        switch (v.getId()){
            case R.id.bar_Relative_Left:
                finish();
                break;
        }
    }
}
