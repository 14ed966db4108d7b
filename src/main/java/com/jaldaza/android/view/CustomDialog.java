package com.jaldaza.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaza.android.R;

/**
 * The app's confirm/message dialog: a title, a message and a negative and a positive button.
 * The layout also holds the verify-code input (customLayout, hidden until a caller shows it) and a
 * download progress bar (R.id.progress, hidden). A second constructor takes another layout that
 * has the same button ids, e.g. R.layout.custom_register_done.
 */
public class CustomDialog extends Dialog
{
	/** 自定义内容区(验证码输入框 + 获取验证码按钮), 默认隐藏 */
	public View customLayout;

	private TextView titleText;
	private TextView contentText;
	private Button negativeButton;
	private Button positiveButton;
	private EditText editText;

	public CustomDialog(Context context)
	{
		this(context, R.layout.dialog_custom);
	}

	public CustomDialog(Context context, int layoutResId)
	{
		super(context, R.style.CustomDialog);
		// The layout must hold every id looked up below. A missing id leaves its field null, and
		// the matching setter then throws.
		setContentView(layoutResId);
		titleText = (TextView) findViewById(R.id.dialog_title);
		contentText = (TextView) findViewById(R.id.dialog_message);
		negativeButton = (Button) findViewById(R.id.dialog_button_01);
		positiveButton = (Button) findViewById(R.id.dialog_button_02);
		customLayout = findViewById(R.id.Linear_customView);
		editText = (EditText) findViewById(R.id.Edit_input);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Overridden so the text goes to the layout's own title view instead of the window title.
		titleText.setText(title);
	}

	public void setContent(String content)
	{
		contentText.setText(content);
		// Shows the message view as well, whatever its visibility in the layout.
		contentText.setVisibility(View.VISIBLE);
	}

	public void setPositiveTitle(String title)
	{
		positiveButton.setText(title);
	}

	public void setNegativeTitle(String title)
	{
		negativeButton.setText(title);
	}

	public void setOnPositiveListener(View.OnClickListener listener)
	{
		positiveButton.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener)
	{
		negativeButton.setOnClickListener(listener);
	}

	public void setnegativeButtonGone()
	{
		// Same as setSingleButton(true).
		negativeButton.setVisibility(View.GONE);
	}

	/** true: 只显示确定按钮 */
	public void setSingleButton(boolean single)
	{
		// VISIBLE brings the button back after setnegativeButtonGone or setSingleButton(true).
		negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
	}

	public Button getNegativeButton()
	{
		return negativeButton;
	}

	public View getCustomView()
	{
		// Same view as the public field customLayout.
		return customLayout;
	}

	public EditText getEditText()
	{
		return editText;
	}
}
