/*
 * Builds an AChartEngine pie chart from one entity: buildSeries pairs names[i] with values[i], and
 * buildRenderer adds one SimpleSeriesRenderer per name, coloured by Report_StackedBar.seriesColor,
 * on a white background. execute returns an Intent for the chart activity, while getView returns
 * an embeddable GraphicalView. Both rebuild the series and renderer on each call.
 */
package com.pribelix.qdhd.ui.report;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import com.pribelix.qdhd.ui.report.report_entity.Entity_BudgetPitChart;

import android.content.Context;
import android.content.Intent;

/**
 * 饼图: 每个名称一块, 大小按其数值; 第一块用数据的颜色(bgColor), 其余依次取 Report_StackedBar.COLORS.
 */
public class Report_BudgetPieChart {
	private Entity_BudgetPitChart entity;

	public Report_BudgetPieChart(Entity_BudgetPitChart entity) {
		this.entity = entity;
	}

	private String title() {
		String title = entity.getTitle();
		// A null or empty title falls back to 库存查询, and that one value is used for the series, the
		// chart title and the intent title alike.
		return title == null || title.length() == 0 ? "库存查询" : title;
	}

	private CategorySeries buildSeries() {
		CategorySeries series = new CategorySeries(title());
		String[] names = entity.getNames();
		double[] values = entity.getValues();
		// The loop runs over names only, so values must be at least as long as names.
		for (int i = 0; i < names.length; i++) {
			series.add(names[i], values[i]);
		}
		return series;
	}

	private DefaultRenderer buildRenderer() {
		DefaultRenderer renderer = new DefaultRenderer();
		int count = entity.getNames().length;
		// The renderer count follows names so that every slice gets its own colour, with renderer
		// i matching slice i.
		for (int i = 0; i < count; i++) {
			SimpleSeriesRenderer sliceRenderer = new SimpleSeriesRenderer();
			sliceRenderer.setColor(Report_StackedBar.seriesColor(entity.getBgColor(), i));
			renderer.addSeriesRenderer(sliceRenderer);
		}
		renderer.setChartTitle(title());
		// 0xFFFFFFFF is opaque white; setApplyBackgroundColor(true) is what makes the renderer use
		// it.
		renderer.setBackgroundColor(0xFFFFFFFF);
		renderer.setApplyBackgroundColor(true);
		return renderer;
	}

	public Intent execute(Context context) {
		return ChartFactory.getPieChartIntent(context, buildSeries(), buildRenderer(), title());
	}

	/** 同一饼图作为视图(ActivityGroup_report 把两个饼图放在一屏). */
	public GraphicalView getView(Context context) {
		return ChartFactory.getPieChartView(context, buildSeries(), buildRenderer());
	}
}
