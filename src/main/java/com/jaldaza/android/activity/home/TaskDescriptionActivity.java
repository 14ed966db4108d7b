/*
 * Shows a web page whose address comes from the launching intent's "URL" extra, with a title
 * chosen by the integer under "Protocol". initView sets up the title bar and a WebView with
 * JavaScript and wide viewport enabled; initData then loads the page and maps the code to a title
 * through a switch. The back button finishes the activity, and onResume and onPause mark the start
 * and end of an analytics page view.
 */
package com.jaldaza.android.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;

public class TaskDescriptionActivity extends BaseActivity {
    @ViewInject(R.id.WebView)
    private WebView webView;
    /**
     * Read from the "URL" extra; when it is absent nothing is loaded and the WebView stays blank.
     */
    public String requestUrl;
    /**
     * Chooses the title in initData; it defaults to 0, which matches no case, so the title is left
     * unchanged.
     */
    private int protocol;
    /**
     * The codes from here down are the values callers put under "Protocol"; each one picks a title
     * string in initData.
     */
    public static final int DEBTPROTOCOL = 101;// 借款服务条款
    public static final int INSTALLPROTOCOL = 102; // 手机融资租赁服务合同
    public static final int REPAYMENTPROTOCOL = 103; // 代扣协议
    public static final int XIAODAIHISTORY = 104;// 合同详情
    public static final int PHONEHISTIRY = 105;//合同详情
    public static final int COMPANYMESSAGE = 106;//公告
    public static final int SHEBAO = 107;//社保授权说明
    public static final int GONGJIJIN = 108;//公积金授权说明
    public static final int PHONELHP = 109;//运营商授权协议
    public static final int JDLHP = 110;//京东授权协议
    public static final int TBLHP = 111;//淘宝授权协议
    public static final int EMAILLHP = 112;//信用卡邮箱授权协议
    public static final int GJJ = 113;//公积金授权协议
    public static final int SB = 114;//社保授权协议
    public static final int RENHANG = 115;//人行征信授权协议
    public static final int RENHANGWENHAO = 116;//如何获取征信报告
    public static final int GGXQ = 117;//公告详情
    public static final int DETAILACTIVITY = 201;//详情


    @Override
    protected View initView() {
        View view = LinearLayout.inflate(ct, R.layout.fragment_service, null);
        ViewUtils.inject(this, view);
        // titleTv is assigned here because initData writes the title into it afterwards.
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView back = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        back.setImageResource(R.mipmap.left_back);

        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is on for every page this activity loads, since the URL comes from the
        // caller.
        webView.getSettings().setJavaScriptEnabled(true);
        return view;

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        requestUrl = getIntent().getStringExtra("URL");
        protocol = getIntent().getIntExtra("Protocol", 0);
        if (requestUrl != null) {
            // The page load starts before the title is set; the title does not depend on the page.
            webView.loadUrl(requestUrl);
        }
        // Codes with no case keep the layout's default title text.
        switch (protocol) {
            case DEBTPROTOCOL:
                titleTv.setText("借款服务条款");
                break;
            case INSTALLPROTOCOL:
                titleTv.setText("手机融资租赁服务合同");
                break;
            case REPAYMENTPROTOCOL:
                titleTv.setText("代扣协议");
                break;
            // XIAODAIHISTORY and PHONEHISTIRY share the same title text.
            case XIAODAIHISTORY:
                titleTv.setText("合同详情");
                break;
            case PHONEHISTIRY:
                titleTv.setText("合同详情");
                break;
            case COMPANYMESSAGE:
                titleTv.setText("公告");
                break;
            case SHEBAO:
                titleTv.setText("社保授权说明");
                break;
            case GONGJIJIN:
                titleTv.setText("公积金授权说明");
                break;
            case GJJ:
                titleTv.setText("公积金授权协议");
                break;
            case TBLHP:
                titleTv.setText("淘宝授权协议");
                break;
            case JDLHP:
                titleTv.setText("京东授权协议");
                break;
            case PHONELHP:
                titleTv.setText("运营商授权协议");
                break;
            case EMAILLHP:
                titleTv.setText("信用卡邮箱授权协议");
                break;
            case SB:
                titleTv.setText("社保授权协议");
                break;
            case RENHANG:
                titleTv.setText("人行征信授权协议");
                break;
            case RENHANGWENHAO:
                titleTv.setText("如何获取征信报告");
                break;
            case DETAILACTIVITY:
                titleTv.setText("详情");
                break;
            case GGXQ:
                titleTv.setText("公告详情");
                break;
            // This code has no named constant, so callers pass the literal 10000 to get this
            // title.
            case 10000:
                titleTv.setText("松鼠金融");
                break;
        }

    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.bar_Relative_Left) {
            finish();
        }
    }

    @Override
    public void onResume() {
        // The analytics page start is recorded before super.onResume, and onPause records the end
        // before super.onPause, so the pair brackets the visible period.
        MobclickAgent.onPageStart("blbp01");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("blbp01");
        super.onPause();
    }
}
