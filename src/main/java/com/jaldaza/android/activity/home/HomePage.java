/*
 * Builds the home page: a banner carousel and a rolling notice line, both filled from server
 * replies on a repeating timer, plus tiles for loan application, credit-card repayment and loan
 * repayment, and a message button with an unread dot. Taps go through processClick, which checks
 * the cached user (uid, credit line, bank cards) and then opens login, shows a prompt dialog, or
 * asks the server in queryLoanProgress whether a contract signature is pending before opening the
 * target screen. The network callbacks and the click handlers share the fields imageSource,
 * imageUrls, notificationUrl and itemPostions. A banner tap at position n reads imageSource[n],
 * and a notice tap uses the index the AutoTextView last reported. initView must run before
 * initData, because initData starts the timer that initView creates.
 */
package com.jaldaza.android.activity.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.BankcardInfoFragmentActivity;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.account.login.LoginFragmentActivity;
import com.jaldaza.android.activity.home.installmentpurchase.InstallmentPurchaseShopInfoActivity;
import com.jaldaza.android.activity.home.myrepayment.EasyPayFragmentActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BasePage;
import com.jaldaza.android.bean.CompanyMessage;
import com.jaldaza.android.bean.ConvertFlow;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.SsqSignQuery;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.AutoTextView;
import com.jaldaza.android.view.CustomDialog;
import com.jaldaza.android.view.flashview.FlashView;
import com.jaldaza.android.view.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements the roll-select callback so the notice line can report which item it is showing;
 * initView installs this page as that delegate.
 */
public class HomePage extends BasePage  implements AutoTextView.AutoRollTextSelectItem{	
	@ViewInject(R.id.flash_view)
	private FlashView flashView;

	@ViewInject(R.id.Relative_applyLoan)
	private RelativeLayout applyLoanlayout;		// 申请贷款

	@ViewInject(R.id.Relative_repayCredit)
	private RelativeLayout repayCreditLayout;	// 信用卡还款

	@ViewInject(R.id.Relative_repayLoan)
	private RelativeLayout repaymentLoanLayout;		// 张闪贷还款
	
	/**
	 * Shown or hidden in onResume from the local notice store's unread count for the current uid.
	 */
	@ViewInject(R.id.Imgv_point)
	private ImageView unReadPointImage;	// 未读消息点
	
	private RelativeLayout bar_right_Relative; // 右侧按钮
	
	/**
	 * Latest parsed notice list; its titles feed the rolling text and its links go into
	 * notificationUrl in the same order.
	 */
	private List<CompanyMessage> mMessage ;
	private LinearLayout Ll_Notification;
	private AutoTextView mAutoTextView;
	/**
	 * Kept index-parallel to imageSource: slot i holds the image URL of imageSource[i]. The list
	 * is cleared and refilled in place on each banner reply that parses.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private CountDownTimer timer;
	/**
	 * Cached user, refreshed in initData and onResume; every tap decision in processClick reads
	 * only this copy.
	 */
	private UserInfo users;
	private CommonService commonService;
	/**
	 * Stays null until a banner reply parses; initData uses null to mean nothing is loaded yet,
	 * and then fetches and starts the timer.
	 */
	private List<ConvertFlow> imageSource;
	private int unReadMessageCount;		// 未读消息数
	private UserService userService;
	/**
	 * Holds whichever prompt showDialogLayer or bindcard created last, so that dialog's button
	 * listeners can dismiss it through this field.
	 */
	private AlertDialog dialogLayer;
	private Window dialogWindow;
    /**
     * Link for each notice title, at the same index as the title in the rolling list.
     */
    private List<String> notificationUrl=new ArrayList<String>();
    /**
     * Index of the notice currently shown, updated by autoRollTextSelect and starting at 0, so a
     * tap before any roll opens the first link.
     */
    private int itemPostions=0;
	public HomePage(Context context) {
		super(context);
	}

