/*
 * Negative-button handler for the login progress dialog: it cancels the login task with
 * interruption and then dismisses the dialog.
 */
package com.pribelix.qdhd.ui.login;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener
{
    final LoginTask owner;
    private final LoginTask task;

    LoginCancelListener(LoginTask owner, LoginTask task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        task.cancel(true);
        dialog.dismiss();
    }
}
