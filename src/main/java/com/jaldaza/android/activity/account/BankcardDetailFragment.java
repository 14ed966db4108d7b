/*
 * Shows one bank card's details (icon, bank name with card type, last digits and usage text) and
 * lets the user unbind the card after SMS verification. initData starts an asynchronous fetch of a
 * Base64 key phrase, which is decoded into the static secretKey. The delete button opens a dialog
 * that starts a 60-second resend countdown and requests an SMS code, keeping the returned filed1
 * token in sendmsgfiled1. Confirming encrypts the card number and typed code with secretKey and
 * sends them with that token; on success the dialog closes and the fragment removes itself.
 * bankData and mobile must be set before initData runs, and unBank decides whether the delete
 * button shows.
 */
package com.jaldaza.android.activity.account;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.jaldaza.android.bean.AddCredFiled;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Sendmsgght;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.Header;

/**
 * 说明:银行卡详细信息
 */

public class BankcardDetailFragment extends BaseFragment {
    /**
     * 银行图标
     */
    @ViewInject(R.id.Imgv_bankIcon)
    private ImageView bankImgv;

    /**
     * 银行名称
     */
    @ViewInject(R.id.Tv_bankName)
    private TextView bankNameTextView;
    /**
     * 银行卡尾号
     */
    @ViewInject(R.id.Tv_shortCardNumber)
    private TextView shortNumberTextView;
    /**
     * 银行卡数据
     */
    public BankCard bankData;
    /**
     * 删除银行卡按钮
     */
    private Button Bt_delete;
    public BaseActivity delegate;
    public int banktype = -1;
    /**
     * 控制删除按钮是否显示：0 隐藏，1 显示
     */
    public int unBank = -1;
    /**
     * 验证Dialog对象
     */
    private CustomDialog dialog;
    /**
     * 倒计时器
     */
    private CountDownTimer timer1;
    /**
     * 手机号码
     */
    public String mobile;

    /**
     * Created on first use by whichever of the three request methods runs first, then shared by
     * all of them.
     */
    private UserService userService;

    /**
     * Charset used by encode to turn the plaintext into bytes before encryption.
     */
    private static final String encoding = "utf-8";

    /**
     * Triple DES has an 8-byte block, so the CBC IV must be exactly 8 bytes; these eight ASCII
     * characters give that, and every encode call reuses the same IV.
     */
    private static final String iv = "01234567";
    /**
     * 口令
     */
    private static String secretKey = "";

