/*
 * Draws the last intro page. Tapping its tips image opens MainActivity and finishes the host
 * activity. initData does nothing, so the animations run only when the pager selects position 2.
 */
package com.jaldaza.android.activity.main;

import android.content.Intent;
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
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;

/**
 * <p/>
 * 名称： GuideThreeFragment
 * <p/>
 * 功能： 第三张引导页
 * <p/>
 */
public class GuideThreeFragment extends BaseFragment {

	@ViewInject(R.id.Imgv_guidethree_ring)
	private ImageView purpleRingImageView;// 紫色圆环
	@ViewInject(R.id.Imgv_tips)
	private ImageView tipsImageView;// 提示语

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_guide_three, null);
		ViewUtils.inject(this, view);
		// The click is routed to processClick through the base fragment.
		tipsImageView.setOnClickListener(this);
		return view;
	}


	public void startAnimation() {
		// The ring moves using guide_gradual_down after 800 ms, and the tips image fades in 400 ms
		// later. Fill-after keeps both at their final state.
		Animation contentAnimation = AnimationUtils.loadAnimation(ct, R.anim.guide_gradual_down);
		contentAnimation.setFillAfter(true);
		contentAnimation.setStartOffset(800);
		purpleRingImageView.startAnimation(contentAnimation);
		
		Animation blueRingAnimation = AnimationUtils.loadAnimation(ct, R.anim.guide_gradual_alpha);
		blueRingAnimation.setFillAfter(true);
		blueRingAnimation.setStartOffset(1200);
		tipsImageView.startAnimation(blueRingAnimation);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void processClick(View v) {
		int id = v.getId();
		if (id == R.id.Imgv_tips) {
			Intent intent = new Intent(ct, MainActivity.class);
			ct.startActivity(intent);
			((BaseActivity) ct).finish();
		}
	}

}
