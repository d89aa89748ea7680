/*
 * Handles a click on a report column's sort icon: it sorts the adapter's rows by that column,
 * flips the icon's direction and resets the icon of the column sorted before. The icon's tag holds
 * the sort state, "sort" or "sort1" before first use and "sort_red" or "sort1_red" after. Its view
 * id maps to the column key through ReportResponseEntity.getStringid. activity.markerIcon keeps
 * the last clicked icon between clicks.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.ImageView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.ReportResponseEntity;

import java.util.Collections;

/**
 * 报表标题括头点击事件
 */
class SortClickListener implements View.OnClickListener {
    final ReportListAdapter adapter;
    private ImageView image = null;

    public SortClickListener(ReportListAdapter adapter, ImageView image) {
        this.adapter = adapter;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        //重置已选显示隐藏开关
        adapter.activity.chartColumnIds.clear();
        adapter.activity.chartColumnIds.add(ReportResponseEntity.getStringid(image.getId()));
        // The comparator gets the tag before it is flipped below. A "sort" or "sort_red" tag sorts
        // descending, and the next click, now "sort1_red", sorts ascending.
        Collections.sort(adapter.rows, new SortComparator(adapter, image.getTag().toString(), ReportResponseEntity.getStringid(image.getId())));

        adapter.notifyDataSetChanged();
        //显示图标变化
        ImageView newImage = image;
        // sort and sort_red become sort1_red with the up image; sort1 and sort1_red become
        // sort_red with the down image.
        if (newImage.getTag().toString().equals("sort")) {
            newImage.setImageResource(R.drawable.up_sort);
            newImage.setTag("sort1_red");
        } else if (newImage.getTag().toString().equals("sort1")) {
            newImage.setImageResource(R.drawable.down_sort);
            newImage.setTag("sort_red");
        } else if (newImage.getTag().toString().equals("sort_red")) {
            newImage.setImageResource(R.drawable.up_sort);
            newImage.setTag("sort1_red");
        } else if (newImage.getTag().toString().equals("sort1_red")) {
            newImage.setImageResource(R.drawable.down_sort);
            newImage.setTag("sort_red");
        }
        if (adapter.activity.markerIcon != null)
            System.out.println("lastImage:" + adapter.activity.markerIcon.getId());
        System.out.println("sortImg:" + newImage.getId());
        // Only a different column's icon is reset. It gets the neutral image, and its tag swaps to
        // the other red state, so its next click repeats the direction it last sorted in.
        if (adapter.activity.markerIcon != null && adapter.activity.markerIcon.getId() != newImage.getId()) {
            if (adapter.activity.markerIcon.getTag().toString().equals("sort_red")) {
                adapter.activity.markerIcon.setImageResource(R.drawable.down_sort_normal);
                adapter.activity.markerIcon.setTag("sort1_red");
            } else if (adapter.activity.markerIcon.getTag().toString().equals("sort1_red")) {
                adapter.activity.markerIcon.setImageResource(R.drawable.down_sort_normal);
                adapter.activity.markerIcon.setTag("sort_red");
            }
        }

        // Remembered so the next click on another header can reset this icon.
        adapter.activity.markerIcon = newImage;
    }
}
