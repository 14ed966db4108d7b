/*
 * Shows the signed-in user's employment record as a read-only screen with an edit entry point.
 * initView builds and caches the widgets, then initData starts one request whose success callback
 * parses the JSON into workInfo and calls showWorkInfoView. showWorkInfoView fills the text
 * fields, splits the pipe-delimited address, shows and asynchronously loads each certificate image
 * whose URL is present, and turns the numeric income level into a bracket label. The title-bar
 * buttons either remove this fragment or push WorkFragment for editing.
 */
package com.jaldaza.android.activity.account.credit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.WorkInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 在职信息查看界面
 */
public class WorkInfoSeeFragment extends BaseFragment {

	// 职业类型
	private TextView txv_seeOccupationtype;
	// 单位名称
	private TextView txv_seecompanyName;
	// 单位地址
	private TextView txv_seecompanyAddress;
	// 单位电话
	private TextView txv_seetelephone;
	//详细地址
	private TextView txv_seedetailAddress;
	// 公司邮箱
	private TextView txv_seeemail;
	//在职工作证明
	private ImageButton workVerifyImageButton;
	//收入证明
	private ImageButton incomeVerifyImageButton;
	//其它证明
	private ImageButton IB_workelseVerify;
	/**
	 * Second and third extra-certificate buttons; like the first, they are revealed only when the
	 * matching URL in workInfo is non-null.
	 */
	private ImageButton IB_workelseVerifytwo;
	private ImageButton IB_workelseVerifythree;
	
	// 月收入
	private TextView txv_seefinancal;


	/**
	 * Created lazily in workInfoRequest, so repeated requests reuse one service instance.
	 */
	private UserService userService;

	/**
	 * Set only by a successful response; stays null until then, and showWorkInfoView draws nothing
	 * while it is null.
	 */
	private WorkInfo workInfo;

	/**
	 * Each bitmap field holds the last image loaded into its button, or null after a failed load.
	 */
	private Bitmap workVerifyMap;
	private Bitmap otherCertificateMap;
	private Bitmap otherCertificateMap2;
	private Bitmap otherCertificateMap3;
	private Bitmap incomeVerifyMap;
	/**
	 * Built in initData, which runs before the request, so it exists when showWorkInfoView calls
	 * display.
	 */
	private BitmapUtils bitMapUtil;
	
	/**
	 * Address segments parsed in showWorkInfoView; a segment missing from the address keeps its
	 * previous value, which starts as null.
	 */
	private String provinceString;
	private String cityString;
	private String zoneString;
	
	/**
	 * -1 until a response arrives, then the server's level code copied from workInfo.
	 */
	private int incomeLevel = -1;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflating with a null parent returns the layout's root view unattached; the fragment
		// host attaches it.
		View contentView = inflater.inflate(
				R.layout.fragment_workinfosee, null);

		// Annotation-based injection runs first; the fields below are then bound explicitly with
		// findViewById.
		ViewUtils.inject(this, contentView);
		// titleTv is inherited from BaseFragment.
		titleTv = (TextView) contentView.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("在职人员");
		// The right bar slot acts as an edit button; processClick opens the editor when its id is
		// clicked.
		RelativeLayout relative_save = (RelativeLayout)contentView.findViewById(R.id.bar_Relative_Right);
		relative_save.setOnClickListener(this);
		TextView txv_save = (TextView) contentView.findViewById(R.id.bar_Tv_Right);
		txv_save.setText("编辑");
		txv_save.setTextColor(getResources().getColor(R.color.color_text_description_03));
		txv_save.setVisibility(View.VISIBLE);
		
		// The left bar slot is the back control; processClick removes this fragment on its id.
		RelativeLayout relativeLayout = (RelativeLayout) contentView
				.findViewById(R.id.bar_Relative_Left);
		relativeLayout.setOnClickListener(this);
		ImageView imageView = (ImageView) contentView
				.findViewById(R.id.bar_Imgv_Left);
		imageView.setImageResource(R.mipmap.left_back);
		
		// The certificate buttons are only looked up here; showWorkInfoView decides which become
		// visible.
		workVerifyImageButton = (ImageButton) contentView.findViewById(R.id.IB_seeworkVerify);
		incomeVerifyImageButton = (ImageButton) contentView.findViewById(R.id.IB_seeincomeVerify);
		IB_workelseVerify = (ImageButton) contentView.findViewById(R.id.IB_seeworkelseVerify);
		IB_workelseVerifytwo = (ImageButton) contentView.findViewById(R.id.IB_seeworkelseVerifytwo);
		IB_workelseVerifythree = (ImageButton) contentView.findViewById(R.id.IB_seeworkelseVerifythree);
		
