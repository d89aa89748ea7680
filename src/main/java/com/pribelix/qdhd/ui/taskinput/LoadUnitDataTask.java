/*
 * Loads the base unit of the goods being edited off the UI thread, behind a non-cancellable
 * horizontal progress dialog, then asks the activity to fill its UI. doInBackground and
 * onPostExecute only forward to loadData and finishLoading, which run on the worker and the main
 * thread. The loaded unit reaches the activity through its unitEntity field rather than the task
 * result.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;

class LoadUnitDataTask extends AsyncTask {

    LoadUnitDataTask(Activity_editGoods activity) {
        done = false;
        this.activity = activity;
    }

    protected Boolean loadData(Object obj[]) {
        PtypeDao ptypeService = new PtypeDao(activity.myApplication);
        activity.unitEntity = ptypeService.getBasePtypeUnitEntity(activity.goods.getPtypeid());
        // Falls back to an empty unit so initUIValue never receives a null unitEntity.
        if (activity.unitEntity == null)
        	activity.unitEntity = new PtypeUnitEntity();
        // Reports 100 percent with a completion message; onProgressUpdate reads index 0 as the
        // progress Integer and index 1 as the message.
        publishProgress(new Object[] { Integer.valueOf(100),
                "数据加载完毕" });
        return Boolean.valueOf(true);
    }

    protected void finishLoading(Boolean boolean1) {
        super.onPostExecute(boolean1);
        if (progressDialog != null)
            progressDialog.dismiss();
        activity.initUIValue();
    }

    protected Object doInBackground(Object aobj[]) {
        return loadData(aobj);
    }

    protected void onPostExecute(Object obj) {
        finishLoading((Boolean) obj);
    }

    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("提示:");
        progressDialog.setMessage("正在加载数据,请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    protected void onProgressUpdate(Object aobj[]) {
        super.onProgressUpdate(aobj);
        if (isCancelled() || progressDialog == null)
            return;
        progressDialog.setProgress(((Integer) aobj[0]).intValue());
        progressDialog.setMessage(aobj[1].toString());
    }

    boolean done;
    ProgressDialog progressDialog;
    final Activity_editGoods activity;
}
