/*
 * Shows a two-panel account authorization screen and fills in each item's status from two server
 * calls. setquanauthinfo stores the PHONE, TAOBAO and JD flags in lHPType, and getAuthorize stores
 * the email, credit, provident fund and social security states in authorize. Both run from
 * initData and again from onResume, so statuses refresh when the user comes back from a page this
 * screen opened. processClick reads the two cached objects to choose between a toast with the
 * current state and opening the matching authorization activity. The two toggle buttons swap which
 * panel is visible and change the header image and scroll background to match.
 */
package com.jaldaza.android.activity.account.credit.hp_liang;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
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
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitGJJActivity;
import com.jaldaza.android.activity.account.credit.limitauthorization.LimitSBActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.Authorize;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.LHPType;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import org.apache.http.Header;

import java.net.HttpURLConnection;

public class AuthorizationInformationActivity extends BaseActivity {

    @ViewInject(R.id.imv_yunying)
    private ImageView imv_yunying;
    @ViewInject(R.id.imv_jingdong)
    private ImageView imv_jingdong;
    @ViewInject(R.id.imv_taobao)
    private ImageView imv_taobao;

    @ViewInject(R.id.imv_limitemail)
    private ImageView imv_limitemail;
    @ViewInject(R.id.imv_limitGJJ)
    private ImageView imv_limitGJJ;
    @ViewInject(R.id.imv_limitSB)
    private ImageView imv_limitSB;
    @ViewInject(R.id.imv_limitrenhang)
    private ImageView imv_limitrenhang;

    @ViewInject(R.id.btn_lhpon)
    private ImageButton btn_lhpon;
    @ViewInject(R.id.btn_limiton)
    private ImageButton btn_limiton;
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    @ViewInject(R.id.scro_main)
    private ScrollView scrollView;

    @ViewInject(R.id.ll_lhp_parent)
    private LinearLayout ll_lhp_parent;
    @ViewInject(R.id.ll_limit_parent)
    private LinearLayout ll_limit_parent;


    @ViewInject(R.id.txv_lhpphone_type)
    private TextView txv_lhpphone_type;
    @ViewInject(R.id.txv_lhptb_type)
    private TextView txv_lhptb_type;
    @ViewInject(R.id.txv_lhpjd_type)
    private TextView txv_lhpjd_type;

    @ViewInject(R.id.txv_limitemail_type)
    private TextView txv_limitemail_type;
    @ViewInject(R.id.txv_limit_GJJ)
    private TextView txv_limit_GJJ;
    @ViewInject(R.id.txv_limit_SB)
    private TextView txv_limit_SB;
    @ViewInject(R.id.txv_limitrenhang_type)
    private TextView txv_limitrenhang_type;

    /**
     * Header image swapped by btn_lhpon and btn_limiton to show which panel is selected.
     */
    @ViewInject(R.id.imv_limit_qihuan)
    private ImageView imv_limit_qihuan;


    /**
     * Created by whichever fetch runs first and then shared by both, so only one instance exists
     * per activity.
     */
    private UserService userService;

