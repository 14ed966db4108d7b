package com.jaldaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.bean.ContactInfor;
import com.jaldaza.android.restful.service.UserService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 保存社交信息时的 "getPhoneInfo" 广播：读出通讯录（每人保留最后一个号码），上传到 /usermore/uploadInfo
 */
public class PhoneInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ContentResolver resolver = context.getContentResolver();
		List<ContactInfor> contactList = new ArrayList<>();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			ContactInfor contact = new ContactInfor();
			contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
			Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[]{cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))}, null);
			while (phone.moveToNext()) {
				contact.setPhone(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
			}
			phone.close();
			contactList.add(contact);
		}
		cursor.close();
		// 后台上传，没有界面，结果不提示
		new UserService(context).upLoadContactInfor(new Gson().toJson(contactList), contactList.size(),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int stateCode, Header[] headers, String responseString) {
					}

					@Override
					public void onFailure(int stateCode, Header[] headers, String responseString,
										  Throwable throwable) {
					}
				});
	}
}
