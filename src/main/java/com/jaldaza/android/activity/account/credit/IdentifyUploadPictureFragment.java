/*
 * Lets the user view and submit three identity photos: the card front, the card back and a
 * hand-held photo. At start it fetches any photos sent earlier and loads them into the three
 * buttons, storing the loaded bitmaps in frontMap, backMap and holdMap. Tapping a button opens a
 * camera sheet, and the returned photo replaces the matching bitmap. The codes 101, 102 and 103
 * tie each button, capture intent, result and bitmap field together. Submitting checks that all
 * three bitmaps exist and that something changed, then uploads them; on success the user's
 * authentication state becomes 2, the delegate is refreshed and the fragment closes.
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
import android.provider.MediaStore;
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
import com.jaldaza.android.bean.IdentifyPicture;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.BitmapUtil;
import com.jaldaza.android.utils.FileUtils;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.PSActionSheet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * <br>类描述:认证资料之一：上传信息
 */
public class IdentifyUploadPictureFragment extends BaseFragment {
    /**
     * 身份证正面照
     */
    @ViewInject(R.id.ImgB_front)
    private ImageButton frontButton;
    /**
     * 身份证背面照
     */
    @ViewInject(R.id.ImgB_back)
    private ImageButton backButton;
    /**
     * 手持证件照
     */
    @ViewInject(R.id.ImgB_hold)
    private ImageButton holdButton;

    /**
     * Created only on first use, so it can be built with the context ct.
     */
    private UserService userService;

    /**
     * Its onResume is called after a successful upload so it can refresh; it may be null, which
     * skips that step.
     */
    public BaseActivity delegate;

    private BitmapUtils bitmapUtil;
    /**
     * Each bitmap holds whatever its button currently shows, either loaded from the server or
     * newly taken; null means there is no usable picture, and that blocks submission.
     */
    private Bitmap frontMap;
    //用于说明是否有修改，是否发送到服务器
    private boolean change = false;
    private Bitmap backMap;
    private Bitmap holdMap;
    /**
     * Path the camera writes the new photo to. The result arrives later, possibly after the
     * fragment was recreated, so the path is saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private String filePath;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // 实例化视图
        View view = inflater.inflate(R.layout.fragment_uploadidentifypicture, null);
        ViewUtils.inject(this, view);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("上传证件");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        RelativeLayout submitLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
        // The right bar area acts as the submit button; initData may disable and hide it again.
        submitLayout.setOnClickListener(this);
        TextView submitText = (TextView) view.findViewById(R.id.bar_Tv_Right);
        submitText.setVisibility(View.VISIBLE);
        submitText.setTextSize(18);
        submitText.setTextColor(getResources().getColor(R.color.color_text_description_03));
        submitText.setText("提交");
        backLayout.setOnClickListener(this);
        ImageView leftImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        leftImageView.setImageResource(R.mipmap.left_back);

        frontButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        holdButton.setOnClickListener(this);

        return view;
    }


    /**
     * 初始化主体内容的数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // bitmapUtil has to exist before the request goes out, because the response handler uses
        // it to load the three photos.
        bitmapUtil = new BitmapUtils(ct);
        identifyPictureRequest();
        // Authentication states 1 and 2 both disable the submit area and hide its text; both
        // branches do the same thing.
        UserInfo users = app.getUser_2();
        // 认证已通过或已提交等待认证时不能点击提交
        if (users.getAuthentication() == 1) {
            rootView.findViewById(R.id.bar_Relative_Right).setEnabled(false);
            rootView.findViewById(R.id.bar_Tv_Right).setVisibility(View.GONE);
        } else if (users.getAuthentication() == 2) {
            rootView.findViewById(R.id.bar_Relative_Right).setEnabled(false);
            rootView.findViewById(R.id.bar_Tv_Right).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the photos stored for this user. On success it hands each URL to
     * setImageButtonWithUrl; on an error code it shows the server message when there is one.
     */
    private void identifyPictureRequest() {
        if (null == userService) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (i == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only status 200 is parsed; other success codes leave the buttons as they are.
                if (statusCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        IdentifyPicture pictureObject = GsonUtils.changeGsonToBean(gson,
                                jsonResult.getData(), IdentifyPicture.class);
                        if (pictureObject != null) {
                            // Each URL is passed with its type code so the load callback knows
                            // which bitmap field to fill.
                            setImageButtonWithUrl(frontButton, pictureObject.getPicFront(), 101);
                            setImageButtonWithUrl(backButton, pictureObject.getPicBack(), 102);
                            setImageButtonWithUrl(holdButton, pictureObject.getPicPeople(), 103);
                        }
                    } else {
                        if (jsonResult.getErrorMessage() != null) {
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
            }
        };
        userService.queryIdentifyPicture(responseHandler);
    }

    // type: 101 正面照, 102 背面照, 103 手持照
    private void setImageButtonWithUrl(ImageButton imageButton, String url, final int type) {
        // Loads the URL into the button asynchronously. On success the bitmap is shown and also
        // stored in the field for type, so a photo from the server counts toward submission
        // without being taken again. On failure the field is cleared. A type outside 101 to 103
        // changes only the button.
        bitmapUtil.display(imageButton, url, new BitmapLoadCallBack<ImageButton>() {
            @Override
            public void onLoadCompleted(ImageButton imageButton, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageButton.setImageBitmap(bitmap);
                if (type == 101) {
                    frontMap = bitmap;
                } else if (type == 102) {
                    backMap = bitmap;
                } else if (type == 103) {
                    holdMap = bitmap;
                }
            }

            @Override
            public void onLoadFailed(ImageButton imageButton, String s, Drawable drawable) {
                if (type == 101) {
                    frontMap = null;
                } else if (type == 102) {
                    backMap = null;
                } else if (type == 103) {
                    holdMap = null;
                }
            }
        });
    }

    /**
     * Sends the three current bitmaps to the server. The progress dialog shown first is closed in
     * both callbacks before anything else happens.
     */
    private void uploadPicture() {
        if (null == userService) {
            userService = new UserService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                closeProgressDialog();
                if (i == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if (statusCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        // Marks the local user as submitted. processClick then refuses new photos,
                        // and the next initData hides the submit button.
                        app.getUser_2().setAuthentication(2);//上传成功后认证状态变成2
                        // 更新数据
                        if (null != delegate) {
                            delegate.onResume();
                        }
                        closeFragment();
                    } else {
                        if (jsonResult.getErrorMessage() != null) {
                            showToast(jsonResult.getErrorMessage());
                        }
                    }
                }
            }
        };
        // Each bitmap is compressed at quality 100 into a stream. uploadIdentifyLogic has already
        // checked that all three are non-null before this is called.
        userService.uploadIdentifyPicture(FileUtils.Bitmap2InputStream(frontMap, 100),
                FileUtils.Bitmap2InputStream(backMap, 100),
                FileUtils.Bitmap2InputStream(holdMap, 100), responseHandler);
    }

