/*
 * Shows one of two agreement pages in a WebView, with a title that matches the page. Callers set
 * the public type field after construction and before the fragment is added, since initView reads
 * it for the title and initData reads it to pick the URL. PERSONAL is the default. Any other value
 * gives an empty title and loads no page. The back area removes this fragment from
 * LoginFragmentActivity.
 */
package com.jaldaza.android.activity.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;

public class ServiceProtocolFragment extends BaseFragment {
	
	public int type = PERSONAL;

	public static final int PERSONAL = 0;
	public static final int REGISTER = 1;

	@ViewInject(R.id.WebView)
	private WebView webView;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_service, null);
		ViewUtils.inject(this, view);

		this.titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		this.titleTv.setText(stringTitleWithType(type));

		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		// JavaScript is turned on before initData loads the page.
		webView.getSettings().setJavaScriptEnabled(true);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		switch (type) {
		case PERSONAL:
			webView.loadUrl("http://app.example/privacy_policy.html");
			break;
		case REGISTER:
			webView.loadUrl("http://app.example/registration_agreement.html");
			break;
		default:
			break;
		}
	}

	/**
	 * Maps PERSONAL and REGISTER to their titles; any other type returns "".
	 */
	private String stringTitleWithType(int type) {
		String title = "";
		switch (type) {
		case PERSONAL:
			title = "隐私协议";
			break;
		case REGISTER:
			title = "注册服务协议";
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	protected void processClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.bar_Relative_Left) {
			((LoginFragmentActivity) ct)
					.removeFragment(ServiceProtocolFragment.this);
		}
	}
}
