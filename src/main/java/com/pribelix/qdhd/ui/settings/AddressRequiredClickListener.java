/*
 * Checks the custom address input on click. Empty text shows a long toast saying the address
 * cannot be empty and moves the radio choice from custom back to default. A custom address
 * therefore cannot stay selected with no text.
 */
package com.pribelix.qdhd.ui.settings;

import android.text.Editable;
import android.view.View;

import com.pribelix.qdhd.android.widget.dialog.LongToast;

class AddressRequiredClickListener implements View.OnClickListener {
    final ActivityOperateSettings activity;

    AddressRequiredClickListener(ActivityOperateSettings a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Editable addressData = activity.customAddressInput.getText();
        if (addressData.toString().length() <= 0) {
            LongToast longToast = LongToast.getInstance(activity);
            longToast.setText("地址不能为空哦！");
            longToast.show();
            activity.customAddressRadio.setChecked(false);
            activity.defaultAddressRadio.setChecked(true);
        }
    }
}
