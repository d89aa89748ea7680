/*
 * Drives a timed Bluetooth printer scan. onPreExecute starts discovery and the activity's timer,
 * and doInBackground only polls inProgress every 200 ms. The scan ends in one of two ways: the
 * timer clears inProgress, which leads to onPostExecute, or the task is cancelled, which leads to
 * onCancelled instead. inProgress is the flag shared with the receiver and the timer task.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.LongToast;

/**
 * Scans for the Bluetooth printers to print on. It starts discovery and the scan timer, then
 * waits until the scan ends: inProgress turns false when the timer runs out (ScanTimeoutTask),
 * and the discovery receiver cancels the task when discovery finishes. Found devices reach the
 * list through BluetoothDiscoveryReceiver.
 */
class DataLoadTask extends AsyncTask<Object, Object, Object> {
    final BlueToothESCActivity activity;
    /**
     * True while the scan runs; the discovery receiver ignores broadcasts once it is false.
     */
    boolean inProgress = false;

    DataLoadTask(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            LongToast toast = LongToast.getInstance(activity);
            toast.setText(activity.getResources().getText(R.string.select_device_null).toString());
            toast.show();
            // With no adapter the task cancels itself at once. doInBackground then sees
            // isCancelled and returns, and onCancelled runs instead of onPostExecute, so no
            // discovery is started.
            cancel(true);
            return;
        }
        inProgress = true;
        // tickCount is reset before startTimer, so each scan begins its count from 0.
        activity.tickCount = 0;
        // Shows the title-bar spinner while scanning; the receiver hides it when discovery ends.
        activity.setProgressBarIndeterminateVisibility(true);
        activity.setTitle("正在搜索蓝牙打印机...");
        activity.startDiscovery();
        activity.startTimer();
    }

    @Override
    protected Object doInBackground(Object... params) {
        while (inProgress && !isCancelled()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt, such as the one cancel(true) sends, ends the wait at once.
                break;
            }
        }
        return null;
    }

    /**
     * The timer ran out before discovery finished: stop discovery and offer what was found.
     */
    @Override
    protected void onPostExecute(Object result) {
        inProgress = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        activity.setProgressBarIndeterminateVisibility(false);
        activity.setTitle(R.string.select_device_title);
        activity.refreshBluetoothDevice();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        inProgress = false;
        // Stops the activity's timer so it does not keep running after a cancelled scan.
        activity.timer.cancel();
    }
}
