/*
 * Registers broadcast receivers for one activity or one activity group, so they can be
 * unregistered together later. Each registBroad call registers a new ForwardingReceiver for one
 * action on the stored context and keeps it in a list, and unregistBroad walks that list. The
 * owner set by the constructor decides where the intents go.
 */
package com.pribelix.qdhd.ui.base;

import android.content.Context;
import android.content.IntentFilter;

import java.util.Vector;

public class ReceiverManager {
    public static String ACTION_GOTO_SEARCH = "com.mbxd.qdhd.gotosearch";
    public static String ACTION_TASK_INPUT = "com.mbxd.qdhd.taskinput";
    public static String ACTION_OTHER = "com.mbxd.qdhd.other";
    public static String ACTION_TASK_SEARCH = "com.mbxd.qdhd.tasksearch";
    public static String ACTION_FORCE_SYNC_DATA = "com.mbxd.qdhd.forsesychrodata";
    public static String ACTION_SYNC_DATA = "com.mbxd.qdhd.sychrodata";
    
    /**
     * Every receiver registered through this manager, in registration order, so unregistBroad can
     * release each one.
     */
    Vector<ForwardingReceiver> receivers = new Vector<ForwardingReceiver>();
    Context context;
    BaseActivity activity;
    BaseActivityGroup activityGroup;
    
    /**
     * Only one of activity or activityGroup is set here; the other stays null, and
     * ForwardingReceiver checks for that.
     */
    public ReceiverManager(Context context, BaseActivity activity) {
        super();
        this.context = context;
        this.activity = activity;
    }
    
    public ReceiverManager(Context context, BaseActivityGroup activityGroup) {
        super();
        this.context = context;
        this.activityGroup = activityGroup;
    }
    
    /**
     * Calling this twice with the same action registers two receivers, so the owner gets each
     * matching broadcast twice.
     */
    public void registBroad(String action){        
        ForwardingReceiver receiver = new ForwardingReceiver(this);
        IntentFilter filter = new IntentFilter(action);
        context.registerReceiver(receiver, filter);
        receivers.addElement(receiver);
    }
    
    /**
     * Each stored receiver is unregistered from the same context it was registered on.
     */
    public void unregistBroad() {
        for (int i = 0; i < receivers.size(); i++) {
            context.unregisterReceiver(receivers.elementAt(i));
        }
    }  
}
