package com.jaldaza.android.view.flashview.listener;

/**
 * Click on a FlashView banner; position is the index in the list given to setImageUris.
 */
public interface FlashViewListener
{
	/**
	 * Only the index is passed, not the banner view or its URI.
	 */
	void onClick(int position);
}