    /**
     * Stays null until setquanauthinfo gets a response with error code 0, and until then taps on
     * the phone, JD and Taobao items do nothing.
     */
    private LHPType lHPType;
    /**
     * Stays null until getAuthorize succeeds, and until then taps on the email, credit, provident
     * fund and social security items do nothing.
     */
    private Authorize authorize;


    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(
                R.layout.activity_lhp_info, null);
        // Injection must run before any @ViewInject field is touched, or the listener setup below
        // would hit null views.
        ViewUtils.inject(this, view);
        // Starts with the same header image that btn_lhpon sets.
        imv_limit_qihuan.setBackgroundResource(R.mipmap.jibenshouquan);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("账户授权");
        setRootViewId(R.id.fl_main);
        RelativeLayout backLayout = (RelativeLayout) view
                .findViewById(R.id.bar_Relative_Left);
        // Every view registered here uses the activity as its listener, so the taps reach
        // processClick, which tells them apart by view id.
        backLayout.setOnClickListener(this);
        ImageView backImageView = (ImageView) view
                .findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);
        imv_yunying.setOnClickListener(this);
        imv_jingdong.setOnClickListener(this);
        imv_taobao.setOnClickListener(this);
        imv_limitemail.setOnClickListener(this);
        btn_lhpon.setOnClickListener(this);
        btn_limiton.setOnClickListener(this);
        imv_limitGJJ.setOnClickListener(this);
        imv_limitSB.setOnClickListener(this);
        imv_limitrenhang.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setquanauthinfo();
        getAuthorize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on every resume picks up status changes made in the activities this
        // screen starts.
        setquanauthinfo();
        getAuthorize();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_Relative_Left:
                finish();
                break;
            case R.id.imv_yunying:
                // A flag of 1 means the item is already authorized and only shows a toast; any
                // other value, such as 0, opens the web authorization page.
                if (null != lHPType) {
                    if (lHPType.getPHONE() == 1) {
                        myToast("您的手机号码已授权");
                    } else {
                        Intent intent = new Intent(ct, PhoneOperatorWebActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imv_jingdong:
                if (null != lHPType) {
                    if (lHPType.getJD() == 1) {
                        myToast("您的京东账号已授权");
                    } else {
                        Intent intent = new Intent(ct, JingDongWebActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imv_taobao:
                if (null != lHPType) {
                    if (lHPType.getTAOBAO() == 1) {
                        myToast("您的淘宝账号已授权");
                    } else {
                        Intent intent = new Intent(ct, TaoBaoWebActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imv_limitrenhang://人行征信
                if (authorize != null) {
                    // The credit value is cast to int before the compare; 1 only shows a toast,
                    // and any other value logs the "xrhu" analytics event and opens the web page.
                    if ((int) authorize.getCredit() == 1) {
                        myToast("您的人行征信已授权");
                    } else {
                        MobclickAgent.onEvent(ct,"xrhu");
                        Intent intent = new Intent(ct, RenHangWebActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_lhpon:
                // btn_lhpon and btn_limiton set the same three things in mirror image: header
                // image, which panel is shown, and scroll background.
                imv_limit_qihuan.setBackgroundResource(R.mipmap.jibenshouquan);
                ll_lhp_parent.setVisibility(View.VISIBLE);
                ll_limit_parent.setVisibility(View.GONE);
                scrollView.setBackgroundResource(R.mipmap.bg_jibenshouquan);
                break;
            case R.id.btn_limiton:
                imv_limit_qihuan.setBackgroundResource(R.mipmap.tieshouquan);
                ll_lhp_parent.setVisibility(View.GONE);
                ll_limit_parent.setVisibility(View.VISIBLE);
                scrollView.setBackgroundResource(R.mipmap.bg_tieshouquan);
                break;
            case R.id.imv_limitemail://信用卡邮箱账户
                if (authorize != null) {
                    if ((int) authorize.getEmail() == 1) {
                        myToast("您的信用卡邮箱账户已授权");
                    } else {
                        Intent intent = new Intent(ct, EmailWebAvtivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imv_limitGJJ:
                if (authorize != null) {
                    // The branches are checked in order: 2 (verified), 1 (submitted) and 4
                    // (modified) each only show a toast. Any other value opens LimitGJJActivity;
                    // for example, state 3, which getAuthorize labels as failed, falls through to
                    // the form.
                    if ((int) authorize.getProvidentFund() == 2) {
                        myToast("您的公积金账户已通过验证");
                    } else if ((int) authorize.getProvidentFund() == 1) {
                        myToast("您的授权信息已提交，正在审核中...");
                    } else if ((int) authorize.getProvidentFund() == 4) {
                        myToast("您的授权信息已修改，正在审核中...");}
                    else {
                        Intent intent = new Intent(ct, LimitGJJActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imv_limitSB:
                if (authorize != null) {
                    // Uses the same state codes and order as the provident fund case, but opens
                    // LimitSBActivity.
                    if ((int) authorize.getSocialSecurity() == 2) {
                        myToast("您的社保账户已通过验证");
                    } else if ((int) authorize.getSocialSecurity() == 1) {
                        myToast("您的授权信息已提交，正在审核中...");
                    } else if ((int) authorize.getSocialSecurity() == 4) {
                        myToast("您的授权信息已修改，正在审核中...");}
                     else {
                        Intent intent = new Intent(ct, LimitSBActivity.class);
                        startActivity(intent);
                    }
                }
                break;

        }
    }

    private void getAuthorize() {
        // Both callbacks close this dialog, so it is dismissed on success and on failure.
        showProgressDialog(null);
        if (userService == null) {
            userService = new UserService(ct);
        }

        TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                closeProgressDialog();
                // Parsing happens only for a 200 response; any other success code just closes the
                // dialog.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult json = gson.fromJson(responseString,
                            JsonResult.class);
                    // An error code of 0 means the data field holds the Authorize payload; any
                    // other code goes to the error-message branch below.
                    if (json.getErrorCode() == 0) {
                        // Stored before the labels are updated so that processClick can use it as
                        // soon as this callback returns.
                        authorize = GsonUtils.changeGsonToBean(gson,
                                json.getData(), Authorize.class);
                        // Labels change only for states 1 to 4, with state 2 shown in the
                        // highlight color and 3 in the normal button color. Any other value, such
                        // as 0, leaves the label as it is.
                        if ((int) authorize.getProvidentFund() == 1) {
                            txv_limit_GJJ.setText("(已提交)");
                        } else if ((int) authorize.getProvidentFund() == 2) {
                            txv_limit_GJJ.setText("(审核通过)");
                            txv_limit_GJJ.setTextColor(ct.getResources().getColor(R.color.color_lhp));
                        } else if ((int) authorize.getProvidentFund() == 3) {
                            txv_limit_GJJ.setText("(审核失败)");
                            txv_limit_GJJ.setTextColor(ct.getResources()
                                    .getColor(R.color.color_button_normal));
                        } else if ((int) authorize.getProvidentFund() == 4) {
                            txv_limit_GJJ.setText("(已修改)");
                        }

                        if ((int) authorize.getSocialSecurity() == 1) {//1为已提交，2为审核通过，3为审核失败，4为已修改
                            txv_limit_SB.setText("(已提交)");
                        } else if ((int) authorize.getSocialSecurity() == 2) {
                            txv_limit_SB.setText("(审核通过)");
                            txv_limit_SB.setTextColor(ct.getResources().getColor(R.color.color_lhp));
                        } else if ((int) authorize.getSocialSecurity() == 3) {
                            txv_limit_SB.setText("(审核失败)");
                            txv_limit_SB.setTextColor(ct.getResources()
                                    .getColor(R.color.color_button_normal));
                        } else if ((int) authorize.getSocialSecurity() == 4) {
                            txv_limit_SB.setText("(已修改)");
                        }


                        // Email and credit have only one displayed state: 1 gives the authorized
                        // label in the highlight color, and other values change nothing.
                        if ((int) authorize.getEmail() == 1) {
                            txv_limitemail_type.setText("(已授权)");
                            txv_limitemail_type.setTextColor(ct.getResources().getColor(R.color.color_lhp));
                        }
                        if ((int) authorize.getCredit() == 1) {
                            txv_limitrenhang_type.setText("(已授权)");
                            txv_limitrenhang_type.setTextColor(ct.getResources().getColor(R.color.color_lhp));
                        }
                    } else {
                        // A non-zero error code shows the server's message when there is one;
                        // otherwise nothing is shown.
                        if (json.getErrorMessage() != null) {
                            showToast(json.getErrorMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
                // Only a 408 timeout shows the network-error toast; any other failure just closes
                // the dialog.
                if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    showToast(ct.getResources().getString(
                            R.string.network_error));
                }
            }
        };
        // The request runs asynchronously, so authorize is set only later, inside the success
        // callback.
        userService.getauthorize(textHttpResponseHandler);
    }


    private void setquanauthinfo() {
        showProgressDialog("");
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
                if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult json = gson.fromJson(responseString,
                            JsonResult.class);
                    if (json.getErrorCode() == 0) {
                        // Stored before the labels are updated, so processClick can use it once
                        // this returns.
                        lHPType = GsonUtils.changeGsonToBean(gson,
                                json.getData(), LHPType.class);
                        // Each of the three flags is checked on its own; only the value 1 changes
                        // the matching label to the authorized text and color.
                        if (lHPType.getPHONE() == 1) {
                            txv_lhpphone_type.setText("(已授权)");
                            txv_lhpphone_type.setTextColor(ct.getResources().getColor(R.color.color_lhp));
                        }
                        if (lHPType.getTAOBAO() == 1) {
                            txv_lhptb_type.setText("(已授权)");
                            txv_lhptb_type.setTextColor(ct.getResources().getColor(R.color.color_lhp));
                        }
                        if (lHPType.getJD()==1) {
                            txv_lhpjd_type.setText("(已授权)");
                            txv_lhpjd_type.setTextColor(ct.getResources().getColor(R.color.color_lhp));
                        }
                    } else {
                        // A non-zero error code shows the server's message when one is present.
                        if (json.getErrorMessage() != null) {
                            showToast(json.getErrorMessage());
                        }
                    }
                }
                // Placed after the status check, so the dialog closes for every status code that
                // reaches onSuccess, including codes other than 200.
                closeProgressDialog();
            }
        };
        // Asynchronous like getAuthorize, so lHPType is filled only when the callback runs.
        userService.quanauthinfo(textHttpResponseHandler);
    }

}
