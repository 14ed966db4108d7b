package com.jaldaza.android.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.view.CustomDialog;

public class UpdateInformActivity extends BaseActivity {
	private CommonService commonService;
	private CustomDialog dialog;
	private UpdateService updateService;

	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.activity_updateinform, null);
		view.findViewById(R.id.rl_back).setOnClickListener(this);
		view.findViewById(R.id.imv_android).setOnClickListener(this);
		// processClick relies on updateService, which is created in initData.
		view.findViewById(R.id.imv_android).setOnClickListener(this);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		updateService = new UpdateService(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.imv_android:
			String file_url_android = "https://app.lender.example/static/app/client.apk";
			// The file name is the text after the last slash, so this URL saves as "client.apk".
			int indexAndroid = file_url_android.lastIndexOf("/");
			String fileNameAndroid = file_url_android.substring(indexAndroid + 1);
			updateService.startDownload(file_url_android, fileNameAndroid);
			break;

		}
	}

	private void checkVersionLogic() {
		dialog = new CustomDialog(ct);
		dialog.setTitle("版本更新");
		dialog.setContent("立即更新最新版本");
		// Not cancelable and with the negative button hidden, so the update button is the only way
		// to close the dialog.
		dialog.setCancelable(false);
		dialog.setPositiveTitle("立即更新");
		dialog.setnegativeButtonGone();
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Same URL as the imv_android click; the two must be changed together.
				String file_url = "https://app.lender.example/static/app/client.apk";
				int index = file_url.lastIndexOf("/");
				String fileName = file_url.substring(index + 1);
				updateService.startDownload(file_url, fileName);
			}
		});
		dialog.show();
	}
}
