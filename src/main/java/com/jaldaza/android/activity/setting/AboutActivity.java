/*
 * Shows an about page in a WebView under a title bar, and its back area closes the activity.
 * initView builds the layout and tunes the WebView, then initData loads the page, while onResume
 * and onPause bracket each visit with analytics page start and end calls.
 */
package com.jaldaza.android.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.web_about)
    private WebView aboutWebView;

    @Override
    protected View initView() {

        View view = LayoutInflater.from(ct).inflate(R.layout.activity_about,null);
        // Must run before the WebView settings below, because it fills the annotated aboutWebView
        // field, which is still null until then.
        ViewUtils.inject(this, view);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("关于我们");

        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);

        aboutWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode lets the page fit the screen width, and the following
        // settings lay text out in one column, never smaller than 13, at 80 percent initial scale.
        aboutWebView.getSettings().setUseWideViewPort(true);
        aboutWebView.getSettings().setMinimumFontSize(13);
        aboutWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        aboutWebView.getSettings().setLoadWithOverviewMode(true);
        aboutWebView.setInitialScale(80);

        return view;
    }




    @Override
    public void initData(Bundle savedInstanceState) {
        //加载URL
        aboutWebView.loadUrl("http://app.example/static/aboutus.html");
        // A plain WebViewClient keeps links tapped in the page inside this WebView instead of
        // handing them to another app.
        aboutWebView.setWebViewClient(new WebViewClient());

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // The same page name goes to onPageEnd in onPause, so each visible stretch counts as one
        // page view.
        MobclickAgent.onPageStart("gd08"); //统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("gd08");
        super.onPause();
    }
}
