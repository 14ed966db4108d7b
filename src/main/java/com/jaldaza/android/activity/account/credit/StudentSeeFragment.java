/*
 * Shows a read-only page of the current student's details: school, entrance and graduation month,
 * and up to four credential images. initData creates the image loader and starts the query. The
 * response handler parses the reply into the getStudentInfo field, and showstudentInfoView then
 * reads that field to fill the text views and start the image loads. In the title bar, the left
 * button removes this fragment and the right "编辑" button opens StudentFragment on top. Each image
 * load's callback stores the resulting bitmap in its own field.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.GetStudentInfo;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;

import org.apache.http.Header;

public class StudentSeeFragment extends BaseFragment {
	/**
	 * Null until a successful response has been parsed; showstudentInfoView does nothing while it
	 * is null.
	 */
	private GetStudentInfo getStudentInfo;
	/**
	 * Created lazily on the first StudentInfoRequest and reused after that.
	 */
	private UserService userService;
	/** 学校文本 */
	private TextView txv_student_school;
	/**
	 * Like the school and graduation views, this is looked up by id in initView rather than
	 * injected, and it is filled only by showstudentInfoView.
	 */
	private TextView startEduTimeTextView;
	private TextView graduateTimeTextView;
	//学生信息界面证件按钮
	@ViewInject(R.id.imb_seestudentinfo_xueshengzheng)
	private ImageButton imb_studentinfo_xueshengzheng;
	@ViewInject(R.id.imb_seestudentinfo_info)
	private ImageButton imb_studentinfo_info;
	@ViewInject(R.id.imb_seestudentinfo_login)
	private ImageButton imb_studentinfo_login;
	@ViewInject(R.id.imb_seestudentinfo_grade)
	private ImageButton imb_studentinfo_grade;
	//已加载的证件位图
	private Bitmap credentialsFrontMap;
	private Bitmap studentCardinfoMap;
	private Bitmap studentCardLoginMap;
	private Bitmap studentCardGrade;
	/**
	 * Created in initData before the request is sent, so it already exists when the success
	 * callback reaches showstudentInfoView.
	 */
	private BitmapUtils bitMapUtil;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_studentinfosee, null);
		//注入带注解的控件
		ViewUtils.inject(this, view);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("学生信息");
		RelativeLayout nextLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
		// The right area of the title bar is the edit action; this fragment is its listener, so
		// taps arrive in processClick.
		nextLayout.setOnClickListener(this);
		
		TextView nextTextView = (TextView) view.findViewById(R.id.bar_Tv_Right);
		nextTextView.setText("编辑");
		nextTextView.setTextColor(getResources().getColor(R.color.color_text_description_03));
		nextTextView.setVisibility(View.VISIBLE);
		
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		
		txv_student_school = (TextView) view.findViewById(R.id.txv_student_school);
		startEduTimeTextView = (TextView) view.findViewById(R.id.Tv_startEduTime);
		graduateTimeTextView = (TextView) view.findViewById(R.id.Tv_graduateTime);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// This must run before StudentInfoRequest, because the response callback uses bitMapUtil
		// to load the credential images.
		bitMapUtil=new BitmapUtils(ct);
		StudentInfoRequest();
	}
	
	/**
	 * @Title：processClick  
	 * @Description: 点击事件的处理
	 * @param v
	 */
	@Override
	protected void processClick(View v) {
		  int id = v.getId();
	        switch (id) {
	            // Back removes only this fragment through the host; ct is cast to BaseActivity, so
	            // the host must be one.
	            case R.id.bar_Relative_Left:
	                ((BaseActivity) ct).removeFragment(this);
	                break;
	            case R.id.bar_Relative_Right:
					// The analytics event is sent before the editor fragment is opened.
					MobclickAgent.onEvent(ct,"xyzyu");
	    			// Edit opens a new StudentFragment each time and adds it through the host
	    			// under the tag "StudentFragment"; this page stays underneath it.
	    			StudentFragment studentFragment =new StudentFragment();
					((BaseActivity) ct).addFragment(studentFragment, "StudentFragment", true);
	                break;
	           
	        }
		
	}
	/**
	 * @Title：StudentInfoRequest  
	 * @Description: 学生信息查询
	 * @return void
	 */
	private void StudentInfoRequest() {
		if (userService == null) {
			userService = new UserService(ct);
		}
		//加载进度条
		showProgressDialog("");
		// Both callbacks close the progress dialog first, so it does not stay open once any
		// response arrives.
		TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				closeProgressDialog();  //取消进度条
				// Only a 408 timeout shows the network-error toast; any other failure just closes
				// the dialog.
				if(statusCode==408){
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				closeProgressDialog();  //取消进度条
				// A null body or any status other than 200 is ignored after the dialog closes.
				if (responseString != null && statusCode == 200) {
					System.out.println("李明李明李明李明李明李明李明"+responseString);
					Gson gson = new Gson();
					// The reply is parsed in two steps: first the JsonResult envelope with its
					// error code, message and data, then the data part is converted into
					// GetStudentInfo.
					JsonResult jsonResult = gson.fromJson(responseString,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) { //请求接口成功
						getStudentInfo = GsonUtils.changeGsonToBean(gson, jsonResult.getData(),
								GetStudentInfo.class);
								// The page is refreshed only after getStudentInfo has been
								// assigned, since showstudentInfoView reads that field.
								showstudentInfoView();
					}
					else {  //有错误码的情况下返回错误信息
						// A non-zero error code with a null message produces no toast.
						if(jsonResult.getErrorMessage() != null){
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}
		};
		
		
		// The request is asynchronous: this method returns at once, and the fields are filled
		// later in the handler.
		userService.quertStudentInfo(textHttpResponseHandler);

	}

	/**
	 * @Title：showstudentInfoView  
	 * @Description: 显示学生信息
	 * @return void
	 */
	private void showstudentInfoView() {
		if (getStudentInfo != null) {
			txv_student_school.setText(getStudentInfo.getSchool());
			// The Unix entrance time is shown as year and month only, using the "yyyy-MM" pattern.
			startEduTimeTextView.setText(StringUtil.formatUnixTime(getStudentInfo.getEntranceTime(), "yyyy-MM"));
			// A graduation time of 0 counts as not set and shows the prompt text instead of a
			// date; any other value is formatted like the entrance time.
			if(getStudentInfo.getGraduationTime() == 0){
				graduateTimeTextView.setText("请选择毕业时间");
				}
				else{
				graduateTimeTextView.setText(StringUtil.formatUnixTime(getStudentInfo.getGraduationTime(), "yyyy-MM"));
			}
			
			//显示证件
			if (getStudentInfo.getsCardFrontImg() != null) {
				// Each button is made visible only when its image URL is non-null; for a null URL
				// the button keeps whatever visibility the layout gave it.
				imb_studentinfo_xueshengzheng.setVisibility(View.VISIBLE);
			}
			if (getStudentInfo.getPersonalImg() != null) {
				imb_studentinfo_info.setVisibility(View.VISIBLE);
			}
			if (getStudentInfo.getRegImg() != null) {
				imb_studentinfo_login.setVisibility(View.VISIBLE);
			}
			if (getStudentInfo.getSchoolRoolImg() != null) {
				imb_studentinfo_grade.setVisibility(View.VISIBLE);
			}
			// All four loads are started whether or not a URL is null. Each callback sets the
			// bitmap on its button and keeps it in a field on success, or clears that field on
			// failure, so each field reflects the outcome of its most recent load.
			bitMapUtil.display(imb_studentinfo_xueshengzheng, getStudentInfo.getsCardFrontImg(), new BitmapLoadCallBack<ImageButton>() {
				@Override
				public void onLoadCompleted(ImageButton container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) 
				{			        
					container.setImageBitmap(bitmap);  //设置bitmap				
					credentialsFrontMap=bitmap;
				}
				@Override
				public void onLoadFailed(ImageButton container,String uri, Drawable drawable) {
					credentialsFrontMap=null;
				}
			});
			bitMapUtil.display(imb_studentinfo_info, getStudentInfo.getPersonalImg(), new BitmapLoadCallBack<ImageButton>() {
				@Override
				public void onLoadCompleted(ImageButton container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) 
				{			        
					container.setImageBitmap(bitmap);  //设置bitmap				
					studentCardinfoMap=bitmap;
				}
				@Override
				public void onLoadFailed(ImageButton container,String uri, Drawable drawable) {
					studentCardinfoMap=null;
				}
			});
			bitMapUtil.display(imb_studentinfo_login, getStudentInfo.getRegImg(), new BitmapLoadCallBack<ImageButton>() {
				@Override
				public void onLoadCompleted(ImageButton container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) 
				{			        
					container.setImageBitmap(bitmap);  //设置bitmap				
					studentCardLoginMap=bitmap;
				}
				@Override
				public void onLoadFailed(ImageButton container,String uri, Drawable drawable) {
					studentCardLoginMap=null;
				}
			});
			bitMapUtil.display(imb_studentinfo_grade, getStudentInfo.getSchoolRoolImg(), new BitmapLoadCallBack<ImageButton>() {
				@Override
				public void onLoadCompleted(ImageButton container, String uri,Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) 
				{			        
					container.setImageBitmap(bitmap);  //设置bitmap				
					studentCardGrade=bitmap;
				}
				@Override
				public void onLoadFailed(ImageButton container,String uri, Drawable drawable) {
					studentCardGrade=null;
				}
			});
		}
		
	}


}
