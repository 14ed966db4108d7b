/*
 * Lets a user review and submit student verification data: a school name, entrance and graduation
 * months, and four document photos. initData builds the year and month lists and fetches the
 * stored record through UserService. The response fills the fields, loads any stored images into
 * the image buttons and caches each decoded Bitmap in a field. A photo slot opens a
 * camera-or-gallery sheet whose request code (5 to 8) tells onActivityResult which slot to fill.
 * The date rows open a two-wheel picker that writes both the label and a millisecond timestamp.
 * The studentchange flag gates submission: uploadstudentinfo validates every field before
 * setstuInfo compresses the four bitmaps and posts them.
 */
package com.jaldaza.android.activity.account.credit;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.GetStudentInfo;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.WorkInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.BitmapUtil;
import com.jaldaza.android.utils.FileUtils;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.DoubleWheelView;
import com.jaldaza.android.view.PSActionSheet;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class StudentFragment extends BaseFragment {

	private UserService userService;
	/**
	 * Copied from the views only at submit time; the two time strings are compared with the
	 * placeholder prompts to tell whether a date was ever chosen.
	 */
	private String studentschool,startEduTime,graduateTime;
	/**
	 * entranceTime and graduationTime are epoch milliseconds sent with the upload, taken from the
	 * loaded record or from setEducationTime; currentTime is read once in initData to bound the
	 * year list.
	 */
	private long entranceTime,graduationTime,currentTime;
	private GetStudentInfo getStudentInfo;
	/**
	 * A slot's bitmap is set by a successful remote load or by a picked photo, and nulled when a
	 * remote load fails; any null here blocks submission.
	 */
	private Bitmap credentialsFrontMap,studentCardinfoMap, studentCardLoginMap,studentCardGrade;//图片
	/**
	 * Path the camera writes its capture to; onActivityResult decodes from it when the result
	 * carries no URI, so it is kept across recreation through onSaveInstanceState.
	 */
	private String filePath;
	/**
	 * Set by any edit, photo pick or picker opening; submission requires it, setstuInfo clears it
	 * before sending and onFailure sets it again so the user can retry.
	 */
	private boolean studentchange=false;
	/**
	 * Years from the current one down to 1970, newest first, so index 0 is the current year.
	 */
	private List<Integer> yearList;
	/**
	 * Months 1 to 12, so index i holds month i + 1.
	 */
	private List<Integer> monthList;
	/**
	 * Index into yearList of the year wheel, kept so a month change can be combined with the
	 * chosen year; reset to 0 whenever the picker opens.
	 */
	private int yearIndex;//选中的年份下标

	private WorkInfo workInfo;

	/**
	 * Compared against selectEduTime in setEducationTime; processClick assigns the matching
	 * literals 0 and 1.
	 */
	private final int STARTEDU = 0;//入学时间选择
	private final int ENDEDU = 1;//毕业时间选择

	private int selectEduTime; //0 入学时间, 1 毕业时间
	private int present=0;

	/**
	 * Looked up with findViewById in initView rather than injected, since it carries no
	 * annotation.
	 */
	private ClearEditText Edit_student_school;
	// ImageView
	@ViewInject(R.id.imv_studentinfo_xueshnegzheng)
	private ImageView imv_studentinfo_xueshnegzheng; // 学生证
	@ViewInject(R.id.imv_studentinfo_info)
	private ImageView imv_studentinfo_info; // 个人信息页
	@ViewInject(R.id.imv_studentinfo_login)
	private ImageView imv_studentinfo_login; // 报道注册页
	@ViewInject(R.id.imv_studentinfo_grade)
	private ImageView imv_studentinfo_grade; // 上学期成绩单
	@ViewInject(R.id.imb_studentinfo_xueshengzheng)
	private ImageButton imb_studentinfo_xueshengzheng;
	@ViewInject(R.id.imb_studentinfo_info)
	private ImageButton imb_studentinfo_info;
	@ViewInject(R.id.imb_studentinfo_login)
	private ImageButton imb_studentinfo_login;
	@ViewInject(R.id.imb_studentinfo_grade)
	private ImageButton imb_studentinfo_grade;
	@ViewInject(R.id.Tv_startEduTime)
	private TextView startEduTimeTextView;
	@ViewInject(R.id.Tv_graduateTime)
	private TextView graduateTimeTextView;
	@ViewInject(R.id.Relative_startEduTime)
	private RelativeLayout startEduTimeLayout;
	@ViewInject(R.id.Relative_graduateTime)
	private RelativeLayout graduateLayout;

	/**
	 * Created in initData and used by showstudentInfoView to load the stored images by URL.
	 */
	private BitmapUtils bitMapUtil;


	@Override
	protected View initView(LayoutInflater inflater,ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_workinfo_student, null);
		// Binds every @ViewInject field; the listener calls below would hit null fields if they
		// ran before this.
		ViewUtils.inject(this,view);

		// The school field is looked up by hand because it has no @ViewInject annotation.
		Edit_student_school = (ClearEditText)view.findViewById(R.id.Edit_student_school);
		//----------------------------头标题栏控件初始化--------------------------------------------
		titleTv = (TextView)view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("学生信息");
		RelativeLayout backLayout=(RelativeLayout)view.findViewById(R.id.bar_Relative_Left);
		//返回保存监听
		RelativeLayout bar_Relative_Right = (RelativeLayout)view.findViewById(R.id.bar_Relative_Right);
		// Both title-bar sides route through processClick: the left removes this fragment, the
		// right submits.
		bar_Relative_Right.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		ImageView bar_Imgv_Left = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		bar_Imgv_Left.setImageResource(R.mipmap.left_back);
		TextView bar_Tv_Right = (TextView)view.findViewById(R.id.bar_Tv_Right);
		bar_Tv_Right.setVisibility(View.VISIBLE);
		bar_Tv_Right.setText("提交");
		//----------------------------点击监听----------------------------------------
		imv_studentinfo_xueshnegzheng.setOnClickListener(this);
		imv_studentinfo_info.setOnClickListener(this);
		imv_studentinfo_login.setOnClickListener(this);
		imv_studentinfo_grade.setOnClickListener(this);
		imb_studentinfo_xueshengzheng.setOnClickListener(this);
		imb_studentinfo_info.setOnClickListener(this);
		imb_studentinfo_login.setOnClickListener(this);
		imb_studentinfo_grade.setOnClickListener(this);
		startEduTimeLayout.setOnClickListener(this);
		graduateLayout.setOnClickListener(this);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path so a result arriving after the fragment is recreated can
		// still be decoded.
		outState.putString("filePath", filePath);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Restores the camera path saved in onSaveInstanceState before any result is handled.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		currentTime = System.currentTimeMillis();
		yearList = new ArrayList<>();
		monthList= new ArrayList<>();
		String currentYear = StringUtil.formatUnixTime(currentTime, "yyyy");
		// With current year Y, deltaYear is Y - 1970 and the loop adds Y, Y - 1, down to 1970,
		// giving Y - 1970 + 1 entries.
		int deltaYear = Integer.parseInt(currentYear)-1970;
		for(int i=deltaYear;i>=0;i--){
			yearList.add(1970 + i);
		}
		for(int i=0;i<12;i++){
			monthList.add(i+1);
		}
		bitMapUtil = new BitmapUtils(ct);
		// Runs after bitMapUtil exists because the success callback reaches showstudentInfoView,
		// which uses it.
		StudentInfoRequest();
	}

	@Override
	protected void processClick(View v) {
		// Dispatches by view id; the back check is a separate if, so it does not stop the chain
		// that follows.
		int id = v.getId();
		// 头标题栏返回
		if (id == R.id.bar_Relative_Left) {
			((BaseActivity)ct).removeFragment(this);
		}
		// 亲属联系方式选取联系人
		if (id == R.id.Imgv_workinfo_mainContact) {
			// Request codes 3 and 4 mark contact picks; onActivityResult handles both with the
			// same code path.
			checkMainContactFromBook(3);
		} else if (id == R.id.Imgv_workinfo_friend) {
			checkMainContactFromBook(4);
		} else if (id == R.id.imv_studentinfo_xueshnegzheng || id == R.id.imb_studentinfo_xueshengzheng) {
			// Codes 5 to 8 name the photo slot; onActivityResult matches these same numbers to
			// decide which bitmap and button to update.
			showCameraDialog(5);
		} else if (id == R.id.imv_studentinfo_info || id == R.id.imb_studentinfo_info) {
			showCameraDialog(6);
		} else if (id == R.id.imv_studentinfo_login || id == R.id.imb_studentinfo_login) {
			showCameraDialog(7);
		} else if (id == R.id.imv_studentinfo_grade || id == R.id.imb_studentinfo_grade) {
			showCameraDialog(8);
		} else if (id == R.id.Relative_startEduTime) {//开始学习时间
			// Tells setEducationTime which label and timestamp the picker should write.
			selectEduTime = 0;
			setPickerDataSource();
		} else if (id == R.id.Relative_graduateTime) {
			selectEduTime = 1;
			setPickerDataSource();
		}else if(id == R.id.bar_Relative_Right) {
			// The save button only submits after some edit; otherwise it just shows a toast.
			if (studentchange) {
				uploadstudentinfo();
			} else {
				showToast("您尚未修改信息,请勿提交");
			}
		}
	}
	// 请求学生信息
	private void StudentInfoRequest() {
		// Created lazily here and reused by setstuInfo, whichever runs first.
		if (userService == null) {
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				closeProgressDialog();
				// Only a 408 status shows the network-error toast; other failures just close the
				// progress dialog.
				if (arg0 == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				closeProgressDialog();
				// Only a 200 response with a body is parsed; other successes are ignored after
				// closing the dialog.
				if (arg2 != null && arg0 == 200) {
					System.out.println("王小明王小明王小明王小明王小明王小明王小明" +arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2, JsonResult.class);
					// Error code 0 means success and the data member is converted to
					// GetStudentInfo; otherwise the server message, if any, is shown.
					if (jsonResult.getErrorCode() == 0) {
						getStudentInfo = GsonUtils.changeGsonToBean(gson, jsonResult.getData(),GetStudentInfo.class);
						showstudentInfoView();
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
				}
			}
		};
		userService.quertStudentInfo(responseHandler);
	}
	// 显示学生信息数据
	private void showstudentInfoView() {
		// With no record, display is skipped but the text watcher is still attached in the else
		// branch.
		if (getStudentInfo != null) {
			// Copying the stored timestamps lets an unchanged date be resubmitted as it is.
			entranceTime = getStudentInfo.getEntranceTime();
			graduationTime = getStudentInfo.getGraduationTime();
			Edit_student_school.setText(getStudentInfo.getSchool());
			// A stored time of 0 means no date, so the prompt text is shown, and uploadstudentinfo
			// rejects it by comparing against that same text.
			if(getStudentInfo.getEntranceTime() == 0){
				startEduTimeTextView.setText("请选择入学时间");
			}else{
				startEduTimeTextView.setText(StringUtil.formatUnixTime(getStudentInfo.getEntranceTime(), "yyyy-MM"));
			}
			if(getStudentInfo.getGraduationTime() == 0){
				graduateTimeTextView.setText("请选择毕业时间");
			}else{
				graduateTimeTextView.setText(StringUtil.formatUnixTime(getStudentInfo.getGraduationTime(), "yyyy-MM"));
			}
			// A non-null URL swaps the placeholder image for the button that will show the loaded
			// picture.
			if (getStudentInfo.getsCardFrontImg() != null) {
				imb_studentinfo_xueshengzheng.setVisibility(View.VISIBLE);
				imv_studentinfo_xueshnegzheng.setVisibility(View.GONE);
			}
			if (getStudentInfo.getPersonalImg() != null) {
				imb_studentinfo_info.setVisibility(View.VISIBLE);
				imv_studentinfo_info.setVisibility(View.GONE);
			}
			if (getStudentInfo.getRegImg() != null) {
				imb_studentinfo_login.setVisibility(View.VISIBLE);
				imv_studentinfo_login.setVisibility(View.GONE);
			}
			if (getStudentInfo.getSchoolRoolImg() != null) {
				imb_studentinfo_grade.setVisibility(View.VISIBLE);
				imv_studentinfo_grade.setVisibility(View.GONE);
			}
			// A completed load caches the bitmap so an unchanged image can be uploaded again; a
			// failed load nulls it so submission demands a new photo.
			bitMapUtil.display(imb_studentinfo_xueshengzheng, getStudentInfo.getsCardFrontImg(), new BitmapLoadCallBack<ImageButton>(){
				@Override
				public void onLoadCompleted(ImageButton imageButton,
											String url, Bitmap bitmap,
											BitmapDisplayConfig displayConfig,
											BitmapLoadFrom bitmapLoadFrom) {
					imageButton.setImageBitmap(bitmap);
					credentialsFrontMap = bitmap;
				}

				@Override
				public void onLoadFailed(ImageButton imageButton, String s, Drawable drawable) {
					credentialsFrontMap = null;

				}
			});
			bitMapUtil.display(imb_studentinfo_info, getStudentInfo.getPersonalImg(), new BitmapLoadCallBack<ImageButton>(){
				@Override
				public void onLoadCompleted(ImageButton imageButton,
											String url, Bitmap bitmap,
											BitmapDisplayConfig displayConfig,
											BitmapLoadFrom bitmapLoadFrom) {
					imageButton.setImageBitmap(bitmap);
					studentCardinfoMap = bitmap;
				}
				@Override
				public void onLoadFailed(ImageButton imageButton, String s, Drawable drawable) {
					studentCardinfoMap = null;
				}
			});
			bitMapUtil.display(imb_studentinfo_login, getStudentInfo.getRegImg(), new BitmapLoadCallBack<ImageButton>(){
				@Override
				public void onLoadCompleted(ImageButton imageButton,
											String url, Bitmap bitmap,
											BitmapDisplayConfig displayConfig,
											BitmapLoadFrom bitmapLoadFrom) {
						imageButton.setImageBitmap(bitmap);
						studentCardLoginMap = bitmap;
					}

					@Override
					public void onLoadFailed(ImageButton imageButton, String s, Drawable drawable) {
						studentCardLoginMap = null;
					}
				});
			bitMapUtil.display(imb_studentinfo_grade, getStudentInfo.getSchoolRoolImg(), new BitmapLoadCallBack<ImageButton>(){
				@Override
				public void onLoadCompleted(ImageButton imageButton,
						String url, Bitmap bitmap,
						BitmapDisplayConfig displayConfig,
						BitmapLoadFrom bitmapLoadFrom) {
					imageButton.setImageBitmap(bitmap);
					studentCardGrade = bitmap;
				}

					@Override
					public void onLoadFailed(ImageButton imageButton, String s, Drawable drawable) {
						studentCardGrade = null;
					}
				});
				// Attached only after the setText calls above, so filling the school from server
				// data does not count as a user edit.
				editStudentChange();
			} else {
				editStudentChange();
			}
	}
	// 提交学生信息
	protected void uploadstudentinfo() {
		// 数据没空，图片没空才提交
		studentschool = Edit_student_school.getText().toString();

		startEduTime = startEduTimeTextView.getText().toString();
		graduateTime = graduateTimeTextView.getText().toString();

		// Checks run in order and the first failing one shows its toast and stops, for example an
		// empty school before any date or photo check.
		if (studentschool.length() <= 0) {
			myToast("请输入毕业院校名称");
		}else if("请选择入学时间".equals(startEduTime)){
			myToast("请选择入学时间");
		}else if("请选择毕业时间".equals(graduateTime)){
			myToast("请选择毕业时间");
		}else if (credentialsFrontMap == null) {
			myToast("请上传学生证封面正面照片");
		} else if (studentCardinfoMap == null) {
			myToast("请上传学生证个人信息页照片");
		} else if (studentCardLoginMap == null) {
			myToast("请上传学生证报道注册页照片");
		} else if (studentCardGrade == null) {
			myToast("请上传上学期成绩单或网查学籍信息截图");
		} else {
			// Repeats the change check so this method alone never sends unchanged data.
			if(studentchange){
				setstuInfo();
			}else{
				myToast("您尚未修改信息");
			}
		}
	}
	private void setstuInfo(){
		// Cleared before sending so a second tap while the request is in flight is refused by
		// processClick; onFailure restores it.
		studentchange = false;
		if(userService==null){
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				closeProgressDialog();
				// On status 200 the body is parsed; error code 0 shows a toast, calls the
				// activity's onResume and removes all fragments.
				if (arg0 == 200) {
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2, JsonResult.class);
					if(jsonResult.getErrorCode() == 0){
						showToast("信息已上传");
						((BaseActivity)ct).onResume();
						((BaseActivity)ct).removeAllFragment();
					}else if(jsonResult.getErrorMessage() != null){
						showToast(jsonResult.getErrorMessage());
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				// Restores the flag so the same unchanged-since-failure data can be submitted
				// again.
				studentchange = true;
				closeProgressDialog();
				if(arg0 == 408){
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		// Each bitmap is compressed at quality 80 into a stream; uploadstudentinfo has already
		// ensured all four are non-null.
		userService.setstuInfo(FileUtils.Bitmap2InputStream(credentialsFrontMap, 80),
				FileUtils.Bitmap2InputStream(studentCardinfoMap, 80), FileUtils.Bitmap2InputStream(studentCardLoginMap, 80),
				FileUtils.Bitmap2InputStream(studentCardGrade, 80),studentschool,entranceTime,graduationTime,responseHandler);

	}
	// 关闭窗口
	private void closeFragment() {
		((BaseActivity)ct).finish();
	}
	// 显示选图Dialog
	private void showCameraDialog(final int type) {
		((BaseActivity) ct).setnojump();
		// The camera is the main option and the gallery the extra option; both start an activity
		// with the slot's request code.
		PSActionSheet.showSheet(ct, "选取照片", "相机",
				new PSActionSheet.OnActionSheetClickListener() {
					@Override
					public void onActionSheetClick() {
						Intent cameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// A fresh timestamped path is stored in filePath before launch, because
						// the camera writes to it and onActivityResult reads it back.
						filePath = getFileName();
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath)));
						startActivityForResult(cameraIntent, type);

					}
				}, new String[] { "相册" },
				new PSActionSheet.OnActionSheetClickListener[] { new PSActionSheet.OnActionSheetClickListener() {
					@Override
					public void onActionSheetClick() {
						// A gallery pick returns a content URI in the result data, which
						// onActivityResult resolves to a file path.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, type);

					}
				}
				});
	}
	private String getFileName() {
		// Uses a workVerify folder on external storage, falling back to the data directory when
		// external storage is not mounted.
		String saveDir = Environment.getExternalStorageDirectory()
				+ "/workVerify";
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			saveDir = Environment.getDataDirectory() + "/workVerify";
		}
		File dir = new File(saveDir);
		if (!dir.exists()) {
			// mkdir creates only the last folder level, so the parent directory must already
			// exist.
			dir.mkdir();
		}
		Date date = new Date();
		// Names are stamped to the second, so two captures in the same second get the same path.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String fileName = saveDir + "/" + formatter.format(date) + ".png";
		return fileName;
	}
	// 选取联系人
	private void checkMainContactFromBook(int type) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		((BaseActivity) ct).setnojump();
		// Only types 3 and 4 launch the contact picker; any other value starts nothing.
		if (type == 3) {
			startActivityForResult(intent, 3);
		} else if (type == 4) {
			startActivityForResult(intent, 4);
		}
	}
	// 回调信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the value of Activity.RESULT_OK, so cancelled or failed picks fall through every
		// branch unchanged.
		if ((resultCode == -1 && requestCode == 3)
				|| (resultCode == -1 && requestCode == 4)) {
			ContentResolver reContentResolverol = ct.getContentResolver();
			// The picked contact's URI is queried, then its phone rows are looked up by contact
			// id.
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = reContentResolverol.query(contactData, null, null,
					null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));

				Cursor phone = reContentResolverol.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, "contact_id = ?", new String[] { contactId }, null);
				while (phone.moveToNext()) {
					phone.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
			} else {
				showToast("无法获取您的联系人信息");
			}
		} else if (resultCode == -1 && requestCode == 5) {
			// Slots 5 to 8 repeat the same steps; only the target button and bitmap field differ.
			imv_studentinfo_xueshnegzheng.setVisibility(View.GONE);
			imb_studentinfo_xueshengzheng.setVisibility(View.VISIBLE);
			// A null URI is taken as a camera result and read from filePath; a URI comes from the
			// gallery and is resolved to a real file path.
			Uri _uri = null;
			if (data != null) {
				_uri = data.getData();
			}
			Bitmap photo = null;
			if (_uri == null) {
				studentchange = true;
				// The orientation angle is read from the file, the image is decoded sampled to fit
				// 800 by 600, then rotated by that angle so it shows upright.
				int angle = BitmapUtil.getBitmapDegree(filePath);
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_xueshengzheng.setImageBitmap(photo);
				// 存图
				credentialsFrontMap = photo;
			} else {
				studentchange = true;
				int angle = BitmapUtil.getBitmapDegree( BitmapUtil.getRealPathFromURI(ct,_uri));
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil.getRealPathFromURI(ct,_uri),
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_xueshengzheng.setImageBitmap(photo);
				// 存图
				credentialsFrontMap = photo;
			}

		} else if (resultCode == -1 && requestCode == 6) {
			// Same steps as slot 5, filling the personal information page bitmap.
			imv_studentinfo_info.setVisibility(View.GONE);
			imb_studentinfo_info.setVisibility(View.VISIBLE);
			Uri _uri = null;
			if (data != null) {
				_uri = data.getData();
			}
			Bitmap photo = null;
			if (_uri == null) {
				studentchange = true;
				int angle = BitmapUtil.getBitmapDegree(filePath);
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_info.setImageBitmap(photo);
				// 存图
				studentCardinfoMap = photo;
			} else {
				studentchange = true;
				int angle = BitmapUtil.getBitmapDegree((BitmapUtil.getRealPathFromURI(ct,_uri)));
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil.getRealPathFromURI(ct,_uri),
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_info.setImageBitmap(photo);
				// 存图
				studentCardinfoMap = photo;
			}
		} else if (resultCode == -1 && requestCode == 7) {
			// Same steps as slot 5, filling the registration page bitmap.
			imv_studentinfo_login.setVisibility(View.GONE);
			imb_studentinfo_login.setVisibility(View.VISIBLE);
			Uri _uri = null;
			if (data != null) {
				_uri = data.getData();
			}
			Bitmap photo = null;
			if (_uri == null) {
				studentchange = true;
				int angle = BitmapUtil.getBitmapDegree(filePath);
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_login.setImageBitmap(photo);
				// 存图
				studentCardLoginMap = photo;
			} else {
				studentchange = true;
				int angle = BitmapUtil.getBitmapDegree(BitmapUtil.getRealPathFromURI(ct,_uri));
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil.getRealPathFromURI(ct,_uri),
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_login.setImageBitmap(photo);
				// 存图
				studentCardLoginMap = photo;
			}
		} else if (resultCode == -1 && requestCode == 8) {
			// Same steps as slot 5, filling the transcript bitmap.
			imv_studentinfo_grade.setVisibility(View.GONE);
			imb_studentinfo_grade.setVisibility(View.VISIBLE);
			Uri _uri = null;
			if (data != null) {
				_uri = data.getData();
			}
			Bitmap photo = null;
			if (_uri == null) {
				studentchange = true;
				int angle = BitmapUtil.getBitmapDegree(filePath);
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(filePath,
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_grade.setImageBitmap(photo);
				// 存图
				studentCardGrade = photo;
			} else {
				studentchange = true;
				int angle = BitmapUtil.getBitmapDegree(BitmapUtil.getRealPathFromURI(ct,_uri));
				photo = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil.getRealPathFromURI(ct,_uri),
						800, 600);
				photo = BitmapUtil.rotateBitmapByDegree(photo, angle);
				imb_studentinfo_grade.setImageBitmap(photo);
				// 存图
				studentCardGrade = photo;


			}
		}
	}
	//----------------------------------------年月选择--------------------------------------------

	private void setPickerDataSource() {
		// Opening the picker counts as a change even if nothing else is chosen.
		studentchange = true;
		// Matches the first year shown, so a month change before any year change combines with
		// index 0, the current year.
		yearIndex = 0;
		DoubleWheelView doubleWheelView = new DoubleWheelView(ct, new DoubleWheelView.DoubleWheelViewDelegate() {

			@Override
			public int getItemsCount(AbstractWheel wheel) {
				int count = 0;
				// The wheel tag tells the two wheels apart: 0 is the year wheel and 1 the month
				// wheel.
				int type = (Integer)wheel.getTag();

				switch(type){
					case 0:
						count = yearList.size();break;
					case 1:
						count = monthList.size();break;
				}

				return count;
			}

			@Override
			public String getItemText(AbstractWheel wheelView, int index) {
				String title = null;
				int type = (Integer)wheelView.getTag();

				switch(type){
					case 0:
						title = "" + yearList.get(index);
						break;
					case 1:
						title = "" + monthList.get(index);
						break;
				}

				return title;
			}

			@Override
			public void itemChanged(AbstractWheel wheelView, int index) {
				int type = (Integer)wheelView.getTag();
				switch(type){
					case 0://年
						// A year change records its index and writes that year with month 1,
						// whatever the month wheel shows.
						yearIndex = index;
						Integer year = yearList.get(index);
						setEducationTime(year, 1);
						break;
					case 1://月
						// A month change pairs the month with the last year chosen; for example
						// yearIndex 2 and month index 4 gives the year two below the current one,
						// month 5.
						Integer y = yearList.get(yearIndex);
						Integer month = monthList.get(index);
						setEducationTime(y, month);
						break;
				}
			}
		});

		// After the wheel is shown, the current year and month 1 are written at once, so
		// dismissing without scrolling leaves that value.
		doubleWheelView.showWheelView(rootView);
		int year = yearList.get(0);
		int month = 1;
		setEducationTime(year, month);
	}

	private void setEducationTime(int year,int month) {
		try{
			// For year Y and month 3 the label becomes Y-03 and the timestamp is the start of that
			// month, parsed in the default time zone.
			if(selectEduTime == ENDEDU){
				graduateTimeTextView.setText(StringUtil.formatNumber(year, "####")
						+ "-" + StringUtil.formatNumber(month, "00"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				graduationTime = sdf.parse(year + "-" + StringUtil.formatNumber(month, "00")).getTime();
			}else if(selectEduTime == STARTEDU){
				startEduTimeTextView.setText(StringUtil.formatNumber(year, "####")
						+ "-" + StringUtil.formatNumber(month, "00"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				entranceTime = sdf.parse(year + "-" + StringUtil.formatNumber(month, "00")).getTime();
			}
		}catch(Exception e){
		}
	}
	//文本框输入事件监听
	private void editStudentChange(){
		// Any text change marks the form as edited; this runs each time showstudentInfoView
		// completes.
		Edit_student_school.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				studentchange = true;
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
