/*
 * Shows and edits a user's employment details: on start it parses a province/city/zone list from a
 * raw JSON resource on a background thread while it fetches the saved work info from the server,
 * then fills the text fields, the employment-type radio group, the income level and up to five
 * certificate images. Certificate images are kept as Bitmap fields, filled either by downloading
 * the saved URLs or by decoding a camera or gallery result, and each becomes a stream only at
 * upload. Edits, wheel picks and picture results set the shared change flag, and submitting goes
 * ahead only while it is set. The address travels as "province|city|zone|detail"; it is split on
 * load and rebuilt on upload. showCameraDialog passes its slot number (0, 1, 10, 11 or 12) as the
 * request code, and onActivityResult uses that code to pick which image slot to fill.
 */
package com.jaldaza.android.activity.account.credit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.Cities;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Province;
import com.jaldaza.android.bean.WorkInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.BitmapUtil;
import com.jaldaza.android.utils.FileUtils;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.PSActionSheet;
import com.jaldaza.android.view.SingleWheelView;
import com.jaldaza.android.view.TripleWheelView;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class WorkFragment extends BaseFragment {

	/**
	 * Wheel position of the chosen province; it is reset to 0 each time the address picker opens
	 * and is read by the picker delegate and setProvinceCityView to find the city and zone lists.
	 */
	private int provinceIndex;// 省列表的下标
	/**
	 * The province, city and zone names come either from splitting the server address in
	 * showWorkInfoView or from wheel picks; uploadWorkLogic turns any that are still null into
	 * empty strings.
	 */
	private String provinceString;// 省的名字
	private String cityString;// 市的名字
	private String zoneString;// 区的名字
	private int cityIndex;// 市列表的下标
	/**
	 * Path that the camera app is told to write to; it is saved in onSaveInstanceState because the
	 * fragment may be recreated while the camera runs, and onActivityResult reads it when the
	 * result carries no URI.
	 */
	private String filePath;
	private int zoneIndex;// 区列表的下标
	/**
	 * Stays null until the background thread in readProvinceFromFile finishes parsing, and the
	 * address picker indexes into it.
	 */
	private List<Province> provinceList;// 省列表
	private UserService userService;
	private BitmapUtils bitMapUtil;
	@ViewInject(R.id.Relative_companyAddress)
	private RelativeLayout companyAddressLayout;
	@ViewInject(R.id.Relative_companyFinancial)
	private RelativeLayout companyFinancialLayout;
	@ViewInject(R.id.Edit_companyName)
	private ClearEditText companyNameEdit;
	@ViewInject(R.id.Edit_telephone)
	private ClearEditText companyTelephoneEdit;
	@ViewInject(R.id.Edit_email)
	private ClearEditText companyEmailEdit;
	@ViewInject(R.id.Edit_detailAddress)
	private ClearEditText detailAddressEdit;
	@ViewInject(R.id.radb_workingPeople)
	private RadioButton radb_workingPeople;
	@ViewInject(R.id.radb_privateOwner)
	private RadioButton radb_privateOwner;
	@ViewInject(R.id.rdgrp_workinfo)
	private RadioGroup rdgrp_workinfo;
	@ViewInject(R.id.Tv_financal)
	private TextView financeTextView;
	@ViewInject(R.id.Tv_companyAddress)
	private TextView companyAddressTextView;
	@ViewInject(R.id.IB_workVerify)
	private ImageButton workVerifyImageButton;
	@ViewInject(R.id.IB_workelseVerifythree)
	private ImageButton IB_workelseVerifythree;
	@ViewInject(R.id.Imgv_addelsePicthree)
	private ImageView Imgv_addelsePicthree;
	@ViewInject(R.id.IB_workelseVerify)
	private ImageButton IB_workelseVerify;
	@ViewInject(R.id.Imgv_addelsePic)
	private ImageView Imgv_addelsePic;
	@ViewInject(R.id.Imgv_addelsePictwo)
	private ImageView Imgv_addelsePictwo;
	@ViewInject(R.id.IB_workelseVerifytwo)
	private ImageButton IB_workelseVerifytwo;
	@ViewInject(R.id.IB_incomeVerify)
	private ImageButton incomeVerifyImageButton;
	@ViewInject(R.id.Imgv_addPic)
	private ImageView addWorkPicImageView;
	@ViewInject(R.id.Imgv_addIncomePic)
	private ImageView addIncomePicImageView;

	/**
	 * The list index is the income level code: position 0 to 6 matches the codes in the switch in
	 * showWorkInfoView.
	 */
	private List<String> incomeLevels;
	/**
	 * -1 means no income level chosen; uploadWorkLogic rejects any value below 0.
	 */
	private int incomeLevel = -1;
	private String companyName;
	private String companyTelephone;
	private String companyAddress;
	private String companyEmail;
	/**
	 * Set by user edits, picks and pictures; submitting is refused while it is false.
	 */
	private boolean change = false;
	/**
	 * A null bitmap means that slot has no image, and it is passed as null to
	 * FileUtils.Bitmap2InputStream at upload.
	 */
	private Bitmap workVerifyMap;
	private Bitmap incomeVerifyMap;
	private Bitmap otherCertificateMap;
	private Bitmap otherCertificateMap2;
	private Bitmap otherCertificateMap3;
	private WorkInfo workInfo;
	/**
	 * Employment type sent on upload: 2 when radb_workingPeople is checked, 1 when
	 * radb_privateOwner is checked.
	 */
	private int type = 2;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_workinfo_work, null);
		// Fills every @ViewInject field from this view, so it must run before any of those fields
		// are used below.
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("在职人员");
		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		RelativeLayout bar_Relative_Right = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Right);
		// The header, layouts and image views all use the fragment as their click listener;
		// processClick tells them apart by view id.
		bar_Relative_Right.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) view
				.findViewById(R.id.bar_Imgv_Left); // 返回按钮
		backImageView.setImageResource(R.mipmap.left_back);
		TextView submitTextView = (TextView) view
				.findViewById(R.id.bar_Tv_Right);
		submitTextView.setVisibility(View.VISIBLE);
		submitTextView.setText("提交");
		submitTextView.setTextColor(getResources().getColor(
				R.color.color_text_description_03));
		companyAddressLayout.setOnClickListener(this);
		companyFinancialLayout.setOnClickListener(this);
		workVerifyImageButton.setOnClickListener(this);
		incomeVerifyImageButton.setOnClickListener(this);
		addWorkPicImageView.setOnClickListener(this);
		addIncomePicImageView.setOnClickListener(this);
		IB_workelseVerify.setOnClickListener(this);
		Imgv_addelsePic.setOnClickListener(this);
		IB_workelseVerifytwo.setOnClickListener(this);
		Imgv_addelsePictwo.setOnClickListener(this);
		IB_workelseVerifythree.setOnClickListener(this);
		Imgv_addelsePicthree.setOnClickListener(this);
		// This first listener updates type without setting change, so checking a radio from server
		// data does not count as an edit; editchange later replaces it.
		rdgrp_workinfo
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup arg0, int id) {
						if (id == R.id.radb_workingPeople) {
							type = 2;
						} else if (id == R.id.radb_privateOwner) {
							type = 1;
						}
					}
				});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera output path across recreation.
		outState.putString("filePath", filePath);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Restores the camera output path before onActivityResult can need it.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		// Loader for the certificate images whose URLs come from the server.
		bitMapUtil = new BitmapUtils(ct);
		incomeLevels = new ArrayList<String>();
		// The order of these labels must match the income codes in showWorkInfoView, because the
		// wheel position becomes incomeLevel.
		incomeLevels.add("3000以下");
		incomeLevels.add("3000（含）~5000");
		incomeLevels.add("5000（含）~8000");
		incomeLevels.add("8000（含）~10000");
		incomeLevels.add("10000（含）~15000");
		incomeLevels.add("15000（含）~20000");
		incomeLevels.add("20000（含）以上");

		// The province file read runs on its own thread while the info request runs, and each
		// shows the progress dialog.
		readProvinceFromFile();
		workInfoRequest();

	}

	@Override
	protected void processClick(View v) {
		int id = v.getId();
		if (id == R.id.bar_Relative_Left) {
			closeFragment();
		} else if (id == R.id.bar_Relative_Right) {
			// Submit is refused with a toast until something has been edited; uploadWorkLogic
			// checks the flag again after validation.
			if (change) {
				uploadWorkLogic();
			} else {
				showToast("您尚未修改信息,请勿提交");
			}

		} else if (id == R.id.Relative_companyFinancial) {
			setIncomeLevelLogic();

		} else if (id == R.id.Relative_companyAddress) {
			pickerDateDialog();

		} else if (id == R.id.IB_workVerify || id == R.id.Imgv_addPic) {
			// The number given to showCameraDialog is the request code; onActivityResult fills
			// slot 0 (work), 1 (income), or 10, 11, 12 (the three other certificates).
			showCameraDialog(0);

		} else if (id == R.id.IB_incomeVerify || id == R.id.Imgv_addIncomePic) {
			showCameraDialog(1);
		} else if (id == R.id.Imgv_addelsePic || id == R.id.IB_workelseVerify) {
			showCameraDialog(10);
		} else if (id == R.id.IB_workelseVerifytwo
				|| id == R.id.Imgv_addelsePictwo) {
			showCameraDialog(11);
		} else if (id == R.id.IB_workelseVerifythree
				|| id == R.id.Imgv_addelsePicthree) {
			showCameraDialog(12);
		}

	}

	/**
	 * Fetches the saved work info and, when it succeeds, hands it to showWorkInfoView.
	 */
	private void workInfoRequest() {
		if (userService == null) {
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int stateCode, Header[] header, String body,
					Throwable throwable) {
				closeProgressDialog();
				// Only a 408 status shows a network error; other failures just close the dialog.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(
							R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int stateCode, Header[] header, String body) {
				closeProgressDialog();
				// Only a 200 response is parsed; errorCode 0 means success, and the data part is
				// converted to WorkInfo.
				if (stateCode == 200) {
					System.out.println(body);
					Gson gson = new Gson();
					JsonResult jsonResult = gson
							.fromJson(body, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// 请求成功
						workInfo = GsonUtils.changeGsonToBean(gson,
								jsonResult.getData(), WorkInfo.class);
						showWorkInfoView();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}
		};
		userService.quertWorkInfo(responseHandler);
	}

	/**
	 * Either branch ends with editchange, so the change listeners are attached only after the
	 * fields are filled from server data and change stays false until the user edits.
	 */
	private void showWorkInfoView() {
		if(workInfo!=null){
			if (workInfo.getType() == 1) {
				radb_privateOwner.setChecked(true);
			} else {
				radb_workingPeople.setChecked(true);
			}
			companyNameEdit.setText(workInfo.getCompany());
			companyTelephoneEdit.setText(workInfo.getTelephone());
			// Example: "A|B|C|Road 5" gives province "A", then "B|C|Road 5" gives city "B", then
			// "C|Road 5" gives zone "C", and "Road 5" is left as the detail address. A string with
			// no "|" is kept whole as the detail, and the three names keep their earlier values.
			String addressOrigin = workInfo.getAddress();
			if (addressOrigin != null) {
				if (addressOrigin.indexOf("|") >= 0) {
					provinceString = addressOrigin.substring(0,
							addressOrigin.indexOf("|"));
					// Each level advances only when text follows the "|"; with "A|B|C|" the zone
					// step sees "C|", finds nothing after it, and leaves "C|" in place.
					if (addressOrigin.indexOf("|") + 1 < addressOrigin.length()) {
						addressOrigin = addressOrigin.substring(addressOrigin
								.indexOf("|") + 1);
						if (addressOrigin.indexOf("|") >= 0) {
							cityString = addressOrigin.substring(0,
									addressOrigin.indexOf("|"));
							if (addressOrigin.indexOf("|") + 1 < addressOrigin
									.length()) {
								addressOrigin = addressOrigin
										.substring(addressOrigin
												.indexOf("|") + 1);
								if (addressOrigin.indexOf("|") >= 0) {
									zoneString = addressOrigin.substring(0,
											addressOrigin.indexOf("|"));
									if (addressOrigin.indexOf("|") + 1 < addressOrigin
											.length()) {
										addressOrigin = addressOrigin
												.substring(addressOrigin
														.indexOf("|") + 1);
									}
								}
							}
						}
					}
					// Drops everything up to and including the next "|" in what remains, so the
					// "C|" left by a trailing separator becomes an empty detail address.
					if (addressOrigin.indexOf("|") >= 0) {
						addressOrigin = addressOrigin.substring(addressOrigin
								.indexOf("|") + 1);
					}
				}
			}
			companyAddressTextView.setText(provinceString + cityString
					+ zoneString);
			detailAddressEdit.setText(addressOrigin);

			// Each slot with a saved URL hides its add placeholder and shows its image button
			// instead.
			if (workInfo.getWorkCertificate() != null) {
				addWorkPicImageView.setVisibility(View.GONE);
				workVerifyImageButton.setVisibility(View.VISIBLE);
			}
			if (workInfo.getIncomeCertificate() != null) {
				addIncomePicImageView.setVisibility(View.GONE);
				incomeVerifyImageButton.setVisibility(View.VISIBLE);
			}
			if (workInfo.getOtherCertificate() != null) {
				Imgv_addelsePic.setVisibility(View.GONE);
				IB_workelseVerify.setVisibility(View.VISIBLE);
				// The other-certificate slots cascade: filling slot one reveals the add
				// placeholder for slot two, and filling slot two reveals slot three.
				Imgv_addelsePictwo.setVisibility(View.VISIBLE);
			}
			if (workInfo.getOtherCertificate2() != null) {
				Imgv_addelsePictwo.setVisibility(View.GONE);
				IB_workelseVerifytwo.setVisibility(View.VISIBLE);
				Imgv_addelsePicthree.setVisibility(View.VISIBLE);
			}
			if (workInfo.getOtherCertificate3() != null) {
				Imgv_addelsePicthree.setVisibility(View.GONE);
				IB_workelseVerifythree.setVisibility(View.VISIBLE);
			}
			companyEmailEdit.setText(workInfo.getCompanyEmail());
			// The download is asynchronous; on success the bitmap is also stored in its field, so
			// submitting without retaking the picture re-uploads the downloaded image, and on
			// failure the field is cleared so that slot uploads nothing.
			bitMapUtil.display(workVerifyImageButton,
					workInfo.getWorkCertificate(),
					new BitmapLoadCallBack<ImageButton>() {
						public void onLoadCompleted(ImageButton view,
								String url, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom arg4) {
							view.setImageBitmap(bitmap);
							workVerifyMap = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton arg0, String arg1,
								Drawable arg2) {
							workVerifyMap = null;

						}
					});
			bitMapUtil.display(incomeVerifyImageButton,
					workInfo.getIncomeCertificate(),
					new BitmapLoadCallBack<ImageButton>() {
						public void onLoadCompleted(ImageButton view,
								String url, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom arg4) {
							view.setImageBitmap(bitmap);
							incomeVerifyMap = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton arg0, String arg1,
								Drawable arg2) {
							incomeVerifyMap = null;
						}
					});
			// 单位其他证明
			bitMapUtil.display(IB_workelseVerify,
					workInfo.getOtherCertificate(),
					new BitmapLoadCallBack<ImageButton>() {
						public void onLoadCompleted(ImageButton view,
								String url, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom arg4) {
							view.setImageBitmap(bitmap);
							otherCertificateMap = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton arg0, String arg1,
								Drawable arg2) {
							otherCertificateMap = null;
						}
					});
			bitMapUtil.display(IB_workelseVerifytwo,
					workInfo.getOtherCertificate2(),
					new BitmapLoadCallBack<ImageButton>() {
						public void onLoadCompleted(ImageButton view,
								String url, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom arg4) {
							view.setImageBitmap(bitmap);
							otherCertificateMap2 = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton arg0, String arg1,
								Drawable arg2) {
							otherCertificateMap2 = null;
						}
					});
			bitMapUtil.display(IB_workelseVerifythree,
					workInfo.getOtherCertificate3(),
					new BitmapLoadCallBack<ImageButton>() {
						public void onLoadCompleted(ImageButton view,
								String url, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom arg4) {
							view.setImageBitmap(bitmap);
							otherCertificateMap3 = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton arg0, String arg1,
								Drawable arg2) {
							otherCertificateMap3 = null;
						}
					});
			// The raw server code is kept even when it is outside 0 to 6; in that case the switch
			// leaves the label null.
			incomeLevel = workInfo.getIncomeLevel();
			String incomeString = null;
			switch (workInfo.getIncomeLevel()) {
			case 0:
				incomeString = "3000以下";
				break;
			case 1:
				incomeString = "3000（含）~5000";
				break;
			case 2:
				incomeString = "5000（含）~8000";
				break;
			case 3:
				incomeString = "8000（含）~10000";
				break;
			case 4:
				incomeString = "10000（含）~15000";
				break;
			case 5:
				incomeString = "15000（含）~20000";
				break;
			case 6:
				incomeString = "20000（含）以上";
				break;
			default:
				break;
			}
			financeTextView.setText(incomeString);
			editchange();
		}else{
			editchange();
		}
	}

	/**
	 * 上传逻辑
	 */
	protected void uploadWorkLogic() {
		// Builds "P|C|Z|"; with nothing chosen this is "|||" (length 3), which the length check
		// below rejects, while "A|B|C|" (length 6) passes.
		companyAddress = (provinceString == null ? "" : provinceString) + "|"
				+ (cityString == null ? "" : cityString) + "|"
				+ (zoneString == null ? "" : zoneString) + "|";
		companyTelephone = companyTelephoneEdit.getText().toString();
		companyName = companyNameEdit.getText().toString();
		companyEmail = companyEmailEdit.getText().toString();
		String companyDetailAddress = detailAddressEdit.getText().toString();
		// The checks run in order and only the first failure is shown; the upload starts only
		// after all of them pass.
		if (companyName.length() <= 0) {
			showToast("请输入单位名称");
		} else if (companyTelephone.length() <= 0) {
			showToast("请输入单位电话");
		} else if (!StringUtil.isFixLineTelephoneNumber(companyTelephone)) {
			showToast("请输入合法的单位电话");
		} else if (companyAddress.length() <= 3) {
			showToast("请选择单位地址");
		} else if (companyDetailAddress.length() <= 0) {
			showToast("请输入单位详细地址");
		} else if (!StringUtil.isEmail(companyEmail)) {
			showToast("请输入公司邮箱");
		} else if (incomeLevel < 0) {
			showToast("请选择收入水平");
		} else if (change) {
			uploadWorkInfoRequest(companyDetailAddress);
		} else {
			myToast("您尚未修改信息");
		}

	}

	/**
	 * 上传在职信息
	 * 
	 * @param companyDetailAddress
	 */
	private void uploadWorkInfoRequest(String companyDetailAddress) {
		if (userService == null) {
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				closeProgressDialog();
				if (statusCode == 200) {
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(response,
							JsonResult.class);
					// On errorCode 0 it calls the host activity's onResume directly and then
					// removes all of its fragments.
					if (jsonResult.getErrorCode() == 0) {
						showToast("信息已上传");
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
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable arg3) {
				closeProgressDialog();
				if (statusCode == 408) {
					showToast(ct.getResources().getString(
							R.string.network_error));
				}
			}
		};
		// companyAddress already ends in "|", so the detail completes the "P|C|Z|detail" format
		// that showWorkInfoView splits; each bitmap is streamed at quality 100.
		userService.uploadWork(companyName, companyTelephone,
				incomeLevel, companyAddress + companyDetailAddress,
				companyEmail, type, FileUtils.Bitmap2InputStream(
						workVerifyMap, 100), FileUtils
						.Bitmap2InputStream(incomeVerifyMap, 100),FileUtils
						.Bitmap2InputStream
						(otherCertificateMap,100),FileUtils
						.Bitmap2InputStream
						(otherCertificateMap2,100),FileUtils
						.Bitmap2InputStream
						(otherCertificateMap3,100),
						responseHandler);

	}

	private void closeFragment() {
		((BaseActivity) ct).removeFragment(this);
	}

	private void setIncomeLevelLogic() {
		// Opening the wheel counts as an edit even if the user changes nothing.
		change = true;
		SingleWheelView singleWheelView = new SingleWheelView(ct,
				new SingleWheelView.SingleWheelDelegate() {

					@Override
					public int getItemsCount(AbstractWheel wheel) {
						return incomeLevels.size();
					}

					@Override
					public String getItemText(AbstractWheel wheelView,
							int position) {
						String incomeLevelString = incomeLevels.get(position);
						return incomeLevelString;
					}

					@Override
					public void itemChanged(AbstractWheel wheelView,
							int position) {
						String incomeLevelString = incomeLevels.get(position);
						financeTextView.setText(incomeLevelString);
						// The wheel position becomes the income code, which relies on incomeLevels
						// being in code order.
						incomeLevel = position;
					}
				});
		singleWheelView.showWheelView(rootView);
	}

	/***
	 * 在后台线程从raw资源读取省市区列表
	 */
	private void readProvinceFromFile() {

		showProgressDialog("");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String fileString = getFromAssets();
				Gson gson = new Gson();
				java.lang.reflect.Type listType = new TypeToken<List<Province>>() {
				}.getType();
				provinceList = gson.fromJson(fileString, listType);
				((Activity) ct).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
					}
				});
			}
		}).start();

	}

	/**
	 * Reads the raw resource R.raw.cities, joining its lines with no separators; returns null if
	 * any exception occurs.
	 */
	public String getFromAssets() {
		String Result;
		try {
			Result = "";
			InputStream is = getResources().openRawResource(R.raw.cities);
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(is));
			String line = null;
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
		return Result;
	}

	/**
	 * 把省、市、区显示出来
	 * 
	 * @param provincePostion
	 * @param cityPostion
	 * @param zonePostion
	 */
	private void setProvinceCityView(int provincePostion, int cityPostion,
			int zonePostion) {
		Province obj;
		Cities cityobj;
		String res;
		if (provincePostion >= 0) {
			obj = provinceList.get(provincePostion);
			provinceString = obj.getProvince();
		}
		if (cityPostion >= 0) {
			obj = provinceList.get(provinceIndex);
			cityobj = obj.getCities().get(cityPostion);
			cityString = cityobj.getCity();
		}
		if (zonePostion >= 0) {
			obj = provinceList.get(provinceIndex);
			cityobj = obj.getCities().get(cityIndex);
			zoneString = cityobj.getZones().get(zonePostion);
		}
		res = provinceString + cityString + zoneString;
		companyAddressTextView.setText(res);
	}

	/**
	 * 选择省市区弹出窗
	 */
	private void pickerDateDialog() {
		// Every opening marks the form as changed and restarts all three wheels at index 0,
		// whatever was picked before.
		change = true;
		provinceIndex = 0;
		cityIndex = 0;
		zoneIndex = 0;
		TripleWheelView tripleWheelView = new TripleWheelView(ct,
				new TripleWheelView.TripleWheelViewDelegate() {

					@Override
					public int getItemsCount(AbstractWheel wheel) {
						// The wheel tag tells the three wheels apart: 0 is provinces, 1 is cities
						// of the current province, 2 is zones of the current city.
						int type = (Integer) wheel.getTag();
						int itemCount = 0;
						Province obj;
						Cities cityobj;
						switch (type) {
						case 0:
							itemCount = provinceList.size();
							break;
						case 1:
							obj = provinceList.get(provinceIndex);
							itemCount = obj.getCities().size();
							break;
						case 2:
							obj = provinceList.get(provinceIndex);
							cityobj = obj.getCities().get(cityIndex);
							itemCount = cityobj.getZones().size();
							break;

						default:
							break;
						}

						return itemCount;
					}

					@Override
					public String getItemText(AbstractWheel wheelView,
							int position) {
						int type = (Integer) wheelView.getTag();
						String itemText = null;
						Province obj;
						Cities cityobj;
						switch (type) {
						case 0:
							obj = provinceList.get(position);
							itemText = obj.getProvince();
							break;
						case 1:
							obj = provinceList.get(provinceIndex);
							cityobj = obj.getCities().get(position);
							itemText = cityobj.getCity();
							break;
						case 2:
							obj = provinceList.get(provinceIndex);
							cityobj = obj.getCities().get(cityIndex);
							itemText = cityobj.getZones().get(position);
							break;
						default:
							break;
						}

						return itemText;
					}

					@Override
					public void itemChanged(AbstractWheel wheelView, int position) {
						int type = (Integer) wheelView.getTag();
						switch (type) {
						case 0:
							// A new province resets city and zone to 0, so the lower wheels'
							// counts and texts index into the new province's lists and stay in
							// range.
							provinceIndex = position;
							cityIndex = 0;
							zoneIndex = 0;
							setProvinceCityView(position, 0, 0);// 默认选定第一位元素
							break;
						case 1:
							// A new city resets only the zone; the province name is kept by
							// passing -1.
							cityIndex = position;
							zoneIndex = 0;
							setProvinceCityView(-1, position, 0);
							break;
						case 2:
							zoneIndex = position;
							setProvinceCityView(-1, -1, position);
							break;
						default:
							break;
						}
					}
				});
		tripleWheelView.showWheelView(rootView);
		// Fills the address label with the first province, city and zone as soon as the picker is
		// shown.
		setProvinceCityView(provinceIndex, cityIndex, zoneIndex);// 默认选定第一位元素
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. With no URI in the result, the camera wrote to filePath; with
		// a URI, the gallery pick is resolved to a file path. Either image is decoded at a sampled
		// size of at most 1024x1024 and rotated by the degree BitmapUtil reads from the file.
		if (resultCode == -1 && requestCode == 0) {
			int degree;
			Bitmap bitmap;
			addWorkPicImageView.setVisibility(View.GONE);
			workVerifyImageButton.setVisibility(View.VISIBLE);
			if (data != null) {
				Uri uri = data.getData();
				if (uri == null) {
					change = true;
					degree = BitmapUtil.getBitmapDegree(filePath);
					bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(
							filePath, 1024, 1024);
					bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
					workVerifyImageButton.setImageBitmap(bitmap);
					workVerifyMap = bitmap;
				} else {
					change = true;
					degree = BitmapUtil.getBitmapDegree(BitmapUtil
							.getRealPathFromURI(ct, uri));
					bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(
							BitmapUtil.getRealPathFromURI(ct, uri), 1024, 1024);
					bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
					workVerifyImageButton.setImageBitmap(bitmap);
					workVerifyMap = bitmap;
				}
			} else {
				change = true;
				degree = BitmapUtil.getBitmapDegree(filePath);
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						1024, 1024);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				workVerifyImageButton.setImageBitmap(bitmap);
				workVerifyMap = bitmap;
			}
		} else if (resultCode == -1 && requestCode == 1) {
			int degree;
			Bitmap bitmap;
			addIncomePicImageView.setVisibility(View.GONE);
			incomeVerifyImageButton.setVisibility(View.VISIBLE);
			// Same steps for the income slot, with the null-data and null-URI cases folded into
			// one check.
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
			}
			if (uri == null) {
				change = true;
				degree = BitmapUtil.getBitmapDegree(filePath);
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						1024, 1024);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				incomeVerifyImageButton.setImageBitmap(bitmap);
				incomeVerifyMap = bitmap;
			} else {
				change = true;
				degree = BitmapUtil.getBitmapDegree(BitmapUtil
						.getRealPathFromURI(ct, uri));
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil
						.getRealPathFromURI(ct, uri), 1024, 1024);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				incomeVerifyImageButton.setImageBitmap(bitmap);
				incomeVerifyMap = bitmap;
			}
		} else if (resultCode == -1 && requestCode == 10) {
			int degree;
			Bitmap bitmap;
			// Filling other-certificate slot one reveals the add placeholder for slot two; these
			// slots decode at 1024x768.
			Imgv_addelsePictwo.setVisibility(View.VISIBLE);
			Imgv_addelsePic.setVisibility(View.GONE);
			IB_workelseVerify.setVisibility(View.VISIBLE);
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
			}
			if (uri == null) {
				change = true;
				degree = BitmapUtil.getBitmapDegree(filePath);
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						1024, 768);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				IB_workelseVerify.setImageBitmap(bitmap);
				otherCertificateMap = bitmap;
			} else {
				change = true;
				degree = BitmapUtil.getBitmapDegree(BitmapUtil
						.getRealPathFromURI(ct, uri));
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil
						.getRealPathFromURI(ct, uri), 1024, 768);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				IB_workelseVerify.setImageBitmap(bitmap);
				otherCertificateMap = bitmap;
			}
		} else if (resultCode == -1 && requestCode == 11) {
			int degree;
			Bitmap bitmap;
			// Filling slot two reveals the add placeholder for slot three.
			Imgv_addelsePicthree.setVisibility(View.VISIBLE);
			Imgv_addelsePictwo.setVisibility(View.GONE);
			IB_workelseVerifytwo.setVisibility(View.VISIBLE);
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
			}
			if (uri == null) {
				change = true;
				degree = BitmapUtil.getBitmapDegree(filePath);
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						1024, 768);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				IB_workelseVerifytwo.setImageBitmap(bitmap);
				otherCertificateMap2 = bitmap;
			} else {
				change = true;
				degree = BitmapUtil.getBitmapDegree(BitmapUtil
						.getRealPathFromURI(ct, uri));
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil
						.getRealPathFromURI(ct, uri), 1024, 768);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				IB_workelseVerifytwo.setImageBitmap(bitmap);
				otherCertificateMap2 = bitmap;
			}
		} else if (resultCode == -1 && requestCode == 12) {
			int degree;
			Bitmap bitmap;
			// The third slot is the last, so no further placeholder is revealed.
			Imgv_addelsePicthree.setVisibility(View.GONE);
			IB_workelseVerifythree.setVisibility(View.VISIBLE);
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
			}
			if (uri == null) {
				change = true;
				degree = BitmapUtil.getBitmapDegree(filePath);
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						1024, 768);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				IB_workelseVerifythree.setImageBitmap(bitmap);
				otherCertificateMap3 = bitmap;
			} else {
				change = true;
				degree = BitmapUtil.getBitmapDegree(BitmapUtil
						.getRealPathFromURI(ct, uri));
				bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil
						.getRealPathFromURI(ct, uri), 1024, 768);
				bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
				IB_workelseVerifythree.setImageBitmap(bitmap);
				otherCertificateMap3 = bitmap;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * type is used as the request code for both choices, so the result comes back to the matching
	 * slot in onActivityResult.
	 */
	private void showCameraDialog(final int type) {
		((BaseActivity) ct).setnojump();
		PSActionSheet.showSheet(ct, "选取照片", "相机",
				new PSActionSheet.OnActionSheetClickListener() {
					@Override
					public void onActionSheetClick() {
						Intent intent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
						// Each camera launch makes a new timestamped path and hands it to the
						// camera as EXTRA_OUTPUT; onActivityResult reads that file when no URI
						// returns.
						filePath = getFileName();
						intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath)));
						startActivityForResult(intent, type);
					}
				}, new String[] { "相册" },
				new PSActionSheet.OnActionSheetClickListener[] { new PSActionSheet.OnActionSheetClickListener() {
					@Override
					public void onActionSheetClick() {
						// The gallery pick returns a content URI in the result data, which
						// onActivityResult resolves to a path.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, type);
					}
				} });
	}

	private String getFileName() {
		// Uses a workVerify folder on external storage when it is mounted and under the data
		// directory otherwise; mkdir creates only that last folder.
		String saveDir = Environment.getExternalStorageDirectory()
				+ "/workVerify";
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveDir = Environment.getDataDirectory() + "/workVerify";
		}
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		Date date = new Date();
		// Names are accurate to the second, so two captures within the same second get the same
		// path.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String fileName = saveDir + "/" + formatter.format(date) + ".png";
		return fileName;
	}

	/**
	 * Replaces the first radio listener with one that also sets change, and adds a watcher to each
	 * of the four text fields that sets change on any text change. It runs after the server data
	 * is shown, so those programmatic setText calls do not trigger it.
	 */
	private void editchange() {
		
		rdgrp_workinfo
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int id) {
				if(id==R.id.radb_workingPeople){
					type=2;
					change=true;
				}else if(id== R.id.radb_privateOwner){
					type=1;
					change=true;
				}
			}
		});
		companyNameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				change=true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		companyTelephoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				change=true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		detailAddressEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				change=true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		companyEmailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				change=true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
}
