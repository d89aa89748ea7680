/*
 * Adapter for the Bluetooth device list, with each row a map holding DeviceName and BDAddress. It
 * keeps its own devices list, and addElement also appends new devices to activity.deviceList,
 * which the click listeners index by position. Adding or replacing data clears the current
 * selection.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelix.qdhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeviceListAdapter extends BaseAdapter {
	final BlueToothESCActivity activity;
	
	public DeviceListAdapter(BlueToothESCActivity activity, List data) {
		super();
		this.activity = activity;
		devices.clear();
		devices.addAll(data);
	}

	List<Map<String, String>> devices = new ArrayList<Map<String, String>>();

	public void addElement(Map<String, String> map) {
	    // Every add attempt, even one for a duplicate, clears the selection.
	    activity.selectedPosition = -1;
	    activity.deviceAddress = "";
		String deviceName = map.get("DeviceName");
		String bdAddress = map.get("BDAddress");

		boolean isExist = false;
		int i = 0;
		// Duplicates are found by address in activity.deviceList, not in devices. equals is called
		// on each stored address, so every stored map needs a non-null BDAddress.
		for (i = 0; i < activity.deviceList.size(); i++) {
			if (((Map<String, String>) activity.deviceList.get(i)).get("BDAddress").equals(bdAddress)) {
				isExist = true;
				break;
			}
		}

		if (!isExist) {
			// The map is added to both lists, so positions in devices and activity.deviceList stay
			// matched as long as they started equal.
			activity.deviceList.add(map);
			devices.add(map);
			this.notifyDataSetChanged();
		}
	}

	public int getCount() {
		return devices.size();
	}

	public Object getItem(int position) {
		return devices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = activity.getLayoutInflater().inflate(R.layout.listitem_devices, null);

		TextView deviceNameView = (TextView) view.findViewById(R.id.title);
		TextView bdAddressView = (TextView) view.findViewById(R.id.summary);

		// 设置设备名和地址
		String deviceName = devices.get(position).get("DeviceName");
		String bdAddress = devices.get(position).get("BDAddress");

		// A device can report a null name, so missing values are shown as empty text.
		if (null == bdAddress) {
			bdAddress = "";
		}
		
		if (null == deviceName) {
			deviceName = "";
		}

		deviceNameView.setText(deviceName);
		bdAddressView.setText(bdAddress);

		return view;
	}

	/**
	 * Only devices is replaced here; activity.deviceList is left as it was.
	 */
	public void setListData(List<Map<String, String>> data) {
	    activity.selectedPosition = -1;
        activity.deviceAddress = "";
        
		devices.clear();
		devices.addAll(data);
		this.notifyDataSetChanged();
	}
}
