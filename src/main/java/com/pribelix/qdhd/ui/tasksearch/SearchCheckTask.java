/*
 * Runs a stock check search in the background and redraws the results on Activity_selectCheck. The
 * SearchCheckEntity passed as the first execute argument goes to StockCheckDao. The returned list
 * replaces activity.resultList, which the row listeners later index by position. Dialog 8620 is
 * shown before the query and closed after drawing or on cancel.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.search_entiy.SearchCheckEntity;
import com.pribelix.qdhd.util.UiDataBinder;

class SearchCheckTask extends AsyncTask<Object, Object, Object> {
    final Activity_selectCheck activity;

    SearchCheckTask(Activity_selectCheck activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        SearchCheckEntity sce = (SearchCheckEntity) params[0];
        StockCheckDao dao = new StockCheckDao(activity.myApplication);
        // resultList is assigned on the worker thread; onPostExecute reads this field rather than
        // its result argument.
        activity.resultList = dao.getStockCheckEntities(sce);
        return activity.resultList;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.dismissMyDialog(8620);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An empty result still clears and redraws the container, so old rows vanish along with
        // showing the no-data toast.
        if (activity.resultList.size() == 0) {
            ToastUtil.showToasShort(activity, R.string.noData);
        }
        activity.resultContainer.removeAllViews();
        // Rows are inflated from presenter_income into resultContainer; false and null are passed
        // as given.
        UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(activity, activity.resultContainer, activity.resultList, R.layout.presenter_income, false, null);
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showMyDialog(8620);
    }

}
