/*
 * Applies a list of picked goods to the return document's details in the background, under a
 * horizontal progress dialog, and then recalculates the document and refreshes the goods list.
 * execute takes an ArrayList of goods as its only argument. With mergeMode 1, each item is merged
 * into the first detail row with the same goods id, and goods not yet in any row go through the
 * activity's loadData. With any other mode, every item goes through loadData. onPostExecute
 * recalculates the document, passes the details to the adapter, calls the discount update and
 * closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 将选中的商品更新到退货单明细中
 */
class RejectGoodsUpdateTask extends AsyncTask<Object, Object, Object> {

    final Activity_rejectgoods_input activity;
    RejectGoodsUpdateTask(Activity_rejectgoods_input activity) {
        this.activity=activity;
    }

    int total = 0;
    /**
     * A value of 1 merges items into existing rows. Any other value, including the default 0, adds
     * each item through loadData.
     */
    int mergeMode = 0;
    ProgressDialog progressDialog;

    @Override
    protected Object doInBackground(Object... arg0) {
        ArrayList<PtypeEntity> result = (ArrayList<PtypeEntity>) arg0[0];
        if (mergeMode == 1) {
            for (int i = 0; i < result.size(); i++) {
                PtypeEntity ptypeEntity = result.get(i);

                publishProgress(i, "正在更新第" + (i + 1) + "个商品："
                        + ptypeEntity.getPfullname());

                Vector<BakDlyEntity> details = activity.dlyndx.getDetails();
                boolean isexists = false;
                for (int j = 0; j < details.size(); j++) {
                    BakDlyEntity detail = details.elementAt(j);
                    if (detail.getPtypeId().equals(ptypeEntity.getPtypeid())) {
                        isexists = true;
                        // The item's serial is added to the matching row before the quantity and
                        // the serial text are updated.
                        detail.addSerial(ptypeEntity.getSerialNum());
                        // Keeps the larger of the row quantity and the item's temporary quantity.
                        // A row of 3 and an item of 5 give 5, a row of 7 and an item of 5 keep 7,
                        // and equal values stay as they are.
                        detail.setQty(detail.getQty() == ptypeEntity.getQtyTemp() ? ptypeEntity.getQtyTemp()
                                : (detail.getQty() > ptypeEntity.getQtyTemp() ? detail
                                .getQty() : ptypeEntity.getQtyTemp()));
                        // Stores the item's serial collection as text without square brackets, so
                        // text such as "[A1, A2]" becomes "A1, A2".
                        detail.setSerials(ptypeEntity.getSerials().toString()
                                .replace("[", "").replace("]", ""));
                        // Only the first row with a matching goods id is updated.
                        break;
                    }
                }
                // Goods that match no row are added as a new detail through the activity.
                if (!isexists) {
                    activity.loadData(ptypeEntity);
                }
            }
        } else {
            for (int i = 0; i < result.size(); i++) {
                PtypeEntity ptypeEntity = result.get(i);
                publishProgress(i, "正在更新第" + (i + 1) + "个商品："
                        + ptypeEntity.getPfullname());
                activity.loadData(ptypeEntity);
            }
        }
        // The closing message is published only after all items have been handled.
        publishProgress(total, "数据更新完毕");
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // 初始化商品显示
        activity.dlyndx.calculate();

        // The adapter and the discount are refreshed only after the document has been recalculated
        // on the UI thread.
        activity.goodsAdapter.setViewData(activity.dlyndx.getDetails());
        activity.discountChanged();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("提示:");
        progressDialog.setMessage("正在更新数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(total);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (isCancelled()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.setProgress((Integer) values[0]);
            progressDialog.setMessage(values[1].toString());
        }
    }

}
