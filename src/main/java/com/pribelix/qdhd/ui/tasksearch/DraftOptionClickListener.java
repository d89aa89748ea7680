/*
 * Handles the confirm click in a draft's option popup. When the print radio button is checked, it
 * loads the full draft and opens the Bluetooth print screen; otherwise it deletes that draft
 * through the owner. The popup is closed after either branch.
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

class DraftOptionClickListener implements View.OnClickListener {

    final Activity_selectDraft owner;
    private final int position;
    private final View itemView;

    DraftOptionClickListener(Activity_selectDraft owner, View itemView,
                             int position) {
        this.owner = owner;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 蓝牙打印
        if (((RadioButton) itemView.findViewById(R.id.radio3))
                .isChecked()) {

            Intent intent = new Intent(owner, BlueToothESCActivity.class);
            DlyndxEntity entity = (DlyndxEntity) owner.resultList.elementAt(position);

            DlyndxDao dlyndxDao = new DlyndxDao(owner.myApplication);
            // The row's entity is reloaded by voucher code so that its detail lines are available
            // for printing.
            DlyndxEntity dlyndx = dlyndxDao.getDlyndx(owner.myApplication,
                    entity.getVchcode() + "");
            Vector<BakDlyEntity> vector = dlyndx.getDetails();
            PtypeDao ptypeDao = new PtypeDao(owner.myApplication);
            // Each detail line gets its unit and price list for the draft's voucher type, and
            // calculate runs only after every line has its list.
            for (int i = 0; i < vector.size(); i++) {
                BakDlyEntity bakDly = vector.elementAt(i);
                bakDly.setVector(ptypeDao
                        .GetPtypeUnitAndPricesList("", bakDly.getPtypeId(), dlyndx.getVchType()));
            }
            dlyndx.calculate();
            intent.putExtra("DlyndxEntity", dlyndx);
            // Request code 1000 tags the result coming back from the print screen.
            owner.startActivityForResult(intent, 1000);

        } else { // 删除草稿
            owner.deleteGoods(position);
        }
        owner.popupWindow.dismiss();
    }
}
