/*
 * Shows the user's outstanding repayments. On start it asks UserService for loan progress and
 * parses the JSON reply with Gson into a list of CreditLoanProgress records. It then builds one
 * row for each record whose progress is 5, with labels chosen by the record's type; a click on a
 * row opens RepaymentDebtFragment or RepaymentInstallPurchaseFragment carrying that record. When
 * no row is built, an empty-state tip is shown instead. EventBus is registered in initView and
 * unregistered in onDestroy, and page timing runs from onResume to onPause.
 */
package com.jaldaza.android.activity.home.myrepayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.bean.CreditLoanProgress;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.event.EasyPayEvent;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 我要还款页面
 * 
 * @Title EasyPayFragmentActivity.java
 */
public class EasyPayFragmentActivity extends BaseActivity implements OnClickListener {

	// 我要还款页面
	@ViewInject(R.id.Linear_repayment)
	private LinearLayout repaymentLayout;

	/**
	 * Filled only by a successful query reply and read by setRepaymentView; it stays null until
	 * then.
	 */
	private List<CreditLoanProgress> progress;

	/**
	 * Created on the first query and reused by later ones.
	 */
	private UserService userService;

	/**
	 * 初始化View对象
	 */
	@Override
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.fragmentactivity_easypay, null);
		setRootViewId(R.id.fl_main);
		// Views注入
		ViewUtils.inject(this, view);
		// 注册EventBus注册
		registerEventBus();
		// 标题栏
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("我要还款");
		// 返回键布局
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		// Back-area clicks reach processClick, which finishes the activity.
		backLayout.setOnClickListener(this);
		// 返回键
		ImageView backImgv = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImgv.setImageResource(R.mipmap.left_back);
		return view;
	}

	/**
	 * 初始化数据方法
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		// 查询借款进度
		queryLoanProgress();
	}

	/**
	 * 查询借款进度
	 */
	private void queryLoanProgress() {
		// Every callback path closes this dialog again, on success and on failure.
		showProgressDialog("");
		if (userService == null) {
			userService = new UserService(ct);
		}
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			// AsyncHttpClient的相应处理
			@Override
			public void onSuccess(int stateCode, Header[] headers, String responseBody) {
				// Only status 200 is parsed; any other success code just closes the dialog and
				// leaves the screen unchanged.
				if (stateCode == 200) {
					System.out.println(responseBody);
					Gson gson = new Gson();
					// A malformed body or a null body leaves jsonResult null, so nothing is shown
					// and the dialog is still closed below.
					JsonResult jsonResult = null;
					try {
						jsonResult = gson.fromJson(responseBody, JsonResult.class);
					} catch (JsonParseException e) {
						jsonResult = null;
					}
					// An error code of 0 marks success, and the data element is turned into the
					// progress list before the rows are rebuilt.
					if (jsonResult != null && jsonResult.getErrorCode() == 0) {
						progress = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), CreditLoanProgress.class);
						setRepaymentView();
					} else {
						// A toast is shown only when the server supplied a message; otherwise a
						// failed result is silent.
						if (jsonResult != null && jsonResult.getErrorMessage() != null)
							showToast(jsonResult.getErrorMessage());
					}
				}
				closeProgressDialog();
			}

			// AsyncHttpClient的相应处理
			@Override
			public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
				closeProgressDialog();
				// Only a 408 timeout shows the network-error toast; other failures just close the
				// dialog.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

		};
		// The reply is delivered later through the handler above, so the progress list is not
		// ready when this call returns.
		userService.queryProgress(1, responsehandler);
	}

	/**
	 * Rebuilds the repayment list from the progress field, or shows an empty-state view when
	 * nothing can be listed.
	 */
	private void setRepaymentView() {
		// Counts the rows actually added, so the empty tip can still appear when the list holds
		// records but none are listed.
		int count = 0;
		// 服务器传送回来的对象list更新界面
		if (progress != null && progress.size() > 0) {
			// Clears rows from an earlier call so that running this method again does not
			// duplicate them.
			repaymentLayout.removeAllViews();
			for (int i = 0; i < progress.size(); i++) {
				final CreditLoanProgress progressObj = progress.get(i);
				// The inner check admits only progress 5, so every other value, 100 included, is
				// skipped.
				if (progressObj.getProgress() != 100) {
					if (progressObj.getProgress() == 5) {
						++count;
						// The row is attached first and then filled in. Its tag carries the record
						// for the click handler.
						View view = LinearLayout.inflate(ct, R.layout.item_repayment_list, null);
						repaymentLayout.addView(view);
						view.setTag(progressObj);
						TextView serialTextView = (TextView) view.findViewById(R.id.Tv_serialNumber);// 借款编号
						TextView dateTextView = (TextView) view.findViewById(R.id.Tv_repaymentDate);// 还款日期
						ImageView imageView = (ImageView) view.findViewById(R.id.Imgv_repayment);// 图片
						TextView titleTextView = (TextView) view.findViewById(R.id.Tv_repayment);// 标题
						TextView amountTextView = (TextView) view.findViewById(R.id.Tv_repaymentAmount);// 借款金额
						// 借款天数/分期方案
						TextView periodTips = (TextView) view.findViewById(R.id.Tv_timeTips);
						TextView periodTextView = (TextView) view.findViewById(R.id.Tv_time);// 时间
						// 天/期
						TextView periodSingleTips = (TextView) view.findViewById(R.id.Tv_periodSingle);
						ImageView imv_repayment_ancun = (ImageView) view.findViewById(R.id.imv_repayment_ancun);
						// The extra image shows only when this flag is 1; for any other value it
						// is hidden.
						if (progressObj.getAncun() == 1) {
							imv_repayment_ancun.setBackgroundResource(R.mipmap.ancunbaoquanx);
						} else {
							imv_repayment_ancun.setVisibility(View.GONE);
						}
						// The deadline is the default date. Types 4, 5 and 101 to 104 later
						// replace it with the recent time.
						dateTextView.setText("还款日期：" + StringUtil.formatUnixTime(progressObj.getDeadline(), "yyyy.MM.dd"));
						amountTextView.setText(StringUtil.formatLocalCurrency(progressObj.getAmount()));
						serialTextView.setText("借款编号：" + progressObj.getDealCode());
						// Types 1 and 2 show the period as a number of days, with a day unit
						// label.
						if (progressObj.getType() == 1) {// 立刻借现金
							periodTextView.setText(""+progressObj.getPeriod());
							periodTips.setText("借款天数");
							imageView.setBackgroundResource(R.mipmap.applydebts);
							periodSingleTips.setText("天");
							if (progressObj.getDetail() == null) {
								titleTextView.setText("立刻借现金");
							} else {
								titleTextView.setText("立刻借现金-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 2) {// 代还信用卡

							periodTextView.setText(""+progressObj.getPeriod());
							periodTips.setText("借款天数");
							periodSingleTips.setText("天");
							imageView.setBackgroundResource(R.mipmap.repaymentcreditcards);

							if (progressObj.getDetail() == null) {

								titleTextView.setText("代还信用卡");
							} else {
								titleTextView.setText("代还信用卡-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 3) {// 分期购手机
							// Type 3 sets only the period number. Its tip and unit labels keep
							// whatever the layout defines.
							periodTextView.setText(""+progressObj.getPeriod());
							imageView.setBackgroundResource(R.mipmap.installpurchases);
							if (progressObj.getDetail() == null) {
								titleTextView.setText("分期购手机");
							} else {
								titleTextView.setText("分期购手机-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 4) {
							periodTextView.setText(""+progressObj.getPeriod());
							imageView.setBackgroundResource(R.mipmap.applydebts);
							dateTextView.setText("还款日期：" + StringUtil.formatUnixTime(progressObj.getRecenttime(), "yyyy.MM.dd"));
							if (progressObj.getDetail() == null) {
								titleTextView.setText("立刻借现金");
							} else {
								titleTextView.setText("立刻借现金-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 5) {
							periodTextView.setText(""+progressObj.getPeriod());
							dateTextView.setText("还款日期：" + StringUtil.formatUnixTime(progressObj.getRecenttime(), "yyyy.MM.dd"));
							imageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
							if (progressObj.getDetail() == null) {

								titleTextView.setText("代还信用卡");
							} else {
								titleTextView.setText("代还信用卡-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 101) {
							periodTextView.setText(""+progressObj.getPeriod());
							imageView.setBackgroundResource(R.mipmap.applydebts);
							dateTextView.setText("还款日期：" + StringUtil.formatUnixTime(progressObj.getRecenttime(), "yyyy.MM.dd"));
							if (progressObj.getDetail() == null) {
								titleTextView.setText("立刻借现金");
							} else {
								titleTextView.setText("立刻借现金-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 102) {// 按天数加期数显示
							// Shows the term as days plus the period as extra instalments. For
							// example, term 30 and period 2 give "30" with the unit "天(+2期)".
							periodTextView.setText(""+progressObj.getTerm());
							periodTips.setText("借款天数");
							dateTextView.setText("还款日期：" + StringUtil.formatUnixTime(progressObj.getRecenttime(), "yyyy.MM.dd"));
							imageView.setBackgroundResource(R.mipmap.applydebts);
							periodSingleTips.setText("天(+"+progressObj.getPeriod()+"期)");
							if (progressObj.getDetail() == null) {
								titleTextView.setText("立刻借现金");
							} else {
								titleTextView.setText("立刻借现金-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 103) {
							periodTextView.setText(""+progressObj.getPeriod());
							dateTextView.setText("还款日期：" + StringUtil.formatUnixTime(progressObj.getRecenttime(), "yyyy.MM.dd"));
							imageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
							if (progressObj.getDetail() == null) {

								titleTextView.setText("代还信用卡");
							} else {
								titleTextView.setText("代还信用卡-" + progressObj.getDetail());
							}
						} else if (progressObj.getType() == 104) {// 按天数加期数显示
							periodTextView.setText(""+progressObj.getTerm());
							periodTips.setText("借款天数");
							dateTextView.setText("还款日期：" + StringUtil.formatUnixTime(progressObj.getRecenttime(), "yyyy.MM.dd"));
							periodSingleTips.setText("天(+"+progressObj.getPeriod()+"期)");
							imageView.setBackgroundResource(R.mipmap.repaymentcreditcards);
							if (progressObj.getDetail() == null) {

								titleTextView.setText("代还信用卡");
							} else {
								titleTextView.setText("代还信用卡-" + progressObj.getDetail());
							}
						}
						// The listener captures progressObj to choose the screen, while the record
						// handed over is read back from the row's tag.
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Types 3, 4 and 5 open the instalment screen, and types 1, 2, 101
								// and 103 open the debt screen. Types 102 and 104 open the
								// instalment screen with defer set. Any other type does nothing on
								// click.
								if(progressObj.getType()==3||progressObj.getType()==4||progressObj.getType()==5){
									RepaymentInstallPurchaseFragment fragment = new RepaymentInstallPurchaseFragment();
									CreditLoanProgress progressObj1 =   (CreditLoanProgress) v.getTag();		
									fragment.progressValue = progressObj1;
									addFragment(fragment, "RepaymentInstallPurchaseFragment",true);
									
								}else if(progressObj.getType()==1||progressObj.getType()==2||progressObj.getType()==101||progressObj.getType()==103){
									RepaymentDebtFragment fragment = new RepaymentDebtFragment();
									CreditLoanProgress progressObj1 =   (CreditLoanProgress) v.getTag();		
									fragment.progressValue = progressObj1;

									addFragment(fragment, "RepaymentDebtFragment",true);
								}else if(progressObj.getType()==102||progressObj.getType()==104){// 延期类型
									RepaymentInstallPurchaseFragment fragment = new RepaymentInstallPurchaseFragment();
									CreditLoanProgress progressObj1 =   (CreditLoanProgress) v.getTag();		
									fragment.progressValue = progressObj1;
									// Marks the record as a deferred type for the instalment
									// screen, the only branch that sets this flag.
									fragment.defer=1;
									addFragment(fragment, "RepaymentInstallPurchaseFragment",true);
								}
								
							}
						});
					}
				}

			}
			// Reached when records exist but none has progress 5, so the tip refers to repayments
			// rather than loans.
			if (count == 0) {
				// The container is looked up from rootView, the same layout id that holds the
				// rows.
				LinearLayout contentView = (LinearLayout) rootView.findViewById(R.id.Linear_repayment);
				View view = LinearLayout.inflate(ct, R.layout.empty_layout, null);
				TextView tips = (TextView) view.findViewById(R.id.Tv_tips);
				tips.setText("您还没有还款哦,赶快申请吧!");
				showTipsView(view, contentView);
			}
		} else {
			// 没有数据的时候显示空布局
			LinearLayout contentView = (LinearLayout) rootView.findViewById(R.id.Linear_repayment);
			// Covers a null or empty list, for example when the data element held no records.
			View view = LinearLayout.inflate(ct, R.layout.empty_layout, null);
			TextView tips = (TextView) view.findViewById(R.id.Tv_tips);
			tips.setText("您还没有借款哦，赶快申请吧");
			showTipsView(view, contentView);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -1 equals Activity.RESULT_OK, so only a successful return from request
		// 1001 closes this page.
		if (requestCode == 1001 && resultCode == -1) {
			finish();
		}
	}
	

	/**
	 * 栏目条点击事件
	 */
	@Override
	protected void processClick(View v) {
		// Only the back area is handled here; clicks on other views fall through with no effect.
		if (v.getId() == R.id.bar_Relative_Left) {
			finish();
		}
	}

	/**
	 * 页面开始计时
	 */
	@Override
	public void onResume() {
		// Starts the analytics page timer, which onPause ends with the same page key.
		MobclickAgent.onPageStart("fhkp");
		super.onResume();
	}

	/**
	 * 页面结束计时
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("fhkp");
		super.onPause();
	}

	/**
	 * 收到EasyPayEvent后关闭页面
	 */
	public void onEvent(EasyPayEvent event) {
		// The base handling runs first, and then this page always closes, whatever the event
		// holds.
		super.onEvent(event);
		finish();
	}

	/**
	 * 注销EventBus
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in initView, so events stop reaching this
		// finished activity.
		unregisterEventBus();
	}
}
