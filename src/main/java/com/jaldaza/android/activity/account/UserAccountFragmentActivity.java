/*
 * Shows the signed-in user's masked mobile number and real name, and routes taps to password
 * change, mobile change, gesture-lock setup or editing, sign-out and account cancellation. The
 * gesture switch and the gesture row's visibility are kept in step with the app's Setting. That
 * Setting is reread and written back through app when the switch changes, when the lock setup
 * screen returns, and on resume. Password and mobile changes open as fragments inside fl_main,
 * while sign-out and cancellation clear the stored user. Page views and taps are reported to
 * MobclickAgent analytics.
 */
package com.jaldaza.android.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.credit.IdentifyVerifyActivity;
import com.jaldaza.android.activity.account.gesturelock.LockModifyActivity;
import com.jaldaza.android.activity.account.gesturelock.LockSetupActivity;
import com.jaldaza.android.activity.main.HomeFragment;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Setting;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.view.AlertDialogCustom;
import com.jaldaza.android.view.CircleImageView;
import com.jaldaza.android.view.CustomDialog;
import com.jaldaza.android.view.ShSwitchView;

import org.apache.http.Header;

/**
 * 用户帐户信息页
 *
 */
public class UserAccountFragmentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.circleImageView)
    private CircleImageView avatarImageView;
    @ViewInject(R.id.Tv_realName)
    private TextView realNameText;
    @ViewInject(R.id.Tv_mobile)
    private TextView mobileText;
    @ViewInject(R.id.Bt_quit)
    private Button quitButton;
    @ViewInject(R.id.bt_logoff)
    private Button logoffButton;
    /**
     * Loaded in initData; processClick later reads it for the mobile-change row.
     */
    private UserInfo users;
    private BitmapUtils bitmapUtils;
    @ViewInject(R.id.Switch_gestrue)
    private ShSwitchView gestrueSwitch;
    @ViewInject(R.id.Relative_setGesture)
    private RelativeLayout gestureLayout;

    /**
     * Created on the first cancellation request and reused after that.
     */
    private UserService userService;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_useraccount, null);
        ViewUtils.inject(this, view);

        // Fragments added through addFragment, such as the password and mobile screens, are placed
        // in the fl_main container.
        setRootViewId(R.id.fl_main);

        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("个人信息");

        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView leftImgv = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        leftImgv.setImageResource(R.mipmap.left_back);

        RelativeLayout avatarLayout = (RelativeLayout) view.findViewById(R.id.Relative_Account);
        avatarLayout.setOnClickListener(this);

        RelativeLayout modifyPasswordLayout = (RelativeLayout) view.findViewById(R.id.Relative_modifyPassword);
        modifyPasswordLayout.setOnClickListener(this);

        RelativeLayout modifyMobileLayout = (RelativeLayout) view.findViewById(R.id.Relative_modifyMobile);
        modifyMobileLayout.setOnClickListener(this);

        quitButton.setOnClickListener(this);
        logoffButton.setOnClickListener(this);

        bitmapUtils = new BitmapUtils(ct);

        gestureLayout.setOnClickListener(this);

        Setting setting = app.getSetting();
        // Runs before the change listener is registered below, so restoring the saved state cannot
        // launch lock setup.
        gestrueSwitch.setOnWithNoneCallback(setting.isGestrueSwitch(), false);

        gestureLayout.setVisibility(setting.isGestrueSwitch() ? View.VISIBLE : View.GONE);

        //手势密码开关
        gestrueSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Turning on does not write Setting here; it starts LockSetupActivity with request
                // 1001, and the outcome is handled in onActivityResult. Turning off hides the
                // gesture row and saves the off state immediately.
                if (isOn) {
                    Intent intent = new Intent(ct, LockSetupActivity.class);
                    startActivityForResult(intent, 1001);

                } else {
                    gestureLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);

                    Setting setting = app.getSetting();
                    setting.setGestrueSwitch(isOn);
                    app.setSetting(setting);
                }
            }
        });

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from request 1001 shows the gesture row. Any other result for 1001,
        // such as backing out, writes the switch back to off and hides the row, and onResume then
        // resyncs the switch itself from Setting.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            gestureLayout.setVisibility(View.VISIBLE);
        }else if(requestCode == 1001 && resultCode != RESULT_OK){
            Setting setting = app.getSetting();
            setting.setGestrueSwitch(false);
            gestureLayout.setVisibility(View.GONE);
            app.setSetting(setting);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each text field stays unchanged when no user is stored or when that field is null.
        users = app.getUser_2();
        if (users != null) {

            if (users.getMobile() != null) {
                String mobile = users.getMobile();
                // Keeps characters 0–2, replaces the next four with ****, and keeps everything
                // from index 7 on. An 11-digit number ABCDEFGHIJK therefore shows as ABC****HIJK,
                // and the number needs at least 7 characters for substring(7).
                mobileText.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
            }
            if (users.getRealName() != null) {
                String realName = users.getRealName();
                realNameText.setText(realName);
            }
        }
        // The cancel-account button is shown only when the user status is -1.
        if (users != null && users.getUserStatus() == -1) {
            logoffButton.setVisibility(View.VISIBLE);
        } else {
            logoffButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Setting setting = app.getSetting();
        // Reapplied on each resume so the row and switch match Setting after returning from the
        // lock screens or from the result handling above.
        gestureLayout.setVisibility(setting.isGestrueSwitch() ? View.VISIBLE : View.GONE);

        gestrueSwitch.setOn(setting.isGestrueSwitch());

        // Each onPageStart here is paired with onPageEnd under the same page name in onPause.
        MobclickAgent.onPageStart("tx02");
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("tx02");
        super.onPause();
    }

    //显示手势验证
    private void showGestureVeify() {
        Intent intent = new Intent(ct, LockModifyActivity.class);
        startActivity(intent);
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bar_Relative_Left) {
            finish();
        } else if (viewId == R.id.Relative_modifyPassword) {
            ModifyPasswordFragment fragment = new ModifyPasswordFragment();
            ((UserAccountFragmentActivity) ct).addFragment(fragment, "ModifyPasswordFragment", true);
        } else if (viewId == R.id.Relative_modifyMobile) {
            // This branch reads users, which initData loads from app. An authentication value of 0
            // shows a dialog offering IdentifyVerifyActivity instead of opening the mobile-change
            // fragment.
            if (users.getAuthentication() == 0) {
                AlertDialogCustom.makeText(this).setTitle("温馨提示").setMessage("您的身份还未认证,身份认证后再来吧")
                        .setNegativeButton("身份验证", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AlertDialogCustom.getAlertDialogCustom().dismiss();
                                Intent intent = new Intent(ct, IdentifyVerifyActivity.class);
                                startActivity(intent);
                            }
                        }).setPositiveButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialogCustom.getAlertDialogCustom().dismiss();
                    }
                });
            } else {
                MobclickAgent.onEvent(ct, "tx03");
                ModifyMobileFragment fragment = new ModifyMobileFragment();
                // Sets this activity as the fragment's callback target before the fragment is
                // added.
                fragment.delegate = this;
                ((UserAccountFragmentActivity) ct).addFragment(fragment, "ModifyMobileFragment", true);
            }
        } else if (viewId == R.id.Relative_Account) {
            MobclickAgent.onEvent(ct, "tx01");
        } else if (viewId == R.id.Relative_setGesture) {
            MobclickAgent.onEvent(ct, "tx08");
            showGestureVeify();
        } else if (viewId == R.id.Bt_quit) {
            MobclickAgent.onEvent(ct, "tx06");
            // Sign-out asks for confirmation first; the dialog's custom area is hidden so only the
            // title, text and buttons show.
            final CustomDialog dialog = new CustomDialog(ct);
            dialog.setTitle("退出当前账户");
            dialog.setContent("是否确认退出当前账户？");
            dialog.customLayout.setVisibility(View.GONE);
            dialog.setOnNegativeListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnPositiveListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ct, "tx07");
                    dialog.dismiss();

                    // Clears the stored user and broadcasts the accessinvalid action. The activity
                    // then finishes with RESULT_OK so the caller can react to the sign-out.
                    app.setUser(null);
                    Intent mIntent = new Intent("accessinvalid");
                    ct.sendBroadcast(mIntent);

                    setResult(RESULT_OK);
                    finish();
                }
            });

            dialog.show();
        } else if (viewId == R.id.bt_logoff) {
            MobclickAgent.onEvent(ct, "grzxzh");
            oneKeyLogOff();
        }
    }

    /**
     * Sends the account-cancellation request through UserService, and the handler closes the
     * progress dialog on every reply. Only a 408 failure shows the network-error toast; other
     * failures close without a message.
     */
    protected void oneKeyLogOff() {
        if (userService == null) {
            userService = new UserService(ct);
        }
        showProgressDialog("");
        final TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
                if (statusCode == 408) {
                    showToast(ct
                            .getResources()
                            .getString(
                                    R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                closeProgressDialog();
                // On errorCode 0, the stored user is cleared and, if app.homeFragment exists, home
                // is selected and this page finishes; without it the page stays open. Any other
                // code shows the server's errorMessage when one is present.
                if (statusCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jsonResult = gson.fromJson(responseString,
                            JsonResult.class);

                    if (jsonResult.getErrorCode() == 0) {
                        showToast("您的账户信息已注销");
                        app.setUser(null);
                        HomeFragment fragment = app.homeFragment;
                        if (fragment != null) {

                            fragment.selectHome();
                            finish();
                        }
                    } else if (jsonResult.getErrorMessage() != null) {
                        showToast(jsonResult.getErrorMessage());
                    }

                }
            }

        };
        userService.setLogOff(responseHandler);
    }

}
