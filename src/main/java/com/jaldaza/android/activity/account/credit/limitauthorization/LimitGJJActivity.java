/*
 * Collects housing-provident-fund login details and submits them for credit-limit authorization.
 * initData starts two asynchronous requests. One fetches a Base64-wrapped key into the static
 * secretKey, and the other loads the province and area list into mProvinceModle. Picking an area
 * in the two-wheel picker stores its areaId and form type in flag, then calls selectView with
 * status false, which only shows the matching input rows. Pressing the submit button checks the
 * agreement, city and key, sets status true and calls selectView again; this time it validates
 * those rows, encrypts any password with encode and hands everything to sbAuthorization.
 */
package com.jaldaza.android.activity.account.credit.limitauthorization;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.Header;

public class LimitGJJActivity extends BaseActivity {
	private TextView txv_GJJ_realName, txv_GJJ_identify, Tv_city, Tv_GJJlhhp_Protocol;
	// 账号,手机,联名卡,用户名,密码
	private EditText Edit_GJJ_accountNumber, Edit_GJJ_phonenumber, Edit_GJJ_bankNumber, Edit_GJJ_username, Edit_GJJ_password;
	private RelativeLayout rl_GJJ_accountNumber, rl_GJJ_phonenumber, rl_GJJ_bankNumber, rl_GJJ_username, rl_selectArea;
	private LinearLayout rl_GJJ_password;
	private Button Bt_GJJ;
	private View contentView;
	private PopupWindow popuWindow;
	private WebView webView;
	/**
	 * Provinces with their nested area lists, filled by getSbArea. It stays null until that
	 * response arrives, which processClick checks before opening the picker.
	 */
	private List<LimitSBProvinceModel> mProvinceModle;
	/**
	 * Id of the area picked last, sent with the authorization request.
	 */
	private long areaId;
	private ImageView imv_yanjing, Imgv_GJJlhpProtocol;
	private RelativeLayout rl_yanjing;
	/**
	 * Mode switch for selectView: false means only show the rows for the current form type, true
	 * means validate and submit. sbAuthorization and setProvinceCityView both reset it to false.
	 */
	private boolean status = false;
	private boolean type = false;
	private UserService userService;
	/**
	 * Wheel positions in the picker; the city wheel reads provinceIndex, so its items always
	 * follow the selected province.
	 */
	private int provinceIndex;
	private int cityIndex;
	/**
	 * Form type (0 to 8) of the picked area, replayed into selectView when the submit button is
	 * pressed.
	 */
	private int flag;
	/**
	 * Read from key "1" of the "ibundle" extra. A value of 1 opens LimitApplySuccessActivity after
	 * a successful submission; any other value just closes this screen.
	 */
	private int jumptype = 0;
	private String provinceString, cityString;
	/**
	 * The eight ASCII bytes of this string serve as the CBC initialization vector in encode,
	 * matching the 8-byte DESede block size.
	 */
	private static final String iv = "01234567";
	/**
	 * Static, so one fetched key is shared by every instance. getfiled fills it, encode reads its
	 * bytes as the DESede key, and the submit handler refuses a visible password form while its
	 * length is still 0.
	 */
	private static String secretKey = "";
	private static final String encoding = "utf-8";

