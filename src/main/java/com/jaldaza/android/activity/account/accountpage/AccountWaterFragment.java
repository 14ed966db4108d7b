package com.jaldaza.android.activity.account.accountpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.base.BaseFragment;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshBase;
import com.jaldaza.android.view.pullrefreshview.PullToRefreshListView;

public class AccountWaterFragment extends BaseFragment {
	@ViewInject(R.id.Pull_tableView)
	private PullToRefreshListView refreshView;
	private ListView listView;
	@Override
	protected View initView(LayoutInflater mInflater, ViewGroup group) {
		View view = LayoutInflater.from(ct).inflate(R.layout.fragment_accountwater, null);
		ViewUtils.inject(this, view);
		listView = refreshView.getRefreshableView();
		refreshView.setPullLoadEnabled(true);//上拉加载更多的开关
		refreshView.setPullRefreshEnabled(true);//下拉刷新的开关
		refreshView.setScrollLoadEnabled(false);//滑动到底端自动加载的开关 
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.onPullDownRefreshComplete();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshView.onPullUpRefreshComplete();
				refreshView.onPullDownRefreshComplete();
			}
		});
		return view;
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View arg0) {
	}

}
