/*
 * Lists the user's loan applications and opens a detail screen for the tapped one. initData sends
 * a single queryProgress request; on success the JSON data is parsed into progressList.
 * setProgressView then inflates one row per entry into contentView, or shows an empty-state view
 * when there is no data. Each row stores its CreditLoanProgress as the view tag, and the shared
 * click logic reads the tag back to choose the detail activity by type. onResume and onPause
 * report the start and end of the page to Umeng analytics under the same page name.
 */
package com.jaldaza.android.activity.account.applyProgress;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.CreditLoanProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 申请进度主界面
 *
 */
public class ApplyProgressActivityFragment extends BaseActivity implements View.OnClickListener {
    /**
     * Rows are added to this container; it is emptied before each rebuild.
     */
    @ViewInject(R.id.Lineaar_content)//申请
    private LinearLayout contentView;
    private UserService userService;
    /**
     * Stays null until a successful response, and is replaced wholesale each time a response
     * arrives.
     */
    private List<CreditLoanProgress> progressList;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_debtprogress, null);
        ViewUtils.inject(this,view);

        setRootViewId(R.id.fl_main);
        titleTv = (TextView)view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("进度查询");

        RelativeLayout backLayout = (RelativeLayout)view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImageView = (ImageView)view.findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        progressRequest();
    }

    @Override
    public void onResume() {
        // The page name must be identical in onPageStart and onPageEnd so the analytics calls pair
        // up.
        MobclickAgent.onPageStart(" jdcx02");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(" jdcx02");
        super.onPause();

    }

    /**
     * 请求进度列表
     */
    private void progressRequest() {
        showProgressDialog("");
        if(userService==null){
            userService = new UserService(ct);
        }
        // Mirrors the detail screen's handling: the dialog is closed on every path, and only a 408
        // failure produces a toast.
        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                if(stateCode==200){
                    System.out.println(arg2);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(arg2,JsonResult.class);
                    if(jsonResult.getErrorCode()==0){
                        // Only an errorCode of 0 replaces the list and redraws. For any other
                        // errorCode, the server message is toasted when it is present.
                        progressList = GsonUtils.changeGsonBeanList(gson,jsonResult.getData(),CreditLoanProgress.class);
                        setProgressView();
                    }else{
                        if(jsonResult.getErrorMessage()!=null){
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(int stateCode, Header[] arg1, String arg2,
                                  Throwable arg3) {
                closeProgressDialog();
                if(stateCode==408){
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        userService.queryProgress(0, responsehandler);
    }

    /**
     * 创建进度列表
     */
    private void setProgressView(){
        // A null list (never loaded) and an empty list both fall through to the empty-state
        // branch.
        if(progressList!=null && progressList.size()>0){
           // Removing the old rows first means a second successful response does not append
           // duplicates.
           contentView.removeAllViews();
           for(int i=0;i<progressList.size();i++){
               View view = LinearLayout.inflate(ct, R.layout.item_account_loanhistory, null);
               CreditLoanProgress progressObj= progressList.get(i);
               contentView.addView(view);
               // The click listener reads the entry back from this tag instead of capturing the
               // loop variable.
               view.setTag(progressObj);

               TextView serialTextView = (TextView)view.findViewById(R.id.Tv_serialNumber);
               serialTextView.setText("借款编号："+progressObj.getDealCode());

               TextView titleTextView = (TextView)view.findViewById(R.id.Tv_historyTitle);
               TextView dealTimeTextView = (TextView)view.findViewById(R.id.Tv_lendTime);
               ImageView titleImageView = (ImageView)view.findViewById(R.id.Imgv_type);

               TextView amountTextView = (TextView)view.findViewById(R.id.Tv_amount);
               ImageView statusImageView = (ImageView)view.findViewById(R.id.Imgv_status);
               // Status codes 1 to 6 each map to an image. Any other value leaves the layout's
               // default image in place.
               setProgressImageForStatus(statusImageView, progressObj.getProgress());
               amountTextView.setText(StringUtil.formatLocalCurrency(progressObj.getAmount()));

               TextView installCountTextView = (TextView)view.findViewById(R.id.Tv_time);
               TextView installTipsTextView = (TextView)view.findViewById(R.id.Tv_timeTips);
               TextView cycleTipsTextView = (TextView)view.findViewById(R.id.Tv_cycleTips);
               ImageView  Imgv_history_ancun=(ImageView)view.findViewById(R.id.Imgv_history_ancun);

                // An ancun value of 1 shows the badge; any other value hides the image entirely.
                if(progressObj.getAncun()==1){
                    Imgv_history_ancun.setBackgroundResource(R.mipmap.ancunbaoquand);
                }else{
                    Imgv_history_ancun.setVisibility(View.GONE);
                }
                // By default the count shows getPeriod. Types 102 and 104 overwrite it with
                // getTerm further down.
                installCountTextView.setText(""+progressObj.getPeriod());
                // The type picks the icon, title prefix, unit and label. Types 1 and 2 count days;
                // 4, 5, 101 and 103 count periods; 102 and 104 show days plus extra periods. Types
                // 1, 4, 101 and 102 use the cash title, while 2, 5, 103 and 104 use the
                // credit-card title. Any other type, such as 3, keeps the layout defaults for the
                // icon, title, date and units.
                if(progressObj.getType()==1){
                    titleImageView.setBackgroundResource(R.mipmap.applydebts);
                    cycleTipsTextView.setText("天");
                    installTipsTextView.setText("借款天数");

                    if(progressObj.getDetail()!=null){
                        // When detail is present it is appended after a dash; otherwise the bare
                        // product title is shown.
                        titleTextView.setText("立刻借现金-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("立刻借现金");
                    }
                    // The application date is only filled inside a matched type branch, using the
                    // yyyy.MM.dd pattern.
                    dealTimeTextView.setText("申请日期："+ StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }
                else if(progressObj.getType()==2){
                    titleImageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
                    cycleTipsTextView.setText("天");
                    installTipsTextView.setText("借款天数");

                    if(progressObj.getDetail()!=null){
                        titleTextView.setText("代还信用卡-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("代还信用卡");
                    }
                    dealTimeTextView.setText("申请日期："+StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }
                else if(progressObj.getType()==4){
                    titleImageView.setBackgroundResource(R.mipmap.applydebts);
                    cycleTipsTextView.setText("期");
                    installTipsTextView.setText("借款期数");

                    if(progressObj.getDetail()!=null){
                        titleTextView.setText("立刻借现金-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("立刻借现金");
                    }
                    dealTimeTextView.setText("申请日期："+StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }
                else if(progressObj.getType()==5){
                    titleImageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
                    cycleTipsTextView.setText("期");
                    installTipsTextView.setText("借款期数");

                    if(progressObj.getDetail()!=null){
                        titleTextView.setText("代还信用卡-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("代还信用卡");
                    }
                    dealTimeTextView.setText("申请日期："+StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }
                else if(progressObj.getType()==101){
                    titleImageView.setBackgroundResource(R.mipmap.applydebts);
                    cycleTipsTextView.setText("期");
                    installTipsTextView.setText("借款期数");

                    if(progressObj.getDetail()!=null){
                        titleTextView.setText("立刻借现金-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("立刻借现金");
                    }
                    dealTimeTextView.setText("申请日期："+StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }
                else if(progressObj.getType()==102){
                    titleImageView.setBackgroundResource(R.mipmap.applydebts);

                    // For example, a term of 30 and a period of 2 display as "30" with the unit
                    // "天(+2期)".
                    installCountTextView.setText(""+progressObj.getTerm());
                    cycleTipsTextView.setText("天(+"+progressObj.getPeriod()+"期)");
                    installTipsTextView.setText("借款天数");


                    if(progressObj.getDetail()!=null){
                        titleTextView.setText("立刻借现金-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("立刻借现金");
                    }
                    dealTimeTextView.setText("申请日期："+StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }
                else if(progressObj.getType()==103){
                    titleImageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
                    cycleTipsTextView.setText("期");
                    installTipsTextView.setText("借款期数");

                    if(progressObj.getDetail()!=null){
                        titleTextView.setText("代还信用卡-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("代还信用卡");
                    }
                    dealTimeTextView.setText("申请日期："+StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }
                else if(progressObj.getType()==104){
                    titleImageView.setBackgroundResource(R.mipmap.repaymentcreditcards);

                    installCountTextView.setText(""+progressObj.getTerm());
                    cycleTipsTextView.setText("天(+"+progressObj.getPeriod()+"期)");
                    installTipsTextView.setText("借款天数");

                    if(progressObj.getDetail()!=null){
                        titleTextView.setText("代还信用卡-"+progressObj.getDetail());
                    }
                    else{
                        titleTextView.setText("代还信用卡");
                    }
                    dealTimeTextView.setText("申请日期："+StringUtil.formatUnixTime(progressObj.getStarttime(), "yyyy.MM.dd"));
                }

                // Routing by type: 3, 4 and 5 open ProgressInstallmentPurchaseActivity. Types 1,
                // 2, 101 and 103 open ApplyProgressActivity. Types 102 and 104 open
                // ProgressInstallmentPurchaseActivity with defer set to 1. Any other type does
                // nothing. Each target receives the entry under "CreditLoanProgress", the key
                // ApplyProgressActivity reads.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreditLoanProgress obj = (CreditLoanProgress)v.getTag();
                        if(obj.getType()==3||obj.getType()==4||obj.getType()==5){
                            Intent intent= new Intent(ct,ProgressInstallmentPurchaseActivity.class);
                            CreditLoanProgress progressObj=(CreditLoanProgress)v.getTag();
                            intent.putExtra("CreditLoanProgress", progressObj);
                            startActivity(intent);
                        }
                        else if(obj.getType()==1||obj.getType()==2||obj.getType()==101||obj.getType()==103){
                            Intent intent= new Intent(ct,ApplyProgressActivity.class);
                            CreditLoanProgress progressObj=(CreditLoanProgress)v.getTag();
                            intent.putExtra("CreditLoanProgress", progressObj);
                            startActivity(intent);
                        }
                        else if(obj.getType()==102||obj.getType()==104){
                            Intent intent= new Intent(ct, ProgressInstallmentPurchaseActivity.class);
                            CreditLoanProgress progressObj=(CreditLoanProgress)v.getTag();
                            intent.putExtra("CreditLoanProgress", progressObj);
                            intent.putExtra("defer",1);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
        else{
            // The empty-state view goes into a container looked up through rootView by the id
            // Linear_content, after that container is emptied.
            LinearLayout content = (LinearLayout)rootView.findViewById(R.id.Linear_content);
            content.removeAllViews();
            View view = LinearLayout.inflate(ct,R.layout.empty_layout, null);
            TextView tips = (TextView)view.findViewById(R.id.Tv_tips);
            tips.setText("进度空空如也~~~\"");
            showTipsView(view, content);
        }
    }

    /**
     * Codes 1 and 2 share the apply image, 3 and 4 share the check image, and 5 and 6 each have
     * their own image. There is no default case, so other codes set nothing.
     */
    private void setProgressImageForStatus(ImageView imageView,int status){
        switch (status) {
            case 1:
            case 2:
                imageView.setBackgroundResource(R.mipmap.progress_apply);

                break;
            case 3:
            case 4:
                imageView.setBackgroundResource(R.mipmap.progress_check);

                break;
            case 5:
                imageView.setBackgroundResource(R.mipmap.progress_puttingup);
                break;
            case 6:
                imageView.setBackgroundResource(R.mipmap.progress_payoffapply);
                break;
        }
    }

    @Override
    protected void processClick(View v) {
        // Only the back area of the title bar is handled; it closes this screen.
        if(v.getId()==R.id.bar_Relative_Left){
            finish();
        }
    }
}
