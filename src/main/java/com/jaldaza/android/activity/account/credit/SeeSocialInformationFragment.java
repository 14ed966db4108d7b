/*
 * Read-only social-contact screen. initData fetches the record through UserService.getSocialinfo,
 * and the success handler stores it in socialinfo and fills the views bound in initView. The right
 * bar action, labelled for editing, pushes SocialInformationFragment on top, and the left one
 * removes this fragment from the host BaseActivity.
 */
package com.jaldaza.android.activity.account.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Socialinfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import org.apache.http.Header;

public class SeeSocialInformationFragment extends BaseFragment{
	/**
	 * Created lazily on the first request.
	 */
	private UserService userService;
	
	private TextView txv_Spouse;
	private TextView txv_SpousePhone;
	private	TextView txv_seeSpouseName;
	private	TextView txv_seeSpousePhone;
	private TextView txv_social_relation;
	
	private RelativeLayout Relative_social_relation;
	
	private TextView txv_sttudentinfo_friendrelation;
	private TextView txv_social_friendname;
	private TextView txv_soceal_friendphone;

	private TextView txv_wechat;
	private TextView txv_tencent;
	private TextView txv_weibo;
	
	private RelativeLayout Relative_wechat;
	private RelativeLayout Relative_tencent;
	private RelativeLayout Relative_weibo;
	private Socialinfo socialinfo;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// Views are looked up with findViewById rather than injected, so every id used below must
		// exist in fragment_socialinformationsee.
		View view = inflater.inflate(R.layout.fragment_socialinformationsee, null);
		///////////////标题/////////////
		titleTv= (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("社交信息");
	    RelativeLayout backLayout=(RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView bar_Imgv_left=(ImageView)view.findViewById(R.id.bar_Imgv_Left);
		bar_Imgv_left.setImageResource(R.mipmap.left_back);
	    RelativeLayout bar_Relative_Right=(RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
	    bar_Relative_Right.setOnClickListener(this);
		TextView submitTextView=(TextView) view.findViewById(R.id.bar_Tv_Right);
		submitTextView.setVisibility(View.VISIBLE);
		submitTextView.setText("编辑");
		
		txv_seeSpouseName = (TextView) view.findViewById(R.id.txv_seeSpouseName);
		txv_seeSpousePhone = (TextView) view.findViewById(R.id.txv_seeSpousePhone);
		txv_social_relation = (TextView)view.findViewById(R.id.txv_social_relation);
		txv_Spouse = (TextView)view.findViewById(R.id.txv_Spouse);
		Relative_social_relation = (RelativeLayout)view.findViewById(R.id.Relative_social_relation);
		txv_SpousePhone = (TextView)view.findViewById(R.id.txv_SpousePhone);
		
		txv_sttudentinfo_friendrelation = (TextView)view.findViewById(R.id.txv_sttudentinfo_friendrelation);
		txv_social_friendname=(TextView) view.findViewById(R.id.txv_social_friendname);
		txv_soceal_friendphone=(TextView) view.findViewById(R.id.txv_soceal_friendphone);
		
		txv_tencent=(TextView) view.findViewById(R.id.txv_tencent);
	    txv_wechat=(TextView) view.findViewById(R.id.txv_wechat);
	    txv_weibo=(TextView) view.findViewById(R.id.txv_weibo);
	    
	    Relative_tencent = (RelativeLayout)view.findViewById(R.id.Relative_tencent);
	    Relative_wechat = (RelativeLayout)view.findViewById(R.id.Relative_wechat);
	    Relative_weibo = (RelativeLayout)view.findViewById(R.id.Relative_weibo);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {  
		 StudentInfoRequest();
	}

	@Override
	protected void processClick(View v) {
		// Both bar actions go through the host activity, so ct must be a BaseActivity.
		switch (v.getId()) {
		case R.id.bar_Relative_Left:
			((BaseActivity) ct).removeFragment(this);
			break;
		case R.id.bar_Relative_Right:
			SocialInformationFragment sif=new SocialInformationFragment();
			((BaseActivity) ct).addFragment(sif, "SocialInformationFragment", true);
			break;
		default:
			break;
		}
	}
	/**
	 * 社交信息请求**
	 */

	private void StudentInfoRequest() {
		// The dialog is closed on every response. Only a 408 failure or a server error message
		// reaches the user; a null body or a non-200 status is ignored.
		if(userService==null) userService = new UserService(ct);
		showProgressDialog("");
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
				if (response!=null&&stateCode==200) {
					System.out.println("社交信息请求数据"+response);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(response, JsonResult.class);
					if(jsonResult.getErrorCode()==0){
						// The parsed record is kept in the socialinfo field as well as passed on
						// for display.
						socialinfo = GsonUtils.changeGsonToBean(gson,jsonResult.getData(),Socialinfo.class);
						showsSocialinfoInfoView(socialinfo);
					}else if(jsonResult.getErrorMessage()!=null){
						showToast(jsonResult.getErrorMessage());
					}
				}
			}
		};
		userService.getSocialinfo(responseHandler);
	}
	 private void showsSocialinfoInfoView(Socialinfo socialinfo) {
		 // A null record leaves every view with its layout defaults.
		 if(socialinfo!=null){
			 txv_social_friendname.setText(socialinfo.getContactName());
			 txv_soceal_friendphone.setText(socialinfo.getContactPhone());
			 // spouseType 1 keeps the spouse labels and shows the spouse's name and mobile. Any
			 // other value relabels the same two rows as a parent or direct-relative contact and
			 // reveals the relationship row.
			 if(socialinfo.getSpouseType()==1){
				 txv_seeSpouseName.setText(socialinfo.getSpouseName()); 
				 txv_seeSpousePhone.setText(socialinfo.getSpouseMobile());
			 }else{
				 txv_social_relation.setText(socialinfo.getRelationship());
				 txv_Spouse.setText("父母或直系亲属联系人");
				 Relative_social_relation.setVisibility(View.VISIBLE);
				 txv_SpousePhone.setText("联系电话");
				 txv_seeSpouseName.setText(socialinfo.getRelativesName());
				 txv_seeSpousePhone.setText(socialinfo.getRelativesPhone());  
			 }
			  // Only socialType 1 relabels the friend row as a classmate contact; any other value
			  // keeps the layout's text.
			  if(socialinfo.getSocialType()==1){
				  txv_sttudentinfo_friendrelation.setText("同学联系人");
			  } 
			// Each social account row is hidden when its value is null or empty, and this method
			// never shows a hidden row again.
			if(socialinfo.getWeixin()!=null&&!socialinfo.getWeixin().equals("")){
				txv_wechat.setText(socialinfo.getWeixin());
			}else {
				Relative_wechat.setVisibility(View.GONE);
			}
			if(socialinfo.getQq()!=null&&!socialinfo.getQq().equals("")){
				txv_tencent.setText(socialinfo.getQq());
			}else {
			   Relative_tencent.setVisibility(View.GONE);
			}
			if(socialinfo.getWeibo()!=null&&!socialinfo.getWeibo().equals("")){
			txv_weibo.setText(socialinfo.getWeibo());
			}else {
			  Relative_weibo.setVisibility(View.GONE);
			}			
	  }
	}
}
