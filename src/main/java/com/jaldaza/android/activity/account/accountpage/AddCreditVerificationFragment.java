/*
 * Lets the user confirm a credit card by entering an SMS code, then submits an encrypted payment
 * verification. When the view is created, initData fetches a Base64 key into secretKey, builds the
 * resend countdown and asks the server to send the SMS. The SMS response stores msgfiled1 and
 * starts the countdown. Pressing the confirm button encrypts the code and card number with
 * Triple-DES under that key. It sends both with msgfiled1 through getpaymentght, and on success
 * posts two events and closes every fragment. All three requests share one lazily created
 * UserService and the fragment's progress dialog.
 */
package com.jaldaza.android.activity.account.accountpage;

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
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.AddCredFiled;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Sendmsgght;
import com.jaldaza.android.event.RefreshselebankCardEvent;
import com.jaldaza.android.event.SendCredPaymentInfoEvent;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.Header;

public class AddCreditVerificationFragment extends BaseFragment {

    private TextView txv_addcreddescribe;
    private EditText Edit_verifyCode;
    private Button Bt_addcredOk;
    private Button btn_verifyButtonOK;
    private CountDownTimer timer1;
    /**
     * The public card and phone fields must be assigned by the caller before the view is built,
     * because initView reads bankcard and phonenumber directly.
     */
    public String bankname;
    /**
     * Value returned by the SMS request, sent back unchanged with the payment request so the
     * server can pair the code with that message.
     */
    public String msgfiled1 = "";
    /**
     * Stays empty until getfiled succeeds; processClick treats an empty key as "not loaded yet"
     * and refetches instead of encrypting.
     */
    private String secretKey = "";
    public String bankCode;
    public String bankcard;
    public String phonenumber;
    public long boundid;
    private UserService userService;
    @Override
    protected View initView(LayoutInflater inflater,ViewGroup container) {
        View view=inflater.inflate(R.layout.fragment_addcreditverfication, null);
        titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
        titleTv.setText("支付验证");
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
        backLayout.setOnClickListener(this);
        ImageView backImgv = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
        backImgv.setImageResource(R.mipmap.left_back);
        txv_addcreddescribe=(TextView)view.findViewById(R.id.txv_addcreddescribe);
        // Shows only the ends of the numbers, e.g. card "6225880112345678" becomes
        // "622********5678" and phone "13812345678" becomes "13********5678"; shorter strings
        // throw here.
        String bankcardxing=bankcard.substring(0,3)+"********"+bankcard.substring(bankcard.length()-4);
        String phonenumberxing=phonenumber.substring(0,2)+"********"+phonenumber.substring(phonenumber.length()-4);
        txv_addcreddescribe.setText("支付验证信用卡"+bankcardxing+"需要从您的卡中扣除1块钱,随后会返回您的卡中;验证码已发送至手机"+phonenumberxing+",请按提示操作");
        Bt_addcredOk=(Button) view.findViewById(R.id.Bt_addcredOk);
        btn_verifyButtonOK=(Button) view.findViewById(R.id.btn_verifyButtonOK);
        Edit_verifyCode=(EditText) view.findViewById(R.id.Edit_verifyCode);
        Bt_addcredOk.setOnClickListener(this);
        btn_verifyButtonOK.setOnClickListener(this);
        return view;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        getfiled();
        // The timer runs 60 s with 1 s ticks and locks the resend button while running. It is
        // built before the SMS request because that request's callbacks start or reset timer1.
        timer1 = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, e.g. 42500 ms left gives "42".
                btn_verifyButtonOK.setText((millisUntilFinished / 1000) + "秒");
                btn_verifyButtonOK.setEnabled(false);
            }

