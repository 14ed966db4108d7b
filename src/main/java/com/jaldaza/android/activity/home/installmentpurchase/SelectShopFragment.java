/*
 * Lets the user pick a shop from a list fetched with the current shopId. Typing in the search box
 * re-queries the server on every edit, and an empty box reloads the full list. Each successful
 * response replaces dataSource, which the ESTableView reads through the delegate callbacks.
 * Tapping a row stores that shop's id in shopId, passes the ShopInfo to delegate and removes the
 * fragment.
 */
package com.jaldaza.android.activity.home.installmentpurchase;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.ShopInfo;
import com.jaldaza.android.restful.service.CommonService;
import com.jaldaza.android.utils.GsonUtils;
import com.jaldaza.android.view.ClearEditText;
import com.jaldaza.android.view.ESTableView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectShopFragment extends BaseFragment implements
		ESTableView.ESTableViewDelegate {
	/**
	 * Receives the chosen shop. While it is null, a tap only logs the analytics event and prints a
	 * debug line.
	 */
	public SelectShopInterface delegate ;
	
	@ViewInject(R.id.TableView_custom)
	private  ESTableView tableView;
	
	@ViewInject(R.id.Edit_search)
	private ClearEditText searchEditText;

	/**
	 * Backing list for the single section. Each successful response replaces the whole list, and
	 * it is kept as it was when the response parses to null.
	 */
	private List<ShopInfo> dataSource;
	private CommonService commonService;
	/**
	 * Sent with both the list request and the search request. A tap overwrites it with the chosen
	 * shop's id.
	 */
	public long shopId;
	
 
	public interface SelectShopInterface{
		public void SelectShop(ShopInfo shop);
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		
		View view = inflater.inflate(R.layout.fragment_tableview, null);
        // Shows the search row of the shared layout. This uses findViewById, so it does not depend
        // on the injection that follows.
        view.findViewById(R.id.Linear_search).setVisibility(View.VISIBLE);
		// Fills tableView and searchEditText. This has to happen before the delegate assignment
		// and the text watcher below use them.
		ViewUtils.inject(this,view);
		tableView.delegate = this;
		
		titleTv = (TextView)view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("选择商家");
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

				// Each keystroke sends a request: "ab" sends searches for "a" and then "ab".
				// Clearing the box reloads the list for shopId. The text is sent untrimmed.
				if (s.length() > 0)
				{
					getsearchShopsRequest(s.toString());	
				}
				else
				{
					getShopsRequest();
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
		
		// The list starts empty so the item count is 0, not a NullPointerException, until the
		// first response arrives.
		dataSource = new ArrayList<ShopInfo>();
		

		
		getShopsRequest();

	}
	
	// 获取商家列表
	private void getShopsRequest(){
		if (commonService == null)
		{
			commonService = new CommonService(ct);
		}
			
		// Both callbacks close this dialog. Only a 408 failure also shows the network error toast.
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
				if (statusCode == 200){
					
					System.out.println(responseString);
					// String => JsonResult
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					
					// An error code of 0 means the data field holds the shop array. Any other code
					// shows the server message, if one was sent.
					if (jsonResult.getErrorCode() == 0)
					{
						// 商家列表
						List<ShopInfo> shopList = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), ShopInfo.class);
						// A null conversion leaves the previous rows in place, but the table still
						// redraws.
						if (shopList != null)
						{
							dataSource = shopList;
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
		
		// Fetches shops using the shopId in effect at call time.
		commonService.getShop(shopId, responseHandler);
	}
	
	// 搜索商家
	private void getsearchShopsRequest(String key){
		if (commonService == null)
		{
			commonService = new CommonService(ct);
		}
			
		// Unlike the goods search, this search does show a progress dialog, which its callbacks
		// close.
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
				if (statusCode == 200){
					
					System.out.println(responseString);
					// String => JsonResult
					Gson gson = new Gson();
					JsonResult jsonResult = gson.fromJson(responseString, JsonResult.class);
					
					if (jsonResult.getErrorCode() == 0)
					{
						// 商家列表
						List<ShopInfo> shopList = GsonUtils.changeGsonBeanList(gson, jsonResult.getData(), ShopInfo.class);
						if (shopList != null)
						{
							dataSource = shopList;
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
		
		// The search is scoped by both the key and the current shopId.
		commonService.searchShop(key, shopId, responseHandler);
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
		ShopInfo shopInfo = dataSource.get(position);
		// Each row shows only the shop name.
		title.setText(shopInfo.getShopName());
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
		System.out.println("pressed section index "+sectionPosition);
	}

	@Override
	public void OnclickedItem(ESTableView tableView, int sectionPosition,
			int position) {
		// Logged on every row tap, even when no delegate is set.
		MobclickAgent.onEvent(ct, "cfpgsju01");
		System.out.println("pressed item index "+position+" in section "+sectionPosition);
		if (delegate != null)
		{
			ShopInfo shop = dataSource.get(position);
			// shopId is updated only when a delegate receives the choice. Any later request from
			// this fragment would use the new id.
			shopId = shop.getShopId();
			delegate.SelectShop(shop);			
			// The fragment is removed only after the delegate has been told which shop was chosen.
			closeFragment();
		}	
	}
	
	@Override
	protected void processClick(View v) {		
		if (v.getId() == R.id.bar_Relative_Left){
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
	public void onResume() {
		// Starts page timing under the id that onPause ends, so the two calls stay paired.
		MobclickAgent.onPageStart("cfpgxzp01");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("cfpgxzp01");
		super.onPause();
	}
	
}
