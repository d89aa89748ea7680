/*
 * Shows the documents handed over by Activity_WaitForCheck as list rows, working from its own
 * Vector copy of the data. setData replaces that copy and tells the list to redraw. getView fills
 * a reused or newly inflated row from the document at the given position, using the activity's
 * inflater and application object.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.DocumentEntity;

import java.util.List;
import java.util.Vector;

/**
 * 单据列表checkActivity的Adapter
 * 
 */
class DocumentAdapter extends BaseAdapter {

	/**
	 * Holds the adapter's own copy of the rows. Callers' lists are copied in, so later changes to
	 * those lists do not show until setData is called.
	 */
	private Vector<DocumentEntity> documents = new Vector<DocumentEntity>();

	public DocumentAdapter(Activity_WaitForCheck activity,
			List<DocumentEntity> list) {
		super();
		this.activity = activity;
		documents.clear();
		documents.addAll(list);
	}

	final Activity_WaitForCheck activity;

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id does not stay with a document when setData
		// reorders or replaces the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		// A row is inflated only when the list offers no view to reuse. Its six TextViews are
		// looked up once, kept in a ListItemHolder and stored as the view tag; reused views get
		// them back through getTag.
		if (convertView == null) {
			holder = new ListItemHolder(this);
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_document, null);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			holder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			convertView.setTag(holder);
		} else
			holder = (ListItemHolder) convertView.getTag();

		DocumentEntity document = documents.elementAt(position);
		holder.textView1.setText(document.getDtCreate());
		holder.textView2.setText(document.getDoc_title(activity.myApplication));
		holder.textView3.setText(document.getBillCode());
		holder.textView4.setText(document.getHandleEmployeeName());
		holder.textView5.setText(document.getSummary());
		holder.textView6.setText(document.getPartnerName());
		// Audited documents are hidden, not removed, so they still count in getCount and keep
		// their position.
		convertView.setVisibility(document.isAudit() ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public void setData(List<DocumentEntity> documents) {
		this.documents.clear();
		this.documents.addAll(documents);
		// Notify only after the contents are replaced, so the list reads the new size and items.
		this.notifyDataSetChanged();
	}
}
