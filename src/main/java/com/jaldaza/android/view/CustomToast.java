package com.jaldaza.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaza.android.R;

/**
 * A Toast showing the message in the app's own layout (R.layout.custom_toast), centred on screen.
 */
public class CustomToast
{
	private Toast toast;

	public CustomToast(Context context, String message, int duration)
	{
		// Inflated without a parent because the Toast's window hosts the view.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) view.findViewById(R.id.Tv_message)).setText(message);
		toast = new Toast(context);
		// Centred with no offset, instead of the Toast's default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		// duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setDuration(duration);
		toast.setView(view);
	}

	public void show()
	{
		toast.show();
	}
}
