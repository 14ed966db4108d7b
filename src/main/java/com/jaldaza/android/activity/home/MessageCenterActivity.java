/*
 * Shows the current user's notices, read from a local database, in a pull-to-refresh list. When
 * there are none, it shows an empty-state tip instead. initData gets or creates the shared
 * NoticesDBService and loads once. Each pull-down reloads synchronously through getMessageSource.
 * After each load, getMessageSource calls updateAllStatus for the user, and this happens after the
 * rows are bound. That lets the rows on screen keep the status they had when fetched.
 */
package com.jaldaza.android.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseActivity;
import com.jaldaza.android.base.ZSDBaseAdapter;
import com.jaldaza.android.bean.Messages;
import com.jaldaza.android.bean.UserInfo;
import com.jaldaza.android.database.NoticesDBService;
import com.jaldaza.android.utils.StringUtil;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshBase;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshListView;

import java.util.List;

/**
 * 功能：消息中心
 */
public class MessageCenterActivity extends BaseActivity {

	@ViewInject(R.id.pullRefreshView)
	private PullToRefreshListView refreshView;

	/**
	 * The inner ListView of refreshView; the adapter is attached to it, not to the wrapper.
	 */
	private ListView listView;
	private MyListAdapter mAdapter;

	private NoticesDBService noticesDB;
	private List<Messages> dataSource;

	@Override
	protected View initView() {
		View rootView = LayoutInflater.from(ct).inflate(
				R.layout.activity_messagecenter, null);
		ViewUtils.inject(this, rootView);

		titleTv = (TextView) rootView.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("消息中心");

		RelativeLayout backLayout = (RelativeLayout) rootView
				.findViewById(R.id.bar_Relative_Left);
		backLayout.setOnClickListener(this);
		ImageView backImgv = (ImageView) rootView
				.findViewById(R.id.bar_Imgv_Left);
		backImgv.setImageResource(R.mipmap.left_back);

		listView = refreshView.getRefreshableView();
		// Pull-up and scroll loading are turned off, so pull-down is the only refresh gesture.
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(false);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The database read happens on this thread, so the refresh indicator can be
				// stopped right after it returns.
				getMessageSource();
				refreshView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		return rootView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Reuses the NoticesDBService kept on the application object, and stores a new one there
		// if none exists yet. getMessageSource depends on this being set first.
		noticesDB = app.noticesDB;
		if(noticesDB == null){
			noticesDB = new NoticesDBService(getApplicationContext());
			app.noticesDB = noticesDB;
		}
		getMessageSource();
		
	}

	private void getMessageSource(){
		UserInfo user = app.getUser_2();
		if(user != null){
			// With no user, dataSource keeps its earlier value: null on the first load, which
			// leads to the empty tip.
			dataSource = noticesDB.fetchAllNotices(user.getUid());
		}
		
		//父布局
		RelativeLayout contentLayout = (RelativeLayout) rootView
				.findViewById(R.id.Linear_content);
		// Only a non-null, non-empty list is bound directly. A null or empty result shows the tip
		// view inside contentLayout instead.
		if (dataSource != null && dataSource.size() > 0) {
			dealDebitList(dataSource);
		}else{
			//tips布局
			View tipsView = LinearLayout.inflate(ct, R.layout.empty_layout,null);
			TextView tipsTextView = (TextView)tipsView.findViewById(R.id.Tv_tips);
			tipsTextView.setText("暂无消息~~~");
	        
	        showTipsView(tipsView, contentLayout);
			// Handles a list that has become empty after rows were shown: the empty list is pushed
			// into the existing adapter, so the old rows disappear behind the tip.
			if (mAdapter != null && dataSource != null) {
				dealDebitList(dataSource);
			}
		}
		
		if(user != null){
			// Runs after binding, so the read/unread icons drawn this time come from the status
			// fetched before this update.
			noticesDB.updateAllStatus(user.getUid());
		}
	}
	private void dealDebitList(List<Messages> list) {

		// The first call creates and attaches the adapter. Later calls swap in the new list and
		// notify it, so the list view keeps the same adapter.
		if (mAdapter == null) {
			mAdapter = new MyListAdapter(ct, list,
					listView);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.list = list;
			mAdapter.notifyDataSetChanged();
		}

	}
	
	
	@Override
	protected void processClick(View v) {
		
		switch (v.getId()) {
		
			
		//返回
		case R.id.bar_Relative_Left:
			finish();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Row adapter for notices. It reads the `list` field that dealDebitList replaces on each
	 * refresh.
	 */
	class MyListAdapter extends ZSDBaseAdapter<Messages, ListView> {
		public MyListAdapter(Context ct, List<Messages> list, ListView view) {
			super(ct, list, view);
		}

		@Override
		public int getCount() {
			// Needs a non-null list; dealDebitList is only called with a non-null dataSource.
			return list.size();
		}
		@Override
		public View getView(int position, View childView, ViewGroup parent) {
			// Reuses the recycled row when given one and inflates only when there is none.
			if (childView == null) {
				childView = View.inflate(ct, R.layout.item_messagecenter, null);
			}
			
			//日期
			TextView dateTextView = (TextView)childView.findViewById(R.id.Tv_MessageDate);
			//标题
			TextView titlTextView = (TextView)childView.findViewById(R.id.Tv_content);
			//内容
			TextView contentTextView = (TextView)childView.findViewById(R.id.Tv_message);
			//图标
			ImageView tipsImgv = (ImageView)childView.findViewById(R.id.Imgv_tips);
			
			Messages notice = list.get(position);
			titlTextView.setText(notice.getTitle());
			// A notice whose isCheck is false gets the unread icon; a checked notice gets the
			// normal icon.
			if(!notice.isCheck()){
				tipsImgv.setBackgroundResource(R.mipmap.unread_message);
			}else{
				tipsImgv.setBackgroundResource(R.mipmap.message_tips);
			}
			// Converts the stored Unix time with StringUtil into the pattern shown here.
			dateTextView.setText(StringUtil.formatUnixTime(notice.getTime(), "yyyy-MM-dd HH:mm:ss"));
			contentTextView.setText(notice.getContents());
			
			return childView;
		}

	}
	
}
