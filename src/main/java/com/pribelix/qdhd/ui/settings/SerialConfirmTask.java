/*
 * Checks the typed serial number against the current company database and branch off the UI
 * thread. onPreExecute shows dialog 8620, and doInBackground passes the serial, database name and
 * branch id to CompanyService.confirmSerial. onPostExecute then sends message 1, which
 * OperateSettingsHandler treats as a finished check, and closes the dialog. The return value is
 * always null.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.AsyncTask;

import com.pribelix.qdhd.service.CompanyService;

class SerialConfirmTask extends AsyncTask<Object, Object, Object> {
    final ActivityOperateSettings activity;

    SerialConfirmTask(ActivityOperateSettings a) {
        activity = a;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.showMyDialog(8620, this);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String serialNumber = activity.serialInput.getText().toString();
        String dbName = activity.myApplication.getStaticGlobalInfo()
                .getCurrentCompanyDbName();
        String branchId = activity.myApplication.getStaticGlobalInfo()
                .getCurrentBranchId();
        new CompanyService(activity.myApplication).confirmSerial(activity, dbName,
                branchId, serialNumber);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.handler.sendEmptyMessage(1);
        activity.dismissMyDialog(8620);
    }
}
