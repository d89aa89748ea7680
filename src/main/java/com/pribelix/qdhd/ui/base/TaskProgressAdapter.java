/*
 * List adapter that shows one row per ProgressItem, with a title and a progress bar from 0 to 100.
 * It copies the caller's SparseArray into its own array in the constructor and in setData, so
 * adding or removing keys in the caller's array has no effect until setData runs. The ProgressItem
 * objects are shared, not copied. getView reuses rows through ProgressViewHolder and hides the bar
 * for items that are not in progress.
 */
package com.pribelix.qdhd.ui.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelix.qdhd.R;

class TaskProgressAdapter extends BaseAdapter {
    final BaseActivity activity;
    
    TaskProgressAdapter(BaseActivity activity, SparseArray<ProgressItem> items) {
        super();
        this.activity = activity;
        
        // Field initializers run right after super(), so items already exists here even though it
        // is declared below the constructor.
        this.items.clear();
        
        // 复制原来的数据
        for (int i = 0; i < items.size(); i++) {
            ProgressItem value = items.valueAt(i);
            int key = items.keyAt(i);
            this.items.put(key, value);
        }
        
        inflater = activity.getLayoutInflater();        
    }
	
	LayoutInflater inflater;
	SparseArray<ProgressItem> items = new SparseArray<ProgressItem>();
	
	@Override
	public int getCount() {
		// The row count is the number of keys, not the highest key.
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, not the ProgressItem.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup container) {				
		ProgressViewHolder viewHolder = null;
		View view = convertView;
		
		if (null == convertView) {
			view = inflater.inflate(R.layout.listitem_progress, container, false);
			viewHolder = new ProgressViewHolder(this);
			viewHolder.titleView = (TextView) view.findViewById(R.id.text_title);
			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			// The bar is set to 0–100 once, when the row is first inflated, so item.progress is
			// read as a percentage.
			viewHolder.progressBar.setMax(100);
			viewHolder.progressBar.setIndeterminate(false);
			
			view.setTag(viewHolder);
		} else {			 
			viewHolder = (ProgressViewHolder) convertView.getTag();			
		}
		
		// The lookup is by key, so keys must run from 0 to count-1: with keys 0, 1, 2, row 1 shows
		// the item for key 1, but with keys 1 and 2, row 0 finds no item.
		ProgressItem item = items.get(index);
		viewHolder.titleView.setText(item.text);
		
		if (item.inProgress) {
			// Visibility is switched only when it differs, in both directions, so a recycled row
			// that was shown or hidden before is corrected.
			if (viewHolder.progressBar.getVisibility() != View.VISIBLE) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
			}
			
			viewHolder.progressBar.setProgress(item.progress);			
		} else {
			if (viewHolder.progressBar.getVisibility() == View.VISIBLE) {
				viewHolder.progressBar.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	/**
	 * Replaces the contents without calling notifyDataSetChanged, so the caller must call it for
	 * the list to redraw.
	 */
	public void setData(SparseArray<ProgressItem> items) {
		this.items.clear();
        
        // 复制原来的数据
        for (int i = 0; i < items.size(); i++) {
            ProgressItem value = items.valueAt(i);
            int key = items.keyAt(i);
            this.items.put(key, value);
        }		
	}
}
