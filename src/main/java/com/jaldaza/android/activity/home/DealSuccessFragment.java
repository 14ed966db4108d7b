/*
 * Shows the confirmation screen after a loan, card-repayment or instalment application is sent.
 * The public `type` field picks the tip text that initData writes. The "query progress" link posts
 * a JumpHomeEvent. When the app has a registered HomeFragment, it also switches that fragment to
 * home, opens ApplyProgressActivityFragment and finishes the host activity. onDestroy selects home
 * again, so each way of leaving ends on the home tab.
 */
package com.jaldaza.android.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.applyProgress.ApplyProgressActivityFragment;
import com.jaldaza.android.activity.main.HomeFragment;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.event.JsJumpEvent;
import com.jaldaza.android.event.JumpHomeEvent;

public class DealSuccessFragment extends BaseFragment{

	/**
	 * Codes for the application kind, derived from LOAN: LOAN is 0, CREDIT is 1 and PURCHASE is 2.
	 */
	public static final int LOAN = 0;//借现金
	public static final int CREDIT = LOAN + 1;//信用卡代还
	public static final int PURCHASE = LOAN + 2;//分期购买
	
	@ViewInject(R.id.Tv_tips)
	private TextView tipsTextView;
	
	@ViewInject(R.id.Tv_queryProgress)
	private TextView queryProgress;
	
	/**
	 * Public so the creating code can set it before initData runs. Any value other than the three
	 * codes leaves the layout's own tip text, through the default branch.
	 */
	public int type = LOAN;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		
		View rootView = inflater.inflate(R.layout.fragment_dealsuccess, null);
		// Fills the @ViewInject fields from rootView, so tipsTextView and queryProgress can only
		// be used after this call.
		ViewUtils.inject(this, rootView);
		
		titleTv= (TextView) rootView.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("申请成功");
		
		RelativeLayout backLayout = (RelativeLayout)rootView.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImgv = (ImageView)rootView.findViewById(R.id.bar_Imgv_Left);
		backImgv.setImageResource(R.mipmap.left_back);
		
		queryProgress.setOnClickListener(this);
		// setFlags replaces the whole flag set with the underline flag, which clears
		// anti-aliasing; the next line turns it back on.
		queryProgress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		queryProgress.getPaint().setAntiAlias(true);
		
		return rootView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Posted on every data init, before the tip text is chosen.
		postEvent(new JsJumpEvent());
		switch (type) {
		case LOAN:
			tipsTextView.setText("恭喜您,已成功提交立刻借现金申请，后台工作人员正在审核中...");
			break;
		case CREDIT:
			tipsTextView.setText("恭喜您,已成功提交代还信用卡申请，后台工作人员正在审核中...");
			break;
		case PURCHASE:
			tipsTextView.setText("恭喜您,已成功提交分期申请，后台工作人员正在审核中...");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void processClick(View v) {
		
		switch (v.getId()) {
		
		
		//返回
		case R.id.bar_Relative_Left:
			((BaseActivity)ct).finish();
			break;
			
			
		//查询进度
		case R.id.Tv_queryProgress:
			
			// Posted for any type, including unknown values, before the branch below runs.
			postEvent(new JumpHomeEvent());
			
			// All three branches do the same thing, and only when app.homeFragment is non-null.
			// With no HomeFragment registered, the click only posts the event and the screen stays
			// open.
			switch (type) {
			case LOAN:
				HomeFragment f = app.homeFragment;
				if(f != null){
					f.selectHome();
					Intent i = new Intent(ct, ApplyProgressActivityFragment.class);
					ct.startActivity(i);
					((BaseActivity)ct).finish();
				}
				break;
				
			case CREDIT:
				
				HomeFragment f1 = app.homeFragment;
				if(f1 != null){
					f1.selectHome();
					Intent i = new Intent(ct, ApplyProgressActivityFragment.class);
					ct.startActivity(i);
					((BaseActivity)ct).finish();
				}
				break;
				
			case PURCHASE:
				
				HomeFragment f2 = app.homeFragment;
				if(f2 != null){
					f2.selectHome();
					Intent i = new Intent(ct, ApplyProgressActivityFragment.class);
					ct.startActivity(i);
					((BaseActivity)ct).finish();
				}
				break;

			default:
				break;
			}
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		// Also runs when the screen closes through the back button or the system, so the home tab
		// is selected on every exit path while a HomeFragment exists.
		super.onDestroy();
		
		//回到首页
		HomeFragment homeF = app.homeFragment;
		if(homeF != null){
			homeF.selectHome();
		}
	}
	
}
