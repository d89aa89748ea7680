/*
 * Turns the outcome of a serial number check into feedback on the handler's thread. Message 1
 * reads the shared AppDataHolder: an error type is forwarded as message 0, otherwise the attached
 * ConfirmResultEntity is shown against the serial input. Message 0 shows the holder's content text
 * as a short toast.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.ConfirmResultEntity;

class OperateSettingsHandler extends Handler {
    final ActivityOperateSettings activity;

    OperateSettingsHandler(ActivityOperateSettings a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            String errorMsg = AppDataHolder.getInstance().getContentString(
                    activity.myApplication);
            // A data-parse error from the check is reported to the user as the serial number not
            // existing.
            if (errorMsg.equals("数据解析错误！"))
                errorMsg = "不存在该序列号，验证不通过！";
            DialogUtils.showToasShort(activity, errorMsg);
            break;
        case 1:
            AppDataHolder appDataHolder = AppDataHolder.getInstance();
            if (appDataHolder.getMessageType() == 1) {
                activity.handler.sendEmptyMessage(0);
                break;
            }
            ConfirmResultEntity entity = (ConfirmResultEntity) appDataHolder
                    .getTag();
            activity.showConfirmResult(activity.serialInput, entity);
            break;
        }
    }
}
