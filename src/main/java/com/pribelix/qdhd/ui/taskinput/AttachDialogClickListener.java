/*
 * Shows the activity's dialog with id -1 when external storage is mounted, and otherwise shows a
 * short toast asking for an SD card.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

/**
 * 添加媒体文件点击事件监听接口
 */
class AttachDialogClickListener implements View.OnClickListener {
    final Activity_datainput activity;

    AttachDialogClickListener(Activity_datainput ad) {
        this.activity = ad;
    }

    @Override
    public void onClick(View v) {
        // 说明已经获取到SDCard,存在
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            this.activity.showDialog(-1);
        } else {
            Toast.makeText(this.activity, "请安装SD卡", Toast.LENGTH_SHORT).show();
        }
    }
}
