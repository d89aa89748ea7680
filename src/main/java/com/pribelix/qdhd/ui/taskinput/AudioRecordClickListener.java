/*
 * Starts and stops audio recording on the data-input activity with one button; the activity's
 * recording flag decides which one a click does. Starting posts the record timer, creates a
 * MediaRecorder that writes to a new .amr file in a temp folder, and relabels the button for
 * ending. Stopping resets the timer and label and stops the recorder. If the file exists, it also
 * appends a MediaDataEntity to mediaList and starts a MediaUploadTask. The recorder, cache file,
 * timer and counter all live on the activity, so this listener shares them with it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.util.DateUtil;

import java.io.File;
import java.io.IOException;

/**
 * 点击录音按钮时的事件监听接口。
 */
class AudioRecordClickListener implements View.OnClickListener {
    private final Button button;
    final Activity_datainput activity;

    AudioRecordClickListener(Activity_datainput ad, Button button) {
        this.activity = ad;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (activity.recording) {
            activity.handler.removeCallbacks(activity.recordTimerTask);
            activity.recordDialog.dismiss();
            button.setText("开始");
            activity.recordSeconds = 0;
            activity.showRecordTime(activity.recordSeconds);
            if (activity.mediaRecorder != null) {
                activity.mediaRecorder.stop();
                activity.mediaRecorder.release();
                if (activity.cacheFile != null && activity.cacheFile.exists()) {
                    MediaDataEntity entity = new MediaDataEntity();
                    entity.setCheckInID(activity.checkInId);
                    entity.setFileUid(new GuidZG());
                    entity.setBtypeID(activity.checkInEntity.getBtypeID());
                    entity.setIsClient(activity.checkInEntity.getIsClient());
                    entity.setOperaterID(activity.myApplication.getStaticGlobalInfo().getCurrentUserId());
                    entity.setFileName(activity.cacheFile.getName());
                    entity.setCreatedOn(DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
                    entity.setFileType(3);
                    entity.setFilePath(activity.cacheFile.getAbsolutePath());
                    entity.setFileSize(activity.cacheFile.length());
                    entity.setIsUpload(0);
                    activity.mediaList.add(entity);
                    // 上传文件
                    MediaUploadTask eutask = new MediaUploadTask(activity);
                    eutask.execute(1, new Intent());
                }
            }
        } else {
            activity.handler.post(activity.recordTimerTask);
            button.setText("结束");
            // 开始录音
            activity.mediaRecorder = new MediaRecorder();
            activity.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            activity.mediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            activity.mediaRecorder
                    .setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

            // Kept on the activity so the stop branch can find the file under pribelix/temp in
            // external storage.
            activity.cacheFile = new File(Environment
                    .getExternalStorageDirectory().toString()
                    + File.separator + "pribelix" + File.separator + "temp"
                    + File.separator,
                    "tmp_audio_" + SystemClock.currentThreadTimeMillis()
                            + ".amr");
            // The file name uses the calling thread's CPU time in milliseconds. A leftover file
            // with the same name is removed only when writable, and a failed createNewFile is only
            // logged, so recording still goes ahead.
            if (activity.cacheFile.exists()) {
                if (activity.cacheFile.canWrite()) {
                    activity.cacheFile.delete();
                }
            }
            try {
                activity.cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.mediaRecorder.setOutputFile(activity.cacheFile
                    .getAbsolutePath());
            // If prepare fails, the partial file is deleted and abortStart resets the UI and
            // releases the recorder. The early return skips flipping recording at the end of
            // onClick, so the flag stays false.
            try {
                activity.mediaRecorder.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                activity.cacheFile.delete();
                abortStart();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                activity.cacheFile.delete();
                abortStart();
                return;
            }
            activity.mediaRecorder.start();
        }
        // Reached after a full stop or a successful start, so the flag follows the button label
        // that branch just set.
        activity.recording = !activity.recording;
    }

    /**
     * Undoes a start that failed at prepare. It does the same reset as the stop branch, but
     * releases and clears the recorder without calling stop, because it never started.
     */
    private void abortStart() {
        activity.handler.removeCallbacks(activity.recordTimerTask);
        activity.recordDialog.dismiss();
        button.setText("开始");
        activity.recordSeconds = 0;
        activity.showRecordTime(activity.recordSeconds);
        activity.mediaRecorder.release();
        activity.mediaRecorder = null;
    }
}
