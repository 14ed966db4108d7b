/*
 * Loads the list of installment rates once, with type 3, and shows each rate as its month count.
 * There is no search. The maximum and minimum amounts arrive in the same response as the rates and
 * are stored alongside them. Tapping a row passes the rate and those two bounds to delegate
 * together, then removes the fragment.
 */
package com.jaldaza.android.activity.home.installmentpurchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.jaldaza.android.bean.Installment;
import com.jaldaza.android.bean.InstallmentRate;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.ESTableView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectInstallmentFragment extends BaseFragment implements
		ESTableView.ESTableViewDelegate {
	
	/**
	 * Receives the chosen rate. While it is null, taps only print a debug line.
	 */
	public SelectInstallmentInterface delegate ;
	
	@ViewInject(R.id.TableView_custom)
	private  ESTableView tableView;
	
	/**
	 * Replaced by the list inside the Installment response, not by a top-level array.
	 */
	private List<InstallmentRate> dataSource;
	
	// 商家id
	public long shopId;
	
	/**
	 * Stays 0.0 until a successful response sets it, together with minAmount. Both come from the
	 * same response as dataSource.
	 */
	private double maxAmount;
	
	private double minAmount;
	
	private CommonService commonService;
	
	public long brandId;
 
	/**
	 * Delivers the selected rate together with the amount bounds from the response that listed it.
	 */
	public interface SelectInstallmentInterface{
		public void SelectInstallment(InstallmentRate installmentRate, double max, double min);
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		
		View view = inflater.inflate(R.layout.fragment_tableview, null);
		ViewUtils.inject(this,view);
		// The delegate must be set before the table asks for rows, because every count and row
		// comes from the callbacks below.
		tableView.delegate = this;
		
		titleTv = (TextView)view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("选择分期");
		
		
		RelativeLayout backLayout = (RelativeLayout)view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);			
		ImageView backImageView = (ImageView)view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		
	    return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		dataSource = new ArrayList<InstallmentRate>();
		
		// The type is fixed at 3 for this screen and is passed to getInstallRate unchanged.
		InstallmentRateRequest(3);

	}

	private void InstallmentRateRequest(int type){
		if (commonService == null)
		{
			commonService = new CommonService(ct);
		}
			
		// Closed by both callbacks. Only a 408 failure also shows the network error toast.
		showProgressDialog("");
		
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
				closeProgressDialog();
				if (statusCode == 408)
				{
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				closeProgressDialog();
				if (statusCode == 200)
				{
					System.out.println(responseString);
					// String => JsonResult
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					
					if (jsonResult.getErrorCode() == 0)
					{	
						// Unlike the goods and shop lists, the data field is converted to a single
						// Installment object that wraps the list and the bounds.
						Installment rate = GsonUtils.changeGsonToBean(gson, jsonResult.getData(), Installment.class);
						// When conversion gives null, the previous list and bounds are kept, and
						// the table is still refreshed.
						if (rate != null)
						{
							dataSource = rate.getList();
							
							maxAmount = rate.getMaxamount();
							minAmount = rate.getMinamount();
						}
						tableView.refreshTableView();
					}
					else
					{
						if (jsonResult.getErrorMessage() != null)
						{
							showToast(jsonResult.getErrorMessage());
						}
					}			 				
				}
			}
			
		};
		
		commonService.getInstallRate(type, responseHandler);
	}
	
	
	
	@Override
	public int getESTableViewItemCount(ESTableView tableView, int sectionPosition) {
		return dataSource.size();
	}

	@Override
	public View getESTableViewItemView(ESTableView tableView, View convertView,
			int sectionPosition, int position, ViewGroup parent) {
		
		if(convertView == null){
			convertView = View.inflate(ct, R.layout.item_normal_row, null);
		}
		TextView title = (TextView)convertView.findViewById(R.id.Tv_content);
		InstallmentRate rate = dataSource.get(position);
		
		// A rate whose debtMonth is 12 is shown as "12 期".
		title.setText(""+rate.getDebtMonth()+" 期");
		
		return convertView;
	}

	@Override
	public int getESTableViewSectionCount(ESTableView tableView) {
		return 1;
	}

	@Override
	public View getESTableViewSectionView(ESTableView tableView,
			View convertView, int sectionPosition, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(ct);
			// A blank spacer 26 px tall serves as the only section header.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 26);
			convertView.setLayoutParams(params);
		}
		return convertView;
	}

	@Override
	public void OnclickedSection(ESTableView tableView, int sectionPosition) {
		// Section taps have no effect beyond this debug print.
		System.out.println("pressed section index "+sectionPosition);
	}

	@Override
	public void OnclickedItem(ESTableView tableView, int sectionPosition,
			int position) {
		
		System.out.println("pressed item index "+position+" in section "+sectionPosition);
		if (delegate != null)
		{
			MobclickAgent.onEvent(ct, "cfqx01");
			InstallmentRate rate = dataSource.get(position);		
			// The bounds passed on are whatever the last successful load stored.
			delegate.SelectInstallment(rate,maxAmount,minAmount);			
			closeFragment();
		}	
	}
	
	@Override
	protected void processClick(View v) {		
		// The back area is the only click this fragment handles.
		if (v.getId() == R.id.bar_Relative_Left){
			closeFragment();
		}
	}
	
	
	private void closeFragment(){
		BaseActivity activity = (BaseActivity)ct;
		activity.removeFragment(this);
	}
	
}
