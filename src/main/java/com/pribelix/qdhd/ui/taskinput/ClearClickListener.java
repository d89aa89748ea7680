/*
 * Which constructor ran decides the action, because exactly one of the two activity fields is
 * non-null.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

import java.io.File;

/**
 * 清除按钮. 商品编辑的分类弹窗中: 清空搜索文字; 附件录入界面: 删除还没有上传的附件.
 */
class ClearClickListener implements View.OnClickListener {
	final Activity_editGoods goodsActivity;
	final Activity_datainput inputActivity;

	ClearClickListener(Activity_editGoods activity) {
		this.goodsActivity = activity;
		this.inputActivity = null;
	}

	ClearClickListener(Activity_datainput activity) {
		this.goodsActivity = null;
		this.inputActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (goodsActivity != null) {
			// 清空后 SearchTextWatcher 重新列出一级分类
			goodsActivity.searchEdit.setText("");
		} else if (inputActivity != null) {
			// Walks backwards so remove(i) never shifts an entry that has not been checked yet.
			for (int i = inputActivity.mediaList.size() - 1; i >= 0; i--) {
				// Entries with isUpload other than 0 are kept, along with their files.
				if (inputActivity.mediaList.get(i).getIsUpload() == 0) {
					File file = new File(inputActivity.mediaList.get(i)
							.getFilePath());
					// A missing or read-only file stays on disk, but its entry is still removed.
					if (file.exists() && file.canWrite()) {
						file.delete();
					}
					inputActivity.mediaList.remove(i);
				}
			}
			inputActivity.mediaAdapter.setData(inputActivity.mediaList);
		}
	}
}
