package com.jaldaza.android.activity.setting;

import android.content.Context;

import com.jaldaza.android.activity.account.history.DownloadFileService;

/**
 * 下载新版本安装包：进度显示在对话框里，下载完成后打开安装
 */
public class UpdateService extends DownloadFileService {

	public UpdateService(Context context) {
		super(context);
		dialogTitle = "版本更新";
		// The package archive MIME type lets the system open the finished file in the installer.
		mimeType = "application/vnd.android.package-archive";
	}
}
