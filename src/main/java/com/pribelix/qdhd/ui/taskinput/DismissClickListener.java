/*
 * Negative-button handler for the delete confirmation; it only dismisses the dialog, leaving rows
 * and adapter state unchanged.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final CheckGoodsAdapter goodsAdapter;

    DismissClickListener(CheckGoodsAdapter checkGoodsAdapter) {
        goodsAdapter = checkGoodsAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
