/*
 * Closes the goods delete dialog on its negative button, without touching any data; the adapter
 * given to the constructor is not kept.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class GoodsDialogDismissListener implements DialogInterface.OnClickListener{

    GoodsDialogDismissListener(TaskInputGoodsAdapter taskInputGoodsAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    	dialog.dismiss();
    }
}
