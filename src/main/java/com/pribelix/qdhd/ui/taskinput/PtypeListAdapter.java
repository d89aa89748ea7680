/*
 * List adapter for the barcode list screen. It keeps its own copy of the product list, replaced
 * through setData, and binds each row via ItemViewHolder. Each row's text shows the barcode or
 * serial number plus the full name, depending on the screen's scanType, and the checkbox follows
 * the screen's checkedList. The row position is stored in the checkbox and delete image tags so
 * their handlers can find the entry.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;

class PtypeListAdapter extends BaseAdapter {
	final Activity_barcodeList barcodeList;     //定义外部类
	private LayoutInflater inflater;    //layout转成view用到
	/**
	 * A private copy: changes to the screen's list show only after the next setData.
	 */
	private ArrayList<PtypeEntity> ptypes = new ArrayList<PtypeEntity>();   //商品信息

	public PtypeListAdapter(Activity_barcodeList barcodeList,
							ArrayList ptypes) {
		this.barcodeList = barcodeList;
		inflater = barcodeList.getLayoutInflater();
		this.ptypes.clear();
		this.ptypes.addAll(ptypes);
	}

	@Override
	public int getCount() {
		return ptypes.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the product.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ItemViewHolder holder;

		if (view == null) {
			//通过实例化布局文件转换成View
			holder = new ItemViewHolder(barcodeList);
			// Inflated against the parent for its layout params but not attached, since the list
			// view adds the row itself.
			view = inflater.inflate(R.layout.listview_item_barcode, parent,
					false);
			holder.textView = (TextView) view
					.findViewById(R.id.barcodeIndexTextView);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.barcodeCheckBox);
			holder.editText = (EditText) view
					.findViewById(R.id.barcodeEditText);
			holder.imageView = (ImageView) view
					.findViewById(R.id.delectBarcodeImageView);

			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		PtypeEntity item = ptypes.get(position); //listview每项的数据
		// Scan types 0 and 2 show the barcode and type 1 shows the serial number; any other type
		// leaves the text a recycled row already had.
		if ((barcodeList.scanType == 0) || (barcodeList.scanType == 2)) {
			String strs = "条码: " + item.getBarcode() + "\n名字: "
					+ item.getPfullname() ; //构造编辑框的文字
			holder.editText.setText(strs);
		} else {
			if (barcodeList.scanType == 1) {
				String strs = "序列号: " + item.getSerialNum() + "\n名字: "
						+ item.getPfullname();
				holder.editText.setText(strs);
			}
		}

		// The index label is 1-based: position 0 is passed to stringFormatByNumber as 1.
		holder.textView.setText(barcodeList.stringFormatByNumber(position + 1));
		holder.checkBox.setTag(position);                 //给每个checkbox设置Tag
		holder.imageView.setTag(position);                //给每个Imageview设置Tag

		// checkedList is read at the product's index, so it must be at least as long as the
		// product list.
		holder.checkBox.setChecked(barcodeList.checkedList.get(position));
		// Listeners are attached after the tags are set, so the handlers read the current
		// position.
		holder.setListener();     //给childView设置监听器
		return view;
	}

	/**
	 * Copies the given list so that later edits to it stay out of the adapter until the next call,
	 * then redraws the list.
	 */
	public void setData(ArrayList<PtypeEntity> ptypes) {
		this.ptypes.clear();
		this.ptypes.addAll(ptypes);
		this.notifyDataSetChanged();
	}
}
