/*
 * NameCodeAdapter for BatchNumEnity rows, built with the batchnum_adpter layout and its three text
 * ids. The context comes from the grid, and the grid is also kept in a field.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.widget.GridView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;

import java.util.List;

/**
 * Grid adapter over its own list of batch numbers with their produce dates and stock quantity. The list passed in is copied, not kept.
 */
public class BatchNumAdapter extends NameCodeAdapter<BatchNumEnity> {
	GridView gridView;

	public BatchNumAdapter(GridView gridView, MyApplication app, List<BatchNumEnity> batchNums) {
		super(gridView.getContext(), batchNums, R.layout.batchnum_adpter, R.id.batchnum_number, R.id.batchnum_name, R.id.batchnum_code);
		this.gridView = gridView;
	}

	@Override
	protected String getName(BatchNumEnity item) {
		// A null produce date shows as empty, so the name becomes the batch number plus two
		// spaces, e.g. "B01  ".
		return item.getBatchNum() + "  " + (item.getDatetime_produce() == null ? "" : item.getDatetime_produce());
	}

	@Override
	protected String getCode(BatchNumEnity item) {
		// The code column shows the stock quantity behind a fixed label instead of a code.
		return "数量: " + item.getQty();
	}
}
