/*
 * Collects a credit card's number, three-digit security code, expiry date and bank-reserved phone,
 * requests an SMS code, and submits an encrypted request to bind the card. During data setup the
 * fragment fetches a Base64 key from the server into the static secretKey. The verify button
 * requests an SMS code, whose response supplies sendmsgfiled1 and starts the countdown. The next
 * button checks the fields in a fixed order, encrypts each one with encode, and sends them
 * together with sendmsgfiled1. A successful bind removes this page and opens
 * AddCreditVerificationFragment with the card, the phone, and the bound id and bank details
 * returned by the server.
 */
package com.jaldaza.android.activity.account.accountpage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.AddCredFiled;
import com.jaldaza.android.bean.AddcredBind;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.Sendmsgght;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.event.RefreshselebankCardEvent;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.DoubleWheelViewTwo;
import com.jaldaza.android.view.customwheel.AbstractWheel;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.Header;

public class AddCreditFragment extends BaseFragment 
{
	private ClearEditText Edit_addcredit_banknumber,Edit_addcredit_threenumber,Edit_addcredit_phone;
	private RelativeLayout Relative_addcredit_validtime;
	private Button Bt_nextstep;
	private TextView txv_addcredit_validtime,txv_addcredit_usernumber,txv_addcredit_username;
	private EditText Edit_verifyCode;
	private Button btn_verifyButton;
	
	private UserService userService;
	/**
	 * Token from the SMS-code response. It is sent with the bind request and handed to the
	 * verification page, so it stays null unless an SMS request succeeded first.
	 */
	private String sendmsgfiled1;
	/**
	 * Card number the caller sets before initData. When ybinfo is 1, it is shown in a read-only
	 * text view in place of the editable field.
	 */
	public String ybcardnumber;
	public int ybinfo=-1;//不为-1时使用已有卡号，直接显示卡号
	/**
	 * Trimmed copy of the phone field, kept current by its TextWatcher and read by the verify
	 * button.
	 */
	private String phonechage="";
	private TextView txv_addcredit_banknumber;
	private UserInfo userInfo;
	/**
	 * Epoch milliseconds for the first day of the chosen expiry month, set by setEducationTime.
	 */
	private long graduationTime;
	private long currentTime;
	private List<Integer> yearList;// 年
	private List<Integer> monthList;// 月
	
