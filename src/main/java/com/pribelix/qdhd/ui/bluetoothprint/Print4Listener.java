/*
 * Click handler that calls Print4 with the activity's device address, read at click time, which
 * may be null or empty.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;

class Print4Listener implements View.OnClickListener {
    final BlueToothESCActivity activity;
    
    Print4Listener(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.Print4(activity.deviceAddress);
    }
}
