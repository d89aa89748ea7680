/*
 * Supplies the rows of Activity_historyFile's media list, one row for each MediaDataEntity.
 * getView inflates a row once and keeps its views in a FileMediaViewHolder tag for reuse. It then
 * fills in the size, description, upload status and thumbnail. Images and videos take their
 * thumbnails from the activity's bitmapCache, while audio and other types use fixed drawables.
 * Tapping a thumbnail opens the file through FileMediaClickListener.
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

class HistoryFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	final Activity_historyFile activity;

	public HistoryFileAdapter(Activity_historyFile activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Needs mediaList to be set; LoadFileMediaTask replaces a null query result with an empty
		// list.
		return activity.mediaList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity, so callers must read mediaList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileMediaViewHolder holder = null;
		if (convertView == null) {
			holder = new FileMediaViewHolder(activity);
			convertView = inflater.inflate(2130903119,
					parent, false);

			holder.fileDescView = (TextView) convertView
					.findViewById(R.id.filedesc);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.filesize);
			holder.uploadView = (TextView) convertView
					.findViewById(R.id.uploadstatus);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.video_image);
			convertView.setTag(holder);
		} else {
			holder = (FileMediaViewHolder) convertView.getTag();
		}
		MediaDataEntity kid = activity.mediaList.get(position);

		// The int cast applies before the division, so the size is truncated to whole K; for
		// example, 3000 bytes shows as 2K.
		holder.sizeView.setText("文件大小：" + (int) kid.getFileSize() / 1024 + "K");
		String filedesc = kid.getFileDesc();
		if (!TextUtils.isEmpty(filedesc)) {
			holder.fileDescView.setText("文字描述：" + filedesc);
		} else {
			holder.fileDescView.setText("文字描述：");
		}

		// Upload status is asked of mediaHelper by file uid on every bind; a null uid counts as
		// not uploaded.
		if (kid.getFileUid() != null
				&& activity.mediaHelper.isHasFileUpload(kid.getFileUid()
						.toString())) {
			holder.uploadView.setText("上传状态：已上传");
		} else {
			holder.uploadView.setText("上传状态：未上传");
		}
		// A fresh listener on each bind keeps a recycled row from opening the entity it showed
		// before.
		holder.thumbView.setOnClickListener(new FileMediaClickListener(this, kid));
		String path = kid.getFilePath();
		// Every branch sets visibility, so a reused row always shows its thumbnail view.
		if (kid.getFileType() == 1) {
			Bitmap img = activity.bitmapCache.get(path);
			holder.thumbView.setImageBitmap(img);
			holder.thumbView.setVisibility(View.VISIBLE);
		} else if (kid.getFileType() == 2) {
			Bitmap img = activity.bitmapCache.get(path);
			holder.thumbView.setImageBitmap(img);
			holder.thumbView.setVisibility(View.VISIBLE);
		} else if (kid.getFileType() == 3) {
			holder.thumbView.setImageResource(2130837587);
			holder.thumbView.setVisibility(View.VISIBLE);
		} else {
			holder.thumbView.setImageResource(2130837715);
			holder.thumbView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
