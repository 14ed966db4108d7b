/*
 * Hosts three calculator pages in a ViewPager: installment, loan and credit. It keeps the three
 * tab buttons and a sliding red indicator in step with the selected page. A button click and a
 * page swipe both go through setButtonStatus, which moves the pager, recolours the buttons, shifts
 * the bar and records selectedStatus. It also holds the loan rules that the pages read through
 * public fields. initData fills defaultRules with fixed values before it requests the server's
 * rules, so a page always has rules to fall back on while the request is pending or after it
 * fails. A successful reply replaces creditRules and loanRules.
 */
package com.jaldaza.android.activity.home.calcultor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.LoanRules;
import com.jaldaza.android.bean.TotalRules;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CalculatorFragmentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.Bt_credit)
    private Button creditButton;

    @ViewInject(R.id.Bt_loan)
    private Button loanButton;

    @ViewInject(R.id.Bt_installment)
    private Button installmentButton;

    @ViewInject(R.id.Viewpager_calculator)
    private ViewPager calculatorViewPager;

    @ViewInject(R.id.View_redbar)
    private View redBarView;

    /**
     * Keeps the fragment instances for the life of the activity.
     */
    private calculatorFragmentPagerAdapter fragmentAdapter;
    /**
     * These values are page indexes; they must match the order fragments are added to the pager
     * below (installment at 0, loan at 1, credit at 2), which is also the buttons' order.
     */
    private final int LOAN = 1;
    private final int CREDIT = 2;
    private final int INSTALLMENT = 0;
    /**
     * Starts at INSTALLMENT because the pager opens on page 0.
     */
    private int selectedStatus = INSTALLMENT;

    private CommonService commonService;
    /**
     * These are public so that the page fragments can cast their context to this activity and read
     * them. creditRules stays null until the server replies, and the readers then fall back to
     * defaultRules.
     */
    public LoanRules defaultRules;
    public LoanRules creditRules;
    public LoanRules loanRules;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_calculator, null);
        ViewUtils.inject(this, view);
        // titleTv is an inherited field; it is set here from the inflated title bar.
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("借款计算器");

        // 内容区
        setRootViewId(R.id.fl_main);
        //设置bar区
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);

        // The insertion order fixes the page indexes that LOAN, CREDIT and INSTALLMENT refer to.
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        fragmentList.add(new CalculatorInstallmentFragment());
        fragmentList.add(new CalculatorLoanFragment());
        fragmentList.add(new CalculatorCreditFragment());

        fragmentAdapter = new calculatorFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        calculatorViewPager.setAdapter(fragmentAdapter);

        loanButton.setOnClickListener(this);
        creditButton.setOnClickListener(this);
        installmentButton.setOnClickListener(this);

        // A swipe reports the new page here, so the buttons and indicator follow the pager, not
        // only button clicks.
        calculatorViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Prints the scroll position and offset to standard output on every scroll
                // callback.
                System.out.println("position=" + position + ",  positionOffset=" + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                setButtonStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //默认的借款规则
        defaultRules = new LoanRules();
        // Fallback rules: amounts 1000–5000, 7–30 days, a 4% broker rate, a 1.5% third-party rate
        // and a 0.0005 daily interest rate. The credit page uses these until server rules arrive.
        defaultRules.setOverdueinterest2 (0.0005);
        defaultRules.setMaxamount (5000.00);
        defaultRules.setMindays (7);
        defaultRules.setMinamount (1000.00);
        defaultRules.setMaxdays (30);
        defaultRules.setOverduefee (10.00);
        defaultRules.setBrokerRate (0.04);
        defaultRules.setThirdpartyRate (0.015);
        defaultRules.setPunishInterest (0.001);
        defaultRules.setInterest (0.0005);
        defaultRules.setOverdueinterest1 (0.0005);

        getRules();
    }

    /**
     * Shows a progress dialog, creates the service on first use only, and requests the rules. Both
     * the success and failure callbacks close the dialog.
     */
    private void getRules() {
        showProgressDialog("");
        if (commonService == null) {
            this.commonService = new CommonService(ct);
        }
        TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                if (stateCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // An errorCode of 0 means the data payload holds the rules. Any other code
                    // shows the server's message, if there is one, and leaves the current rules
                    // unchanged.
                    if (jsonResult.getErrorCode() == 0) {
                        TotalRules rules = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), TotalRules.class);
                        // A null parse result keeps the previous rule values, so the pages keep
                        // using defaults or the earlier reply.
                        if (rules != null) {
                            creditRules = rules.getCreditcard();
                            loanRules = rules.getLoan();
                        }
                    } else {
                        if (jsonResult.getErrorMessage() != null) {
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                // A network error toast appears only on status 408; other failures just close the
                // dialog.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };
        commonService.getLoanRules(responsehandler);
    }

    /**
     * Does nothing when the requested index is already selected. Otherwise it switches the page
     * with animation and then updates the visuals.
     */
    private void setButtonStatus(int status) {
        if (status != selectedStatus) {
            calculatorViewPager.setCurrentItem(status, true);

            // The loan button's current width serves as the width of each tab, so the bar moves by
            // one width per index. For example, with 240 px buttons, CREDIT (index 2) shifts the
            // bar by 480 px. Before layout the width is 0, and the bar does not move.
            int buttonWidth = loanButton.getWidth();
            switch (status) {
                case LOAN:
                    loanButton.setTextColor(getResources().getColor(R.color.color_text_subject));
                    creditButton.setTextColor(getResources().getColor(R.color.color_text_description_03));
                    installmentButton.setTextColor(getResources().getColor(R.color.color_text_description_03));
                    redBarView.setTranslationX(buttonWidth * 1);
                    break;
                case CREDIT:
                    creditButton.setTextColor(getResources().getColor(R.color.color_text_subject));
                    loanButton.setTextColor(getResources().getColor(R.color.color_text_description_03));
                    installmentButton.setTextColor(getResources().getColor(R.color.color_text_description_03));
                    redBarView.setTranslationX(buttonWidth * 2);
                    break;
                case INSTALLMENT:
                    installmentButton.setTextColor(getResources().getColor(R.color.color_text_subject));
                    creditButton.setTextColor(getResources().getColor(R.color.color_text_description_03));
                    loanButton.setTextColor(getResources().getColor(R.color.color_text_description_03));
                    redBarView.setTranslationX(buttonWidth * INSTALLMENT);
                    break;
            }
            // Recorded last, after the page and visuals change, so the next call can compare
            // against it.
            selectedStatus = status;
        }
    }

    @Override
    protected void processClick(View v) {
        // Each tab click records an analytics event before switching pages, then asks for a redraw
        // of the clicked button.
        int id = v.getId();
        if (id == R.id.bar_Relative_Left) {
            finish();
        } else if (id == R.id.Bt_loan) {
            MobclickAgent.onEvent(ct, "hjslu");
            setButtonStatus(LOAN);
            loanButton.postInvalidate();
        } else if (id == R.id.Bt_credit) {
            MobclickAgent.onEvent(ct, "hjsdu");
            setButtonStatus(CREDIT);
            creditButton.postInvalidate();
        } else if (id == R.id.Bt_installment) {
            MobclickAgent.onEvent(ct, "hjsfu");
            setButtonStatus(INSTALLMENT);
            installmentButton.postInvalidate();
        }

    }

    /**
     * Serves the prebuilt fragments by position; the count is the size of the list, here 3.
     */
    public class calculatorFragmentPagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> list;

        public calculatorFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
    }

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause so the analytics library can time how long the page is
        // visible.
        MobclickAgent.onPageStart("hjsp");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("hjsp");
        super.onPause();
    }

}
