/*
 * Builds the account page: initView inflates the layout, injects the annotated views and wires
 * click listeners, and initData and onResume fill the verification icons and the account text from
 * the application's cached user. onResume also requests the credit line, which showCreditLine
 * turns into a progress value, score icons and a remaining-repayment label. It also shows a
 * one-time dialog after registration. processClick routes taps by view id to other activities,
 * sending bank card and repayment taps to the verify() prompt while authentication is 0. Network
 * calls share one lazily created UserService, and their handlers parse a JsonResult envelope in
 * which errorCode 0 means success.
 */
package com.jaldaza.android.activity.account.accountpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.BankcardInfoFragmentActivity;
import com.jaldaza.android.activity.account.UserAccountFragmentActivity;
import com.jaldaza.android.activity.account.applyProgress.ApplyProgressActivityFragment;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.activity.account.credit.IdentifyVerifyActivity;
import com.jaldaza.android.activity.account.history.LoanHistoryFragmentActivity;
import com.jaldaza.android.activity.home.myrepayment.EasyPayFragmentActivity;
import com.jaldaza.android.activity.main.MainActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BasePage;
import com.jaldaza.android.base.ZSDApplication;
import com.jaldaza.android.bean.CreditLine;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.SharePrefUtil;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.AlertDialogCustom;
import com.jaldaza.android.view.CircleImageView;
import com.jaldaza.android.view.CustomDialog;
import com.jaldaza.android.view.NumberSeekBar;

import org.apache.http.Header;

public class AccountPage extends BasePage {
    @ViewInject(R.id.Tv_Account)
    private TextView userAccountText;
    @ViewInject(R.id.Tv_repaymentAmount)
    private TextView repaymentAmountTextView;
    @ViewInject(R.id.circleImageView)
    private CircleImageView avatarImageView;

    @ViewInject(R.id.Imgv_mobileVerify)
    private ImageView mobileImgv;
    @ViewInject(R.id.Imgv_identifyVerify)
    private ImageView identifyImgv;//身份认证是否完成布局
    @ViewInject(R.id.Imgv_identifyVerifyno)
    private ImageView identifyImgvno;//身份未认证完成布局
    @ViewInject(R.id.Imgv_sesameVerifykt)
    private ImageView sesamedImgvkt;//查看绑定银行卡布局
    @ViewInject(R.id.rl_accountpage_mybank)
    private RelativeLayout RlAccountpageMybank;
    @ViewInject(R.id.Relative_myquota)   //我的额度
    private RelativeLayout Relative_myquota;
    @ViewInject(R.id.Relative_mycoupon)  //我的优惠券
    private RelativeLayout Relative_mycoupon;
    /**
     * Credit progress bar, looked up by id in initView rather than injected, and driven by the
     * score in showCreditLine.
     */
    NumberSeekBar pgress_account;
    private UserService userService;
    private RelativeLayout accountView, identifyView, creditLayout, progressLayout,
            historyLayout, bankcardView;//账户，身份认证，个人信息管理，进度查询，借款历史，银行卡
    /**
     * Cached user shared by the click branches; initData, onResume and showCreditLine set it from
     * app.getUser_2(), and a successful userInfoRequest replaces it with the server copy.
     */
    private UserInfo users;
    /**
     * Request code for opening the user account activity through
     * MainActivity.startActivityForResult.
     */
    private static final int userAccountRequestCode = 200;

    private BitmapUtils bitmapUtils;
    /**
     * Four score icons that showCreditLine lights one by one as the score passes each threshold.
     */
    private ImageView imv_scoteone, imv_scotetwo, imv_scotethree, imv_scotefour;

