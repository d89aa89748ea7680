/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.content.Context;
import android.content.Intent;

/** Builds chart views, or intents that start GraphicalActivity with the chart. */
public class ChartFactory {
	public static final String CHART = "chart";
	public static final String TITLE = "title";

	private ChartFactory() {
	}

	/**
	 * achartengine checks for non-null arguments and one renderer per series (per item for pies),
	 * throwing IllegalArgumentException otherwise; these methods check nothing, and too few
	 * renderers repeat.
	 */
	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}

	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type, String activityTitle) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(CHART, new BarChart(dataset, renderer, type));
		intent.putExtra(TITLE, activityTitle);
		return intent;
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(series, renderer));
	}

	public static Intent getPieChartIntent(Context context, CategorySeries series, DefaultRenderer renderer,
			String activityTitle) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(CHART, new PieChart(series, renderer));
		intent.putExtra(TITLE, activityTitle);
		return intent;
	}
}
