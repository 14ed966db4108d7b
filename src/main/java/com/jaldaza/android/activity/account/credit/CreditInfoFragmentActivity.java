/*
 * Runs a credit-profile screen where the user completes verification steps in sequence (identity,
 * bank card, basic information, occupation, social contacts, account authorization) and then
 * submits them for review. initView builds the rows with only identity clickable. initData and
 * onResume read the cached user from app and start two requests: userInfoRequest refreshes users,
 * and privatePersonCreditRequest fetches the step flags into personalCreditInfo. setPrivateCredit
 * turns those two shared fields into row icons, enabled rows and the submit button's state.
 * processClick routes taps to activities or fragments, and the submit button goes through
 * setshenqing's checks before presentall posts the application.
 */
package com.jaldaza.android.activity.account.credit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.BankcardInfoFragmentActivity;
import com.jaldaza.android.activity.account.credit.hp_liang.AuthorizationInformationActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.PrivateCredit;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.NetUtil;
import com.jaldaza.android.view.AlertDialogCustom;
import com.jaldaza.android.view.CustomDialog;

import org.apache.http.Header;

/**
 * 信用资料
 * 
 */
public class CreditInfoFragmentActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Step rows; all but identity start disabled, and only setPrivateCredit enables them as
	 * earlier steps complete.
	 */
	private LinearLayout identityLayout, addressLayout, workInfoLayout,
			bankCardLayout, contactLayout, Relative_lhpshouquan;

	@ViewInject(R.id.img_address)
	private ImageView img_address;

	@ViewInject(R.id.img_creditCard)
	private ImageView img_creditCard;

	@ViewInject(R.id.imv_identity)
	private ImageView imv_identity;

	@ViewInject(R.id.imv_contact)
	private ImageView imv_contact;

	@ViewInject(R.id.imv_workInfo)
	private ImageView imv_workInfo;

	@ViewInject(R.id.img_lhpshouquan)
	private ImageView img_lhpshouquan;

	@ViewInject(R.id.sclv_creditinfo)
	private ScrollView sclv_creditinfo;
	@ViewInject(R.id.btn_cerditinfo_limitputinfor)
	private Button btn_cerditinfo_limitputinfor;

	/**
	 * Current user; starts as the app's cached copy and is replaced whenever userInfoRequest
	 * succeeds.
	 */
	private UserInfo users;
	/**
	 * Step flags from the server or from creditChanged; null until the first of these arrives, and
	 * setPrivateCredit and setshenqing do nothing with it while null.
	 */
	private PrivateCredit personalCreditInfo;
	private UserService userService = null;
	/**
	 * Set to 1 when identity data exists but authentication is neither 1 nor 2, which keeps the
	 * submit button disabled; it stays 0 if identify or realName is null.
	 */
	int shenfen = 0;

	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(
				R.layout.fragmentactivity_newcreditinfo, null);
		// Must run before any injected field is touched, such as the submit button below.
		ViewUtils.inject(this, view);
		setRootViewId(R.id.fl_main);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("信用资料");
		// 左边返回按钮
		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImage = (ImageView) view
				.findViewById(R.id.bar_Imgv_Left);
		backImage.setImageResource(R.mipmap.left_back);

		identityLayout = (LinearLayout) view
				.findViewById(R.id.Relative_identity);
		addressLayout = (LinearLayout) view.findViewById(R.id.Relative_address);
		workInfoLayout = (LinearLayout) view
				.findViewById(R.id.Relative_workInfo);
		bankCardLayout = (LinearLayout) view
				.findViewById(R.id.Relative_creditCard);
		contactLayout = (LinearLayout) view.findViewById(R.id.Relative_contact);
		Relative_lhpshouquan = (LinearLayout) view
				.findViewById(R.id.Relative_lhpshouquan);
		identityLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		workInfoLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		Relative_lhpshouquan.setOnClickListener(this);
		// Only the identity row and the submit button respond at first; setPrivateCredit unlocks
		// the other rows.
		addressLayout.setEnabled(false);
		workInfoLayout.setEnabled(false);
		bankCardLayout.setEnabled(false);
		contactLayout.setEnabled(false);
		Relative_lhpshouquan.setEnabled(false);
		btn_cerditinfo_limitputinfor.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The refresh in userInfoRequest is asynchronous, so the creditLine check and
		// setPrivateCredit use the cached user; personalCreditInfo is still null here, so only the
		// identity part of setPrivateCredit runs.
		users = app.getUser_2();
		userInfoRequest();
		// A positive credit line relabels the submit button as a modification request.
		if (users.getCreditLine() > 0) {
			btn_cerditinfo_limitputinfor.setText("信息修改申请");
		}
		setPrivateCredit();
	}

	@Override
	public void onResume() {
		// Page tracking, paired with onPageEnd in onPause under the same key.
		MobclickAgent.onPageStart(" xyzl02"); // 统计页面

		super.onResume();
		// Re-reading and re-requesting on every resume makes changes saved in screens opened from
		// here show up on return. applyfor runs now on the cached user and again from
		// userInfoRequest once fresh data arrives.
		users = app.getUser_2();
		userInfoRequest();
		privatePersonCreditRequest();
		applyfor();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(" xyzl02");

		super.onPause();
	}

	/**
	 * Status -2, -1 and 1 each grey out and disable submit and show a dialog whose OK button
	 * closes this screen; any other status leaves the button unchanged.
	 */
	private void applyfor() {
		if (users != null) {

			// Status -2: rejected, with the message asking the user to retry after three months.
			if (users.getUserStatus() == -2) {
				btn_cerditinfo_limitputinfor.setEnabled(false);
				btn_cerditinfo_limitputinfor.setBackgroundResource(R.color.backgrey);
				AlertDialogCustom
						.makeText(this)
						.setTitle("提示")
						.setMessage(
								"尊敬的客户，您已提交的信用资料暂不符合审核标准，请三个月后再次尝试申请，感谢您关注松鼠金融~")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialogCustom.getAlertDialogCustom()
										.dismiss();
								finish();
							}
						});

			} else if (users.getUserStatus() == -1) {
				// Status -1: rejected, with no retry period in the message.
				btn_cerditinfo_limitputinfor.setEnabled(false);
				btn_cerditinfo_limitputinfor.setBackgroundResource(R.color.backgrey);
				AlertDialogCustom
						.makeText(this)
						.setTitle("提示")
						.setMessage("尊敬的客户，您已提交的信用资料不符合审核标准，感谢您关注松鼠金融")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialogCustom.getAlertDialogCustom()
										.dismiss();
								finish();
							}
						});

			} else if (users.getUserStatus() == 1) {
				// Status 1: the application is already under review.
				btn_cerditinfo_limitputinfor.setEnabled(false);
				btn_cerditinfo_limitputinfor.setBackgroundResource(R.color.backgrey);
				AlertDialogCustom
						.makeText(this)
						.setTitle("提示")
						.setMessage("您的资料正在审核中，请耐心等待")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialogCustom.getAlertDialogCustom()
										.dismiss();
								finish();
							}
						});

			}
		}
	}

	// 提交信用资料申请
	private void setshenqing() {
		// Checks run in a fixed order: authentication, bank card, address, occupation, social,
		// authorization. The first missing step shows its toast and stops, and presentall runs
		// only when every check passes. Nothing happens while personalCreditInfo is null.
		users = app.getUser_2();
		if (users.getAuthentication() == 0)
			showToast("请完善您身份信息");
		else if (personalCreditInfo != null) {
			// For occupation, 0 requires the work flag and 1 requires the student flag; any other
			// occupation value passes this check.
			if (!personalCreditInfo.isCreditcarded())
				showToast("请完善银行卡信息");
			else if (!personalCreditInfo.isAddressed())
				showToast("请完善基本信息");
			else if (!personalCreditInfo.isCompanied()
					&& personalCreditInfo.getOccupation() == 0) {
				showToast("请完善职业信息");
			} else if (!personalCreditInfo.isStued()
					&& personalCreditInfo.getOccupation() == 1) {
				showToast("请完善职业信息");
			} else if (!personalCreditInfo.isSocial())
				showToast("请完善社交信息");
			else if (!personalCreditInfo.isQuant())
				showToast("请完善账户授权信息");
			else {
				presentall();
			}

		}

	}

	// 设置资料状态（已添加和未添加）
	private void setPrivateCredit() {
		// The identity icon and shenfen change only when both identify and realName are present.
		if (users.getIdentify() != null && users.getRealName() != null) {
			// Authentication 1 or 2 counts as verified, which marks identity done and unlocks the
			// bank card row.
			if (users.getAuthentication() == 1
					|| users.getAuthentication() == 2) {
				shenfen = 0;
				imv_identity.setImageResource(R.mipmap.fivesfrz3);
				bankCardLayout.setEnabled(true);
				img_creditCard.setImageResource(R.mipmap.fiveyhkrz2);
			} else {
				shenfen = 1;
				btn_cerditinfo_limitputinfor.setEnabled(false);
				btn_cerditinfo_limitputinfor
						.setBackgroundResource(R.drawable.button_bg_grey);
				imv_identity.setImageResource(R.mipmap.fivesfrz2);
			}
		}
		if (personalCreditInfo != null) {
			// True when either the work or the student flag is set, whatever the occupation; the
			// row cascade below also requires the flag to match the occupation.
			boolean zhiye;
			if (personalCreditInfo.isCompanied()
					|| personalCreditInfo.isStued()) {
				zhiye = true;
			} else
				zhiye = false;
			// Example: every flag true and shenfen 0 gives an enabled blue button; any false flag,
			// or shenfen 1, gives a disabled grey one.
			if (personalCreditInfo.isCreditcarded()
					&& personalCreditInfo.isAddressed()
					&& personalCreditInfo.isSocial()
					&& personalCreditInfo.isQuant() && zhiye && shenfen != 1) {
				btn_cerditinfo_limitputinfor.setEnabled(true);
				btn_cerditinfo_limitputinfor
						.setBackgroundResource(R.drawable.button_bg_blue);
			} else {
				btn_cerditinfo_limitputinfor.setEnabled(false);
				btn_cerditinfo_limitputinfor
						.setBackgroundResource(R.drawable.button_bg_grey);
			}

			// Cascade: each completed step gets its "3" icon, the next step gets its "2" icon and
			// its row is enabled. The first incomplete step returns early, so later rows keep
			// their earlier state. Example: card done but address not leaves the work row
			// disabled.
			if (personalCreditInfo.isCreditcarded()) {
				img_creditCard.setImageResource(R.mipmap.fiveyhkrz3);
				img_address.setImageResource(R.mipmap.fivejbxx2);
				addressLayout.setEnabled(true);
				bankCardLayout.setEnabled(true);
				if (personalCreditInfo.isAddressed()) {
					img_address.setImageResource(R.mipmap.fivejbxx3);
					imv_workInfo.setImageResource(R.mipmap.fivezyxx2);
					workInfoLayout.setEnabled(true);
					addressLayout.setEnabled(true);
				} else
					return;
				if (personalCreditInfo.isCompanied()
						|| personalCreditInfo.isStued()) {
					// Occupation must match the flag (work with 0, student with 1); on a mismatch
					// the contact and authorization rows are disabled and reset to their "1"
					// icons.
					if (personalCreditInfo.isCompanied()
							&& personalCreditInfo.getOccupation() == 0) {
						imv_workInfo.setImageResource(R.mipmap.fivezyxx3);
						imv_contact.setImageResource(R.mipmap.fivesjxx2);
						contactLayout.setEnabled(true);
						workInfoLayout.setEnabled(true);
					} else if (personalCreditInfo.isStued()
							&& personalCreditInfo.getOccupation() == 1) {
						imv_workInfo.setImageResource(R.mipmap.fivezyxx3);
						imv_contact.setImageResource(R.mipmap.fivesjxx2);
						contactLayout.setEnabled(true);
						workInfoLayout.setEnabled(true);
					} else {
						Relative_lhpshouquan.setEnabled(false);
						contactLayout.setEnabled(false);
						imv_contact.setImageResource(R.mipmap.fivesjxx1);
						img_lhpshouquan.setImageResource(R.mipmap.fivelhp1);
						return;
					}
				}
				// With neither occupation flag set, the same reset happens before returning, so
				// the contact and authorization rows stay locked.
				if (personalCreditInfo.isCompanied()
						|| personalCreditInfo.isStued()) {

				} else {
					Relative_lhpshouquan.setEnabled(false);
					contactLayout.setEnabled(false);
					imv_contact.setImageResource(R.mipmap.fivesjxx1);
					img_lhpshouquan.setImageResource(R.mipmap.fivelhp1);
					return;

				}
				// A completed social step unlocks the authorization row.
				if (personalCreditInfo.isSocial()) {
					imv_contact.setImageResource(R.mipmap.fivesjxx3);
					img_lhpshouquan.setImageResource(R.mipmap.fivelhp2);
					Relative_lhpshouquan.setEnabled(true);
					contactLayout.setEnabled(true);

				} else
					return;
				if (personalCreditInfo.isQuant()) {
					img_lhpshouquan.setImageResource(R.mipmap.fivelhp3);
					Relative_lhpshouquan.setEnabled(true);
				} else {
					return;
				}

			} else
				return;
		}

	}

	/**
	 * 设置用户授信资料审核状态
	 */
	private void privatePersonCreditRequest() {
		// The progress dialog is closed on both the success and failure paths.
		showProgressDialog("");
		// Created lazily and shared by all three request methods.
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				// Only a 200 response is parsed; errorCode 0 means data holds the PrivateCredit
				// flags, otherwise the server message is toasted when present.
				if (stateCode == 200) {
					System.out.println(responseString);

					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						personalCreditInfo = GsonUtils
								.changeGsonToBean(gson,
										jsonResult.getData(),
										PrivateCredit.class);
						// The scroll view is made visible only once flags have arrived.
						sclv_creditinfo.setVisibility(View.VISIBLE);
						setPrivateCredit();
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
				}
				closeProgressDialog();
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 shows the network toast; other failures just close the dialog.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.myPrivateInformation(responsehandler);
	}

	/**
	 * 信息修改申请
	 */
	private void presentall() {
		// Posts the application through setapplyAmount once setshenqing's checks pass.
		showProgressDialog("");
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				if (responseString != null && stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// Both branches show the server's errorMessage as the dialog text even on
						// success; with isJump 1 the OK button also closes this screen, otherwise
						// it only dismisses.
						if (jsonResult.getIsJump() == 1) {
							final CustomDialog dialog = new CustomDialog(ct);
							dialog.setTitle("提示");
							dialog.setContent(jsonResult.getErrorMessage());
							// Not cancelable, so the user must press OK.
							dialog.setCancelable(false);
							dialog.setnegativeButtonGone();
							dialog.setPositiveTitle("确定");

							dialog.setOnPositiveListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
							dialog.show();

						} else {
							final CustomDialog dialog = new CustomDialog(ct);
							dialog.setTitle("提示");
							dialog.setContent(jsonResult.getErrorMessage());
							dialog.setCancelable(false);
							dialog.setnegativeButtonGone();
							dialog.setPositiveTitle("确定");

							dialog.setOnPositiveListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
				}
				closeProgressDialog();
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.setapplyAmount(responsehandler);
	}

	/**
	 * 请求用户信息
	 */
	private void userInfoRequest() {
		// Runs without a progress dialog, and failures are ignored, so users keeps its previous
		// value.
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				if (responseString != null && stateCode == 200) {
					Gson gson = new Gson();
					JsonResult jinxinRet = gson.fromJson(responseString,
							JsonResult.class);
					if (jinxinRet.getErrorCode() == 0) {
						users = GsonUtils.changeGsonToBean(gson,
								jinxinRet.getData(), UserInfo.class);
						// The refreshed user goes back to app, and applyfor re-evaluates the
						// status with it.
						app.setUser(users);
						applyfor();
					}
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		};
		userService.getUserInfo(responseHandler);
	}

	@Override
	protected void processClick(View v) {
		// Each row and the submit button is dispatched here by view id.
		switch (v.getId()) {
		// 标题栏左边的点击事件
		case R.id.bar_Relative_Left:
			finish();
			break;
		// 身份验证
		case R.id.Relative_identity:
			MobclickAgent.onEvent(ct, " xyzl03");
			Intent intent1 = new Intent(ct, IdentifyVerifyActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
			break;
		case R.id.Relative_address:// 基本信息
			MobclickAgent.onEvent(ct, " xyzl04");
			// This row is enabled only inside setPrivateCredit's non-null branch, so the flags are
			// loaded here; a finished step opens the browse fragment, an unfinished one opens the
			// edit fragment.
			if (personalCreditInfo.isAddressed()) {
				AddressVeriifyBrowseFragment addressVeriifyBrowseFragment = new AddressVeriifyBrowseFragment();
				((CreditInfoFragmentActivity) ct).addFragment(
						addressVeriifyBrowseFragment,
						"AddressVeriifyBrowseFragment", true);
			} else {
				AddressVerifyActivity addressVerifyActivity = new AddressVerifyActivity();
				((CreditInfoFragmentActivity) ct).addFragment(
						addressVerifyActivity, "AddressVerifyActivity", true);
			}
			break;
		case R.id.Relative_workInfo:// 职业信息

			MobclickAgent.onEvent(ct, " xyzl07");
			// The network is checked first, then identity; an unverified user gets the verify
			// dialog.
			if (!NetUtil.hasNetwork(ct)) {
				showToast("请检查网络");
			} else {
				if (users.getAuthentication() == 0) {
					verify();
				} else {
					// Occupation and its flag pick the view or the edit fragment for work or
					// student; an occupation other than 0 or 1 opens nothing.
					if (personalCreditInfo.getOccupation() == 0
							&& personalCreditInfo.isCompanied()) {
						WorkInfoSeeFragment WorkInfoSeeFragment = new WorkInfoSeeFragment();
						((CreditInfoFragmentActivity) ct).addFragment(
								WorkInfoSeeFragment, "WorkInfoSeeFragment", true);
					} else if (personalCreditInfo.getOccupation() == 0
							&& !personalCreditInfo.isCompanied()) {
						WorkFragment workFragment = new WorkFragment();
						((CreditInfoFragmentActivity) ct).addFragment(
								workFragment, "WorkFragment", true);
					} else if (!personalCreditInfo.isStued()
							&& personalCreditInfo.getOccupation() == 1) {
						StudentFragment studentFragment = new StudentFragment();
						((CreditInfoFragmentActivity) ct).addFragment(
								studentFragment, "StudentFragment", true);
					} else if (personalCreditInfo.isStued()
							&& personalCreditInfo.getOccupation() == 1) {
						StudentSeeFragment StudentSeeFragment = new StudentSeeFragment();
						((CreditInfoFragmentActivity) ct).addFragment(
								StudentSeeFragment, "StudentSeeFragment", true);
					}
				}
			}
			break;
		case R.id.Relative_creditCard:// 银行卡信息

			MobclickAgent.onEvent(ct, " xyzl13");
			if (users.getAuthentication() == 0) {
				verify();
			} else {
				Intent intent = new Intent(ct, BankcardInfoFragmentActivity.class);
				Bundle bundle = new Bundle();
				// The flag is nested in a Bundle under "ibundle", so the receiving screen must
				// read it from there rather than from the intent extras directly.
				bundle.putInt("mybank", 1);
				intent.putExtra("ibundle", bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_none);
			}
			break;
		case R.id.Relative_contact:// 社交信息
			MobclickAgent.onEvent(ct, "xysju");

			// A completed social step opens the read-only fragment, otherwise the entry form.
			if (personalCreditInfo.isSocial()) {
				SeeSocialInformationFragment seeSocialInformationFragment = new SeeSocialInformationFragment();
				addFragment(seeSocialInformationFragment,
						"SeeSocialInformationFragment", true);
			} else {
				SocialInformationFragment socialInformationFragment = new SocialInformationFragment();
				addFragment(socialInformationFragment,
						"SocialInformationFragment", true);
			}
			break;
		case R.id.Relative_lhpshouquan:// 联合坪授权页面
			if (users.getAuthentication() == 0) {
				verify();
			} else {
				// Status -1 blocks authorization with the same closing dialog as applyfor.
				if (users.getUserStatus() == -1) {
					AlertDialogCustom
							.makeText(this)
							.setTitle("提示")
							.setMessage("尊敬的客户，您已提交的信用资料不符合审核标准，感谢您关注松鼠金融")
							.setPositiveButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									AlertDialogCustom.getAlertDialogCustom()
											.dismiss();
									finish();
								}
							});
				} else {
					Intent intent2 = new Intent(ct, AuthorizationInformationActivity.class);
					startActivity(intent2);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
				}
			}
			break;
		case R.id.btn_cerditinfo_limitputinfor:// 提交

			setshenqing();
			break;
		}
	}

	/**
	 * 回调刷新信用资料
	 */
	public void creditChanged(PrivateCredit creditObj) {
		// Lets a child screen push new flags so rows update without a network round trip.
		personalCreditInfo = creditObj;
		setPrivateCredit();
	}

	/**
	 * Shown when identity is unverified: the "identity verification" button opens
	 * IdentifyVerifyActivity, and the "cancel" button only dismisses.
	 */
	private void verify() {
		AlertDialogCustom
				.makeText(this)
				.setTitle("温馨提示")
				.setMessage("您的身份还未认证,身份认证后再来吧")
				.setNegativeButton("身份验证", new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialogCustom.getAlertDialogCustom().dismiss();
						Intent intent = new Intent(ct,
								IdentifyVerifyActivity.class);
						startActivity(intent);
					}
				}).setPositiveButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialogCustom.getAlertDialogCustom().dismiss();
					}
				});
	}
}
