/*
 * Handles the confirm dialog for one goods line of Activity_sellDetail, the line being fixed by
 * goodsIndex at construction. The positive button marks that line ignored in the goods adapter and
 * then starts SetOrSaveDataTask with argument 1. Neutral only dismisses the dialog, and negative
 * does nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class SellDetailClearListener implements DialogInterface.OnClickListener {
	final Activity_sellDetail activity;
	
	private final int goodsIndex;
	
	SellDetailClearListener(Activity_sellDetail activity, int goodsIndex){
		this.activity = activity;
		this.goodsIndex = goodsIndex;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// 忽略该商品
		case DialogInterface.BUTTON_POSITIVE:
			activity.goodsAdapter.setGoodsIgnore(goodsIndex);
			new SetOrSaveDataTask(activity).execute(1);
			
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		// 取消
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();
			break;
		}
	}

}
