/*
 * Downloads a file from a URL on a background thread into the Download folder and shows a progress
 * dialog while it runs. Progress and results reach completeHandler as message codes: 1 to 99 set
 * the progress bar, 100 opens the saved file with an ACTION_VIEW intent of mimeType, and -2 marks
 * a failure. startDownload is the entry point; it goes through downLoadNewApk to downLoadSchedule,
 * which creates the dialog before it starts the thread.
 */
package com.jaldaza.android.activity.account.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.utils.FileUtils;
import com.jaldaza.android.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileService {
	private static final String TAG = "DownloadService";
	private Context context;
	private boolean isDownLoad;
	private TextView tvDown;
	private ProgressBar mProgress;
	private CustomDialog dialog;
	private Button btnCancel;
	private String downloadURL;
	private String downloadFileName;
	private String mSavePath;
	/**
	 * Checked after each read; when it is true, the thread returns without sending any further
	 * messages.
	 */
	protected boolean interceptFlag = false; //中断下载
	protected String dialogTitle = "pdf下载";
	protected String mimeType = "application/pdf";

	public DownloadFileService(Context context) {
		this.context = context;
	}

	public void startDownload(String url, String fileName) {
		if (!this.isDownLoad) {
			// Download Url
			this.downloadURL = url;
			this.downloadFileName = fileName;

			downLoadNewApk(downloadURL);
		}
	}

	private void showDownloadDialog() {
		dialog = new CustomDialog(context);
		dialog.setTitle(dialogTitle);
		dialog.setSingleButton(true);
		dialog.setCancelable(false);
		mProgress = (ProgressBar) dialog.findViewById(R.id.progress);
		mProgress.setVisibility(View.VISIBLE);
		dialog.setPositiveTitle("关闭");
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 处理下载进度与结果
	private Handler completeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and -1 match no branch, so those messages leave the state unchanged.
			if (msg.what > 0 && msg.what < 100) {
				mProgress.setProgress(msg.what);
			} else if (msg.what == 100) {
				getPdfFileIntent();
				System.out.println("fileAddress" + downloadFileName
						+ "fileName");
				isDownLoad = false;
			} else if (msg.what == -2) {
				isDownLoad = false;
			}
		}
	};
	
	// 开始下载
	private void downLoadNewApk(String apkUri) {
		downLoadSchedule(apkUri, completeHandler, context);
	}

	/**
	 * 下载文件
	 * 
	 * @param uri
	 * @param handler
	 * @param context
	 */
	public void downLoadSchedule(final String uri, final Handler handler,
			final Context context) {
		// 显示进度条
		showDownloadDialog();

		// 开启线程 子线程中处理网络连接，并加工好数据
		new Thread() {

			@Override
			public void run() {
				super.run();
				File file = null;
				int progress_netsize = 0;
				try {
					// Uses external storage when it is mounted and falls back to the download
					// cache directory otherwise.
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						mSavePath = Environment.getExternalStorageDirectory()
								.getPath() + "/Download";
					} else {
						mSavePath = Environment.getDownloadCacheDirectory()
								.getPath();
					}
					System.out.println(mSavePath);
					// 创建一个完整的保存文件路径
					file = FileUtils.createNewFile(mSavePath + "/"
							+ downloadFileName);
					// Stops before connecting if the target file could not be created.
					if (!file.exists()) {
						handler.sendEmptyMessage(-1);
						return;
					}
					URL url = new URL(downloadURL);// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream in = conn.getInputStream();
					// The value is -1 when the server sends no length, which keeps netsize at 0 so
					// no progress messages are sent.
					long length = conn.getContentLength();// 获取文件大小
					byte[] buffer = new byte[40];// 创建缓存数据
					FileOutputStream out = new FileOutputStream(file);

					interceptFlag=false;
					while (true) {
						int n = in.read(buffer);
						if (n == -1) {
							// 下载完成，关闭流
							out.flush();
							out.close();
							in.close();
							// Guarantees that the completion code 100 is sent exactly once when
							// the stream ends.
							if (progress_netsize != 100) {
								progress_netsize = 100;
								handler.sendEmptyMessage(100);
							}
							break;
						}
						if(interceptFlag)return;//中断下载
						out.write(buffer, 0, n);
						// 数据通知框进度数据
						int netsize = length > 0 ? (int) (file.length() * 100 / length) : 0;
						if (progress_netsize != netsize) {// 当进度发生变化时
							// Only percentages divisible by 2, 3 or 7 are sent. Example: a change
							// to 25 is skipped, while a change to 26 is sent.
							if (netsize % 3 == 0 || netsize % 2 == 0
									|| netsize % 7 == 0) {
								progress_netsize = netsize;
								handler.sendEmptyMessage(netsize);
							}

						}
						
					}
					
				} catch (IOException e) {
					// A failed transfer deletes the partial file and sends -2, which resets
					// isDownLoad.
					e.printStackTrace();
					if (file != null && file.exists()) {
						file.delete();
					}
					handler.sendEmptyMessage(-2);
				} finally {
					// The dialog closes by itself only after a complete download; otherwise it
					// stays open until the user presses close.
					if (progress_netsize == 100) {
						dialog.dismiss(); // 结束掉进度条对话框
					}
				}

			};
		}.start();
	}
	
	

	/**
	 * 打开pdf文件
	 */
	public void getPdfFileIntent() {
		// Rebuilds the path from mSavePath and downloadFileName, so it must run after the download
		// thread has set mSavePath.
		File apkfile = new File(mSavePath, downloadFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(apkfile);
		intent.setDataAndType(uri, mimeType);
		context.startActivity(intent);
	}
	
}
