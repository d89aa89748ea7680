/*
 * Loads the unit-and-price list for every detail line of the activity's order in the background,
 * while a non-cancelable horizontal progress dialog counts the lines. Each line publishes its
 * index and a message before its lookup. A final publish carrying the line count makes
 * onProgressUpdate call initUIValue on the UI thread, and onPostExecute then dismisses the dialog
 * through onLoadFinished.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;

import java.util.Vector;

/**
 * 单据明细加载异步任务
 */
class OrderDetailLoadTask extends AsyncTask {

    ProgressDialog progressDialog;
    final Activity_TaskInputOrderDetail activity;
    int total = 0;
    /**
     * Taken from params[0] and handed to initUIValue once loading ends.
     */
    boolean forceReload = false;

    OrderDetailLoadTask(Activity_TaskInputOrderDetail activity) {
        this.activity = activity;
    }

    protected void onLoadFinished(Boolean result) {
        super.onPostExecute(result);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    protected Boolean loadDetails(Object... params) {
        // Parsed from the argument's string form, so "TRUE" or Boolean.TRUE give true, and any
        // other value gives false.
        forceReload = Boolean.valueOf(params[0].toString());
        Vector<BakDlyOrderEntity> vector = activity.order.getDetails();
        PtypeDao dao = new PtypeDao(activity.myApplication);
        for (int i = 0; i < vector.size(); i++) {
            BakDlyOrderEntity detail = vector.elementAt(i);
            publishProgress(i, "正在加载第" + (i + 1) + "个商品：" + detail.getPfullname());
            // Each line gets its list from the order's Btypeid and the line's ptype id, with 6 as
            // the last argument.
            detail.setVector(dao.GetPtypeUnitAndPricesList(
                    activity.order.getBtypeid(), detail.getPtypeId(), 6));
        }
        publishProgress(total, "数据加载完毕");
        return true;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadDetails(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoadFinished((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("提示:");
        progressDialog.setMessage("正在加载数据,请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        total = activity.order.getDetails().size();
        progressDialog.setMax(total);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (!isCancelled()) {
            if (progressDialog != null) {
                progressDialog.setProgress((Integer) values[0]);
                progressDialog.setMessage(values[1].toString());
            }
            // Loop indexes stay below total, so only the final publish triggers initUIValue. An
            // order with no lines still triggers it, with total 0.
            if (total == ((Integer) values[0]).intValue()) {
                activity.initUIValue(forceReload);
            }
        }
    }
}
