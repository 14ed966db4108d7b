/*
 * Shows the user's credit and cash limits with bars and counting figures, and offers the
 * authorisation steps still open. Two asynchronous requests fill shared fields. getAuthorize fills
 * authorize, which decides whether the apply button shows and, on click, whether it opens one of
 * two pages directly or a popup of the remaining steps. getQuota fills quota, which sizes the bars
 * and sets the targets of three Handler runnables that count the used and total figures up in 50
 * ms ticks. Authorisation is fetched again on every resume, so steps finished on the pages opened
 * from here show up on return.
 */
package com.jaldaza.android.activity.account.accountpage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.hp_liang.EmailWebAvtivity;
import com.jaldaza.android.activity.account.credit.hp_liang.RenHangWebActivity;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitGJJActivity;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitSBActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.Authorize;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Quota;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.SpringProgressView;
import com.jaldaza.android.view.XJSpingProgressView;

import java.text.DecimalFormat;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * @Description: 我的额度
 */
public class AcountMyQuotaActivity extends BaseActivity {


    /**
     * Credit bar; setAQuotaLayout gives it the credit amount as maximum and the used credit as
     * current value.
     */
    private SpringProgressView progressView;
    /**
     * Cash bar, scaled to quota's amount with the used amount as its current value.
     */
    private XJSpingProgressView SpringProgressView_XJ;
    /**
     * Latest quota response, null until getQuota succeeds; the three runnables read it on every
     * tick, so a newer response changes their target partway through a count.
     */
    private Quota quota;
    /**
     * txv_quota_xykquota, txv_quota_xykquot and account_totalquotamoney double as counters: each
     * runnable parses its view's text as the current value, so that text must stay a number, with
     * commas allowed.
     */
    private TextView txv_quota_XJktotalmoney,txv_quota_xyktotalmoney,txv_quota_xykquota, txv_quota_xykquot,account_totalquotamoney,txv_zero;
    private ImageButton imb_myquota_applylimit;
    private UserInfo userInfo;
    private UserService userService;
    /**
     * Null until the first successful getAuthorize; in the checks below, fund and social security
     * count as done at any code but 0 and 3, while email and credit count as done at 1 in the
     * popup and click logic.
     */
    private Authorize authorize;
    /**
     * A new window is built on each popup call; initData and onResume dismiss whichever one
     * exists.
     */
    private PopupWindow popuWindow;
    LinearLayout ll_popappiylimity_close,ll_popappiylimity_email,ll_popappiylimity_renhang,ll_popappiylimity_GJJ,ll_popappiylimity_SB;
    /**
     * Inflated on the first popup and kept, so the five row fields keep pointing at the same views
     * across later popups.
     */
    private View contentView;
    private LinearLayout ll_quanzhong1,ll_quanzhong2;


    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.activity_myquota, null);
        ViewUtils.inject(this, view);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("我的额度");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        // The activity is the listener here and for the apply button; processClick switches on the
        // view id.
        backLayout.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.bar_Imgv_Left)).setImageResource(R.mipmap.left_back);

        txv_quota_xykquota = (TextView) view.findViewById(R.id.txv_quota_xykquota);
        // Seeded with "0.00" because run parses this text as its starting value on the first tick.
        txv_quota_xykquota.setText("0.00");
        txv_quota_xyktotalmoney = (TextView) view.findViewById(R.id.txv_quota_xyktotalmoney);
        txv_zero = (TextView) view.findViewById(R.id.txv_zero);
        progressView = (SpringProgressView) view.findViewById(R.id.SpringProgressView_xyk);
        txv_quota_XJktotalmoney = (TextView) view.findViewById(R.id.txv_quota_XJktotalmoney);
        txv_quota_xykquot = (TextView) view.findViewById(R.id.txv_quota_xykquot);
        // Seeded for the same reason as above, as run1's starting value.
        txv_quota_xykquot.setText("0.00");
        SpringProgressView_XJ = (XJSpingProgressView) view.findViewById(R.id.SpringProgressView_XJ);
        account_totalquotamoney = (TextView) view.findViewById(R.id.account_totalquotamoney);

        // setAQuotaLayout gives these two segments layout weights, so their widths show the cash
        // amount against the rest of the credit amount.
        ll_quanzhong1 = (LinearLayout) view.findViewById(R.id.ll_quanzhong1);
        ll_quanzhong2 = (LinearLayout) view.findViewById(R.id.ll_quanzhong2);

        imb_myquota_applylimit = (ImageButton) view.findViewById(R.id.imb_myquota_applylimit);
        // Its visibility is decided later, in the getAuthorize callback.
        imb_myquota_applylimit.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must be set before the getAuthorize response arrives, because that callback reads the
        // user status and credit line from it.
        userInfo = app.getUser_2();
        // Both requests run at once; they write separate fields, so their responses may arrive in
        // either order.
        getAuthorize();
        getQuota();
        if(popuWindow != null)
        popuWindow.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes authorize and the apply button after a page opened from the popup returns;
        // quota is not fetched again here.
        getAuthorize();
        // Closes a popup left open when one of its rows opened another page.
        if(popuWindow != null)
            popuWindow.dismiss();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left: //返回
                finish();
                break;

            case R.id.imb_myquota_applylimit: //申请额度
                // Provident fund and social security codes 1, 2 and 4 are treated as authorised,
                // and 0 and 3 as not, matching the checks in getAuthorize and the popup. With fund
                // or social security authorised, this goes to the email page when credit is done
                // and to the credit page when email is done. Otherwise the popup lists what is
                // still missing. authorize is filled by the asynchronous getAuthorize, so a click
                // before that response arrives does nothing.
                if (authorize == null) break;
                if((authorize.getProvidentFund() == 1 || authorize.getProvidentFund() == 4 || authorize.getProvidentFund() == 2 || authorize.getSocialSecurity() == 1 || authorize.getSocialSecurity() ==2 || authorize .getSocialSecurity() == 4 ) && authorize.getCredit()==1){//社保公积金已授权且征信已授权
                    Intent intent = new Intent(ct, EmailWebAvtivity.class);
                    Bundle bundle = new Bundle();
                    // Every page opened from this screen gets the same extra: a bundle under
                    // "ibundle" holding the int 1 under key "1".
                    bundle.putInt("1", 1);
                    intent.putExtra("ibundle", bundle);
                    startActivity(intent);
                }else if((authorize.getProvidentFund() == 1 || authorize.getProvidentFund() == 4 || authorize.getProvidentFund() == 2 || authorize.getSocialSecurity() == 1 || authorize.getSocialSecurity() ==2 || authorize .getSocialSecurity() == 4 ) && authorize.getEmail()==1){//社保公积金已授权且邮箱
                    Intent intent = new Intent(ct, RenHangWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("1", 1);
                    intent.putExtra("ibundle", bundle);
                    startActivity(intent);
                }else {    //其它情况，弹出popwindow
                    applylimitpopwindow(v);
                }
                break;

        }
    }

    /**
     * 更新授权情况
     */
    private void getAuthorize() {
        // Opened here and closed at the start of both callbacks.
        showProgressDialog(null);
        // Created lazily and shared with getQuota; whichever request runs first creates it.
        if (userService == null) userService = new UserService(ct);
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                closeProgressDialog();
                // Only a 200 status is parsed; any other success code is ignored without a
                // message.
                if (stateCode == HttpStatus.SC_OK) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // errorCode 0 means success; otherwise the server's message is shown when
                    // there is one.
                    if (jsonResult.getErrorCode() == 0) {
                        authorize = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Authorize.class);
                        // With user status -1 the button keeps whatever visibility it already had.
                        if(userInfo.getUserStatus() != -1) {//  用户状态不为-1
                            if (userInfo.getCreditLine() <= 0) {
                                imb_myquota_applylimit.setVisibility(View.GONE);
                            } else {
                                // Apart from a credit line of zero or less, the button is hidden
                                // only when email and credit are both non-zero and fund or social
                                // security is outside 0 and 3. For example, email 1, credit 1,
                                // fund 0 and social security 2 hide it; social security 3 instead
                                // shows it.
                                if (authorize.getEmail() == 0) {
                                    imb_myquota_applylimit.setVisibility(View.VISIBLE);
                                } else {
                                    if (authorize.getCredit() == 0) {//征信
                                        imb_myquota_applylimit.setVisibility(View.VISIBLE);
                                    } else {
                                        if((authorize.getProvidentFund() == 3 || authorize.getProvidentFund() == 0 ) && (authorize.getSocialSecurity() == 3 || authorize.getSocialSecurity() == 0)) {    //社保，公积金
                                            imb_myquota_applylimit.setVisibility(View.VISIBLE);
                                        }else {
                                            imb_myquota_applylimit.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                // Only a 408 timeout produces a message; other failures just close the dialog.
                if (stateCode == HttpStatus.SC_REQUEST_TIMEOUT) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        userService.getauthorize(responseHandler);
    }

    /**
     * 申请额度的弹出窗
     */
    private void applylimitpopwindow(View parent) {
        // Row views are looked up only on the first call; later calls reuse them and only refresh
        // their visibility and listeners.
        if (popuWindow == null) {
            contentView = LayoutInflater.from(this).inflate(R.layout.pop_applylimit, null);
            ll_popappiylimity_email = (LinearLayout)contentView.findViewById(R.id.ll_popappiylimity_email);
            ll_popappiylimity_GJJ = (LinearLayout)contentView.findViewById(R.id.ll_popappiylimity_GJJ);
            ll_popappiylimity_SB = (LinearLayout)contentView.findViewById(R.id.ll_popappiylimity_SB);
            ll_popappiylimity_close = (LinearLayout)contentView.findViewById(R.id.ll_popappiylimity_close);
            ll_popappiylimity_renhang = (LinearLayout)contentView.findViewById(R.id.ll_popappiylimity_renhang);
        }
        // Each row shows only a step not yet done; authorize is non-null here because processClick
        // returns early while it is null.
        if(authorize.getEmail() == 1) {
            ll_popappiylimity_email.setVisibility(View.GONE);
        }else{
            ll_popappiylimity_email.setVisibility(View.VISIBLE);
        }
        if(authorize.getCredit() == 1) {
            ll_popappiylimity_renhang.setVisibility(View.GONE);
        }else {
            ll_popappiylimity_renhang.setVisibility(View.VISIBLE);
        }
        // Together the two blocks show both the fund and social security rows only when both codes
        // are 0 or 3, and hide both once either is done. For example, fund 1 with social security
        // 0: this block hides both, and the next leaves them hidden because fund is neither 0 nor
        // 3.
        if ((authorize.getProvidentFund() != 0 && authorize.getProvidentFund() != 3)){
            ll_popappiylimity_GJJ.setVisibility(View.GONE);
            ll_popappiylimity_SB.setVisibility(View.GONE);
        }else {
            if(authorize.getSocialSecurity() == 0 || authorize.getSocialSecurity() == 3) {
                ll_popappiylimity_GJJ.setVisibility(View.VISIBLE);
            }
        }
        if ((authorize.getSocialSecurity() != 0 && authorize.getSocialSecurity() != 3)) {
            ll_popappiylimity_SB.setVisibility(View.GONE);
            ll_popappiylimity_GJJ.setVisibility(View.GONE);
        }else {
            if(authorize.getProvidentFund() == 0 || authorize.getProvidentFund() == 3) {
                ll_popappiylimity_SB.setVisibility(View.VISIBLE);
            }
        }
        //关闭
        ll_popappiylimity_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing fires the listener set below, which restores the window's opacity.
                popuWindow.dismiss();
            }
        });
        //授权邮箱
        ll_popappiylimity_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ct, EmailWebAvtivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("1", 1);
                intent.putExtra("ibundle", bundle);
                startActivity(intent);
                // Each row hides the apply button at once but leaves the popup open; onResume
                // dismisses it on return, and getAuthorize then decides the button again.
                imb_myquota_applylimit.setVisibility(View.GONE);
            }
        });
        //授权征信
        ll_popappiylimity_renhang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ct, RenHangWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("1", 1);
                intent.putExtra("ibundle", bundle);
                startActivity(intent);
                imb_myquota_applylimit.setVisibility(View.GONE);
            }
        });
        //授权公积金
        ll_popappiylimity_GJJ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ct, LimitGJJActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("1", 1);
                intent.putExtra("ibundle", bundle);
                startActivity(intent);
                imb_myquota_applylimit.setVisibility(View.GONE);
            }
        });
        //授权社保
        ll_popappiylimity_SB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ct, LimitSBActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("1", 1);
                intent.putExtra("ibundle", bundle);
                startActivity(intent);
                imb_myquota_applylimit.setVisibility(View.GONE);
            }
        });

        // A fresh window wraps the reused content view each time the popup opens.
        popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The colour's alpha byte is zero, so this background is fully transparent; a background
        // drawable is what lets the popup react to outside touches.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popuWindow.setBackgroundDrawable(cd);
        //设置窗口透明度
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        // Dims the whole activity window to 60% opacity while the popup shows; the dismiss
        // listener sets it back to 1.
        lp.alpha = 0.6f; //0.0-1.0
        ((BaseActivity) ct).getWindow().setAttributes(lp);
        popuWindow.setOutsideTouchable(true);
        // Focusable lets the popup take key events, so the back key dismisses it.
        popuWindow.setFocusable(true);
        // The clicked view's parent supplies the window token; the popup sits at the bottom,
        // centred horizontally, with no offset.
        popuWindow.showAtLocation((View) parent.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popuWindow.update();
        // Attached after showing; it runs on any dismissal, whether by the close row, an outside
        // touch, back, onResume or initData.
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                //恢复窗口透明度
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 获取我的额度
     */
    private void getQuota() {
        // Unlike getAuthorize, no progress dialog is shown for this request.
        if (userService == null) userService = new UserService(ct);
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                if (stateCode == HttpStatus.SC_OK) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        // quota must be assigned before startTimer, because each runnable reads it
                        // on every tick.
                        quota = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Quota.class);
                        startTimer();//开始执行定时器
                        setAQuotaLayout(quota);
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                if (stateCode == HttpStatus.SC_REQUEST_TIMEOUT) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        userService.getmycredit(responseHandler);
    }

    /**
     * 设置额度界面
     *
     * @param quota 信息
     */
    private void setAQuotaLayout(Quota quota) {

        // With a credit amount of zero or less these views keep the visibility the layout gave
        // them; only a positive amount shows them.
        if(quota.getCreditAmount()>0){
            progressView.setVisibility(View.VISIBLE);
            ll_quanzhong1.setVisibility(View.VISIBLE);
            txv_quota_xyktotalmoney.setVisibility(View.VISIBLE);
            txv_zero.setVisibility(View.VISIBLE);
            SpringProgressView_XJ.setVisibility(View.VISIBLE);
        }
        DecimalFormat df = new DecimalFormat("####0.00");  //格式化保留到2位小数点
        DecimalFormat df1 = new DecimalFormat("####0");
        // Weights split the row by share: credit amount 5000 and amount 2000 give weights 2000 and
        // 3000, so the first segment takes 40% of the width.
        ll_quanzhong1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) quota.getAmount()));
        ll_quanzhong2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) quota.getCreditAmount()- (float) quota.getAmount()));
        // Totals are shown as whole numbers; DecimalFormat rounds half-even, so 5000.5 shows as
        // 5000 and 5001.5 as 5002.
        txv_quota_xyktotalmoney.setText(df1.format(quota.getCreditAmount()));
        progressView.setMaxCount((float) quota.getCreditAmount());
        progressView.setCurrentCount((float) quota.getUsedCreditAmount());
        txv_quota_XJktotalmoney.setText(df1.format(quota.getAmount()));
        SpringProgressView_XJ.setMaxCount((float) quota.getAmount());
        SpringProgressView_XJ.setCurrentCount((float) quota.getUsedAmount());


    }


    /**
     * 开始执行定时器
     ************************** 额度动态的代码begin**********************************************************************
     */
    private Handler handler = new Handler();
    /**
     * This animates the used cash amount. It reads the current text, strips commas and adds a step
     * sized by the target, then reposts itself every 50 ms until the value reaches the target. For
     * example, with a target of 2000 the step is 106.66 from the starting "0.00". Running values
     * are shown while below 1800, which is 90% of the target. Once that is reached, the exact
     * target is shown with two decimals.
     */
    private Runnable run1 = new Runnable() {

        @Override
        public void run() {
            //其实就是使用Handler的延迟,不是真正的定时器,定时器用的是Timer
            DecimalFormat df = new DecimalFormat("####0.00");  //格式化保留到2位小数点
            String str="";
            // Commas written by earlier ticks are removed so Double.parseDouble can read the text
            // back.
            if(txv_quota_xykquot.getText().toString().indexOf(",")>=0){
                str=txv_quota_xykquot.getText().toString().replace(",","");
            }else{
                str=txv_quota_xykquot.getText().toString();
            }
            double s = Double.parseDouble(str);
            double t = quota.getUsedAmount();
            double d = s;
            // Bigger targets take bigger steps: a target of 12000 grows by 500.66 a tick and
            // passes its 90% mark of 10800 on the 22nd tick, at 11014.52.
            if (t > 10001){
                d += 500.66;}
            else if (t > 5000){
                d += 406.66;}
            else if (t > 3000){
                d += 156.66;
            }else if (t > 1000){
                d += 106.66;}
            else if (t > 99){
                d += 88.66;}
            else {
                d += 1.11;}
            if (d < t - t / 10) {
                // Rounding goes through a US-locale string so the decimal separator is a dot on
                // any device, which parseDouble needs.
                double dou = Double.parseDouble(String.format(Locale.US, "%.2f", d));
                String stt = String.valueOf(dou);
                // Text of six characters or fewer, such as "9999.5", goes through df and shows as
                // "9999.50"; longer text gets a comma six characters from its end, and past nine
                // characters a second one nine from its end.
                if(stt.length()<=6){
                    txv_quota_xykquot.setText(df.format(dou));
                }else{
                    if(stt.length()>6&&stt.length()<=9){
                        txv_quota_xykquot.setText(stt.substring(0,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }else{
                        txv_quota_xykquot.setText(stt.substring(0,stt.length()-9)+","+stt.substring(stt.length()-9,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }
                }
            } else {
                // The length test looks only at the integer part, so targets below 1,000,000 take
                // the df path; larger ones are shown from the truncated integer text.
                int itt = (int) (quota.getUsedAmount());
                String stt = String.valueOf(itt);
                if(stt.length()<=6){
                    // This path formats the exact amount, keeping its cents.
                    txv_quota_xykquot.setText(df.format(quota.getUsedAmount()));
                }else{
                    if(stt.length()>6&&stt.length()<=9){
                        txv_quota_xykquot.setText(stt.substring(0,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }else{
                        txv_quota_xykquot.setText(stt.substring(0,stt.length()-9)+","+stt.substring(stt.length()-9,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }
                }
            }

            // The tick that first passes the 90% mark but is still below the target posts one more
            // tick; that tick reads the target back, passes it and stops.
            if (d < t) {
                handler.postDelayed(this, 50);
            }
        }

    };

    /**
     * Counts txv_quota_xykquota up toward the used credit amount in the same way run1 counts the
     * used cash amount, with steps from 500.6 down to 1.11 chosen by the target's size.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            //其实就是使用Handler的延迟,不是真正的定时器,定时器用的是Timer
            DecimalFormat df = new DecimalFormat("####0.00");  //格式化保留到2位小数点
            String str="";
            if(txv_quota_xykquota.getText().toString().indexOf(",")>=0){
                str=txv_quota_xykquota.getText().toString().replace(",","");
            }else{
                str=txv_quota_xykquota.getText().toString();
            }
            double s = Double.parseDouble(str);
            // A target of zero or less shows its own value on the first tick and stops, because d
            // already fails both tests below.
            double t = quota.getUsedCreditAmount();
            double d = s;
            if (t > 10001){
                d += 500.6;}
            else if (t > 5000){
                d += 406.6;}
            else if (t > 3000){
                d += 156.6;
            }else if (t > 1000){
                d += 106.6;}
            else if (t > 99){
                d += 88.6;}
            else {
                d += 1.11;}
            // Below 90% of the target the running value is shown; from there on the exact target
            // is shown. For a target of 50 the step is 1.11: the 40th tick shows 44.40, and the
            // 41st reaches 45.51, which is at least 45, so "50.00" appears.
            if (d < t - t / 10) {
                double dou = Double.parseDouble(String.format(Locale.US, "%.2f", d));
                String stt = String.valueOf(dou);
                if(stt.length()<=6){
                    txv_quota_xykquota.setText(df.format(dou));
                }else{
                    if(stt.length()>6&&stt.length()<=9){
                        txv_quota_xykquota.setText(stt.substring(0,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }else{
                        txv_quota_xykquota.setText(stt.substring(0,stt.length()-9)+","+stt.substring(stt.length()-9,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }
                }
            } else {
                int itt = (int) (quota.getUsedCreditAmount());
                String stt = String.valueOf(itt);
                if(stt.length()<=6){
                    txv_quota_xykquota.setText(df.format(quota.getUsedCreditAmount()));
                }else{
                    if(stt.length()>6&&stt.length()<=9){
                        txv_quota_xykquota.setText(stt.substring(0,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }else{
                        txv_quota_xykquota.setText(stt.substring(0,stt.length()-9)+","+stt.substring(stt.length()-9,stt.length()-6)+","+stt.substring(stt.length()-6));
                    }
                }
            }
            // Each tick posts the next one, so the count continues until d reaches the target or
            // startTimer removes it.
            if (d < t) {
                handler.postDelayed(this, 50);
            }
        }

    };
    /**
     * Counts the total amount in whole-number steps from 500 down to 1, starting from the number
     * the view already shows.
     */
    private Runnable run2 = new Runnable() {//总额度动态改变
        @Override
        public void run() {
            //其实就是使用Handler的延迟,不是真正的定时器,定时器用的是Timer
            DecimalFormat df = new DecimalFormat("####0");  //格式化为整数
            String str = "";
            if (account_totalquotamoney.getText().toString().indexOf(",") >= 0) {
                str = account_totalquotamoney.getText().toString().replace(",", "");
            } else {
                str = account_totalquotamoney.getText().toString();
            }
            double s = Double.parseDouble(str);
            double t = quota.getTotalAmount();
            double d = s;
            if (t > 10001) {
                d += 500;
            } else if (t > 5000) {
                d += 406;
            } else if (t > 3000) {
                d += 156;
            } else if (t > 1000) {
                d += 106;
            } else if (t > 99) {
                d += 88;
            } else {
                d += 1;
            }
            if (d < t - t / 10) {
                double dou = Double.parseDouble(String.format(Locale.US, "%.2f", d));
                // The comma branches split the text from StringUtil.formatNumber, not df's output.
                String stt = StringUtil.formatNumber(dou,"#######");
                if (stt.length() <= 6) {
                    account_totalquotamoney.setText(df.format(dou));
                } else {
                    if (stt.length() > 6 && stt.length() <= 9) {
                        account_totalquotamoney.setText(stt.substring(0, stt.length() - 6) + "," + stt.substring(stt.length() - 6));
                    } else {
                        account_totalquotamoney.setText(stt.substring(0, stt.length() - 9) + "," + stt.substring(stt.length() - 9, stt.length() - 6) + "," + stt.substring(stt.length() - 6));
                    }
                }
            } else {
                // The final value is cut to an int, so cents are dropped: 12345.9 shows as
                // "12345".
                int itt = (int) (quota.getTotalAmount());
                String stt = String.valueOf(itt);
                if (stt.length() <= 6) {
                    account_totalquotamoney.setText(df.format(itt));
                } else {
                    if (stt.length() > 6 && stt.length() <= 9) {
                        account_totalquotamoney.setText(stt.substring(0, stt.length() - 6) + "," + stt.substring(stt.length() - 6));
                    } else {
                        account_totalquotamoney.setText(stt.substring(0, stt.length() - 9) + "," + stt.substring(stt.length() - 9, stt.length() - 6) + "," + stt.substring(stt.length() - 6));
                    }
                }
            }
            if (d < t) {
                handler.postDelayed(this, 50);
            }
        }
    };
    /**
     * Removing each runnable before posting it means a second quota response cannot run two copies
     * of one count, which would double its speed. All three counts start 50 ms later and then run
     * on their own.
     */
    private void startTimer(){
        handler.removeCallbacks(run);
        handler.postDelayed(run, 50);
        handler.removeCallbacks(run1);
        handler.postDelayed(run1, 50);//已用额度动态改变
        handler.removeCallbacks(run2);
        handler.postDelayed(run2,50);
    }
/************************** 额度动态的代码end***********************************************************************/

}
