/*
 * Runs the login screen and hosts the register and forgot-password fragments in its main frame.
 * When it starts, it asks the AMap SDK for a network-only location fix and reads the operator
 * codes and cell IDs from the telephony service. A valid login sends the MD5-hashed password
 * together with the last position and cell values, which stay at their defaults (null position, -1
 * cell values) if no data has arrived. A successful login stores the returned user and then
 * requests the full user info. Only a successful user-info response stores that user, sets
 * RESULT_OK and closes the activity.
 */
package com.jaldaza.android.activity.account.login;

import android.location.Location;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class LoginFragmentActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener {

	//登陆界面
	@ViewInject(R.id.Edit_username)
	private ClearEditText userNameEdit;
	@ViewInject(R.id.Edit_password)
	private ClearEditText passwordEdit;
	@ViewInject(R.id.Bt_login)
	private Button loginButton;
	@ViewInject(R.id.Tv_register)
	private TextView registerTv;
	@ViewInject(R.id.Tv_forgetPassword)
	private TextView forgetPasswordTv;
	
	private UserService userService;
	private LocationManagerProxy locationManagerProxy;

	private TelephonyManager mTelephonyManager = null;
	/**
	 * Stays null until the first successful location fix, and is sent in that state if login
	 * happens earlier.
	 */
	private String lastPosition;
	private double weidu;
	private double jingdu; 
	/**
	 * Each of these -1 defaults is kept when the operator or cell data cannot be read, and is sent
	 * to the server as the string "-1".
	 */
	private int mcc = -1;   //国家码
	private int mnc = -1;   //中国移动 、联通、电信
	private int lac = -1;
	private int cellId = -1;
	
	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_login, null);
		//注入view和事件
		ViewUtils.inject(this, view);
		// Marks the container that addFragment places the register and forgot-password screens in.
		setRootViewId(R.id.fl_main);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("登录");

		loginButton.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		forgetPasswordTv.setOnClickListener(this);
		// The right side of the title bar closes the activity, handled in processClick.
		view.findViewById(R.id.bar_Relative_Right).setOnClickListener(this);
		
		return view;
	}

	/**
	 * 销毁定位
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location callbacks and frees the proxy that initData created.
		locationManagerProxy.removeUpdates(this);
		locationManagerProxy.destroy();
	}
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only a fix with error code 0 updates the fields. The position is stored longitude first,
		// so longitude 120.5 and latitude 30.25 give "120.5/30.25".
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息			
			weidu = aMapLocation.getLatitude();
			jingdu = aMapLocation.getLongitude();
			String address = aMapLocation.getAddress();
			lastPosition = jingdu + "/" + weidu;
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(aMapLocation.getTime());
			df.format(date);
		} 
	}

	/**
	 * Required by the listener interface; only the AMapLocation callback above is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		locationManagerProxy = LocationManagerProxy.getInstance(ct);

		locationManagerProxy.requestLocationData("lbs", -1, 15, this);
		// Turns GPS off so the fix comes only from network positioning, as requested with the
		// "lbs" provider above.
		locationManagerProxy.setGpsEnable(false);// false表示纯网络定位
		
		getTelephoneInfo();
	}
	
	/**
	 * 获取基站信息
	 */
	protected void getTelephoneInfo() {
		// Fills mcc, mnc, lac and cellId, leaving each at -1 where the data is missing.
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		if (mTelephonyManager != null) {
			String operator = mTelephonyManager.getNetworkOperator();
			// The first three digits are the country code and the rest the network code, so an
			// operator string "12345" gives mcc 123 and mnc 45.
			if (operator.length() > 0) {
				mcc = Integer.parseInt(operator.substring(0, 3)); 
				mnc = Integer.parseInt(operator.substring(3));  
				// mnc 2 takes the CDMA branch, storing the network ID as lac and the base-station
				// ID as cellId, but only when the cell location really is a CdmaCellLocation.
				if (mnc == 2) {
					// getCellLocation:android.telephony.cdma.CdmaCellLocation
					CellLocation cellLocation = mTelephonyManager.getCellLocation();
					if (cellLocation instanceof CdmaCellLocation) {
						CdmaCellLocation location = (CdmaCellLocation) cellLocation;
						lac = location.getNetworkId();
						cellId = location.getBaseStationId();
					}
				} else if (mnc == 0 || mnc == 1) {
					// getCellLocation:android.telephony.gsm.GsmCellLocation
					GsmCellLocation location = (GsmCellLocation) mTelephonyManager.getCellLocation();
					// With no cell location, lac and cellId keep their -1 defaults; other mnc
					// values never reach either branch.
					if (location != null) {
						lac = location.getLac(); // 获取位置区域码LAC,没有则为-1；
						cellId = location.getCid(); // 获取基站编号，没有则为-1。
					}
				}
			}
		}
	}
	
	/**
	 * 登录
	 */
	private void loginRequest(String userName, String password) {
		if (userService == null) {
			userService = new UserService(ct);
		}
		// Closed by both callbacks, once the login response has been handled.
		showProgressDialog("");

		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String responseBody) {
				if(status == 200){
					System.out.println(responseBody);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseBody, JsonResult.class);
					if(jsonResult.getErrorCode() == 0){//请求成功
						// The user from the login data is stored at once; the activity closes only
						// when userInfoRequest succeeds and replaces it with the full profile.
						UserInfo users = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), UserInfo.class);
						userInfoRequest();//请求用户信息
						if(users != null){
							app.setUser(users);
						}
					} else {
						if(jsonResult.getErrorMessage() != null){//友好提示
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
				closeProgressDialog();
			}
			@Override
			public void onFailure(int status, Header[] headers, String responseBody, Throwable throwable) {
				// Only a 408 failure shows the network-error toast; any other failure just closes
				// the dialog.
				if(status == 408){//网络连接问题
					showToast(ct.getResources().getString(R.string.network_error));
				}
				closeProgressDialog();
			}

		};

		// Each cell value is sent as a string, so a missing value goes as "-1".
		userService.login(userName, password, lastPosition,  String.valueOf(mcc),  String.valueOf(mnc),  
				String.valueOf(lac),  String.valueOf(cellId), responsehandler);
	}
	
	/**
	 * 获取用户基本信息，成功后结束登录界面
	 */
	private void userInfoRequest() {
		if (userService == null) {
			userService = new UserService(ct);
		}

		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
			}
			@Override
			public void onSuccess(int stateCode, Header[] headers, String s) {
				// The activity finishes only with a non-null body, status 200 and error code 0.
				if (s != null) {
					if(stateCode == 200){
						Gson gson = new Gson();//解析实体
						JsonResult jinxinRet = gson.fromJson(s, JsonResult.class);
						if(jinxinRet.getErrorCode() == 0){
							UserInfo users = GsonUtils.changeGsonToBean(gson, jinxinRet.getData(), UserInfo.class);
							app.setUser(users);
							
							// RESULT_OK tells the calling screen that the login finished.
							setResult(RESULT_OK);
							finish();
						}
					}
				}
			}
		};
		userService.getUserInfo(responseHandler);
	}


	/**
	 * Login
	 */
	protected void loginLogic() {
		String userName = userNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// Checks run in order and only the first failure is shown; an 11-character name passes the
		// length check even if it contains a space, which the later space check then rejects.
		if (userName == null || userName.length() <= 0) {
			showToast("请输入您的手机号");
		} else if (userName.toString().length() != 11){
			myToast("请输入正确的手机号");
		}else if (password == null || password.length() <= 0) {
			showToast("请输入登录密码");//请输入登录密码
		} else if (password.length() < 6 || password.length() > 18) {
			showToast("请输入6~18位登录密码");
		} else if(userName.indexOf(" ") != -1 || password.indexOf(" ") != -1) {
			showToast("用户名或密码不能包含空格");
		} else {		
				// Only the MD5 hash of the password is sent.
				loginRequest(userName, StringUtil.md5(password));
		}
	}

	@Override
	protected void processClick(View v) {
		int id = v.getId();
		if (id == R.id.bar_Relative_Right) {
			finish();
		} else if (id == R.id.Bt_login) {  //登录
			loginLogic();
		} else if (id == R.id.Tv_register) {
			// Each link logs an analytics event before opening its fragment under a tag that
			// matches its class name.
			MobclickAgent.onEvent(ct, "kzcu");
			RegisterFragment fragment = new RegisterFragment();
			addFragment(fragment, "RegisterFragment", true);
		} else if (id == R.id.Tv_forgetPassword) {
			MobclickAgent.onEvent(ct, "kdlwu");
			ForgetPasswordFragment fragment = new ForgetPasswordFragment();
			addFragment(fragment, "ForgetPasswordFragment", true);
		} 
	}

	@Override
	public void onResume() {
		// Page start and end calls are paired in onResume and onPause.
		MobclickAgent.onPageStart("cfpgdlp"); //统计页面
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("cfpgdlp"); 
		super.onPause();
	}
}
