/*
 * When the audit dialog is confirmed while it is showing, this records audit result 1 and the
 * dialog's text on the selected document, dismisses the dialog and then calls check_Doc.
 */
package com.pribelix.qdhd.ui.taskinput;

import com.pribelix.qdhd.android.widget.dialog.ConfirmCallback;

class AuditConfirmListener implements ConfirmCallback {
    final Activity_WaitForCheck activity;

    AuditConfirmListener(Activity_WaitForCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Nothing happens unless the dialog exists and is still visible.
        if (activity.auditDialog != null && activity.auditDialog.isShowing()) {
            activity.selectedDoc.setAuditResult(1);
            activity.selectedDoc.setAuditDes(activity.auditDialog.getContentStr());
            activity.auditDialog.dismiss();

            // 开始授权业务
            activity.check_Doc();
        }
    }

}
