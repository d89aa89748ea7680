/*
 * NameCodeAdapter for departments that puts each entity's full name and user code into the
 * department_adpter layout. It keeps no grid reference, unlike the other adapters here.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;

import java.util.List;

/**
 * Grid adapter over its own list of departments (部门). The list passed in is copied, not kept.
 */
public class DepartmentAdapter extends NameCodeAdapter<DepartmentEntity> {

	public DepartmentAdapter(Context context, List<DepartmentEntity> departments) {
		super(context, departments, R.layout.department_adpter, R.id.department_number, R.id.department_name, R.id.department_code);
	}

	@Override
	protected String getName(DepartmentEntity item) {
		return item.getDfullname();
	}

	@Override
	protected String getCode(DepartmentEntity item) {
		return item.getDusercode();
	}
}
