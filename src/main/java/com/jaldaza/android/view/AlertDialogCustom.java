package com.jaldaza.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Chained helper around a CustomDialog that is shown as soon as it is made:
 * AlertDialogCustom.makeText(ct).setTitle(..).setMessage(..)[.setNegativeButton(..)].setPositiveButton(..).
 * The negative button only appears once setNegativeButton is called. The dialog on screen is
 * reached through getAlertDialogCustom(), so the button listeners can dismiss it.
 */
public class AlertDialogCustom
{
	private static CustomDialog dialog;

	private AlertDialogCustom(Context context)
	{
		dialog = new CustomDialog(context);
		dialog.setnegativeButtonGone();
		dialog.show();
	}

	public static AlertDialogCustom makeText(Context context)
	{
		return new AlertDialogCustom(context);
	}

	public static Dialog getAlertDialogCustom()
	{
		return dialog;
	}

	public AlertDialogCustom setTitle(String title)
	{
		dialog.setTitle(title);
		return this;
	}

	public AlertDialogCustom setMessage(String message)
	{
		dialog.setContent(message);
		return this;
	}

	public AlertDialogCustom setNegativeButton(String text, View.OnClickListener listener)
	{
		dialog.setNegativeTitle(text);
		dialog.setOnNegativeListener(listener);
		dialog.setSingleButton(false);
		return this;
	}

	public AlertDialogCustom setPositiveButton(String text, View.OnClickListener listener)
	{
		dialog.setPositiveTitle(text);
		dialog.setOnPositiveListener(listener);
		return this;
	}
}
