/*
 * Click handler that calls Print3 with the activity's device address, read at click time, which
 * may be null or empty.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;

class Print3Listener implements View.OnClickListener {
    final BlueToothESCActivity activity;
    
    Print3Listener(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.Print3(activity.deviceAddress);
    }
}
