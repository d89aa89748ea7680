/*
 * Looks up goods by barcode off the UI thread and acts on the result. No match shows a toast.
 * Exactly one match goes to chooseOneGoods with the row position and quantity. Several matches
 * send the barcode to scanBarcodeAddGoods so the user can choose. onPreExecute and onPostExecute
 * show and dismiss the same activity dialog, id 8620.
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
 * 按条码搜索的异步类
 */
class BarcodeSearchTask extends AsyncTask<Object, Object, Object> {
    private String barcode = "";// 条码
    private int position = 0;// 位置
    private int quantity = 0;// 数量
    final Activity_checkTable table;

    BarcodeSearchTask(Activity_checkTable act) {
        this.table = act;
    }

    @Override
    protected Object doInBackground(Object... params) {
        this.barcode = (String) params[0];
        // Joining with an empty string lets position and quantity arrive as either Integer or
        // String. A non-numeric value throws NumberFormatException.
        this.position = Integer.valueOf(params[1] + "");
        this.quantity = Integer.valueOf(params[2] + "");
        PtypeDao dao = new PtypeDao(table.myApplication);
        int takePlace = 50;
        // Asks for at most 50 matches from offset 0, limited to the stock check's ktypeid and
        // kfullname.
        List<PtypeEntity> ptypeEntities = dao.GetPtypeEntityByBarcodeList(this.barcode, 0, takePlace
                , table.stockCheck.getKtypeid(), table.stockCheck.getKfullname());
        if (ptypeEntities == null) {
            return null;
        }
        return ptypeEntities;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.table.dismissMyDialog(8620);
        if (result == null) {
            ToastUtil.showToastLong(table, R.string.qdhd_string_toast_noinfo);
            return;
        }
        ArrayList<PtypeEntity> ptypeEntities = ((ArrayList<PtypeEntity>) result);
        int size = ptypeEntities.size();
        if (size > 0) {
            if (size == 1) {
                PtypeEntity entityPtype = ptypeEntities.get(0);
                this.table.chooseOneGoods(this.position, entityPtype, this.barcode, this.quantity);
            } else {// 寻找到多个可能商品, 需要用户进一步选择
                this.table.scanBarcodeAddGoods(barcode);
            }

        } else {
            ToastUtil.showToastLong(table, R.string.qdhd_string_toast_noinfo);
        }
    }

    @Override
    protected void onPreExecute() {
        this.table.showMyDialog(8620, this);
    }
}
