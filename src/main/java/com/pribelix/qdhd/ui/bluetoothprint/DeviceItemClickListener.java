/*
 * Records the tapped device's address as the activity's selection and moves the highlight. The
 * tapped row gets the selected background, and the previously selected row, if it is still on
 * screen, goes back to the normal selector. DeviceListAdapter resets the shared selectedPosition
 * to -1 when its data changes.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.R;

import java.util.Map;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BlueToothESCActivity activity;
    
    DeviceItemClickListener(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> listView, View itemView,
            int position, long id) {
        // The address is read from activity.deviceList by position, so that list must be in the
        // same order as the rows shown.
        activity.deviceAddress = ((Map<String, String>) activity.deviceList.get(position))
                .get("BDAddress");
        
        itemView.setBackgroundResource(R.drawable.drawabledumit);
        if (activity.selectedPosition >= 0 && position != activity.selectedPosition) {
            // getChildAt takes an index among visible children: selected row 7 with first visible
            // row 5 gives child 2. An off-screen row gives null.
            View selectedView = listView.getChildAt(
                    activity.selectedPosition - listView.getFirstVisiblePosition());
            if (selectedView != null) {
                selectedView.setBackgroundResource(R.drawable.drawablespecialitemselector);
            }
        }
        
        activity.selectedPosition = position;
    }
    
}
