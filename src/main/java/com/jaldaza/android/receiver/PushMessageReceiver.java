package com.jaldaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.Messages;

/**
 * 极光推送的自定义消息：存入消息中心（ssd_notices），归当前用户；游客收到的（uid 0）所有用户可见
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ZSDApplication app = (ZSDApplication) context.getApplicationContext();
		Messages message = new Messages();
		message.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
		message.setContents(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		message.setTime(System.currentTimeMillis());
		if (app.getUser_2() != null) {
			message.setUid(app.getUser_2().getUid());
		}
		app.noticesDB.insertSingleNotice(message);
	}
}
