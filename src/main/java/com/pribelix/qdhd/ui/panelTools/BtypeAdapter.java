/*
 * NameCodeAdapter for BtypeEntity rows that shows each company's full name and user code. Unlike
 * BatchNumAdapter, the context is passed in separately rather than taken from the grid, which is
 * kept in a field.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.widget.GridView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;

import java.util.List;

/**
 * Grid adapter over its own list of companies (往来单位). The list passed in is copied, not kept.
 */
public class BtypeAdapter extends NameCodeAdapter<BtypeEntity> {
	GridView gridView;

	public BtypeAdapter(GridView gridView, Context context, List<BtypeEntity> btypes) {
		super(context, btypes, R.layout.btype_adpter, R.id.btype_number, R.id.btype_name, R.id.btype_code);
		this.gridView = gridView;
	}

	@Override
	protected String getName(BtypeEntity item) {
		return item.getBfullname();
	}

	@Override
	protected String getCode(BtypeEntity item) {
		return item.getBusercode();
	}
}
