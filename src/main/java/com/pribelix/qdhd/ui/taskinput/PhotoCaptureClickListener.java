/*
 * Opens the camera to take a photo for the data-input activity when external storage is mounted,
 * and otherwise shows a toast asking for an SD card. It first creates an empty .jpg in
 * pribelix/temp, named by the calling thread's CPU time in milliseconds, and keeps it in the
 * activity's tempDir so the result can be found. The camera is told to write to that file, and its
 * result returns under request code 2. A leftover file is deleted only when writable, and a failed
 * createNewFile is only logged.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class PhotoCaptureClickListener implements View.OnClickListener {
    final Activity_datainput activity;

    PhotoCaptureClickListener(Activity_datainput ad) {
        this.activity = ad;
    }

    @Override
    public void onClick(View v) {
        // 说明已经获取到SDCard,存在
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            activity.tempDir = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + "pribelix"
                    + File.separator + "temp" + File.separator,
                    "tmp_bmp_" + SystemClock.currentThreadTimeMillis()
                            + ".jpg");
            if (activity.tempDir.exists()) {// 如果存在,说明是以前遗留的,先删除
                if (activity.tempDir.canWrite()) {
                    activity.tempDir.delete();
                }
            }
            try {
                activity.tempDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 下面这句是指定所拍摄的照片保存的路径和文件名
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(activity.tempDir));
            activity.startActivityForResult(intent, 2);
        } else {
            Toast.makeText(activity, "请安装SD卡", Toast.LENGTH_SHORT).show();
        }
    }
}
