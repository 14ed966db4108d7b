/*
 * Shows the user's real-name identity check. On start it fetches the user profile; if a real name
 * is already on record, it locks the name and ID fields and shows the ID-photo review status,
 * otherwise it leaves both fields editable. Tapping the submit button validates the input, opens a
 * confirmation popup and, on confirm, sends the name and ID through UserService.identityAuthent. A
 * successful check stores a masked ID in the cached user, posts the value from FMAgent.onEvent()
 * via setblackbox and opens IdentifyUploadPictureFragment. The change flag is set by text edits
 * and cleared on submit, which blocks a repeat submission of the same input.
 */
package com.jaldaza.android.activity.account.credit;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;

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

import org.apache.http.Header;

public class IdentifyVerifyActivity extends BaseActivity{
	@ViewInject(R.id.Bt_identify)
	private Button Bt_identify;
	
	@ViewInject(R.id.Tv_uploadPic)
	private TextView uploadPicText;
	
	@ViewInject(R.id.Relative_uploadPic)
	private RelativeLayout uploadPicLayout;
	
	@ViewInject(R.id.Tv_complete)
	private TextView completeTipsTextView;
	
	@ViewInject(R.id.Edit_realName)
	private EditText realNameEditText;
	
	@ViewInject(R.id.Edit_identify)
	private EditText identifyEditText;
	
	/**
	 * Value from FMAgent.onEvent(), taken once in initData and sent by getblackbox only after a
	 * successful identity check.
	 */
	private String blackBox;
	
	/**
	 * A new popup is built on every identifyPopWindow call; contentView is inflated only while
	 * popuWindow is still null, so it is reused after the first call.
	 */
	private PopupWindow popuWindow;
    private View contentView;
	
    private UserService userService;
    
    /**
     * True once either field has been edited or the confirmation popup was cancelled;
     * identifyRequest clears it, so realNameVerifyLogic rejects a second submit until the input
     * changes again.
     */
    private boolean change=false;

