/*
 * A form screen for a user's social contacts: it loads the saved record from the server, fills the
 * fields, lets the user fill the spouse or relative and the friend from the phone's contacts, pick
 * a relationship on a wheel, and upload the result. initView binds views and routes taps to
 * processClick. initData shows a one-time guide overlay, builds the relationship options and
 * starts the load; a successful load fills the views and then attaches text watchers that set the
 * shared change flag. Submitting needs a loaded socialinfo, passes field checks in a fixed order,
 * and uploads only when change is true.
 */
package com.jaldaza.android.activity.account.credit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.ContactInfor;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Socialinfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.SingleWheelView;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*************************/
//社交信息
/*************************/
public class SocialInformationFragment extends BaseFragment {


    /**
     * The views below are filled by ViewUtils.inject in initView from the inflated layout, so they
     * can be used only after initView has run.
     */
    @ViewInject(R.id.Edit_SpouseName)
    private ClearEditText Edit_SpouseName;
    @ViewInject(R.id.Edit_wechat)
    private ClearEditText wechatEdit;
    @ViewInject(R.id.Edit_weibo)
    private ClearEditText weiboEdit;
    @ViewInject(R.id.Edit_tencent)
    private ClearEditText tencentEdit;
    /**
     * This row opens the relationship wheel. showsSocialinfoInfoView makes it visible only when
     * the record's spouse type is not 1.
     */
    @ViewInject(R.id.Relative_social_relation)
    private RelativeLayout Relative_social_relation;

    @ViewInject(R.id.Imgv_soceal_spouse)
    private ImageView Imgv_soceal_spouse;
    @ViewInject(R.id.tv_SpousePhone)
    private TextView tv_SpousePhone;
    @ViewInject(R.id.edt_social_friendname)
    private EditText edt_social_friendname;
    @ViewInject(R.id.Imgv_soceal_friend)
    private ImageView Imgv_soceal_friend;
    @ViewInject(R.id.tv_soceal_friendphone)
    private TextView tv_soceal_friendphone;
    @ViewInject(R.id.txv_Spouse)
    private TextView txv_Spouse;
    @ViewInject(R.id.txv_social_relation)
    private TextView txv_social_relation;
    @ViewInject(R.id.txv_sttudentinfo_friendrelation)
    private TextView txv_sttudentinfo_friendrelation;
    @ViewInject(R.id.txv_SpousePhone)
    private TextView txv_SpousePhone;

    /**
     * Relationship text read from txv_social_relation at submit time and passed as the last
     * relationship argument of the upload.
     */
    private String guanxi;
    private List<String> socialRelationList;//与本人关系选项
    /**
     * Record from the server. It stays null until a load succeeds, and upSocialInformation refuses
     * to submit while it is null because the spouse and social types come from it.
     */
    private Socialinfo socialinfo;
    /**
     * Guide overlay, created at most once by showPupopWindow and dismissed on tap, after a
     * successful upload or in onDestroy.
     */
    private PopupWindow popuWindow;

    /**
     * These strings are copied from the views in upSocialInformation and then read by
     * upSocialinfoInfo as upload arguments.
     */
    private String wechat = "";
    private String qq = "";
    private String sina = "";
    private String spousename = "";
    private String spousephone = "";
    private String friendname = "";
    private String friendphone = "";
    /**
     * Set in initData and used by onActivityResult to query the picked contact and its phone
     * numbers.
     */
    private ContentResolver reContentResolverol;

    private UserService userService;
    /**
     * Index of the last wheel item chosen in setSocialRelation.
     */
    private int eduLevel = 0;
    private View view;

    /**
     * Starts false. It becomes true when a watched field is edited or the relationship wheel is
     * opened, and submit uploads only when it is true.
     */
    private boolean change = false;

