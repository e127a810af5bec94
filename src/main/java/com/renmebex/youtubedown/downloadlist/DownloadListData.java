package com.renmebex.youtubedown.downloadlist;

import android.graphics.Bitmap;

public class DownloadListData {
	public Bitmap imageId;
	public String title;
	public String author;
	public String viewCount;

	public DownloadListData() { }

	public void setData(Bitmap imageId, String title, String author, String viewCount) {
		this.imageId = imageId;
		this.title = title;
		this.author = author;
		this.viewCount = viewCount;
	}
	
	public Bitmap getImageId() { return this.imageId; }
	public String getTitle() { return this.title; }
	public String getAuthor() { return this.author; }
	public String getViewCount() { return this.viewCount; }
}
