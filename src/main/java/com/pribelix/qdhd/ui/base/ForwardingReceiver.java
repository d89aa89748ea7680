/*
 * Broadcast receiver that passes every intent it gets to the owner of its ReceiverManager. An
 * activity group takes priority, the single activity gets the intent only when no group is set,
 * and nothing happens when neither is set.
 */
package com.pribelix.qdhd.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForwardingReceiver extends BroadcastReceiver {

    final ReceiverManager manager;
    
    ForwardingReceiver(ReceiverManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (manager.activityGroup != null) {
            manager.activityGroup.OnBroadCastReceiver(context, intent);
        } else {
            if (manager.activity != null) {
                manager.activity.OnBroadCastReceiver(context, intent);
            }
        }
    }

}
