/*
 * Shows a web page for signing a loan contract, then sends the user on to the repayment selection
 * screen with the amounts this screen was started with. initData reads the "ibundle" extras and
 * the serialized DetailProgress, loads the given URL and sets the title; initView has already set
 * up the WebView and a client that watches its navigation. Two paths lead onward: the page
 * navigating to a URL containing "testapp", or the user pressing back, which first asks the server
 * for the contract status through setcontractinvalid. Both forward the same totalamount, period,
 * inputAmount and detailProgress fields, so initData must run before either path.
 */
package com.jaldaza.android.activity.home.myrepayment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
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
import com.jaldaza.android.activity.home.repayment.RepaySelectActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.view.CustomDialog;

import org.apache.http.Header;

public class WebZQFQJsActivity extends BaseActivity {

    @ViewInject(R.id.WebView)
    private WebView webView;
    /**
     * URL for the WebView; it is an empty string until initData replaces it with the
     * "ssqrequestUrl" extra, which is null when the bundle lacks that key.
     */
    public String ssqrequestUrl = "";
    private String debtCode;
    private CommonService commonService;
    private DetailProgress detailProgress;
    /**
     * These values are copied from the incoming bundle and passed unchanged to
     * RepaySelectActivity.
     */
    private double totalamount;
    private double inputAmount;
    private int period;
    /**
     * Used both as the request code for startActivityForResult and as the value expected under the
     * bundle key "1001"; REPAYJS plays the same role for the key "1002".
     */
    public static final int LOANJS = 1001;
    public static final int REPAYJS = 1002;
    /**
     * The signing flow this screen was opened for: LOANJS, REPAYJS, or 0 when the bundle carries
     * neither marker.
     */
    public int protocol = 0;



    @Override
    protected View initView() {
        View view = LinearLayout.inflate(ct, R.layout.fragment_service, null);
        // Fills the @ViewInject fields, so webView can only be used after this call.
        ViewUtils.inject(this, view);
        setRootViewId(R.id.fl_main);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        // 返回
        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImgView = (ImageView)view.findViewById(R.id.bar_Imgv_Left);
        backImgView.setImageResource(R.mipmap.left_back);

        // JavaScript has to be enabled for the page's scripts to run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //设置可在大视野范围内上下左右拖动，并且可以任意比例缩放
        webView.getSettings().setDefaultFixedFontSize(12);
        webView.getSettings().setDefaultFontSize(13);
        //设置默认字体大小
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        //设置此属性，可任意比例缩放。
        webView.getSettings().setMinimumFontSize(13);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        //缩放至屏幕的大小
        webView.setWebChromeClient(new WebChromeClient());
        webView.setInitialScale(80);
        //此处控制的是web加载原始大小的百分比
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Any navigation to a URL containing "testapp" is intercepted. The app opens
                // RepaySelectActivity with repaymenttype 1 and the stored amounts, closes this
                // screen, and returns true so the WebView does not load that URL. Every other URL
                // returns false and loads normally.
                if(url.contains("testapp")){
                    Intent intent = new Intent(ct,
                            RepaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("repaymenttype", 1);
                    bundle.putDouble("totalamount", totalamount);
                    bundle.putInt("period", period);
                    bundle.putDouble("inputAmount", inputAmount);
                    intent.putExtra("detailProgress", detailProgress);
                    intent.putExtra("ibundle", bundle);
                    ((BaseActivity)ct).startActivityForResult(intent, LOANJS);
                    finish();
                    result = true;
                }
                return result;
            }
        });
        return view;
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        // The caller must supply an "ibundle" extra, because it is read here without a null check.
        Bundle bundle = getIntent().getBundleExtra("ibundle");
        totalamount = bundle.getDouble("totalamount");
        inputAmount=bundle.getDouble("inputAmount");
        period=bundle.getInt("period");
        detailProgress = (DetailProgress) getIntent().getSerializableExtra("detailProgress");
        // The markers are ints stored under the string keys "1001" and "1002". Bundle.getInt
        // returns 0 for a missing key, so if neither key is set, protocol stays 0 and the title is
        // left as it was. For example, a bundle with "1002"=1002 and no "1001" gives REPAYJS.
        if(bundle.getInt("1001")==LOANJS){
            protocol = LOANJS;
        }else if(bundle.getInt("1002")==REPAYJS){
            protocol = REPAYJS;
        }
        ssqrequestUrl = bundle.getString("ssqrequestUrl");
        debtCode = bundle.getString("debtCode");
        // A missing URL leaves the WebView blank instead of loading null.
        if (ssqrequestUrl!=null){
            webView.loadUrl(ssqrequestUrl);
        }
        // Both flows set the same title text.
        switch (protocol){
            case LOANJS:
                titleTv.setText("借款合同签署");//借款 title
                break;
            case REPAYJS:
                titleTv.setText("借款合同签署");//借款 title
                break;
            default:
                break;
        }
    }



    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.bar_Relative_Left:
                // The title-bar back arrow goes through the same server status check as the
                // hardware back key.
                setcontractinvalid();
                break;

            default:
                break;
        }

    }
    //点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity is not finished right away;
        // setcontractinvalid's response decides whether the user leaves. All other keys fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setcontractinvalid();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Asks the server for the status of the supplementary contract for this deal and uses the
     * answer to decide where back navigation goes. detailProgress must be set, since its deal code
     * is read directly. commonService is created once, on first use, and reused; a new response
     * handler is built on each call.
     */
    private void setcontractinvalid() {
        if (commonService == null) {
            commonService = new CommonService(ct);
        }

        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                closeProgressDialog();
                // Only a 408 timeout shows a message; every other failure just closes the progress
                // dialog.
                if (stateCode == 408) {
                    Resources r = ct.getResources();
                    String msg = r.getString(R.string.network_error);
                    showToast(msg);
                }
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String result) {
                closeProgressDialog();
                if (result != null) {
                    if (stateCode == 200) {
                        Gson gson = new Gson();
                        JsonResult jsonResult = gson.fromJson(result,
                                JsonResult.class);
                        // Error code 0 forwards to RepaySelectActivity exactly as the "testapp"
                        // interception does. Code 1 asks whether to abandon the loan application:
                        // "是" closes this screen without forwarding, and "否" keeps the user on the
                        // page. Any other code, a null body or a non-200 status does nothing
                        // beyond closing the progress dialog.
                        if (jsonResult.getErrorCode() == 0) {
                            Intent intent = new Intent(ct,
                                    RepaySelectActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("repaymenttype", 1);
                            bundle.putDouble("totalamount", totalamount);
                            bundle.putInt("period", period);
                            bundle.putDouble("inputAmount", inputAmount);
                            intent.putExtra("detailProgress", detailProgress);
                            intent.putExtra("ibundle", bundle);
                            ((BaseActivity)ct).startActivityForResult(intent, LOANJS);
                            finish();
                        } else if (jsonResult.getErrorCode() == 1) {
                            final CustomDialog dialog = new CustomDialog(ct);
                            dialog.setTitle("提示");
                            dialog.setContent("您确定要放弃此次借款申请吗？");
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
                                    finish();
                                }
                            });
                            dialog.show();
                            // The server's message, if there is one, is shown as a toast together
                            // with the dialog.
                            if (jsonResult.getErrorMessage() != null) {
                                showToast(jsonResult.getErrorMessage());
                            }

                        }
                    }
                }
            }

        };

        commonService.supplementcontractstatusser(detailProgress.getDealCode(), responseHandler);
    }

}
