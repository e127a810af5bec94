/*
 * Holds one download list row (thumbnail, title, author, view count), filled by setData after the
 * empty constructor and read through getters or public fields.
 */
package com.renmebex.youtubedown.downloadlist;

import android.graphics.Bitmap;

public class DownloadListData {
	public Bitmap thumbnail;
	public String title;
	public String author;
	public String viewCount;

	public DownloadListData() { }

	public void setData(Bitmap thumbnail, String title, String author, String viewCount) {
		this.thumbnail = thumbnail;
		this.title = title;
		this.author = author;
		this.viewCount = viewCount;
	}
	
	public Bitmap getThumbnail() { return this.thumbnail; }
	public String getTitle() { return this.title; }
	public String getAuthor() { return this.author; }
	public String getViewCount() { return this.viewCount; }
}
