/*
 * Lets the user pick a bank from the list of banks supported for quick payment and returns the
 * choice to the calling screen. initData starts the request. On a successful response, the JSON
 * data is turned into SupportBankList items and bound to the ListView through SelectBankAdapter.
 * Tapping a row puts the bank name and id into the result intent with RESULT_OK and finishes; the
 * title-bar back arrow finishes without setting a result.
 */
package com.jaldaza.android.activity.home.repayment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDBaseAdapter;
import com.jaldaza.android.bean.JsonResult;
import com.jaldaza.android.bean.SupportBankList;
import com.jaldaza.android.restful.service.UserService;
import com.jaldaza.android.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class KjBankCardList extends BaseActivity{
	private TextView tvTitle;
	private TextView tvBack;
	private List<SupportBankList> supportBankList;
	private ListView listView;
	private Intent intent;
	private TextView tvBankname;
	private ImageView ivXuanzhong;
	private SelectBankAdapter selectBankAdapter;
	private String bankName;
	private String bankCode;
	private String numphone;
	private Long uid;
	private int selectPostion=-1;
	private RelativeLayout rlltBack;
	private UserService userService;

	@Override
	protected View initView() {
		View view = LinearLayout.inflate(ct, R.layout.kjbankcardlist, null);
		ViewUtils.inject(this, view);
		listView=(ListView) view.findViewById(R.id.lsv_kjbankcardlist);
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("选择银行卡");
		RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImgView = (ImageView) view.findViewById(R.id.bar_Imgv_Left);
		backImgView.setImageResource(R.mipmap.left_back);
		return view;
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		//询问网络
		supportBankList = new ArrayList<SupportBankList>();
		// The list starts empty so the field is not null before the response arrives; a successful
		// response replaces it with the parsed list.
		supportbanklistkj();
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()){
		case R.id.bar_Relative_Left:
			finish();
			break;
		}
	}
	private void supportbanklistkj() {
		if(userService == null)
			userService = new UserService(ct);
		TextHttpResponseHandler responsehandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int stateCode, Header[] headers, String result){
                closeProgressDialog();    
                // Only a 200 response is parsed. Error code 0 fills and shows the list; any other
                // code shows the server message when there is one and leaves the list unbound.
                if (stateCode == 200) {    
                	System.out.println(result);
                		Gson gson = new Gson();    
                		JsonResult jsonResult = gson.fromJson(result, JsonResult.class);    
                		if (jsonResult.getErrorCode() == 0) {    
                			supportBankList = GsonUtils.changeGsonBeanList(gson,jsonResult.getData(),SupportBankList.class);
                			dealInvestHistoryList(supportBankList);
                		} else if (jsonResult.getErrorMessage() != null) {    
                			showToast(jsonResult.getErrorMessage());    
                		} 
                }  
			}
			@Override
			public void onFailure(int stateCode, Header[] headers, String responseString, Throwable throwable) {
				
				closeProgressDialog();
				// As in the other screens, only a 408 timeout shows the network-error toast.
				if (stateCode == 408) {
					Resources r = ct.getResources();
					String msg = r.getString(R.string.network_error);
					showToast(msg);
				}
			}
		};
		userService.getbanklistkj(responsehandler);
	}
	
    /**
     * Each successful response builds a new adapter, which replaces any previous one on the
     * ListView.
     */
    protected void dealInvestHistoryList(List<SupportBankList> data) {
    	selectBankAdapter = new SelectBankAdapter(ct, data, listView);
		listView.setAdapter(selectBankAdapter);
	}
    /**
     * Binds each SupportBankList item to a row that shows the bank name.
     */
    class SelectBankAdapter extends ZSDBaseAdapter<SupportBankList, ListView>{
		public SelectBankAdapter(Context context, List<SupportBankList> selectList,
				ListView listview) {
			super(context, selectList, listview);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; the ViewHolder kept in
			// the view's tag saves repeated findViewById calls on reuse.
			if(convertView==null){
				System.out.println("position = "+position);
				convertView = View.inflate(ct, R.layout.item_kjbankcardlist, null);
				holder = new ViewHolder();
				holder.tvBankname = (TextView)convertView.findViewById(R.id.tv_bankname);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println("position = "+position+"list.size="+list.size());
			SupportBankList selectBankInfo = list.get(position);
			holder.tvBankname.setText(selectBankInfo.getBankName());
			// The listener is set again on every bind because a recycled row can show a different
			// position; the position captured here is the one the click reports.
			convertView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					SupportBankList info = (SupportBankList) getItem(position);
					Long id = info.getBankId();
					// The result intent carries only "bankName" and the Long "id"; bankCode is
					// kept in a field and is not put into the intent.
					bankName = info.getBankName();//拿到银行名称
					bankCode = info.getBankCode();//拿到所选银行的编号
					intent = new Intent();
					intent.putExtra("bankName", bankName);
					intent.putExtra("id", id);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}
    }
	/**
	 * Holds a row's views; getView fills only tvBankname.
	 */
	public class ViewHolder {
		private TextView tvBankname;
		private ImageView ivBankimage;
		private ImageView ivXuanzhong;
	}
}
