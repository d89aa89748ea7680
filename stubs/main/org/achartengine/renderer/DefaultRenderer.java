/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Chart-wide look: title, background, text size and one SimpleSeriesRenderer per series/slice. */
public class DefaultRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String chartTitle = "";
	private int backgroundColor = 0xFFFFFFFF;
	private boolean applyBackgroundColor;
	private float labelsTextSize = 22;
	private List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle == null ? "" : chartTitle;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	/** The renderer of series/slice index; the list repeats when there are fewer renderers. */
	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		// achartengine fails for an index past the list's end; here the index wraps, so index 3
		// with two renderers gives the second, and an empty list yields a new default renderer on
		// each call.
		if (renderers.isEmpty()) {
			return new SimpleSeriesRenderer();
		}
		return renderers.get(index % renderers.size());
	}
}