    public AccountPage(Context ct) {
        super(ct);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // ViewUtils.inject must run before any @ViewInject field is used (repaymentAmountTextView,
        // RlAccountpageMybank, Relative_myquota, mobileImgv, Relative_mycoupon); until then those
        // fields are null.
        View view = inflater.inflate(R.layout.page_account, null);
        //绑定注解控件
        ViewUtils.inject(this, view);
        //标题文本显示
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("账户");
        //账户,实例化控件，并设置监听
        accountView = (RelativeLayout) view.findViewById(R.id.Relative_Account);
        // Each view given this page as its click listener in initView has a matching id branch in
        // processClick.
        accountView.setOnClickListener(this);
        //身份认证,实例化控件，并设置监听
        identifyView = (RelativeLayout) view.findViewById(R.id.Relative_identity);
        identifyView.setOnClickListener(this);
        //银行卡卡管理,实例化控件，并设置监听
        bankcardView = (RelativeLayout) view.findViewById(R.id.Relative_bankcard);
        bankcardView.setOnClickListener(this);
        //资料管理,实例化控件，并设置监听
        creditLayout = (RelativeLayout) view.findViewById(R.id.Relative_CreditInfo);
        creditLayout.setOnClickListener(this);
        //进度查询,实例化控件，并设置监听
        progressLayout = (RelativeLayout) view.findViewById(R.id.Relative_Progress);
        progressLayout.setOnClickListener(this);
        //借款历史,实例化控件，并设置监听
        historyLayout = (RelativeLayout) view.findViewById(R.id.Relative_DebtHistory);
        historyLayout.setOnClickListener(this);
        //剩余还款金额
        repaymentAmountTextView.setOnClickListener(this);
        //借款进度图标
        imv_scoteone = (ImageView) view.findViewById(R.id.imv_scoteone);
        imv_scotetwo = (ImageView) view.findViewById(R.id.imv_scotetwo);
        imv_scotethree = (ImageView) view.findViewById(R.id.imv_scotethree);
        imv_scotefour = (ImageView) view.findViewById(R.id.imv_scotefour);

        //加载图片
        bitmapUtils = new BitmapUtils(ct);
        RlAccountpageMybank.setOnClickListener(this);
        Relative_myquota.setOnClickListener(this);

        //借款额度进度条
        pgress_account = (NumberSeekBar) view.findViewById(R.id.pgress_account);
        // Converts 12 density-independent units to pixels, e.g. density 2.0 gives 24 and density
        // 1.5 gives 18; the cast truncates any fraction.
        int testsize = (int) (12 * ct.getResources().getDisplayMetrics().density);
        pgress_account.setTextSize(testsize);
        pgress_account.setTextColor(Color.rgb(66, 174, 247));
        pgress_account.setMyPadding(0, 0, 0, 4);
        pgress_account.setImagePadding(0, 1);
        pgress_account.setTextPadding(0, 0);

        mobileImgv.setOnClickListener(this);//手机验证布局
        Relative_mycoupon.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData() {
        // Returns before touching any view when no user is cached, leaving the layout defaults in
        // place.
        users = app.getUser_2();
        if (users == null) {
            return;
        }
        // The bank card icon has two states, chosen from isSesamed.
        if (users.isSesamed()) {
            sesamedImgvkt.setImageResource(R.mipmap.pagemybank);
        } else {
            sesamedImgvkt.setImageResource(R.mipmap.pagemubankdianji);
        }

        // An authentication value above 0 counts as verified: the verified icon is shown, the
        // unverified one is hidden, and the real name replaces the account text.
        if (users.getAuthentication() > 0) {
            identifyImgv.setVisibility(View.VISIBLE);
            identifyImgvno.setVisibility(View.INVISIBLE);
            userAccountText.setText(users.getRealName());//显示真实姓名
        } else {
            identifyImgvno.setVisibility(View.VISIBLE);
            identifyImgv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user on every resume so changes made in other activities (verification,
        // bank card binding) show when the page returns.
        users = app.getUser_2();
        if (users != null) {
            // Masks the phone number by keeping the first three characters and everything from
            // index 7 on, e.g. "13812345678" becomes "138****5678"; a verified user's real name
            // overwrites this text a few lines below.
            userAccountText.setText(users.getMobile().substring(0, 3) + "****" + users.getMobile().substring(7));
            if (users.isSesamed()) {
                sesamedImgvkt.setImageResource(R.mipmap.pagemybank);
            } else {
                sesamedImgvkt.setImageResource(R.mipmap.pagemubankdianji);
            }

            if (users.getAuthentication() > 0) {
                identifyImgv.setVisibility(View.VISIBLE);
                identifyImgvno.setVisibility(View.INVISIBLE);
                userAccountText.setText(users.getRealName());//显示真实姓名
            } else {
                identifyImgvno.setVisibility(View.VISIBLE);
                identifyImgv.setVisibility(View.INVISIBLE);
            }
            // The credit line is requested only when a user is cached; its result arrives
            // asynchronously in showCreditLine.
            creditLineRequest();
        }
        // The post-registration dialog needs a cached user with uid above 0 and the stored
        // "first_register" flag set to true.
        if (users != null && users.getUid() > 0
                && SharePrefUtil.getBoolean(ct, "first_register", false)) {
            final CustomDialog dialog = new CustomDialog(ct, R.layout.custom_register_done);
            // Underlines the text of the negative button through its Paint flags.
            dialog.getNegativeButton().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            dialog.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirming opens the credit information screen; this assumes ct is a
                    // BaseActivity, or the cast throws.
                    Intent intent = new Intent(ct, CreditInfoFragmentActivity.class);
                    ((BaseActivity) ct).startActivity(intent);
                }
            });
            // The flag is cleared before the dialog is shown, so the dialog appears at most once
            // even if it is never answered.
            SharePrefUtil.saveBoolean(ct, "first_register", false);
            dialog.show();
        }
    }

