/*
 * NameCodeAdapter for EmployeeEntity rows using the employee_adpter layout, showing efullname as
 * the name and eusercode as the code. The grid given to the constructor is stored in a
 * package-level field, while the context comes in separately.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.widget.GridView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;

import java.util.List;

/**
 * Grid adapter over its own list of employees (经手人); the code column shows the employee code. The list passed in is copied, not kept.
 */
public class EmployeeAdapter extends NameCodeAdapter<EmployeeEntity> {
	GridView gridView;

	public EmployeeAdapter(GridView gridView, Context context, List<EmployeeEntity> employees) {
		super(context, employees, R.layout.employee_adpter, R.id.employee_number, R.id.employee_name, R.id.employee_code);
		this.gridView = gridView;
	}

	@Override
	protected String getName(EmployeeEntity item) {
		return item.getEfullname();
	}

	@Override
	protected String getCode(EmployeeEntity item) {
		return item.getEusercode();
	}
}