		txv_seeOccupationtype = (TextView) contentView.findViewById(R.id.txv_seeOccupationtype);
		txv_seecompanyName = (TextView) contentView.findViewById(R.id.txv_seecompanyName);
		txv_seecompanyAddress = (TextView) contentView.findViewById(R.id.txv_seecompanyAddress);
		txv_seetelephone = (TextView) contentView.findViewById(R.id.txv_seetelephone);
		txv_seedetailAddress = (TextView) contentView.findViewById(R.id.txv_seedetailAddress);
		txv_seeemail = (TextView) contentView.findViewById(R.id.txv_seeemail);
		txv_seefinancal = (TextView) contentView.findViewById(R.id.txv_seefinancal);
		

		return contentView;
	}


	@Override
	protected void initData(Bundle savedInstanceState) {
		
		bitMapUtil = new BitmapUtils(ct);
		// Fires on every initData call, so each time the fragment initialises it refetches rather
		// than reusing earlier data.
		workInfoRequest();
	}


	@Override
	protected void processClick(View v) {

		int viewId = v.getId();
		// Dispatch is by the clicked view's id; ids other than the two bar slots are ignored.
		if (viewId == R.id.bar_Relative_Left) {
			((BaseActivity) ct).removeFragment(this);
		} else if (viewId == R.id.bar_Relative_Right) {
			// Records an analytics event before opening the editor; the event key is passed
			// through unchanged.
			MobclickAgent.onEvent(ct, "xyzyu");
			WorkFragment workFragment = new WorkFragment();
			((BaseActivity) ct).addFragment(workFragment, "WorkFragment", true);
		}
	}
	
	private void workInfoRequest() {
		
		// Only the first call constructs the service; later calls reuse it.
		if (userService == null) {
			userService = new UserService(ct);
		}

		// Both callbacks close this dialog before any other work, so it is dismissed on every
		// completed request.
		showProgressDialog("");
		
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {

				closeProgressDialog();

				// Only a 408 timeout shows the network-error toast; any other failure status
				// closes the dialog silently.
				if (stateCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {

				closeProgressDialog();

				// A success callback with any status other than 200 does nothing beyond closing
				// the dialog.
				if (stateCode == HttpStatus.SC_OK) {

					System.out.println(responseString);
					
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					
					// Error code 0 marks success; the data payload is then converted into a
					// WorkInfo and drawn.
					if (jsonResult.getErrorCode() == 0) {
						
						workInfo = (WorkInfo) GsonUtils.changeGsonToBean(gson,
								jsonResult.getData(),
								WorkInfo.class);
						showWorkInfoView();
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
				}
			}
		};

		userService.quertWorkInfo(responseHandler);
	}
	
	private void showWorkInfoView() {
		if (workInfo != null) {
			
			// Type 1 shows the private-business-owner label; every other value, including 0, shows
			// the salaried label.
			if (workInfo.getType() == 1) {
				txv_seeOccupationtype.setText("私营业主");
			} else {
				txv_seeOccupationtype.setText("工薪人士");
			}
			
			
			txv_seecompanyName.setText(workInfo.getCompany());
			txv_seetelephone.setText(workInfo.getTelephone());
			
			
			
			// 地址格式：省|市|区|详细地址
			String addressOrigin = workInfo.getAddress();
			
			// Without any pipe, or with a null address, no segments are parsed and the whole
			// string becomes the detail text.
			if (addressOrigin != null && addressOrigin.indexOf("|")>=0) {
				provinceString = addressOrigin.substring(0, addressOrigin.indexOf("|"));
				// Each step peels one segment only if text follows the pipe; for example "P|C|Z|Rd
				// 5" yields province P, city C, zone Z and leaves "Rd 5".
				if (addressOrigin.indexOf("|") + 1 < addressOrigin.length()) {
					addressOrigin = addressOrigin
							.substring(addressOrigin.indexOf("|") + 1);
					if ( addressOrigin.indexOf("|")>=0) {
						cityString = addressOrigin.substring(0, addressOrigin.indexOf("|"));
						if (addressOrigin.indexOf("|") + 1 < addressOrigin.length()) {
							addressOrigin = addressOrigin
									.substring(addressOrigin.indexOf("|") + 1);
							if ( addressOrigin.indexOf("|")>=0) {
								zoneString = addressOrigin.substring(0, addressOrigin.indexOf("|"));
								if (addressOrigin.indexOf("|") + 1 < addressOrigin.length()) {
									addressOrigin = addressOrigin
											.substring(addressOrigin.indexOf("|") + 1);
								}
							}
						}
					}
				}
				// Cleans up a trailing pipe left when nothing followed it: for "P|" the guard
				// above skips the peel, so addressOrigin is still "P|" and becomes "" here.
				if (addressOrigin.indexOf("|")>=0) {
					addressOrigin = addressOrigin
							.substring(addressOrigin.indexOf("|") + 1);
				}
				
			}
		
			
			// The three segments are concatenated with no separator.
			txv_seecompanyAddress.setText(provinceString+cityString+zoneString);
			// Holds whatever remains after peeling, or the original address when no pipe was
			// found.
			txv_seedetailAddress.setText(addressOrigin);
			
			// A button stays hidden unless its certificate URL is non-null; display is still
			// called for all five below.
			if (workInfo.getWorkCertificate() != null) {
				workVerifyImageButton.setVisibility(View.VISIBLE);
			}

			if (workInfo.getIncomeCertificate() != null) {
				incomeVerifyImageButton.setVisibility(View.VISIBLE);
			}
			
			if (workInfo.getOtherCertificate() != null) {
				IB_workelseVerify.setVisibility(View.VISIBLE);
			}
			if (workInfo.getOtherCertificate2() != null) {
				IB_workelseVerifytwo.setVisibility(View.VISIBLE);
			}
			if (workInfo.getOtherCertificate3() != null) {
				IB_workelseVerifythree.setVisibility(View.VISIBLE);
			}
			
			txv_seeemail.setText(workInfo.getCompanyEmail());
			// Loading is asynchronous; the callbacks set the bitmap on the button and cache it in
			// the matching field.
			bitMapUtil.display(workVerifyImageButton, workInfo.getWorkCertificate(),
					new BitmapLoadCallBack<ImageButton>() {

						@Override
						public void onLoadCompleted(ImageButton imageButton,
								String uri, Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							imageButton.setImageBitmap(bitmap);
							workVerifyMap = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton imageButton, String uri,
								Drawable drawable) {
							// A failed load clears the cached bitmap but leaves the button's
							// current image as it was.
							workVerifyMap = null;
							
						}
					});

			bitMapUtil.display(incomeVerifyImageButton, workInfo.getIncomeCertificate(),
					new BitmapLoadCallBack<ImageButton>() {

						@Override
						public void onLoadCompleted(ImageButton imageButton,
								String uri, Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							imageButton.setImageBitmap(bitmap);
							incomeVerifyMap = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton imageButton, String uri,
								Drawable drawable) {
							incomeVerifyMap = null;
							
						}
					});
			bitMapUtil.display(IB_workelseVerify, workInfo.getOtherCertificate(),
					new BitmapLoadCallBack<ImageButton>() {

						@Override
						public void onLoadCompleted(ImageButton imageButton,
								String uri, Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							imageButton.setImageBitmap(bitmap);
							otherCertificateMap = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton imageButton, String uri,
								Drawable drawable) {
							otherCertificateMap = null;
							
						}
					});
			
			bitMapUtil.display(IB_workelseVerifytwo, workInfo.getOtherCertificate2(),
					new BitmapLoadCallBack<ImageButton>() {

						@Override
						public void onLoadCompleted(ImageButton imageButton,
								String uri, Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							imageButton.setImageBitmap(bitmap);
							otherCertificateMap2 = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton imageButton, String uri,
								Drawable drawable) {
							otherCertificateMap2 = null;
							
						}
					});
			
			bitMapUtil.display(IB_workelseVerifythree, workInfo.getOtherCertificate3(),
					new BitmapLoadCallBack<ImageButton>() {

						@Override
						public void onLoadCompleted(ImageButton imageButton,
								String uri, Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							imageButton.setImageBitmap(bitmap);
							otherCertificateMap3 = bitmap;
						}

						@Override
						public void onLoadFailed(ImageButton imageButton, String uri,
								Drawable drawable) {
							otherCertificateMap3 = null;
							
						}
					});
			
			// Cached so the numeric level outlives this method.
			incomeLevel = workInfo.getIncomeLevel();

			String incomeString = null;

			// Levels 0 to 6 map to rising monthly-income brackets in which the lower bound is
			// inclusive; for example level 2 shows 5000 inclusive to 8000.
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

			// Any level outside 0 to 6 leaves incomeString null.
			default:
				break;
			}

			// A null label from the default branch clears the text view.
			txv_seefinancal.setText(incomeString);
			
		}
	}
	
}
