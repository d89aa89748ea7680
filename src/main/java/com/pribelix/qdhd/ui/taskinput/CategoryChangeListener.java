/*
 * A long press on a category row copies that category into the goods being edited: its id becomes
 * parId, and its level plus one becomes the goods level.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

/**
 * 分类弹窗中长按一个分类: 选定它作为商品的上级分类, 显示在分类输入框中并关闭弹窗.
 * (单击进入下级分类, 见 CategoryItemClickListener)
 */
class CategoryChangeListener implements AdapterView.OnItemLongClickListener {
	final Activity_editGoods activity;

	CategoryChangeListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// An out-of-range or missing list returns false, so the long press is not consumed and the
		// popup stays open.
		if (activity.categoryList == null
				|| position >= activity.categoryList.size()) {
			return false;
		}
		PtypeEntity category = activity.categoryList.get(position);
		activity.setTextCategory(category);
		activity.categoryEdit.setText(category.getPfullname());
		activity.goods.setParId(category.getPtypeid());
		// The goods sits one level below its category, e.g. a category at level 2 gives level 3.
		activity.goods.setLeveal((short) (category.getLeveal() + 1));
		activity.dismissPopup();
		return true;
	}
}
