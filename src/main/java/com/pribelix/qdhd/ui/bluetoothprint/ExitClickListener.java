/*
 * Click handler that calls the activity's exit() when its view is tapped; it holds only the
 * activity reference.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final BlueToothESCActivity activity;
    
    ExitClickListener(BlueToothESCActivity blueToothESCActivity) {
        super();
        this.activity = blueToothESCActivity;
    }

    @Override
    public void onClick(View v) {
        activity.exit();
    }
}
