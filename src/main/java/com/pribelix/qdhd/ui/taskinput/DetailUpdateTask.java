/*
 * Adds a list of PtypeEntity goods to the activity's entity in the background under a progress
 * dialog. On the UI thread it then recalculates the entity, rebinds the goods adapter and calls
 * discountChanged. The mode field, set before execute, chooses the path: mode 1 merges items into
 * existing lines by ptype id, and any other value calls loadData for every item.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 单据明细更新异步任务，用于批量添加商品
 */
class DetailUpdateTask extends AsyncTask<Object, Object, Object> {

    final Activity_TaskInputDetail activity;
    ProgressDialog progressDialog;
    /**
     * Used as the dialog maximum and as the final progress value; it stays 0 unless the caller
     * sets it before execute.
     */
    int total = 0;
    int mode = 0;

    DetailUpdateTask(Activity_TaskInputDetail activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {

        // params[0] must be an ArrayList of PtypeEntity.
        ArrayList<PtypeEntity> ptypeList = (ArrayList<PtypeEntity>) params[0];
        if (mode == 1) {
            for (int i = 0; i < ptypeList.size(); i++) {
                PtypeEntity item = ptypeList.get(i);
                publishProgress(i, "正在更新第" + (i + 1) + "个商品：" + item.getPfullname());
                Vector<BakDlyEntity> vector = activity.entity.getDetails();
                boolean hasIt = false;
                for (int j = 0; j < vector.size(); j++) {
                    BakDlyEntity dlyEntity = vector.elementAt(j);
                    // The first line with the same ptype id absorbs the item, and the break stops
                    // there, so a later matching line is left untouched.
                    if (dlyEntity.getPtypeId().equals(item.getPtypeid())) {
                        // 累加序列号，数量取最大值
                        dlyEntity.addSerial(item.getSerialNum());
                        // Quantity becomes the larger of the line's quantity and the item's
                        // temporary quantity, so 3 and 5 give 5, and 5 and 3 also give 5.
                        dlyEntity.setQty((dlyEntity.getQty() == item.getQtyTemp()) ? item.getQtyTemp()
                                : ((dlyEntity.getQty() > item.getQtyTemp()) ? dlyEntity.getQty() : item.getQtyTemp()));
                        // The serials string is the item's serials text with the brackets removed,
                        // so "[A1, A2]" becomes "A1, A2".
                        dlyEntity.setSerials(item.getSerials().toString().replace("[", "").replace("]", ""));
                        hasIt = true;
                        break;
                    }
                }
                // Goods with no matching line are added as new lines through loadData.
                if (!hasIt) {
                    activity.loadData(item);
                }
            }
        } else {
            for (int i = 0; i < ptypeList.size(); i++) {
                PtypeEntity item = ptypeList.get(i);
                publishProgress(i, "正在更新第" + (i + 1) + "个商品：" + item.getPfullname());
                activity.loadData(item);
            }
        }
        publishProgress(total, "数据更新完毕");
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.entity.calculate();
        activity.goodsAdapter.setViewData(activity.entity.getDetails());
        activity.discountChanged();
        if (progressDialog != null)
            progressDialog.dismiss();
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
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (!isCancelled() && progressDialog != null) {
            progressDialog.setProgress((Integer) values[0]);
            progressDialog.setMessage(values[1].toString());
        }
    }
}
