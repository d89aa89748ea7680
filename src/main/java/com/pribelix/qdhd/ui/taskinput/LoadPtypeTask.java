/*
 * Background lookup that turns scanned barcodes or serial numbers into product records on the
 * barcode list screen. doInBackground queries PtypeDao by barcode for scan types 0 and 2, or by
 * serial number for type 1. It appends each hit to the screen's product, barcode-string and
 * checked lists together, and stops at the first unknown code or at 100 products. onPostExecute
 * refreshes the adapter or shows a toast according to the result code, then removes the progress
 * view. The started and finished flags let TaskQueueThread run queued tasks one at a time.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;
import android.view.ViewGroup;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.List;

class LoadPtypeTask extends AsyncTask<Object, Object, Object> {
    final Activity_barcodeList barcodeList;     //定义外部类
    /**
     * Entries of length zero are skipped; a run over only such entries changes nothing and returns
     * 0.
     */
    public String[] barcodes = new String[]{""};
    /**
     * Set on every return path of doInBackground and again in onPostExecute; TaskQueueThread drops
     * a task from the head of its queue once it sees this flag.
     */
    public boolean finished = false;
    /**
     * Set in onPreExecute, which runs on the thread that calls execute, so TaskQueueThread does
     * not call execute twice on the same task.
     */
    public boolean started = false;

    LoadPtypeTask(Activity_barcodeList barcodeList) {
        this.barcodeList = barcodeList;
    }

    private int resultCode = 0;        //0-成功 1-无此条码,序列号 2-条码,序列号达到上限

    @Override
    protected Object doInBackground(Object... params) {
        // A new DAO is made for each run and reused for every code in it.
        PtypeDao dao = new PtypeDao(barcodeList.myApplication);
        for (int i = 0; i < barcodes.length; i++) {
            if (barcodes[i].length() > 0) {
                List<PtypeEntity> ptypes = new ArrayList<PtypeEntity>();
                // In barcode modes one barcode can match several products, and each match is
                // added.
                if ((barcodeList.scanType == 0) || (barcodeList.scanType == 2)) {
                    ptypes = dao.GetPtypeEntityByBarcodeList(barcodes[i], "", "");
                    // An unknown code ends the whole run with code 1; products added from earlier
                    // codes in the array stay in the lists.
                    if (ptypes.size() == 0) {
                        resultCode = 1;
                        finished = true;
                        return resultCode;
                    }

                    for (int j = 0; j < ptypes.size(); j++) {
                        // Cap of 100 products. For example, with 99 already selected and a barcode
                        // matching 3 products, one product is added and the run returns 2.
                        if (barcodeList.selectedPtypes.size() < 100) {

                            // The three lists are appended in step so an index means the same row
                            // in each, which PtypeListAdapter, CheckChangedListener and
                            // DeleteItemListener rely on.
                            barcodeList.barcodeStrings.add(barcodes[i]);
                            barcodeList.selectedPtypes.add(ptypes.get(j));

                            barcodeList.checkedList.add(true);
                        } else {
                            //已达到上限
                            resultCode = 2;
                            finished = true;
                            return resultCode;
                        }
                    }

                } else if (barcodeList.scanType == 1) {
                    // In serial mode a serial maps to at most one product, so the loop below runs
                    // at most once.
                    PtypeEntity ptype = dao.GetPtypeEntityBySerial(barcodes[i]);
                    if (ptype != null) {
                        ptypes.add(ptype);
                        for (int j = 0; j < ptypes.size(); j++) {
                            // The cap is checked before the duplicate test, so with 100 entries
                            // even an already-selected serial returns code 2.
                            if (barcodeList.selectedPtypes.size() < 100) {
                                boolean pass = false;

                                // A serial already in the selection sets pass, and it is then
                                // skipped without any message, so scanning the same serial twice
                                // adds it once.
                                for (int k = 0; k < barcodeList.selectedPtypes
                                        .size(); k++) {
                                    if (barcodeList.selectedPtypes.get(k).getSerialNum()
                                            .equals(barcodes[i])) {
                                        pass = true;
                                    }
                                }
                                if (!pass) {
                                    barcodeList.barcodeStrings.add(barcodes[i]);
                                    barcodeList.selectedPtypes.add(ptypes.get(j));
                                    barcodeList.checkedList.add(true);
                                }

                            } else {
                                //已达到上限
                                resultCode = 2;
                                finished = true;
                                return resultCode;
                            }
                        }
                    } else {
                        //无此序列号
                        resultCode = 1;
                        finished = true;
                        return resultCode;
                    }
                }
            }

        }
        finished = true;
        return resultCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is the boxed resultCode from doInBackground, parsed back through its string
        // form.
        int flag = Integer.parseInt(result.toString());
        switch (flag) {
            case 0: {
                // The adapter may not exist yet; in that case the lists are still filled and only
                // the refresh is skipped.
                if (barcodeList.adapter != null) {
                    barcodeList.adapter.setData(barcodeList.selectedPtypes);
                }
            }
            break;
            case 1: {
                ToastUtil.showToastLong(barcodeList, R.string.info_ptype_no_found);
            }
            break;
            case 2: {
                ToastUtil.showToastLong(barcodeList, R.string.info_barcode_selected_full);
            }
            break;
        }
        finished = true;

        // The progress view is removed only while it is attached, so a finished task with nothing
        // to remove does nothing here.
        if (barcodeList.progressView.getParent() != null) {
            ((ViewGroup) barcodeList.progressView.getParent()).removeView(barcodeList.progressView);
        }
    }

    @Override
    protected void onPreExecute() {
        started = true;
    }
}
