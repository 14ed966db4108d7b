/*
 * Builds a test screen whose table and wheel picker both take their data from this activity.
 * onCreate inflates the layout and injects the annotated table view, then makes this activity its
 * delegate. The table has 3 sections holding 1, 3 and 6 rows, and every row and header is a fixed
 * layout with no data bound. Tapping the title text opens a wheel of 12 entries labelled 1 to 12,
 * whose selection changes are printed to stdout. Each lifecycle callback only calls super and logs
 * its name under TAG.
 */
package com.jaldaza.android.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldaza.android.R;
import com.jaldaza.android.view.ESTableView;
import com.jaldaza.android.view.SingleWheelView;
import com.jaldaza.android.view.customwheel.AbstractWheel;

public class testActivity extends Activity implements ESTableView.ESTableViewDelegate, SingleWheelView.SingleWheelDelegate, View.OnClickListener{
	public static final String TAG = "testActivity";
	private Context ct;
	/**
	 * Null until ViewUtils.inject runs in initView, so nothing may touch it before that call.
	 */
	@ViewInject(R.id.ESTableView)
	private ESTableView tableView;
	
	private View rootView;
	private TextView titleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, because inflation there uses ct as its context.
		ct = this;
		rootView = initView();
		setContentView(rootView);

		Log.i(TAG, "onCreate"+savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i(TAG, "onWindowFocusChanged"+hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, "onSaveInstanceState"+outState);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "onRestoreInstanceState"+savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
	}
	
	protected View initView() {
		View view = LayoutInflater.from(ct).inflate(R.layout.text, null);
		// Fills the @ViewInject fields from the inflated view; it has to run before the next line,
		// or tableView is still null.
		ViewUtils.inject(this, view);
		// The delegate is set before refreshTableView so the refresh asks this activity for
		// section and row counts.
		tableView.delegate = this;
		tableView.refreshTableView();
		titleTv = (TextView) view.findViewById(R.id.bar_Tv_Title);
		titleTv.setText("测试页面--");
		titleTv.setOnClickListener(this);
		return view;
	}
	
	
	@Override
	public int getESTableViewItemCount(ESTableView tableView, int sectionPosition) {
		switch (sectionPosition) {
		case 0:
			return 1;
		case 1:
			return 3;
		case 2:
			return 6;
			
		// Any section index other than 0, 1 or 2 leaves the switch and also gets 6 rows.
		default:
			break;
		}
		
		return 6;
	}

	@Override
	public View getESTableViewItemView(ESTableView tableView, View convertView, int sectionPosition, int position, ViewGroup parent) {
		// A recycled view is returned unchanged, so every row shows the same layout whatever its
		// section or position.
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_appleloan_bankcard, null);
		}
		return convertView;
	}

	@Override
	public int getESTableViewSectionCount(ESTableView tableView) {
		return 3;
	}

	@Override
	public View getESTableViewSectionView(ESTableView tableView, View convertView, int sectionPosition, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.bar, null);
		}
		return convertView;
	}
	@Override
	public void OnclickedSection(ESTableView tableView, int sectionPosition) {
	}

	@Override
	public void OnclickedItem(ESTableView tableView, int sectionPosition,
			int position) {
	}

	@Override
	public int getItemsCount(AbstractWheel wheel) {
		return 12;
	}

	@Override
	public String getItemText(AbstractWheel wheelView, int position) {
		// Wheel labels are 1-based: position 0 shows "1" and position 11, the last of the 12,
		// shows "12".
		return ""+(position+1);
	}

	@Override
	public void itemChanged(AbstractWheel wheelView, int position) {
		System.out.println("position = "+position);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_Tv_Title:
			// A new wheel is created on each tap, with this activity passed as the delegate that
			// supplies its items and receives changes.
			SingleWheelView singleWheelView = new SingleWheelView(ct, this);
			singleWheelView.showWheelView(rootView);
			break;

		default:
			break;
		}
		
	}
}