	/**
	 * Inflates the layout, lets ViewUtils inject annotated fields, then binds views by id. The
	 * agreement image starts with tag true (accepted) and the eye toggle with tag false (masked);
	 * processClick casts and flips these tags, so they must be set before any click.
	 */
	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.activity_limitgjj, null);
		ViewUtils.inject(this, view);

		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("公积金授权");
		setRootViewId(R.id.fl_main);

		// 返回按钮
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView leftImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		leftImageView.setImageResource(R.mipmap.left_back);

		// 说明按钮
		RelativeLayout submitLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
		submitLayout.setOnClickListener(this);
		ImageView bar_Imgv_Right = (ImageView) view.findViewById(R.id.bar_Imgv_Right);
		bar_Imgv_Right.setVisibility(View.VISIBLE);
		bar_Imgv_Right.setImageResource(R.mipmap.shouquanwenhao);

		rl_GJJ_accountNumber = (RelativeLayout) view.findViewById(R.id.rl_GJJ_accountNumber);
		rl_GJJ_phonenumber = (RelativeLayout) view.findViewById(R.id.rl_GJJ_phonenumber);
		rl_GJJ_bankNumber = (RelativeLayout) view.findViewById(R.id.rl_GJJ_bankNumber);
		rl_GJJ_username = (RelativeLayout) view.findViewById(R.id.rl_GJJ_username);
		rl_GJJ_password = (LinearLayout) view.findViewById(R.id.rl_GJJ_password);
		rl_selectArea = (RelativeLayout) view.findViewById(R.id.rl_selectArea);

		Edit_GJJ_accountNumber = (EditText) view.findViewById(R.id.Edit_GJJ_accountNumber);
		Edit_GJJ_phonenumber = (EditText) view.findViewById(R.id.Edit_GJJ_phonenumber);
		Edit_GJJ_bankNumber = (EditText) view.findViewById(R.id.Edit_GJJ_bankNumber);
		Edit_GJJ_username = (EditText) view.findViewById(R.id.Edit_GJJ_username);
		Edit_GJJ_password = (EditText) view.findViewById(R.id.Edit_GJJ_password);
		Bt_GJJ = (Button) view.findViewById(R.id.Bt_GJJ);
		rl_selectArea.setOnClickListener(this);
		Bt_GJJ.setOnClickListener(this);

		txv_GJJ_realName = (TextView) view.findViewById(R.id.txv_GJJ_realName);
		txv_GJJ_identify = (TextView) view.findViewById(R.id.txv_GJJ_identify);
		Tv_city = (TextView) view.findViewById(R.id.Tv_city);
		Tv_GJJlhhp_Protocol = (TextView) view.findViewById(R.id.Tv_GJJlhhp_Protocol);
		Tv_GJJlhhp_Protocol.setOnClickListener(this);

		Tv_GJJlhhp_Protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Imgv_GJJlhpProtocol = (ImageView) view.findViewById(R.id.Imgv_GJJlhpProtocol);
		Imgv_GJJlhpProtocol.setOnClickListener(this);
		Imgv_GJJlhpProtocol.setTag(true);

		// 小眼睛
		rl_yanjing = (RelativeLayout) view.findViewById(R.id.rl_yanjing);
		rl_yanjing.setOnClickListener(this);
		rl_yanjing.setTag(false);
		imv_yanjing = (ImageView) view.findViewById(R.id.imv_yanjing);
		imv_yanjing.setBackgroundResource(R.mipmap.biyanjing);

		return view;
	}

	/**
	 * Fires the key request and the area request in parallel; neither result is ready when this
	 * method returns.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

		getfiled();
		Bundle bundle = getIntent().getBundleExtra("ibundle");
		if (getIntent().getBundleExtra("ibundle") != null) {
			jumptype = bundle.getInt("1");
		}
		UserInfo userInfo = app.getUser_2();
		txv_GJJ_realName.setText(userInfo.getRealName());
		// Masks the identity number as its first three characters, eleven asterisks and its last
		// four, so an 18-character value still shows 3 + 11 + 4 = 18 characters.
		String subidentify = userInfo.getIdentify().substring(0, 3) + "***********" + userInfo.getIdentify().substring(userInfo.getIdentify().length() - 4);
		txv_GJJ_identify.setText(subidentify);
		getSbArea(1);
	}

	@Override
	protected void processClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.bar_Relative_Left) { // 返回
			finish();
		} else if (viewId == R.id.rl_selectArea) {
			// The area list may still be in flight; a tap before it lands repeats the request
			// instead of opening a picker with no data.
			if (mProvinceModle == null) {
				myToast("城市列表加载中，请稍后重试");
				getSbArea(1);
			} else {
				pickerDateDialog();
			}
		} else if (viewId == R.id.Bt_GJJ) {
			// Checks run in order: agreement, city, then the key only when the password row is
			// shown, so forms without a password can be submitted before the key arrives.
			boolean thirdFlag = (boolean) Imgv_GJJlhpProtocol.getTag();
			if (!thirdFlag) {
				myToast("请先同意《公积金授权协议》");
			} else if (cityString == null) {
				myToast("请选择城市");
			} else if (secretKey.length() == 0 && rl_GJJ_password.getVisibility() == View.VISIBLE) {
				myToast("加密密钥获取中，请稍后重试");
				getfiled();
			} else {
				// Setting status makes selectView validate and submit rather than re-layout, using
				// the form type saved when the area was picked.
				status = true;
				selectView(flag);
			}
		} else if (viewId == R.id.bar_Relative_Right) {
			// Both information links open TaskDescriptionActivity, passing a numeric Protocol code
			// and a page address.
			Intent aboutIntent = new Intent(ct, TaskDescriptionActivity.class);
			aboutIntent.putExtra("Protocol", 108);
			aboutIntent.putExtra("URL", "http://app.lender.example/static/explain/accumulationFund.html");
			startActivity(aboutIntent);
		} else if (viewId == R.id.Tv_GJJlhhp_Protocol) {
			Intent aboutIntent = new Intent(ct, TaskDescriptionActivity.class);
			aboutIntent.putExtra("Protocol", 113);
			aboutIntent.putExtra("URL", "http://cb.lender.example/loan_terms.html");
			startActivity(aboutIntent);
		} else if (viewId == R.id.Imgv_GJJlhpProtocol) {
			// The tag holds the agreement state; the image shows the opposite of the old value
			// because the tag is flipped right after.
			boolean flag = (boolean) Imgv_GJJlhpProtocol.getTag();
			Imgv_GJJlhpProtocol.setImageResource(flag ? R.mipmap.unselected : R.mipmap.selected);
			Imgv_GJJlhpProtocol.setTag(!flag);
		} else if (viewId == R.id.rl_yanjing) {
			// Tag false means masked. Switching the transformation moves the cursor, so
			// setSelection puts it back at the end of the text.
			Boolean tag = (Boolean) rl_yanjing.getTag();
			if (!tag) {
				imv_yanjing.setBackgroundResource(R.mipmap.zhegnyanjing);
				Edit_GJJ_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				Edit_GJJ_password.setSelection(Edit_GJJ_password.length());
			} else {
				imv_yanjing.setBackgroundResource(R.mipmap.biyanjing);
				Edit_GJJ_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				Edit_GJJ_password.setSelection(Edit_GJJ_password.length());
			}
			rl_yanjing.setTag(!tag ? true : false);

		}
	}

	/*** 弹出授权说明网页的 PopupWindow */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void applylimitpopwindow(View parent) {
		// The content view and WebView are inflated once and reused, but a new PopupWindow is
		// built on every call.
		if (popuWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			contentView = inflater.inflate(R.layout.pop_loanjsfrist, null);
			webView = (WebView) contentView.findViewById(R.id.web_loan_jsfrist);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		// 支持 viewport 宽度
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl("http://frontend.loanpage.example/aa2/notice.html");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Once loading reaches 100 percent, the page script's sendCommand function is
				// invoked.
				if (newProgress == 100) {
					// 网页加载完成
					view.loadUrl("javascript:sendCommand(ss,ss)");
				}
			}
		});
		// Returning true keeps the WebView from navigating. A link whose address contains
		// "testapp" instead dismisses the popup and shows the agreement image as selected.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("testapp")) {
					popuWindow.dismiss();
					Imgv_GJJlhpProtocol.setImageResource(R.mipmap.selected);
				}
				return true;
			}
		});

		popuWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ColorDrawable cd = new ColorDrawable(0);
		popuWindow.setBackgroundDrawable(cd);
		// Dims the activity window to 60 percent opacity while the popup is shown; the dismiss
		// listener restores full opacity.
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.6f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);
		popuWindow.showAtLocation(((View) parent.getParent()), Gravity.CENTER, 0, 0);
		popuWindow.update();
		popuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * @Description:获取公积金密码加密密钥
	 */
	@SuppressWarnings("deprecation")
	private void getfiled() {
		// Lazily creates the service object that all three request methods share.
		if (userService == null) {
			userService = new UserService(ct);
		}

		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int stateCode, Header[] headers, String response, Throwable throwable) {
				closeProgressDialog();
				// A 408 status gets the generic network message; any other failure gets a
				// key-specific message.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				} else {
					showToast("获取加密密钥失败，请稍后重试");
				}
			}

			@Override
			public void onSuccess(int stateCode, Header[] headers, String response) {
				closeProgressDialog();
				if (response != null) {
					if (stateCode == 200) {
						Gson gson = new Gson();
						JsonResult jsonResult = gson.fromJson(response, JsonResult.class);
						if (jsonResult.getErrorCode() == 0) {
							// 数据解析
							AddCredFiled addCredFiled = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), AddCredFiled.class);
							// filed1 carries the key Base64-encoded, and decoding it yields the
							// string stored in secretKey for encode. On a failed call or non-zero
							// errorCode, secretKey keeps its previous value, and the submit
							// handler requests it again.
							String Base64Filed = addCredFiled.getFiled1();

							try {
								secretKey = new String(Base64.decode(Base64Filed.getBytes("UTF-8"), Base64.DEFAULT));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						} else {
							if (jsonResult.getErrorMessage() != null) {
								showToast(jsonResult.getErrorMessage());
							}
						}
					}
				}
			}
		};
		userService.setfiled(responseHandler);
	}

	/**
	 * @Description:公积金 post
	 */
	@SuppressWarnings("deprecation")
	protected void sbAuthorization(String password, long areaId, String userName, String reserveFunds, String mobile, String joinCard, int flag) {
		if (userService == null) {
			userService = new UserService(ct);
		}

		// Cleared before sending, so any later selectView call, such as one from a new area
		// choice, only redraws rows.
		status = false;
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int stateCode, Header[] headers, String response, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 status shows a message; other failures just close the progress
				// dialog.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int stateCode, Header[] headers, String response) {
				closeProgressDialog();
				if (stateCode == 200) {
					System.out.println(response);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(response, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						showToast("您的授权信息提交成功");
						// On success, jumptype decides whether the success screen opens before
						// this activity finishes.
						if (jumptype == 1) {
							Intent intent = new Intent(ct, LimitApplySuccessActivity.class);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					} else {
						showToast(jsonResult.getErrorMessage());
					}
				}
			}
		};
		userService.gjjprovidentfund(password, areaId, userName, reserveFunds, mobile, joinCard, flag, responseHandler);
	}

	/**
	 * @Description:公积金城市
	 */
	@SuppressWarnings("deprecation")
	protected void getSbArea(int type) {
		if (userService == null) {
			userService = new UserService(ct);
		}

		// Runs without a progress dialog. A failed or non-zero result leaves mProvinceModle as it
		// was, and processClick retries while it is null.
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int stateCode, Header[] headers, String response, Throwable throwable) {
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int stateCode, Header[] headers, String response) {
				if (stateCode == 200) {
					System.out.println(response);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(response, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						mProvinceModle = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), LimitSBProvinceModel.class);
					}
				}
			}
		};
		userService.sbgetArea(type, responseHandler);

	}

	/**
	 * @Description:城市弹框
	 */
	private void pickerDateDialog() {
		// Every opening of the picker starts from the first province and its first area.
		provinceIndex = 0;
		cityIndex = 0;

		LimitSBAreaView limitSBAreaView = new LimitSBAreaView(ct, new LimitSBAreaView.TripleWheelViewDelegate() {

			@Override
			public int getItemsCount(AbstractWheel wheel) {
				// The wheel tag selects the column: 0 lists provinces, 1 lists the areas of the
				// province at provinceIndex.
				int type = (Integer) wheel.getTag();
				int itemCount = 0;
				switch (type) {
				case 0:
					itemCount = mProvinceModle.size();
					break;
				case 1:
					LimitSBProvinceModel provinceModel = mProvinceModle.get(provinceIndex);
					itemCount = provinceModel.getAreaList().size();
					break;
				default:
					break;
				}
				return itemCount;
			}

			@Override
			public String getItemText(AbstractWheel wheelView, int position) {
				int type = (Integer) wheelView.getTag();
				String itemText = null;
				switch (type) {
				case 0:
					LimitSBProvinceModel provinceModel = mProvinceModle.get(position);
					itemText = provinceModel.getProvince();
					break;
				case 1:
					provinceModel = mProvinceModle.get(provinceIndex);
					LimitSBCityListModel cityModel = provinceModel.getAreaList().get(position);
					itemText = cityModel.getArea();
					break;
				default:
					break;
				}
				return itemText;
			}

			@Override
			public void itemChanged(AbstractWheel wheelView, int position) {
				// Changing province resets the area to 0 and rewrites both names; changing area
				// passes -1, so the province name is kept. For example, moving the province wheel
				// to position 2 sets provinceIndex 2 and cityIndex 0, and shows province 2's name
				// followed by its first area.
				int type = (Integer) wheelView.getTag();
				switch (type) {
				case 0:
					provinceIndex = position;
					cityIndex = 0;
					setProvinceCityView(position, 0);
					break;
				case 1:
					cityIndex = position;
					setProvinceCityView(-1, position);
					break;
				default:
					break;
				}
			}
		});
		limitSBAreaView.showWheelView(rootView);
		// Applies the initial 0/0 selection, so the city text, areaId and flag are set even if the
		// user never scrolls.
		setProvinceCityView(provinceIndex, cityIndex);
	}

	/**
	 * 
	 * @Description:公积金 城市栏赋值
	 */
	private void setProvinceCityView(int provincePostion, int cityPostion) {
		// Reset so that the selectView call below only switches row visibility.
		status = false;

		// 设置省份
		if (provincePostion >= 0) {
			LimitSBProvinceModel provinceModel = mProvinceModle.get(provincePostion);
			provinceString = provinceModel.getProvince();
		}
		// 设置城市
		if (cityPostion >= 0) {
			// 得到当前省份
			LimitSBProvinceModel provinceModel = mProvinceModle.get(provinceIndex);
			LimitSBCityListModel cityModel = provinceModel.getAreaList().get(cityPostion);
			// 根据城市flag显示公积金所要填写的
			cityString = cityModel.getArea();
			selectView(cityModel.getFlag());
			areaId = cityModel.getAreaId();
			flag = cityModel.getFlag();
		}
		// 直接 设置文本框赋值
		Tv_city.setText(provinceString + cityString);
	}

	/**
	 * 
	 * @Description:根据flag 布局
	 */

	protected void selectView(int flag) {
		// Every request field starts empty; each case fills only those its form type needs, and
		// the rest are sent as empty strings.
		String filed = "";
		String userName = "";
		String reserveFunds = "";
		String mobile = "";
		String joinCard = "";

		// Form type to rows: 0 none, 1 password, 2 user name and password, 3 account, 4 user name,
		// 5 account and password, 6 account and phone, 7 joint card, 8 joint card and password.
		// With status true, the same inputs are checked in that order, and the first empty one
		// produces a toast instead of a request.
		switch (flag) {
		// 根据不同流程入参
		case 0:
			// Type 0 needs no input, so submitting sends only the area id and the flag.
			if (status) {
				sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
			} else {
				rl_GJJ_accountNumber.setVisibility(View.GONE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.GONE);
				rl_GJJ_username.setVisibility(View.GONE);
				rl_GJJ_password.setVisibility(View.GONE);
			}

			break;
		// 密码键
		case 1:
			if (status) {
				if (Edit_GJJ_password.getText().toString().length() > 0) {
					String gjj_password = Edit_GJJ_password.getText().toString().trim();
					// The trimmed password is encrypted; if encode throws, the trace is printed
					// and filed stays empty when the request is sent.
					try {
						filed = encode(gjj_password);
					} catch (Exception e) {
						e.printStackTrace();
					}
					sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
				} else {
					myToast("密码不能为空");
				}
			} else {
				rl_GJJ_accountNumber.setVisibility(View.GONE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.GONE);
				rl_GJJ_username.setVisibility(View.GONE);
				rl_GJJ_password.setVisibility(View.VISIBLE);
			}
			break;
		// 用户名和密码风格
		case 2:
			if (status) {
				if (Edit_GJJ_username.getText().toString().length() > 0) {
					if (Edit_GJJ_password.getText().toString().length() > 0) {
						userName = Edit_GJJ_username.getText().toString();
						String gjj_password = Edit_GJJ_password.getText().toString().trim();
						try {
							filed = encode(gjj_password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
					} else {
						myToast("密码不能为空");
					}
				} else {
					myToast("请输入用户名");
				}
			} else {
				rl_GJJ_accountNumber.setVisibility(View.GONE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.GONE);
				rl_GJJ_username.setVisibility(View.VISIBLE);
				rl_GJJ_password.setVisibility(View.VISIBLE);
			}
			break;
		// 单账号
		case 3:
			if (status) {
				if (Edit_GJJ_accountNumber.getText().toString().length() > 0) {
					reserveFunds = Edit_GJJ_accountNumber.getText().toString();
					sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
				} else {
					myToast("请输入公积金账号");
				}
			} else {
				rl_GJJ_accountNumber.setVisibility(View.VISIBLE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.GONE);
				rl_GJJ_username.setVisibility(View.GONE);
				rl_GJJ_password.setVisibility(View.GONE);
			}

			break;
		// 单用户名
		case 4:
			if (status) {
				if (Edit_GJJ_username.getText().toString().length() > 0) {
					userName = Edit_GJJ_username.getText().toString();
					sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
				} else {
					myToast("请输入用户名");
				}
			} else {
				rl_GJJ_accountNumber.setVisibility(View.GONE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.GONE);
				rl_GJJ_username.setVisibility(View.VISIBLE);
				rl_GJJ_password.setVisibility(View.GONE);
			}

			break;
		// 账号+密码
		case 5:
			if (status) {
				if (Edit_GJJ_accountNumber.getText().toString().length() > 0) {
					if (Edit_GJJ_password.getText().toString().length() > 0) {
						reserveFunds = Edit_GJJ_accountNumber.getText().toString();
						String gjj_password = Edit_GJJ_password.getText().toString().trim();
						try {
							filed = encode(gjj_password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
					} else {
						myToast("密码不能为空");
					}

				} else {
					myToast("请输入公积金账号");
				}
			} else {
				rl_GJJ_accountNumber.setVisibility(View.VISIBLE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.GONE);
				rl_GJJ_username.setVisibility(View.GONE);
				rl_GJJ_password.setVisibility(View.VISIBLE);
			}

			break;
		// 账号+手机
		case 6:
			if (status) {
				if (Edit_GJJ_accountNumber.getText().toString().length() > 0) {
					if (Edit_GJJ_phonenumber.getText().toString().length() > 0) {
						reserveFunds = Edit_GJJ_accountNumber.getText().toString();
						mobile = Edit_GJJ_phonenumber.getText().toString();
						String gjj_password = Edit_GJJ_password.getText().toString().trim();
						try {
							filed = encode(gjj_password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
					} else {
						myToast("请输入手机号");
					}
				} else {
					myToast("请输入公积金账号");
				}
			} else {
				rl_GJJ_accountNumber.setVisibility(View.VISIBLE);
				rl_GJJ_phonenumber.setVisibility(View.VISIBLE);
				rl_GJJ_bankNumber.setVisibility(View.GONE);
				rl_GJJ_username.setVisibility(View.GONE);
				rl_GJJ_password.setVisibility(View.GONE);
			}
			break;
		// 联名账号
		case 7:
			if (status) {
				if (Edit_GJJ_bankNumber.getText().toString().length() > 0) {
					joinCard = Edit_GJJ_bankNumber.getText().toString();
					sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
				} else {
					myToast("请输入联名卡号");
				}

			} else {
				rl_GJJ_accountNumber.setVisibility(View.GONE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.VISIBLE);
				rl_GJJ_username.setVisibility(View.GONE);
				rl_GJJ_password.setVisibility(View.GONE);
			}

			break;
		// 联名账号+密码
		case 8:
			if (status) {
				if (Edit_GJJ_bankNumber.getText().toString().length() > 0) {
					if (Edit_GJJ_password.getText().toString().length() > 0) {
						joinCard = Edit_GJJ_bankNumber.getText().toString();
						String gjj_password = Edit_GJJ_password.getText().toString().trim();
						try {
							filed = encode(gjj_password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						sbAuthorization(filed, areaId, userName, reserveFunds, mobile, joinCard, flag);
					} else {
						myToast("密码不能为空");
					}
				} else {
					myToast("请输入联名卡号");
				}
			} else {
				rl_GJJ_accountNumber.setVisibility(View.GONE);
				rl_GJJ_phonenumber.setVisibility(View.GONE);
				rl_GJJ_bankNumber.setVisibility(View.VISIBLE);
				rl_GJJ_username.setVisibility(View.GONE);
				rl_GJJ_password.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	/**
	 * 密码加密的方法 秘钥，初始向量，填充方式，加密方式
	 * 
	 * @param plainText
	 * @return
	 */
	public static String encode(String plainText) throws Exception {
		// DESedeKeySpec takes the first 24 bytes of secretKey, encoded in the platform default
		// charset. A key shorter than 24 bytes makes it throw, which the callers in selectView
		// catch.
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		Key deskey = keyfactory.generateSecret(spec);
		// Triple DES in CBC mode with PKCS5 padding: a 10-byte UTF-8 password is padded to 16
		// bytes and encrypts to 16 bytes, which the project's Base64 helper then encodes.
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
		byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
		return com.jaldaza.android.view.Base64.encode(encryptData);
	}

}
