/*
 * Shows a form for social-security authorization during a credit-limit application, then sends the
 * entered credentials to the server. On start it shows the user's name and a masked ID number. It
 * then makes two async calls: one fetches an encryption key into secretKey, and one loads the
 * province and city list into mProvinceModle. Picking a city in the wheel dialog stores that
 * city's areaId and flag, and the flag decides which input rows are visible. On submit, selectView
 * runs again with status set to true. It checks the fields, Triple-DES-encrypts the password and
 * calls sbAuthorization.
 */
package com.jaldaza.android.activity.account.credit.limitauthorization;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.home.TaskDescriptionActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.AddCredFiled;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * @ClassName:LimitSBActivity
 * @Description: 信用额度申请 申请资料 社保
 */
public class LimitSBActivity extends BaseActivity {
	
	private TextView txv_limit_realName;	
	private TextView txv_limit_identify; 	
	/**
	 * Id of the chosen city, set by setProvinceCityView and sent as-is in the authorization
	 * request.
	 */
	private long areaId;
	/**
	 * Login type of the chosen city, 0 to 5. It decides which fields selectView shows and checks.
	 * It stays 0 until a city is picked.
	 */
	private int flag;
	/**
	 * Switches selectView between two modes: with false it only adjusts the layout, with true it
	 * validates and submits. processClick sets it to true only for the length of one selectView
	 * call.
	 */
	private boolean status = false;
	
	private Button Bt_limit_sb;
	
	private TextView Tv_city;//社保所在地
	
	private RelativeLayout rl_selectArea;
	
	private RelativeLayout rl_sb_code;
	private RelativeLayout rl_sb_password;
	
	private View view1;
	
	private TextView Tv_sb_code;
	
	private ClearEditText Edit_sb_code;//输入框
	
	private ClearEditText Edit_sb_password;//输入框
	
	private TextView Tv_SBlhhp_Protocol;//协议链接
	
	private RelativeLayout rl_yanjing;

	private ImageView Imgv_SBlhpProtocol;// 协议选中图片
	
	/**
	 * Wheel positions in the picker. The city lookups always read provinceIndex, so it must be set
	 * before cityIndex is used.
	 */
	private int provinceIndex, cityIndex;
	
	/**
	 * Stays null until the getSbArea response arrives. pickerDateDialog does nothing while it is
	 * null.
	 */
	private List<LimitSBProvinceModel> mProvinceModle;
	private String provinceString;// 省
	private String cityString;// 市
	
	private ImageView imv_yanjing;
	/**
	 * Static, so every instance shares it. It is filled asynchronously by getfiled and read by
	 * encode.
	 */
	private static String secretKey = "";
	/**
	 * Triple-DES in CBC mode needs an eight-byte IV, and these eight ASCII characters supply
	 * exactly that.
	 */
	private static final String iv = "01234567";
	private static final String encoding = "utf-8";
	private UserService userService;
	
	/**
	 * Read from the launching intent in initData. It decides where a successful submission goes.
	 */
	private int jumptype = 0;//1：提交成功后跳转到申请成功页面，其他：直接关闭
	