	@Override
	protected View initView(LayoutInflater mInflater) {
		// Inflated with no parent; the page adds the returned view itself.
		View view = mInflater.inflate(R.layout.page_home, null);
		// Fills the @ViewInject fields from this view; it must come before the listener calls
		// below, which would otherwise hit null layouts.
		ViewUtils.inject(this, view);
		ImageView  titleImgv = (ImageView)view.findViewById(R.id.bar_ImgV_Title);
		titleImgv.setBackgroundResource(R.mipmap.title_image);
		titleImgv.setVisibility(View.VISIBLE);
		mAutoTextView = (AutoTextView) view.findViewById(R.id.atv_Notification);
		  // With the delegate set, each roll step reaches autoRollTextSelect and keeps
		  // itemPostions current.
		  mAutoTextView.delegate = this;
		Ll_Notification=(LinearLayout)view.findViewById(R.id.Ll_Notification);
		// This page is the click listener for every tile and button, and processClick tells them
		// apart by view id.
		Ll_Notification.setOnClickListener(this);
		applyLoanlayout.setOnClickListener(this);	// 申请贷款
		repayCreditLayout.setOnClickListener(this); // 信用卡还款
		repaymentLoanLayout.setOnClickListener(this);	// 还张闪贷
		bar_right_Relative =(RelativeLayout)view.findViewById(R.id.bar_Relative_Right);	// 右侧按钮
		bar_right_Relative.setOnClickListener(this);
		ImageView imageView = (ImageView)bar_right_Relative.findViewById(R.id.bar_Imgv_Right);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.mipmap.message);
		// Counts down 20 minutes with a tick every 10 minutes, so the banner and notice requests
		// repeat about every 10 minutes; onFinish restarts the timer, so the cycle never ends on
		// its own and is only stopped by cancelTimer, when the home tabs are destroyed.
		timer = new CountDownTimer(1000*60*20, 1000*60*10) {
            @Override
            public void onTick(long millisUntilFinished) {
            	getConverFlowRequest();
            	getHotActivityRequest();
            }
            @Override
            public void onFinish() {
            	// Restarting from onFinish keeps the cadence going; the anonymous class reaches
            	// the instance through the timer field.
            	timer.start();
            }
        };
		return view;
	}

	@Override
	public void initData() {
		// Re-reads the stored user, which may have changed while the page was off screen.
		users=app.getUser_2();
		// Only the first load, or any later one before a banner reply has parsed, starts the
		// requests and the timer.
		if(imageSource == null){
			getConverFlowRequest();
			getHotActivityRequest();
			timer.start();
		}
	}

	/**
	 * Stops the banner and notice refresh; HomeFragment calls it when it is destroyed.
	 */
	public void cancelTimer() {
		timer.cancel();
	}

	/**
	 * 跑马灯请求数据
	 */
	protected void getHotActivityRequest() {
	    // 开启一个通信服务实体类
	    if (commonService == null) {
		// Created lazily and shared by every CommonService request on this page.
		commonService = new CommonService(ct);
	    }
	    // 创建一个响应事件器
	    TextHttpResponseHandler mResponsehandler = new TextHttpResponseHandler(){
		
		@Override
		public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
		    closeProgressDialog();
		    // Only a 408 shows the network toast; other failures leave the page silent.
		    if(stateCode==408){
			showToast(ct.getResources().getString(R.string.network_error));
		    }
		    
		}
		
		@Override
		public void onSuccess(int stateCode, Header[] headers, String responseString) {
			 // Each guard must pass: status 200, a parsed result, error code 0, non-null data and
			 // a non-empty list. Otherwise the previous notices keep rolling.
			 if(stateCode==200){
				 System.out.println(responseString);
				 Gson gson = new Gson();
				 JsonResult result_Json = gson.fromJson(responseString, JsonResult.class);
				 if(result_Json != null){
					 if(result_Json.getErrorCode() == 0){
						 if (result_Json.getData() != null) {
							 mMessage = GsonUtils.changeGsonBeanList(gson, result_Json.getData(), CompanyMessage.class);
							 if (mMessage != null && mMessage.size() > 0) {
								List<String> mList = new ArrayList<String>();
								// Cleared before refilling so link i matches title i; for example,
								// three messages give titles 0 to 2 and links 0 to 2.
								notificationUrl.clear();
								for (CompanyMessage message : mMessage) {
									mList.add(message.getTitle());
									notificationUrl.add(message.getLink());
								}
								mAutoTextView.setNewInfoList(mList);
								// Stopping before starting makes the roll restart on the new list
								// rather than run on the old one.
								mAutoTextView.stopRoll();
								mAutoTextView.startRoll();
							 }
						}
					 }
				 }
			 }
		   
		}
	    };
	    //开启网络请求
	    commonService.getbannernotice(mResponsehandler);
	}

	

	
	/**
	 * Hands the current URL list to the banner and installs the tap listener again each time
	 * banner data arrives.
	 */
	private void setFlashView()
	{
		flashView.setImageUris(imageUrls);
		flashView.setOnPageClickListener(new FlashViewListener() {
			@Override
			public void onClick(int position) {
				MobclickAgent.onEvent(ct, "blbu01");
        		// The position is used as an index into imageSource, which lines up with imageUrls
        		// because both are filled in the same loop.
        		final ConvertFlow convertFlow = imageSource.get(position);
				System.out.println("pressed onpage index "+position);
				if(convertFlow != null){
					String url = imageSource.get(position).getLink();
					if(url != null){
						Intent intent = new Intent(ct, TaskDescriptionActivity.class);
						// The same target screen serves notice taps with Protocol 106; here it
						// gets 201 with the banner link as URL.
						intent.putExtra("Protocol", 201);
						intent.putExtra("URL", url);
						ct.startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 首页banner图请求数据
	 */
	private void getConverFlowRequest() {
	    if (commonService == null) {
		commonService = new CommonService(ct);
	    }
	    TextHttpResponseHandler responsehandler = new TextHttpResponseHandler(){
		
		@Override
		public void onSuccess(int stateCode, Header[] headers,String responseString) {
		    if(stateCode==200){
			System.out.println(responseString);
			Gson gson = new Gson();
			JsonResult result_Json = gson.fromJson(responseString, JsonResult.class);
			// On error code 0, imageSource is replaced and imageUrls is rebuilt only when the
			// parse returned a list; setFlashView runs in both cases.
			if(result_Json.getErrorCode() == 0 ){
				 imageSource = GsonUtils.changeGsonBeanList(gson, result_Json.getData(), ConvertFlow.class);
				 if (imageSource != null) {
					 imageUrls.clear();
					 for(int i = 0;i < imageSource.size();i++){
						 imageUrls.add(imageSource.get(i).getImageurl());
					 }
				 }
				 setFlashView();
			}
		    }
		    
		}

		// Failures are ignored, so the last banner stays up until the next timer tick asks again.
		@Override
		public void onFailure(int stateCode, Header[] headers,
				String responseString, Throwable throwable) {
			
		}
	    };
	    commonService.getCarousel(responsehandler);
	}
	
	/**
	 * 登录
	 */
	private void loginService(){
		// Shared by every tap that finds no logged-in uid.
		Intent intent = new Intent(ct, LoginFragmentActivity.class);
		ct.startActivity(intent);
		((BaseActivity) ct).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
	}
	
	/**
	 * 信用信息认证
	 */
	private void creditInfo(){
		Intent intent = new Intent(ct, CreditInfoFragmentActivity.class);
		ct.startActivity(intent);
		((BaseActivity) ct).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		users=app.getUser_2();
		// With no stored user the unread count is looked up for uid 0.
		long uid = 0;
		if(users != null){
			uid = users.getUid();
		}
		unReadMessageCount = app.noticesDB.unReadNoticeCount(uid);
		
		if(unReadMessageCount > 0){		// 有未读消息
			unReadPointImage.setVisibility(View.VISIBLE);
		}else{
			unReadPointImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void processClick(View view) {
		int viewId=view.getId();
		if(viewId==R.id.Relative_applyLoan){		// 申请贷款
			// The string from FMAgent.onEvent is posted through getblackbox before any check, so
			// it is sent even when the tap ends at the login screen.
			String blackbox = FMAgent.onEvent();
	        getblackbox(blackbox);
	        // users comes from app.getUser_2 in initData and onResume; it is null when no user was
	        // stored (the activity came back without the start screen), which counts as not logged in.
	        if(users == null || users.getUid() == 0){
				MobclickAgent.onEvent(ct, "djxdlu");
				loginService();
				
			}
			else {
				// Checks run in order: credit line first, then bank cards, then the server. For
				// example, a user with a credit line of 5000 and no cards gets the bind-card
				// prompt; with a card, queryLoanProgress(1) runs.
				if(users.getCreditLine() <= 0){
					showDialogLayer();
				}else if(users.getBankCnt() == 0){
					bindcard();
				}
				else{
					queryLoanProgress(1);
				}
			}

		}else if(viewId==R.id.Relative_repayCredit){	// 信用卡还款
			String blackbox = FMAgent.onEvent();
	        getblackbox(blackbox);
			if(users == null || users.getUid() == 0){
				loginService();
			}
			else{
				if(users.getCreditLine() <= 0){
					showDialogLayer();
				}
				else if(users.getBankCnt() == 0 ){
					bindcard();
				}else{
					// Same checks as the loan tile, but the server check uses action type 2, which
					// leads to the credit-card repayment screen.
					queryLoanProgress(2);
				}
			}
		}else if(viewId==R.id.Relative_repayLoan){	// 还张闪贷
        	MobclickAgent.onEvent(ct, "fhku");
			// Loan repayment needs only a uid above 0; the credit line and bank-card checks are
			// skipped.
			if(users != null && users.getUid() > 0){
				Intent intent = new Intent(ct, EasyPayFragmentActivity.class);
		    	ct.startActivity(intent);
		    	((BaseActivity)ct).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
			}
	    	else {
				loginService();
			}
		}else if(viewId==R.id.bar_Relative_Right){
			if(users == null || users.getUid() == 0){
				loginService();
			}else{
				MobclickAgent.onEvent(ct, "ixxu");
				Intent intent = new Intent(ct,MessageCenterActivity.class);
				ct.startActivity(intent);
				((BaseActivity)ct).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
			}
		}else if(viewId==R.id.Ll_Notification){
			 // The size check keeps a stale index inside the list. With no notices loaded nothing
			 // opens; with three links and itemPostions 2, the third link opens.
			 if (notificationUrl != null && (notificationUrl.size()>itemPostions)) {
				    	 Intent intent=new Intent(ct, TaskDescriptionActivity.class);
					    	intent.putExtra("URL", notificationUrl.get(itemPostions));
					     	intent.putExtra("Protocol", 106);
					     	ct.startActivity(intent);
				 }
		}
	}
	
	/**
	 * Asks the server to prepare the contract for debtCode. On error code 0 it opens
	 * WebProductJsActivity with the reply data as a string under ssqrequestUrl, plus the debtCode,
	 * packed in the ibundle bundle.
	 */
	private void setprepareContract(final String debtCode) {
	    // 显示加载对话框
	    showProgressDialog("");
	    // 开启一个通信服务实体类
	    if (commonService == null) {
		commonService = new CommonService(ct);
	    }
	    // 创建一个响应事件器
	    TextHttpResponseHandler responsehandler = new TextHttpResponseHandler(){
		
		@Override
		public void onSuccess(int stateCode, Header[] headers,String responseString) {
		    closeProgressDialog();
		    if(stateCode==200){
			System.out.println(responseString);
			Gson gson = new Gson();
				JsonResult result_Json = gson.fromJson(responseString,
						JsonResult.class);
				if (result_Json.getErrorCode() == 0) {
					Intent intent = new Intent( ct,
							WebProductJsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("1001", 1001);
					bundle.putString("ssqrequestUrl", result_Json.getData()
							.toString());
					bundle.putString("debtCode", debtCode);
					intent.putExtra("ibundle", bundle);
					ct.startActivity(intent);

				} else if (result_Json.getErrorMessage() != null) {
					// A nonzero error code shows the server's message only when one is present.
					showToast(result_Json.getErrorMessage());

				}
		    }
		    
		}

		@Override
		public void onFailure(int stateCode, Header[] headers,String responseString, Throwable throwable) {
		    closeProgressDialog();
		    if(stateCode==408){
				showToast(ct.getResources().getString(R.string.network_error));
		    }
		}
	    };
	    commonService.getpreparecontract( debtCode,responsehandler);
	}
	
	/**
	 * Tells the server to drop the unsigned contract for debtCode after the user gives up; the
	 * page does nothing more with the reply.
	 */
	private void setcontractinvalid(String debtCode) {
	    // 开启一个通信服务实体类
	    if (commonService == null) {
		commonService = new CommonService(ct);
	    }
	    // 创建一个响应事件器
	    TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(){

		@Override
		public void onFailure(int stateCode, Header[] headers,String responseString, Throwable throwable) {
		    closeProgressDialog();
		    if(stateCode==408){
				showToast(ct.getResources().getString(R.string.network_error));
		    }
		}

		@Override
		public void onSuccess(int stateCode, Header[] headers,String responseString) {
		    closeProgressDialog();
		    if(responseString!=null){
			if(stateCode==200){
			    Gson gson = new Gson();
			    JsonResult result_Json = gson.fromJson(responseString, JsonResult.class);
			    if (result_Json.getErrorCode() == 0 ) {
			    }
			}
		    }
		}
		
	    };
	    commonService.contractinvalid(debtCode,responseHandler);
	}
	
	/**
	 * Posts the platform name "android" and the given string; the reply is parsed but changes
	 * nothing, and only a 408 failure shows a toast.
	 */
	private void getblackbox(String blackbox) {
	    // 开启一个通信服务实体类
	    if (userService == null) {
		userService = new UserService(ct);
	    }
	    // 创建一个响应事件器
	    TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(){

		@Override
		public void onFailure(int stateCode, Header[] headers,String responseString, Throwable throwable) {
		    closeProgressDialog();
		    if(stateCode==408){
				showToast(ct.getResources().getString(R.string.network_error));
		    }
		}

		@Override
		public void onSuccess(int stateCode, Header[] headers,String responseString) {
		    closeProgressDialog();
		    if(responseString!=null){
			if(stateCode==200){
			    Gson gson = new Gson();
			    JsonResult result_Json = gson.fromJson(responseString, JsonResult.class);
			    if (result_Json.getErrorCode() == 0 ) {
			    }
			}
		    }
		}
		
	    };
	    userService.setblackbox("android",blackbox,responseHandler);
	}
	
	/**
	 * Cannot be cancelled with back or an outside tap. The custom layout is set on the window
	 * after show(), so it replaces the dialog's own content. The layout is reused with new texts.
	 */
	public void showDialogLayer(){
		dialogLayer=new AlertDialog.Builder(ct).create();;
		dialogLayer.setCancelable(false);
		dialogLayer.show();
		dialogWindow = dialogLayer.getWindow();
		dialogWindow.setContentView(R.layout.dialog_selectbank_passwordmistake);
		TextView txv_phonenumber = (TextView) dialogWindow.findViewById(R.id.txv_phonenumber);
		Button password_mistake_no = (Button) dialogWindow.findViewById(R.id.password_mistake_no);
		Button password_mistake_yes = (Button) dialogWindow.findViewById(R.id.password_mistake_yes);
		txv_phonenumber.setText("先申请信用额度才可以贷款哦");
		password_mistake_no.setText("暂不");
		// 设置点击事件
		password_mistake_yes.setText("确认");
		password_mistake_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogLayer.dismiss();
			}
		});

		password_mistake_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		           // The confirm button opens the credit info screen and then closes this prompt.
		           creditInfo();
				 dialogLayer.dismiss();
              
			}
		});
	}
	
	/**
	 * Same dialog pattern and layout as showDialogLayer. Confirm opens the bank-card screen with
	 * mybank set to 0 in the ibundle bundle.
	 */
	public void bindcard(){
		dialogLayer=new AlertDialog.Builder(ct).create();;
		dialogLayer.setCancelable(false);
		dialogLayer.show();
		dialogWindow = dialogLayer.getWindow();
		dialogWindow.setContentView(R.layout.dialog_selectbank_passwordmistake);
		TextView txv_phonenumber = (TextView) dialogWindow.findViewById(R.id.txv_phonenumber);
		Button password_mistake_no = (Button) dialogWindow.findViewById(R.id.password_mistake_no);
		Button password_mistake_yes = (Button) dialogWindow.findViewById(R.id.password_mistake_yes);
		txv_phonenumber.setText("先绑定银行卡才可以办理业务哦");
		password_mistake_no.setText("暂不");
		// 设置点击事件
		password_mistake_yes.setText("确定");
		password_mistake_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogLayer.dismiss();
			}
		});

		password_mistake_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ct, BankcardInfoFragmentActivity.class);
		    	Bundle bundle = new Bundle();
				bundle.putInt("mybank", 0);
				intent.putExtra("ibundle", bundle);
		    	ct.startActivity(intent);
				 dialogLayer.dismiss();
              
			}
		});
	}
	
	
	/**
	 * Asks the server, via submitvalidate, whether the user may go on; the branch depends on both
	 * the action type and the returned status. processClick passes only 1 (loan) or 2 (credit-card
	 * repayment).
	 */
	private void queryLoanProgress(final int actionType) {
	    // 显示加载对话框
	    showProgressDialog(null);
	    if (userService == null) {
		userService = new UserService(ct);
	    }
	    TextHttpResponseHandler responsehandler = new TextHttpResponseHandler(){
		
		@Override
		public void onSuccess(int stateCode, Header[] headers,String responseString) {
		    closeProgressDialog();
		    if(stateCode==200){
			System.out.println(responseString);
			Gson gson = new Gson();
			JsonResult result_Json = gson.fromJson(responseString, JsonResult.class);
			if(result_Json.getErrorCode() == 0 ){
					// Final so the dialog listeners below can read its debtCode after this method
					// returns.
					final SsqSignQuery ssqSignQuery = GsonUtils.changeGsonToBean(
							gson, result_Json.getData(), SsqSignQuery.class);
					// Action type 3 opens the installment shop whatever the status is; types 1 and
					// 2 go ahead only on status 0.
					if (actionType == 3) {
						MobclickAgent.onEvent(ct, "cfpgdlu");
						Intent intent = new Intent(ct,
								InstallmentPurchaseShopInfoActivity.class);
						ct.startActivity(intent);
						((BaseActivity) ct).overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_none);
						
					} else if (ssqSignQuery.getStatus() == 0 && actionType == 2) {
						MobclickAgent.onEvent(ct, "edhu");
						Intent intent = new Intent(ct, CreditcardRepaymentActivity.class);
						ct.startActivity(intent);
						((BaseActivity) ct).overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_none);
					} else if (ssqSignQuery.getStatus() == 0 && actionType == 1) {
						MobclickAgent.onEvent(ct, "djxu");
						Intent intent = new Intent(ct, LoanApplyActivity.class);
						ct.startActivity(intent);
						((BaseActivity) ct).overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_none);
					} else if (ssqSignQuery.getStatus() == 1) {
						// Status 1 means a contract is still unsigned. For example, a loan tap
						// (type 1) with status 1 shows this dialog instead of the loan screen.
						final CustomDialog dialog = new CustomDialog(ct);
						dialog.setTitle("提示");
						dialog.setContent("您有一笔借款未完成合同签署");
						dialog.setCancelable(false);
						dialog.setNegativeTitle("放弃申请");
						dialog.setOnNegativeListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Giving up sends the debtCode to setcontractinvalid; continuing
								// sends it to setprepareContract.
								setcontractinvalid(ssqSignQuery.getDebtCode());
							}
						});
						dialog.setPositiveTitle("继续签署");
						dialog.setOnPositiveListener(new View.OnClickListener() {
							@Override
							@SuppressLint("NewApi")
							public void onClick(View v) {
								dialog.dismiss();
								setprepareContract(ssqSignQuery.getDebtCode());
							}
						});
						dialog.show();

					} else if (ssqSignQuery.getStatus() == 2) {
						// Status 2 only shows the server's error message and opens nothing.
						myToast(result_Json.getErrorMessage());
					}
				} else if (result_Json.getErrorMessage() != null) {
					myToast(result_Json.getErrorMessage());
				}
			}
		    }
		@Override
		public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
		    closeProgressDialog();
		    if(stateCode==408){
				showToast(ct.getResources().getString(R.string.network_error));
		    }
		}
	    };
	    userService.submitvalidate(actionType,responsehandler);
	}
	
	/**
	 * Like queryLoanProgress, but it checks one debtCode through judgecontractstatus. jumptype
	 * chooses the status-0 target: 1 is loan apply, 2 is credit-card repayment.
	 */
	private void getSsqSignQuery(final int type, String debtCode,final int jumptype){
		// 显示加载对话框
		
		showProgressDialog(null);
		// 开启一个通信服务实体类
		if(commonService == null){
			commonService = new CommonService(ct);
		}
		// 创建一个响应事件器
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler(){
			
			@Override
			public void onSuccess(int stateCode, Header[] headers,String responseString) {
				closeProgressDialog();
				if(stateCode==200){
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult result_Json = gson.fromJson(responseString, JsonResult.class);
					if(result_Json.getErrorCode() == 0 ){
						final SsqSignQuery ssqSignQuery = GsonUtils.changeGsonToBean(gson, result_Json.getData(), SsqSignQuery.class);
						if(ssqSignQuery.getStatus() == 0 && jumptype == 1){
							MobclickAgent.onEvent(ct, "djxu");
							Intent intent = new Intent(ct, LoanApplyActivity.class);
							ct.startActivity(intent);
							((BaseActivity)ct).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
						}
						// This if is separate from the jumptype 1 branch above; with status 0 and
						// jumptype 1 the else-if chain below matches nothing, so only one screen
						// opens.
						if(ssqSignQuery.getStatus() == 0 && jumptype == 2){
							MobclickAgent.onEvent(ct, "edhu");
							Intent intent = new Intent(ct,CreditcardRepaymentActivity.class);
							ct.startActivity(intent);
							((BaseActivity)ct).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
						}
						else if(ssqSignQuery.getStatus() == 1){
							final CustomDialog dialog = new CustomDialog(ct);
							dialog.setTitle("提示");
							dialog.setContent("您有一笔借款未完成合同签署");
							dialog.setCancelable(false);
							dialog.setNegativeTitle("放弃申请");
							dialog.setOnNegativeListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									setcontractinvalid(ssqSignQuery.getDebtCode());
								}
							});
							dialog.setPositiveTitle("继续签署");
							dialog.setOnPositiveListener(new View.OnClickListener() {
								@Override
								@SuppressLint("NewApi")
								public void onClick(View v) {
									dialog.dismiss();
									setprepareContract(ssqSignQuery.getDebtCode());
								}
							});
							dialog.show();

						}else if(ssqSignQuery.getStatus() == 2){
							myToast(result_Json.getErrorMessage());
						}
					}else if(result_Json.getErrorMessage() != null){
						myToast(result_Json.getErrorMessage());
					}
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] headers,String responseString, Throwable throwable) {
				closeProgressDialog();
				if(stateCode==408){
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		commonService.judgecontractstatus(type,debtCode,responsehandler);
	}

	/**
	 * Called by the AutoTextView whenever the visible notice changes; the Ll_Notification tap uses
	 * the stored index.
	 */
	@Override
	public void autoRollTextSelect(int itemPosition) {
		itemPostions=itemPosition;
		
	}
	
}