	// 密钥由服务端下发
	private static String secretKey = "";
    /**
     * CBC IV of eight characters, which matches the 8-byte 3DES block; encode and decode must use
     * the same one.
     */
    private static final String iv = "01234567";
    private static final String encoding = "utf-8";
	 /**
	  * Created on each verify click but started only once the SMS request reports success.
	  */
	 private CountDownTimer timer1;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) 
	{
		View view = inflater.inflate(R.layout.activity_addcredit, null);
		ViewUtils.inject(this,view);
		((BaseActivity)ct).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("添加信用卡");
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView imv_bar_left = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		imv_bar_left.setImageResource(R.mipmap.left_back);
		
		view.findViewById(R.id.bar_Relative_Right).setOnClickListener(this);
		TextView applyTextView = (TextView) view.findViewById(R.id.bar_Tv_Right);
		applyTextView.setVisibility(View.VISIBLE);
		applyTextView.setTextSize(14);
		applyTextView.setTextColor(getResources().getColor(R.color.color_text_description_03));
		applyTextView.setText("支持银行");
		
		
		Edit_addcredit_banknumber = (ClearEditText) view.findViewById(R.id.Edit_addcredit_banknumber);
		Edit_addcredit_threenumber = (ClearEditText) view.findViewById(R.id.Edit_addcredit_threenumber);
		Edit_addcredit_phone = (ClearEditText) view.findViewById(R.id.Edit_addcredit_phone);
		txv_addcredit_banknumber = (TextView) view.findViewById(R.id.txv_addcredit_banknumber);
		Relative_addcredit_validtime = (RelativeLayout) view.findViewById(R.id.Relative_addcredit_validtime);
		Relative_addcredit_validtime.setOnClickListener(this);
		txv_addcredit_validtime = (TextView) view.findViewById(R.id.txv_addcredit_validtime);
		txv_addcredit_usernumber = (TextView) view.findViewById(R.id.txv_addcredit_usernumber);
		txv_addcredit_username = (TextView) view.findViewById(R.id.txv_addcredit_username);
		Bt_nextstep = (Button) view.findViewById(R.id.Bt_nextstep);
		
		Edit_verifyCode = (EditText) view.findViewById(R.id.Edit_verifyCode);
		// The next button is enabled only while the SMS code field is non-empty; all other fields
		// are checked on click in setinfo.
		Edit_verifyCode.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if(s.length()>0)
				{
					Bt_nextstep.setEnabled(true);
					Bt_nextstep.setBackgroundResource(R.drawable.button_bg_blue);
				}else
					{
						Bt_nextstep.setEnabled(false);
						Bt_nextstep.setBackgroundResource(R.drawable.button_bg_grey);
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		Bt_nextstep.setOnClickListener(this);
		// Starts disabled because the code field is empty and the watcher fires only on later
		// edits.
		Bt_nextstep.setEnabled(false);
		
		Edit_addcredit_phone.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Reads the field itself rather than s and trims it, so surrounding spaces never
				// reach the SMS request.
				phonechage = Edit_addcredit_phone.getText().toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{}
			
			@Override
			public void afterTextChanged(Editable s) 
			{}
		});
		// Caps input at three characters; setinfo still rejects codes shorter than three.
		Edit_addcredit_threenumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3)});
		
		btn_verifyButton = (Button) view.findViewById(R.id.btn_verifyButton);
		btn_verifyButton.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) 
	{
		// A preset card number replaces the editable card field with plain text.
		if(ybinfo==1)
		{
			Edit_addcredit_banknumber.setVisibility(View.GONE);
			txv_addcredit_banknumber.setVisibility(View.VISIBLE);
			txv_addcredit_banknumber.setText(ybcardnumber);
		
		}
		userInfo = app.getUser_2();
		currentTime = System.currentTimeMillis();
        Calendar Cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so September gives 8 + 1 = 9. The picker uses this value
        // to start the current year's months.
        Calendarmonth = Cal.get(Calendar.MONTH)+1;
        Cal.get(Calendar.DATE);
        
		yearList = new ArrayList<Integer>();
		monthList= new ArrayList<Integer>();
		String currentYear = StringUtil.formatUnixTime(currentTime, "yyyy");
		//在当前的年份上加20条
		for(int i=0;i<=19;i++)
		{
			// Twenty entries: the current year and the 19 years after it.
			yearList.add(Integer.parseInt(currentYear)+i);
		}
		// Masks the identity number as its first 5 characters, 11 stars and its last 4. An
		// identity value shorter than 5 characters makes substring throw.
		String usnumber =userInfo.getIdentify().substring(0, 5) +"***********"+ userInfo.getIdentify().substring(userInfo.getIdentify().length()-4);
		txv_addcredit_usernumber.setText(usnumber);
		txv_addcredit_username.setText(userInfo.getRealName());
		
		// Key fetch starts here; setinfo fetches again if the key is still empty when the user
		// submits.
		getfiled();
	}
	@Override
	protected void processClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.Relative_addcredit_validtime:
				setPickerDataSource();
				break;
			case R.id.Bt_nextstep:
				// The analytics event is logged on every tap, before any validation.
				MobclickAgent.onEvent(ct, "xyxbu");
				setinfo();
				break;
			case R.id.bar_Relative_Left:
				((BaseActivity) ct).removeFragment(this);
				break;
			case R.id.bar_Relative_Right://支持银行
				initpopwindow(v);
				break;
			case R.id.btn_verifyButton://获取短信验证码并开始倒计时
					// Only checks for an empty phone; the 11-digit rule is applied later in
					// setinfo.
					if(phonechage.length()<=0)
					{
						myToast("请输入手机号");
					}else
						{
							setsendmsgght(phonechage);//发送快捷支付验证码接口
							// Disabled at once so repeated taps cannot send again while the
							// request runs. The timer built next is not started here;
							// setsendmsgght starts it on success.
							btn_verifyButton.setEnabled(false);
							 timer1 = new CountDownTimer(60000, 1000) {

					            public void onTick(long millisUntilFinished) {
					                btn_verifyButton.setText(millisUntilFinished / 1000+"秒");
					                btn_verifyButton.setEnabled(false);
					            }

					            public void onFinish() {
					                btn_verifyButton.setText("重新获取");
					                btn_verifyButton.setEnabled(true);
					            }
					        };
						}
			// The verify case has no break and reaches this default, which only breaks.
			default:
				break;
		}
	}
	/**
	 * Shows a progress dialog and calls setfiled. On HTTP 200 with errorCode 0, it Base64-decodes
	 * filed1 and stores the result in secretKey as a string built with the default charset.
	 */
	private void getfiled() 
    {
    	if(userService==null)
    	{
    		userService = new UserService(ct);
    	}
    	showProgressDialog("");
    	TextHttpResponseHandler handler = new TextHttpResponseHandler() 
    	{
    		@Override
    		public void onSuccess(int errorCode, Header[] arg1, String response) 
    		{
    			closeProgressDialog();
    			// A null body or a non-200 status only closes the dialog, leaving secretKey
    			// unchanged.
    			if(response!=null&&errorCode==200)
    			{
    				System.out.println("获取密钥");
    				Gson gson = new Gson();
    				JsonResult js = gson.fromJson(response, JsonResult.class);
    				if (js.getErrorCode() == 0) 
    				{
    					AddCredFiled addcred = (AddCredFiled) GsonUtils.changeGsonToBean(gson, js.getData(), AddCredFiled.class);
    					String Base64Filed =  addcred.getFiled1();
    					try {
							secretKey = new String(Base64.decode(Base64Filed.getBytes("UTF-8"),Base64.DEFAULT));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
    				} else if (js.getErrorMessage() != null)
    				{
    					showToast(js.getErrorMessage());
    				}
    			}
    		}

    		@Override
    		public void onFailure(int errorCode, Header[] arg1,
    				String arg2, Throwable arg3) 
    		{
    			closeProgressDialog();
    			// Only a 408 status produces a toast; other failures close the dialog silently.
    			if (errorCode==408)
    			{
    				showToast(ct.getResources().getString(R.string.network_error));
    			}
    		}
    	};
    	userService.setfiled(handler);
    }
	//手机绑定银行卡获取验证码接口(GHT)
	private void setsendmsgght(String phonechage2) 
	{
		if(userService==null)
		{
			userService = new UserService(ct);
		}
		showProgressDialog("");
		TextHttpResponseHandler handler = new TextHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int errorCode, Header[] arg1, String response) 
			{
				closeProgressDialog();
				if(response!=null&&errorCode==200)
				{
					System.out.println("高汇通绑定银行卡请求数据"+response);
					Gson gson = new Gson();
					JsonResult js = gson.fromJson(response, JsonResult.class);
					if (js.getErrorCode() == 0) 
					{
						Sendmsgght sendmsg = (Sendmsgght) GsonUtils.changeGsonToBean(gson, js.getData(), Sendmsgght.class);
						sendmsgfiled1 = sendmsg.getFiled1();
						showToast("验证码已发送");
						// timer1 was created in the same click that sent this request, so it
						// exists here. Its label counts down once per second from 60 seconds.
						timer1.start();
					} else
					{
						btn_verifyButton.setEnabled(true);
						timer1.cancel();
						// cancel() does not call onFinish, so it is invoked directly to reset the
						// label to "重新获取" and re-enable the button.
						timer1.onFinish();
						if (js.getErrorMessage() != null)
						{
							showToast(js.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] arg1,
					String arg2, Throwable arg3) 
			{
				closeProgressDialog();
				timer1.cancel();
				timer1.onFinish();
				btn_verifyButton.setEnabled(true);
				if (errorCode==408)
				{
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		// identityType arrives already set to "02" by setinfo. The card, phone, code, expiry and
		// security code arrive encrypted, while sendmsgfiled1 is sent as stored.
		userService.getsendmsgght(phonechage2, "bk", handler);;
	}
	
	//手机绑定银行卡操作接口(GHT)
	private void setbindbankcardght(String banknumberArr, String identityType,
			String phoneArr, String verifyCodeArr, String validtimeArr,
			String threenumberArr) 
	{
		if(userService==null)
    	{
    		userService = new UserService(ct);
    	}
    	showProgressDialog("");
    	TextHttpResponseHandler handler = new TextHttpResponseHandler() 
    	{
    		@Override
    		public void onSuccess(int errorCode, Header[] arg1, String response) 
    		{
    			closeProgressDialog();
    			if(response!=null&&errorCode==200)
    			{
    				System.out.println("高汇通绑定银行卡请求数据"+response);
    				Gson gson = new Gson();
    				JsonResult js = gson.fromJson(response, JsonResult.class);
    				if (js.getErrorCode() == 0) 
    				{
    					// Posts a refresh event, shows a toast, removes this page and cancels the
    					// countdown. It then builds the verification page from this fragment's
    					// views and the returned binding data.
    					postEvent(new RefreshselebankCardEvent());
    					myToast("绑卡成功");
    					closeFragment();
    					AddcredBind addcredBind = (AddcredBind) GsonUtils.changeGsonToBean(gson, js.getData(), AddcredBind.class);
    					AddCreditVerificationFragment creditVerificationFragment = new AddCreditVerificationFragment();
    					// The card number comes from the editable field when ybinfo is -1, and
    					// from the preset text view otherwise.
    					if(ybinfo==-1)
    					{
    						creditVerificationFragment.bankcard = Edit_addcredit_banknumber.getText().toString().trim();
    					}else
    					{
    						creditVerificationFragment.bankcard = txv_addcredit_banknumber.getText().toString().trim();
    					}
    					creditVerificationFragment.phonenumber =  Edit_addcredit_phone.getText().toString();
    					creditVerificationFragment.msgfiled1 = sendmsgfiled1;
    					creditVerificationFragment.boundid = addcredBind.getBoundId();
    					creditVerificationFragment.bankCode = addcredBind.getBankCode();
    					creditVerificationFragment.bankname = addcredBind.getBankName();
    					((BaseActivity) ct).addFragment(creditVerificationFragment, "AddCreditVerificationFragment",true);
    				} else if (js.getErrorMessage() != null)
    				{
    					showToast(js.getErrorMessage());
    				}
    			}
    		}

    		@Override
    		public void onFailure(int errorCode, Header[] arg1,
    				String arg2, Throwable arg3) 
    		{
    			closeProgressDialog();
    			if (errorCode==408)
    			{
    				showToast(ct.getResources().getString(R.string.network_error));
    			}
    		}

			
    	};
    	userService.getbindbankcardght(banknumberArr, identityType, phoneArr, verifyCodeArr, validtimeArr, threenumberArr,sendmsgfiled1, handler);
		
	}
	/**
	 * Current month from 1 to 12, set in initData; it is the first month offered for the current
	 * year.
	 */
	int Calendarmonth;
	/** 取消并清空timer1，然后移除当前页面 */
	private void closeFragment() 
	{
		// timer1 is null if no SMS code was requested. Setting it to null afterwards makes later
		// calls skip the cancel.
		if (this.timer1 != null) 
		{
			this.timer1.cancel();
			this.timer1 = null;
		}
		((BaseActivity) ct).removeFragment(this);
	}
	/**
	 * Checks run in order and the first failure shows its toast and stops; only when all pass are
	 * the fields encrypted and sent. A preset card (ybinfo not -1) skips both card-number checks.
	 */
	protected void setinfo() //点击下一步
	{
		String banknumber = Edit_addcredit_banknumber.getText().toString().trim();
		String threenumber = Edit_addcredit_threenumber.getText().toString().trim();
		String validtime = txv_addcredit_validtime.getText().toString();
		// Turns the "MM/YY" label into "MMYY"; for example, "05/27" becomes "05" + "27" = "0527".
		String subvalidtime =  validtime.substring(0, 2)+validtime.substring(validtime.length()-2);
		System.out.println(">>>>>>>>>>>>>>>>>修改前的有效期<<<<<<<<<<<<<<<<<<"+validtime);
		System.out.println(">>>>>>>>>>>>>>>>>修改后的有效期<<<<<<<<<<<<<<<<<<"+subvalidtime);
		String usernumber = txv_addcredit_usernumber.getText().toString();
		String username = txv_addcredit_username.getText().toString();
		String phone = Edit_addcredit_phone.getText().toString();
		String verifyCode = Edit_verifyCode.getText().toString();
		String txvbanknumber=txv_addcredit_banknumber.getText().toString();
		
		
		
	
		if (banknumber.length()==0&&ybinfo==-1)
		{
			myToast("请输入银行卡号");
		}else if(banknumber.length()>16&&ybinfo==-1)
			{
				myToast("请输入正确的银行卡号");
			}
		else if (threenumber.length()==0)
		{
			myToast("请输入安全码");
		}else if (threenumber.length()!=3)
			{
				myToast("请输入正确的安全码");
			}
		else if (validtime.equals("月份/年份"))
		{
			myToast("请选择有效期");
		}else if (phone.length()==0)
			{
				myToast("请输入银行预留手机号");
			}
		else if (phone.length()!=11)
			{
				myToast("请输入正确的银行预留手机号");
			}
		else if (verifyCode.length()==0)
		{
			myToast("请输入短信验证码");
		}
		else if (secretKey.length()==0)
		{
			myToast("加密密钥获取中，请稍后重试");
			getfiled();
		}
		else
		{
			String banknumberArr=null;
			String txvbankArr=null;
			// A preset card is encrypted from the text view's value; otherwise the typed number is
			// encrypted.
			if(ybinfo!=-1)
			{
				try
				{
					txvbankArr = encode(txvbanknumber);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}else
			{
				try 
				{
					banknumberArr = encode(banknumber);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Each encode failure is printed and leaves that value null, and the request is still
			// sent.
			String threenumberArr = null;
			try
			{
				threenumberArr = encode(threenumber);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			String validtimeArr = null;
			try
			{
				validtimeArr = encode(subvalidtime);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			String usernumberArr = null;
			try
			{
				usernumberArr = encode(usernumber);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			String usernameArr = null;
			try
			{
				usernameArr = encode(username);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			String phoneArr = null;
			try
			{
				phoneArr = encode(phone);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			String verifyCodeArr = null;
			try
			{
				verifyCodeArr = encode(verifyCode);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		
		if(ybinfo==-1)
		{
			// Both branches send identity type "02"; only the source of the card number differs.
			setbindbankcardght(banknumberArr, "02", phoneArr, verifyCodeArr, validtimeArr, threenumberArr);
		}else
		{
			setbindbankcardght(txvbankArr, "02", phoneArr, verifyCodeArr, validtimeArr, threenumberArr);
		}
			
			}
		
	}
	/**
	 * Triple DES in CBC mode with PKCS5 padding. The key is secretKey's bytes in the default
	 * charset; DESedeKeySpec uses the first 24 bytes and throws InvalidKeyException if there are
	 * fewer. Plaintext is UTF-8, so a 16-digit card number gives 16 bytes, padded to 24, and the
	 * result is then Base64-encoded.
	 */
	public static String encode(String data) throws Exception 
	{
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        Key deskey = keyfactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        byte[] bOut = cipher.doFinal(data.getBytes(encoding));
        String output = com.jaldaza.android.view.Base64.encode(bOut);
        return output;
    }

    /**
     * Reverses encode, using the same key, IV and padding, and returns the UTF-8 text.
     */
    public static String decode(String data) throws Exception 
    {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        Key deskey = keyfactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
        byte[] bOut = cipher.doFinal(com.jaldaza.android.view.Base64.decode(data));
        String output = new String(bOut, encoding);
        return output;
    }
	@Override
	public void onDestroy()
	{
		// After the base teardown, it calls the host activity's onResume directly.
		super.onDestroy();
		((BaseActivity)ct).onResume();
	}
	
	private void setPickerDataSource() 
	{
		// Resetting yearIndex makes the month wheel first offer only the rest of the current year.
		yearIndex = 0;
		// 有效期年月的选择
		DoubleWheelViewTwo mDoubleWheelView = new DoubleWheelViewTwo(ct,new DoubleWheelViewTwo.DoubleWheelViewDelegate() 
		{
			
			@Override
			public String getItemText(AbstractWheel wheel, int index) 
			{
				// The wheel tag picks the list: 0 means years and 1 means months.
				int type = (Integer) wheel.getTag();
				String text = null;
				
				switch (type)
				{
				// 年
				case 0:
					text = ""+yearList.get(index);
					break;
				// 月份
				case 1:

					// Current year: with Calendarmonth 9, i runs from 8 to 11, giving months 9,
					// 10, 11 and 12. Later years list all 12 months.
					if (yearIndex == 0) 
					{
						monthList.clear();
						for (int i = Calendarmonth -1; i < 12; i++) 
						{
							monthList.add(i + 1);
						}
					} else {
						monthList.clear();
						for (int i = 0; i < 12; i++) 
						{
							monthList.add(i + 1);
						}
					}
					text = monthList.get(index)+"";
					break;

				default:
					break;
				}
				return text;
			}

			@Override
			public int getItemsCount(AbstractWheel wheel) 
			{
				int type = (Integer) wheel.getTag();
				int itemcount = 0;

				switch (type) 
				{
				// 年
				case 0:
					itemcount = yearList.size();
					break;
				// 月
				case 1:
					// Reports monthList's size from its last rebuild in getItemText or
					// itemChanged.
					itemcount = monthList.size();
					break;
				default:
					break;
				}

				return itemcount;
			}

			@Override
			public void itemChanged(AbstractWheel wheel, int index) {
				int type = (Integer) wheel.getTag();

				switch (type)
				{
				// 年
				case 0:
					System.out.println("年");
					// Remembers the year so month lists follow it, and resets the expiry to month
					// 1 of that year.
					yearIndex = index;
					Integer year = yearList.get(index);
					setEducationTime(1,year);
					break;
				// 月
				case 1:
					System.out.println("月");
					if (yearIndex == 0) 
					{
						monthList.clear();
						for (int i = Calendarmonth -1; i < 12; i++) 
						{
							monthList.add(i + 1);
						}
					} else {
						monthList.clear();
						for (int i = 0; i < 12; i++) 
						{
							monthList.add(i + 1);
						}
					}
					// The month is paired with the year remembered from the last year change, or
					// the first year if none.
					Integer year1 = yearList.get(yearIndex);
					Integer month = monthList.get(index);
					setEducationTime(month,year1);
					
					break;
				default:
					break;
				}
			}
		});
		mDoubleWheelView.showWheelView(rootView);
		// Before any wheel moves, the label shows month 1 of the first listed year.
		int startindex = 0;
		
			int year = yearList.get(startindex);
			int month = 1;
			setEducationTime(month,year);
	}

	private int yearIndex;
	/**
	 * Writes the "MM/YY" label and stores the month's start time in graduationTime.
	 */
	private void setEducationTime(int month, int year) 
	{
		try {
			// 有效期
			String sub=StringUtil.formatNumber(month, "00")+"/"+StringUtil.formatNumber(year, "##");
			// Keeps the first three characters (month and slash) plus the last two characters of
			// the year; for example, "05/2027" becomes "05/27".
			String subtime = sub.substring(0, 3)+sub.substring(sub.length()-2);
			txv_addcredit_validtime.setText(subtime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			// Parses "yyyy-MM" with the two-digit month, giving the first day of that month in
			// local time.
			graduationTime = formatter.parse(year + "-"
					+ StringUtil.formatNumber(month, "00")).getTime();
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	private PopupWindow popuWindow;
	private View contentView;
	/**
	 * 弹出支持银行弹框
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	private void initpopwindow(View v) {

		// The popup and its close button are built once and reused on later taps.
		if (popuWindow == null) {
			// 蒙悬浮框的xml
			contentView = LayoutInflater.from(ct).inflate(
					R.layout.dialog_supportbank, null);
			ImageView imv_supportbank_closewindow = (ImageView) contentView
					.findViewById(R.id.imv_supportbank_closewindow);
			imv_supportbank_closewindow
					.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popuWindow.dismiss();
				}
			});
			popuWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 设置背景，点击外部区域可以消失。
		ColorDrawable cd = new ColorDrawable(0x0000000);
		// ColorDrawable颜色为透明
		popuWindow.setBackgroundDrawable(cd);

		// 背后的窗口暗化
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
				.getAttributes();
		// Dims the activity window to 0.6 alpha; the dismiss listener sets it back to 1.
		lp.alpha = 0.6f;
		((BaseActivity) ct).getWindow().setAttributes(lp);

		popuWindow.setOutsideTouchable(true);
		popuWindow.setFocusable(true);
		// Centred over the parent of the tapped view.
		popuWindow.showAtLocation(((View) v.getParent()), Gravity.CENTER, 0, 0);
		popuWindow.update();
		// Registered on every show, replacing the previous listener.
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
						.getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});

	
	}
	
}
