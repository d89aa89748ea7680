/*
 * Moves one level down a category tree when an item is tapped. The tapped entry's child categories
 * replace the activity's categoryList and are shown in categoryPanel. If the entry has no
 * children, a toast is shown and the previous list is restored.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    CategoryItemClickListener(Activity_editGoods activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PtypeEntity back = null;
        // Kept so the list can be put back when the tapped category has no children.
        ArrayList pbackStack = activity.categoryList;
        if (activity.categoryList.size() != 0) {
            back = (PtypeEntity) activity.categoryList.get(position);
            activity.categoryList = activity.ptypeDao.getLevelCategory(back);
        }
        if (activity.categoryList.size() == 0) {
            Toast.makeText(activity, R.string.msg_selectedCategoryHasNotProduct, Toast.LENGTH_SHORT).show();
            activity.categoryList = pbackStack;
        } else {
            activity.categoryPanel.setData(activity.categoryList);
        }
    }

    final Activity_editGoods activity;
}
