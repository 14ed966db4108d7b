/*
 * Shows the detail of one installment-purchase loan (the order, the goods and a row per repayment)
 * and offers a dialog that downloads the loan's contract PDF. setDataObject must be called before
 * initData runs, because the request reads the order id from historyData. A successful response
 * stores the parsed InstallHistory in a field, and detailHistoryWithData copies it into the
 * injected views and builds the repayment rows. The download button goes through processClick to
 * downservice, which takes the file URL and name from the same historyData.
 */
package com.jaldaza.android.activity.account.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.CreditLoanHistory;
import com.jaldaza.android.bean.GoodsInfo;
import com.jaldaza.android.bean.HistoryRepaidDetail;
import com.jaldaza.android.bean.InstallHistory;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.CustomDialog;

import org.apache.http.Header;

/**
 * 分期购借款记录
 * 
 */
public class LoanHistoryInstallmentFragment extends BaseFragment {

    @ViewInject(R.id.Tv_orderId)
    private TextView orderId;
    @ViewInject(R.id.Tv_orderTime)
    private TextView orderTime;
    @ViewInject(R.id.Tv_price)
    private TextView goodsPrice;
    @ViewInject(R.id.Tv_goodsBrand)
    private TextView goodsBrand;
    @ViewInject(R.id.Tv_goods)
    private TextView goodsTextView;
    @ViewInject(R.id.Tv_imei)
    private TextView imeiTextView;
    @ViewInject(R.id.Linear_repayment)
    private LinearLayout installDetailLayout;
    @ViewInject(R.id.Bt_InstallmentPurchaseLoanInfo_next)
    private Button Bt_InstallmentPurchaseLoanInfo_next;
    /**
     * Record given through setDataObject. It supplies the order id for the request and the
     * contract URL and order code for the download.
     */
    private CreditLoanHistory historyData;
    /**
     * Parsed response. It stays null until a successful request, and detailHistoryWithData does
     * nothing while it is null.
     */
    private InstallHistory installHistory;
    private UserService userService;
    private DownloadFileService downloadFileService;
    private CustomDialog dialog;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_installpurchase_history, null);
        // Injection fills the @ViewInject fields, so the next-button listener below can only be
        // set after it.
        ViewUtils.inject(this, view);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("借款详情");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImgView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImgView.setImageResource(R.mipmap.left_back);
        Bt_InstallmentPurchaseLoanInfo_next.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Created once per fragment load and used later by the dialog's download action.
        downloadFileService = new DownloadFileService(ct);

        installDetailHistoryRequest();
    }

    private void installDetailHistoryRequest() {
        // The dialog is closed on failure and on every onSuccess call, whatever the status or
        // error code.
        showProgressDialog("");
        if (userService == null)
            userService = new UserService(ct);
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                if (stateCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // A non-zero error code leaves the views as laid out, with no message shown.
                    if (jsonResult.getErrorCode() == 0) {

                        installHistory = GsonUtils.changeGsonToBean(gson, jsonResult.getData(),
                                InstallHistory.class);
                        detailHistoryWithData();
                    }
                }
                closeProgressDialog();
            }

        };
        // historyData must already be set through setDataObject, because its order id is read
        // here.
        userService.queryDetailHistory(historyData.getOrderId(), responseHandler);
    }

    private void detailHistoryWithData() {
        if (installHistory != null) {
            orderId.setText(installHistory.getDealCode());
            orderTime.setText(StringUtil.formatUnixTime(installHistory.getDealTime(), "yyyy.MM.dd"));
            GoodsInfo goods = installHistory.getGoods();
            if (goods != null) {
                goodsPrice.setText("￥" + StringUtil.formatLocalCurrency(goods.getGoodsPrice()));
                // Brand is set only when present, so a null brand keeps the text the view already
                // has.
                if (goods.getGoodsBrand() != null) {
                    goodsBrand.setText(goods.getGoodsBrand());
                }
                goodsTextView.setText(goods.getGoodsName());
                imeiTextView.setText(goods.getGoodsIMEI());
            }

            // Rows are cleared first so a repeated call does not duplicate them.
            installDetailLayout.removeAllViews();
            for (int i = 0; i < installHistory.getRepayHistory().size(); i++) {
                HistoryRepaidDetail detailObj = (HistoryRepaidDetail) installHistory.getRepayHistory().get(i);
                View view = LinearLayout.inflate(ct, R.layout.item_installpurchase_history, null);
                TextView indexTextView = (TextView) view.findViewById(R.id.Tv_repaymentItem);
                TextView installAmountTextView = (TextView) view.findViewById(R.id.Tv_installAmount);
                TextView installStatusTextView = (TextView) view.findViewById(R.id.Tv_installStatus);
                // The index is one-based, with i = 0 formatted from 1, using the 00 pattern.
                indexTextView.setText(StringUtil.formatNumber(i + 1, "00"));
                installAmountTextView.setText(StringUtil.formatNumber(detailObj.getAmount(), "####0.00") + "元");
                // The status text is the deadline as month-day, followed directly by the label
                // from stringWithInstallStatus.
                installStatusTextView.setText(StringUtil.formatUnixTime(detailObj.getDeadline(), "MM-dd")
                        + stringWithInstallStatus(detailObj.getStatus()));

                installDetailLayout.addView(view);
            }

        }
    }

    /**
     * Maps repayment status codes 0 to 4 to labels (unpaid, paid, overdue unpaid, overdue paid,
     * settled early). Any other code returns null.
     */
    private String stringWithInstallStatus(int status) {
        String res = null;
        switch (status) {
        case 0:
            res = "未还";
            break;
        case 1:
            res = "已还";
            break;
        case 2:
            res = "逾期未还";
            break;
        case 3:
            res = "逾期已还";
            break;
        case 4:
            res = "提前结清";
            break;
        default:
            break;
        }
        return res;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {

        // Back removes this fragment through the hosting activity rather than finishing the
        // activity.
        case R.id.bar_Relative_Left:
            ((BaseActivity) ct).removeFragment(LoanHistoryInstallmentFragment.this);
            break;

        case R.id.Bt_InstallmentPurchaseLoanInfo_next:
            downservice();
            break;
        }
    }

    /**
     * Must be called before the fragment loads its data.
     */
    public void setDataObject(CreditLoanHistory obj) {
        historyData = obj;

    }

    // 合同dialog
    protected void downservice() {
        // The dialog is kept in a field so both button listeners can dismiss it, and each call
        // builds a new one. With setCancelable(false), the two buttons are the only way to close
        // it.
        dialog = new CustomDialog(ct);
        dialog.setTitle("合同下载");
        dialog.setContent("是否下载此服务协议？若下载，请用安全正规的阅读工具 （推荐使用WPS Office 8.1版本）进行查阅。");
        dialog.setCancelable(false);
        dialog.setNegativeTitle("暂不需要");
        dialog.setOnNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveTitle("立即下载查看");
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Downloads the contract URL from historyData and names the file after the order
                // code, so order code A1 gives A1.pdf.
                downloadFileService.startDownload(historyData.getContractPdf(), historyData.getOrderCode() + ".pdf");

            }
        });
        dialog.show();
    }
}
