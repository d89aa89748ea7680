/*
 * Supplies the rows of Activity_historyBill's media list, one row for each MediaDataEntity.
 * getView inflates a row once and keeps its views in a BillMediaViewHolder tag for reuse. It then
 * fills in the size, description, upload status and thumbnail from the entity. Images and videos
 * take their thumbnails from the activity's thumbCache, while audio and other types use fixed
 * drawables. Tapping a thumbnail opens the file through MediaItemClickListener2.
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

class HistoryBillAdapter extends BaseAdapter {

	final Activity_historyBill bill;

	private LayoutInflater inflater;

	public HistoryBillAdapter(Activity_historyBill bill) {
		this.bill = bill;
		inflater = bill.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Needs mediaList to be set; LoadBillMediaTask replaces a null query result with an empty
		// list.
		return bill.mediaList.size();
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
		BillMediaViewHolder holder = null;
		if (convertView == null) {
			holder = new BillMediaViewHolder(bill);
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
			holder = (BillMediaViewHolder) convertView.getTag();
		}
		MediaDataEntity kid = (MediaDataEntity) bill.mediaList.get(position);

		// The int cast applies before the division, so the size is truncated to whole K; for
		// example, 2047 bytes shows as 1K.
		holder.sizeView.setText("文件大小：" + (int) kid.getFileSize() / 1024 + "K");
		String filedesc = kid.getFileDesc();
		if (!TextUtils.isEmpty(filedesc)) {
			holder.fileDescView.setText("文字描述：" + filedesc);
		} else {
			holder.fileDescView.setText("文字描述：");
		}

		// The upload state is looked up in the DAO by file uid on every bind; a null uid counts as
		// not uploaded.
		if (kid.getFileUid() != null
				&& bill.mediaDao.isHasFileUpload(kid.getFileUid().toString())) {
			holder.uploadView.setText("上传状态：已上传");
		} else {
			holder.uploadView.setText("上传状态：未上传");
		}
		// A new listener is attached on every bind, so a recycled row opens the entity it now
		// shows and not its earlier one.
		holder.thumbView.setOnClickListener(new MediaItemClickListener2(this, kid));
		String path = kid.getFilePath();
		// Visibility is set in every branch, so a recycled row always shows its thumbnail view.
		if (kid.getFileType() == 1) {
			Bitmap img = bill.thumbCache.get(path);
			holder.thumbView.setImageBitmap(img);
			holder.thumbView.setVisibility(View.VISIBLE);
		} else if (kid.getFileType() == 2) {
			Bitmap img = bill.thumbCache.get(path);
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
