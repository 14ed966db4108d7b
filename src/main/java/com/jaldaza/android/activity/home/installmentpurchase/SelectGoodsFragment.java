/*
 * Lets the user pick a phone model (goods) for a shop and brand. It loads the full list when it
 * starts, then either filters it with a server-side search or reloads it as the search text
 * changes. Each successful response replaces dataSource, and the ESTableView reads that list back
 * through the delegate callbacks below. Tapping a row hands the GoodsInfo to delegate and removes
 * the fragment. Callers should set shopId, brandId and delegate before the first load, because
 * each request reads the fields at the moment it is sent.
 */
package com.jaldaza.android.activity.home.installmentpurchase;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.jaldaza.android.bean.GoodsInfo;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.ESTableView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 选择手机型号
public class SelectGoodsFragment extends BaseFragment implements
		ESTableView.ESTableViewDelegate {
	/**
	 * Receives the chosen goods. While it is null, tapping a row does nothing: no event is logged
	 * and the fragment stays open.
	 */
	public SelectGoodsFragmentInterface delegate ;
	
	@ViewInject(R.id.TableView_custom)
	private  ESTableView tableView;
	
	@ViewInject(R.id.Bt_search)
	private Button searchButton;
	
	@ViewInject(R.id.Edit_search)
	private ClearEditText searchEditText;
	
	/**
	 * Backing list for the single table section. Each successful response replaces the whole list
	 * rather than adding to it. The list is left as it was when the response parses to null.
	 */
	private List<GoodsInfo> dataSource;
	
	// 手机品牌id
	public long brandId;
	
	// 商家id
	public long shopId;
	
	/**
	 * Created lazily from ct by whichever request runs first, then reused for every later request.
	 */
	private CommonService commonService;
	
 
	/**
	 * Callback through which the host receives the selected goods.
	 */
	public interface SelectGoodsFragmentInterface{
		public void selectGoods(GoodsInfo goods);
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.fragment_tableview, null);
		// Fills the @ViewInject fields from the inflated view. It must run before tableView,
		// searchButton or searchEditText is touched, or they are still null.
		ViewUtils.inject(this,view);
		tableView.delegate = this;
		
        // The shared fragment_tableview layout is also used by the installment picker, which never
        // shows this search row.
        view.findViewById(R.id.Linear_search).setVisibility(View.VISIBLE); 
		// The search button click is handled by the Bt_search case in processClick.
		searchButton.setOnClickListener(this);
		
		titleTv = (TextView)view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("选择手机型号");		
		
		RelativeLayout backLayout = (RelativeLayout)view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);			
		ImageView backImageView = (ImageView)view.findViewById(R.id.bar_Imgv_Left);
		backImageView.setImageResource(R.mipmap.left_back);
		
		searchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every edit, so typing "ab" sends a search for "a" and then one for "ab".
				// Whichever response arrives last fills the list. Deleting back to an empty box
				// reloads the unfiltered list. The text is sent untrimmed here, unlike the button
				// path.
				if (s.length() > 0)
				{
					// 搜索
					searchGoodsRequest(s.toString());
				}
				else
				{
					goodsForRequest();
				}
						
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
	    return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		// Must be non-null before the table asks for its item count. The table shows zero rows
		// until the first response arrives.
		dataSource = new ArrayList<GoodsInfo>();
		

		
		goodsForRequest();

	}
	
	// 获取手机列表
	private void goodsForRequest(){
		if (commonService == null)
		{
			commonService = new CommonService(ct);
		}
			
		// Both the failure and success callbacks close this dialog, so it is dismissed whatever
		// the outcome.
		showProgressDialog("");
		
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
				closeProgressDialog();
				// Only a 408 status shows the network error toast. Any other failure just closes
				// the dialog silently.
				if (statusCode == 408)
				{
					showToast(ct.getResources().getString(R.string.network_error));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				closeProgressDialog();
				// A success callback with a status other than 200 only closes the dialog and
				// leaves the list unchanged.
				if (statusCode == 200){
					
					System.out.println(responseString);
					// String => JsonResult
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					
					// An error code of 0 means the data field holds the goods array. Any other
					// code shows the server's message, if it sent one.
					if (jsonResult.getErrorCode() == 0)
					{
						// 手机列表
						List<GoodsInfo> goodsList = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), GoodsInfo.class);
						// A null conversion keeps the previous rows, but the table is still
						// refreshed.
						if (goodsList != null)
						{
							dataSource = goodsList;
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
		
		// Filters by both shopId and brandId as they stand when this line runs.
		commonService.getGoods(shopId, brandId, responseHandler);	
	}
	
	// 模糊查询
	private void searchGoodsRequest(String key){
		if (commonService == null)
		{
			commonService = new CommonService(ct);
		}
			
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
				if (statusCode == 200){
					
					System.out.println(responseString);
					// String => JsonResult
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					
					if (jsonResult.getErrorCode() == 0)
					{
						// 手机列表
						List<GoodsInfo> goodsList = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), GoodsInfo.class);
						if (goodsList != null)
						{
							dataSource = goodsList;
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
		
		// The search sends only the key and brandId; shopId is not part of this request.
		commonService.searchGoods(key, brandId, responseHandler);	
	}
	
	
	@Override
	public int getESTableViewItemCount(ESTableView tableView, int sectionPosition) {
		// Only one section exists, so sectionPosition is ignored and the count is the size of the
		// whole list.
		return dataSource.size();
	}

	@Override
	public View getESTableViewItemView(ESTableView tableView, View convertView,
			int sectionPosition, int position, ViewGroup parent) {
		
		// Inflates a row only when there is no recycled view to reuse.
		if(convertView == null){
			convertView = View.inflate(ct, R.layout.item_normal_row, null);
		}
		TextView title = (TextView)convertView.findViewById(R.id.Tv_content);  
		
		Drawable drawable = getResources().getDrawable(R.mipmap.goods_background);  
		// setCompoundDrawables draws the drawable only within its bounds, so setBounds must come
		// first. The bounds use its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight()); 
		title.setCompoundDrawables(drawable, null, null, null);
		title.setCompoundDrawablePadding(4);
		
		// position indexes straight into dataSource because everything sits in section 0.
		GoodsInfo goodsInfoObj = dataSource.get(position);
		title.setText(goodsInfoObj.getGoodsName());		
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
			// The section header is a blank spacer 12 px tall, built once and then reused.
			convertView = new View(ct);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 12);
			convertView.setLayoutParams(params);
		}
		return convertView;
	}

	@Override
	public void OnclickedSection(ESTableView tableView, int sectionPosition) {
		
	}

	@Override
	public void OnclickedItem(ESTableView tableView, int sectionPosition,
			int position) {
		if (delegate != null)
		{
			// The analytics event is logged only when a delegate exists to receive the choice.
			MobclickAgent.onEvent(ct, "cfpbu01");
			GoodsInfo goods = dataSource.get(position);
			delegate.selectGoods(goods);
			// The fragment is removed only after the delegate has received the goods.
			closeFragment();
		}	
	}

	private void closeFragment(){
		// Assumes the hosting context is a BaseActivity; any other context throws
		// ClassCastException.
		BaseActivity activity = (BaseActivity)ct;
		activity.removeFragment(this);
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.bar_Relative_Left:
			closeFragment();
			break;
		case R.id.Bt_search:{
			// The button trims the text, so a key of "  " reloads the full list instead of
			// searching.
			String key = searchEditText.getText().toString().trim();
			if (key.length() > 0)
			{
				searchGoodsRequest(key);
			}
			else
			{
				goodsForRequest();
			}
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		// Starts page timing under the same id that onPause ends, so the two calls stay paired.
		MobclickAgent.onPageStart("cfpxhp01");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("cfpxhp01");
		super.onPause();
	}
}