    private List<ContactInfor> contactList = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent. ViewUtils.inject must run on this view before any @ViewInject
        // field is touched, as the listener calls below do.
        view = LayoutInflater.from(ct).inflate(R.layout.activity_socialinformation, null);
        ViewUtils.inject(this, view);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("社交信息");

        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        // The back and submit areas use this fragment as their listener, so their clicks reach
        // processClick.
        backLayout.setOnClickListener(this);
        ImageView backImageView = (ImageView) view
                .findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);

        RelativeLayout submitLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Right);
        submitLayout.setOnClickListener(this);
        TextView submitText = (TextView) view.findViewById(R.id.bar_Tv_Right);
        submitText.setText("提交");
        submitText.setTextSize(18);
        submitText.setTextColor(getResources().getColor(
                R.color.color_text_description_03));
        submitText.setVisibility(View.VISIBLE);

        Imgv_soceal_spouse.setOnClickListener(this);
        Imgv_soceal_friend.setOnClickListener(this);
        Relative_social_relation.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        reContentResolverol = ct.getContentResolver();
        // The overlay is shown before the options are built and the request starts, so it covers
        // the screen while the data loads.
        showPupopWindow(view);
        // The list order sets the wheel positions: 0 parents, 1 spouse, 2 siblings, 3 friend, 4
        // classmate, 5 other. This matches the mapping in relationShipChangeByInt.
        socialRelationList = new ArrayList<>();
        socialRelationList.add("父母");
        socialRelationList.add("配偶");
        socialRelationList.add("兄弟姐妹");
        socialRelationList.add("朋友");
        socialRelationList.add("同学");
        socialRelationList.add("其他");
        StudentInfoRequest();
    }

    @Override
    protected void processClick(View v) {
        // Request code 1 marks the spouse or relative contact and 2 marks the friend.
        // onActivityResult uses the code to decide which pair of views to fill.
        switch (v.getId()) {
            case R.id.Imgv_soceal_spouse:
                // Both contact icons log the same analytics event key.
                MobclickAgent.onEvent(ct, "xysjdu");
                checkMainContactFromBook(1);
                break;
            case R.id.Imgv_soceal_friend:
                MobclickAgent.onEvent(ct, "xysjdu");
                checkMainContactFromBook(2);
                break;
            case R.id.bar_Relative_Left:
                ((BaseActivity) ct).removeFragment(this);
                break;
            case R.id.Relative_social_relation:
                setSocialRelation();
                break;
            case R.id.bar_Relative_Right:
                MobclickAgent.onEvent(ct, "xysjtu");
                upSocialInformation();
                break;
        }
    }

    /*
     * 显示全屏引导图层，点击图片后关闭
     */
    protected void showPupopWindow(View view) {
        // The null check builds and shows the overlay only once per fragment instance, even if
        // initData runs again.
        if (popuWindow == null) {
            View mView = LayoutInflater.from(ct).inflate(
                    R.layout.lucency_layout, null);
            ImageView imageView = (ImageView) mView.findViewById(R.id.Iv_soceal_spouse);
            popuWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            popuWindow.setOutsideTouchable(true);
            popuWindow.setFocusable(true);
            // Anchored on the spouse icon's window and centered, with the status bar height as the
            // vertical offset.
            popuWindow.showAtLocation((View) view.findViewById(R.id.Imgv_soceal_spouse),
                    Gravity.CENTER, 0, getStatusBarHeight((BaseActivity) ct));
            popuWindow.update();
            // With clipping disabled, the full-screen overlay may extend past the screen bounds,
            // for example under the status bar.
            popuWindow.setClippingEnabled(false);
            // Tapping the guide image inside the overlay closes it.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow.dismiss();
                }
            });
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // Returns the top edge of the decor view's visible frame. For example, a visible frame
        // running from y 63 to 1920 gives 63.
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 从通讯录获取主要联系人信息
     */
    private void checkMainContactFromBook(int requestcode) {
        // ACTION_PICK on the contacts URI opens a contact chooser. The picked contact comes back
        // as data.getData() in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        ((BaseActivity) ct).setnojump();
        // Only codes 1 and 2 launch the picker; any other value starts nothing.
        if (requestcode == 1)
            this.startActivityForResult(intent, 1);
        else if (requestcode == 2)
            this.startActivityForResult(intent, 2);
    }


    //社交信息请求
    private void StudentInfoRequest() {
        // Created lazily and shared with upSocialinfoInfo.
        if (userService == null) {
            userService = new UserService(ct);
        }
        // Both callbacks close this dialog before doing anything else.
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
                // Only a 408 status shows the network-error toast; any other failure just closes
                // the dialog.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(
                            R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers,
                                  String responseString) {
                closeProgressDialog();
                // The body is parsed as a JsonResult envelope. Error code 0 means success, and its
                // data part is then converted to Socialinfo through GsonUtils.
                if (responseString != null && stateCode == 200) {
                    System.out.println("社交信息请求数据" + responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString,
                            JsonResult.class);
                    if (jsonResult.getErrorCode() == 0) {
                        socialinfo = GsonUtils.changeGsonToBean(gson,
                                jsonResult.getData(), Socialinfo.class);
                        showsSocialinfoInfoView(socialinfo);
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }
        };
        userService.getSocialinfo(responseHandler);
    }

    /**
     * 显示社交信息数据
     */
    private void showsSocialinfoInfoView(Socialinfo socialinfo) {
        // The watchers are attached only after the views are filled, so filling them from server
        // data does not set change. With a null record, only the watchers are attached.
        if (socialinfo != null) {
            edt_social_friendname.setText(socialinfo.getContactName());
            tv_soceal_friendphone.setText(socialinfo.getContactPhone());
            // Spouse type 1 keeps the spouse labels. Any other type reuses the same name and phone
            // views for a parent or relative contact: it relabels them, shows the relationship row
            // and fills it from the record.
            if (socialinfo.getSpouseType() == 1) {
                Edit_SpouseName.setText(socialinfo.getSpouseName());
                tv_SpousePhone.setText(socialinfo.getSpouseMobile());
            } else {
                txv_social_relation.setText(socialinfo.getRelationship());
                txv_Spouse.setText("父母或直系亲属联系人");
                Relative_social_relation.setVisibility(View.VISIBLE);
                txv_SpousePhone.setText("联系电话");
                Edit_SpouseName.setText(socialinfo.getRelativesName());
                tv_SpousePhone.setText(socialinfo.getRelativesPhone());
            }
            // Social type 1 relabels the friend contact as a classmate contact.
            if (socialinfo.getSocialType() == 1) {
                txv_sttudentinfo_friendrelation.setText("同学联系人");
            }
            wechatEdit.setText(socialinfo.getWeixin());
            tencentEdit.setText(socialinfo.getQq());
            weiboEdit.setText(socialinfo.getWeibo());
            edtchange();
        } else {
            edtchange();
        }
    }

    /*上传社交信息*/
    private void upSocialInformation() {
        // Without a loaded record there are no spouse and social types to send, so it shows the
        // network error and loads again instead of submitting.
        if (socialinfo == null) {
            showToast(ct.getResources().getString(R.string.network_error));
            StudentInfoRequest();
            return;
        }
        // Every field is read fresh from its view and trimmed. The relationship text is not
        // trimmed.
        wechat = wechatEdit.getText().toString().trim();
        qq = tencentEdit.getText().toString().trim();
        sina = weiboEdit.getText().toString().trim();
        guanxi = txv_social_relation.getText().toString();
        spousename = Edit_SpouseName.getText().toString().trim();
        spousephone = tv_SpousePhone.getText().toString().trim();
        friendname = edt_social_friendname.getText().toString().trim();
        friendphone = tv_soceal_friendphone.getText().toString().trim();
        // The checks run in order and only the first failure is shown as a toast. "读取失败" is the
        // text onActivityResult writes when a picked contact has no number, so it is rejected like
        // an empty phone.
        if (spousename.length() <= 0) {
            myToast("请先点击图标打开手机通讯录选择联系人,修改联系人为真实姓名");
        } else if (spousephone.length() <= 0 || spousephone.equals("读取失败")) {
            myToast("请输入联系电话");
        } else if (socialinfo.getSpouseType() != 1 && guanxi.length() > 4 || "".equals(guanxi)) {
            myToast("请选择与本人关系");
        } else if (friendname.length() <= 0) {
            myToast("请先点击图标打开手机通讯录选择联系人,修改联系人为真实姓名");
        } else if (friendphone.length() <= 0 || friendphone.equals("读取失败")) {
            myToast("请输入联系人电话");
        } else if (wechat.length() <= 0 && qq.length() <= 0) {
            myToast("QQ号码或微信账号至少填写一项");
        } else {
            if (change) {
                Intent intent = new Intent();
                // A broadcast with action "getPhoneInfo" is sent just before the upload starts.
                intent.setAction("getPhoneInfo");
                ct.sendBroadcast(intent);
                // The types sent back are the ones from the loaded record, so the server receives
                // the same layout that was shown.
                upSocialinfoInfo(socialinfo.getSpouseType(), socialinfo.getSocialType());
            } else {
                myToast("您未修改信息");
            }
        }
    }

    /*上传社交信息*/
    private void upSocialinfoInfo(int spouseType, int socialType) {
        if (userService == null) {
            userService = new UserService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if (stateCode == 200) {
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson
                            .fromJson(responseString, JsonResult.class);
                    // On success the overlay is dismissed, the host activity's onResume is called,
                    // and every fragment is removed, which closes this screen.
                    if (jsonResult.getErrorCode() == 0) {
                        showToast("信息已上传");
                        popuWindow.dismiss();
                        ((BaseActivity) ct).onResume();
                        ((BaseActivity) ct).removeAllFragment();
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                closeProgressDialog();
                // As with the load, only a 408 status produces a toast.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(
                            R.string.network_error));
                }
            }
        };
        // spousename and spousephone appear twice: in the spouse slots and again in the relative
        // slots just before guanxi. One pair of views fills both, whichever type the record has.
        userService.uploadsocialinfo(qq, wechat, sina, spousename, spousephone, spouseType,
                socialType, friendname, friendphone, spousename, spousephone, guanxi, responseHandler);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the same as RESULT_OK with request code 1 or 2. A cancelled pick or another code
        // changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1
                || resultCode == Activity.RESULT_OK && requestCode == 2) {
            Uri contactData = data.getData();
            // Queries the picked contact's row, from which the display name and contact id are
            // read.
            Cursor cursor = reContentResolverol.query(contactData, null, null,
                    null, null);
            // moveToFirst runs before the count check. An empty result only shows a toast and
            // fills no views.
            cursor.moveToFirst();
            if (cursor.getCount() <= 0) {
                showToast("无法获取您的联系人信息");
            } else {
                String username = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // Fetches every phone row whose CONTACT_ID matches the picked contact.
                Cursor phone = reContentResolverol.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{String.valueOf(contactId)}, null);
                String telephone = null;
                // The loop overwrites telephone on each row, so the last number wins. A contact
                // with three numbers yields the third, and one with none leaves telephone null.
                while (phone.moveToNext()) {
                    telephone = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                // Four cases follow: request code 1 or 2, each with a number or without one.
                if (requestCode == 1
                        && telephone != null) {
                    // When the display name equals the number, as with a contact saved without a
                    // name, the name field is cleared so the user must type a real name.
                    if (telephone.equals(username)) {
                        Edit_SpouseName.setText("");
                    } else {
                        Edit_SpouseName.setText(username);
                    }

                    tv_SpousePhone.setText(telephone);
                } else if (requestCode == 1
                        && telephone == null) {
                    // With no number, the placeholder is written and the name is still filled.
                    // Submit then rejects the phone until the user types one.
                    tv_SpousePhone.setText("读取失败");
                    Edit_SpouseName.setText(username);
                } else if (requestCode == 2
                        && telephone != null) {
                    // Same name-equals-number rule as for the spouse, applied to the friend
                    // fields.
                    if (telephone.equals(username)) {
                        edt_social_friendname.setText("");
                    } else {
                        edt_social_friendname.setText(username);
                    }
                    tv_soceal_friendphone.setText(telephone);
                } else if (requestCode == 2
                        && telephone == null) {
                    // Same placeholder as the spouse case, which submit rejects for the friend
                    // phone.
                    tv_soceal_friendphone.setText("读取失败");
                    edt_social_friendname.setText(username);
                }
            }
        }
    }

    /**
     * 设置配偶与本人关系
     */
    private void setSocialRelation() {
        // Opening the wheel counts as a change even if no item is then picked.
        change = true;
        SingleWheelView singleWheelView = new SingleWheelView(ct, new SingleWheelView.SingleWheelDelegate() {

            @Override
            public int getItemsCount(AbstractWheel wheel) {
                // The delegate reads count and labels from socialRelationList, so the wheel shows
                // the six options in their list order.
                return socialRelationList.size();
            }

            @Override
            public String getItemText(AbstractWheel wheelView, int postion) {
                return socialRelationList.get(postion);
            }

            @Override
            public void itemChanged(AbstractWheel wheelView, int postion) {
                // The picked label replaces the relationship text and is recolored; this text
                // becomes guanxi at submit.
                String incomeLevelString = socialRelationList.get(postion);
                txv_social_relation.setText(incomeLevelString);
                txv_social_relation.setTextColor(getResources().getColor(R.color.color_main));
                eduLevel = postion;
            }
        });
        // The wheel is shown over rootView.
        singleWheelView.showWheelView(rootView);
    }

    /**
     * 根据整型，获取对应的汉字
     */
    private String relationShipChangeByInt(int relationNumber) {
        String res;
        // Values 0 to 4 map to the same labels as the first five wheel entries. Any other value,
        // negative ones included, gives "其他", so 3 gives "朋友" and 9 gives "其他".
        switch (relationNumber) {
            case 0:
                res = "父母";
                break;
            case 1:
                res = "配偶";
                break;
            case 2:
                res = "兄弟姐妹";
                break;
            case 3:
                res = "朋友";
                break;
            case 4:
                res = "同学";
                break;
            default:
                res = "其他";
                break;

        }
        return res;
    }

    /**
     * 实现文本框改变的监听方法
     */
    protected void edtchange() {
        // Five watchers are attached, one per editable field, and each sets change on any text
        // change. Edits made by setText after this point, such as a contact pick, count as changes
        // too.
        Edit_SpouseName.addTextChangedListener(new TextWatcher() {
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
        edt_social_friendname.addTextChangedListener(new TextWatcher() {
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
        tencentEdit.addTextChangedListener(new TextWatcher() {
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
        wechatEdit.addTextChangedListener(new TextWatcher() {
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
        weiboEdit.addTextChangedListener(new TextWatcher() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is dismissed here so its window does not outlive the fragment.
        if (popuWindow != null){
            popuWindow.dismiss();
        }
    }

}
