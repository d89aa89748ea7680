/*
 * Click handler that calls Print2 with the activity's device address, read at click time, which
 * may be null or empty.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;

class Print2Listener implements View.OnClickListener {
    final BlueToothESCActivity activity;
    
    Print2Listener(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.Print2(activity.deviceAddress);
    }
}
