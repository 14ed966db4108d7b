package com.jaldaza.android.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of rows of type T, shown in a list view of type Q; subclasses build the
 * row views.
 */
public abstract class ZSDBaseAdapter<T, Q> extends BaseAdapter {

	public Context ct;
	public List<T> list;
	public Q listView;

	public ZSDBaseAdapter(Context ct, List<T> list, Q listView) {
		this.ct = ct;
		this.list = list;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
