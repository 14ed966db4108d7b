/*
 * Hosts three intro pages in a ViewPager, with a row of dot indicators below them. Selecting a
 * page calls that page fragment's startAnimation and highlights the matching dot. The adapter
 * shares fragmentList with the activity and writes back whichever fragment instance the
 * FragmentManager actually attaches. As a result, the casts and startAnimation calls in the page
 * listener act on the fragments on screen.
 */
package com.jaldaza.android.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.Viewpager_guide)
	private ViewPager guidePager;// 引导页
	@ViewInject(R.id.Linear_guidePoint)
	private LinearLayout guidePointLayout;// 引导页点的父布局

	private guideFragmentPagerAdapter fragmentAdapter;// 引导页适配器
	private List<BaseFragment> fragmentList;// Fragment集合
	private List<ImageView> points;// 小点集合

	@Override
	protected View initView() {

		View view = LinearLayout.inflate(ct, R.layout.activity_guide, null);
		ViewUtils.inject(this, view);
		setnojump();
		fragmentList = new ArrayList<BaseFragment>();
		// The order here must match the switch cases in onPageSelected: position 0 is
		// GuideOneFragment, 1 is GuideTwoFragment and 2 is GuideThreeFragment.
		fragmentList.add(new GuideOneFragment());
		fragmentList.add(new GuideTwoFragment());
		fragmentList.add(new GuideThreeFragment());
		
		// 小点初始化
		points = new ArrayList<ImageView>();
		// Dots are taken from the layout's children in order, so their count comes from the
		// layout, not from the number of pages.
		for (int i = 0; i < guidePointLayout.getChildCount(); i++) {
			points.add((ImageView) guidePointLayout.getChildAt(i));
		}
		
		fragmentAdapter = new guideFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		guidePager.setAdapter(fragmentAdapter);

		guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				// Each case casts by position. Reordering or adding pages means updating these
				// cases to match.
				switch (position) {
				case 0:
					GuideOneFragment guideFragmentOne = (GuideOneFragment) fragmentList.get(0);
					guideFragmentOne.startAnimation();
					break;
				case 1:
					GuideTwoFragment guideFragmentTwo = (GuideTwoFragment) fragmentList.get(1);
					guideFragmentTwo.startAnimation();
					break;
				case 2:
					GuideThreeFragment guideFragmentThree = (GuideThreeFragment) fragmentList.get(2);
					guideFragmentThree.startAnimation();
					break;
				default:
					break;
				}
				selectPointWithIndex(position);
			}

			@Override
			public void onPageScrolled(int a, float b, int c) {
			}
			
			@Override
			public void onPageScrollStateChanged(int a) {

			}
		});

		return view;
	}

	/**
	 * Highlights only the dot at index and resets the rest. An index past the last dot leaves
	 * every dot unchanged.
	 */
	private void selectPointWithIndex(int index) {

		if (index < points.size()) {
			for (int i = 0; i < points.size(); i++) {
				ImageView imageObj = points.get(i);
				if (i == index) {
					imageObj.setImageResource(R.mipmap.guide_selected);
				} else {
					imageObj.setImageResource(R.mipmap.guide_unselected);
				}
			}
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * Serves the fragments from the list and keeps the list in step with the instances the
	 * pager actually attaches, so startAnimation acts on the ones on screen.
	 */
	public class guideFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * This is the same list object as the activity's fragmentList, so set() in instantiateItem
		 * updates what the page listener reads.
		 */
		List<BaseFragment> list;

		public guideFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The FragmentManager may return a fragment it already holds for this position instead
			// of calling getItem. That instance replaces the list entry.
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			list.set(position, fragment);
			return fragment;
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

}
