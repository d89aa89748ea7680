/*
 * Loads a ranking report in the background from the filters on Activity_search_report and shows it
 * in the activity's result list. onPreExecute opens dialog 8620. doInBackground first checks the
 * user with CompanyService, then builds a ReportRequestEntity from the activity's fields and tags.
 * onPostExecute or onCancelled closes the dialog. The response does not come back from getReport
 * directly but through the tag of the AppDataHolder singleton, which is cleared once read. A null
 * result means the user check failed; a result without name or value maps means no data.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.ReportRequestEntity;
import com.pribelix.qdhd.datainfo.entity.ReportResponseEntity;
import com.pribelix.qdhd.service.CompanyService;

class ReportLoadTask extends AsyncTask<Object, Object, Object> {
    ProgressDialog progressDialog = null;
    final Activity_search_report activity;

    ReportLoadTask(Activity_search_report activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ReportResponseEntity result = null;
        CompanyService service = new CompanyService(activity.myApplication);
        boolean f = service.checkUsers(activity.myApplication, activity.myApplication.getStaticUserInfo().getActionContextEntity().getUserId(), activity.myApplication.getStaticUserInfo().getActionContextEntity().getDbName(), activity.myApplication.getStaticUserInfo().getActionContextEntity().getClientIMEI());
        // A failed check or message type 1 returns null, so onPostExecute shows the holder's
        // message text instead of data.
        if (!f || AppDataHolder.getInstance().getMessageType() == 1) {
            return result;
        }
        ReportRequestEntity entity = new ReportRequestEntity();
        entity.setUserId(activity.myApplication.getStaticGlobalInfo().getCurrentUserId());
        entity.setDbname(activity.myApplication.getStaticGlobalInfo().getCurrentCompanyDbName());
        // Spinner tags carry the report name and bill type codes set by the item listener, and a
        // missing tag is sent as an empty string. The edit tags below have no null check, so each
        // must be set before the task runs.
        entity.setReportName(activity.rankSpinner.getTag() == null ? "" : activity.rankSpinner.getTag().toString());
        entity.setStartDate(activity.startDateEdit.getText().toString());
        entity.setEndDate(activity.endDateEdit.getText().toString());
        entity.setBranchIds(activity.myApplication.getStaticGlobalInfo().getCurrentBranchId());
        entity.setPartnerIds(activity.companyEdit.getTag().toString());
        entity.setWarehouseIds(activity.stockEdit.getTag().toString());
        entity.setHandleEmployeeIds(activity.employeeEdit.getTag().toString());
        entity.setDepartmentIds(activity.departmentEdit.getTag().toString());
        entity.setGoodsIds(activity.goodsEdit.getTag().toString());
        entity.setBillTypeIds(activity.dateTypeSpinner.getTag() == null ? "" : activity.dateTypeSpinner.getTag().toString());

        // getReport is given the activity and leaves its answer in the holder's tag rather than
        // returning it.
        service.getReport(activity, entity);
        //结果通过全局单例的Tag传回
        AppDataHolder holder = AppDataHolder.getInstance();
        if (holder.getTag() instanceof ReportResponseEntity) {
            result = (ReportResponseEntity) holder.getTag();
            // Clearing the tag keeps a later load from reusing this response; the response is also
            // kept on activity.reportResponse.
            holder.setTag(null);
            activity.reportResponse = result;
        } else {
            // Any other tag yields an empty response, which onPostExecute treats as no data rather
            // than as a failed check.
            result = new ReportResponseEntity();
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.dismissMyDialog(8620);
        // null comes only from the early return in doInBackground, so the toast shows the message
        // stored in the holder.
        if (result == null) {
            ToastUtil.showToasShort(activity, AppDataHolder.getInstance().getContentString(activity.myApplication));
        } else {
            ReportResponseEntity re = (ReportResponseEntity) result;
            // Missing name or value maps reopen the search panel and reset the button text so the
            // user can change filters.
            if (re == null || re.getNameById() == null || re.getValueById() == null) {
                activity.searchPanel.setVisibility(View.VISIBLE);
                activity.searchButton.setText("搜索");
                ToastUtil.showToasShort(activity, R.string.noData);
            } else {
                // The spinner listener sets initialized on a report change. The first load
                // afterwards takes default columns and display mode from the rank type, then
                // clears the flag so later loads keep the user's columns.
                if (activity.initialized) {
                    if (activity.rankSpinner.getTag().toString().equals("sale.rank.goodsSaleRankList")) {
                        activity.selectedIds = ReportResponseEntity.getIds(ReportResponseEntity.TYPE_GOODS_SALE);
                        activity.displayMode = ReportResponseEntity.TYPE_GOODS_SALE;
                    }
                    if (activity.rankSpinner.getTag().toString().equals("sale.rank.employeeSaleRank")) {
                        activity.selectedIds = ReportResponseEntity.getIds(ReportResponseEntity.TYPE_EMPLOYEE_SALE);
                        activity.displayMode = ReportResponseEntity.TYPE_EMPLOYEE_SALE;
                    }
                    System.out.println("初始化ids:" + activity.selectedIds);
                    activity.initialized = false;
                }
                // A new adapter is built on every load, using the current selectedIds as the
                // visible columns.
                activity.resultAdapter = new ReportListAdapter(activity, re.getNameById(), re.getValueById(), activity.selectedIds);
                activity.resultList.setAdapter(activity.resultAdapter);
                System.out.println("mListView:" + activity.resultList.getCount());
            }
        }
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Dialog id 8620 is the same one onPostExecute and onCancelled dismiss.
        activity.showMyDialog(8620);
    }

}
