package com.jaldaza.android.view.customwheel;

/**
 * Told every time the current item of a wheel changes, while it is dragged or flung as well as
 * when it is set from code.
 */
public interface OnWheelChangedListener
{
	/**
	 * @param wheel the wheel whose current item changed
	 * @param oldValue the previous current item
	 * @param newValue the new current item
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
