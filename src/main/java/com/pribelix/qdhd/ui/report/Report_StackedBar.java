/*
 * Builds an achartengine stacked bar chart intent from an Entity_HorizontalBar. execute walks the
 * legend in order and turns each legend name's value array into one CategorySeries with a matching
 * colored renderer. It then labels the x axis from xLabels and returns the intent for the caller
 * to start. seriesColor is a static helper: the first series gets the entity's own color and the
 * rest cycle through COLORS.
 */
package com.pribelix.qdhd.ui.report;

import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import com.pribelix.qdhd.ui.report.report_entity.Entity_HorizontalBar;

import android.content.Context;
import android.content.Intent;

/**
 * 堆积条形图: 每个图例一个系列(数值取 map_value 中该图例的数组), 第 i 根柱子标为 xLabels 的第 i 项.
 * 第一个系列用数据的颜色(bgColor), 其余依次取 COLORS.
 */
public class Report_StackedBar {
	static final int[] COLORS = { 0xFFF28E2B, 0xFF59A14F, 0xFFE15759, 0xFF76B7B2, 0xFFEDC948, 0xFFB07AA1,
			0xFFFF9DA7, 0xFF9C755F, 0xFFBAB0AC, 0xFF4E79A7 };

	private Entity_HorizontalBar entity;

	public Report_StackedBar(Entity_HorizontalBar entity) {
		this.entity = entity;
	}

	public Intent execute(Context context) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		Vector<String> legend = entity.getVector_legend();
		for (int s = 0; s < legend.size(); s++) {
			String name = legend.elementAt(s);
			CategorySeries series = new CategorySeries(name);
			// A legend name with no array in the map still gets an empty series below, so series s
			// and renderer s stay paired in the same order and the two lists stay the same length.
			Double[] values = entity.getMap_value().get(name);
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					// Values beyond the end of the label list get an empty label, and a null entry
					// is plotted as 0.
					series.add(i < entity.getXLabels().size() ? entity.getXLabels().get(i) : "",
							values[i] == null ? 0 : values[i]);
				}
			}
			dataset.addSeries(series);
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(seriesColor(entity.getBgColor(), s));
			renderer.addSeriesRenderer(seriesRenderer);
		}
		for (int i = 0; i < entity.getXLabels().size(); i++) {
			renderer.addXTextLabel(i, entity.getXLabels().get(i));
		}
		renderer.setChartTitle(entity.getTitle());
		renderer.setXTitle(entity.getXTitle());
		renderer.setYTitle(entity.getYTitle());
		renderer.setBackgroundColor(0xFFFFFFFF);
		renderer.setApplyBackgroundColor(true);
		return ChartFactory.getBarChartIntent(context, dataset, renderer, BarChart.Type.STACKED, entity.getTitle());
	}

	/** 第 index 个系列(或饼块)的颜色: 0 为数据自带的颜色(未设时取 COLORS), 其余依次取 COLORS. */
	static int seriesColor(int baseColor, int index) {
		// A base color of zero counts as unset, so index 0 falls through to the palette. Example:
		// with a base color set, index 1 gives COLORS[0] and index 11 wraps to COLORS[0] again;
		// with base 0, index 3 gives COLORS[3].
		if (index == 0 && baseColor != 0) {
			return baseColor;
		}
		return COLORS[(baseColor != 0 ? index - 1 : index) % COLORS.length];
	}
}
