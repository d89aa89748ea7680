/*
 * Handles the print prompt: the positive button opens the Bluetooth ESC print screen with the
 * table's stockCheck under the "StockCheckEntity" key, and the neutral button closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

class PrintClickListener implements DialogInterface.OnClickListener {
    final Activity_checkTable table;

    PrintClickListener(Activity_checkTable activity_checkTable) {
        table = activity_checkTable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();  //退出
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(table,
                        BlueToothESCActivity.class);
                intent.putExtra("StockCheckEntity",
                        table.stockCheck);
                table.startActivity(intent);
                break;
            default:
                break;
        }
        // This runs after every button, so the check table activity finishes whether or not
        // printing was chosen.
        table.finish();
    }
}