    // 拍照
    private void showCameraDialog(final int type) {
        ((BaseActivity) ct).setnojump();
        // The sheet offers a single camera option. Choosing it makes a fresh timestamped path and
        // starts the capture with type as the request code, so onActivityResult can match the
        // photo to its button.
        PSActionSheet.showSheet(ct, "选取照片", "相机", new PSActionSheet.OnActionSheetClickListener() {
            @Override
            public void onActionSheetClick() {
                Intent intent1 = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                filePath = getFileName();
                // With an output file given, the camera may return no data URI, which is why
                // onActivityResult falls back to filePath.
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intent1, type);
            }
        }, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored only while the field is still null, which happens when the fragment
        // was recreated while the camera was open.
        if (savedInstanceState != null && filePath == null) {
            filePath = savedInstanceState.getString("filePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    /**
     * 拍照返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // change becomes true on every result, whether the capture succeeded or was cancelled.
        change = true;
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = null;
            // A null URI means the photo is read from filePath; otherwise the URI is resolved to a
            // real file path through BitmapUtil.
            if (data != null) {
                selectedImageUri = data.getData();
            }
            if (requestCode == 101) {
                if (selectedImageUri == null) {
                    change = true;
                    int bitmapDegree = BitmapUtil.getBitmapDegree(filePath);
                    // The photo is decoded with a 1024 by 1024 target size and then rotated by the
                    // degree BitmapUtil reports for the file, so the preview and the upload use
                    // the same corrected bitmap.
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath, 1024, 1024);
                    bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, bitmapDegree);
                    frontButton.setImageBitmap(bitmap);
                    frontMap = bitmap;
                    int byteCount = bitmap.getRowBytes() * (frontMap.getHeight());
                } else {
                    change = true;
                    int bitmapDegree = BitmapUtil.getBitmapDegree(BitmapUtil.getRealPathFromURI(ct, selectedImageUri));
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil.getRealPathFromURI(ct, selectedImageUri), 1024, 1024);
                    bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, bitmapDegree);

                    frontButton.setImageBitmap(bitmap);
                    frontMap = bitmap;
                }
            } else if (requestCode == 102) {
                change = true;
                if (selectedImageUri == null) {
                    int bitmapDegree = BitmapUtil.getBitmapDegree(filePath);
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath, 1024, 1024);
                    bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, bitmapDegree);
                    backMap = bitmap;
                    backButton.setImageBitmap(bitmap);
                } else {
                    change = true;
                    int bitmapDegree = BitmapUtil.getBitmapDegree(BitmapUtil.getRealPathFromURI(ct, selectedImageUri));
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil.getRealPathFromURI(ct, selectedImageUri), 1024, 1024);
                    bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, bitmapDegree);
                    backButton.setImageBitmap(bitmap);
                    backMap = bitmap;
                }
            } else if (requestCode == 103) {
                if (selectedImageUri == null) {
                    change = true;
                    int bitmapDegree = BitmapUtil.getBitmapDegree(filePath);
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(filePath, 1024, 1024);
                    bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, bitmapDegree);
                    holdMap = bitmap;
                    holdButton.setImageBitmap(bitmap);
                } else {
                    change = true;
                    int bitmapDegree = BitmapUtil.getBitmapDegree(BitmapUtil.getRealPathFromURI(ct, selectedImageUri));
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(BitmapUtil.getRealPathFromURI(ct, selectedImageUri), 1024, 1024);
                    bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, bitmapDegree);
                    holdButton.setImageBitmap(bitmap);
                    holdMap = bitmap;
                }
            }
        }

    }

    /**
     * The checks run in the order front, back, hold, and only the first missing photo is reported.
     * For example, with only backMap missing, the toast asks for the back photo. When all three
     * are present but change is false, the user sees a notice and no request is sent.
     */
    private void uploadIdentifyLogic() {
        // 三张照片都上传了才可以提交认证
        if (null == frontMap) {
            showToast("请上传身份证正面照片");
            return;
        }
        if (null == backMap) {
            showToast("请上传身份证背面照片");
            return;
        }
        if (null == holdMap) {
            showToast("请上传手持身份证照片");
            return;
        }
        if (change) {
            uploadPicture();
        } else {
            myToast("您尚未修改信息");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Removes this fragment from its host; ct must be a BaseActivity.
     */
    private void closeFragment() {
        ((BaseActivity) ct).removeFragment(this);
    }

    @Override
    protected void processClick(View v) {
        // A photo button opens the camera only when authentication is 0 or less. State 2 shows a
        // wait message, and other positive states such as 1 do nothing.
        switch (v.getId()) {
            // 左
            case R.id.bar_Relative_Left:
                closeFragment();
                break;
            case R.id.ImgB_front:
                UserInfo userInfo = app.getUser_2();
                if (userInfo.getAuthentication() == 2) {
                    showToast("您的资料已经提交，请耐心等待");
                } else if (userInfo.getAuthentication() <= 0) {
                    // 正面照
                    showCameraDialog(101);
                }

                break;
            case R.id.ImgB_back:

                UserInfo userInfo1 = app.getUser_2();
                if (userInfo1.getAuthentication() == 2) {
                    showToast("您的资料已经提交，请耐心等待");
                } else if (userInfo1.getAuthentication() <= 0) {
                    // 背面照
                    showCameraDialog(102);
                }
                break;

            case R.id.ImgB_hold:
                UserInfo userInfo2 = app.getUser_2();
                if (userInfo2.getAuthentication() == 2) {
                    showToast("您的资料已经提交，请耐心等待");
                } else if (userInfo2.getAuthentication() <= 0) {
                    //手持
                    showCameraDialog(103);
                }
                break;
            case R.id.bar_Relative_Right:
                // Records a click event for the submit button before the state check.
                MobclickAgent.onEvent(ct, " sfyz05");
                // 资料已提交等待认证时不再提交
                UserInfo users = app.getUser_2();
                // In state 2 the data is already submitted, so the fragment closes instead of
                // uploading again.
                if (users.getAuthentication() == 2) {
                    showToast("您的资料已经提交");
                    closeFragment();
                } else {
                    uploadIdentifyLogic();
                }
                break;
        }
    }


    //生成图片文件名
    private String getFileName() {
        // Builds a path inside an identify folder in the app's external files directory. It falls
        // back to internal files when storage is not mounted or getExternalFilesDir returns null.
        // The name is the current time to the second plus .png, so two captures within the same
        // second get the same path.
        String saveDir;
        File baseDir = null;
        // 判断SD卡是否可用
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            baseDir = ct.getExternalFilesDir(null);
        }
        if (baseDir == null) {// 如果SD卡不可用，存手机当中
            baseDir = ct.getFilesDir();
        }
        saveDir = baseDir.getAbsolutePath() + "/identify";
        File dir = new File(saveDir);
        if (!dir.exists()) {// 判断文件目录是否存在
            // mkdir creates only this one level, which works because baseDir is the app's own
            // files directory.
            dir.mkdir();
        }
        // 实例化一个时间类的对象，通过操作系统获取当前系统时间
        Date date = new Date();
        // 下面这一级代码代表着将当前时间转换为字符串
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String fileName = saveDir + "/" + formatter.format(date) + ".png";
        return fileName;
    }

    /**
     * 页面开始时调用
     */
    @Override
    public void onResume() {
        // Starts page tracking here; onPause ends it with the same page name.
        MobclickAgent.onPageStart(" sfyz04");
        super.onResume();
    }

    /**
     * 页面结束时调用
     */
    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(" sfyz04");
        super.onPause();
    }

    /**
     * After this fragment is destroyed, the host's onResume is called so it can refresh its data.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) ct).onResume();
    }
}
