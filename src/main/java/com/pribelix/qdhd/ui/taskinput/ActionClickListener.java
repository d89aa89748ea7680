/*
 * Click handler that closes the editing activity's popup by calling dismissPopup on the activity
 * it was constructed with.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    ActionClickListener(Activity_editGoods activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.dismissPopup();
    }

    final Activity_editGoods activity;
}
