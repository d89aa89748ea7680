/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine.renderer;

import java.io.Serializable;

/** How one series (or one pie slice) is painted: its colour. */
public class SimpleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * achartengine's series renderer starts as Color.BLUE; this default differs.
	 */
	private int color = 0xFF3A7BD5;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
