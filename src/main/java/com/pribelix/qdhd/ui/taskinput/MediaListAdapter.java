/*
 * Backs the attachment list of the data-input screen with its own copy of the media entities, so
 * later changes to the caller's list appear only after setData. Each row keeps a view holder in
 * its tag, which saves repeated findViewById calls. A row shows the description, the size in KB,
 * the upload state and a thumbnail chosen by file type. Types 1 and 2 take a bitmap from the
 * activity's thumbCache by file path, type 3 shows an audio icon, and any other type a generic
 * icon.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

import java.util.ArrayList;

/**
 * 附件录入界面的附件列表: 缩略图(图片、视频取 thumbCache, 录音用图标)、文字描述、大小、上传状态.
 */
class MediaListAdapter extends BaseAdapter {
	final Activity_datainput activity;
	private LayoutInflater inflater;
	/**
	 * This copy is owned by the adapter: it is filled in the constructor and replaced as a whole
	 * by setData.
	 */
	private ArrayList<MediaDataEntity> items = new ArrayList<MediaDataEntity>();

	MediaListAdapter(Activity_datainput activity, ArrayList<MediaDataEntity> list) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		items.addAll(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaViewHolder holder;
		// A recycled row already carries its holder in its tag, so the view lookups happen only
		// when a new row is inflated.
		if (convertView == null) {
			holder = new MediaViewHolder();
			convertView = inflater.inflate(R.layout.inputdatalistitem, parent,
					false);
			holder.fileDescView = (TextView) convertView
					.findViewById(R.id.filedesc);
			holder.sizeView = (TextView) convertView.findViewById(R.id.filesize);
			holder.uploadView = (TextView) convertView
					.findViewById(R.id.uploadstatus);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.video_image);
			convertView.setTag(holder);
		} else {
			holder = (MediaViewHolder) convertView.getTag();
		}
		MediaDataEntity media = items.get(position);
		// The cast binds tighter than the division, so the size is cut to an int first and then
		// divided by 1024 in integer math. E.g. 5000 bytes shows as "4K", and anything under 1024
		// shows as "0K".
		holder.sizeView.setText("文件大小：" + (int) media.getFileSize() / 1024 + "K");
		String desc = media.getFileDesc();
		holder.fileDescView.setText("文字描述：" + (TextUtils.isEmpty(desc) ? "" : desc));
		holder.uploadView.setText(media.getIsUpload() == 0 ? "上传状态：未上传"
				: "上传状态：已上传");
		if (media.getFileType() == 1 || media.getFileType() == 2) {
			// When the cache has no thumbnail, the bitmap is null, and setting it clears any image
			// left over from a recycled row.
			Bitmap bitmap = activity.thumbCache.get(media.getFilePath());
			holder.thumbView.setImageBitmap(bitmap);
		} else if (media.getFileType() == 3) {
			holder.thumbView.setImageResource(R.drawable.ic_file_audio);
		} else {
			holder.thumbView.setImageResource(R.drawable.ic_file_other);
		}
		return convertView;
	}

	public void setData(ArrayList<MediaDataEntity> list) {
		items.clear();
		items.addAll(list);
		// Rows are drawn only from items, so the list must be copied and then notifyDataSetChanged
		// called for the change to show.
		notifyDataSetChanged();
	}

	static class MediaViewHolder {
		ImageView thumbView;
		TextView fileDescView;
		TextView sizeView;
		TextView uploadView;
	}
}
