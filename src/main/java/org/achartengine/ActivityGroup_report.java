/*
 * The app's own chart page, in the package that its caller (Activity_selectStock) names; it draws
 * through the achartengine stand-in in stubs/main.
 */
package org.achartengine;

import com.pribelix.qdhd.ui.report.Report_BudgetPieChart;
import com.pribelix.qdhd.ui.report.report_entity.Entity_BudgetPitChart;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * The stock screen's "全部" chart: the pie of extra "bar1" (库存数量) above the pie of extra "bar2"
 * (库存金额), each Entity_BudgetPitChart; a missing extra leaves its half out.
 */
public class ActivityGroup_report extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("库存查询");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// keys and titles pair by index, and each present extra adds one chart in that order.
		String[] keys = { "bar1", "bar2" };
		String[] titles = { "库存数量", "库存金额" };
		for (int i = 0; i < keys.length; i++) {
			Entity_BudgetPitChart chart = (Entity_BudgetPitChart) getIntent().getSerializableExtra(keys[i]);
			if (chart == null) {
				continue;
			}
			// Only a null or empty title is replaced by the fixed one.
			if (chart.getTitle() == null || chart.getTitle().length() == 0) {
				chart.setTitle(titles[i]);
			}
			GraphicalView view = new Report_BudgetPieChart(chart).getView(this);
			// Height 0 with weight 1 makes the charts split the height evenly, so a lone chart
			// fills the screen.
			layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		// With neither extra, the screen shows an empty layout.
		setContentView(layout);
	}
}
