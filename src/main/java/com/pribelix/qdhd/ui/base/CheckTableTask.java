/*
 * Runs a table check for the activity's document off the UI thread, with a dialog shown before the
 * check and dismissed after it or on cancel. When the check finishes, the document's audit result
 * is posted to the activity's handler as an empty message.
 */
package com.pribelix.qdhd.ui.base;

import android.os.AsyncTask;

import com.pribelix.qdhd.service.CompanyService;

class CheckTableTask extends AsyncTask<Object, Object, Object> {
    final BaseActivity activity;
    
    CheckTableTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // A new service is built for each run from the activity's application object.
        CompanyService service = new CompanyService(this.activity.myApplication);
        service.checkTable(this.activity.myApplication, this.activity.document);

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

        // The dialog is dismissed first, then the audit result value is sent as the message's what
        // code.
        activity.messageHandler.sendEmptyMessage(this.activity.document.getAuditResult());
    }

    @Override
    protected void onPreExecute() {
        // The task itself is passed to the dialog, with the same id that both dismiss calls use.
        activity.showMyDialog(8620, this);
    } 
}
