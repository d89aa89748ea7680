/*
 * Caches a progress row's title and bar views so TaskProgressAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.pribelix.qdhd.ui.base;

import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressViewHolder {
    TextView titleView;
    ProgressBar progressBar;
    final TaskProgressAdapter adapter;
    
    ProgressViewHolder(TaskProgressAdapter adapter) {
    	super();
    	this.adapter = adapter;
    }

}
