/*
 * Handles the confirm button of the popup shown for one stock check row. When radio3 in the popup
 * view is checked, it reloads the full check, attaches unit and price lists to each detail line
 * and opens the Bluetooth print screen. Otherwise it deletes the check, reloads the list on
 * success and broadcasts the task-input and task-search actions. Either way the activity's
 * popupWindow is dismissed afterwards, so it must be set before any click arrives.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

import java.util.Vector;

/**
 * 删除 打印 操作
 */
class CheckActionClickListener implements View.OnClickListener {
    final Activity_selectCheck activity;
    private final View view;
    private final int position;

    CheckActionClickListener(Activity_selectCheck activity, View view, int position) {
        this.activity = activity;
        this.view = view;
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // The radio state is read from the popup view given at construction, not from the clicked
        // view v.
        if (((RadioButton) view.findViewById(R.id.radio3)).isChecked()) {
            Intent intent = new Intent(activity, BlueToothESCActivity.class);
            // position indexes activity.resultList, so that list must still hold the row the popup
            // was opened for.
            StockCheckEntity sce1 = (StockCheckEntity) activity.resultList.elementAt(position);
            // The check is fetched again by its vchcode turned into a string, so the printed
            // entity comes from the DAO together with its details.
            StockCheckEntity sce = new StockCheckDao(activity.myApplication).getStockCheck(sce1.getVchcode() + "");
            //为每个明细加载单位和价格
            Vector<BakPtypeStockEntity> bpes = sce.getDetails();
            PtypeDao pd = new PtypeDao(activity.myApplication);

            for (int i = 0; i < bpes.size(); i++) {
                BakPtypeStockEntity bak = bpes.elementAt(i);
                // The empty string and 0 are passed as given; the returned units and prices are
                // stored on each detail so they travel inside the entity extra.
                Vector<com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity> ustringArray = pd.GetPtypeUnitAndPricesList("", bak.getPtypeId(), 0);
                bak.setVector(ustringArray);
            }
            intent.putExtra("StockCheckEntity", sce);

            // Request code 1000 is what the activity receives back when the print screen returns.
            activity.startActivityForResult(intent, 1000);
        } else {
            StockCheckDao dao = new StockCheckDao(activity.myApplication);
            // The search is re-run only when the delete succeeds, but both broadcasts below are
            // sent in every case.
            if (dao.deleteStockCheckEntity((StockCheckEntity) activity.resultList.elementAt(position)))
                activity.searchCheck();
            activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
            activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
        }
        activity.popupWindow.dismiss();
    }

}
