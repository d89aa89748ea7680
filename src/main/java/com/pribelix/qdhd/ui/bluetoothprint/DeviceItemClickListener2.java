/*
 * Tapping a device row stores its address in the activity and highlights that row. The previously
 * selected row, if it is still visible, goes back to the normal background, and selectedPosition
 * is then updated for the next tap.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.R;

import java.util.Map;

class DeviceItemClickListener2 implements AdapterView.OnItemClickListener {
    final BlueToothESCActivity activity;
    
    DeviceItemClickListener2(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
        // The lookup by position in activity.deviceList relies on that list matching the displayed
        // row order.
        activity.deviceAddress = ((Map<String, String>) activity.deviceList.get(position)).get("BDAddress");
        
        itemView.setBackgroundResource(R.drawable.drawabledumit);
        if (activity.selectedPosition >= 0 && position != activity.selectedPosition) {
            // The position is converted to a visible-child index: position 9 with first visible
            // row 6 gives child 3, or null if the row has scrolled away.
            View selectedView = listView.getChildAt(activity.selectedPosition - listView.getFirstVisiblePosition());
            if (selectedView != null) {
                selectedView.setBackgroundResource(R.drawable.drawablespecialitemselector);
            }
        }
        
        activity.selectedPosition = position;     
    }
    
}
