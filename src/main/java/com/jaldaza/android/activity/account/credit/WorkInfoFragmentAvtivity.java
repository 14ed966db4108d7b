/*
 * Lets the user pick an identity, employed or student, and submit the matching form. A pager holds
 * WorkFragment at index 0 and StudentFragment at index 1. The starting identity comes from the
 * launch intent; after that, a drop-down popup can change it, and each choice sets popselect,
 * moves the pager and updates the label. The submit button reads popselect to decide which
 * fragment's upload method to call.
 */
package com.jaldaza.android.activity.account.credit;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.view.CustomViewPager;
import com.jaldaza.android.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class WorkInfoFragmentAvtivity extends BaseActivity{
	@ViewInject(R.id.viewPageworkinfo)
	private CustomViewPager viewPageworkinfo;
	private calculatorFragmentPagerAdapter fragmentAdapter;
	/** 职位身份选择 */
	@ViewInject(R.id.ll_workinfo_xianshipop)
	private LinearLayout ll_workinfo_xianshipop;
	/** 职位身份 */
	@ViewInject(R.id.txv_workinfo_shenfen)
	private TextView txv_workinfo_shenfen;
	@ViewInject(R.id.ll_pop_weizhi)
	private LinearLayout ll_pop_weizhi;
	/**
	 * These two rows belong to the popup layout and are reassigned each time initPopupWindow
	 * builds a new popup.
	 */
	private LinearLayout ll_pop_zaizhi;
	private LinearLayout ll_pop_student;
	
	/**
	 * Order matters: processClick casts index 0 to WorkFragment and index 1 to StudentFragment.
	 */
	List<BaseFragment> fragmentList;
	/**
	 * Replaced with a new window on every open of the identity chooser.
	 */
	static PopupWindow popWindow;
	
	private final int WORKINFO = 0;
    private final int STUDENT = 1;
    /**
     * 0 means employed and 1 means student. The initial 2 matches neither branch in processClick,
     * so submit does nothing until initData or the popup sets it.
     */
    private int popselect = 2;
	
	@Override
	protected View initView() {
		View view=LayoutInflater.from(ct).inflate(R.layout.activity_workinfoslelct, null);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		
		RelativeLayout bar_Relative_Right = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
		bar_Relative_Right.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		
		TextView submitTextView = (TextView)view.findViewById(R.id.bar_Tv_Right);
		submitTextView.setVisibility(View.VISIBLE);
		submitTextView.setText("提交");
		submitTextView.setTextSize(18);
		submitTextView.setTextColor(this.getResources().getColor(R.color.color_text_description_03));
		
		
		
		
		// Injection has to come before the first use of viewPageworkinfo and
		// ll_workinfo_xianshipop, because both are filled by it.
		ViewUtils.inject(this, view);
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(new WorkFragment());
		fragmentList.add(new StudentFragment());
		fragmentAdapter = new calculatorFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPageworkinfo.setAdapter(fragmentAdapter);
		ll_workinfo_xianshipop.setOnClickListener(this);
		// Swiping changes only the pager page; popselect and the identity label keep their
		// previous values.
		viewPageworkinfo.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setButtonStatus(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});	
		return view;
	}
	
	/**
	 * @Title：initData  
	 * @Description: 初始化数据
	 * @param savedInstanceState
	 * @return void
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		// The launch intent must carry an "ibundle" bundle. Bundle.getInt returns 0 for a missing
		// key, so a missing "occupation" selects the employed page. Values other than 0 and 1
		// leave the page, popselect and the titles untouched.
		Bundle jbundle = getIntent().getBundleExtra("ibundle");
		int occupation =jbundle.getInt("occupation");
		if (occupation == 0) {
			setButtonStatus(0);
			popselect = 0;
			txv_workinfo_shenfen.setText("在职人员");	
			titleTv.setText("在职人员");
		} else if (occupation == 1) {
			setButtonStatus(1);
			popselect = 1;
			titleTv.setText("学生");
			txv_workinfo_shenfen.setText("学生");			
		}	
	}
	
	/**
	 * @Title：processClick  
	 * @Description: 点击事件的处理
	 * @param v
	 * @return void
	 */
	@Override
	protected void processClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_workinfo_xianshipop:
			getPopuWindowInstance();
			break;
		case R.id.bar_Relative_Right:
			// Submit goes to whichever fragment matches the current identity choice, not to the
			// page currently shown.
			if(popselect==0){
				WorkFragment wfragment=(WorkFragment)fragmentList.get(0);
				wfragment.uploadWorkLogic();
			}else if(popselect==1){
				StudentFragment fragment=(StudentFragment)fragmentList.get(1);
				fragment.uploadstudentinfo();
			}
			
			
			break;
		case R.id.bar_Relative_Left:
			finish();
			break;
		}
		
	}
	
	/**
	 * @Title：getPopuWindowInstance  
	 * @Description: 实例化弹窗
	 * @return void
	 */
	private void getPopuWindowInstance() {
		// A new popup is built on every tap and shown directly below the ll_pop_weizhi anchor with
		// no offset.
		initPopupWindow();
		popWindow.showAsDropDown(ll_pop_weizhi, 0, 0);
	}
	
	/**
	 * @Title：getDrawable  
	 * @Description: 设置透明背景样式
	 * @return Drawable
	 */
	@SuppressWarnings("deprecation")
	private Drawable getDrawable() {
		// 透明圆形
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		// Gives the popup a fully transparent background; a non-null background is needed for
		// setOutsideTouchable(true) to dismiss it when the user touches outside.
		bgdrawable.getPaint().setColor(ct.getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}
	
	 /**
	 * @Title：initPopupWindow  
	 * @Description: 初始化弹出窗口
	 * @return void
	 */
	private void initPopupWindow() {
			final View view = LayoutInflater.from(this).inflate(R.layout.pop_selectjob, null);
	        // The popup is full width, as tall as its content, and not focusable.
	        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
	        popWindow.setOutsideTouchable(true);
	        popWindow.setBackgroundDrawable(getDrawable());
	        ll_pop_zaizhi=(LinearLayout)view.findViewById(R.id.ll_pop_zaizhi);
	        ll_pop_student=(LinearLayout)view.findViewById(R.id.ll_pop_student);
	        // Choosing "在职人员" closes the popup, moves to page 0, sets popselect to 0 and updates
	        // the label; the title text set in initData is left as it was.
	        ll_pop_zaizhi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {	
					popWindow.dismiss();
				    ll_pop_zaizhi.postInvalidate();
					setButtonStatus(0);
					popselect = 0;
					txv_workinfo_shenfen.setText("在职人员");	
			
				}
			});
	        // Choosing "学生" mirrors the employed choice: it moves to page 1 and sets popselect to
	        // 1.
	        ll_pop_student.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {	
					popWindow.dismiss();
					setButtonStatus(1);
					popselect = 1;
					ll_pop_student.postInvalidate();
					txv_workinfo_shenfen.setText("学生");	
				}
			});
	}
	
	 /**
	 * @Title：setButtonStatus  
	 * @Description: 设置当前显示的Fragment
	 * @param position
	 * @return void
	 */
	private void setButtonStatus(int position) {
			// Moves the pager with a smooth scroll; position must be 0 or 1, the size of
			// fragmentList.
			viewPageworkinfo.setCurrentItem(position,true);
	}
    /**
     * pager适配器
     */
	public class calculatorFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * This is the same list object as the activity's fragmentList, so the page count and order
		 * follow it.
		 */
		List<BaseFragment> list;

		public calculatorFragmentPagerAdapter(FragmentManager fm,List<BaseFragment> list) {
			super(fm);
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		// 得到对应位置的Fragment
		@Override
		public Fragment getItem(int position) {

			return list.get(position);
		}
	
	}



}
