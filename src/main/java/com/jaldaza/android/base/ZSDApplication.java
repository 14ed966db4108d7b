/*
 * Process-wide Application object that getApp exposes as a static singleton once onCreate has run.
 * On start it reads the device id, version name, push channel, device model string and screen size
 * in pixels. It also starts JPush, opens the notices and settings database services, restores the
 * saved access token and starts FMAgent. setUser switches the current user: it loads or creates
 * that user's Setting row and sets the JPush alias to the uid, while null signs out with an empty
 * token and uid 0. setSetting writes any change straight to the settings database.
 */
package com.jaldaza.android.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.fraudmetrix.android.FMAgent;
import cn.jpush.android.api.JPushInterface;

import com.jaldaza.android.activity.main.HomeFragment;
import com.jaldaza.android.bean.AccessToken;
import com.jaldaza.android.bean.Setting;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.database.NoticesDBService;
import com.jaldaza.android.database.SettingDBService;
import com.jaldaza.android.utils.SharePrefUtil;

public class ZSDApplication extends Application {
	
	public int mBankTitle;
	public SettingDBService settingDB;
	public NoticesDBService noticesDB;
	public HomeFragment homeFragment;
	/**
	 * Assigned at the start of onCreate; getApp returns null before that.
	 */
	private static ZSDApplication application;

	public static ZSDApplication getApp() {
		return application;
	}

	private AccessToken accessToken;
	private UserInfo user;
	private Setting setting;
	private String deviceId;  //手机唯一标识码
	private String source; // 渠道来源
	private String system; // 手机系统类型和版本信息
	private String channel;  //推送渠道
	private String version; // 应用版本号
	private int width;
	private int height;

	public boolean accessTokenAvailable() {
		// A token counts only when the object and its string are non-null and the string is
		// non-empty, so the empty token that setUser(null) installs reads as unavailable.
		return accessToken != null && accessToken.getAccess_token() != null && accessToken.getAccess_token().length() > 0;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		
		//获取手机设备号
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId(); 
		/* 极光推送 */
		JPushInterface.setDebugMode(false);
		JPushInterface.init(getApplicationContext());
		
		PackageManager pm = getPackageManager();

		noticesDB = new NoticesDBService(getApplicationContext());
		settingDB = new SettingDBService(getApplicationContext());

		try {
			// If the package lookup fails, the exception is printed and version stays null.
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			ApplicationInfo info = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// The channel is the metadata value after an "Android&" prefix; a key missing from a
			// present bundle gives getString null, which becomes "Android&null".
			channel = "Android&"+info.metaData.getString("JPUSH_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Joins model, SDK level and release with commas; for example model "X1", SDK 28 and
		// release "9" give "X1,28,9".
		system = Build.MODEL + "," + Build.VERSION.SDK_INT + ","	+ Build.VERSION.RELEASE;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// These values are the raw screen size in pixels.
		width = dm.widthPixels;
		height = dm.heightPixels;

		/* 获取本地保存的token */
		accessToken = (AccessToken) SharePrefUtil.getObj(getApplicationContext(), "accessToken");

		FMAgent.init(getApplicationContext(), true);
	}

	public String getDeviceId_2() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		// The token is persisted before the field is set, so the stored copy and the in-memory
		// copy match after the call.
		SharePrefUtil.saveObj(getApplicationContext(), "accessToken",
				accessToken);
		this.accessToken = accessToken;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public UserInfo getUser_2() {
		return user;
	}

	public void setUser(UserInfo user) {
		// On null, a placeholder user with uid 0 takes the user's place and an empty token is
		// stored. The uid 0 settings are loaded and the JPush alias is cleared with an empty
		// string.
		if (user == null) {
			user = new UserInfo();
			user.setUid(0L);
			AccessToken accessToken = new AccessToken();
			accessToken.setAccess_token("");

			application.setAccessToken(accessToken);

			/* 读取未登录时的手势信息 */
			setting = settingDB.querySettings(0L);
			JPushInterface.setAlias(application.getApplicationContext(), "", null);
		} else {
			/* 读取手势信息，若无，则新建 */
			setting = settingDB.querySettings(user.getUid());
			// First sign-in for this uid stores defaults: no gesture password, gesture off, a push
			// window of 0 to 0, and the first-launch flag on. Later queries then find the row.
			if (setting == null) {
				setting = new Setting();
				setting.setGestruePWD(null);
				setting.setUid(user.getUid());
				setting.setPushBegin(0L);
				setting.setPushEnd(0L);
				setting.setGestrueSwitch(false);
				setting.setShowFirstLaunch(true);
				settingDB.addUserInfo(setting);
			}
			// The alias is the uid as decimal text; uid 42 gives alias "42".
			JPushInterface.setAlias(application.getApplicationContext(), user.getUid()+"", null);
		}
		// Stores the placeholder when null was passed, so getUser_2 returns a non-null user after
		// any setUser call.
		this.user = user;
	}

	public Setting getSetting() {
		return setting;
	}

	public void setSetting(Setting settings) {
		// The field changes first and the same object is then written to the database; there is no
		// separate save step.
		this.setting = settings;
		// 更新到数据库
		settingDB.modifyUserInfo(setting);
	}

}
