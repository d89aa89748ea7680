/*
 * Binds a vector of BtypeEntity records to list rows that show code, full name, client or vendor
 * type and phone, with a call button on each row. The adapter keeps its own vector, which the
 * constructor fills from the caller's vector. Later data reaches the list only through
 * setViewData, which refills that vector and notifies the list. Rows are recycled through a
 * CompanyViewHolder stored as the view tag, and the holder's call listener dials whatever phone
 * text the row shows.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;

import java.util.Vector;

// 数据绑定
class CompanyListAdapter extends BaseAdapter {
	/**
	 * Adapter-owned vector that holds the elements, not the caller's vector; getCount and getView
	 * read only this.
	 */
	private Vector<BtypeEntity> companies = new Vector<BtypeEntity>();
	/**
	 * Supplies the layout inflater here and is the context PhoneCallListener uses to start the
	 * call.
	 */
	final Activity_SearchCompany company;

	public CompanyListAdapter(Activity_SearchCompany company, Vector cms) {
		this.company = company;
		companies.removeAllElements();
		companies.addAll(cms);
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int arg0) {
		companies.elementAt(arg0);
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		CompanyViewHolder holder;
		// A null convertView means a new row: inflate once, look the views up and keep them in the
		// tag; recycled rows reuse the tagged holder and skip findViewById.
		if (arg1 == null) {

			holder = new CompanyViewHolder(this);
			arg1 = company.getLayoutInflater().inflate(R.layout.row_company_list_layout, null);
			holder.fullNameView = (TextView) arg1.findViewById(R.id.row_full_name);
			holder.codeView = (TextView) arg1.findViewById(R.id.row_company_code);
			holder.clientTypeView = (TextView) arg1.findViewById(R.id.row_clientType);
			holder.phoneView = (TextView) arg1.findViewById(R.id.row_phone);
			holder.callButton = (Button) arg1.findViewById(R.id.btn_call);
			arg1.setTag(holder);
		} else {
			holder = (CompanyViewHolder) arg1.getTag();
		}

		String bcode = companies.elementAt(arg0).getBusercode();
		String bfullname = companies.elementAt(arg0).getBfullname();
		int clientType = companies.elementAt(arg0).getIsClient();
		// String concatenation turns whatever getPhone returns into text, so the phone field
		// always receives a String.
		String phone = "" + companies.elementAt(arg0).getPhone();
		holder.codeView.setEnabled(false);
		holder.fullNameView.setEnabled(false);
		holder.clientTypeView.setEnabled(false);
		holder.phoneView.setEnabled(false);
		holder.codeView.setText(bcode);
		holder.fullNameView.setText(bfullname);
		// Only an isClient value of exactly 10 shows the client label; any other value, including
		// 0, shows the vendor label.
		if (clientType == 10) {
			holder.clientTypeView.setText(R.string.clientType_client);
		} else
			holder.clientTypeView.setText(R.string.clientType_vendor);

		holder.phoneView.setText(phone);

		// The listener belongs to the holder, not to the data, so a recycled row dials the phone
		// text it was last bound with.
		holder.callButton.setOnClickListener(holder.callListener);

		return arg1;

	}

	/**
	 * Clears and refills rather than swapping the reference, then notifies so the next layout pass
	 * sees the new size and rows.
	 */
	public void setViewData(Vector<BtypeEntity> lists) {
		companies.removeAllElements();
		companies.addAll(lists);
		notifyDataSetChanged();
	}

}
