/*
 * Shows the detail of one loan application on two swipeable pages: a loan page and a repayment
 * page, switched either by two buttons or by swiping. initData reads the CreditLoanProgress passed
 * in the launching intent and requests the detail by its deal id. On success, the parsed
 * DetailProgress is pushed into both fragments, and the repayment button is enabled only when an
 * amount is available. Button taps and page swipes both go through setButtonStatus, which keeps
 * selectedStatus, the pager position, the button colours and the red bar in step.
 */
package com.jaldaza.android.activity.account.applyProgress;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.jaldaza.android.activity.account.ProgressDebtFragment;
import com.jaldaza.android.activity.account.ProgressRepaymentFragment;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.CreditLoanProgress;
import com.jaldaza.android.bean.DetailProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 进度查询详情
 *
 */
public class ApplyProgressActivity extends BaseActivity {
    @ViewInject(R.id.Bt_loan)
    // 放款记录
    private Button loanButton;

    @ViewInject(R.id.Bt_repayment)
    // 还款记录
    private Button repaymentButton;
    /**
     * Holds the two fragments. Its public status field is set to true only when the response
     * reports a positive available amount.
     */
    @ViewInject(R.id.Viewpager_installment)
    private NoScrollViewPager viewPager;

    private ProgressDebtFragment debtFragment;
    private ProgressRepaymentFragment repaymentFragment;

    /**
     * Read from the intent extra "CreditLoanProgress" in initData. It supplies the deal id for the
     * request and is also handed to the repayment fragment.
     */
    public CreditLoanProgress progress;
    /**
     * Stays null until a request succeeds; setInstallPurchaseLayout checks for that before filling
     * the pages.
     */
    protected DetailProgress detailProgress;

    /**
     * Page indexes that must match the order the fragments are added to the adapter list: debt
     * first, repayment second.
     */
    private final int LOAN = 0;
    private final int REPAYMENT = 1;

    @ViewInject(R.id.View_redBar)
    private View redBarView;
    /**
     * Index of the page now shown. It starts at LOAN to match the pager's first page, so
     * setButtonStatus treats a repeat of the current index as nothing to do.
     */
    private int selectedStatus = 0;

    private UserService userService;

    private int time; // 剩余时间

    @Override
    protected View initView() {
        View view = LinearLayout.inflate(ct,
                R.layout.fragment_installmentprogress, null);
        ViewUtils.inject(this, view);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("进度详情");

        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        // Clears any child views from the pager before the adapter is attached.
        viewPager.removeAllViews();
        debtFragment = new ProgressDebtFragment();
        repaymentFragment = new ProgressRepaymentFragment();
        fragmentList.add(debtFragment);
        fragmentList.add(repaymentFragment);
        // The list order fixes the page indexes: 0 is the debt fragment and 1 is the repayment
        // fragment.
        DebtRepaymentFragmentPagerAdapter fragmentAdapter = new
                DebtRepaymentFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);

        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);

        ImageView backImageView = (ImageView) view
                .findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);

        // Swipes are routed through setButtonStatus so the button colours and the red bar follow
        // the page. selectedStatus is already updated when its own setCurrentItem call targets the
        // page that is already shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                setButtonStatus(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        loanButton.setOnClickListener(this);
        repaymentButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData(Bundle savedBundle) {
        // If the extra is missing, progress is null and the next line throws a
        // NullPointerException.
        progress = (CreditLoanProgress) getIntent().getSerializableExtra("CreditLoanProgress");
        time = progress.getLefttime();
        debtDetailProgressRequest();
    }

    /***
     * 借款详情进度请求
     */
    private void debtDetailProgressRequest() {
        // The dialog is closed in both callbacks, whatever the outcome.
        showProgressDialog("");
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int stateCode, Header[] headers, String s,
                                  Throwable throwable) {
                closeProgressDialog();
                // Only a 408 status shows the network-error toast; any other failure just closes
                // the dialog.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(
                            R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String s) {
                // A success callback with any code other than 200 skips parsing but still reaches
                // closeProgressDialog below.
                if (stateCode == 200) {
                    System.out.println(s);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(s,
                            JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        detailProgress = GsonUtils
                                .changeGsonToBean(gson,
                                        jsonResult.getData(),
                                        DetailProgress.class);
                        // A zero or negative available amount disables the repayment button; for
                        // example 0.00 disables it. A positive amount such as 1500.00 enables it
                        // and also sets the pager's status flag.
                        if(detailProgress.getAvailableAmount() <= 0.00){
                            repaymentButton.setEnabled(false);
                        }else{
                            repaymentButton.setEnabled(true);

                            viewPager.status = true;
                        }
                        setInstallPurchaseLayout();
                    } else {
                        if (jsonResult.getErrorMessage() != null) {
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
                closeProgressDialog();
            }
        };
        userService.queryDetailProgress(progress.getDealId(), responseHandler);
    }

    /**
     * 将详情数据填入借款和还款两个页面
     */
    private void setInstallPurchaseLayout() {
        // Both fragments receive the same DetailProgress, and the repayment fragment also gets the
        // original progress object.
        if (detailProgress != null) {
            debtFragment.setDebtLayoutWithData(detailProgress);
            repaymentFragment.setRepaymentLayoutWithData(detailProgress);
            repaymentFragment.setTime(progress);
        }
    }

    /**
     * 设置页面结构状态
     */
    private void setButtonStatus(int status) {

        // A call with the index already shown does nothing, so tapping the active button neither
        // re-scrolls the pager nor recolours the buttons.
        if (status != selectedStatus) {
            if (status == LOAN) {
                viewPager.setCurrentItem(0, true);
                loanButton.setTextColor(ct.getResources().getColor(
                        R.color.color_text_subject));
                repaymentButton.setTextColor(ct.getResources().getColor(
                        R.color.color_text_description_03));
                // The bar is shifted by a multiple of the loan button's width. With a 360px-wide
                // button, index 0 places it at 0 and index 1 places it at 360px.
                redBarView.setTranslationX(loanButton.getWidth() * 0);

            } else {
                viewPager.setCurrentItem(1, true);
                loanButton.setTextColor(ct.getResources().getColor(
                        R.color.color_text_description_03));
                repaymentButton.setTextColor(ct.getResources().getColor(
                        R.color.color_text_subject));
                redBarView.setTranslationX(loanButton.getWidth() * 1);

            }
            selectedStatus = status;
        }

    }

    @Override
    protected void processClick(View v) {
        int result = v.getId();
        if (result == R.id.bar_Relative_Left) {
            finish();
        } else if (result == R.id.Bt_loan) {
            setButtonStatus(LOAN);
        } else if (result == R.id.Bt_repayment) {
            setButtonStatus(REPAYMENT);
        }
    }

    /**
     * Serves fragments from a fixed list. The page count is the list size, which is 2 here, and
     * position n returns the n-th list entry.
     */
    public class DebtRepaymentFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public DebtRepaymentFragmentPagerAdapter(FragmentManager fm,
                                                 List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }
}
