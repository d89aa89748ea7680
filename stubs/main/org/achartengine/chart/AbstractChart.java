/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine.chart;

import java.io.Serializable;

import org.achartengine.renderer.DefaultRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** A chart that paints itself into the rectangle (x, y, width, height) of a canvas. */
public abstract class AbstractChart implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** Background (when the renderer asks for it) and the title centred at the top; returns the title band's height. */
	protected int drawBackgroundAndTitle(Canvas canvas, DefaultRenderer renderer, int x, int y, int width, int height,
			Paint paint) {
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		float size = renderer.getLabelsTextSize();
		String title = renderer.getChartTitle();
		if (title == null || title.length() == 0) {
			return (int) (size / 2);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000);
		// achartengine sizes the title by its separate chart-title text size; here the title is
		// always black, at 1.3 times the labels size.
		paint.setTextSize(size * 1.3f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, x + width / 2f, y + size * 1.5f, paint);
		return (int) (size * 2.2f);
	}

	/**
	 * Legend rows at the bottom: a colour square and the text of each entry, wrapped to the width.
	 * Returns the legend's height.
	 */
	protected int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int x, int y, int width,
			int height, Paint paint) {
		float size = renderer.getLabelsTextSize();
		// achartengine draws the legend only when it is shown, and in its own legend text size;
		// here the legend always appears, in the labels size.
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		int rows = 1;
		float cx = 0;
		for (String t : titles) {
			float w = size * 1.5f + paint.measureText(t) + size;
			if (cx > 0 && cx + w > width) {
				rows++;
				cx = 0;
			}
			cx += w;
		}
		int legendHeight = (int) (rows * size * 1.5f + size / 2);
		float top = y + height - legendHeight;
		cx = x + size / 2;
		float row = top + size * 1.2f;
		for (int i = 0; i < titles.length; i++) {
			float w = size * 1.5f + paint.measureText(titles[i]) + size;
			if (cx > x + size / 2 && cx + w > x + width) {
				cx = x + size / 2;
				row += size * 1.5f;
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawRect(cx, row - size * 0.8f, cx + size * 0.8f, row, paint);
			paint.setColor(0xFF333333);
			canvas.drawText(titles[i], cx + size * 1.2f, row, paint);
			cx += w;
		}
		return legendHeight;
	}

	/** Text cut with "…" so that it fits in maxWidth pixels. */
	protected String fit(String text, float maxWidth, Paint paint) {
		if (text == null) {
			return "";
		}
		if (paint.measureText(text) <= maxWidth) {
			return text;
		}
		String cut = text;
		while (cut.length() > 0 && paint.measureText(cut + "…") > maxWidth) {
			cut = cut.substring(0, cut.length() - 1);
		}
		return cut.length() == 0 ? "" : cut + "…";
	}

	protected static float textHeight(Paint paint, String text) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}
}
