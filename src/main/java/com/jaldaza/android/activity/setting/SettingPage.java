package com.jaldaza.android.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.base.BasePage;

/**
 * 更多：公告、意见反馈、关于我们、版本更新
 */
public class SettingPage extends BasePage {

	private TextView versionTv;

	public SettingPage(Context ct) {
		super(ct);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.page_setting, null);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("更多");
		view.findViewById(R.id.Relative_notice).setOnClickListener(this);
		view.findViewById(R.id.Relative_feedback).setOnClickListener(this);
		view.findViewById(R.id.Relative_about).setOnClickListener(this);
		view.findViewById(R.id.Relative_update).setOnClickListener(this);
		versionTv = (TextView) view.findViewById(R.id.Tv_version);
		return view;
	}

	@Override
	public void initData() {
		versionTv.setText(app.getVersion());
	}

	@Override
	protected void processClick(View v) {
		// Each clickable row assigns target. Any other view returns before starting anything.
		Class<?> target;
		switch (v.getId()) {
		case R.id.Relative_notice:
			target = AnnounceActivity.class;
			break;
		case R.id.Relative_feedback:
			target = FeedbackActivity.class;
			break;
		case R.id.Relative_about:
			target = AboutActivity.class;
			break;
		case R.id.Relative_update:
			target = UpdateInformActivity.class;
			break;
		default:
			return;
		}
		ct.startActivity(new Intent(ct, target));
	}
}
