/*
 * Shows a contract-signing web page and, when the user tries to leave, asks the server for the
 * signing status to decide what comes next. initData reads the protocol code, page URL and
 * debtCode from the intent's "ibundle" bundle and loads the page. The WebViewClient catches any
 * URL containing "testapp" and shows DealSuccessFragment in place of loading it. The title-bar
 * back button and the back key both call getSsqSignQuery, which shows DealSuccessFragment on
 * status 1 or, on status 0, asks whether to abandon; choosing yes calls setcontractinvalid, posts
 * JsJumpEvent and finishes. protocol is shared state that picks CREDIT for REPAYJS and LOAN
 * otherwise.
 */
package com.jaldaza.android.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.SsqSignQuery;
import com.jaldaza.android.event.JsJumpEvent;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.CustomDialog;

import org.apache.http.Header;

public class WebProductJsActivity extends BaseActivity {
    @ViewInject(R.id.WebView)
    private WebView webView;
    /**
     * Page to load; it is replaced by the bundle's value in initData, and a null value there skips
     * loading.
     */
    public String ssqrequestUrl = "";
    public int protocol = 0;
    /**
     * Read from bundle keys "1001" and "1002" in initData; REPAYJS makes the success screen use
     * CREDIT, any other value uses LOAN.
     */
    public static final int LOANJS = 1001;// 借款合同
    public static final int REPAYJS = 1002;
    /**
     * Identifies the contract for both the status query and the invalidation request.
     */
    private String debtCode;
    private CommonService commonService;

    @Override
    protected View initView() {
        View view = LinearLayout.inflate(ct, R.layout.fragment_service, null);
        ViewUtils.inject(this, view);
        setRootViewId(R.id.fl_main);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView back = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        back.setImageResource(R.mipmap.left_back);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultFixedFontSize(12);
        webView.getSettings().setDefaultFontSize(13);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMinimumFontSize(13);
        // Single-column layout, overview mode, wide viewport and an initial scale of 80 percent
        // fit wide contract pages to the screen, while zoom controls let the user enlarge them
        // again.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setInitialScale(80);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                // A matching URL is not loaded; it only triggers the success fragment, so the
                // signing page's redirect acts as the completion signal.
                if (url.contains("testapp")) {
                    DealSuccessFragment fragment = new DealSuccessFragment();
                    fragment.type = protocol == REPAYJS ? DealSuccessFragment.CREDIT : DealSuccessFragment.LOAN;
                    ((BaseActivity) ct).addFragment(fragment, "DealSuccessFragment", false);
                    flag = true;
                }
                // Returning false for any other URL lets the WebView load it itself.
                return flag;
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The bundle is read without a null check, so callers must always supply "ibundle".
        Bundle ibundle = getIntent().getBundleExtra("ibundle");
        // Key "1001" is checked first; if it holds 1001, protocol is LOANJS even when "1002" is
        // also set. If neither key matches, protocol stays 0, no title is set, and success screens
        // use LOAN.
        if (ibundle.getInt("1001") == LOANJS) {
            protocol = LOANJS;
        } else if (ibundle.getInt("1002") == REPAYJS) {
            protocol = REPAYJS;
        }
        ssqrequestUrl = ibundle.getString("ssqrequestUrl");
        debtCode = ibundle.getString("debtCode");
        if (ssqrequestUrl != null) {
            webView.loadUrl(ssqrequestUrl);
        }
        // Both codes currently set the same title.
        switch (protocol) {
            case LOANJS:
                titleTv.setText("借款合同签署");
                break;
            case REPAYJS:
                titleTv.setText("借款合同签署");
                break;

        }
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.bar_Relative_Left) {
            // Leaving through the title bar never finishes directly; the status reply decides
            // whether to show the abandon dialog or the success screen.
            getSsqSignQuery(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the activity stays open until the status reply
        // decides what follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            getSsqSignQuery(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * type is passed unchanged to judgecontractstatus; both callers in this class pass 1.
     */
    private void getSsqSignQuery(final int type) {
        // The progress dialog opened here is closed in both callbacks, whatever the outcome.
        showProgressDialog(null);
        if (commonService == null) {
            commonService = new CommonService(ct);
        }
        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if (statusCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        SsqSignQuery ssqSignQuery = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), SsqSignQuery.class);
                        // Status 0 asks whether to abandon, status 1 shows the success screen, and
                        // any other status leaves the activity open with nothing shown.
                        if (ssqSignQuery.getStatus() == 0) {
                            final CustomDialog dialog = new CustomDialog(ct);
                            dialog.setTitle("提示");
                            dialog.setContent("您确定要放弃此次借款申请吗？");
                            // The dialog cannot be cancelled, so the user must answer yes or no;
                            // no only dismisses it and keeps the signing page.
                            dialog.setCancelable(false);
                            dialog.setNegativeTitle("否");
                            dialog.setOnNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setPositiveTitle("是");
                            dialog.setOnPositiveListener(new View.OnClickListener() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The invalidation request is sent and the activity finishes
                                    // without waiting for its reply, so that reply is handled
                                    // after the screen has closed.
                                    setcontractinvalid(debtCode);
                                    postEvent(new JsJumpEvent());
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (ssqSignQuery.getStatus() == 1) {
                            DealSuccessFragment fragment = new DealSuccessFragment();
                            // Same choice as in the URL interception: REPAYJS gives CREDIT,
                            // anything else gives LOAN.
                            fragment.type = protocol == REPAYJS ? DealSuccessFragment.CREDIT : DealSuccessFragment.LOAN;
                            ((BaseActivity) ct).addFragment(fragment, "DealSuccessFragment", false);
                        }
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                // Only an HTTP 408 timeout gives feedback; other failures close the spinner and
                // leave the user on the page.
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        commonService.judgecontractstatus(type, debtCode, responsehandler);

    }

    /**
     * Asks the server to invalidate the contract for debtCode; the result is not passed back to
     * the caller.
     */
    private void setcontractinvalid(String debtCode) {
        if (commonService == null) {
            commonService = new CommonService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                if (statusCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if (responseString != null && statusCode == 200) {
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // Only errorCode 1 produces feedback, and only when a message is present;
                    // success and other codes are silent.
                    if (jsonResult.getErrorCode() == 1) {
                        if (jsonResult.getErrorMessage() != null) {
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
            }
        };
        commonService.contractinvalid(debtCode, responseHandler);
    }
}
