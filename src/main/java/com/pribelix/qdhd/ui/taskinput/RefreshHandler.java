/*
 * Rebinds the activity's mediaList to its media adapter when a message with what 2 arrives;
 * messages with any other what are ignored.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final Activity_datainput activity;

    RefreshHandler(Activity_datainput ad) {
        this.activity = ad;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                this.activity.mediaAdapter.setData(this.activity.mediaList);
                break;
            }
        }
    }
}
