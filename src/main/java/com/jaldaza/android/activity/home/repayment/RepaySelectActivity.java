/*
 * Cashier screen that reads a repayment type and amounts from the intent, works out the total to
 * show, and offers three ways to pay. initData sets the shared fields type, partPrice, period and
 * totalAmount, which are later handed to OnekeyPayOffFragment or to the CommonService request.
 * Online payment first fetches a transaction number, then launches the UnionPay plugin, and reads
 * its "pay_result" in onActivityResult. The shortcut route opens ShortCutFragment with the amount
 * and contract id. For repayment type 1 the back button asks for confirmation before closing.
 */
package com.jaldaza.android.activity.home.repayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.ProgressRepayStatus;
import com.jaldaza.android.bean.RepayWg;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.CustomDialog;

import org.apache.http.Header;

import java.net.HttpURLConnection;

/**
 * 支付选择界面
 */
public class RepaySelectActivity extends BaseActivity {

    /**
     * Read from the intent in initData; its contract id is used by all three payment routes.
     */
    public DetailProgress detailProgress;
    /**
     * True for repayment types 2 and 4, and decides whether the shortcut fragment gets a period.
     */
    public boolean isInstall;
    /**
     * Passed unchanged as the last argument to the UnionPay plugin.
     */
    private final String serverMode = "00";
    /**
     * Stays -1 for repayment type 0, which never sets it; the other types overwrite it in
     * initData.
     */
    private Integer period = -1;
    private int repaymenttype = -1;
    /**
     * Filled with the transaction number from the server and read by showUnipayActivity.
     */
    private String serialNumber = "";
    /**
     * Type is 2 for repayment type 1, 1 for type 3, and null otherwise.
     */
    private Integer type = null;
    /**
     * Set only for repayment type 1, from inputAmount; null for the others.
     */
    private Double partPrice = null;
    private double inputAmount;
    private double totalAmount;
    /**
     * Read by types 2, 3 and 4, so the caller must supply the "currentPeriodObj" extra for those
     * types.
     */
    private ProgressRepayStatus statusObj = null;
    private CommonService commomService;

    @ViewInject(R.id.Relative_shortcut)
    private RelativeLayout shortcutrlayout; // 快捷银行卡
    @ViewInject(R.id.Relative_online)
    private RelativeLayout onlineLayout; // 网上银行
    @ViewInject(R.id.Relative_onekey)
    private RelativeLayout onekeyLayout; // 一键还款
    @ViewInject(R.id.Tv_amount)
    private TextView amountTextView; // 还款总金额


    @Override
    protected View initView() {
        View view = View.inflate(ct, R.layout.fragment_repayment_selectpay,
                null);

        ViewUtils.inject(this, view);

        setRootViewId(R.id.fl_main);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("收银台");

        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImage = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImage.setImageResource(R.mipmap.left_back);

        onekeyLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        shortcutrlayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initData reads this bundle without a null check, so the "ibundle" extra is required.
        Bundle ibundle = getIntent().getBundleExtra("ibundle");
        detailProgress = (DetailProgress) getIntent().getSerializableExtra("detailProgress");
        inputAmount = ibundle.getDouble("inputAmount");
        repaymenttype = ibundle.getInt("repaymenttype");
        isInstall = repaymenttype == 2 || repaymenttype == 4;
        statusObj = (ProgressRepayStatus) getIntent().getSerializableExtra("currentPeriodObj");

        if (period != -1) {
            period = statusObj.getPeriod();
        }

        // Each repayment type reads its total from a different bundle key or from statusObj, and
        // writes it to the amount label.
        if (repaymenttype == 0) {
            totalAmount = ibundle.getDouble("QBHKtotalamount");
            amountTextView.setText(StringUtil.formatLocalCurrency(totalAmount)
                    + "元");
        } else if (repaymenttype == 1) {
            type = 2;
            totalAmount = ibundle.getDouble("totalamount");
            partPrice = inputAmount;
            period = ibundle.getInt("period");
            amountTextView.setText(StringUtil.formatLocalCurrency(totalAmount)
                    + "元");
        } else if (repaymenttype == 2) {
            period = statusObj.getPeriod();
            // Example: principal "1000", overdue 20.5 and interest "15" give a total of 1035.5.
            totalAmount = (Double.valueOf(statusObj.getImBJAmount())
                    + statusObj.getOverdue() + Double.valueOf(statusObj
                    .getInterest()));
            amountTextView.setText(StringUtil.formatLocalCurrency(totalAmount)
                    + "元");
        } else if (repaymenttype == 3) {
            type = 1;
            period = statusObj.getPeriod();
            totalAmount = ibundle.getDouble("yhzj");
            amountTextView.setText(StringUtil.formatLocalCurrency(totalAmount)
                    + "元");
        } else if (repaymenttype == 4) {
            period = statusObj.getPeriod();
            // Example: repay amount 500 plus overdue 12 gives 512; the label shows the same sum,
            // computed again.
            totalAmount = statusObj.getRepayAmount() + statusObj.getOverdue();
            amountTextView.setText(StringUtil
                    .formatLocalCurrency(Double.valueOf(statusObj
                            .getRepayAmount()) + statusObj.getOverdue())
                    + "元");
        }


    }

