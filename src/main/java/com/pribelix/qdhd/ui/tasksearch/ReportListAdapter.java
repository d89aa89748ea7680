/*
 * Builds a report table whose header is filled in the constructor and whose rows are built in
 * getView from maps keyed by column name. Column 0 sits in a fixed head TextView; the other
 * columns are inflated cells in a list head whose scroll position rows follow. Widths come from
 * screen width, so header and rows line up: the head takes a quarter and every other cell a
 * seventh minus 2 pixels. Columns named in the sort list for the current rank type get a visible
 * sort icon. A RowHeightSyncListener is registered on the layout pass of the header's head view
 * and of each new row's head view.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.EllipsizingTextView;
import com.pribelix.qdhd.datainfo.entity.ReportResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReportListAdapter extends BaseAdapter {

	final Activity_search_report activity;
	/**
	 * One map per row, keyed by column name; getView looks values up with columns.get(i).
	 */
	List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	/**
	 * Column order: index 0 is the fixed head column and the rest are scrolled cells.
	 */
	List<String> columns = new ArrayList<String>();

	/**
	 * Column name to display title, used only for the header.
	 */
	private Map<String, String> titles = new LinkedHashMap<String, String>();

	private final int screenWidth;

	private final LinearLayout.LayoutParams columnParams;

	private final LinearLayout.LayoutParams headParams;

	private DisplayMetrics metrics;
	private float density;

	public ReportListAdapter(Activity_search_report activity,
			Map<String, String> titles,
			List<Map<String, String>> rows, List<String> columns) {
		this.activity = activity;

		screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Example: a 1080-pixel-wide screen gives cells of 1080/7 - 2 = 152 px and a head of
		// 1080/4 = 270 px.
		columnParams = new LinearLayout.LayoutParams(screenWidth / 7 - 2, LinearLayout.LayoutParams.FILL_PARENT);
		headParams = new LinearLayout.LayoutParams(screenWidth / 4, (int) activity.getResources().getDimension(R.dimen.listHeadHeight));

		metrics = activity.getResources().getDisplayMetrics();
		density = metrics.density;
		this.rows = rows;
		this.columns = columns;
		this.titles = titles;
		// Stays 0 when the spinner tag matches neither rank list name.
		int type = 0;
		TextView head = (TextView) activity.findViewById(R.id.head);

		// the rank type decides which columns can be sorted
		if (activity.rankSpinner.getTag().toString().equals(
				"sale.rank.goodsSaleRankList"))
			type = ReportResponseEntity.TYPE_GOODS_SALE;
		else if (activity.rankSpinner.getTag().toString().equals(
				"sale.rank.employeeSaleRank"))
			type = ReportResponseEntity.TYPE_EMPLOYEE_SALE;

		List<String> sortList = ReportResponseEntity.getSortList(type);

		// Cleared first so building a new adapter does not stack a second set of header cells.
		activity.resultList.listHead = (LinearLayout) activity.findViewById(2131493195);
		activity.resultList.listHead.removeAllViews();

		for (int i = 0; i < columns.size(); i++) {
			// Column 0 goes into the fixed head view, not into the scrolled strip.
			if (i == 0) {
				head.setText(titles.get(columns.get(i)));
				head.setLayoutParams(headParams);
				// getDimension returns pixels and setTextSize takes scaled units, so dividing by
				// density converts back: 24 px at density 2.0 gives 12.
				head.setTextSize(activity.getResources().getDimension(
						R.dimen.listHeader)
						/ density);
				continue;
			}
			LinearLayout view = (LinearLayout) activity.inflater.inflate(
					R.layout.row_report_layout_right_part, null);
			TextView col = (TextView) view.findViewById(R.id.col);
			col.setTextSize(activity.getResources().getDimension(
					R.dimen.listHeader)
					/ density);
			ImageView sortImage = (ImageView) view.findViewById(R.id.sort);
			// Every header sort image carries the tag "sort", but only sortable columns make it
			// visible and get an id from getButtonId.
			sortImage.setTag("sort");

			if (sortList.contains(columns.get(i))) {
				sortImage.setVisibility(View.VISIBLE);
				sortImage.setId(ReportResponseEntity.getButtonId(columns
						.get(i)));
			}
			// The first scrolled header's image becomes the activity's markerIcon, whether or not
			// that column is sortable.
			if (i == 1)
				activity.markerIcon = sortImage;
			// Every header cell gets a SortClickListener, including cells for columns that cannot
			// be sorted.
			view.setOnClickListener(new SortClickListener(this, sortImage));
			col.setLayoutParams(columnParams);
			col.setText(titles.get(columns.get(i)));
			activity.resultList.listHead.addView(view);

		}

		// With fewer than three columns, two blank cells pad the header, and getView pads rows the
		// same way so cells keep their widths: columns [name, amount] give one real cell and two
		// blanks.
		if (columns.size() < 3) {
			LinearLayout view = (LinearLayout) activity.inflater.inflate(
					R.layout.row_report_layout_right_part, null);
			TextView col = (TextView) view.findViewById(R.id.col);
			col.setLayoutParams(columnParams);

			LinearLayout view1 = (LinearLayout) activity.inflater.inflate(
					R.layout.row_report_layout_right_part, null);
			TextView col1 = (TextView) view1.findViewById(R.id.col);
			col1.setLayoutParams(columnParams);

			activity.resultList.listHead.addView(view);
			activity.resultList.listHead.addView(view1);

		}
		head.getViewTreeObserver().addOnGlobalLayoutListener(
				new RowHeightSyncListener(this, activity.resultList.listHead,
						head));
		System.out.println("mListView.mListHead:"
				+ activity.resultList.listHead.getChildCount());
		for (int i = 0; i < activity.resultList.listHead.getChildCount(); i++) {
			System.out.println(i + ":"
					+ activity.resultList.listHead.getChildAt(i));
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RowHolder holder = null;
		// Read before the branch because both new and recycled rows bind from it.
		Map<String, String> dataMap = this.rows.get(position);
		if (row == null) {

			holder = new RowHolder(this);
			LinearLayout layout = (LinearLayout) activity.inflater.inflate(
					R.layout.row_report_layout, null);
			holder.row = layout;

			EllipsizingTextView head = (EllipsizingTextView) layout.findViewById(R.id.head);

			head.setLayoutParams(headParams);
			head.setMaxLines(2);
			LinearLayout listview = (LinearLayout) layout.findViewById(2131493195);

			for (int i = 0; i < columns.size(); i++) {
				if (i == 0) {
					// The first column's value must be non-null, since it is trimmed; the other
					// columns are set without trimming.
					head.setText(dataMap.get(columns.get(i)).trim());
					head.setTextSize(activity.getResources().getDimension(
							R.dimen.listContent)
							/ density);
				} else {
					LinearLayout lyout = (LinearLayout) activity.inflater
							.inflate(R.layout.row_report_layout_right_part,
									null);
					TextView col = (TextView) lyout.findViewById(R.id.col);
					col.setLayoutParams(columnParams);
					col.setTextSize(activity.getResources().getDimension(
							R.dimen.listContent)
							/ density);
					// Cells get ids i + 1, so 2, 3 and up, letting the recycled branch find them
					// again; the padding cells get no id and are never rewritten.
					lyout.setId(i + 1);
					col.setText(dataMap.get(columns.get(i)));
					listview.addView(lyout);
				}

			}

			if (columns.size() < 3) {
				LinearLayout view = (LinearLayout) activity.inflater.inflate(
						R.layout.row_report_layout_right_part, null);
				TextView col = (TextView) view.findViewById(R.id.col);
				col.setLayoutParams(columnParams);
				listview.addView(view);

				LinearLayout view1 = (LinearLayout) activity.inflater.inflate(
						R.layout.row_report_layout_right_part, null);
				TextView col1 = (TextView) view1.findViewById(R.id.col);
				col1.setLayoutParams(columnParams);
				listview.addView(view1);
			}
			head.getViewTreeObserver().addOnGlobalLayoutListener(
					new RowHeightSyncListener(this, holder.row, head));
			row = layout;
			row.setTag(holder);

		} else {
			// Recycled rows only rewrite texts, so this relies on columns being unchanged since
			// the row was built.
			holder = (RowHolder) row.getTag();
			LinearLayout listview = (LinearLayout) holder.row.findViewById(2131493195);

			for (int i = 0; i < columns.size(); i++) {
				if (i == 0) {
					EllipsizingTextView head = (EllipsizingTextView) holder.row.findViewById(R.id.head);
					head.setText(dataMap.get(columns.get(i)).trim());
					head.setLayoutParams(headParams);

				} else {
					View lyout = listview.findViewById(i + 1);
					TextView col = (TextView) lyout.findViewById(R.id.col);
					col.setText(dataMap.get(columns.get(i)));
				}

			}

		}
		// keep the row's scrollable part aligned with the header
		ViewGroup viewGroup = (ViewGroup) row;
		// Child 1 of the row layout is its scrolled part; aligning on every bind keeps recycled
		// rows level with a header that has since been scrolled.
		View scrollView = viewGroup
				.getChildAt(1);
		int scrollX = activity.resultList.getHeadScrollX();
		if (scrollView.getScrollX() != scrollX) {
			scrollView.scrollTo(activity.resultList.getHeadScrollX(), 0);
		}
		return row;
	}

}
