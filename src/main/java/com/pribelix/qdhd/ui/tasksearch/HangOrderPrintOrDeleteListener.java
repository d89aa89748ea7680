/*
 * Acts on one hung-order row from the operate popup. If the print radio in the row's view is
 * checked, it opens the Bluetooth print screen with a fully loaded order; otherwise it deletes the
 * row. The popup is dismissed in both cases.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

import java.util.Vector;

class HangOrderPrintOrDeleteListener implements View.OnClickListener {

    final private View itemView;
    final private int position;

    final Activity_selectHangOrder activity;

    HangOrderPrintOrDeleteListener(Activity_selectHangOrder pParent, View itemViews, int positions){
        activity = pParent;
        itemView = itemViews;
        position = positions;
    }

    @Override
    public void onClick(View v) {
        RadioButton printButton = (RadioButton) itemView.findViewById(R.id.operateItem_printRadio);
        if (printButton.isChecked()) {
            Intent intent = new Intent(activity, BlueToothESCActivity.class);
            // Only the vchcode of the list entry is used; the full record, with its details, is
            // reread from the DAO by that code as a string.
            DlyndxEntity bakDlyndx = (DlyndxEntity) activity.items.elementAt(position);
            DlyndxEntity dlyndx = new DlyndxDao(activity.myApplication).getDlyndx(activity.myApplication, bakDlyndx.getVchcode() + "");
            Vector<BakDlyEntity> vector = dlyndx.getDetails();
            PtypeDao ptypeDao = new PtypeDao(activity.myApplication);
            // Each detail line gets its unit and price list for the order's vchType before
            // calculate() is called on the whole order.
            for (int i = 0; i < vector.size(); i++) {
                BakDlyEntity entity = vector.elementAt(i);
                entity.setVector(ptypeDao.GetPtypeUnitAndPricesList("", entity.getPtypeId(), dlyndx.getVchType()));
            }
            dlyndx.calculate();
            intent.putExtra("DlyndxEntity", dlyndx);
            activity.startActivity(intent);
        } else {
            activity.deleteGoods(position);
        }
        activity.operatePopup.dismiss();

    }
}
