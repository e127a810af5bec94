/*
 * Callbacks fired when a download is queued and when it finishes.
 */
package com.renmebex.youtubedown.dialog;

public interface OnFileManageListener {
	public void onStartDownload(String sTitle);
	public void onEndDownload(String sTitle, String sFilePath);
}
