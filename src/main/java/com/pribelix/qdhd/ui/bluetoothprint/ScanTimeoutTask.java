/*
 * Timer tick that counts up the activity's tickCount. At 20 or more, with a scan task present, it
 * marks the task stopped, resets the count and cancels the timer, and from then on
 * BluetoothDiscoveryReceiver ignores discovery broadcasts.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import java.util.TimerTask;

class ScanTimeoutTask extends TimerTask {
    final BlueToothESCActivity activity;
    
    ScanTimeoutTask(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a printTask, the count keeps rising past 20 and the timer keeps running.
        if (activity.tickCount >= 20 && activity.printTask != null) {
            // 超过时间后, 停止扫描任务并取消计时
            activity.printTask.inProgress = false;
            activity.tickCount = 0;
            // A cancelled Timer runs no further tasks and cannot be scheduled again.
            activity.timer.cancel();
        } else {
            activity.tickCount++;
        }
    }    
}
