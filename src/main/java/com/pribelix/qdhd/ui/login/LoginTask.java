/*
 * Runs the login sequence on a background thread while a horizontal progress dialog on the owning
 * LoginActivity tracks it. onPreExecute builds and shows the dialog. doInBackground logs in
 * through LoginUserDao, updates the local database, fills the application's user info and reports
 * each stage through publishProgress, which onProgressUpdate turns into bar position and message.
 * onPostExecute receives the LoginResult, or null when login returned nothing or the database
 * update failed, and either opens MainActivityGroup or handles the failure. The dialog's cancel
 * button cancels this task, and progress updates that arrive after that are ignored.
 */
package com.pribelix.qdhd.ui.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.android.file.ConfigFileCleaner;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DatabaseUpdater;
import com.pribelix.qdhd.dao.LoginUserDao;
import com.pribelix.qdhd.ui.home.MainActivityGroup;
import com.pribelix.qdhd.util.StringUtil;

class LoginTask extends AsyncTask<Object, Object, Object>
{
    final LoginActivity activity;

    LoginTask(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The auto-update setting shifts every step by one so the last step always equals the max
        // set in onPreExecute: with auto-update the max is 5 and steps run 1 to 5; without it the
        // max is 4 and steps run 0 to 4.
        boolean isAutoUp = activity.myApplication.getStaticGlobalInfo()
                .isAutoToUpdate();
        int i = isAutoUp ? 1 : 0;
        LoginUserDao dao = new LoginUserDao(activity.myApplication);
        DatabaseUpdater du = new DatabaseUpdater(
                activity.myApplication);
        // Every step message is taken by index from this one string-array resource; onPreExecute
        // uses its first entry as the dialog's initial message.
        String[] strs = activity.getResources().getStringArray(
                2131230722);
        publishProgress(0 + i, strs[0]);
        LoginResult login = dao.login(activity.userNameView
                .getText().toString(), activity.pwdEdit
                .getText().toString(), true);

        // A null result means no answer at all; otherwise isSuccess picks between the update path
        // and the error path.
        if (login != null)
        {
            if (login.isSuccess())
            {

                publishProgress(1 + i, strs[2]);
                publishProgress(2 + i, strs[3]);
                boolean ifSuccess = du.updateDB();
                if (!ifSuccess)
                {
                    // A failed database update turns the result into null, so onPostExecute does
                    // nothing with it; the error still reaches the user as a long toast through
                    // the third progress argument.
                    login = null;
                    publishProgress(4 + i, strs[6], true);
                } else
                {

                    publishProgress(3 + i, strs[4]);
                    // User info is stored only after the database update succeeds; onPostExecute
                    // later reads it back through getStaticUserInfo for the force-update
                    // comparison.
                    activity.myApplication
                            .getStaticUserInfoInstance()
                            .InitData(login.getUserInfo(),
                                    login.getCompanyZt(),
                                    login.getCompanyDbName(),
                                    login.getTicket(),
                                    login.getSyncServerAddress(),
                                    login.getMobilelimit(),
                                    login.getUserid(),
                                    login.getBranchId(),
                                    login.getBranchName());
                    publishProgress(4 + i, strs[5]);
                }
            } else
            {
                // Login was refused: the LoginResult's own error string becomes the dialog message
                // and a long toast.
                publishProgress(4 + i, login.getErrorString(),
                        true);
            }

        } else
        {
            publishProgress(4 + i, strs[1], true);
        }
        return login;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        if (result != null)
        {
            if (((LoginResult) result).isSuccess())
            {
                // The force-update flag is false when the update owner ID, upper-cased and passed
                // through StringUtil.toTrim, equals the user's upper-cased EtypeId, and true on
                // any difference.
                activity.myApplication
                        .getStaticGlobalInfo()
                        .setIsForceUp(
                                StringUtil
                                        .toTrim(
                                                activity.myApplication
                                                        .getStaticGlobalInfo()
                                                        .getudateOwerID()
                                                        .toUpperCase())
                                        .equals(
                                                activity.myApplication
                                                        .getStaticUserInfo()
                                                        .getEtypeId()
                                                        .toUpperCase()) ? false
                                        : true);
                // The dialog is dismissed before the activity finishes so it is not left attached
                // to a window that is going away.
                activity.progressDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, MainActivityGroup.class);
                activity.startActivity(intent);
                activity.finish();
            } else
            {

                // One specific error string from the server makes the task delete two config files
                // from the app's files directory, show a toast and close the login screen.
                if (((LoginResult) result).getErrorString() != null
                        && ((LoginResult) result).getErrorString()
                        .equals("uninstallcab#ComSoft FMCG"))
                {
                    activity.progressDialog.dismiss();
                    ConfigFileCleaner cfc = new ConfigFileCleaner();
                    cfc
                            .deleteFile("/data/data/com.mbxd.qdhd.activity/files/DC.PPC.config.xml");
                    cfc
                            .deleteFile("/data/data/com.mbxd.qdhd.activity/files/setting.xml");
                    ToastUtil.showToasShort(activity,
                            2131165617);
                    activity.finish();
                }
                // Every failed result, including the branch above, waits two seconds with the
                // error message still showing before the dialog is dismissed.
                try
                {
                    Thread.sleep(2000);
                } catch (InterruptedException e)
                {
                    AppLogger.e(e.getMessage());
                }
                activity.progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        // The dialog must exist before doInBackground starts, because every publishProgress call
        // ends in onProgressUpdate writing to it.
        activity.progressDialog = ToastUtil.creatProgressDialog(
                activity, 2131165441,
                activity.getResources().getStringArray(
                        2131230722)[0]);
        activity.progressDialog
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setProgress(0);

        int max = activity.myApplication.getStaticGlobalInfo().isAutoToUpdate() ? 5
                : 4;

        activity.progressDialog.setMax(max);
        activity.progressDialog.setIndeterminate(false);
        // Back presses and outside taps cannot close the dialog; the only way out during login is
        // the negative button, whose LoginCancelListener cancels this task.
        activity.progressDialog.setCancelable(false);
        ToastUtil.addDialogButton(activity.progressDialog,
                DialogInterface.BUTTON_NEGATIVE,
                2131165635,
                new LoginCancelListener(this, this));
        activity.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object[] progress)
    {
        // After cancel(true), progress updates still queued from the background thread are dropped
        // here, so the dismissed dialog is not touched again.
        if (isCancelled())
        {
            return;
        }
        if (activity.progressDialog != null)
        {
            // progress[0] must be an Integer step and progress[1] the message; a third element
            // whose text is "true" also shows the message as a long toast, which is how every
            // error step in doInBackground reports failure.
            activity.progressDialog.setProgress((Integer) progress[0]);
            activity.progressDialog.setMessage(progress[1].toString());
            if (progress != null && progress.length > 2
                    && progress[2] != null
                    && progress[2].toString().equals("true"))
            {
                ToastUtil.showToastLong(activity, progress[1]
                        .toString());
            }
        }
    }
}
