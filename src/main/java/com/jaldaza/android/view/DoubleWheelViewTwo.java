package com.jaldaza.android.view;

import android.content.Context;

import com.jaldaza.android.R;

/**
 * The year/month popup of DoubleWheelView laid out for a card's expiry date: month wheel on the
 * left, year wheel on the right, and the tips read month/year. The wheels keep their tags (year
 * FIRST, month SECOND) and the year wheel still drives the month wheel.
 */
public class DoubleWheelViewTwo extends DoubleWheelView
{
	public DoubleWheelViewTwo(Context ct, DoubleWheelViewDelegate delegate)
	{
		// This layout puts the month wheel left of the year wheel but keeps the ids, so
		// DoubleWheelView's wiring applies unchanged.
		super(ct, delegate, R.layout.custom_datapicker_selectdatetwo);
	}

	@Override
	protected String formatTips(String firstText, String secondText)
	{
		// secondText is the month and firstText is the year, so this reads month/year after the
		// expiry label.
		return "有效期 " + secondText + "/" + firstText;
	}
}