	@Override
	protected  View initView() {  
		View view = LayoutInflater.from(ct).inflate(R.layout.activity_limitsb, null);
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("社保授权");
		// The root view set here is the anchor that pickerDateDialog passes to showWheelView.
		setRootViewId(R.id.fl_main);
		Bt_limit_sb = (Button) view.findViewById(R.id.Bt_limit_sb);
		Bt_limit_sb.setOnClickListener(this);
		
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView bar_Imgv_Left = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		bar_Imgv_Left.setImageResource(R.mipmap.left_back);
		RelativeLayout submitLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
		submitLayout.setOnClickListener(this);
		ImageView bar_Imgv_Right = (ImageView) view.findViewById(R.id.bar_Imgv_Right);
		bar_Imgv_Right.setVisibility(View.VISIBLE);
		bar_Imgv_Right.setImageResource(R.mipmap.shouquanwenhao);
		Tv_city = (TextView) view.findViewById(R.id.Tv_city);
		rl_selectArea = (RelativeLayout) view.findViewById(R.id.rl_selectArea);
		rl_selectArea.setOnClickListener(this);		
		rl_sb_code = (RelativeLayout) view.findViewById(R.id.rl_sb_code);
		rl_sb_password = (RelativeLayout) view.findViewById(R.id.rl_sb_password);
		view1 = (View) view.findViewById(R.id.view1);
		Tv_sb_code = (TextView) view.findViewById(R.id.Tv_sb_code);
		Edit_sb_code = (ClearEditText) view.findViewById(R.id.Edit_sb_code);
		Edit_sb_password = (ClearEditText) view.findViewById(R.id.Edit_sb_password);
		txv_limit_realName = (TextView) view.findViewById(R.id.txv_limit_realName);
		txv_limit_identify = (TextView) view.findViewById(R.id.txv_limit_identify);
		
		Tv_SBlhhp_Protocol = (TextView) view.findViewById(R.id.Tv_SBlhhp_Protocol);
		Tv_SBlhhp_Protocol.setOnClickListener(this);
		Tv_SBlhhp_Protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		Imgv_SBlhpProtocol = (ImageView) view.findViewById(R.id.Imgv_SBlhpProtocol);
		Imgv_SBlhpProtocol.setOnClickListener(this);
		// The agreement tag starts true to match the initial checkbox state; the submit button
		// reads this tag.
		Imgv_SBlhpProtocol.setTag(true);
		
		rl_yanjing = (RelativeLayout)	view.findViewById(R.id.rl_yanjing);
		rl_yanjing.setOnClickListener(this);
		// A false tag means the password is hidden; processClick toggles it along with the eye
		// icon.
		rl_yanjing.setTag(false);
		imv_yanjing = (ImageView)	view.findViewById(R.id.imv_yanjing);
		imv_yanjing.setBackgroundResource(R.mipmap.biyanjing);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The extras bundle is optional. Without it jumptype stays 0 and a successful submit just
		// closes the screen.
		Bundle bundle = getIntent().getBundleExtra("ibundle");
		if (getIntent().getBundleExtra("ibundle") != null) {
			jumptype = bundle.getInt("1");
		}
		UserInfo userInfo = app.getUser_2();
		txv_limit_realName.setText(userInfo.getRealName());
		// Keeps the first three and last four characters with eleven stars between. An
		// 18-character ID therefore keeps its length: 3 + 11 + 4 = 18. The ID needs at least four
		// characters for both substring calls to work.
		String subidentify = userInfo.getIdentify().substring(0,3) + "***********" +  userInfo.getIdentify().substring(userInfo.getIdentify().length()-4);
		txv_limit_identify.setText(subidentify);
		// Both requests start together. The picker stays empty until the area list arrives, and
		// encryption fails until the key arrives.
		getSbArea(2);
		getfiled();
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			finish();
			break;
		case R.id.Bt_limit_sb://社保提交
		    // Submission is refused unless the agreement tag is true. The tag starts true and
		    // flips each time the checkbox image is tapped.
		    boolean thirdFlag = (Boolean) Imgv_SBlhpProtocol.getTag();
		    if (!thirdFlag) {
				myToast("请先同意《社保授权协议》");
		    } else {
		    	// Runs selectView in submit mode for the current flag. Resetting status right
		    	// after keeps later layout-only calls from setProvinceCityView from sending a
		    	// request.
		    	status = true;
				selectView(flag);
				status = false;
			}
			break;
		case R.id.rl_selectArea://城市选择
			pickerDateDialog();			
			break;
			
		case R.id.bar_Relative_Right:// 社保授权说明
			Intent intent3 = new Intent(ct, TaskDescriptionActivity.class);
			intent3.putExtra("Protocol", 107);
			intent3.putExtra("URL", "http://app.lender.example/static/explain/socialSecurity.html");
			startActivity(intent3);
			break;
			
		case R.id.Imgv_SBlhpProtocol:// 协议选中按钮
			// The image shown is the inverse of the old tag, so the picture and the tag change
			// together on each tap.
			boolean flag = (Boolean) Imgv_SBlhpProtocol.getTag();
			Imgv_SBlhpProtocol.setImageResource(flag ? R.mipmap.unselected : R.mipmap.selected);
			Imgv_SBlhpProtocol.setTag(!flag);
			break;

		case R.id.Tv_SBlhhp_Protocol:// 协议
				Intent intent = new Intent(ct, TaskDescriptionActivity.class);
				intent.putExtra("Protocol", 114);
				intent.putExtra("URL", "http://cb.lender.example/loan_terms.html");
				startActivity(intent);
				break;
		case R.id.rl_yanjing:
			Boolean tag = (Boolean) rl_yanjing.getTag();
			// Swaps between plain and masked text. Moving the selection to the end keeps the
			// cursor after the last character once the transformation changes.
			if (!tag) {
				imv_yanjing.setBackgroundResource(R.mipmap.zhegnyanjing);
				Edit_sb_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				Edit_sb_password.setSelection(Edit_sb_password.length());
			} else {
				imv_yanjing.setBackgroundResource(R.mipmap.biyanjing);
				Edit_sb_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				Edit_sb_password.setSelection(Edit_sb_password.length());
			}
			rl_yanjing.setTag(!tag);
			
			break;	
		}
	}
	
	/**
	 * @Title: getfiled 
	 * @Description: 获取加密密钥
	 */
	private void getfiled() {
		// The service is created lazily, and all three request methods share it.
		if (userService == null) {
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 status gets a message; other failures just close the dialog.
				if(stateCode == HttpStatus.SC_REQUEST_TIMEOUT )
					showToast(ct.getResources().getString(R.string.network_error));
			}
			
			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				closeProgressDialog();
				if (null != responseString && stateCode == HttpStatus.SC_OK) {
					System.out.println("获取密钥");
					Gson gson = new Gson();
					JsonResult jResult = gson.fromJson(responseString, JsonResult.class);
					if (jResult.getErrorCode() == 0) {
						AddCredFiled accountBindCard = GsonUtils.changeGsonToBean(gson, jResult.getData(), AddCredFiled.class);
						String Base64Filed = accountBindCard.getFiled1();
						try {
							// The key arrives Base64-encoded in filed1 and is decoded into the
							// shared static key that encode uses. A later call overwrites it.
							secretKey = new String(Base64.decode(Base64Filed.getBytes("UTF-8"), Base64.DEFAULT));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if(jResult.getErrorMessage() != null){
						showToast(jResult.getErrorMessage());
					}
				}
			}
		};
		userService.setfiled( responseHandler);
	}

	
	/**
	 * @Title: sbAuthorization 
	 * @Description: 社保授权接口
	 * @param areaId
	 * @param flag
	 * @param accountID
	 * @param encodeNumber
	 * @param socialNumber
	 * @param filed
	 * @param userName
	 */
	protected void sbAuthorization(long areaId, int flag, String accountID,
			String encodeNumber, String socialNumber, String filed,
			String userName) {
		if (userService == null) {
			userService = new UserService(ct);
		}
		
		// Cleared again here because the request is sent while processClick is still inside its
		// status-true window.
		status = false;
		showProgressDialog("");
		
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				if(stateCode == 408)
				showToast(ct.getResources().getString(R.string.network_error));
			}

			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				closeProgressDialog();
				if (stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jResult = gson.fromJson(responseString, JsonResult.class);
					if (jResult.getErrorCode() == 0) {
						showToast("您的授权信息提交成功");
						// jumptype 1 opens the success screen before closing; any other value only
						// closes this screen.
						if (jumptype == 1) {
							Intent intent = new Intent(ct, LimitApplySuccessActivity.class);
							startActivity(intent);
							finish();
						}else {
							finish();
						}
					}else{
						showToast(jResult.getErrorMessage());
					}
				}
			}
		};
		userService.sbAuthorization(areaId,flag,accountID,encodeNumber,socialNumber,filed,
				userName,responseHandler);
	}
	
	/**
	 * @Title: getSbArea 
	 * @Description: 获取社保地址省市地址
	 * @param type
	 */
	protected void getSbArea(int type) {
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(stateCode == 408)
				showToast(ct.getResources().getString(R.string.network_error));
			}

			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				if (stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jResult = gson.fromJson(responseString,JsonResult.class);
					if (jResult.getErrorCode() == 0) {
						// Keeps the province list only when errorCode is 0. On any other outcome
						// the field stays null and the city picker will not open.
						mProvinceModle = GsonUtils.changeGsonBeanList(gson, jResult.getData(), LimitSBProvinceModel.class);
					}
				}
			}
		};
		userService.sbgetArea(type,responseHandler);
	}
	/**
	 * 省市选择滚轮
	 */
	private void pickerDateDialog() {
		// Returns quietly if the area list has not arrived yet, which is possible because
		// getSbArea is asynchronous.
		if (mProvinceModle == null) {
			return;
		}
		// Each opening starts at the first province and its first city, whatever was picked
		// before.
		provinceIndex = 0;
		cityIndex = 0;
		LimitSBAreaView limitSBAreaView = new LimitSBAreaView(ct, new LimitSBAreaView.TripleWheelViewDelegate() {
			
			@Override
			public int getItemsCount(AbstractWheel wheel) {
				int type = (Integer) wheel.getTag();
				LimitSBProvinceModel pm = null;
				int itemCount = 0;
				switch (type) {
				case 0:
					itemCount = mProvinceModle.size();
					break;

				case 1:
					// Wheel tag 0 is the province wheel and tag 1 is the city wheel. Cities always
					// come from the province at provinceIndex.
					pm = mProvinceModle.get(provinceIndex);
					itemCount = pm.getAreaList().size();
					break;
				}
				return itemCount;
			}
			
			@Override
			public String getItemText(AbstractWheel wheelView, int position) {
				int type = (Integer) wheelView.getTag();
				String ItemText = null;
				LimitSBProvinceModel pm = null;
				LimitSBCityListModel cm = null;
				switch (type) {
				case 0:
					pm = mProvinceModle.get(position);
					ItemText = pm.getProvince();
					break;
					
				case 1:
                    pm = mProvinceModle.get(provinceIndex);
                    cm = pm.getAreaList().get(position);
					ItemText = cm.getArea();
					break;
				}
				return  ItemText;
			}
			
			
			@Override
			public void itemChanged(AbstractWheel wheelView, int position) {
				int type = (Integer) wheelView.getTag();
				switch (type) {
				case 0:
					// Changing province resets the city to 0, so cityIndex never points past the
					// end of the new province's area list.
					provinceIndex = position;
					cityIndex = 0;
					setProvinceCityView(position, cityIndex);
					break;

				case 1:
					cityIndex = position;
					// Passing -1 keeps provinceString as it is and updates only the city.
					setProvinceCityView(-1, cityIndex);
					break;
				}
			}
		});
		limitSBAreaView.showWheelView(rootView);
		// Applies the first city right away, so its layout and flag take effect even if the user
		// never scrolls. This needs the first province to have at least one area.
		setProvinceCityView(provinceIndex, cityIndex);
	}
	
	private void setProvinceCityView(int provincePostion, int cityPostion) {
		// A negative position skips updating the province name; the city part always uses the
		// provinceIndex field.
		if(provincePostion >= 0){	
			LimitSBProvinceModel pm = mProvinceModle.get(provincePostion);
			provinceString = pm.getProvince();
		}
		if(cityPostion >= 0){	
			LimitSBProvinceModel pm = mProvinceModle.get(provinceIndex);
			LimitSBCityListModel cm = pm.getAreaList().get(cityPostion);
			cityString = cm.getArea();
			// Called while status is false, so it only shows or hides rows for the new city's
			// type. The flag field is updated afterward for use on submit.
			selectView(cm.getFlag());
			areaId = cm.getAreaId();
			flag = cm.getFlag();
		}
		// Province and city are joined with no separator, for example "A" plus "B" gives "AB".
		Tv_city.setText(provinceString + cityString);
	}
	
	/**
	 * 根据社保类型选择展示页面
	 */
	protected void selectView(int flag) {
		String accountID = "";
		String encodeNumber = "";
		String socialNumber = "";
		String filed = "";
		String userName = "";
		// Each case decides which single parameter carries the code field: userName for 2,
		// accountID for 3, socialNumber for 4, encodeNumber for 5. Password rows are used for 1 to
		// 4, and case 0 sends neither.
		switch (flag) {
		case 0:
			// Type 0 needs no input, so submitting sends only areaId and the flag.
			if (status) {
				sbAuthorization(areaId, flag,accountID, encodeNumber, socialNumber, filed,
						userName);
			}else {
				rl_sb_code.setVisibility(View.GONE);
				rl_sb_password.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
			break;

		case 1:
			if (status) {
				if (Edit_sb_password.getText().toString().length() > 0) {
					String sb_password = Edit_sb_password.getText().toString().trim();			
					try {
						// If encryption fails, for example because no key has arrived yet, the key
						// is requested again. The method then returns without submitting, so the
						// user has to tap submit once more.
						filed = encode(sb_password);
					} catch (Exception e) {
						e.printStackTrace();
						getfiled();
						return;
					}
					sbAuthorization(areaId, flag, accountID, encodeNumber, socialNumber, filed, userName);
				}else {
					showToast("密码不能为空");
				}
			}else {
				rl_sb_code.setVisibility(View.GONE);
				rl_sb_password.setVisibility(View.VISIBLE);
				view1.setVisibility(View.GONE);
			}
			break;
			
		case 2:
			if (status) {
				// Both fields are checked for length before trimming. Text made only of spaces
				// passes this check but is sent as an empty value.
				if (Edit_sb_code.getText().toString().length() > 0 && Edit_sb_password.getText().toString().length() > 0) {
					userName = Edit_sb_code.getText().toString().trim();
					String sb_password = Edit_sb_password.getText().toString().trim();			
					try {
						filed = encode(sb_password);
					} catch (Exception e) {
						e.printStackTrace();
						getfiled();
						return;
					}
					sbAuthorization(areaId, flag, accountID, encodeNumber, socialNumber, filed, userName);
				}else {
					showToast("用户名或密码不能为空");
				}
			}else {
				rl_sb_code.setVisibility(View.VISIBLE);
				rl_sb_password.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				Tv_sb_code.setText("用户名");
				Edit_sb_code.setHint("请输入您的用户名");
			}
			break;
			
		case 3:
			if (status) {
				if (Edit_sb_code.getText().toString().length() > 0 && Edit_sb_password.getText().toString().length() > 0) {
					accountID = Edit_sb_code.getText().toString().trim();
					String sb_password = Edit_sb_password.getText().toString().trim();			
					try {
						filed = encode(sb_password);
					} catch (Exception e) {
						e.printStackTrace();
						getfiled();
						return;
					}
					sbAuthorization(areaId, flag, accountID, encodeNumber, socialNumber, filed, userName);
				}else {
					showToast("社保编码或密码不能为空");
				}
			}else {
				rl_sb_code.setVisibility(View.VISIBLE);
				rl_sb_password.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				Tv_sb_code.setText("社保编码");
				Edit_sb_code.setHint("请输入您的社保编码");
			}
			break;
			
		case 4:
			if (status) {
				if (Edit_sb_code.getText().toString().length() > 0 && Edit_sb_password.getText().toString().length() > 0) {
					socialNumber = Edit_sb_code.getText().toString().trim();
					String sb_password = Edit_sb_password.getText().toString().trim();			
					try {
						filed = encode(sb_password);
					} catch (Exception e) {
						e.printStackTrace();
						getfiled();
						return;
					}
					sbAuthorization(areaId, flag, accountID, encodeNumber, socialNumber, filed, userName);
				}else {
					showToast("社保卡号或密码不能为空");
				}
			}else {
				rl_sb_code.setVisibility(View.VISIBLE);
				rl_sb_password.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				Tv_sb_code.setText("社保卡号");
				Edit_sb_code.setHint("请输入您的社保卡号");
			}
			break;
			
		case 5:
			if (status) {
				// Type 5 sends the code field unencrypted, with no password.
				if (Edit_sb_code.getText().toString().length() > 0) {
					encodeNumber = Edit_sb_code.getText().toString().trim();
					sbAuthorization(areaId, flag, accountID, encodeNumber, socialNumber, filed, userName);
				}else {
					showToast("个人编号不能为空");
				}
			}else {
				rl_sb_code.setVisibility(View.VISIBLE);
				rl_sb_password.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
				Tv_sb_code.setText("个人编号");
				Edit_sb_code.setHint("请输入您的个人编号");
			}
			break;
		}
	}

	// 加密密码
	public static String encode(String plainText) throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the key, taken in the default charset. A key
		// shorter than that throws, which sends selectView into its refetch path.
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		Key deskey = keyfactory.generateSecret(spec);
		// PKCS5 padding rounds up to the next 8-byte block, always adding at least one byte. A
		// 6-byte password becomes 8 bytes of ciphertext, and an 8-byte password becomes 16.
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
		// The password is turned into UTF-8 bytes before encryption, so non-ASCII characters take
		// several bytes each.
		byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
		// The ciphertext is converted to a string by the app's own Base64 class, not the
		// android.util one used for decoding the key.
		return com.jaldaza.android.view.Base64.encode(encryptData);
	}

}
