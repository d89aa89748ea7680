/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine.chart;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A pie: one slice per item of the series, its angle in proportion to the value (values below zero
 * count as zero), with the percentage beside each slice and a legend of the categories.
 */
public class PieChart extends AbstractChart {
	private static final long serialVersionUID = 1L;

	private CategorySeries series;
	private DefaultRenderer renderer;

	public PieChart(CategorySeries series, DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	public CategorySeries getSeries() {
		return series;
	}

	/** Sum of the values that are above zero. */
	public double getTotal() {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			// achartengine adds negative values as they are; here they count as zero.
			total += Math.max(0, series.getValue(i));
		}
		return total;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		float size = renderer.getLabelsTextSize();
		int titleHeight = drawBackgroundAndTitle(canvas, renderer, x, y, width, height, paint);
		int count = series.getItemCount();
		String[] titles = new String[count];
		for (int i = 0; i < count; i++) {
			titles[i] = series.getCategory(i);
		}
		int legendHeight = drawLegend(canvas, renderer, titles, x, y, width, height, paint);

		float top = y + titleHeight + size;
		float bottom = y + height - legendHeight - size;
		float radius = Math.min(width - size * 8, bottom - top - size * 2) / 2;
		if (radius <= 0) {
			return;
		}
		float cx = x + width / 2f;
		float cy = (top + bottom) / 2;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		double total = getTotal();
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		if (total <= 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF999999);
			canvas.drawOval(oval, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText("0", cx, cy, paint);
			return;
		}
		float start = -90;
		for (int i = 0; i < count; i++) {
			double v = Math.max(0, series.getValue(i));
			float sweep = (float) (360 * v / total);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			if (sweep > 0) {
				double mid = Math.toRadians(start + sweep / 2);
				float lx = (float) (cx + Math.cos(mid) * (radius + size * 1.5f));
				float ly = (float) (cy + Math.sin(mid) * (radius + size * 1.5f)) + size / 3;
				paint.setColor(0xFF333333);
				// achartengine writes each slice's category name beside the slice; here the
				// slice's percentage goes there with one decimal (1 of a total of 4 gives 25.0%),
				// and the names appear only in the legend.
				canvas.drawText(String.format("%.1f%%", 100 * v / total), lx, ly, paint);
			}
			start += sweep;
		}
	}
}
