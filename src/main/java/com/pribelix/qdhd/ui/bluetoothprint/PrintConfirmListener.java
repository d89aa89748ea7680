/*
 * Dialog button handler: the positive button starts printing through the activity's gotoPrint, the
 * neutral button only closes the dialog, and any other button does nothing.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.content.DialogInterface;

class PrintConfirmListener implements DialogInterface.OnClickListener {
	final BlueToothESCActivity activity;
	
	PrintConfirmListener(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        	activity.gotoPrint();        	
            break;
        case DialogInterface.BUTTON_NEUTRAL:
            dialog.dismiss();
            break;
        }
        
    }
    
}
