/*
 * Shows the principal plus interest to repay, a remaining-time value and a two-step bar for a
 * repayment. setRepaymentLayoutWithData fills the amount and walks the status list through
 * fillProgressStatus, where code 6 lights the submit step and code 7 the end step. setTime writes
 * the remaining-time value on its own. Both setters read views injected in initView, so they must
 * be called after it; steps are only lit, never cleared.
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

public class ProgressRepaymentFragment extends BaseFragment
{
    @ViewInject(R.id.bar_first)
    // 步骤条
    private View submitBarView;
    
    @ViewInject(R.id.bar_second)
    // 步骤条
    private View endBarView;
    
    @ViewInject(R.id.Tv_first)
    // 步骤-提交申请
    private TextView submitTextView;
    
    @ViewInject(R.id.Tv_end)
    // 步骤-结束
    private TextView endTextView;
    
    @ViewInject(R.id.Tv_firstTime)
    // 提交申请的时间
    private TextView submitTimeTextView;
    
    @ViewInject(R.id.Tv_endTime)
    // 结束的时间
    private TextView endTimeTextView;
    
    @ViewInject(R.id.Tv_loanDebtTips)
    // 应还本息
    private TextView Tv_loanDebtTips;
    
    @ViewInject(R.id.Tv_loanDebtAmount)
    // 应还本息金额
    private TextView loanDebtAmountTextView;
    
    @ViewInject(R.id.Tv_repaymentTime)
    // 还款时间 倒数
    private TextView repaymentTimeTextView;
    
    @ViewInject(R.id.Imgv_first)
    // 圈圈
    private ImageView submitIndexImageView;
    
    @ViewInject(R.id.Imgv_third)
    // 圈圈
    private ImageView endIndexImageView;
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_progress_repayment, null);
        ViewUtils.inject(this, view);
        // Set right after inject, because the caption field stays null until then.
        Tv_loanDebtTips.setText("应还本息" + "(元)");
        return view;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        
    }
    
    /**
     * Amount and interest are summed before formatting, so 1000 and 50 are passed as 1050 to
     * formatLocalCurrency.
     */
    public void setRepaymentLayoutWithData(DetailProgress progressObj)
    {
        loanDebtAmountTextView.setText(StringUtil.formatLocalCurrency(progressObj.getAmount()
                                                                      + progressObj.getInterest()));
        setRepaymentProgressLayout(progressObj.getCurrentProgress());
    }
    
    /**
     * Shows getLefttime as returned, with no formatting. progress must not be null.
     */
    public void setTime(CreditLoanProgress progress)
    {
        // Concatenating with "" turns the value into a String, so setText shows it as text.
        repaymentTimeTextView.setText("" + progress.getLefttime());
    }
    
    // 设置还款进度
    private void setRepaymentProgressLayout(List<ProgressStatus> statusList)
    {
        // A null or empty list leaves the bar untouched. A later record with the same code
        // overwrites the earlier time.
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
        // Code 6 lights the first step in blue and 7 the end step in purple. Codes 1, 3 and 5 used
        // by the loan views fall to default here, as does any other code.
        switch (status.getProgressStatus())
        {
            case 6:
                submitBarView.setBackgroundColor(getResources().getColor(R.color.color_main));
                submitIndexImageView.setBackgroundResource(R.mipmap.blue_index);
                submitTextView.setBackgroundResource(R.mipmap.blue_title);
                submitTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
                submitTimeTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
                // Each time view stays hidden until its step is reached.
                submitTimeTextView.setVisibility(View.VISIBLE);
                submitTimeTextView.setText(StringUtil.formatUnixTime(status.getDealTime(),
                    "yyyy-MM-dd HH:mm"));
                break;
            
            case 7:
                endBarView.setBackgroundColor(getResources().getColor(R.color.color_main));
                endIndexImageView.setBackgroundResource(R.mipmap.purple_index);
                endTextView.setBackgroundResource(R.mipmap.purple_title);
                endTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
                endTimeTextView.setTextColor(getResources().getColor(R.color.color_text_subject));
                endTimeTextView.setVisibility(View.VISIBLE);
                endTimeTextView.setText(StringUtil.formatUnixTime(status.getDealTime(),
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
