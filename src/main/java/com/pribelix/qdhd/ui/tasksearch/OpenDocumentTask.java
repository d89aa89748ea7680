/*
 * Loads the full detail of the document chosen in the history list off the UI thread, then posts
 * code 1002 to the activity handler, which reads AppDataHolder's tag for gotoView. The progress
 * dialog shown in onPreExecute is dismissed on completion and on cancel.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.service.CompanyService;

class OpenDocumentTask extends AsyncTask<Object,Object,Object> {

    OpenDocumentTask(Activity_selectHistory pParent){
        activity = pParent;
    }

    final Activity_selectHistory activity;

    @Override
    protected Object doInBackground(Object... params) {
        CompanyService service=new CompanyService(activity.myApplication);
        int billType=activity.document.getBillTypeId();
        // Bill types 1 and 4 request detail with argument 8, and types 2, 3, 5 to 8 and 11 with
        // argument 7. Any other type makes no request, yet code 1002 is still posted.
        switch (billType) {
            case 1:
            case 4:{
                service.getDocDetail(activity.myApplication, activity.document,8);
                break;
            }
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:{
                service.getDocDetail(activity.myApplication, activity.document, 7);
                break;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.dismissMyDialog(8620);
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.dismissMyDialog(8620);
        activity.handler.sendEmptyMessage(1002);
    }

    @Override
    protected void onPreExecute() {
        activity.showMyDialog(8620, this);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
    }
}
