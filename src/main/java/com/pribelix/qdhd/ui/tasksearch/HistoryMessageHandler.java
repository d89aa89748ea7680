/*
 * Applies the results of history requests on the UI thread, chosen by message code. Code 0 shows
 * the text held by the shared AppDataHolder. Code 1001 replaces the history list with the holder's
 * tag and passes it to the adapter. Code 1002 hands the holder's tag to gotoView. Codes 1001 and
 * 1002 need the holder's message type to be 0; any other type reposts code 0, so the stored
 * message is shown instead.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.ReportHistoryEntity;

import java.util.ArrayList;

class HistoryMessageHandler extends Handler {

    final Activity_selectHistory activity;

    HistoryMessageHandler(Activity_selectHistory pParent){
        activity = pParent;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:{
                /*加载数据失败*/
                AppDataHolder appDataHolder = AppDataHolder.getInstance();
                // The error text is not carried in the message. It is read from the singleton
                // holder, so background work must store it there before posting code 0.
                String message=appDataHolder.getContentString(activity.myApplication);
                ToastUtil.showToasShort(activity, message);
                break;
            }
            case 1001:{
                /*/操作成功*/
                AppDataHolder appDataHolder = AppDataHolder.getInstance();
                if(appDataHolder.getMessageType() == 0){
                    /*查询历史单据*/
                    ArrayList<ReportHistoryEntity> listItems = (ArrayList<ReportHistoryEntity>) appDataHolder
                            .getTag();

                    // An empty list shows the no-result toast and then takes the same path as a
                    // filled one, so the visible list ends up cleared.
                    if (listItems != null && listItems.size() == 0) {
                        ToastUtil.showToasShort(activity, R.string.message_search_nullresult);
                        activity.historyList.clear();
                        activity.historyList.addAll(listItems);
                        activity.historyAdapter.setData(activity.historyList);
                    } else {
                        activity.historyList.clear();
                        activity.historyList.addAll(listItems);
                        activity.historyAdapter.setData(activity.historyList);
                    }
                }else{
                    activity.handler.sendEmptyMessage(0);
                }
                break;
            }
            case 1002:{
                /*操作成功*/
                AppDataHolder appDataHolder = AppDataHolder.getInstance();
                if(appDataHolder.getMessageType() == 0){
                    /*查询历史单据*/
                    activity.gotoView(appDataHolder.getTag());
                }else{
                    activity.handler.sendEmptyMessage(0);
                }
                break;
            }
            default:
                break;
        }
    }
}
