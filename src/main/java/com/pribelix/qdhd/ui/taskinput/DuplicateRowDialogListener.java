/*
 * Answers the duplicate-row warning from saving: the positive button marks the stored row ignored
 * in the goods adapter and saves again; neutral only dismisses.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 销售单保存时商品行重复的确认：是则忽略该商品后再保存，否则关闭对话框
 */
class DuplicateRowDialogListener implements DialogInterface.OnClickListener {
	final Activity_TaskInputDetail activity;
	/**
	 * The row position is fixed when the dialog is built.
	 */
	private final int goodsPosition;

	DuplicateRowDialogListener(Activity_TaskInputDetail activity, int position) {
		this.activity = activity;
		this.goodsPosition = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {// 信息确认
		case DialogInterface.BUTTON_POSITIVE:
			// Marked before saveData so the new save already sees the row as ignored.
			activity.goodsAdapter.setGoodsIgnore(goodsPosition);
			activity.saveData();
			break;// 确认
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();// 取消
			break;
		// Any other button, such as negative, does nothing.
		default:
			break;
		}
	}

}
