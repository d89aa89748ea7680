/*
 * Checks the user against the server and, if that passes, runs the history document query built
 * from the activity's date and number fields. doInBackground returns an error code: 0 when the
 * query was sent, and 1 when authentication failed or AppDataHolder reports message type 1.
 * onPostExecute closes the progress dialog. It then posts 1001 to the activity handler on code 0,
 * or shows the holder's stored message on code 1.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.service.CompanyService;

class QueryHistoryTask extends AsyncTask<Object, Object, Object> {
    QueryHistoryTask(Activity_selectHistory pParent){
        activity = pParent;
    }

    final Activity_selectHistory activity;

    @Override
    protected Object doInBackground(Object... params) {
        CompanyService companyService=new CompanyService(activity.myApplication);
        int errorCode =0;
        // The user id, database name and client IMEI all come from the action context of the app's
        // static user info.
        boolean authentication=companyService.checkUsers(activity.myApplication,
                activity.myApplication.getStaticUserInfo().getActionContextEntity().getUserId(),
                activity.myApplication.getStaticUserInfo().getActionContextEntity().getDbName(),
                activity.myApplication.getStaticUserInfo().getActionContextEntity().getClientIMEI());
        if(!authentication){
            errorCode =1;
        }else{
                // A message type of 1 in the shared holder at this point also counts as failure
                // and skips the query.
                if(AppDataHolder.getInstance().getMessageType()==1){
                    errorCode =1;
                }else{
                    String startDate = activity.startDateEdit.getText().toString();
                    String endDate = activity.endDateEdit.getText().toString();
                    String numberStart = activity.numberStartEdit.getText().toString();
                    String numberEnd = activity.numberEndEdit.getText().toString();
                    // These four values overwrite fields of the shared searchCondition, which also
                    // carries the doc and discount types set by the spinner listeners; the end
                    // number is stored as the summary.
                    activity.searchCondition.setStartDate(startDate);
                    activity.searchCondition.setEndDate(endDate);
                    activity.searchCondition.setNumber(numberStart);
                    activity.searchCondition.setSummary(numberEnd);
                    companyService.getHistoryDocList(activity.myApplication, activity.searchCondition);
                }
        }
        return errorCode;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.dismissMyDialog(8620);
        if(result==null){
            ToastUtil.showToasShort(activity, R.string.message_search_nullresult);
        }else {
            int errorCode=Integer.parseInt(result.toString());
            if(errorCode==0){
                activity.handler.sendEmptyMessage(1001);
            }else if(errorCode==1){
                /*链接失败或认证失败*/
                String message = AppDataHolder.getInstance().getContentString(activity.myApplication);
                ToastUtil.showToasShort(activity, message);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        activity.showMyDialog(8620, this);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
    }
}
