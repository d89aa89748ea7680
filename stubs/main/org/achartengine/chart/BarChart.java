/*
 * Stand-in for the achartengine charting library, which no registry serves. Own code, written from
 * the callers (com.pribelix.qdhd.ui.report.Report_StackedBar / Report_BudgetPieChart and
 * org.achartengine.ActivityGroup_report); not recalled from the real library. It holds just the
 * members those callers use and really draws the bars and the pie on a Canvas.
 */
package org.achartengine.chart;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bars over x positions 0..n-1 (n = the longest series). DEFAULT puts the series' bars side by side
 * in each slot; STACKED piles them up (positive values upwards from zero, negative ones downwards).
 */
public class BarChart extends AbstractChart {
	private static final long serialVersionUID = 1L;

	public enum Type {
		DEFAULT, STACKED
	}

	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type == null ? Type.DEFAULT : type;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public Type getType() {
		return type;
	}

	/** Number of x positions: the item count of the longest series. */
	public int getXCount() {
		int n = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			n = Math.max(n, dataset.getSeriesAt(s).getItemCount());
		}
		return n;
	}

	/** {min, max} of the value axis, zero always inside. */
	public double[] getRange() {
		// achartengine uses the renderer's Y axis minimum and maximum when they are set; here the
		// range always comes from the data, with zero inside. For example, values 3, 4 and -2 at
		// one x give {-2, 7} when STACKED and {-2, 4} side by side, and an all-zero chart gets {0,
		// 1}.
		double min = 0;
		double max = 0;
		int n = getXCount();
		for (int i = 0; i < n; i++) {
			double pos = 0;
			double neg = 0;
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				CategorySeries series = dataset.getSeriesAt(s);
				if (i >= series.getItemCount()) {
					continue;
				}
				double v = series.getValue(i);
				if (type == Type.STACKED) {
					if (v >= 0) {
						pos += v;
					} else {
						neg += v;
					}
				} else {
					pos = Math.max(pos, v);
					neg = Math.min(neg, v);
				}
			}
			max = Math.max(max, pos);
			min = Math.min(min, neg);
		}
		if (max == min) {
			max = min + 1;
		}
		return new double[] { min, max };
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		float size = renderer.getLabelsTextSize();
		int titleHeight = drawBackgroundAndTitle(canvas, renderer, x, y, width, height, paint);
		String[] titles = new String[dataset.getSeriesCount()];
		for (int s = 0; s < titles.length; s++) {
			titles[s] = dataset.getSeriesAt(s).getTitle();
		}
		int legendHeight = drawLegend(canvas, renderer, titles, x, y, width, height, paint);

		double[] range = getRange();
		double min = range[0];
		double max = range[1];
		paint.setTextSize(size);
		String maxText = format(max);
		String minText = format(min);
		float left = x + Math.max(paint.measureText(maxText), paint.measureText(minText)) + size;
		if (renderer.getYTitle().length() > 0) {
			left += size * 1.2f;
		}
		float right = x + width - size;
		float top = y + titleHeight + size;
		float bottom = y + height - legendHeight - size * 2.5f;
		if (renderer.getXTitle().length() > 0) {
			bottom -= size * 1.3f;
		}
		if (bottom <= top || right <= left) {
			return;
		}
		float plotHeight = bottom - top;

		// value axis: 5 steps with their numbers and light grid lines
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int k = 0; k <= 5; k++) {
			double v = min + (max - min) * k / 5;
			float py = (float) (bottom - plotHeight * (v - min) / (max - min));
			paint.setColor(0xFFDDDDDD);
			canvas.drawLine(left, py, right, py, paint);
			paint.setColor(0xFF333333);
			canvas.drawText(format(v), left - size / 3, py + size / 3, paint);
		}
		float zeroY = (float) (bottom - plotHeight * (0 - min) / (max - min));
		paint.setColor(0xFF000000);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, zeroY, right, zeroY, paint);

		int n = getXCount();
		if (n > 0) {
			float slot = (right - left) / n;
			float barSpace = slot * 0.7f;
			int seriesCount = dataset.getSeriesCount();
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < n; i++) {
				float slotLeft = left + slot * i + (slot - barSpace) / 2;
				double posBase = 0;
				double negBase = 0;
				for (int s = 0; s < seriesCount; s++) {
					CategorySeries series = dataset.getSeriesAt(s);
					if (i >= series.getItemCount()) {
						continue;
					}
					double v = series.getValue(i);
					double from;
					double to;
					float bx;
					float bw;
					// achartengine's STACKED type draws every series from zero, with later bars
					// painted over earlier ones; here each bar starts where the last bar of the
					// same sign in that slot ended, so 3 then 4 covers 0 to 3 and 3 to 7.
					if (type == Type.STACKED) {
						if (v >= 0) {
							from = posBase;
							to = posBase + v;
							posBase = to;
						} else {
							from = negBase;
							to = negBase + v;
							negBase = to;
						}
						bx = slotLeft;
						bw = barSpace;
					} else {
						from = 0;
						to = v;
						bw = barSpace / Math.max(1, seriesCount);
						bx = slotLeft + bw * s;
					}
					float y1 = (float) (bottom - plotHeight * (from - min) / (max - min));
					float y2 = (float) (bottom - plotHeight * (to - min) / (max - min));
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(renderer.getSeriesRendererAt(s).getColor());
					canvas.drawRect(bx, Math.min(y1, y2), bx + bw, Math.max(y1, y2), paint);
				}
				paint.setColor(0xFF333333);
				canvas.drawText(fit(renderer.getXTextLabel(i), slot, paint), left + slot * i + slot / 2, bottom + size * 1.3f,
						paint);
			}
		}

		paint.setColor(0xFF333333);
		paint.setTextAlign(Paint.Align.CENTER);
		if (renderer.getXTitle().length() > 0) {
			canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + size * 2.8f, paint);
		}
		if (renderer.getYTitle().length() > 0) {
			canvas.save();
			canvas.rotate(-90, x + size, (top + bottom) / 2);
			canvas.drawText(renderer.getYTitle(), x + size, (top + bottom) / 2, paint);
			canvas.restore();
		}
	}

	private static String format(double v) {
		if (v == Math.rint(v) && Math.abs(v) < 1e15) {
			return String.valueOf((long) v);
		}
		return String.format("%.2f", v);
	}
}
