/*
 * Binds each DownloadListData to one item_download_list row, setting the thumbnail, title, author
 * and view-count views. A convertView is reused when one is given, and a new row is inflated only
 * when it is null. Every view in the row is therefore set on each call, which replaces values left
 * over from the row's previous item.
 */
package com.renmebex.youtubedown.downloadlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmebex.youtubedown.R;

import java.util.List;

public class DownloadListAdapter extends ArrayAdapter<DownloadListData> {

	public DownloadListAdapter(Context context, List<DownloadListData> listData) {
		super(context, R.layout.item_download_list, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the ListView adds the returned row itself.
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_download_list, parent, false);
		}

		// getItem reads from the list passed to the constructor, in its order.
		DownloadListData data = getItem(position);
		((ImageView) view.findViewById(R.id.item_thumbnail)).setImageBitmap(data.getThumbnail());
		((TextView) view.findViewById(R.id.item_title)).setText(data.getTitle());
		((TextView) view.findViewById(R.id.item_author)).setText(data.getAuthor());
		((TextView) view.findViewById(R.id.item_viewcount)).setText(data.getViewCount());
		return view;
	}
}
