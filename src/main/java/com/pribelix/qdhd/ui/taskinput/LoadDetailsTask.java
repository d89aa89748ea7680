/*
 * Fetches unit and price lists for every goods line of the activity's stock check in the
 * background, then lets the activity build its UI. onPreExecute sets totalCount to the detail
 * count and shows a determinate dialog. loadDetails stores each line's list with setVector and
 * publishes one step per line, plus a final step equal to totalCount. onProgressUpdate calls
 * initUIValue when it sees that final value, and onPostExecute only closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;

import java.util.Vector;

/**
 * 加载单据信息中多条商品总数据异步类
 */
class LoadDetailsTask extends AsyncTask {
    boolean editable = false;
    int totalCount = 0;
    ProgressDialog progressDialog;
    final Activity_checkTable activity;

    LoadDetailsTask(Activity_checkTable checkTable) {
        this.activity = checkTable;
    }

    protected Boolean loadDetails(Object... params) {
        // params[0] is read through toString, so "true" in any letter case gives true and anything
        // else gives false.
        editable = Boolean.valueOf(params[0].toString());
        Vector<BakPtypeStockEntity> pTypeStockEntities = this.activity.stockCheck.getDetails();
        PtypeDao ptypeDao = new PtypeDao(this.activity.myApplication);
        for (int i = 0; i < pTypeStockEntities.size(); i++) {
            BakPtypeStockEntity bakPtypeStockEntity = pTypeStockEntities
                    .elementAt(i);
            publishProgress(i, "正在加载第" + (i + 1) + "个商品："
                    + bakPtypeStockEntity.getpfullname());
            // 表示预先查询好不同单位的价格数据
            bakPtypeStockEntity.setVector(ptypeDao
                    .GetPtypeUnitAndPricesList(null, bakPtypeStockEntity.getPtypeId(), -10));
        }
        publishProgress(totalCount, "数据加载完毕");
        return true;
    }

    protected void finishLoad(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadDetails(params);
    }

    @Override
    protected void onPostExecute(Object aBoolean) {
        finishLoad((Boolean) aBoolean);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        progressDialog.setTitle("提示:");
        progressDialog.setMessage("正在加载数据,请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设定进度条显示风格
        progressDialog.setProgress(0);// 设定当前进度
        totalCount = this.activity.stockCheck.getDetails().size();
        progressDialog.setMax(totalCount);// 设定进度条最大值
        progressDialog.setIndeterminate(false);// 设定是否精确显示进度,此处设false为精确显示进度
        progressDialog.setCancelable(false);// 设定对话框是否可被取消
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (isCancelled() == true) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.setProgress((Integer) values[0]);// 设置进度
            progressDialog.setMessage(values[1].toString());
        }
        // Loop steps run from 0 to size minus one, so only the final step matches. With 3 lines,
        // steps 0, 1 and 2 pass and step 3 triggers initUIValue; with no lines, the single step 0
        // does. This runs on the UI thread and is skipped once the task is cancelled.
        if (this.totalCount == (Integer) values[0]) {
            this.activity.initUIValue(editable);
        }
    }
}
