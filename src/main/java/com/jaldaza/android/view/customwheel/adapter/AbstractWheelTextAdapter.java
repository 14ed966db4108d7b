package com.jaldaza.android.view.customwheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter of a wheel whose rows are an inflated item layout showing one text each. Subclasses
 * give the number of rows and the text of a row; the row view comes from the item layout, and the
 * text goes into the TextView with the item text id (or into the row itself when the row is a
 * TextView and no text id is given).
 */
public abstract class AbstractWheelTextAdapter
{
	/** No resource: the row itself is the TextView. */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;

	/** Layout of one row. */
	protected int itemResourceId;
	/** Id of the TextView in the row that shows the text. */
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId)
	{
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Number of rows of the wheel. */
	public abstract int getItemsCount();

	/** Text of the row at index; null shows an empty row. */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Row view at index, reusing convertView when it is given; null for an index out of range.
	 */
	public View getItem(int index, View convertView, ViewGroup parent)
	{
		// Out-of-range rows are null, which the wheel skips.
		if (index < 0 || index >= getItemsCount())
		{
			return null;
		}
		if (convertView == null)
		{
			// Inflated without attaching, so the root's layout params stay on the row; the wheel
			// reads a fixed size from them when measuring.
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null)
		{
			CharSequence text = getItemText(index);
			// null becomes an empty string, so a reused row never keeps the text of its last
			// index.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	private TextView getTextView(View view)
	{
		if (itemTextResourceId == NO_RESOURCE)
		{
			// With NO_RESOURCE a row that is not a TextView gets no text.
			return view instanceof TextView ? (TextView) view : null;
		}
		// A view with this id must be a TextView. When none is found, no text is set.
		return (TextView) view.findViewById(itemTextResourceId);
	}
}
