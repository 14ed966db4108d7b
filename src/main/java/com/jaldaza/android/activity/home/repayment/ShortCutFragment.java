/*
 * Shows the user's bound quick-pay cards as a selectable list, along with the amount to repay, and
 * submits a repayment for the chosen card. bindcardkj fetches the cards through UserService in
 * initData and again on every onResume. On success it replaces bindCardQuickpayInfo, and
 * setPayOffViewWithBankCard rebuilds the rows with the first card preselected. The submit button
 * goes through kjpaymentLogic, which needs a selected card and a positive amount before repaykj
 * sends dealId, the card id and period. On success repaykj finishes the host activity and posts
 * EasyPayEvent. selectedIndex is shared state that indexes both the card list and the children of
 * bankcardLayout.
 */
package com.jaldaza.android.activity.home.repayment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.bean.BindCardQuickpayInfo;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.event.EasyPayEvent;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShortCutFragment extends BaseFragment {

	private Button BtShortcatSubmit;
	/**
	 * Read by repaykj when submitting; this class never assigns it.
	 */
	public long dealId;// 订单ID
	/**
	 * Sent unchanged to getrepaykj; this class never changes the -1 default.
	 */
	public int period = -1;// 期数
	private LinearLayout bankcardLayout;//储蓄卡列表
	/**
	 * Also the child position in bankcardLayout, because rows are added in list order at index i.
	 */
	private int selectedIndex = -1;//选中的银行卡索引，-1为未选中
	private Long bindcardid = null;//绑定的银行卡id
	private List<BindCardQuickpayInfo> bindCardQuickpayInfo;//按钮快捷绑定银行卡列表
	private TextView TxvRepayAmount;//还款金额
	/**
	 * Defaults to 0.0 and is never assigned here, so kjpaymentLogic refuses to submit until it is
	 * set to a positive value.
	 */
	double amount;//还款金额
	/**
	 * Holds the card last passed to repaykj.
	 */
	private BindCardQuickpayInfo blistinfo;//快捷支付对象

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {

		View view = LinearLayout.inflate(ct, R.layout.activity_shortcat_repayment, null);

		view.findViewById(R.id.layout_shortcat_addcard).setOnClickListener(this);

		bankcardLayout = (LinearLayout) view.findViewById(R.id.Linear_shortcat_BankcardContent);

		BtShortcatSubmit = (Button) view.findViewById(R.id.Bt_shortcat_submit);
		BtShortcatSubmit.setOnClickListener(this);

		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("快捷支付");
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);

		TxvRepayAmount = (TextView) view.findViewById(R.id.txv_shortcat_repayAmount);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		bindCardQuickpayInfo = new ArrayList<BindCardQuickpayInfo>();
		// The request is asynchronous, so setOnekeyView below runs before any cards arrive.
		bindcardkj();
		setOnekeyView(amount);
	}
	// 设置一键清帐金额
	private void setOnekeyView(double amount) {

		TxvRepayAmount.setText("￥" + StringUtil.formatLocalCurrency(amount));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching here means a card added on the add-card screen, or changed in the detail
		// fragment, shows up when this fragment returns to the foreground.
		bindcardkj();
	}

	@Override
	protected void processClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.layout_shortcat_addcard) {// 添加银行卡
			Intent intent = new Intent(ct, QuickPaymentAddBankActivity.class);
			// Passed as a double extra under the key "amount".
			intent.putExtra("amount", amount);
			startActivity(intent);
		} else if (viewId == R.id.Bt_shortcat_submit) {// 快捷支付提交
			kjpaymentLogic();
		} else if (viewId == R.id.bar_Relative_Left) {// 返回
			((BaseActivity) ct).removeFragment(this);
		}
	}

	/**
	 * 快捷支付判断
	 * 
	 */
	protected void kjpaymentLogic() {
		// Stays -1 when the list is empty or has not loaded yet, so this one check covers both
		// cases.
		if (selectedIndex < 0) {
			showToast("请添加银行卡");
		} else if (amount <= 0) {
			showToast("您目前不需要还款");
		} else {
			// The index is valid because it is only set while rows are built from this same list,
			// or by tapping one of those rows.
			blistinfo = bindCardQuickpayInfo.get(selectedIndex);
			repaykj(blistinfo);
		}

	}

	/**
	 * 查询用户所有储蓄卡
	 * 
	 * 
	 */
	private UserService userService; // 用户服务类

	public void bindcardkj() {
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers, String responseString) {
				closeProgressDialog();
				// Only status 200 is parsed; any other success code is ignored without a message.
				if (stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// The whole list is replaced and the rows are rebuilt, which also resets
						// the selection to the first card.
						bindCardQuickpayInfo = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), BindCardQuickpayInfo.class);

						setPayOffViewWithBankCard();
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
				}

			}

			@Override
			public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 timeout shows a message; other failures are silent.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		userService.getbindcardkj(responsehandler);

	}

	/**
	 * 快捷支付还款
	 */
	private void repaykj(BindCardQuickpayInfo bindID) {
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers, String responseString) {
				closeProgressDialog();
				if (stateCode == 200) {
					System.out.println(responseString);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {
						// A zero error code means the repayment was accepted. The activity reports
						// RESULT_OK and finishes, then EasyPayEvent is posted for any subscribers.
						showToast("您已的还款已提交，谢谢合作");
						((BaseActivity) ct).setResult(Activity.RESULT_OK);
						((BaseActivity) ct).finish();
						postEvent(new EasyPayEvent());
					} else if (jsonResult.getErrorMessage() != null) {
						showToast(jsonResult.getErrorMessage());
					}
				}

			}

			@Override
			public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
		};
		// Sends the card id of the selected entry, not its list index.
		userService.getrepaykj(dealId, bindID.getCardId(), period, responsehandler);

	}
	/**
	 * 设置储蓄卡布局
	 * 
	 */
	private void setPayOffViewWithBankCard() {
		if (bindCardQuickpayInfo != null) {
			// Old rows are dropped so that child indexes start again at 0 and match the new list.
			bankcardLayout.removeAllViews();
			// 列表重建后先清除旧的选中项
			selectedIndex = -1;
			LayoutInflater inflater = LayoutInflater.from(ct);
			for (int i = 0; i < bindCardQuickpayInfo.size(); i++) {
				BindCardQuickpayInfo card = bindCardQuickpayInfo.get(i);
				View view = inflater.inflate(R.layout.item_home_selectbankcard, null);
				RelativeLayout rr_item_selectbank = (RelativeLayout) view.findViewById(R.id.rr_item_selectbank);
				ImageView Imgv_bankIcon = (ImageView) view.findViewById(R.id.Imgv_bankIcon);
				TextView cardName = (TextView) view.findViewById(R.id.Tv_bankName);
				cardName.setText(card.getBankName());
				TextView shortCard = (TextView) view.findViewById(R.id.Tv_cardShortNumber);
				// Keeps the last four characters, so "…1234" shows as "尾号 1234"; the card number
				// must have at least four characters.
				String banknumber = card.getCardNo().substring(card.getCardNo().length() - 4,card.getCardNo().length());
				shortCard.setText("尾号 " + banknumber);
				setBankImageWithBankCode(Imgv_bankIcon, card.getEnShort());
				// The row tag drives selection and the inner layout tag drives the detail screen;
				// both hold the list index.
				view.setTag(i);
				rr_item_selectbank.setTag(i);
				ImageView imageView = (ImageView) view.findViewById(R.id.Imgv_selectedFlag);
				// The first card is preselected, so submit works without a tap whenever at least
				// one card exists.
				if (i == 0) {
					imageView.setImageResource(R.mipmap.selected);
					selectedIndex = i;
				} else {
					imageView.setImageResource(R.mipmap.unselected);
				}
				// A tap on the inner layout opens the card's detail screen rather than selecting
				// it.
				rr_item_selectbank.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						int position = (Integer) view.getTag();
						deleteBankCardInvolk(position);// 删除储蓄卡
					}
				});
				view.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// When a row exists, selectedIndex is at least 0 because row 0 was
						// preselected, so the old row can be looked up.
						View oldView = bankcardLayout.getChildAt(selectedIndex);
						ImageView oldImageView = (ImageView) oldView.findViewById(R.id.Imgv_selectedFlag);
						oldImageView.setImageResource(R.mipmap.unselected);

						ImageView newImageView = (ImageView) v.findViewById(R.id.Imgv_selectedFlag);
						newImageView.setImageResource(R.mipmap.selected);

						int index = (Integer) v.getTag();
						selectedIndex = index;

					}
				});
				// Inserting at i keeps each child's index equal to its list index, which the
				// selection listener relies on.
				bankcardLayout.addView(view, i);
			}
		}
	}

	/**
	 * 删除储蓄卡
	 * 
	 */
	private void deleteBankCardInvolk(int position) {
		KjBankDetailFragment kjBankDetailFragment = new KjBankDetailFragment();
		// Gives the detail fragment a reference back to this fragment.
		kjBankDetailFragment.delegate = this;
		BindCardQuickpayInfo bindCardQuickpaylist = bindCardQuickpayInfo.get(position);
		kjBankDetailFragment.setbinddetail(bindCardQuickpaylist);
		((BaseActivity) ct).addFragment(kjBankDetailFragment, "KjBankDetailFragment", true);

	}

	/**
	 * Maps the bank's short code, ignoring case, to its icon. A null or unlisted code leaves the
	 * icon the layout already shows.
	 */
	private void setBankImageWithBankCode(ImageView bankIcon, String bankCode) {
		if (bankCode != null) {
			int imageRes = 0;
			if ("CCB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_jianshe;
			} else if ("ICBC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_gongshang;
			} else if ("BOC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_china;
			} else if ("POST".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_youzheng;
			} else if ("ECITIC".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_zhongxin;
			} else if ("CEB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_guangda;
			} else if ("HXB".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_huaxia;
			} else if ("CMBCHINA".equalsIgnoreCase(bankCode)) {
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
			} else if ("BOCO".equalsIgnoreCase(bankCode)) {
				imageRes = R.mipmap.bank_jiaotong;
			}
			// 未知银行没有对应图标
			if (imageRes != 0) {
				Drawable drawable = ct.getResources().getDrawable(imageRes);
				bankIcon.setImageDrawable(drawable);
			}
		}
	}

}