            public void onFinish() {
                btn_verifyButtonOK.setText("重新获取");
                btn_verifyButtonOK.setEnabled(true);
            }
        };
        setsendmsgght(phonenumber);
    }
    @Override
    protected void processClick(View v) {

        if (v.getId()==R.id.bar_Relative_Left) {
            ((BaseActivity) ct).removeFragment(this);
        }else if(v.getId()==R.id.Bt_addcredOk){
            MobclickAgent.onEvent(ct, "xyzftju");
            String code=Edit_verifyCode.getText().toString();
            // A typed code with no key yet cannot be encrypted, so the user is told to retry while
            // the key is requested again.
            if(code.length()>0&&secretKey.length()==0){
                myToast("加密密钥获取中，请稍后重试");
                getfiled();
            }else if(code.length()>0){
                String coderArr = null;
                // If encryption throws, the value stays null and is still passed to getpaymentght
                // below.
                try {
                    coderArr = encode(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String bankcardArr = null;
                try {
                    bankcardArr = encode(bankcard);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // msgfiled1 is read inside getpaymentght, so confirming before the SMS response
                // arrives sends its initial empty value.
                getpaymentght(coderArr,bankcardArr);
            }else{
                myToast("请输入验证码");
            }
        }else if(v.getId()==R.id.btn_verifyButtonOK){
            setsendmsgght(phonenumber);
            // The SMS callback runs later and reads timer1 at that point, so it starts this
            // replacement instance rather than the one built in initData.
            timer1 = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    btn_verifyButtonOK.setText((millisUntilFinished / 1000) + "秒");
                    btn_verifyButtonOK.setEnabled(false);
                }

                public void onFinish() {
                    btn_verifyButtonOK.setText("重新获取");
                    btn_verifyButtonOK.setEnabled(true);
                }
            };
        }
    }

    private void getfiled(){
        if(userService==null){
            userService=new UserService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler=new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                // Only a 408 timeout is reported to the user; other failures just close the
                // dialog, leaving secretKey empty.
                if(statusCode==408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if(responseString!=null){
                    if(statusCode==200){
                        Gson gson=new Gson();
                        JsonResult jsonResult=gson.fromJson(responseString, JsonResult.class);
                        if(jsonResult.getErrorCode()==0) {
                            AddCredFiled addCredFiled = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), AddCredFiled.class);
                            String Base64Filed=addCredFiled.getFiled1();
                            try {
                                // filed1 is Base64 text; the decoded bytes become the key string,
                                // later converted back to bytes in encode.
                                secretKey = new String(Base64.decode(Base64Filed.getBytes("UTF-8"), 0));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else{
                            if(jsonResult.getErrorMessage()!=null){
                                showToast(jsonResult.getErrorMessage());
                            }
                        }
                    }
                }
            }
        };
        userService.setfiled(responseHandler);
    }
    private void setsendmsgght(String number){
        if(userService==null){
            userService=new UserService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler=new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                if(statusCode==408) {
                    // Cancelling and calling onFinish by hand puts the button straight back to its
                    // enabled re-fetch state, so the user can retry at once.
                    timer1.cancel();
                    timer1.onFinish();
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if(responseString!=null){
                    if(statusCode==200){
                        System.out.println("高汇通扣款请求数据"+responseString);
                        Gson gson=new Gson();
                        JsonResult jsonResult=gson.fromJson(responseString, JsonResult.class);
                        if(jsonResult.getErrorCode()==0) {
                            Sendmsgght sendmsgght=GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Sendmsgght.class);
                            msgfiled1=sendmsgght.getFiled1();
                            showToast("验证码已发送");
                            // The countdown only starts after the server confirms the send; an
                            // error code instead resets the button below.
                            timer1.start();
                        }else{
                            timer1.cancel();
                            timer1.onFinish();
                            if(jsonResult.getErrorMessage()!=null){
                                showToast(jsonResult.getErrorMessage());
                            }
                        }
                    }
                }
            }
        };
        userService.getsendmsgght(number,"pm",responseHandler);
    }
    private void getpaymentght(String code,String banknumber){
        if(userService==null){
            userService=new UserService(ct);
        }
        showProgressDialog("");
        TextHttpResponseHandler responseHandler=new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                closeProgressDialog();
                if(statusCode==408) {
                    showToast(ct.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                closeProgressDialog();
                if(responseString!=null){
                    if(statusCode==200){
                        System.out.println("高汇通绑定银行卡请求数据"+responseString);
                        Gson gson=new Gson();
                        JsonResult jsonResult=gson.fromJson(responseString, JsonResult.class);
                        if(jsonResult.getErrorCode()==0) {
                            showToast("支付验证成功");
                            // On success the card details go out to listeners and the card list is
                            // asked to refresh, before every fragment on the host activity is
                            // removed.
                            postEvent(new SendCredPaymentInfoEvent(bankname,bankcard,boundid));
                            postEvent(new RefreshselebankCardEvent());
                            ((BaseActivity) ct).removeAllFragment();
                        }else{
                            if(jsonResult.getErrorMessage()!=null){
                                showToast(jsonResult.getErrorMessage());
                            }
                        }
                    }
                }
            }
        };
        userService.setpaymentght(code,msgfiled1,banknumber,responseHandler);
    }
    private static final String iv = "01234567";// 加密向量
    private static final String encoding = "utf-8";// 字符集
    /**
     * Encrypts with Triple-DES in CBC mode with PKCS5 padding and returns Base64 text. Padding
     * rounds up to 8-byte blocks: a 6-digit code gives 8 bytes of ciphertext, and a 16-digit card
     * gains a full extra block, giving 24 bytes.
     */
    public String encode(String plainText) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException otherwise, so a
        // short decoded key fails here.
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        Key deskey = keyfactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // The IV comes from the constant iv using the platform default charset, so the server must
        // decrypt with the same value.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
        return com.jaldaza.android.view.Base64.encode(encryptData);
    }
}
