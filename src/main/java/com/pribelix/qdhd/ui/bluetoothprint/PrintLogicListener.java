/*
 * Click handler that passes the tapped view itself to the activity's printLogic method.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;

class PrintLogicListener implements View.OnClickListener {
    final BlueToothESCActivity activity;
    
    PrintLogicListener(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.printLogic(v);
    }
}
