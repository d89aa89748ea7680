/*
 * Keeps the print copies input within 1 to 3 while the user types, replacing any out-of-range
 * number and showing a long toast that names the bound.
 */
package com.pribelix.qdhd.ui.settings;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;

class CopiesTextWatcher implements TextWatcher {
    final ActivityPrintSettings activity;

    CopiesTextWatcher(ActivityPrintSettings a) {
        activity = a;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is left alone so the field can be cleared while typing. Input 5 is reset to
        // 3, and 0 becomes 1. The setText call runs this watcher again, but the new value is in
        // range, so that second pass only moves the cursor to the end.
        if (!TextUtils.isEmpty(s)) {
            int iCopies = Integer.valueOf(s.toString());
            if (iCopies > 3) {
                activity.copiesInput.setText(String.valueOf(3));
                DialogUtils.showToastLong(
                        activity,
                        activity.getString(R.string.global_print_copies_bigger,
                                3));
            } else if (iCopies < 1) {
                activity.copiesInput.setText(String.valueOf(1));
                DialogUtils.showToastLong(
                        activity,
                        activity.getString(R.string.global_print_copies_littler,
                                1));
            }
            activity.copiesInput.setSelection(activity.copiesInput.getText().length());
        }
    }
}
