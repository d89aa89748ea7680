/*
 * Backs the progress list. It keeps its own SparseArray of ProgressItem rows, copied entry by
 * entry from the caller's array in the constructor and in setData, and getView binds each row's
 * text and progress bar through a ProgressViews holder kept in the recycled view's tag.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelix.qdhd.R;

class TaskProgressAdapter extends BaseAdapter
{
	 final Activity_TaskProgress activity;
	SparseArray<ProgressItem> items=new SparseArray<ProgressItem>();
	TaskProgressAdapter(Activity_TaskProgress activity,SparseArray<ProgressItem> proItems)
	{
		this.activity=activity;
		items.clear();
		for(int i=0;i<proItems.size();i++)
		{
			ProgressItem item=proItems.valueAt(i);
			int index=proItems.keyAt(i);
			// Keys and item references are copied, so edits to the same ProgressItem objects show
			// here, but rows added to the source array do not until setData is called.
			items.put(index, item);
		}
		inflater=activity.getLayoutInflater();
	}
	
public void setData(SparseArray<ProgressItem> proItems)
{
	items.clear();
	for(int i=0;i<proItems.size();i++)
	{
		ProgressItem item=proItems.valueAt(i);
		int index=proItems.keyAt(i);
		items.put(index, item);
	}
}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the ProgressItem.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	LayoutInflater inflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ProgressViews holder=null;
	    if (convertView == null) {

	        // This a new view we inflate the new layout
	        convertView = inflater.inflate(R.layout.profressbar_itemlayout, parent, false);
	        // Now we can fill the layout with the right values
	        holder = new ProgressViews(activity);
	        holder.statusText= (TextView) convertView.findViewById(R.id.textView_msg);
	        holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar_progress);
	        holder.progressBar.setMax(100);
	        holder.progressBar.setIndeterminate(false);
	        convertView.setTag(holder);
	    } 
	    else 
	    {
	        // View already exists 
	        holder = (ProgressViews) convertView.getTag();
	    }
	    //get Item value
	    ProgressItem curItem=items.get(position);
	    // Rows are looked up by a key equal to the position, so keys are expected to run from 0 to
	    // getCount()-1.
	    holder.statusText.setText(curItem.text);
	    if(curItem.visible)
	    {
		    // A recycled view may carry another row's bar visibility, so both branches reset it.
		    if(holder.progressBar.getVisibility()!=View.VISIBLE)
		    {
		        holder.progressBar.setVisibility(View.VISIBLE);
		    }
		    holder.progressBar.setProgress(curItem.progress);
	    }
	    else
	    {
	    	if(holder.progressBar.getVisibility()==View.VISIBLE)
		    {
		        holder.progressBar.setVisibility(View.GONE);
		    }
	    }
	    return convertView;
	}
}