    /**
     * Filled in initData with usage text that depends on whether the card is a credit card or a
     * debit card.
     */
    private TextView txv_bankcarddetail_title;
    private TextView txv_bankcarddetail_content;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_bankcarddetail, null);
        ViewUtils.inject(this, view);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("银行卡详情");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        Bt_delete = (Button) view.findViewById(R.id.Bt_delete);
        Bt_delete.setOnClickListener(this);
        ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImageView.setImageResource(R.mipmap.left_back);
        txv_bankcarddetail_title = (TextView) view.findViewById(R.id.txv_bankcarddetail_title);
        txv_bankcarddetail_content = (TextView) view.findViewById(R.id.txv_bankcarddetail_content);
        return view;
    }

    /**
     * The key fetch is only started here, and its reply arrives later, so the key can still be
     * empty when the user confirms; the dialog's confirm handler checks for that case. bankData
     * must be non-null here, because its code, name, type and last digits are read right away.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取口令
        getfiled();
        // Only 0 and 1 change visibility; any other value, including the default -1, keeps the
        // visibility set in the layout.
        if (unBank == 0) {
            Bt_delete.setVisibility(View.INVISIBLE);
        } else if (unBank == 1) {
            Bt_delete.setVisibility(View.VISIBLE);
        }
        // An unknown or null bank code leaves whatever image the layout gives.
        setBankImageWithBankCode(bankImgv, bankData.getBankcode());
        //判断是否为信用卡
        if (bankData.isCredited()) {
            bankNameTextView.setText(bankData.getBankname() + "(信用卡)");
            txv_bankcarddetail_title.setText("入账信用卡");
            txv_bankcarddetail_content.setText("此信用卡用于代还信用卡使用");
        } else {
            bankNameTextView.setText(bankData.getBankname() + "(储蓄卡)");
            txv_bankcarddetail_title.setText("入账及还款储蓄卡");
            txv_bankcarddetail_content.setText("此储蓄卡用于现金贷入账及所有业务还款使用");
        }
        shortNumberTextView.setText("银行卡尾号："+bankData.getLastCardNumber());
    }

    /**
     * 关闭Fragment
     */
    private void closeFragment() {
        ((BaseActivity) ct).removeFragment(this);
    }


    /**
     * Receives the clicks registered in initView: the back area removes the fragment and the
     * delete button starts SMS verification.
     */
    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.bar_Relative_Left:
                closeFragment();
                break;
            case R.id.Bt_delete:
                showVerifyDialog();
                break;
            default:
                break;
        }
    }

    // 获取口令的方法
    private void getfiled() {
        if (userService == null) {
            userService = new UserService(ct);
        }
        // Each callback below closes this progress dialog first, so it never stays up after a
        // reply.
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
                closeProgressDialog();
                // Only a 408 timeout shows a message; other failures just close the progress
                // dialog and leave secretKey as it was.
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String s) {
                closeProgressDialog();
                if (s != null && stateCode == 200) {
                    Gson gson = new Gson();
                    JsonResult result = gson.fromJson(s, JsonResult.class);
                    // Error code 0 means success: the data is mapped to AddCredFiled and its
                    // filed1 is Base64-decoded into the key phrase.
                    if (result.getErrorCode() == 0) {
                        AddCredFiled addCredFiled = GsonUtils
                                .changeGsonToBean(gson, result.getData(),
                                        AddCredFiled.class);
                        String Base64Filed = addCredFiled.getFiled1();
                        try {
                            // secretKey is static, so the decoded phrase is shared by all
                            // instances and outlives this fragment; each later successful fetch
                            // overwrites it.
                            secretKey = new String(Base64.decode(
                                    Base64Filed.getBytes("UTF-8"), Base64.DEFAULT));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (result.getErrorMessage() != null) {
                        showToast(result.getErrorMessage());
                    }
                }
            }
        };
        userService.setfiled(responseHandler);
    }

    /**
     * Token returned with the SMS code and sent along with the unbind request; it stays null until
     * a code request succeeds.
     */
    private String sendmsgfiled1;

    // 网络请求验证码
    private void setsendmsgght() {
        if (userService == null) {
            userService = new UserService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
                closeProgressDialog();
                // Cancelling stops further ticks, and calling onFinish by hand at once sets the
                // resend button back to its retry text and enables it, instead of leaving it
                // disabled for the rest of the 60 seconds.
                timer1.cancel();
                timer1.onFinish();
                Bt_delete.setEnabled(true);
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String s) {
                closeProgressDialog();
                if (s != null && stateCode == 200) {
                    System.out.println("高汇通绑定银行卡请求数据" + s);
                    Gson gson = new Gson();
                    JsonResult result = gson.fromJson(s, JsonResult.class);
                    if (result.getErrorCode() == 0) {
                        Sendmsgght sendmsgght = GsonUtils
                                .changeGsonToBean(gson, result.getData(),
                                        Sendmsgght.class);
                        // Kept for setunbindbankcard, which must send the token from the latest
                        // successful code request.
                        sendmsgfiled1 = sendmsgght.getFiled1();
                        showToast("验证码已发送");
                    } else {
                        // A server-side error resets the buttons the same way a network failure
                        // does, then shows the server's message if there is one.
                        Bt_delete.setEnabled(true);
                        timer1.cancel();
                        timer1.onFinish();
                        if (result.getErrorMessage() != null) {
                            showToast(result.getErrorMessage());
                        }
                    }
                }
            }
        };
        // The phone number comes from the public mobile field, which the caller sets.
        userService.getsendmsgght(mobile, "un", responseHandler);
    }

    // 网络请求解绑银行卡
    private void setunbindbankcard(final String cardno, final String VerifyCode) {
        if (userService == null) {
            userService = new UserService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

            @Override
            public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
                closeProgressDialog();
                timer1.cancel();
                timer1.onFinish();
                // The delete button is enabled again so the user can retry after a failed unbind.
                Bt_delete.setEnabled(true);
                if (stateCode == 408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void onSuccess(int stateCode, Header[] headers, String s) {
                closeProgressDialog();
                if (s != null && stateCode == 200) {
                    System.out.println("高汇通绑定银行卡请求数据" + s);
                    Gson gson = new Gson();
                    JsonResult result = gson.fromJson(s, JsonResult.class);
                    if (result.getErrorCode() == 0) {
                        showToast("解绑成功");
                        // The dialog is dismissed before the fragment is removed; after removal
                        // the host activity's onResume is called directly.
                        dialog.dismiss();
                        closeFragment();
                        ((BaseActivity) ct).onResume();
                    } else {
                        Bt_delete.setEnabled(true);
                        timer1.cancel();
                        timer1.onFinish();
                        if (result.getErrorMessage() != null) {
                            showToast(result.getErrorMessage());
                        }
                    }
                }
            }
        };
        // Receives the already encrypted card number and code, plus the token from the most recent
        // code request.
        userService
                .getunbindbankcard(cardno, VerifyCode, sendmsgfiled1,
                        responseHandler);
    }

    /**
     * 显示验证Dialog
     */
    private void showVerifyDialog() {
        // The order matters: createVerfiyDialog assigns both dialog and timer1, which the next
        // calls and the request callbacks use. Each tap on delete builds a new dialog and a new
        // timer.
        createVerfiyDialog();
        timer1.start();
        setsendmsgght();
        ((BaseActivity) ct).setnojump();
        dialog.show();
    }

    /**
     * 解绑银行卡验证码对话框
     */
    private CustomDialog createVerfiyDialog() {
        dialog = new CustomDialog(ct);
        EditText editText = (EditText) dialog.getEditText();
        editText.getText().toString();
        View customLayout = dialog.getCustomView();
        customLayout.setVisibility(View.VISIBLE);
        // Masks the middle of the number, keeping the first three characters and everything from
        // index 7; for example 12345678901 shows as 123****8901. mobile must be at least 7
        // characters long or substring throws.
        String phone = "请输入手机号" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "收到的验证码";
        dialog.setTitle(phone);
        final Button verifyButton = (Button) customLayout.findViewById(R.id.Bt_operation);
        // The resend button restarts the countdown and requests a new code, which replaces
        // sendmsgfiled1 when it arrives.
        verifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 请求验证码
                timer1.start();
                setsendmsgght();
            }
        });
        // Counts down 60 seconds in 1-second steps; a tick with 59000 ms left shows "59秒" and
        // keeps the resend button disabled until onFinish enables it.
        timer1 = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // After the negative button sets dialog to null, tick and finish updates are
                // skipped.
                if (dialog != null) {
                    verifyButton.setText(millisUntilFinished / 1000 + "秒");
                    verifyButton.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    verifyButton.setText("重新获取");
                    verifyButton.setEnabled(true);
                }
            }
        };
        // Confirm first checks that a code was typed, then that the key phrase has arrived, and
        // only then encrypts and sends the unbind request.
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    MobclickAgent.onEvent(ct, "cyzqu01");
                    // Reads the input from the dialog window's Edit_input view, not from the
                    // EditText fetched earlier in this method.
                    EditText passwordEditText = (EditText) dialog.getWindow().findViewById(R.id.Edit_input);
                    String code = passwordEditText.getText().toString().trim();
                    if (code != null && code.length() <= 0) {
                        showToast("请输入验证码");
                    } else if (secretKey.length() == 0) {
                        myToast("加密密钥获取中，请稍后重试");
                        // Starts another key fetch; the user has to press confirm again once it
                        // arrives, because nothing here retries automatically.
                        getfiled();
                    } else {
                        String banknoArr = null;
                        try {
                            // encode is static and reads the static secretKey, so the key fetched
                            // by getfiled is the one used here.
                            banknoArr = BankcardDetailFragment.encode(bankData.getCardno());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String VerifyCodeArr = null;
                        try {
                            VerifyCodeArr = BankcardDetailFragment.encode(code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setunbindbankcard(banknoArr, VerifyCodeArr);
                    }
                }
            }
        });
        // Cancel stops the countdown, resets the resend button through onFinish, closes the dialog
        // and clears the field so the null checks in the other listeners see it as closed.
        dialog.setOnNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ct, "cyzxu01");
                if (dialog != null) {
                    timer1.cancel();
                    timer1.onFinish();
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        return dialog;
    }

    /**
     * The key comes from the key phrase's bytes in the platform charset; DESedeKeySpec uses the
     * first 24 bytes and throws if there are fewer. The plaintext is encrypted as UTF-8 under
     * triple DES in CBC mode with PKCS5 padding and the fixed IV, and the ciphertext is then
     * Base64-encoded. For example, a 16-digit card number is 16 bytes; because that is a whole
     * number of blocks, padding adds a full 8-byte block, giving 24 bytes of ciphertext. A 6-digit
     * code pads to 8 bytes.
     */
    public static String encode(String cleartext) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        Key deskey = keyfactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        byte[] encryptData = cipher.doFinal(cleartext.getBytes(encoding));
        return com.jaldaza.android.view.Base64.encode(encryptData);
    }

    /**
     * 根据银行卡代号设置图标对应的银行代号
     *
     * @param bankIcon 银行卡图标
     * @param bankCode 银行代号
     */
    private void setBankImageWithBankCode(ImageView bankIcon, String bankCode) {
        // A null code leaves the icon unchanged.
        if (bankCode != null) {
            int imageRes = 0;

            // Matching ignores case, so "ccb" also matches. Some banks have two accepted codes
            // that map to the same icon, such as POST and PSBC, or PINGAN and PAB.
            if ("CCB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_jianshe;
            } else if ("ICBC".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_gongshang;
            } else if ("BOC".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_china;
            } else if ("POST".equalsIgnoreCase(bankCode) || "PSBC".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_youzheng;
            } else if ("ECITIC".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_zhongxin;
            } else if ("CEB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_guangda;
            } else if ("HXB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_huaxia;
            } else if ("CMBCHINA".equalsIgnoreCase(bankCode) || "CMB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_zhaoshang;
            } else if ("CIB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_xingye;
            } else if ("SPDB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_pufa;
            } else if ("PINGAN".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_pingan;
            } else if ("GDB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_guangfa;
            } else if ("CMBC".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_minsheng;
            } else if ("ABC".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_nongye;
            } else if ("BOCO".equalsIgnoreCase(bankCode) || "BCOM".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_jiaotong;
            } else if ("SHB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_shanghai;
            }else if ("PAB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_pingan;
            }
            else if ("BOB".equalsIgnoreCase(bankCode)) {
                imageRes = R.mipmap.bank_beijing;
            }

            // 0 means that no code matched, since Android never gives a real resource that id; in
            // that case the layout's image is kept.
            if (imageRes != 0) {
                Drawable drawable = ct.getResources().getDrawable(imageRes);
                bankIcon.setImageDrawable(drawable);
            }
        }
    }

    public BankCard getBankData() {
        return bankData;
    }

    /**
     * Must be called before the fragment's initData runs, because initData reads this card without
     * a null check.
     */
    public void setBankData(BankCard bankData) {
        this.bankData = bankData;
    }

}
