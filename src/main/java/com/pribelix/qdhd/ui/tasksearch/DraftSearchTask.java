/*
 * Runs a local draft search off the UI thread and redraws the result list. onPreExecute shows the
 * activity's progress dialog. doInBackground queries DlyndxDao with the SearchDraftEntity passed
 * as the first execute argument and stores the rows in the activity's resultList. onPostExecute
 * rebuilds resultContainer from that list, and both completion and cancellation dismiss the
 * dialog.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.datainfo.search_entiy.SearchDraftEntity;
import com.pribelix.qdhd.util.UiDataBinder;

class DraftSearchTask extends AsyncTask<Object, Object, Object> {

    DraftSearchTask(Activity_selectDraft parent) {
        this.activity = parent;
    }

    final Activity_selectDraft activity;

    @Override
    protected Object doInBackground(Object... params) {
        // execute must be given a SearchDraftEntity as its first argument, or this cast throws
        // ClassCastException.
        SearchDraftEntity searchDraft = (SearchDraftEntity) params[0];
        DlyndxDao dlyNdxDao = new DlyndxDao(activity.myApplication);
        activity.resultList = dlyNdxDao.selectDlyNdxEntity(activity.myApplication, searchDraft);
        return activity.resultList;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // An empty result still clears and rebinds the container, so earlier rows disappear after
        // the toast.
        if (activity.resultList.size() == 0) {
            ToastUtil.showToasShort(activity, R.string.message_search_nullresult);
        }
        activity.resultContainer.removeAllViews();
        /* 将搜索结果数据与布局相连 */
        UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(activity, activity.resultContainer,
                activity.resultList, R.layout.orderentity_show_list_item,false,null);
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showMyDialog(8620);
    }

}
