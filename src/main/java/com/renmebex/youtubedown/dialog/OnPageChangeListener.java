/*
 * Single callback telling a listener that the shown page changed.
 */
package com.renmebex.youtubedown.dialog;

public interface OnPageChangeListener {
	public void onChangedPage();
}