	@Override
	protected View initView() {
		View view=LinearLayout.inflate(ct, R.layout.fragment_identifyverify, null);
		// Must run before the listener calls below, because it fills the @ViewInject fields from
		// this inflated view.
		ViewUtils.inject(this, view);
		 setRootViewId(R.id.fl_main);
		titleTv= (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("身份认证");
	    RelativeLayout backLayout=(RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		uploadPicLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		Bt_identify.setOnClickListener(this);;
		ImageView bar_Imgv_left=(ImageView)view.findViewById(R.id.bar_Imgv_Left);
		bar_Imgv_left.setImageResource(R.mipmap.left_back);
		   // Attaches watchers to both fields so that any later text change sets change to true.
		   editchange();
		return view;
	}

	@Override
	public void initData(Bundle savedBundle) {
		// The profile fetch is asynchronous; its success handler stores the user and calls
		// onResume to redraw the form.
		userInfoRequest();
		blackBox=FMAgent.onEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(" sfyz02");
		
		UserInfo users=app.getUser_2();
		// With no cached user or no real name, the form stays editable and the submit button stays
		// visible.
		if(users==null||users.getRealName()==null)return;
		// From here the user already has a real name, so the submit button and the right bar
		// action are hidden, and both fields are filled and locked.
		Bt_identify.setVisibility(View.GONE);
		
		String realName=users.getRealName();
		String identify=users.getIdentify();
		
		realNameEditText.setText(realName);
		realNameEditText.setEnabled(false);
		
		identifyEditText.setText(identify);
		identifyEditText.setEnabled(false);
		
		completeTipsTextView.setText("完成身份认证，可以提高您账户的安全等级。");
		rootView.findViewById(R.id.bar_Relative_Right).setVisibility(View.GONE);
		
		// Maps the photo review state to tip text and upload-row status: -1 rejected, 0 not
		// uploaded, 1 verified, 2 under review. Any other value keeps the generic tip set above
		// and leaves the row's visibility unchanged.
		switch (users.getAuthentication()) {
			case -1:
				completeTipsTextView.setText("证件照片与真实信息不符。");
				uploadPicLayout.setVisibility(View.VISIBLE);
				uploadPicText.setText("审核失败");
				break;
			case 0:
				completeTipsTextView.setText("您已完成实名认证，未上传身份证照片。");
				uploadPicLayout.setVisibility(View.VISIBLE);
				uploadPicText.setText("未上传");
				break;
			case 1:
				completeTipsTextView.setText("您已完成身份认证。");
				uploadPicLayout.setVisibility(View.VISIBLE);
				uploadPicText.setText("已认证");
				break;
			case 2:
				completeTipsTextView.setText("您已完成实名认证，证件照片正在审核。");
				uploadPicLayout.setVisibility(View.VISIBLE);
				uploadPicText.setText("已上传");
				break;
		}		
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(" sfyz02");
		super.onPause();
	}
	
	/**
	 * 实名认证逻辑判断
	 */
	protected void realNameVerifyLogic(View v) {
		// Re-enables the button that processClick has just disabled, so a failed check below
		// leaves it tappable again.
		Bt_identify.setEnabled(true);
		String realName=realNameEditText.getText().toString().trim();
		String identify=identifyEditText.getText().toString().trim();
		// Checks run in the order name, ID, then change, so only the first failing rule is shown
		// as a toast.
		if (!StringUtil.isValidName(realName)) {
			showToast("请输入真实姓名");
			return;
		}
		if(!StringUtil.validId18(identify)){
			showToast("请输入正确身份证号");
			return;
		}if(!change){
			showToast("请勿重复提交");
			return;
		}
		// Only input that passes all three checks reaches the popup; the request itself is sent
		// from the popup's OK button.
		identifyPopWindow(v,realName,identify);
	}
	
	/**
	 * 个人信息**请求**
	 */

	private void userInfoRequest() {
		// Both handlers close the dialog. A non-200 success or a nonzero errorCode changes nothing
		// on screen, and only a 408 failure shows a toast.
		showProgressDialog("");
		if(userService==null) userService = new UserService(ct);
		TextHttpResponseHandler responseHandler=new TextHttpResponseHandler(){
			@Override
			public void onFailure(int stateCode, Header[] arg1, String arg2, Throwable arg3) {
				closeProgressDialog();
				if(stateCode==408){
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
			@Override
			public void onSuccess(int stateCode, Header[] arg1, String response) {
				closeProgressDialog();
				if (stateCode==200) {
					Gson gson = new Gson();
					JsonResult jinxinRet=gson.fromJson(response, JsonResult.class);
					if(jinxinRet.getErrorCode()==0){
						UserInfo users= GsonUtils.changeGsonToBean(gson,jinxinRet.getData(),UserInfo.class);
						 app.setUser(users);	
						 // Called directly so the form is redrawn as soon as the fetched profile
						 // is stored.
						 onResume();
					}
				}
			}
		};
		userService.getUserInfo(responseHandler);
	}
	
	/**
	 * 实名确定并为下一步做准备	
	 */
	private void identifyRequest(final String realName,final String identify) {
		// Cleared before sending, so a second tap with unchanged input is rejected by
		// realNameVerifyLogic even while this request is pending.
		change=false;
		if(userService==null) userService = new UserService(ct);
		showProgressDialog("");
		TextHttpResponseHandler responsehandler=new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] arg1, String response) {
				closeProgressDialog();
				Bt_identify.setEnabled(true);
				if (statusCode==200) {
					System.out.println(response);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(response, JsonResult.class);
					if(jsonResult.getErrorCode()==0){
						// Relies on a cached user being present; processClick starts this flow
						// only when app.getUser_2() is not null.
						UserInfo users = app.getUser_2();
						users.setRealName(realName);
						// Keeps the first three and last four characters with eleven asterisks
						// between them, so an 18-character ID stays 18 characters long (3 + 11 +
						// 4).
						String  identifyString=identify.substring(0, 3)+"***********"+identify.substring(identify.length()-4);
						users.setIdentify(identifyString);
						app.setUser(users);
						showToast("认证成功");
						//getblackbox指纹提交
						getblackbox(blackBox);
						IdentifyUploadPictureFragment ft=new IdentifyUploadPictureFragment();
						// The upload fragment gets this activity as its delegate through the ct
						// cast, just as the upload-row click passes this.
						ft.delegate = (IdentifyVerifyActivity) ct;
						addFragment(ft, "IdentifyUploadPictureFragment", true);
						return;
					}else if(jsonResult.getErrorMessage()!=null){
						showToast(jsonResult.getErrorMessage());
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] arg1, String arg2,Throwable arg3) {
				closeProgressDialog();
				Bt_identify.setEnabled(true);
				// Only a 408 status gets a toast; any other failure just closes the dialog and
				// re-enables the button.
				if(statusCode==408){
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.identityAuthent(realName,identify,responsehandler);
	}


	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.bar_Relative_Left:
				finish();
				break;
			case R.id.Bt_identify://认证
				MobclickAgent.onEvent(ct, " sfyz03");
				UserInfo users=app.getUser_2();
				// Submission proceeds only when a user is stored and has no ID on record.
				// Otherwise the tap does nothing.
				if(users!=null&&users.getIdentify()==null){
					Bt_identify.setEnabled(false);
					//认证
					realNameVerifyLogic(v);
				}
				break;
			case R.id.Relative_uploadPic://上传图片
				// Opens the photo upload step directly, with this activity as its delegate.
				IdentifyUploadPictureFragment ft=new IdentifyUploadPictureFragment();
				ft.delegate = this;
				addFragment(ft, "IdentifyUploadPictureFragment", true);
				break;
		}
	}
	
	//提交设备指纹
	private void getblackbox(String blackbox){
		// Sends the fingerprint value tagged with the platform string android. An errorCode of 0
		// needs no further action, and a server error message is shown as a toast.
		if(userService==null) userService = new UserService(ct);
		showProgressDialog("");
		TextHttpResponseHandler responsehandler=new TextHttpResponseHandler(){
			@Override
			public void onFailure(int stateCode, Header[] arg1, String arg2, Throwable arg3) {
				closeProgressDialog();
				if(stateCode==408){
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
			@Override
			public void onSuccess(int stateCode, Header[] arg1, String response) {
				closeProgressDialog();
				if (response!=null&&stateCode==200) {
					System.out.println("获取密钥"+response);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(response, JsonResult.class);
					if(jsonResult.getErrorCode()==0){}
					else if(jsonResult.getErrorMessage()!=null){
						showToast(jsonResult.getErrorMessage());
					}
				}
			}
		};
		userService.setblackbox("android",blackbox,responsehandler);
	}
	
	private void editchange(){
		// The watchers only ever set the flag; clearing it is left to identifyRequest.
		realNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				change=true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {	
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		identifyEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				change=true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {	
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
	}


	private void identifyPopWindow(final View v,final String realName,final String identify) {
		// The click listeners are reassigned on every call so they capture the current name and
		// ID, even though the content view is shared.
		if (popuWindow == null) {
		 contentView = LayoutInflater.from(this).inflate(R.layout.pop_identifyaffirm, null);
		}
		
		Button Bt_ok=(Button)contentView.findViewById(R.id.Bt_ok);
		Button Bt_cancle=(Button)contentView.findViewById(R.id.Bt_cancle);
		TextView txv_popidentify_name=(TextView)contentView.findViewById(R.id.txv_popidentify_name);
		TextView txv_popidentify_number=(TextView)contentView.findViewById(R.id.txv_popidentify_number);
		
		Bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				identifyRequest(realName, identify);
				// The request is sent before dismissing; the dismiss listener then restores full
				// window opacity.
				popuWindow.dismiss();
			 }
		 });
		
		Bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuWindow.dismiss();
				// Cancelling re-arms change, so the same input can be submitted again without
				// editing.
				change=true;
			   }
	    });
		
		txv_popidentify_name.setText(realName);
		txv_popidentify_number.setText(identify);
		
		popuWindow = new PopupWindow(contentView,android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent background, together with the outside-touchable and focusable settings,
		// lets a tap outside the popup or the back key close it.
		ColorDrawable cd = new ColorDrawable(0);
		popuWindow.setBackgroundDrawable(cd);
		// Dims the activity window to 0.6 alpha while the popup is open; onDismiss sets it back to
		// 1.
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.6f; // 0.0-1.0  
        ((BaseActivity) ct).getWindow().setAttributes(lp); 
        popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);
		// The parent of the tapped view only supplies a window token; Gravity.CENTER with zero
		// offsets puts the popup in the middle of the screen.
		popuWindow.showAtLocation((View) v.getParent(), Gravity.CENTER, 0, 0);
		popuWindow.update();
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    WindowManager.LayoutParams lp=((BaseActivity) ct).getWindow().getAttributes();  
			    lp.alpha = 1f;  
			    ((BaseActivity) ct).getWindow().setAttributes(lp);  
				}
		 });

		}

}
