/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One series: a title and (category, value) pairs in the order they were added. */
public class CategorySeries implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private List<String> categories = new ArrayList<String>();
	private List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		// A null title becomes an empty string here, as does a null category in add; achartengine
		// stores the null as given.
		this.title = title == null ? "" : title;
	}

	public void add(String category, double value) {
		categories.add(category == null ? "" : category);
		values.add(value);
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
