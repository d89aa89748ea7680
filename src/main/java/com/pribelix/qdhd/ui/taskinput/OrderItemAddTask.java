/*
 * Adds each PtypeEntity from params[0] to the order through loadData in the background, showing
 * per-item progress. On the UI thread it then recalculates the order, rebinds detailAdapter and
 * calls discountChanged before dismissing the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;

/**
 * 单据明细更新异步任务
 */
class OrderItemAddTask extends AsyncTask<Object, Object, Object> {

    final Activity_TaskInputOrderDetail activity;
    ProgressDialog progressDialog;
    /**
     * Serves as the dialog maximum and the last progress value; it is 0 unless set before execute.
     */
    int total = 0;

    OrderItemAddTask(Activity_TaskInputOrderDetail activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {

        ArrayList<PtypeEntity> ptypeList = (ArrayList<PtypeEntity>) params[0];
        for (int i = 0; i < ptypeList.size(); i++) {
            PtypeEntity item = ptypeList.get(i);
            // Progress is published before each item, so the bar shows the index of the item being
            // added, starting at 0.
            publishProgress(i, "正在增加第" + (i + 1) + "个商品：" + item.getPfullname());
            activity.loadData(item);
        }
        publishProgress(total, "数据更新完毕");
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Totals are recalculated first, so the adapter is given the recalculated details.
        activity.order.calculate();
        activity.detailAdapter.setViewData(activity.order.getDetails());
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
