/*
 * Loads whatever URL the caller passes under the "url" intent extra into a WebView, under a title
 * bar whose left button closes the screen. PhoneOperatorWebActivity starts it for URLs containing
 * "yidong".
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

public class YiDongWeb extends BaseActivity {
    private WebView webView;
    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_web_sq, null);
        webView = (WebView) view.findViewById(R.id.web_sq);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("手机运营商授权");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);
        // Unlike the screen that launches this one, no WebViewClient, certificate handling or
        // back-key listener is installed here.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);


        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        // Nothing is added to the URL: the caller's full URL, including its query string, is
        // loaded unchanged.
        String webUrl = getIntent().getStringExtra("url");
        webView.loadUrl(webUrl);

    }

    @Override
    protected void processClick(View v) {
        // Closes directly without stepping back through web history.
        switch (v.getId()){
            case R.id.bar_Relative_Left:
                finish();
                break;
        }
    }


}
