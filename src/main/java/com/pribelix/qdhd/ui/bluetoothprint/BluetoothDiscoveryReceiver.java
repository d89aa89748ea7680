/*
 * Handles Bluetooth discovery broadcasts for BlueToothESCActivity. Each found device that is not
 * bonded is added to the activity's device adapter as a map holding its name and address. When
 * discovery finishes, the title and progress indicator are reset, and either a no-device toast is
 * shown or the list is refreshed. Broadcasts are ignored once the scan task is marked not in
 * progress, and the finish event cancels that task.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.LongToast;

import java.util.HashMap;
import java.util.Map;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final BlueToothESCActivity activity;
    
    BluetoothDiscoveryReceiver(BlueToothESCActivity blueToothESCActivity) {
        super();
        this.activity = blueToothESCActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 扫描任务已停止时, 忽略广播
        if (activity.printTask != null && !activity.printTask.inProgress) {
            return;
        }
        
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int state = device.getBondState();
            // Bonded devices are left out, so only unbonded ones reach the adapter.
            if (state != BluetoothDevice.BOND_BONDED) {
                String deviceName = device.getName();
                String bdAddress = device.getAddress();

                // DeviceListAdapter and the click listeners read the DeviceName and BDAddress
                // keys.
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceName", deviceName);
                map.put("BDAddress", bdAddress);

                // addElement drops duplicates by address, so repeated ACTION_FOUND broadcasts for
                // one device add a single row.
                activity.deviceAdapter.addElement(map);
            }
        } 
        
        // 当扫描完成的时候
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.setProgressBarIndeterminateVisibility(false);
            activity.setTitle(R.string.select_device_title);

            // 如果没有扫描到设备, 弹出提示
            if (0 == activity.deviceAdapter.getCount()) {
                // With no devices found, no address stays selected, and the print listeners then
                // pass null.
                activity.deviceAddress = null;
                String text = activity.getResources().getText(R.string.select_device_null)
                        .toString();
                LongToast toast = LongToast.getInstance(activity);
                toast.setText(text);
                toast.show();
            } else {
                activity.refreshBluetoothDevice();
            }
            
            if (null != activity.printTask) {
                // cancel(true) also interrupts the task's thread if it is running.
                activity.printTask.cancel(true);
            }            
        }        
    }
}
