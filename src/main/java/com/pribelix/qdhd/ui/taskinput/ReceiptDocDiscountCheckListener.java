/*
 * Stops the deposit box on the receipt document from being ticked while any detail row of the
 * receipt entity has account id "231". In that case it shows a toast and unticks the box.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.CompoundButton;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;

import java.util.Iterator;
import java.util.Vector;

/**
 * 勾选定金单时检查是否包含优惠科目
 */
class ReceiptDocDiscountCheckListener implements CompoundButton.OnCheckedChangeListener {
	final Activity_receiptDoc activity;
	ReceiptDocDiscountCheckListener(Activity_receiptDoc activity) {
		this.activity=activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Only a tick is checked, and unticking needs no test. The loop stops at the first
		// matching row, so the toast appears once even when several rows match.
		if(arg1)
		{
			Vector<BakDlyEntity> vector = activity.receiptEntity.getDetails();
			Iterator<BakDlyEntity> iterator = vector.iterator();
			while (iterator.hasNext()) {
				BakDlyEntity bakDlyEntity = (BakDlyEntity) iterator.next();
				if(bakDlyEntity.getAtypeId().equals("231"))
				{
					ToastUtil.showToasShort(activity, "定金单不能包含优惠科目!");
					activity.depositCheckBox.setChecked(false);
					break;
				}
			}
		}
	}
	
}