    /**
     * 获取流水号
     */
    private void getUnipaySerial() {

        // Both callbacks close this dialog, so it cannot stay open after a reply.
        showProgressDialog("");
        if (commomService == null) {
            commomService = new CommonService(ct);
        }

        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers,
                                  String responseString) {
                closeProgressDialog();
                if (stateCode == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString,
                            JsonResult.class);
                    // On error code 0 the data is converted to RepayWg and its transaction number
                    // is stored before the plugin starts, since showUnipayActivity reads
                    // serialNumber.
                    if (jsonResult.getErrorCode() == 0) {
                        RepayWg repayWg = GsonUtils.changeGsonToBean(gson,
                                jsonResult.getData(), RepayWg.class);
                        serialNumber = repayWg.getTn();
                        showUnipayActivity();
                    } else if (jsonResult.getErrorMessage() != null) {
                        myToast(jsonResult.getErrorMessage());
                    }
                }
            }
        };

        // Sends the contract id and the period, type and partPrice set in initData; for type 0
        // these are -1, null and null.
        commomService.getrepayWg(detailProgress.getContractid(), period, type,
                partPrice, responseHandler);
    }

    /**
     * 显示银联的界面
     */
    private void showUnipayActivity() {
        // Requires ct to be an Activity; the plugin returns its outcome through onActivityResult.
        UPPayAssistEx.startPayByJAR((Activity) ct, PayActivity.class, null,
                null, serialNumber, serverMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data intent are ignored.
        if (data == null) {
            return;
        }
        // 处理银联手机支付控件返回的支付结果
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            showToast(" 支付成功! ");
            // On success MainActivity is started, but this activity is not finished.
            Intent intent = new Intent(ct, MainActivity.class);
            startActivity(intent);
            System.out.println(" 支付成功! ");
        } else if (str.equalsIgnoreCase("fail")) {
            showToast(" 支付失败! ");
            System.out.println(" 支付失败! ");
        } else if (str.equalsIgnoreCase("cancel")) {
            showToast(" 你已取消了本次订单的支付! ");
            System.out.println(" 你已取消了本次订单的支付! ");
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {

            case R.id.bar_Relative_Left:
                // Only repayment type 1 asks for confirmation; all other types close at once.
                if (repaymenttype != 1) {
                    finish();
                } else {
                    showQuitDialog();
                }
                break;
            case R.id.Relative_onekey:
                // Logs an analytics event before the one-key fragment opens.
                MobclickAgent.onEvent(ct,"fhkyju01");
                // The fragment gets its inputs through public fields assigned before it is added.
                OnekeyPayOffFragment onekeyPayOffFragment = new OnekeyPayOffFragment();
                onekeyPayOffFragment.amount = totalAmount;
                onekeyPayOffFragment.type = type;
                onekeyPayOffFragment.partPrice = partPrice;
                onekeyPayOffFragment.period = period;
                onekeyPayOffFragment.dealId = detailProgress.getContractid();
                ((BaseActivity) ct).addFragment(onekeyPayOffFragment,
                        "OnekeyPayOffFragment", true);
                break;
            case R.id.Relative_online:
                getUnipaySerial();
                break;
            case R.id.Relative_shortcut:
                ShortCutFragment shortCutFragment = new ShortCutFragment();
                // Only the amount, the contract id and, for instalments, the period are passed;
                // type and partPrice are not.
                shortCutFragment.amount = totalAmount;
                // The period is passed only when isInstall is set: repayment types 2 and 4 pay
                // one instalment period.
                if (isInstall) {
                    shortCutFragment.period = statusObj.getPeriod();
                }
                shortCutFragment.dealId = detailProgress.getContractid();
                ((BaseActivity) ct).addFragment(shortCutFragment,
                        "ShortCutFragment", true);

                break;
            default:
                break;
        }
    }

    protected void showQuitDialog() {
        final CustomDialog dialog = new CustomDialog(ct);
        dialog.setTitle("提示");
        dialog.setContent("您确定要放弃此次借款申请吗？");
        // The dialog cannot be dismissed with the back key, so the user must choose one of the two
        // buttons.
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
            public void onClick(View v) {
                // The dialog is dismissed before the host activity finishes.
                dialog.dismiss();
                ((BaseActivity) ct).finish();

            }
        });
        dialog.show();
    }
}
