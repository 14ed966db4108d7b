package com.jaldaza.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list in the manner of a table view: every section is a header row followed by its
 * item rows, all asked of the delegate. The rows are read from the delegate when
 * refreshTableView() is called, so call it after the delegate's data has changed. Taps on a
 * header or a row are reported through the delegate.
 */
public class ESTableView extends ListView
{
	public ESTableViewDelegate delegate;

	/** Flattened rows: {section, row}, row -1 for a section header. */
	private final List<int[]> rows = new ArrayList<int[]>();
	/** Row position of each section header. */
	private final List<Integer> sectionPositions = new ArrayList<Integer>();
	private final TableAdapter tableAdapter = new TableAdapter();

	public ESTableView(Context context)
	{
		this(context, null);
	}

	public ESTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setAdapter(tableAdapter);
		setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions outside the flattened rows are ignored.
				if (delegate == null || position < 0 || position >= rows.size())
				{
					return;
				}
				int[] row = rows.get(position);
				// Header rows carry -1 as their row.
				if (row[1] < 0)
				{
					delegate.OnclickedSection(ESTableView.this, row[0]);
				}
				else
				{
					delegate.OnclickedItem(ESTableView.this, row[0], row[1]);
				}
			}
		});
	}

	/** Reads the sections and rows from the delegate again and redraws the list. */
	public void refreshTableView()
	{
		rows.clear();
		sectionPositions.clear();
		if (delegate != null)
		{
			int sectionCount = delegate.getESTableViewSectionCount(this);
			for (int section = 0; section < sectionCount; section++)
			{
				// Recorded before the header is added, so it is the header's own position. For
				// example, sections of 2 and 3 items give rows H0,0,1,H1,0,1,2 with headers at 0
				// and 3.
				sectionPositions.add(rows.size());
				rows.add(new int[] {section, -1});
				int itemCount = delegate.getESTableViewItemCount(this, section);
				for (int row = 0; row < itemCount; row++)
				{
					rows.add(new int[] {section, row});
				}
			}
		}
		// Runs after both lists are rebuilt, so the ListView sees the new count.
		tableAdapter.notifyDataSetChanged();
	}

	/** Scrolls so that the header of section is at the top. */
	public void setCurrentSection(int section)
	{
		if (section >= 0 && section < sectionPositions.size())
		{
			// Sections out of range are ignored.
			setSelection(sectionPositions.get(section));
		}
	}

	private class TableAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return rows.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rows.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getViewTypeCount()
		{
			// Headers and items are separate types, so the convertView handed to the delegate is
			// always of the same kind as the row.
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			// 0 for a header, 1 for an item. Both must stay below getViewTypeCount.
			return rows.get(position)[1] < 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int[] row = rows.get(position);
			if (row[1] < 0)
			{
				// Rows exist only after refreshTableView has run with a delegate, and that
				// delegate builds every view.
				return delegate.getESTableViewSectionView(ESTableView.this, convertView, row[0], parent);
			}
			return delegate.getESTableViewItemView(ESTableView.this, convertView, row[0], row[1], parent);
		}
	}

	public interface ESTableViewDelegate
	{
		public int getESTableViewSectionCount(ESTableView tableView);

		public int getESTableViewItemCount(ESTableView tableView, int section);

		public View getESTableViewSectionView(ESTableView tableView, View convertView, int section, ViewGroup parent);

		public View getESTableViewItemView(ESTableView tableView, View convertView, int section, int row, ViewGroup parent);

		public void OnclickedSection(ESTableView tableView, int section);

		public void OnclickedItem(ESTableView tableView, int section, int row);
	}
}
