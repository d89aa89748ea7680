/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine.renderer;

import java.util.HashMap;
import java.util.Map;

/** Bar chart look: axis titles and the text under each x position. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private static final long serialVersionUID = 1L;

	private String xTitle = "";
	private String yTitle = "";
	private Map<Integer, String> xTextLabels = new HashMap<Integer, String>();

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String title) {
		this.xTitle = title == null ? "" : title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title == null ? "" : title;
	}

	/**
	 * achartengine keys these labels by a double x and gives null for an unset one; here the keys
	 * are ints and an unset one gives an empty string.
	 */
	public void addXTextLabel(int index, String text) {
		xTextLabels.put(index, text == null ? "" : text);
	}

	/** The label of x position index, "" when none was given. */
	public String getXTextLabel(int index) {
		String text = xTextLabels.get(index);
		return text == null ? "" : text;
	}
}
