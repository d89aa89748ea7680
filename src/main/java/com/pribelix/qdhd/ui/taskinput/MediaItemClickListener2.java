/*
 * Opens the file of a tapped history-bill row according to its file type, using the adapter's bill
 * activity as the context.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

import java.io.File;

class MediaItemClickListener2 implements View.OnClickListener {
	final HistoryBillAdapter adapter;

	private final MediaDataEntity entity;

	MediaItemClickListener2(HistoryBillAdapter adapter, MediaDataEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		// Type 1 shows an in-app image preview that closes on an outside tap. Type 2 starts
		// PlayMP4 with the path in the extra "path". Type 3 asks the system to view the file as
		// audio. Other types do nothing.
		if (entity.getFileType() == 1) {
			ImagePreviewDialog dialog = new ImagePreviewDialog(adapter.bill,
					entity.getFilePath());
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (entity.getFileType() == 2) {
			Intent intent = new Intent(adapter.bill, PlayMP4.class);
			intent.putExtra("path", entity.getFilePath());
			adapter.bill.startActivity(intent);
		} else if (entity.getFileType() == 3) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the external audio viewer start in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(entity.getFilePath());
			intent.setDataAndType(Uri.fromFile(file), "audio/*");
			adapter.bill.startActivity(intent);
		}

	}
}
