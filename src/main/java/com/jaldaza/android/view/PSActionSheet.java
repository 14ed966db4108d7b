package com.jaldaza.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.android.R;

/**
 * Bottom action sheet: a title, a first item, any further items, and a cancel button. Tapping an
 * item closes the sheet and then runs that item's listener. otherItems and otherListeners are
 * parallel arrays; both may be null, which shows the first item only.
 */
public class PSActionSheet
{
	public interface OnActionSheetClickListener
	{
		void onActionSheetClick();
	}

	/**
	 * The sheet is shown by this method alone and closes itself. Every listener must be non-null,
	 * because a tap calls it without a check. otherListeners needs at least as many entries as
	 * otherItems.
	 */
	public static void showSheet(Context context, String title, String firstItem,
			OnActionSheetClickListener firstListener, String[] otherItems,
			OnActionSheetClickListener[] otherListeners)
	{
		final Dialog dialog = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View sheet = inflater.inflate(R.layout.custom_dialog_actionsheet, null);
		((TextView) sheet.findViewById(R.id.title)).setText(title);
		LinearLayout itemLayout = (LinearLayout) sheet.findViewById(R.id.actionsheetLayout);

		// The first item is always added, even when there are no other items.
		addItem(inflater, itemLayout, dialog, firstItem, firstListener);
		if (otherItems != null)
		{
			for (int i = 0; i < otherItems.length; i++)
			{
				// Items and listeners are paired by index.
				addItem(inflater, itemLayout, dialog, otherItems[i], otherListeners[i]);
			}
		}

		sheet.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.setContentView(sheet);
		// A tap outside closes the sheet like the cancel button, and no item listener runs.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// Set on the window so that the sheet spans the full screen width at the bottom.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private static void addItem(LayoutInflater inflater, ViewGroup itemLayout, final Dialog dialog,
			String text, final OnActionSheetClickListener listener)
	{
		// Inflated with the parent but not attached, so that the layout params of the row's root
		// apply when it is added below.
		TextView item = (TextView) inflater.inflate(R.layout.actionsheet, itemLayout, false);
		item.setText(text);
		item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The sheet is dismissed before the listener runs, so it is already closing
				// whatever the listener does.
				dialog.dismiss();
				listener.onActionSheetClick();
			}
		});
		itemLayout.addView(item);
	}
}
