/*
 * Looks up goods by a scanned barcode in the background for Activity_TaskInputOrderDetail, using
 * the order's Ktypeid and Kfullname in the query. Dialog 8620 is shown for the task's duration.
 * One match fills the given row, several go to scanBarcodeAddGoods, and none shows a no-data
 * toast.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据条码扫描查询商品的异步任务
 */
class OrderBarcodeLookupTask extends AsyncTask<Object, Object, Object> {

    private String barcode = "";
    int rowIndex = 0;
    final Activity_TaskInputOrderDetail detail;

    OrderBarcodeLookupTask(Activity_TaskInputOrderDetail detail) {
        this.detail = detail;
    }

    @Override
    protected void onPostExecute(Object o) {
        // The same id 8620 used in onPreExecute closes the loading dialog before any result is
        // handled.
        detail.dismissMyDialog(8620);
        if (o != null) {
            @SuppressWarnings("unchecked")
            List<PtypeEntity> docList = (ArrayList<PtypeEntity>) o;
            int len = docList.size();
            if (len > 0) {
                if (len == 1) {
                    detail.chooseOneGoods(rowIndex, docList.get(0), barcode);
                } else {
                    detail.scanBarcodeAddGoods(barcode);
                }
            } else {
                ToastUtil.showToastLong(detail, R.string.warning_no_data);
            }
        } else {
            // A null query result is treated the same as an empty one.
            ToastUtil.showToastLong(detail, R.string.warning_no_data);
        }
    }

    @Override
    protected void onPreExecute() {
        detail.showMyDialog(8620, this);
    }

    @Override
    protected Object doInBackground(Object... params) {
        barcode = (String) params[0];
        // params[0] is the barcode and params[1] the row index. The index is read through its text
        // form, so 2 and "2" both give 2.
        rowIndex = Integer.valueOf("" + params[1]);
        List<PtypeEntity> docList = null;
        PtypeDao dao = new PtypeDao(detail.myApplication);
        docList = dao.GetPtypeEntityByBarcodeList(barcode, 0, 50,
                detail.order.getKtypeid(), detail.order.getKfullname());
        return docList == null ? null : docList;
    }
}
