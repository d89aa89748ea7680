/*
 * Searches saved orders off the UI thread using the SearchOrderEntity passed first to execute, and
 * stores the rows in the activity's orderList. On completion it rebuilds orderListLayout from
 * those rows with order_select_item views. The progress dialog opened in onPreExecute is closed on
 * completion and on cancel.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.datainfo.search_entiy.SearchOrderEntity;
import com.pribelix.qdhd.util.UiDataBinder;

class SelectOrderTask extends AsyncTask<Object, Object, Object> {

    SelectOrderTask(Activity_selectOrder pParent) {
        this.activity = pParent;
    }

    final Activity_selectOrder activity;

    @Override
    protected Object doInBackground(Object... params) {
        SearchOrderEntity searchOrder = (SearchOrderEntity) params[0];
        DlyNdxOrderDao dlyNdxOrderDao = new DlyNdxOrderDao(activity.myApplication);
        // The DAO is built with the activity's myApplication field, but the query gets
        // getApplication() cast to MyApplication; any other Application class throws
        // ClassCastException here.
        activity.orderList = dlyNdxOrderDao.selectDlyNdxOrderEntity((MyApplication) activity.getApplication(), searchOrder);
        return activity.orderList;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An empty list shows the no-result toast and still clears the layout.
        if (activity.orderList.size() == 0) {
            ToastUtil.showToasShort(activity, R.string.message_search_nullresult);
        }
        activity.orderListLayout.removeAllViews();
        /* 将搜索结果数据与布局相连 */
        UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(activity, activity.orderListLayout,
                activity.orderList, R.layout.order_select_item, false,null);
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showMyDialog(8620);
    }

}
