/*
 * Shows the details of one past loan record. The record is passed in through setDataObject before
 * initData runs. initData fills the labels from it, picks which sections to show from its type and
 * term, and starts a request for the installment repayment schedule. A successful response is
 * parsed with Gson into an InstallHistory, whose repay history feeds HistoryAdapter and the list
 * view; each row's icon opens a popup with that installment's breakdown and dims the window.
 * processClick handles the clicks: back removes the fragment, two buttons open a confirmation
 * dialog that downloads a contract PDF, and tapping ll_all shows or hides the repayment list.
 */
package com.jaldaza.android.activity.account.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.base.ZSDBaseAdapter;
import com.jaldaza.android.bean.CreditLoanHistory;
import com.jaldaza.android.bean.HistoryRepaidDetail;
import com.jaldaza.android.bean.InstallHistory;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.CustomDialog;
import com.jaldaza.android.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LoanHistoryDetailFragment extends BaseFragment {
	/**
	 * Popup layout, inflated once by the first row-icon click and reused by every later popup.
	 */
	private View contentView;
	/**
	 * Shared by all rows; a new window is assigned on each icon click and is dismissed by the
	 * popup's close button.
	 */
	private PopupWindow popuWindow;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;//展开的布局
	@ViewInject(R.id.ll_list) //分期
	private LinearLayout ll_list;
	@ViewInject(R.id.ll_over)
	private LinearLayout ll_over;//展期的布局
	@ViewInject(R.id.ll_history_zhanqi) //展期详情
	private LinearLayout ll_history_zhanqi;
	@ViewInject(R.id.Tv_history_partialTime)
	private TextView Tv_history_partialTime;//展期时间
	@ViewInject(R.id.Tv_history_bfhuje)
	private TextView Tv_history_bfhuje;//待还款金额(展期)
	@ViewInject(R.id.txv_hostory_syhkjhb)
	private TextView txv_hostory_syhkjhb;//剩余还款计划表
	@ViewInject(R.id.Tv_history_residualAmount)
	private TextView Tv_history_residualAmount;//剩余本金
	
	
    /**
     * Created on the first dealCalculatorProfit call and then reused, so later responses only swap
     * its list.
     */
    private HistoryAdapter hAdapter;
    private MyListView listView;
    /**
     * Starts empty in initData and is replaced with the server's repay history when the response
     * is accepted.
     */
    private List<HistoryRepaidDetail>  repayHistoryList;
    /**
     * Gate for filling the repayment list. It starts at 0, so the list is filled only if it has
     * been set to 4 or 5 before the response arrives.
     */
    public int typename=0;
    /**
     * Whether ll_list is currently expanded; flipped on each ll_all click.
     */
    boolean listtype=false;
    
	
	/** UI **/
	
	private RelativeLayout backLayout;
	
	/**
	 * Must be set through setDataObject before initData runs, or no labels are filled and no
	 * request is sent.
	 */
	private CreditLoanHistory dataObject;
	private InstallHistory installHistory;
	/**
	 * Holds the contract PDF path copied from dataObject in initData.
	 */
	private String xiaodaihistory;
	
	@ViewInject(R.id.Tv_loanName)
	private TextView loanNameTextView;
	
	@ViewInject(R.id.Tv_loanTime)
	private TextView loanTimeTextView;
	
	@ViewInject(R.id.Tv_loanAmount)
	private TextView loanAmountTextView;
	
	@ViewInject(R.id.Tv_loanFee)
	private TextView loanFeeTextView;
	@ViewInject(R.id.Tv_thirdFee)
	private TextView thirdFeeText;
	
	@ViewInject(R.id.Tv_loanDeadLine)
	private TextView loanDeadLineTextView;
	
	@ViewInject(R.id.Tv_loanTotalAmount)
	private TextView loanAvailableAmount;
	
	@ViewInject(R.id.Tv_expiredTime)
	private TextView Tv_expiredTime;
	
	@ViewInject(R.id.Tv_expiredamount)
	private TextView Tv_expiredamount;
	
	@ViewInject(R.id.Tv_repayTime)
	private TextView repayTimeTextView;
	
	@ViewInject(R.id.Tv_repayAmount)
	private TextView repayAmountTextView;
	
	@ViewInject(R.id.Relative_overTime)
	private RelativeLayout overTimeLayout;

	@ViewInject(R.id.Tv_totalAmount)
	private TextView repayTotalAmount;
	
	
	@ViewInject(R.id.Bt_InstallmentPurchaseLoanInfo_next)
	private Button Bt_InstallmentPurchaseLoanInfo_next;
	
	@ViewInject(R.id.Bt_supplementalAgreement)
	private Button Bt_supplementalAgreement;
	
	
	
	/** UI END **/
	/** Service **/
	private UserService userService;
	/**Service END**/
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflates the layout, injects the annotated views, sets the title and back icon, and
		// registers this fragment as click listener for back, both download buttons and ll_all.
		// All clicks then arrive in processClick.
		View view = inflater.inflate(R.layout.fragment_loanhistorydetail, null);
		ViewUtils.inject(this, view);
		this.titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("借款详情");
		this.backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		
		//补充协议查看
		Bt_supplementalAgreement.setOnClickListener(this);
		
		ImageView backImageView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		
		this.Bt_InstallmentPurchaseLoanInfo_next.setOnClickListener(this);
		listView = (MyListView) view.findViewById(R.id.lsv_loanhistory); //还款明细表
		ll_all.setOnClickListener(this);
		return view;
	}
	/**
	 * 根据债务种类返回借款类型的String
	 * **/
	private String stringWithDebtName(int type){
		
		// Maps a loan type code to its display name. Codes 1, 4, 101 and 102 give the cash-loan
		// name, 2, 5, 103 and 104 give the card-repayment name, and 3 gives the phone-installment
		// name. For example, 102 falls through into case 1. Any other code leaves res null, and
		// setText then shows nothing.
		String res = null;
		
		switch (type) {
		case 1:
		case 102:
			res = "立刻借现金";
			break;
		case 101:
			res = "立刻借现金";
			break;
		case 2:
		case 104:
			res = "代还信用卡";
			break;
		case 103:
			res = "代还信用卡";
			break;
		case 3:
			res = "分期购手机";
			break;
		case 4:
			res = "立刻借现金";
			break;
		case 5:
			res = "代还信用卡";
			break;
		}
		
		return res;
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		// Moves focus back to the root view each time the fragment resumes.
		rootView.requestFocus();
	}
	/**
	 * The request is started first and runs asynchronously; repayHistoryList and
	 * downloadFileService are then created. The download service must exist before the dialog's
	 * positive button is pressed, because the handler calls it directly.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		
		//分期借款详情列表接口
   		if (dataObject != null) {
   			installDetailHistoryRequest();
   		}
   		repayHistoryList = new ArrayList<HistoryRepaidDetail>();
   		downloadFileService = new DownloadFileService(ct);
		
		if (dataObject != null) {
			//type = 1 和2 是展期 将展期布局展现出来
			if (dataObject.getType()==1||dataObject.getType()==2) {
				// ll_over is only made visible here and never hidden, so it relies on the layout's
				// default visibility for other types.
				ll_over.setVisibility(View.VISIBLE);
			}
			//合同pdf
			xiaodaihistory=dataObject.getContractPdf();
			//借款名称
			this.loanNameTextView.setText(stringWithDebtName(dataObject.getType()));
			//借款期限
			this.loanDeadLineTextView.setText(dataObject.getCycleTime()+"天");
			//type=4 是分期
			if (dataObject.getType()==4&&dataObject.getTerm()>0) {
				ll_all.setVisibility(View.VISIBLE);
				Bt_supplementalAgreement.setVisibility(View.VISIBLE);			
				loanDeadLineTextView.setText(dataObject.getTerm()+"天"+"(+"+dataObject.getCycleTime()+"期)");
				//type=5 是代还
			}else if(dataObject.getType()==5&&dataObject.getTerm()>0){
				ll_all.setVisibility(View.VISIBLE);
				Bt_supplementalAgreement.setVisibility(View.VISIBLE);			
				loanDeadLineTextView.setText(dataObject.getTerm()+"天"+"(+"+dataObject.getCycleTime()+"期)");
				//type=4   分期   或   type=5  代还 没有展开
			}else if(dataObject.getType()==4||dataObject.getType()==5){
				ll_all.setVisibility(View.VISIBLE);
				loanDeadLineTextView.setText(dataObject.getCycleTime()+"期");
			}else{
				loanDeadLineTextView.setText(dataObject.getCycleTime()+"天");
			}
			//展期详情
			if (dataObject.getTerm()>0) {
				ll_history_zhanqi.setVisibility(View.VISIBLE);
				//展期时间
				String time=StringUtil.formatUnixTime(dataObject.getDealTime(),"yyyy.MM.dd");
				this.Tv_history_partialTime.setText(time);
				//待还款金额(展期)
				Tv_history_bfhuje.setText(dataObject.getExtension_imRepayAmount()+"元");
				//剩余还款计划表
					txv_hostory_syhkjhb.setText("剩余还款计划表");
			//剩余本金
				this.Tv_history_residualAmount.setText(StringUtil.formatLocalCurrency(dataObject.getSurplusPrincipal())+"元");
				
			}
			
			// 借款日期(签约)
			String loanTime = StringUtil.formatUnixTime(dataObject.getDealTime(),"yyyy-MM-dd");
			this.loanTimeTextView.setText(loanTime);
			
			// 借款本金
			String amount = StringUtil.formatNumber(dataObject.getAmount(),"#####0.00元");
			this.loanAmountTextView.setText(amount);
			// 借款手续费
			String loanFee = StringUtil.formatNumber(dataObject.getBrokerFee(), "#####0.00元");
			this.loanFeeTextView.setText(loanFee);
			// 第三方手续费
			String thirdFee = StringUtil.formatNumber(dataObject.getThirdpartyFee(), "#####0.00元");
			this.thirdFeeText.setText(thirdFee);
			//到账金额
			String getAmount=StringUtil.formatNumber(dataObject.getAmount()-dataObject.getBrokerFee()-dataObject.getThirdpartyFee(), "#####0.00元");
			this.loanAvailableAmount.setText(getAmount);
			
			// 逾期天数
			this.Tv_expiredTime.setText(dataObject.getOverdueDay()+"天");
			// 逾期金额
			this.Tv_expiredamount.setText(StringUtil.formatLocalCurrency(dataObject.getOverdueFee())+"元");
			
			// 还款日期
			String repayTime = StringUtil.formatUnixTime(dataObject.getRepayTime(),"yyyy-MM-dd");
			this.repayTimeTextView.setText(repayTime);
			
			// 应还金额(不含逾期罚息)
			String finalRepayAmount = StringUtil.formatNumber(dataObject.getAmount()+dataObject.getInterest()  , "#####0.00");
			this.repayAmountTextView.setText(finalRepayAmount+"元");
			
			// 总还款金额
			String totalRepayAmount = "￥" + StringUtil.formatNumber(dataObject.getAmount() + dataObject.getExpiredAmount() + dataObject.getInterest(), "#####0.00");
			this.repayTotalAmount.setText(totalRepayAmount);
		}
	}
	/**
	 * The first call builds the adapter over repayHistoryList and attaches it to the list view.
	 * Later calls point the existing adapter at the newest InstallHistory's repay history and
	 * redraw it.
	 */
	private void dealCalculatorProfit(){
		if(hAdapter == null){
			hAdapter = new HistoryAdapter(ct, repayHistoryList, listView);
			listView.setAdapter(hAdapter);
		}else{
			hAdapter.list = installHistory.getRepayHistory();
			hAdapter.notifyDataSetChanged();
		}	
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.bar_Relative_Left:
				//删掉fragment
				((LoanHistoryFragmentActivity) ct).removeFragment(this);
				break;
			case R.id.Bt_InstallmentPurchaseLoanInfo_next:
				//下载合同(借款协议)
				 hetongtype = 1;
				 downservice();
				break;	
			case R.id.Bt_supplementalAgreement:
				//下载合同补充协议
				hetongtype = 2;
				downservice();
				break;
			case R.id.ll_all://展示借款详情里面的还款明细表
				if (!listtype) {
					ll_list.setVisibility(View.VISIBLE);
					listtype=true;
				} else {
					ll_list.setVisibility(View.GONE);
					listtype=false;
				}
				
				break;
		}
	}
	/**
	 * Stores the record that initData reads; it has to be called before the fragment's data is
	 * initialised.
	 */
	public void setDataObject(CreditLoanHistory dataObject) {
		this.dataObject = dataObject;
	}
	/**
	 * 分期借款详情列表接口
	 */
    private void installDetailHistoryRequest(){
    	
		// Shows a progress dialog and creates UserService lazily, then queries the order's detail
		// by orderId. Both callbacks close the dialog.
		showProgressDialog("");
		
		if (this.userService == null) {
			this.userService = new UserService(this.ct);
		}
		
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int stateCode, Header[] headers, String s, Throwable throwable) {
				closeProgressDialog();
				
				// Only a 408 timeout shows the network-error toast; any other failure just closes
				// the dialog.
				if (stateCode == 408) {
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}
			
			@Override
			public void onSuccess(int stateCode, Header[] headers, String s) {
				// Only status 200 with errorCode 0 is parsed. The data field is converted
				// separately into InstallHistory, so other responses close the dialog and change
				// nothing.
				if (stateCode == 200) {
					System.out.println(s);
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(s, JsonResult.class);
					//错误码  为正确时  data为数据串
					if (jsonResult.getErrorCode() == 0) {
					installHistory = (InstallHistory)GsonUtils.changeGsonToBean(gson, jsonResult.getData(), InstallHistory.class);
					// Even with a valid response, the list is filled only when typename is 4 or 5;
					// otherwise installHistory is stored but nothing is shown.
					if (typename==4||typename==5) {
					repayHistoryList = installHistory.getRepayHistory();
					System.out.println("repayHistoryList+"+String.valueOf(repayHistoryList));
					dealCalculatorProfit();
					}
					}
				}
				
				closeProgressDialog();
			}
		};
		this.userService.queryDetailHistory(dataObject.getOrderId(), responseHandler);
			
	}
	
    /**
     * 合同pdf的下载
     */
    //下载合同弹窗
    private CustomDialog dialog;
    private DownloadFileService downloadFileService;
    /**
     * -1 until a download button is clicked; 1 picks the contract PDF and 2 the withholding PDF.
     */
    private int hetongtype = -1;

    /**
     * Builds a new non-cancelable confirmation dialog on each call. Cancel only dismisses it.
     * Confirm dismisses it and downloads the PDF chosen by hetongtype, always naming the file
     * after the order code, so both documents share the same file name.
     */
    protected void downservice() {
    		dialog = new CustomDialog(ct);
    		dialog.setTitle("合同下载");
    		dialog.setContent("是否下载此服务协议？若下载，请用安全正规的阅读工具 （推荐使用WPS Office 8.1版本）进行查阅。");
    		dialog.setCancelable(false);

    		dialog.setNegativeTitle("暂不需要");
    		dialog.setOnNegativeListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();
    			}
    		});
    		
    		dialog.setPositiveTitle("立即下载查看");
    		dialog.setOnPositiveListener(new View.OnClickListener() {
    			
    			@SuppressLint("NewApi")
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();
    				if (hetongtype == 1) {
						downloadFileService.startDownload(dataObject.getContractPdf(), dataObject.getOrderCode()+".pdf");
					} else if (hetongtype == 2) {
						downloadFileService.startDownload(dataObject.getWithholdingPdf(), dataObject.getOrderCode()+".pdf");
					}
    			}
    		});
    		
    		dialog.show();
    	}
	
	/**
	 * 普通的借款历史adapter
	 */
	class HistoryAdapter extends ZSDBaseAdapter<HistoryRepaidDetail, MyListView> {

		/**
		 * Wraps the repayment details for MyListView; rows are filled from the inherited list
		 * field, which dealCalculatorProfit may replace.
		 */
		public HistoryAdapter(Context ct, List<HistoryRepaidDetail> list, MyListView parent) {
			super(ct, list, parent);
			
		}
			
		@Override
		public int getCount() {
			// Row count follows the current list, so replacing the list and calling
			// notifyDataSetChanged resizes the table.
			return list.size();
		}

		/**
		 * Reuses convertView when one is given and fills installment number (position plus one),
		 * amount and payment status. The icon's listener captures position, so the popup later
		 * reads the same list entry.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.item_historydetail, null);
			}
			TextView term = (TextView) convertView.findViewById(R.id.txv_historydetail_term);
			TextView money = (TextView) convertView.findViewById(R.id.txv_historydetail_money);
			TextView time = (TextView) convertView.findViewById(R.id.txv_historydetail_time);
			ImageView imv_history_raymentdetail =(ImageView) convertView.findViewById(R.id.imv_history_raymentdetail);
			if(position != list.size()){
			HistoryRepaidDetail historyRepaidDetail = list.get(position);
			term.setText(""+(position+1)); // 期次
			money.setText(StringUtil.formatNumber(historyRepaidDetail.getAmount(),"#####0.00")); // 期次金额
			time.setText(historyRepaidDetail.getPaymentStatus()); // 期次状态
			}
			//点还款明细的图片的--弹窗显示
			imv_history_raymentdetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the entry at click time, so a list swapped after the row was drawn
					// gives the newer data.
					final HistoryRepaidDetail historyRepaidDetailpop = list.get(position);
					if (popuWindow == null) {
						//加载弹窗布局
						LayoutInflater layoutInflater = LayoutInflater.from(ct);
						contentView = layoutInflater.inflate(R.layout.pop_repaymentdetail, null);
					}
					//收益本金
					RelativeLayout pop_sybj = (RelativeLayout) contentView.findViewById(R.id.pop_sybj);
					//借款手续费
					RelativeLayout pop_jqsxf = (RelativeLayout) contentView.findViewById(R.id.pop_jqsxf);
					
					//第几期/总期数
					TextView txv_popwenhao_stage=(TextView) contentView.findViewById(R.id.txv_popwenhao_stage);
					// Shows index over total. For example, the third row of five reads "第3/5期".
					txv_popwenhao_stage.setText("第"+String.valueOf(position+1)+"/"+list.size()+"期");
					// 本期应还本金(本期应还本金)
					TextView txv_popwenhao_benjin = (TextView) contentView.findViewById(R.id.txv_popwenhao_benjin);
					txv_popwenhao_benjin.setText(StringUtil.formatLocalCurrency(historyRepaidDetailpop.getBjamount()));
					// 本期利息(本期利息)
					TextView txv_popwenhao_interest = (TextView) contentView.findViewById(R.id.txv_popwenhao_interest);
					txv_popwenhao_interest.setText(StringUtil.formatLocalCurrency(historyRepaidDetailpop.getInterest()));
					// 逾期罚息(逾期罚息)
					TextView txv_popwenhao_breach = (TextView) contentView.findViewById(R.id.txv_popwenhao_breach);
					txv_popwenhao_breach.setText(StringUtil.formatLocalCurrency(historyRepaidDetailpop.getOverdue()));
					
					// 剩余金额(本期应还总金额)
					TextView txv_popwenhao_surplus = (TextView) contentView.findViewById(R.id.txv_popwenhao_surplus);
					txv_popwenhao_surplus.setText(StringUtil.formatLocalCurrency(historyRepaidDetailpop.getSurplusAmount()));
					// 结清手续费(结清手续费)
					TextView txv_popwenhao_shouxufei = (TextView) contentView.findViewById(R.id.txv_popwenhao_shouxufei);
					txv_popwenhao_shouxufei.setText(StringUtil.formatLocalCurrency(historyRepaidDetailpop.getSettleFee()));
					// 逾期天数(逾期天数)
					TextView txv_popwenhao_yqts = (TextView) contentView.findViewById(R.id.txv_popwenhao_yqts);
					txv_popwenhao_yqts.setText(""+historyRepaidDetailpop.getOver_day());
					
					/**
					 * 状态为4时才展现收益本金和借款手续费
					 * **/
					if (historyRepaidDetailpop.getStatus()==4) {
						pop_sybj.setVisibility(View.VISIBLE);
						pop_jqsxf.setVisibility(View.VISIBLE);
					} else  {
						pop_sybj.setVisibility(View.GONE);
						pop_jqsxf.setVisibility(View.GONE);
					}
					/**
					 * 点关闭代表取消
					 * */
					RelativeLayout rl_poprepayment_cancel=(RelativeLayout) contentView.findViewById(R.id.rl_poprepayment_cancel);
					rl_poprepayment_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popuWindow.dismiss();
						}
					});
					
					//PopupWindow的具体参数配置
					popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					//设置透明背景，并将窗口变暗
					ColorDrawable cd = new ColorDrawable(0x00000000);
					popuWindow.setBackgroundDrawable(cd);
					// Dims the hosting activity to 0.7 alpha while the popup is open; ct must be a
					// BaseActivity for these casts.
					WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow().getAttributes();
					lp.alpha = 0.7f;
					((BaseActivity)ct).getWindow().setAttributes(lp);
					//设置点击窗口外边窗口消失
					popuWindow.setOutsideTouchable(true);
					//设置此参数获得焦点，否则无法点击
					popuWindow.setFocusable(true);
					//设置窗口显示位置
					popuWindow.showAtLocation(((View)v.getParent()), Gravity.CENTER, 0, 0);
					//刷新状态
					popuWindow.update();
					// Registered after showing. It restores alpha to 1 on any dismissal, whether
					// from the close button or an outside touch, so the screen does not stay
					// dimmed.
					popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						//在dismiss中恢复透明度
						public void onDismiss() {
							WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow().getAttributes();
							lp.alpha = 1f;
							((BaseActivity)ct).getWindow().setAttributes(lp);
						}
					});
					}
			});
			// Returns the same row view with the fresh listener attached, replacing the one left
			// from any earlier position.
			return convertView;
		}
	}

}
