/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine;

import org.achartengine.chart.AbstractChart;

import android.app.Activity;
import android.os.Bundle;

/** Shows the chart of the intent's extra ChartFactory.CHART full screen, titled with ChartFactory.TITLE. */
public class GraphicalActivity extends Activity {
	private GraphicalView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbstractChart chart = (AbstractChart) getIntent().getSerializableExtra(ChartFactory.CHART);
		String title = getIntent().getStringExtra(ChartFactory.TITLE);
		// A null title keeps the default title bar here; achartengine's activity hides the title
		// bar in that case.
		if (title != null) {
			setTitle(title);
		}
		view = new GraphicalView(this, chart);
		setContentView(view);
	}

	public GraphicalView getChartView() {
		return view;
	}
}
