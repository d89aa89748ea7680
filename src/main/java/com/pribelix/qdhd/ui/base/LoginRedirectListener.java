/*
 * Dialog button handler for an activity group. The positive button opens the login screen and
 * finishes the group, the neutral button only closes the dialog, and any other button does
 * nothing.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.login.LoginActivity;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final BaseActivityGroup activityGroup;
    
    LoginRedirectListener(BaseActivityGroup activityGroup) {
        super();
        this.activityGroup = activityGroup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // 跳转到登录界面
                Intent intent = new Intent(activityGroup, LoginActivity.class);
                activityGroup.startActivity(intent);
                // Finishing right after starting the login activity removes the group from the
                // back stack, so pressing back does not return to it.
                activityGroup.finish();
                
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();                    
                break;
        }         
    }
    
    
}
