/*
 * Acts on one saved-order row from the popup. With the print radio checked, it rereads the order,
 * attaches unit and price lists to each detail line, recalculates the order and starts the
 * Bluetooth print screen for a result under request code 1000. Otherwise it calls
 * deleteGoodsForPopupwindow for the row. The popup is closed in both cases.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

import java.util.Vector;

class OrderPrintOrDeleteListener implements View.OnClickListener {

    final private View itemView;
    final private int position;       //选择的订单列表项

    final Activity_selectOrder activity;

    OrderPrintOrDeleteListener(Activity_selectOrder pParent,View itemViews, int positions){
        activity = pParent;
        itemView = itemViews;
        position = positions;
    }

    @Override
    public void onClick(View v) {
        RadioButton orderOperateRadio = (RadioButton) itemView.findViewById(R.id.operateItem_printRadio);
        if (orderOperateRadio.isChecked()) {    //点击的是“打印”
            Intent intent = new Intent(activity, BlueToothESCActivity.class);
            DlyNdxOrderEntity dlyNdxOrderEntity_original = (DlyNdxOrderEntity) activity.orderList.elementAt(position);
            // Only the vchcode of the listed entry is used; the printed order is the copy reread
            // from the DAO by that code as a string.
            DlyNdxOrderEntity dlyNdxOrderEntity = new DlyNdxOrderDao(activity.myApplication).getDlyNdxOrder(activity.myApplication, dlyNdxOrderEntity_original.getVchcode() + "");
            Vector<BakDlyOrderEntity> vector = dlyNdxOrderEntity.getDetails();
            PtypeDao ptypeDao = new PtypeDao(activity.myApplication);
            for (int i = 0; i < vector.size(); i++) {
                BakDlyOrderEntity entity = vector.elementAt(i);
                entity.setVector(ptypeDao.GetPtypeUnitAndPricesList("", entity.getPtypeId(), dlyNdxOrderEntity.getVchType()));
            }
            dlyNdxOrderEntity.calculate();
            intent.putExtra("DlyNdxOrderEntity", dlyNdxOrderEntity);
            // The result for request code 1000 comes back through the activity's onActivityResult.
            activity.startActivityForResult(intent, 1000);
        } else {         //点击的是“删除”
            activity.deleteGoodsForPopupwindow(position);
        }
        activity.popupWindow.dismiss();

    }
}
