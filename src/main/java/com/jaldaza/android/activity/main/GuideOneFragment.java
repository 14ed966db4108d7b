/*
 * Draws the first intro page and animates its ring and tips images. The animations run once in
 * initData and again each time the pager selects position 0.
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
 * <p/>
 * 名称： GuideOneFragment
 * <p/>
 * 功能： 第一张引导页
 * <p/>
 */
public class GuideOneFragment extends BaseFragment {

	@ViewInject(R.id.Imgv_ring)
	private ImageView blueRingImageView;// 蓝色圆环
	@ViewInject(R.id.Imgv_tips)
	private ImageView tipsImageView;// 提示语

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_guide_one, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		startAnimation();

	}

	@Override
	protected void processClick(View v) {

	}

	public void startAnimation() {
		// The ring image slides using guide_gradual_right after 800 ms, and the tips image fades
		// using guide_gradual_alpha 400 ms later. setFillAfter holds each view in its end state
		// instead of snapping it back.
		Animation tipsAnimation = AnimationUtils.loadAnimation(ct, R.anim.guide_gradual_right);
		tipsAnimation.setFillAfter(true);
		tipsAnimation.setStartOffset(800);
		blueRingImageView.startAnimation(tipsAnimation);

		Animation blueRingAnimation = AnimationUtils.loadAnimation(ct, R.anim.guide_gradual_alpha);
		blueRingAnimation.setFillAfter(true);
		blueRingAnimation.setStartOffset(1200);
		tipsImageView.startAnimation(blueRingAnimation);
	}

}
