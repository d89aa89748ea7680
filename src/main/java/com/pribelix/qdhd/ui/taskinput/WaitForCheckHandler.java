/*
 * Turns result messages into UI updates for the activity's document list, reading each outcome
 * from the shared AppDataHolder singleton. Message 0 shows the holder's content text. Messages 1
 * and 2 report an audit, 1001 fills the document list, and 1002 opens a document view. On failure,
 * the handler sends message 0 through activity.handler.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.DocumentEntity;

import java.util.ArrayList;

class WaitForCheckHandler extends Handler {
    final Activity_WaitForCheck activity;

    WaitForCheckHandler(Activity_WaitForCheck activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                String message = AppDataHolder.getInstance().getContentString(activity.myApplication);
                ToastUtil.showToasShort(activity, message);
                break;
            case 1:
            case 2://授权业务
                message = null;
                // Message type 1 is handled like the error branches below, by going through
                // message 0.
                if (AppDataHolder.getInstance().getMessageType() == 1)
                    activity.handler.sendEmptyMessage(0);
                else {
                    message = activity.selectedDoc.getDoc_title(activity.myApplication) + ":"+activity.selectedDoc.getBillCode()+"已经审批！";
                    ToastUtil.showToasShort(activity, message);
                    // On success the selected document is flagged as audited and dropped from the
                    // list, and then the adapter is given the shorter list.
                    activity.selectedDoc.setAudit(true);
                    activity.docList.remove(activity.selectedDoc);
                    activity.docAdapter.setData(activity.docList);

                }
                break;
            case 1001:
                // 获取数据
                if (AppDataHolder.getInstance().getMessageType() == 0) {
                    @SuppressWarnings("unchecked")
                    ArrayList<DocumentEntity> list = (ArrayList<DocumentEntity>) AppDataHolder.getInstance().getTag();
                    // An empty result shows a no-data toast and still clears the list.
                    if(list != null && list.size()==0)
                        ToastUtil.showToasShort(activity, R.string.warning_no_data);
                    // Clearing and then adding keeps the same docList object that the click
                    // listeners read by position.
                    activity.docList.clear();
                    activity.docList.addAll(list);
                    activity.docAdapter.setData(activity.docList);

                } else {// 错误处理
                    activity.handler.sendEmptyMessage(0);
                }
                break;
            case 1002:
                AppDataHolder datahodler = AppDataHolder.getInstance();
                if (datahodler.getMessageType() == 0) {
                    // The holder's tag is passed to gotoView as it is.
                    activity.gotoView(datahodler.getTag());
                } else {// 错误处理
                    activity.handler.sendEmptyMessage(0);
                }
                break;
            default:
                break;
        }

    }

}
