/*
 * Lets the user pick a bank card from a list the server returns for the filter in `selectedCard`.
 * Each onResume, and each RefreshselebankCardEvent, sends UserService.queryBankcard, and the rows
 * are rebuilt from the reply. Tapping a row looks at the card's authsource, authstatus and
 * paystatus. Depending on those, it opens a fragment to add a card, opens one to verify the card,
 * or gives the card to `delegate` and removes this fragment. The caller sets selectedCard and
 * delegate before the fragment is shown. The event bus is registered in initView and unregistered
 * in onDestroy.
 */
package com.jaldaza.android.activity.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.activity.account.accountpage.AddCreditFragment;
import com.jaldaza.android.activity.account.accountpage.AddCreditVerificationFragment;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.event.RefreshselebankCardEvent;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectBankCardFragment extends BaseFragment{
	
	/**
	 * Filter codes sent as the query type: allCard is 0, storeCard is 1 and creditCard is 2.
	 */
	public static final int allCard = 0; //全部
	public static final int storeCard = allCard + 1;
	public static final int creditCard = allCard + 2;
	private TextView tx_prompt;
	/**
	 * Read once in initView to choose the title, prompt and add-card image. The default allCard
	 * keeps the layout's own texts.
	 */
	public int selectedCard = allCard;
	
	private UserService userService;
	
	
	@ViewInject(R.id.Linear_banklist)
	private LinearLayout bankcardContentLayout;  //银行卡内容
	private List<BankCard> bankList;   //查询的银行卡信息
	
	@ViewInject(R.id.Imgv_addbankcard)
	private ImageView addcardLayout;   //添加信用卡布局
	
	/**
	 * Gets the chosen card. If it is null, tapping a selectable card does nothing and the fragment
	 * stays open.
	 */
	public SelectBankCardDelegate delegate;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		
		View rootView = inflater.inflate(R.layout.fragment_selectbankcard, null);
		ViewUtils.inject(this, rootView);
		
		// Registered here and unregistered in onDestroy, so onEvent below receives refresh events
		// while the fragment exists.
		registerEventBus();
		
		titleTv= (TextView) rootView.findViewById(R.id.bar_Tv_Title);
		tx_prompt = (TextView)rootView.findViewById(R.id.tx_prompt);
		// Only the credit-card filter also swaps the add-card button image.
		if (selectedCard == creditCard) {
			titleTv.setText("选择代还信用卡");
			tx_prompt.setText("注：请添加本人的信用卡");
			addcardLayout.setBackgroundResource(R.mipmap.addxinyongka);
			titleTv.setText("选择入账信用卡");
		}else if(selectedCard == storeCard){
			titleTv.setText("选择代扣银行卡");
			tx_prompt.setText("注：请填写本人的储蓄卡");
		}
		
		RelativeLayout backLayout = (RelativeLayout)rootView.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImgv = (ImageView)rootView.findViewById(R.id.bar_Imgv_Left);
		backImgv.setImageResource(R.mipmap.left_back);
		
		//添加
		addcardLayout.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The response handler clears and fills this list, so it must already exist when a reply
		// arrives.
		bankList = new ArrayList<BankCard>();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		//获取银行卡信息
		bankcardInfoRequest(selectedCard);
		// Page start and end are paired across onResume and onPause.
		MobclickAgent.onPageStart("edhrzp01");
	}
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("edhrzp01");
		super.onPause();
	}
	
	/**
	 * 请求银行卡信息
	 * @param type
	 */
		
	private void bankcardInfoRequest(int type){
		
		// The dialog is closed in both onSuccess and onFailure.
		showProgressDialog("");
		
		// The service is created once and reused for later requests.
		if (userService == null)
			userService = new UserService(ct);
		
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int stateCode, Header[] headers,
					String responseString) {
				
				closeProgressDialog();
				
				// Only status 200 is parsed. Any other success status just closes the dialog.
				if(stateCode == 200){
					
					System.out.println(responseString);
					
					Gson gson = new Gson();
	    			
	    			JsonResult jsonresult = gson.fromJson(responseString, JsonResult.class);
	    			
	    			// An error code of 0 means success, and the data is converted to BankCard
	    			// objects. If the data is null, the list ends up empty and every row is
	    			// removed.
	    			if(jsonresult.getErrorCode() == 0){
	    				
	    				List<BankCard> data = GsonUtils.changeGsonBeanList(gson, jsonresult.getData(), BankCard.class);

	    				// Cleared before copying, so repeated resumes don't add the same cards
	    				// twice.
	    				bankList.clear();
	    				for (int i = 0; data != null && i < data.size(); i++) {
	    					bankList.add(data.get(i));
						}
	    				
	    				addBankcardView();
	    				
	    			} else if (jsonresult.getErrorMessage() != null) {
						// A toast appears only when the server sends a message. Otherwise a failed
						// result is silent.
						showToast(jsonresult.getErrorMessage());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 status shows the network-error toast. Other failures just close the
				// dialog.
				if(statusCode == 408){
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		
		userService.queryBankcard(type, responsehandler);
	}
	
	/**
	 *添加银行卡信息 
	 */
	private void addBankcardView(){
		// The whole list is rebuilt from bankList each time.
		bankcardContentLayout.removeAllViews();
		for (int i = 0; i < bankList.size(); i++) {
			
	        //获取数据
			BankCard bankObj = bankList.get(i);
			
	        View childLayout=View.inflate(ct, R.layout.item_home_selectbankcard, null);
	        // The row's tag holds its index in bankList, and the click listener uses it to find
	        // the card. The index stays valid because bankList only changes together with a full
	        // rebuild.
	        childLayout.setTag(i);
	        bankcardContentLayout.addView(childLayout, i);
	        
	        //获取控件
	        ImageView imgv_bankIcon = (ImageView)childLayout.findViewById(R.id.Imgv_bankIcon);
	        TextView tv_bankName = (TextView)childLayout.findViewById(R.id.Tv_bankName);
	        ImageView imgv_selectedFlag = (ImageView)childLayout.findViewById(R.id.Imgv_selectedFlag);
	        TextView tv_cardShortNumber = (TextView)childLayout.findViewById(R.id.Tv_cardShortNumber);

			// 设置默认状态
			imgv_selectedFlag.setTag(false);
			imgv_selectedFlag.setVisibility(View.GONE);
	        
	        //设置图标
	        setBankImageWithBankCode(imgv_bankIcon,bankObj.getBankcode());
	        
	        //银行卡信息
	        String bankName;
	        String cardShotNumber;
	        // Both branches build the same tail-number text; only the card-type suffix after the
	        // bank name differs.
	        if(bankObj.isCredited()){
	        	//信用卡
	        	bankName = bankObj.getBankname() + "(信用卡)";
	        	cardShotNumber = "银行卡尾号：" + bankObj.getLastCardNumber();
	        }else{
	        	//储蓄卡
	        	bankName = bankObj.getBankname() + "(储蓄卡)";
	        	cardShotNumber = "银行卡尾号：" + bankObj.getLastCardNumber();
	        }
	        //初始化显示
	        tv_bankName.setText(bankName);
	        tv_cardShortNumber.setText(cardShotNumber);
	        
	        //添加点击监听
	        View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					//获取当前下标
					int currentIndex = (Integer) v.getTag();
					
					//获取点击子布局上的控件
					ImageView imgv_selectedFlag = (ImageView)v.findViewById(R.id.Imgv_selectedFlag);
					
					//选中bankcardID
					BankCard bankcard = bankList.get(currentIndex);
					// Three cases, which need a non-null authsource because equals is called on
					// it. "yb" with paystatus 0 opens AddCreditFragment with ybinfo 1 and the card
					// number. "ght" with authstatus 1 and paystatus 0 opens verification,
					// prefilled with card number, mobile, bank name and bound id. "ght" with
					// authstatus 1 and paystatus 1 is handed to the delegate. Any other
					// combination, such as "ght" with authstatus 0, does nothing.
					if (bankcard.getAuthsource().equals("yb")&&bankcard.getPaystatus()==0) {
						//添加授信信用卡
						  AddCreditFragment fra=new AddCreditFragment();
						  fra.ybinfo = 1;
						  fra.ybcardnumber = bankcard.getCardno();
						((BaseActivity) ct).addFragment(fra, "AddCreditFragment", true);
					}else if((bankcard.getAuthsource().equals("ght")&&bankcard.getAuthstatus()==1)&&bankcard.getPaystatus()==0){
						//验证绑卡信息
						AddCreditVerificationFragment fra=new AddCreditVerificationFragment();
						fra.bankcard = bankcard.getCardno();
						fra.phonenumber = bankcard.getMobile();
						fra.bankname = bankcard.getBankname();
						fra.boundid=bankcard.getBoundId();
						((BaseActivity) ct).addFragment(fra, "AddCreditVerificationFragment", true);
						
					}else if((bankcard.getAuthsource().equals("ght")&&bankcard.getAuthstatus()==1)&&bankcard.getPaystatus()==1){
					
						if(delegate!=null){
							// The delegate gets the card before the fragment is removed.
							delegate.selectBankCard(bankcard);
							//关闭界面
							closeFragment();
						}
					}
				}
	        };
	        
	        //添加点击事件
	        childLayout.setOnClickListener(onClickListener);
		}
	}
	 
	/**
	 * 关闭fragment
	 */
	private void closeFragment(){
		//关闭fragment
		((BaseActivity)ct).removeFragment(this);
	}

	@Override
	protected void processClick(View v) {
		
		switch (v.getId()) {
		
		
		//返回
		case R.id.bar_Relative_Left:
			// Back removes this fragment from the host activity instead of finishing the activity.
			closeFragment();
			break;
			
		//添加银行卡
		case R.id.Imgv_addbankcard:
			MobclickAgent.onEvent(ct, "xytxu");
			  // Opens the add-card fragment with no prefilled fields, unlike the "yb" row path,
			  // which sets ybinfo and the card number.
			  AddCreditFragment fra=new AddCreditFragment();
			((BaseActivity) ct).addFragment(fra, "AddCreditFragment", true);
			break;
			
		
		// The right bar button also removes the fragment, the same way closeFragment does.
		case R.id.bar_Relative_Right:
			((BaseActivity) ct).removeFragment(this);
			break;

		default:
			break;
		}
	}

	
	/**
	 * 根据银行编码获取对应图标
	 * @param bankIcon
	 * @param bankcode
	 */
	private void setBankImageWithBankCode(ImageView bankIcon,String bankcode){
		
		// A null code leaves whatever image the layout already gives the icon.
		if (null != bankcode) {
			// Codes are compared ignoring case, and several codes share one image. For example,
			// "cmb", "CMBCHINA" and "CMBQBY" all get bank_zhaoshang. Any other non-null code falls
			// through to bank_beijing.
			int imgId = 0;
			
			if ("CCB".equalsIgnoreCase(bankcode)) {
				// 09建行
				imgId = R.mipmap.bank_jianshe;
			} else if ("ICBC".equalsIgnoreCase(bankcode)) {
				// 01工商
				imgId = R.mipmap.bank_gongshang;
			} else if ("BOC".equalsIgnoreCase(bankcode)) {
				// 01中行
				imgId = R.mipmap.bank_china;
			} else if ("POST".equalsIgnoreCase(bankcode)||"PSBC".equalsIgnoreCase(bankcode)) {
				// 邮政储蓄
				imgId = R.mipmap.bank_youzheng;
			} else if ("ECITIC".equalsIgnoreCase(bankcode)) {
				// 中信
				imgId = R.mipmap.bank_zhongxin;
			} else if ("CEB".equalsIgnoreCase(bankcode)) {
				// 光大
				imgId = R.mipmap.bank_guangda;
			} else if ("HXB".equalsIgnoreCase(bankcode)) {
				// 华夏
				imgId = R.mipmap.bank_huaxia;
			} else if ("CMBCHINA".equalsIgnoreCase(bankcode)) {
				// 招商
				imgId = R.mipmap.bank_zhaoshang;
			}else if ("CMB".equalsIgnoreCase(bankcode)) {
				// 招商
				imgId = R.mipmap.bank_zhaoshang;
			} else if ("CIB".equalsIgnoreCase(bankcode)) {
				// 兴业
				imgId = R.mipmap.bank_xingye;
			} else if ("SPDB".equalsIgnoreCase(bankcode)) {
				// 浦发
				imgId = R.mipmap.bank_pufa;
			} else if ("PINGAN".equalsIgnoreCase(bankcode)) {
				// 平安
				imgId = R.mipmap.bank_pingan;
			} else if ("GDB".equalsIgnoreCase(bankcode)) {
				// 广发
				imgId = R.mipmap.bank_guangfa;
			} else if ("CMBC".equalsIgnoreCase(bankcode)) {
				// 民生
				imgId = R.mipmap.bank_minsheng;
			} else if ("ABC".equalsIgnoreCase(bankcode)) {
				// 农业
				imgId = R.mipmap.bank_nongye;
			} else if ("BOCO".equalsIgnoreCase(bankcode)||"BCOM".equalsIgnoreCase(bankcode)) {
				// 03交通
				imgId = R.mipmap.bank_jiaotong;
			}else if("SHB".equalsIgnoreCase(bankcode)){
				//上海银行
				imgId = R.mipmap.bank_shanghai;
			}else if ("PAB".equalsIgnoreCase(bankcode)) {
				// 平安
				imgId = R.mipmap.bank_pingan;
			} else if ("BOB".equalsIgnoreCase(bankcode)) {
				// 北京
				imgId = R.mipmap.bank_beijing;
			}else if ("CMBQBY".equalsIgnoreCase(bankcode)) {
				// 招商
				imgId = R.mipmap.bank_zhaoshang;
			} else {
				//默认显示北京银行
				imgId = R.mipmap.bank_beijing;
			}
			Drawable drawable = ct.getResources().getDrawable(imgId);
			bankIcon.setImageDrawable(drawable);
		}
		
	}
	
	
	/************** 选择银行卡回调接口 **************/
	
	public interface SelectBankCardDelegate{
					
		/**
		 * Called once with the tapped card, and only for the selectable case; the fragment closes
		 * right after.
		 */
		void selectBankCard(BankCard bankcard);
	}
	
	public void onEvent(RefreshselebankCardEvent event) {
		super.onEvent(event);
		// Calling onResume directly sends the bank card request again, so the list refreshes
		// without a lifecycle change.
		onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in initView, so no events arrive after the fragment is
		// destroyed.
		unregisterEventBus();
	}
	
	
}
