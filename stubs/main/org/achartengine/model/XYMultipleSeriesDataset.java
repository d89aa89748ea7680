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

/** The series of a bar chart; item i of every series stands at x position i. */
public class XYMultipleSeriesDataset implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * achartengine's dataset holds XYSeries; this one holds CategorySeries directly.
	 */
	private List<CategorySeries> series = new ArrayList<CategorySeries>();

	public void addSeries(CategorySeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public CategorySeries getSeriesAt(int index) {
		return series.get(index);
	}
}
