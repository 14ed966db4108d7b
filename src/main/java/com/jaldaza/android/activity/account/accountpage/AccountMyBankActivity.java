/*
 * Shows the signed-in user's bank cards and credit cards, fetched from the server each time the
 * screen resumes. A bank-card query runs first. On success it stores the parsed list, switches
 * between the add-card prompt and the card section, and draws the rows. Only then does it start
 * the credit-card query, whose result fills a second list. Both queries share one lazily created
 * UserService and report server errors by toast. Clicks open a fragment for adding a bank card or
 * viewing credit details, or close the screen.
 */
package com.jaldaza.android.activity.account.accountpage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jaldaza.android.activity.account.AddBankcardFragment;
import com.jaldaza.android.activity.account.credit.CreditCardDetailFragment;
import com.jaldaza.android.activity.account.credit.CreditInfoFragmentActivity;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.BankCard;
import com.jaldaza.android.bean.CreditCard;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.PrivateCredit;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class AccountMyBankActivity extends BaseActivity {

	/**
	 * Prompt row for adding a bank card; shown only when the fetched list is empty, and its click
	 * opens the add-card fragment.
	 */
	@ViewInject(R.id.Linear_account_bankcard)
	private RelativeLayout dkaccountaddbank;

	/**
	 * Card section; set to INVISIBLE rather than GONE when there are no bank cards, so it still
	 * takes up its space in the layout.
	 */
	@ViewInject(R.id.ll_account_xy)
	private LinearLayout ll_account_xy;

	/**
	 * Latest bank-card list from the server; null until the first successful query and replaced by
	 * each later one.
	 */
	private List<BankCard> bankcardList;

	/**
	 * Latest credit-card list, filled only by the query that follows a successful bank-card query.
	 */
	private List<CreditCard> cardList;

	/**
	 * Public and never assigned in this class; whatever value it holds when the icon is clicked is
	 * handed to the credit card detail fragment, as is creditInfo.
	 */
	public CreditInfoFragmentActivity delegate;

	@ViewInject(R.id.Linear_account_BankcardContent)
	private LinearLayout bankcardLayout;

	@ViewInject(R.id.Linear_xycardContent)
	private LinearLayout Linear_xycardContent;

	/**
	 * Opens the credit card detail fragment; initData hides it when the user already has a
	 * positive credit line.
	 */
	@ViewInject(R.id.Imgv_xyaddBankcard)
	private ImageView Imgv_xyaddBankcard;

	public PrivateCredit creditInfo;

	/**
	 * Created by whichever request runs first and then reused by both.
	 */
	private UserService userService;

	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(
				R.layout.activity_account_mybank, null);
		// The annotated fields stay null until this binds them from the inflated view, so it must
		// run before the listeners below are set.
		ViewUtils.inject(this, view);
		dkaccountaddbank.setOnClickListener(this);
		 Imgv_xyaddBankcard.setOnClickListener(this);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("银行卡认证");
		RelativeLayout backLayout = (RelativeLayout) view
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImgv = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImgv.setImageResource(R.mipmap.left_back);
		setRootViewId(R.id.fl_main);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		bankcardInfoRequest(1);
		UserInfo userInfo = app.getUser_2();
		// A credit line of 5000 hides the icon; 0 or below leaves it visible.
		if (userInfo.getCreditLine() > 0) {
			Imgv_xyaddBankcard.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		// Paired with onPause so the analytics page timing covers the visible period; both calls
		// must use the same label string.
		MobclickAgent.onPageStart(" xyzl14");
		super.onResume();
		// Fetches again on every resume, so a card added in one of the fragments shows up when the
		// user returns.
		bankcardInfoRequest(1);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(" xyzl14");
		super.onPause();
	}

	@Override
	protected void processClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.Linear_account_bankcard) {
			MobclickAgent.onEvent(ct," xyzl15");
			AddBankcardFragment addBankcardFragment = new AddBankcardFragment();
			// The add-card fragment gets this activity as its delegate, cast from the context
			// field.
			addBankcardFragment.delegate = (BaseActivity) ct;
			addFragment(addBankcardFragment, "AddBankcardFragment",

			true);
		} else if (viewId == R.id.Imgv_xyaddBankcard) {
			CreditCardDetailFragment fragment = new CreditCardDetailFragment();
			fragment.delegate = delegate;
			fragment.creditInfo = creditInfo;
			addFragment(fragment, "CreditCardDetailFragment",

			true);
		}

		else if (viewId == R.id.bar_Relative_Left) {

			finish();
		}

	}

	/**
	 * 获取银行卡信息
	 */
	private void bankcardInfoRequest(int type) {
		// Closed again in both callbacks of this request, so the dialog does not outlive the call.
		showProgressDialog(null);
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] arg1, String arg2) {
				closeProgressDialog();
				// Only status 200 is parsed; any other success code leaves the views as they were.
				if (stateCode == 200) {
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2, JsonResult.class);
					// On errorCode 0 the data field is parsed as a list of bank cards.
					if (jsonResult.getErrorCode() == 0) {// 获取数据成功
						bankcardList = GsonUtils.changeGsonBeanList(gson,
								jsonResult.getData(), BankCard.class);
						// With two cards the prompt disappears and the card section shows; with
						// none, the prompt shows and the section is hidden but still takes up its
						// space.
						if (bankcardList.size() > 0) {
							dkaccountaddbank.setVisibility(View.GONE);
							ll_account_xy.setVisibility(View.VISIBLE);
						} else {
							dkaccountaddbank.setVisibility(View.VISIBLE);
							ll_account_xy.setVisibility(View.INVISIBLE);
						}
						// Rows are drawn before the credit-card query starts, so bank cards still
						// appear if that second call fails.
						setCreditCardLayout();
						getCreditCardRequest();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] arg1, String arg2,
								  Throwable arg3) {
				closeProgressDialog();
				// Only a request timeout produces a toast; other failures just close the dialog.
				if (stateCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					showToast(ct.getResources().getString(R.string.network_error));
				}

			}

		};
		userService.queryBankcard(type,responsehandler);
	}

	/**
	 * 填充银行卡列表
	 */
	private void setCreditCardLayout() {
		if (bankcardList != null) {
			// Clearing first stops repeated resumes from adding the same rows again.
			bankcardLayout.removeAllViews();
			for (int i = 0; i < bankcardList.size(); i++) {
				BankCard bankObj = bankcardList.get(i);
				View view = View.inflate(ct,
						R.layout.item_account_bankcard, null);
				// The tag keeps the row's list index, which differs from its position on screen.
				view.setTag(i);
				// Each row is inserted at the top, so the list [A, B, C] is shown as C, B, A,
				// carrying tags 2, 1, 0.
				bankcardLayout.addView(view, 0);
				ImageView bankImgv = (ImageView) view
						.findViewById(R.id.Imgv_bankIcon);
				TextView bankNameTextView = (TextView) view
						.findViewById(R.id.Tv_bankName);
				final TextView shortNumberTextView = (TextView) view
						.findViewById(R.id.Tv_cardShortNumber);

				setBankImageView(bankImgv, bankObj.getBankId());
				// The icon comes from the bank code; a null code leaves the layout's own image in
				// place.
				setBankImageWithBankCode(bankImgv, bankObj.getBankcode());
				shortNumberTextView.setText("银行卡尾号：" + bankObj.getLastCardNumber());
				// The name gets a credit-card or debit-card suffix, chosen by the card's credited
				// flag.
				if (bankObj.isCredited()) {
					bankNameTextView.setText(bankObj.getBankname()
							+ "(信用卡)");
				} else {
					bankNameTextView.setText(bankObj.getBankname()
							+ "(储蓄卡)");
				}

			}
		}
	}

	private void setBankImageView(ImageView bankImgv, int bankId) {
	}

	/**
	 * 获取信用卡信息
	 */
	private void getCreditCardRequest() {
		// Unlike the bank-card query, this one shows no progress dialog, so neither of its
		// callbacks closes one.
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] arg1, String arg2) {
				if (stateCode == 200) {
					System.out.println(arg2);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(arg2,
							JsonResult.class);
					if (jsonResult.getErrorCode() == 0) {// 获取数据成功
						cardList = GsonUtils.changeGsonBeanList(gson,
								jsonResult.getData(), CreditCard.class);
						setxyCreditCardLayout();
					} else {
						if (jsonResult.getErrorMessage() != null) {
							showToast(jsonResult.getErrorMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int stateCode, Header[] arg1, String arg2,
								  Throwable arg3) {
				if (stateCode == HttpStatus.SC_REQUEST_TIMEOUT) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

		};
		userService.getCreditCard(responsehandler);
	}



	/**
	 * 填充信用卡列表
	 */
	private void setxyCreditCardLayout() {



		if (cardList != null) {
			// Cleared before refilling, the same way as the bank-card rows.
			Linear_xycardContent.removeAllViews();
			for (int i = 0; i < cardList.size(); i++) {
				CreditCard card = cardList.get(i);
				View view = LinearLayout.inflate(ct,
						R.layout.item_account_creditcard, null);
				TextView bankCardCodeText = (TextView) view
						.findViewById(R.id.Tv_creditCardNumber);

				bankCardCodeText.setText(card.getCardno());
				// Appended at the end, so credit cards keep server order, unlike the bank-card
				// rows.
				Linear_xycardContent.addView(view);

			}

		}
	}

	/**
	 * Picks an icon by matching the bank code without regard to case, so "ccb" and "CCB" both
	 * select bank_jianshe. Several codes share one icon: POST/PSBC, CMBCHINA/CMB, PINGAN/PAB and
	 * BOCO/BCOM. The checks run in order, and the first match wins.
	 */
	private void setBankImageWithBankCode(ImageView bankIcon, String bankCode) {
		if (bankCode != null) {
			int id;
			if ("CCB".equalsIgnoreCase(bankCode)) {// 中国建设银行
				id = R.mipmap.bank_jianshe;
			}

			else if ("ICBC".equalsIgnoreCase(bankCode)) {// 中国工商银行

				id = R.mipmap.bank_gongshang;
			}

			else if ("BOC".equalsIgnoreCase(bankCode)) {// 中国银行

				id = R.mipmap.bank_china;
			}

			else if ("POST".equalsIgnoreCase(bankCode) || "PSBC".equalsIgnoreCase(bankCode)) {// 中国邮政银行

				id = R.mipmap.bank_youzheng;
			}

			else if ("ECITIC".equalsIgnoreCase(bankCode)) {// 中信银行

				id = R.mipmap.bank_zhongxin;
			}

			else if ("CEB".equalsIgnoreCase(bankCode)) {// 中国光大 银行

				id = R.mipmap.bank_guangda;
			}

			else if ("HXB".equalsIgnoreCase(bankCode)) {// 华夏银行

				id = R.mipmap.bank_huaxia;
			}

			else if ("CMBCHINA".equalsIgnoreCase(bankCode)) {// 招商银行

				id = R.mipmap.bank_zhaoshang;
			}

			else if ("CMB".equalsIgnoreCase(bankCode)) {// 招商银行

				id = R.mipmap.bank_zhaoshang;
			}


			else if ("CIB".equalsIgnoreCase(bankCode)) {// 兴业银行

				id = R.mipmap.bank_xingye;
			}

			else if ("SPDB".equalsIgnoreCase(bankCode)) {// 浦发银行

				id = R.mipmap.bank_pufa;
			}

			else if ("PINGAN".equalsIgnoreCase(bankCode)) {// 平安银行

				id = R.mipmap.bank_pingan;
			}


			else if ("GDB".equalsIgnoreCase(bankCode)) {// 广发银行

				id = R.mipmap.bank_guangfa;
			}

			else if ("CMBC".equalsIgnoreCase(bankCode)) {// 民生银行

				id = R.mipmap.bank_minsheng;
			}


			else if ("ABC".equalsIgnoreCase(bankCode)) {// 中国农业银行

				id = R.mipmap.bank_nongye;
			}

			else if ("BOCO".equalsIgnoreCase(bankCode) || "BCOM".equalsIgnoreCase(bankCode)) {// 交通银行

				id = R.mipmap.bank_jiaotong;
			}


			else if ("SHB".equalsIgnoreCase(bankCode)) {// 上海银行

				id = R.mipmap.bank_shanghai;
			}

			else if ("PAB".equalsIgnoreCase(bankCode)) {// 平安银行

				id = R.mipmap.bank_pingan;
			}

			else if ("BOB".equalsIgnoreCase(bankCode)) {// 北京银行

				id = R.mipmap.bank_beijing;
			}

			else if ("CMBQBY".equalsIgnoreCase(bankCode)) {

				id = R.mipmap.bank_beijing;
			}

			else {// 默认北京银行

				// Any code that matches no branch, such as an empty string, gets the bank_beijing
				// icon.
				id = R.mipmap.bank_beijing;
			}

			// Reached only for a non-null code, and by then id has been set on every branch.
			Drawable drawable = ct.getResources().getDrawable(id);
			bankIcon.setImageDrawable(drawable);

		}
	}

}
