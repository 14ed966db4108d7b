/*
 * Shows the total and received amounts of a debt item and lights a three-step progress bar from a
 * list of status records. After initView has injected the views, the caller passes a
 * DetailProgress to setDebtLayoutWithData. That method fills both amounts and hands each status
 * record to fillProgressStatus. Each record lights at most one step, chosen by its status code,
 * and steps are only switched on, never reset.
 */
package com.jaldaza.android.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.ProgressStatus;
import com.jaldaza.android.utils.StringUtil;

import java.util.List;

public class ProgressDebtFragment extends BaseFragment
{
    /**
     * The bar, circle, label and time view that share an ordinal form one step, and
     * fillProgressStatus updates all four of a step together.
     */
    @ViewInject(R.id.bar_first)
    // 步骤条
    private View submitBarView;
    
    @ViewInject(R.id.bar_second)
    // 步骤条
    private View verifyBarView;
    
    @ViewInject(R.id.bar_third)
    // 步骤条
    private View verifyCompleteBarView;
    
    @ViewInject(R.id.Tv_first)
    // 步骤-提交申请
    private TextView submitTextView;
    
    @ViewInject(R.id.Tv_second)
    // 步骤-审核
    private TextView verifyTextView;
    
    @ViewInject(R.id.Tv_third)
    // 步骤-审核完成
    private TextView verifyCompleteTextView;
    
    @ViewInject(R.id.Tv_firstTime)
    // 提交申请的时间
    private TextView submitTimeTextView;
    
    @ViewInject(R.id.Tv_secondTime)
    // 审核的时间
    private TextView verifyTimeTextView;
    
    @ViewInject(R.id.Tv_thirdTime)
    // 审核完成的时间
    private TextView verifyCompleteTimeTextView;
    
    @ViewInject(R.id.Tv_loanDebtAmount)
    // 总金额
    private TextView loanAmountTextView;
    
    @ViewInject(R.id.Tv_loanInstallment)
    // 实际到账金额
    private TextView realLoanAmount;
    
    @ViewInject(R.id.Imgv_first)
    // 圈圈
    private ImageView submitIndexImageView;
    
    @ViewInject(R.id.Imgv_second)
    // 圈圈
    private ImageView verifyIndexImageView;
    
    @ViewInject(R.id.Imgv_third)
    // 圈圈
    private ImageView verifyCompleteIndexImageView;
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container)
    {
        // inject must finish before the caption below is set and before setDebtLayoutWithData
        // reads the injected fields.
        View view = inflater.inflate(R.layout.fragment_progress_debtloan, null);
        ViewUtils.inject(this, view);
        
        TextView debtSubject = (TextView) view.findViewById(R.id.Tv_loanInstallmentTips);
        // realLoanAmount, injected from Tv_loanInstallment under this caption, holds the available
        // amount.
        debtSubject.setText("到账金额（元）");
        
        return view;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        
    }
    
    /**
     * Must be called after initView. Calling it again adds highlights for newly reached codes but
     * keeps those from earlier calls, since nothing clears a step.
     */
    public void setDebtLayoutWithData(DetailProgress progressObj)
    {
        loanAmountTextView.setText(StringUtil.formatLocalCurrency(progressObj.getAmount()));
        realLoanAmount.setText(StringUtil.formatLocalCurrency(progressObj.getAvailableAmount()));
        setLoanProgressLayout(progressObj.getCurrentProgress());
    }
    
    // 设置借款进度
    private void setLoanProgressLayout(List<ProgressStatus> statusList)
    {
        // A null or empty list leaves the bar untouched. Records apply in list order, so a later
        // record with the same code overwrites the earlier time.
        if (statusList != null)
        {
            for (int i = 0; i < statusList.size(); i++)
            {
                ProgressStatus statusObj = statusList.get(i);
                fillProgressStatus(statusObj);
            }
        }
    }
    
    private void fillProgressStatus(ProgressStatus status)
    {
        // Code 1 lights the first step in pink, 3 the second in orange and 5 the third in green;
        // every other code is ignored. The deal time is formatted with the pattern yyyy-MM-dd
        // HH:mm, which gives minute precision.
        switch (status.getProgressStatus())
        {
            case 1:
                submitBarView.setBackgroundColor(getResources().getColor(R.color.color_main));
                submitIndexImageView.setBackgroundResource(R.mipmap.pink_index);
                submitTextView.setTextColor(getResources().getColor(R.color.color_text_pink));
                submitTextView.setBackgroundResource(R.mipmap.pink_title);
                // Each time view becomes visible only when its step is reached.
                submitTimeTextView.setVisibility(View.VISIBLE);
                submitTimeTextView.setText(StringUtil.formatUnixTime(status.getDealTime(),
                    "yyyy-MM-dd HH:mm"));
                
                break;
            
            case 3:
                verifyBarView.setBackgroundColor(getResources().getColor(R.color.color_main));
                verifyIndexImageView.setBackgroundResource(R.mipmap.orange_index);
                verifyTextView.setTextColor(getResources().getColor(R.color.color_text_orange));
                verifyTextView.setBackgroundResource(R.mipmap.orange_title);
                verifyTimeTextView.setVisibility(View.VISIBLE);
                verifyTimeTextView.setText(StringUtil.formatUnixTime(status.getDealTime(),
                    "yyyy-MM-dd HH:mm"));
                break;
            
            case 5:
                verifyCompleteBarView.setBackgroundColor(getResources().getColor(R.color.color_main));
                verifyCompleteIndexImageView.setBackgroundResource(R.mipmap.green_index);
                verifyCompleteTextView.setTextColor(getResources().getColor(R.color.color_text_green));
                verifyCompleteTextView.setBackgroundResource(R.mipmap.green_title);
                verifyCompleteTimeTextView.setVisibility(View.VISIBLE);
                verifyCompleteTimeTextView.setText(StringUtil.formatUnixTime(status.getDealTime(),
                    "yyyy-MM-dd HH:mm"));
                break;
            
            default:
                break;
        }
    }
    
    @Override
    protected void processClick(View v)
    {
        
    }
    
}
