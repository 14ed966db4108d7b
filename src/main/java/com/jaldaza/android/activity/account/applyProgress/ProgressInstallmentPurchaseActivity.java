/*
 * Shows the progress details of one installment-purchase deal as two pages in a pager: a loan page
 * and a repayment page. initView builds both fragments and routes button taps and page swipes
 * through setButtonStatus. initData reads the CreditLoanProgress and defer extras from the
 * launching Intent, then requests the detail by the deal's id. A successful response is parsed
 * into a DetailProgress and pushed into both fragments, and the repayment button is enabled only
 * when the available amount is above zero. The response callback uses the fragments and views that
 * initView creates, so initView must have run before a response arrives.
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
import com.jaldaza.android.activity.account.ProgressLoanInstallmentFragment;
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
 * 进度详情->分期购->进度详情
 */
public class ProgressInstallmentPurchaseActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.Viewpager_installment)
	private NoScrollViewPager viewPager;
	/**
	 * Holds the two fragments in a fixed order: index 0 is the loan page and index 1 the repayment
	 * page, matching LOAN and REPAYMENT.
	 */
	private InstallmentFragmentPagerAdapter fragmentAdapter; 
	@ViewInject(R.id.Bt_loan)
	private Button loanButton;
	@ViewInject(R.id.Bt_repayment)
	private Button repaymentButton;
	private ProgressLoanInstallmentFragment loanFragment; 
	private ProgressRepayInstallFragment repaymentFragment;
	@ViewInject(R.id.View_redBar)
	private View redBarView;
	private UserService userService;
	private DetailProgress detailProgress;
	/**
	 * Must arrive as the "CreditLoanProgress" Intent extra: its deal id keys the detail request,
	 * and it is also handed to the loan fragment.
	 */
	public CreditLoanProgress progress;
	private final int LOAN = 0;
	private final int REPAYMENT = 1;
	/**
	 * Index of the highlighted page. It starts at 0, so selecting the loan page before any change
	 * does nothing.
	 */
	private int selectedStatus = 0;
	private int defer = 0;//defer 为1 时是代偿
	@Override
	protected View initView() {
		View view = LinearLayout.inflate(ct, R.layout.fragment_installmentprogress, null);
		ViewUtils.inject(this, view);

		// The order of the adds fixes the page indices that setButtonStatus and processClick rely
		// on.
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		loanFragment = new ProgressLoanInstallmentFragment();
		repaymentFragment = new ProgressRepayInstallFragment();
		fragmentList.add(loanFragment);
		fragmentList.add(repaymentFragment);
		fragmentAdapter = new InstallmentFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(fragmentAdapter);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("进度详情");
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		loanButton.setOnClickListener(this);
		repaymentButton.setOnClickListener(this);
		// Swipes reach setButtonStatus here, so the button colours and the red bar follow the
		// visible page as well as taps.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				setButtonStatus(position);
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		return view;
	}
	
	/**
	 * Returns fragments from the prebuilt list instead of creating them per position, so the
	 * activity keeps the instances it later fills with data.
	 */
	public class InstallmentFragmentPagerAdapter extends FragmentPagerAdapter {
		
		List<BaseFragment> list;
	    public InstallmentFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {    		 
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
	public void initData(Bundle savedBundle) {
		progress=(CreditLoanProgress) getIntent().getSerializableExtra("CreditLoanProgress");
		// Falls back to 0 when the extra is absent, which selects the normal repayment layout in
		// the fragment.
		defer= getIntent().getIntExtra("defer",0);
		purchaseDetailProgressRequest();
	}

	/** 请求订单进度详情 */
	private void purchaseDetailProgressRequest() {
		// The dialog is closed in both callbacks, on failure and on any success response.
		showProgressDialog("");
		// Created on first use and reused by later requests.
		if (userService == null)
			userService = new UserService(ct);
		TextHttpResponseHandler respHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int stateCode, Header[] headers, String responseBody, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 timeout shows a toast; every other failure just closes the dialog.
				if (stateCode == 408)
					showToast(ct.getResources().getString(R.string.network_error));
			}
			@Override
			public void onSuccess(int stateCode, Header[] headers, String responseBody) {
				// A success callback with a code other than 200 skips parsing and only closes the
				// dialog below.
				if (stateCode == 200) {
					System.out.println(responseBody);
					final Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseBody, JsonResult.class);
					// Error code 0 means the data is usable; otherwise the server's message is
					// shown if there is one.
					if (jsonResult.getErrorCode() == 0) {

						detailProgress = GsonUtils.changeGsonToBean(gson, jsonResult.getData(),DetailProgress.class);
						setInstallPurchaseLayout();
						// For example, an available amount of 0 disables the repayment button,
						// while 1500 enables it and sets the pager's status flag to true. This
						// branch never sets that flag back to false.
						if(detailProgress.getAvailableAmount()<=0)
						{
							repaymentButton.setEnabled(false);
						}else{
							repaymentButton.setEnabled(true);
							viewPager.status=true;
						}
					}else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
				}
				closeProgressDialog();
			}
		};
		userService.queryDetailProgress(progress.getDealId(), respHandler);
	}

	/** 设置分期付购买界面 */
	private void setInstallPurchaseLayout() {
		// Both fragments are filled from the same detail, so they are only updated once a parsed
		// detail exists.
		if (detailProgress != null) {
			loanFragment.setLoanLayoutWithData(detailProgress,progress);
			repaymentFragment.setRepaymentLayoutWithData(detailProgress,defer);
		}
	}

	/**
	 * Moves the pager to the chosen page, swaps the two button text colours and slides the red bar
	 * by the loan button's width times the index: with a width of 540 px the bar sits at 0 for the
	 * loan page and at 540 for the repayment page.
	 */
	private void setButtonStatus(int selectIndex) {
		// Choosing the page that is already selected changes nothing.
		if (selectIndex != selectedStatus) {
			if (selectIndex == LOAN) {
				viewPager.setCurrentItem(0, true);
				loanButton.setTextColor(ct.getResources().getColor(R.color.color_text_subject));
				repaymentButton.setTextColor(ct.getResources().getColor(R.color.color_text_description_03));
				redBarView.setTranslationX(loanButton.getWidth()*LOAN);
			} else {
				viewPager.setCurrentItem(1, true);
				loanButton.setTextColor(ct.getResources().getColor(R.color.color_text_description_03));
				repaymentButton.setTextColor(ct.getResources().getColor(R.color.color_text_subject));
				redBarView.setTranslationX(loanButton.getWidth()*REPAYMENT);
			}
			selectedStatus = selectIndex;
		}
	}

	/**
	 * The back area closes the activity; the two tab buttons share the same path as a swipe.
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			finish();
			break;
		case R.id.Bt_loan:
			setButtonStatus(LOAN);
			break;
		case R.id.Bt_repayment:
			setButtonStatus(REPAYMENT);
			break;
		default:
			break;
		}
	}
}