    /**
     * 获取所有借款总额请求
     */
    private void creditLineRequest() {
        // UserService is created on first use and reused by all three request methods.
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // Only a 408 status produces a toast; other failures leave the page as it was.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                if (stateCode == 200) {
                    System.out.println(responseString);
                    Gson gson = new Gson();
                    JsonResult jinxinRet = gson.fromJson(responseString, JsonResult.class);
                    // errorCode 0 means the data payload holds a CreditLine; any other code shows
                    // the server message when one is present.
                    if (jinxinRet.getErrorCode() == 0) {
                        CreditLine creditLine = GsonUtils.changeGsonToBean(gson,
                                jinxinRet.getData(), CreditLine.class);
                        showCreditLine(creditLine);
                    } else {
                        if (jinxinRet.getErrorMessage() != null) {
                            showToast(jinxinRet.getErrorMessage());
                        }
                    }
                }
            }
        };
        userService.queryCreditLine(responseHandler);

    }

    private void showCreditLine(CreditLine creditLine) {//显示借款进度
        // A null credit line resets the progress bar to 0 and shows a zero remaining repayment.
        if (creditLine == null) {
            pgress_account.setProgress(0);//借款进度为空
            repaymentAmountTextView.setText("剩余还款(元): " + "0.00");
        } else {
            // Writes the available and maximum lines into the user object cached by the
            // application, so other screens reading app.getUser_2() see the new values.
            users = app.getUser_2();
            users.setAvailableLine(creditLine.getAvailableLine());//可用额度
            users.setCreditLine(creditLine.getCreditLine());//最大额度
            // The score is cast to int for the progress bar, truncating any fraction.
            pgress_account.setProgress((int) creditLine.getScore());
            repaymentAmountTextView.setText("剩余还款(元): "//剩余还款
                    + StringUtil.formatLocalCurrency(creditLine.getRepayAmount()));
            // The thresholds are checked independently and in ascending order, so a score of 700
            // lights the first two icons and leaves the third and fourth as they were; 1300 or
            // more lights all four. The fourth icon uses a different drawable from the first
            // three.
            if (creditLine.getScore() >= 374) {
                imv_scoteone.setBackgroundResource(R.mipmap.jindudalan);
            }
            if (creditLine.getScore() >= 636) {
                imv_scotetwo.setBackgroundResource(R.mipmap.jindudalan);
            }
            if (creditLine.getScore() >= 860) {
                imv_scotethree.setBackgroundResource(R.mipmap.jindudalan);
            }
            if (creditLine.getScore() >= 1300) {
                imv_scotefour.setBackgroundResource(R.mipmap.jindixiaolan);
            }
        }
    }

    /**
     * 获取用户信息，根据审核状态给出提示或进入资料管理
     */
    private void userInfoRequest() {
        // The progress dialog is closed in both callbacks, and creditLayout, disabled in
        // processClick before this call, is re-enabled in both, so repeated taps cannot start
        // overlapping requests.
        showProgressDialog("");
        if (userService == null) {
            userService = new UserService(ct);
        }
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
                creditLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                closeProgressDialog();
                creditLayout.setEnabled(true);//资料管理
                if (responseString != null && stateCode == 200) {
                    Gson gson = new Gson();
                    JsonResult jinxinRet = gson.fromJson(responseString, JsonResult.class);
                    if (jinxinRet.getErrorCode() == 0) {
                        // A successful reply replaces both this page's user and the application's
                        // cached user.
                        users = GsonUtils.changeGsonToBean(gson, jinxinRet.getData(),
                                UserInfo.class);
                        app.setUser(users);
                        // Statuses -2, -1 and 1 each show a single-button, non-cancelable dialog
                        // with a different message (resubmit after three months, not approved,
                        // under review) and do not navigate; any other status opens the credit
                        // information screen.
                        if (users.getUserStatus() == -2) {
                            final CustomDialog dialog = new CustomDialog(ct);
                            dialog.setTitle("提示");
                            dialog.setnegativeButtonGone();
                            dialog.setContent("尊敬的客户，您已提交的信用资料暂不符合审核标准，请三个月后再次尝试申请，感谢您关注橡果钱包~");
                            dialog.setCancelable(false);
                            dialog.setPositiveTitle("是");
                            dialog.setOnPositiveListener(new View.OnClickListener() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else if (users.getUserStatus() == -1) {
                            final CustomDialog dialog = new CustomDialog(ct);
                            dialog.setTitle("提示");
                            dialog.setnegativeButtonGone();
                            dialog.setContent("尊敬的客户，您已提交的信用资料不符合审核标准，感谢您关注橡果钱包");
                            dialog.setCancelable(false);
                            dialog.setPositiveTitle("是");
                            dialog.setOnPositiveListener(new View.OnClickListener() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else if (users.getUserStatus() == 1) {

                            final CustomDialog dialog = new CustomDialog(ct);

                            dialog.setnegativeButtonGone();
                            dialog.setTitle("提示");
                            dialog.setContent("您的资料正在审核中，请耐心等待");
                            dialog.setCancelable(false);
                            dialog.setPositiveTitle("是");
                            dialog.setOnPositiveListener(new View.OnClickListener() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        } else {
                            Intent intent = new Intent(ct, CreditInfoFragmentActivity.class);
                            ct.startActivity(intent);
                        }
                    }
                }
            }
        };
        userService.getUserInfo(responseHandler);
    }

    @Override
    protected void processClick(View v) {
        // Views are told apart by id; a view with an id not listed here is ignored.
        int viewId = v.getId();
        if (viewId == R.id.Relative_Account) {
            MobclickAgent.onEvent(ct, "tx01");
            Intent intent = new Intent(ct, UserAccountFragmentActivity.class);
            ((MainActivity) ct).startActivityForResult(intent, userAccountRequestCode);
        } else if (viewId == R.id.Relative_CreditInfo) {
            MobclickAgent.onEvent(ct, " xyzl01");
            // The entry stays disabled until userInfoRequest's callback re-enables it.
            creditLayout.setEnabled(false);
            userInfoRequest();
        } else if (viewId == R.id.Relative_Progress) {

            MobclickAgent.onEvent(ct, " jdcx01");
            Intent intent = new Intent(ct, ApplyProgressActivityFragment.class);
            ct.startActivity(intent);
        } else if (viewId == R.id.Relative_DebtHistory) {
            MobclickAgent.onEvent(ct, " lscx01");
            Intent intent = new Intent(ct, LoanHistoryFragmentActivity.class);
            ct.startActivity(intent);
        } else if (viewId == R.id.Relative_bankcard) {//我的银行卡管理
            MobclickAgent.onEvent(ct, "wdyhk01");
            // Bank card, repayment amount and my-bank taps all read users, which initData or
            // onResume set, and require authentication other than 0; with 0 they show the verify()
            // prompt instead.
            if (users.getAuthentication() == 0) {
                verify();
            } else {
                Intent intent = new Intent(ct, BankcardInfoFragmentActivity.class);
                Bundle bundle = new Bundle();
                // The two bank card entries open the same activity and differ only here: this one
                // passes "mybank" 0 in the "ibundle" bundle and sets mBankTitle to 2, while
                // rl_accountpage_mybank passes 1 and sets 1.
                bundle.putInt("mybank", 0);
                intent.putExtra("ibundle", bundle);
                ZSDApplication.getApp().mBankTitle = 2;
                ct.startActivity(intent);
            }

        } else if (viewId == R.id.Relative_identity) { //身份验证
            MobclickAgent.onEvent(ct, " sfyz01");
            Intent intent = new Intent(ct, IdentifyVerifyActivity.class);
            ct.startActivity(intent);
        } else if (viewId == R.id.Tv_repaymentAmount) {
            if (users.getAuthentication() == 0) {
                verify();
            } else {
                Intent intent1 = new Intent(ct, EasyPayFragmentActivity.class);
                ct.startActivity(intent1);
            }

        } else if (viewId == R.id.rl_accountpage_mybank) {
            if (users.getAuthentication() == 0) {
                verify();
            } else {
                Intent intent = new Intent(ct, BankcardInfoFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mybank", 1);
                intent.putExtra("ibundle", bundle);
                ZSDApplication.getApp().mBankTitle = 1;
                ct.startActivity(intent);
            }
        } else if (viewId == R.id.Relative_myquota) {
            MobclickAgent.onEvent(ct, "xywyu");
            Intent intent = new Intent(ct, AcountMyQuotaActivity.class);
            ct.startActivity(intent);
        } else if (viewId == R.id.Imgv_mobileVerify) {
            // Collects the device data string from FMAgent and uploads it through getblackbox; the
            // printed byte length uses the platform default charset.
            String blackBox = FMAgent.onEvent();
            byte[] buff = blackBox.getBytes();
            int length = buff.length;
            System.out.println("黑匣子大小" + length);

            getblackbox(blackBox);
        } else if (viewId == R.id.Relative_mycoupon) {
            MobclickAgent.onEvent(ct, "yhqzh");
            Intent intent = new Intent(ct, SelectDiscountActivity.class);
            ct.startActivity(intent);

        }
    }

    /**
     * 上传设备黑盒数据
     */
    private void getblackbox(String blackbox) {
        // Shares the lazily created UserService with the other requests.
        if (userService == null) {
            userService = new UserService(ct);

        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                closeProgressDialog();
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if (responseString != null && stateCode == 200) {
                    Gson gson = new Gson();
                    JsonResult jinxinRet = gson.fromJson(responseString, JsonResult.class);
                    // The reply is checked only for a non-zero errorCode, which shows the server
                    // message if present; success gives no visible feedback beyond closing the
                    // progress dialog.
                    if (jinxinRet.getErrorCode() != 0) {
                        if (jinxinRet.getErrorMessage() != null) {
                            showToast(jinxinRet.getErrorMessage());
                        }
                    }
                }

            }
        };
        // The upload is tagged with the platform string "android" along with the collected data.
        userService.setblackbox("android", blackbox, responseHandler);
    }

    private void verify() {
        // Builds a two-button prompt asking the user to verify their identity: the negative button
        // opens IdentifyVerifyActivity and the positive button only closes the prompt.
        AlertDialogCustom.makeText(ct)
                .setTitle("温馨提示")
                .setMessage("您的身份还未认证,身份认证后再来吧")
                .setNegativeButton("身份验证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons close the prompt through the static
                        // AlertDialogCustom.getAlertDialogCustom() instance rather than a local
                        // reference, so this relies on that instance being the one makeText just
                        // built.
                        AlertDialogCustom.getAlertDialogCustom().dismiss();
                        Intent intent = new Intent(ct,
                                IdentifyVerifyActivity.class);
                        ct.startActivity(intent);

                    }
                }).setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogCustom.getAlertDialogCustom().dismiss();

            }

        });
    }
}
