/*
 * Adds a list of goods to the stock check on a background thread, one entity at a time through the
 * activity's loadData, while a horizontal progress dialog reports each step. onPreExecute shows
 * the dialog. doInBackground sends (index, message) pairs to onProgressUpdate. onPostExecute
 * rebinds the adapter to the check's details, scrolls to the last row, calls upDateData and closes
 * the dialog. The task reads and writes the activity's fields directly, including stateFlag.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;

/**
 * 加载单据信息中商品数据异步类
 */
class AddGoodsTask extends AsyncTask<Object, Object, Object> {
    ProgressDialog progressDialog;
    /**
     * onPreExecute uses this as the dialog's maximum, and it is published as the final step, so a
     * caller sets it before execute for the bar to scale.
     */
    int maxProgress = 0;
    final Activity_checkTable activity;

    AddGoodsTask(Activity_checkTable checkTable) {
        this.activity = checkTable;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ArrayList<PtypeEntity> pdEntities = (ArrayList<PtypeEntity>) params[0];
        for (int i = 0; i < pdEntities.size(); i++) {
            PtypeEntity pdEntity = pdEntities.get(i);
            // stateFlag is set to the matching entry before this entity's loadData runs. When
            // entityNums is null or shorter than the list, stateFlag keeps its previous value.
            if (this.activity.entityNums != null && this.activity.entityNums.size() > i) {
                this.activity.stateFlag = this.activity.entityNums.get(i);
            }
            publishProgress(i, "正在增加第" + (i + 1) + "个商品：" + pdEntity.getPfullname());
            this.activity.loadData(pdEntity);
        }
        publishProgress(maxProgress, "数据更新完毕");
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.activity.adapter.setViewData(this.activity.stockCheck.getDetails());
        this.activity.goodsListView.setSelection(
                this.activity.stockCheck.getDetails().size() - 1);
        this.activity.upDateData();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        progressDialog.setTitle("提示:");
        progressDialog.setMessage("正在更新数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设定进度条显示风格
        progressDialog.setProgress(0);// 设定当前进度
        progressDialog.setMax(maxProgress);// 设定进度条最大值
        progressDialog.setIndeterminate(false);// 设定是否精确显示进度,此处设false为精确显示进度
        progressDialog.setCancelable(false);// 设定对话框是否可被取消
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (isCancelled()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.setProgress((Integer) values[0]);// 设置进度
            progressDialog.setMessage(values[1].toString());
        }
    }
}
