/*
 * Fills the shared debt/loan progress layout for a loan: the total amount, a second figure, and a
 * three-step bar lit from status records. The second figure is either the received amount or the
 * period count. setLoanLayoutWithData chooses that figure from the type of a CreditLoanProgress,
 * then walks the DetailProgress status list through fillProgressStatus. Steps are lit by status
 * codes 1, 3 and 5 and are never reset, so repeated calls only add highlights.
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
import com.jaldaza.android.bean.CreditLoanProgress;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.ProgressStatus;
import com.jaldaza.android.utils.StringUtil;

import java.util.List;

public class ProgressLoanInstallmentFragment extends BaseFragment
{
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
    // 借款总金额
    private TextView loanTotalAmountTextView;
    
    @ViewInject(R.id.Tv_loanInstallment)
    // 借款总期数/实际到账金额
    private TextView totalInstallmentTextView;
    
    @ViewInject(R.id.Imgv_first)
    // 圈圈
    private ImageView submitIndexImageView;
    
    @ViewInject(R.id.Imgv_second)
    // 圈圈
    private ImageView verifyIndexImageView;
    
    @ViewInject(R.id.Imgv_third)
    // 圈圈
    private ImageView verifyCompleteIndexImageView;
    
    /**
     * Caption above totalInstallmentTextView. It is rewritten only for types 102 and 104;
     * otherwise it keeps the text the layout gives it.
     */
    @ViewInject(R.id.Tv_loanInstallmentTips)
    private TextView Tv_loanInstallmentTips;
    
    @ViewInject(R.id.imv_three)
    private ImageView imv_three;
    
    public CreditLoanProgress progress;
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container)
    {
        // Uses the same layout as ProgressDebtFragment, so both share the same view ids. The
        // injected views stay as inflated until data arrives.
        View view = inflater.inflate(R.layout.fragment_progress_debtloan, null);
        ViewUtils.inject(this, view);
        return view;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        
    }
    
    /**
     * Types 102 and 104 show the received amount under a new caption, and any other type shows the
     * period count. Must run after initView, and progress must not be null because getType is
     * called on it.
     */
    public void setLoanLayoutWithData(DetailProgress progressData, CreditLoanProgress progress)
    {
        if (progress.getType() == 102 || progress.getType() == 104)
        {
            Tv_loanInstallmentTips.setText("到账金额 (元)");
            totalInstallmentTextView.setText(StringUtil.formatLocalCurrency(progressData.getAvailableAmount()));
        }
        else
        {
            // Concatenating with "" turns the period into a String, so 12 shows as "12".
            totalInstallmentTextView.setText("" + progressData.getPeriod());
        }
        loanTotalAmountTextView.setText(StringUtil.formatLocalCurrency(progressData.getAmount()));
        setLoanProgressLayout(progressData.getCurrentProgress());
        
    }
    
    // 设置借款进度
    private void setLoanProgressLayout(List<ProgressStatus> statusList)
    {
        // A null or empty list leaves the bar untouched. Records apply in order, and a later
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
        // Uses the same code-to-step mapping as the debt view: 1 is pink, 3 orange and 5 green.
        // Here the bars take color_main as a background resource, and the time text is also set to
        // color_text_subject. Other codes are ignored.
        switch (status.getProgressStatus())
        {
            case 1:
                submitBarView.setBackgroundResource(R.color.color_main);
                submitTextView.setTextColor(getResources().getColor(R.color.color_text_pink));
                submitTextView.setBackgroundResource(R.mipmap.pink_title);
                submitIndexImageView.setBackgroundResource(R.mipmap.pink_index);
                submitTimeTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
                submitTimeTextView.setVisibility(View.VISIBLE);
                submitTimeTextView.setText(StringUtil.formatUnixTime(status.getDealTime(),
                    "yyyy-MM-dd HH:mm"));
                break;
            
            case 3:
                verifyIndexImageView.setBackgroundResource(R.mipmap.orange_index);
                verifyTextView.setBackgroundResource(R.mipmap.orange_title);
                verifyBarView.setBackgroundResource(R.color.color_main);
                verifyTextView.setTextColor(getResources().getColor(R.color.color_text_orange));
                verifyTimeTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
                verifyTimeTextView.setVisibility(View.VISIBLE);
                verifyTimeTextView.setText(StringUtil.formatUnixTime(status.getDealTime(),
                    "yyyy-MM-dd HH:mm"));
                break;
            
            case 5:
                verifyCompleteIndexImageView.setBackgroundResource(R.mipmap.green_index);
                verifyCompleteBarView.setBackgroundResource(R.color.color_main);
                verifyCompleteTextView.setBackgroundResource(R.mipmap.green_title);
                verifyCompleteTextView.setTextColor(getResources().getColor(R.color.color_text_green));
                verifyCompleteTimeTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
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
