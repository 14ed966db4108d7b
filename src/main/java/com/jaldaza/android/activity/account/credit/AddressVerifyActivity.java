/*
 * A fragment screen for the user's basic profile: marital status, occupation, education level,
 * school, region, street address and phone, loaded from and submitted through UserService. On
 * first creation it parses a bundled region JSON on a worker thread and requests the saved record.
 * After recreation it takes the parsed list back from the saved state. The loaded record fills the
 * views, and only then does edtChange attach listeners that set the change flag; the two pickers
 * set it too. Submit checks the fields in a fixed order, joins province, city, zone and street
 * with "|", and uploads only while change is set.
 */
package com.jaldaza.android.activity.account.credit;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.AddressVerify;
import com.jaldaza.android.bean.Cities;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Province;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.SingleWheelView;
import com.jaldaza.android.view.TripleWheelView;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddressVerifyActivity extends BaseFragment {

	/**
	 * Flag for unsubmitted edits. The pickers set it when opened, and the edtChange listeners set
	 * it on any edit. The upload clears it, and submit is refused while it is false.
	 */
	private boolean change = false;

	private UserService userService;
	private Bitmap imageMap;
	private BitmapUtils bitmapUtil;
	private String filePath;

	/**
	 * Region tree of provinces, cities and zones. It is assigned on a worker thread by
	 * readProvinceFromFile or restored in initData. The picker delegates and setProvinceCityView
	 * read it by index.
	 */
	private ArrayList<Province> provinceList;
	/** 结婚 */
	@ViewInject(R.id.radb_Married)
	private RadioButton radb_Married;
	/** 未婚 */
	@ViewInject(R.id.radb_Unmarried)
	private RadioButton radb_Unmarried;

	/**
	 * Third marital choice; the listeners map it to type 2.
	 */
	@ViewInject(R.id.radb_liyi)
	private RadioButton radb_liyi;

	/** 职工 */
	@ViewInject(R.id.radb_job)
	private RadioButton radb_job;

	@ViewInject(R.id.radb_Student)
	private RadioButton radb_Student;

	@ViewInject(R.id.rdgrp_BasicInformation)
	private RadioGroup rdgrp_BasicInformation;

	@ViewInject(R.id.rdgrp_Professional)
	private RadioGroup rdgrp_Professional;

	/**
	 * Marital code sent as spouseType: 0 for radb_Unmarried, 1 for radb_Married, 2 for radb_liyi.
	 */
	private int type = 0;

	/**
	 * Current wheel positions. pickerDateDialog resets them to 0. setProvinceCityView reads
	 * provinceIndex and cityIndex for its city and zone lookups, so they must be updated before it
	 * is called.
	 */
	private int provinceIndex;
	private int cityIndex;
	private int zoneIndex;
	/**
	 * Address parts, set by the picker or parsed from the server address. Any of them may be null,
	 * which string concatenation turns into the text "null".
	 */
	private String provinceString;
	private String cityString;
	private String zoneString;

	/** 学历 */
	@ViewInject(R.id.Tv_academic)
	private TextView academicTextView;

	@ViewInject(R.id.Relative_academic)
	private RelativeLayout academyLayout;

	/**
	 * Wheel labels; the picked position is stored directly as eduLevel.
	 */
	List<String> academyLevels;

	/**
	 * Education code sent as education, meaning a position 0 to 6 in academyLevels.
	 */
	private int eduLevel = 0;

	/**
	 * Occupation code sent as socialType: 0 for radb_job, 1 for radb_Student.
	 */
	private int professionalType = 0;

	/** 毕业院校 */
	@ViewInject(R.id.Edit_graduateColleges)
	private ClearEditText Edit_graduateColleges;

	/**
	 * 电话
	 */
	@ViewInject(R.id.Edit_telephone)
	private ClearEditText telephoneEdit;

	/**
	 * 街道号码
	 */
	@ViewInject(R.id.Edit_street)
	private ClearEditText streetEdit;

	/**
	 * 选择行政区域布局
	 */
	@ViewInject(R.id.Relative_selectZone)
	private RelativeLayout selectZoneLayout;

	/** 所在城市 */
	@ViewInject(R.id.Tv_city)
	private TextView cityTextView;

	private String addressString;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = LinearLayout.inflate(ct,
				R.layout.fragment_addressverify, null);
		ViewUtils.inject(this, view);

		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("基本信息");
		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		RelativeLayout submitLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Right);
		submitLayout.setOnClickListener(this);

		TextView submitText = (TextView) view.findViewById(R.id.bar_Tv_Right);
		submitText.setText("提交");
		submitText.setTextSize(18);
		submitText.setTextColor(getResources().getColor(
				R.color.color_text_description_03));
		submitText.setVisibility(View.VISIBLE);

		((ImageView) view.findViewById(R.id.bar_Imgv_Left))
				.setImageResource(R.mipmap.left_back);

		academyLayout.setOnClickListener(this);
		selectZoneLayout.setOnClickListener(this);

		// The defaults are checked before the listeners are attached, so no callback fires for
		// them; type and professionalType already start at 0, which matches these defaults.
		radb_Unmarried.setChecked(true);
		radb_job.setChecked(true);

		// These first listeners only track the codes. setChecked calls from setAddressVerifyLayout
		// land here and do not mark the form as changed.
		rdgrp_BasicInformation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radb_Unmarried) {
					type = 0;
				} else if (checkedId == R.id.radb_Married) {
					type = 1;
				} else if (checkedId == R.id.radb_liyi) {
					type = 2;
				}
			}
		});

		rdgrp_Professional
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radb_job) {
							professionalType = 0;
						} else if (checkedId == R.id.radb_Student) {
							professionalType = 1;
						}
					}
				});

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		bitmapUtil = new BitmapUtils(ct);

		// On recreation only the region list comes back. The file is not reparsed and the record
		// is not requested again.
		if (savedInstanceState != null) {
			provinceList = (ArrayList<Province>) savedInstanceState
					.getSerializable("provinceList");
		} else {
			readProvinceFromFile();
			getAddressVerifyRequest();
		}

		// The list is built after the branch either way; its positions 0 to 6 are the eduLevel
		// values.
		academyLevels = new ArrayList<String>();
		academyLevels.add("小学");
		academyLevels.add("初中");
		academyLevels.add("高中");
		academyLevels.add("专科");
		academyLevels.add("本科");
		academyLevels.add("硕士");
		academyLevels.add("博士");

	}

	@Override
	protected void processClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.bar_Relative_Left) {
			closeFragment();
		} else if (viewId == R.id.bar_Relative_Right) {
			MobclickAgent.onEvent(ct, " xyzl06");
			String telephone = telephoneEdit.getText().toString().trim();
			// Example: "A", "B", "C" and street "12 Road" give "A|B|C|12 Road". If a part was
			// never set, it appears as "null".
			addressString = provinceString + "|" + cityString + "|" + zoneString + "|" + streetEdit.getText().toString();

			// Passes only for a two-character label. Every label in academyLevels and
			// stringAcademyLevel has two characters, so any other text counts as unset.
			if (academicTextView.getText().toString().length() != 2) {
				myToast("请选择学历");
			} else if (Edit_graduateColleges.getText().toString().length() <= 0) {
				myToast("请输入毕业院校名称");
			} else if (addressString.length() <= 3) {
				showToast("请输入住址信息");
			} else if (cityTextView.getText().toString().equals("nullnullnull")) {
				showToast("请选择所在地区");
			} else if (cityTextView.getText().toString().equals("请选择省份城市区县")) {
				showToast("请选择所在地区");
			} else if (streetEdit.getText().toString().length() <= 0) {
				showToast("请输入详细信息");
			} else if (telephone.length() <= 0) {
				showToast("请输入联系方式");
			} else if (!StringUtil.isFixLineTelephoneNumber(telephone) && !StringUtil.isTelephoneNumber(telephone)) {
				showToast("请输入正确的住址电话");
			} else {
				// All checks passed; the upload happens only if something was edited since loading
				// or since the last upload.
				if (change) {
					uploadAddressVerifyPictureRequest(addressString.toString(), telephone.toString(), type, eduLevel, Edit_graduateColleges.getText().toString(), professionalType);
				} else {
					showToast("您尚未修改信息,请勿提交");
				}
			}
		} else if (viewId == R.id.Relative_selectZone) {
			pickerDateDialog();
		} else if (viewId == R.id.Relative_academic) {
			setAcademyLevelLogic();
		}
	}

	/**
	 * Maps a server edu code 0 to 6 to a label. Any other value yields null, which the TextView
	 * shows as empty and which then fails the two-character check at submit.
	 */
	private String stringAcademyLevel(int level) {
		String levelString = null;
		switch (level) {
			case 0:
				levelString = "小学";
				break;
			case 1:
				levelString = "初中";
				break;
			case 2:
				levelString = "高中";
				break;
			case 3:
				levelString = "大专";
				break;
			case 4:
				levelString = "大学";
				break;
			case 5:
				levelString = "硕士";
				break;
			case 6:
				levelString = "博士";
				break;
			default:
				break;
		}

		return levelString;
	}

	@Override
	public void onResume() {
		// Page tracking is started here and ended in onPause, so the two calls stay paired.
		MobclickAgent.onPageStart(" xyzl05");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(" xyzl05");
		super.onPause();
	}

	// 读取本地数据文件
	private void readProvinceFromFile() {
		// The dialog is shown on the calling thread, and the worker closes it through
		// runOnUiThread once parsing ends. If getFromAssets returns null, Gson returns null and
		// provinceList stays null.
		showProgressDialog("");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String fileString = getFromAssets();
				Gson gson = new Gson();
				provinceList = gson.fromJson(fileString,
						new TypeToken<List<Province>>() {
						}.getType());

				((Activity) ct).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Reads the raw cities resource line by line. An empty resource gives "", and any exception
	 * gives null.
	 */
	public String getFromAssets() {
		String Result = "";
		InputStream inputStream = null;
		try {
			inputStream = getResources().openRawResource(
					R.raw.cities);
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";

			while ((line = bufReader.readLine()) != null) {
				// Line breaks are dropped, which JSON parsing does not need.
				Result += line;
			}
		} catch (Exception e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
			e.printStackTrace();
			Result = null;
		}
		return Result;
	}

	/**
	 * A negative position keeps that part unchanged. The city lookup uses the provinceIndex field,
	 * not provincePosition, and the zone lookup uses cityIndex. Example: after cityIndex = 3, the
	 * call (-1, 3, 0) takes city 3 of province provinceIndex and zone 0 of that city.
	 */
	private void setProvinceCityView(int provincePosition, int cityPosition,
			int zonePosition) {
		if (provincePosition >= 0) {
			Province obj = provinceList.get(provincePosition);
			provinceString = obj.getProvince();
		}
		if (cityPosition >= 0) {
			Province obj = provinceList.get(provinceIndex);
			Cities cityObj = obj.getCities().get(cityPosition);
			cityString = cityObj.getCity();
		}
		if (zonePosition >= 0) {
			Province obj = provinceList.get(provinceIndex);
			Cities cityObj = obj.getCities().get(cityIndex);
			zoneString = cityObj.getZones().get(zonePosition);
		}
		cityTextView.setText(provinceString + cityString + zoneString);
	}

	/**
	 * The service is created lazily and shared with the upload. Only a 408 failure shows a toast,
	 * and a success callback with any code other than 200 does nothing.
	 */
	private void getAddressVerifyRequest() {
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] arg1,
					String responseString) {
				if (stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					// Error code 0 means data holds the saved record; any other code shows the
					// server message if there is one.
					if (jsonResult.getErrorCode() == 0) {
						AddressVerify addressInfo = GsonUtils
								.changeGsonToBean(gson, jsonResult.getData(),
										AddressVerify.class);
						setAddressVerifyLayout(addressInfo);
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] arg1,
					String responseString, Throwable arg3) {
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};

		userService.getAddressVerify(responseHandler);
	}

	/**
	 * The views are filled before edtChange installs the change-marking listeners, so loading
	 * itself never sets change. edtChange runs on both branches.
	 */
	private void setAddressVerifyLayout(AddressVerify addressInfo) {
		if (addressInfo != null) {

			eduLevel = addressInfo.getEdu();

			if (addressInfo.getSpouseType() == 0) {
				radb_Unmarried.setChecked(true);
			} else if (addressInfo.getSpouseType() == 1) {
				radb_Married.setChecked(true);
			} else if (addressInfo.getSpouseType() == 2) {
				radb_liyi.setChecked(true);
			}

			if (addressInfo.getSocialType() == 0) {
				radb_job.setChecked(true);
			} else {
				radb_Student.setChecked(true);
			}

			// 电话
			telephoneEdit.setText(addressInfo.getTelephone());

			//学历
			academicTextView.setText(stringAcademyLevel(addressInfo.getEdu()));

			//毕业院校
			Edit_graduateColleges.setText(addressInfo.getSchool());

			//详细地址
			String addressOrigin = addressInfo.getAddress();

			// The address is split on "|" in order. Example: "P|C|Z|12 Road" gives province "P",
			// city "C", zone "Z" and street "12 Road". Text with no "|" goes to the street whole
			// and leaves the parts as they were.
			if (addressOrigin != null) {
				if (addressOrigin.indexOf("|") >= 0) {
					provinceString = addressOrigin.substring(0, addressOrigin.indexOf("|"));

					if (addressOrigin.indexOf("|") + 1 < addressOrigin.length()) {
						addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);

						if (addressOrigin.indexOf("|") >= 0) {
							cityString = addressOrigin.substring(0, addressOrigin.indexOf("|"));
							if (addressOrigin.indexOf("|") + 1 < addressOrigin.length()) {
								addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);
								if (addressOrigin.indexOf("|") >= 0) {
									zoneString = addressOrigin.substring(0, addressOrigin.indexOf("|"));

									if (addressOrigin.indexOf("|") + 1 < addressOrigin.length()) {
										addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);
									}
								}
							}
						}
					}

					// Whatever separator remains is cut once more. Example: "P|C|Z|12|B" leaves
					// "12|B" here and ends as "B", and "P|" ends as "".
					if (addressOrigin.indexOf("|") >= 0) {
						addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);
					}
				}
			}


			// If any part is missing, the placeholder is shown instead, and submit rejects that
			// text.
			if (provinceString == null || cityString == null || zoneString == null) {
				cityTextView.setText("请选择省份城市区县");
			} else {
				cityTextView.setText(provinceString + cityString + zoneString);
			}
			// Setting the street before edtChange adds its watcher keeps this from counting as an
			// edit.
			streetEdit.setText(addressOrigin);

			edtChange();
		} else {

			edtChange();
		}

	}

	private void uploadAddressVerifyPictureRequest(String address,
			String telephone, int spouseType, int education, String school,
			int socialType) {
		// Cleared before the request is sent, so repeated taps cannot resubmit. It stays false
		// after a failure until the user edits again.
		change = false;
		if (userService == null) {
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] arg1,
								  String responseString) {
				closeProgressDialog();
				if (stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					// On success the host's onResume is called directly and all fragments are
					// removed, which closes this screen.
					if (jsonResult.getErrorCode() == 0) {
						showToast("提交成功");
						((BaseActivity) ct).onResume();
						((BaseActivity) ct).removeAllFragment();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] arg1,
								  String responseString, Throwable arg3) {
				// The dialog is closed on every failure; only a 408 failure shows a toast.
				closeProgressDialog();
				((BaseActivity) ct).onResume();
				if (stateCode == 408) {
					showToast(ct.getResources().getString(
							R.string.network_error));
				}
			}
		};

		userService.uploadAddressVerify(address, telephone, spouseType,
				education, school, socialType, responseHandler);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Restored in initData, so a recreated screen skips reparsing the region file.
		outState.putSerializable("provinceList", provinceList);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back only removes this fragment; unsaved edits are dropped.
	 */
	private void closeFragment() {
		((BaseActivity) ct).removeFragment(this);
	}

	/**
	 * Opening the wheel marks the form changed, even if no item is picked.
	 */
	private void setAcademyLevelLogic() {
		change = true;
		SingleWheelView singleWheelView = new SingleWheelView(ct,
				new SingleWheelView.SingleWheelDelegate() {

					@Override
					public int getItemsCount(AbstractWheel aw) {

						return academyLevels.size();
					}

					@Override
					public String getItemText(AbstractWheel aw, int index) {

						return academyLevels.get(index);
					}

					@Override
					public void itemChanged(AbstractWheel aw, int index) {
						String academyLevelString = academyLevels.get(index);
						academicTextView.setText(academyLevelString);
						academicTextView.setTextColor(getResources().getColor(R.color.color_main));
						// The wheel position is stored as the code sent on upload, for example 4
						// for "本科".
						eduLevel = index;
					}

				});
		singleWheelView.showWheelView(rootView);
	}

	/**
	 * The indices are reset so the delegate counts start from the first province and city. After
	 * the wheel is shown, the first province, city and zone are written at once, so opening and
	 * closing the picker selects them.
	 */
	private void pickerDateDialog() {
		change = true;

		provinceIndex = 0;
		cityIndex = 0;
		zoneIndex = 0;
		TripleWheelView tripleWheelView = new TripleWheelView(ct,
				new TripleWheelView.TripleWheelViewDelegate() {

					@Override
					public int getItemsCount(AbstractWheel aw) {
						// The wheel tag picks the level: 0 for province, 1 for city, 2 for zone.
						// Any other tag gives 0 items.
						int type = (Integer) aw.getTag();
						int itemCount = 0;
						switch (type) {
							case 0: {
								itemCount = provinceList.size();
								break;
							}
							case 1: {
								// The city count follows the currently chosen province, so moving
								// the province wheel changes the city list.
								Province obj = provinceList.get(provinceIndex);
								itemCount = obj.getCities().size();
								break;
							}
							case 2: {
								Province obj = provinceList.get(provinceIndex);
								Cities city = obj.getCities().get(cityIndex);
								itemCount = city.getZones().size();
								break;
							}
						}
						return itemCount;
					}

					@Override
					public String getItemText(AbstractWheel aw, int index) {
						int type = (Integer) aw.getTag();
						String itemText = null;
						switch (type) {
							case 0: {
								Province obj = provinceList.get(index);
								itemText = obj.getProvince();
								break;
							}
							case 1: {
								Province obj = provinceList.get(provinceIndex);
								Cities city = obj.getCities().get(index);
								itemText = city.getCity();
								break;
							}
							case 2: {
								Province obj = provinceList.get(provinceIndex);
								Cities city = obj.getCities().get(cityIndex);
								itemText = city.getZones().get(index);
								break;
							}
						}
						return itemText;
					}

					@Override
					public void itemChanged(AbstractWheel aw, int index) {
						int type = (Integer) aw.getTag();
						switch (type) {
							// City and zone are reset to 0 so that later lookups stay inside the
							// new province's lists.
							case 0: {
								provinceIndex = index;
								cityIndex = 0;
								zoneIndex = 0;
								setProvinceCityView(index, 0, 0);
								break;
							}
							case 1: {
								cityIndex = index;
								zoneIndex = 0;
								// cityIndex is set just before this call, so setProvinceCityView
								// reads the zone list of the newly chosen city.
								setProvinceCityView(-1, index, 0);
								break;
							}
							case 2: {
								zoneIndex = index;
								setProvinceCityView(-1, -1, index);
								break;
							}
						}
					}

				});
		tripleWheelView.showWheelView(rootView);
		setProvinceCityView(provinceIndex, cityIndex, zoneIndex);
	}

	/**
	 * Replaces the initView radio listeners with ones that also set change, and adds text watchers
	 * to the street, phone and school fields.
	 */
	private void edtChange() {
		rdgrp_BasicInformation
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radb_Unmarried) {
							type = 0;
							change = true;
						} else if (checkedId == R.id.radb_Married) {
							type = 1;
							change = true;
						} else if (checkedId == R.id.radb_liyi) {
							change = true;
							type = 2;
						}
					}
				});

		rdgrp_Professional
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radb_job) {
							professionalType = 0;
							change = true;
						} else if (checkedId == R.id.radb_Student) {
							change = true;
							professionalType = 1;
						}
					}
				});

		// Any text change sets change, including deleting text or restoring the loaded value by
		// hand.
		streetEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i,
									  int i2, int i3) {
				change = true;

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		telephoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i,
									  int i2, int i3) {
				change = true;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		Edit_graduateColleges.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				change = true;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
}
