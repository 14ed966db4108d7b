package com.jaldaza.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时给手机号（3-4-4）和银行卡号（每 4 位）加空格
 */
public class BankCardNumAddSpace {

	public void moblieNumAddSpace(EditText editText) {
		addSpaces(editText, new int[] { 3, 4, 4 });
	}

	public void bankCardNumAddSpace(EditText editText) {
		addSpaces(editText, new int[] { 4 });
	}

	/**
	 * groups 是每组的位数，最后一组的位数一直重复
	 */
	private void addSpaces(final EditText editText, final int[] groups) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String digits = s.toString().replace(" ", "");
				StringBuilder formatted = new StringBuilder();
				int group = 0;
				int inGroup = 0;
				for (int i = 0; i < digits.length(); i++) {
					if (inGroup == groups[Math.min(group, groups.length - 1)]) {
						formatted.append(' ');
						group++;
						inGroup = 0;
					}
					formatted.append(digits.charAt(i));
					inGroup++;
				}
				if (!formatted.toString().equals(s.toString())) {
					editText.setText(formatted);
					editText.setSelection(editText.getText().length());
				}
			}
		});
	}
}
