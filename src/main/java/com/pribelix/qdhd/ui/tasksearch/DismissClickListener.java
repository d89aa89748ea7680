/*
 * Click listener that closes the owner activity's popup window and does nothing else.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final Activity_selectDraft owner;

    DismissClickListener(Activity_selectDraft owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
    }
}
