/*
 * Draws the second intro page. Its animations run only when the pager selects position 1, because
 * initData does nothing.
 */
package com.jaldaza.android.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;

/**
 * 
 *名称： GuideTwoFragment
 *<p/>
 *功能： 第二张引导页
 *
 */
public class GuideTwoFragment extends BaseFragment {

	@ViewInject(R.id.Imgv_guidetworing)
	private ImageView ringImageView;// 橙色圆环
	@ViewInject(R.id.Imgv_tips)
	private ImageView tipsImageView;// 文字提示语

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_guide_two, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		
	}

	@Override
	protected void processClick(View v) {
		
		
	}

	
	public void startAnimation() {
		// The ring scales using guide_gradual_scale after 800 ms, and the tips image slides using
		// guide_gradual_right 400 ms later. Both hold their end state.
		Animation upAnimation = AnimationUtils.loadAnimation(ct, R.anim.guide_gradual_scale);
		upAnimation.setFillAfter(true);
		upAnimation.setStartOffset(800);
		ringImageView.startAnimation(upAnimation);

		Animation tipsAnimation = AnimationUtils.loadAnimation(ct, R.anim.guide_gradual_right);
		tipsAnimation.setFillAfter(true);
		tipsAnimation.setStartOffset(1200);
		tipsImageView.startAnimation(tipsAnimation);
	}

}
