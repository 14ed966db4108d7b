/*
 * Shows the user's saved basic information as a read-only page and lets them go back or open the
 * edit screen. When data is initialised it fetches the record through UserService. The response
 * callback turns it into an AddressVerify and passes it to setAddressVerifyLayout. That method
 * maps numeric codes to labels, shortens the school name and splits the pipe-separated address
 * into a region line and a street line. The province, city and district parts are held in fields
 * between these steps.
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
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.AddressVerify;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import org.apache.http.Header;

/**
 * Description:查看基本信息的页面
 */
public class AddressVeriifyBrowseFragment extends BaseFragment {
    /**
     * Created on the first request and reused for later requests from this fragment.
     */
    private UserService userService;
    private TextView txv_Maritalstatus,txv_Socialidentity,txv_telephone,txv_browse_academic,txv_browse_graduateColleges,Tv_browse_city,txv_browse_street;
    /**
     * Fields, not locals, so a part that a shorter address string does not reach keeps whatever
     * value the field already held.
     */
    private String   provinceString,cityString,zoneString;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_addressverifybrowse, null);
        ViewUtils.inject(this,view);

        /*initialize titleBar*/
        titleTv = (TextView)view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("基本信息");
        RelativeLayout submitLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Right);
        // The right title-bar area (labelled as edit) and the left area (back) both use this
        // fragment as their listener, and processClick tells them apart by view id.
        submitLayout.setOnClickListener(this);
        TextView submitText = (TextView) view.findViewById(R.id.bar_Tv_Right);
        submitText.setText("编辑");
        submitText.setTextColor(getResources().getColor(R.color.color_text_description_03));
        submitText.setVisibility(View.VISIBLE);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImg.setImageResource(R.mipmap.left_back);


        txv_Maritalstatus=(TextView) view.findViewById(R.id.txv_Maritalstatus);
        txv_Socialidentity=(TextView) view.findViewById(R.id.txv_Socialidentity);
        txv_telephone=(TextView) view.findViewById(R.id.txv_telephone);
        txv_browse_academic=(TextView) view.findViewById(R.id.txv_browse_academic);
        txv_browse_graduateColleges=(TextView) view.findViewById(R.id.txv_browse_graduateColleges);
        Tv_browse_city=(TextView) view.findViewById(R.id.Tv_browse_city);
        txv_browse_street=(TextView) view.findViewById(R.id.txv_browse_street);

        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
       // Only starts the request; the text views stay as inflated until the asynchronous response
       // reaches setAddressVerifyLayout.
       getAddressVerifyRequest();

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Right://编辑
                // Records an analytics event under a fixed event id before the edit screen is
                // opened.
                MobclickAgent.onEvent(ct, "xyzlbju");
                AddressVerifyActivity addressVerifyFragment = new AddressVerifyActivity();
                ((CreditInfoFragmentActivity) ct).addFragment(addressVerifyFragment,
                        "AddressVerifyActivity", true);
                ((BaseActivity) ct).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
                break;
            case R.id.bar_Relative_Left://返回
                ((BaseActivity) ct).removeFragment(AddressVeriifyBrowseFragment.this);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the read request and defines how its reply is handled. Only HTTP 200 with errorCode 0
     * fills the page; otherwise a server message, if present, is toasted.
     */
    private void getAddressVerifyRequest() {

        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                if (stateCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
                    // errorCode 0 means the data field holds the record, which GsonUtils converts
                    // into an AddressVerify.
                    if (jsonResult.getErrorCode() == 0) {
                        AddressVerify addressInfo = GsonUtils.changeGsonToBean(gson,
                                jsonResult.getData(), AddressVerify.class);
                        setAddressVerifyLayout(addressInfo);//将数据显示到页面上面
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }
                }
            }
            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
                // Only a 408 timeout gives the user feedback; any other failure status is ignored
                // silently.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }
        };

        userService.getAddressVerify(responseHandler);
    }

    /**
     * Fills every text view from one record; a null record leaves the page unchanged.
     */
    private void setAddressVerifyLayout(AddressVerify addressInfo) {

        if (addressInfo != null) {
            // Codes 0, 1 and 2 each have a marital-status label; any other code leaves the view's
            // previous text in place.
            if (addressInfo.getSpouseType() == 0) {
                txv_Maritalstatus.setText("未婚");
            } else if (addressInfo.getSpouseType() == 1) {
                txv_Maritalstatus.setText("已婚");
            } else if (addressInfo.getSpouseType() == 2) {
                txv_Maritalstatus.setText("离异");
            }

            // Only code 0 gets the employed label; every other value, including unknown ones, is
            // shown as student.
            if (addressInfo.getSocialType() == 0) {
                txv_Socialidentity.setText("在职人员");
            } else {
                txv_Socialidentity.setText("学生");
            }

            txv_telephone.setText(addressInfo.getTelephone());
            // Uses the label from stringAcademyLevel, which is null for codes outside 0 to 6.
            txv_browse_academic.setText(stringAcademyLevel(addressInfo.getEdu()));
            // Names longer than 17 characters are cut to their first 17 followed by "..", so a
            // 20-character name shows 17 characters plus the two dots.
            if(addressInfo.getSchool() != null && addressInfo.getSchool().length()>17) {
                txv_browse_graduateColleges.setText(addressInfo.getSchool().substring(0,17)+"..");
            }else{
                txv_browse_graduateColleges.setText(addressInfo.getSchool());
            }
            // Splits "province|city|district|street" one pipe at a time. For "A|B|C|D" the fields
            // become A, B and C, and the street is D. An address without any pipe is shown whole
            // as the street, and the region fields are not touched.
            String addressOrigin=addressInfo.getAddress();
            if(addressOrigin != null && addressOrigin.indexOf("|") >= 0) {
                  provinceString=addressOrigin.substring(0,addressOrigin.indexOf("|"));//省
                   // Each step continues only if characters follow the pipe. For "A|B|C|", the
                   // remainder stays "C|" after the district is read.
                   if(addressOrigin.indexOf("|") + 1 < addressOrigin.length()){
                        addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);
                     if(addressOrigin.indexOf("|") >= 0){
                            cityString=addressOrigin.substring(0,addressOrigin.indexOf("|"));//市
                          if(addressOrigin.indexOf("|") + 1 < addressOrigin.length()){
                            addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);
                          if(addressOrigin.indexOf("|") >= 0){
                                  zoneString=addressOrigin.substring(0,addressOrigin.indexOf("|"));//区
                               if(addressOrigin.indexOf("|") + 1 < addressOrigin.length()){
                                addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);
                                                            }
                                                  }
                                            }
                                }
                           }
                        // Strips one more leading segment when a pipe remains. "A|B|C|D|E" leaves
                        // "D|E" after the district, so the street becomes "E". The remainder "C|"
                        // becomes an empty street.
                        if(addressOrigin.indexOf("|") >= 0){
                               addressOrigin = addressOrigin.substring(addressOrigin.indexOf("|") + 1);
                        }
             }
            // The three parts are joined without separators into one region line.
            Tv_browse_city.setText(provinceString+cityString+zoneString);
            txv_browse_street.setText(addressOrigin);
        }
    }
    /**
     * Maps education codes 0 to 6 to their labels in ascending order; any other code returns null.
     */
    private String stringAcademyLevel(int level) {
          String levelString = null;
        switch (level) {
            case 0:
                levelString = "小学";
                break;
            case 1:
                levelString = "初中";
                break;
            case 2:
                levelString = "高中";
                break;
            case 3:
                levelString = "大专";
                break;
            case 4:
                levelString = "大学";
                break;
            case 5:
                levelString = "硕士";
                break;
            case 6:
                levelString = "博士";
                break;
            default:
                break;
        }
      return levelString;
     }
}
