/*
 * Handles the print prompt for Activity_TaskInputOrderDetail. The positive button opens
 * BlueToothESCActivity with the order under the extra key "DlyNdxOrderEntity".
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

class OrderPrintDialogListener implements DialogInterface.OnClickListener {
    final Activity_TaskInputOrderDetail activity;

    OrderPrintDialogListener(Activity_TaskInputOrderDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                Intent intent = new Intent(activity, BlueToothESCActivity.class);
                intent.putExtra("DlyNdxOrderEntity", activity.order);
                activity.startActivity(intent);

                break;
            case DialogInterface.BUTTON_NEGATIVE:

                break;
            // The neutral button only dismisses the dialog before the finish below.
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();

                break;
            default:
                break;
        }
        // Whatever button was pressed, the order screen is finished afterwards, and a print
        // activity started above still opens.
        activity.finish();
    }
}
