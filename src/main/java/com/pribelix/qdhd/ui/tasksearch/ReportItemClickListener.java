/*
 * Handles a pick in the dialog that chooses the report's first column. It re-enables the checkbox
 * of the previous first column, then checks and locks the checkbox of the new choice and shows its
 * label in firstColumnView. Checkboxes in configContainer are looked up by list index, so which
 * doubles as the new checkbox's view id.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.Map;

/**
 * 报表一级列选择
 */
class ReportItemClickListener implements DialogInterface.OnClickListener {
    final Activity_search_report activity;
    String[] items = new String[0];

    public ReportItemClickListener(Activity_search_report activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.out.println("arr[which]:" + items[which]);
        // An Integer tag means a first column was already picked here; the tag is that earlier
        // index and so its checkbox id.
        if (activity.firstColumnView.getTag() instanceof Integer) {
            int old_select_id = Integer.parseInt(activity.firstColumnView.getTag().toString());
            CheckBox cbox = (CheckBox) activity.configContainer.findViewById(old_select_id);
            cbox.setEnabled(true);
        } else {
            //恢复之前选中的列
            if (activity.selectedIds != null && activity.selectedIds.size() > 0) {
                // With no tag yet, the first entry of selectedIds is the default first column; its
                // index in visibleItems is its checkbox id.
                for (int m = 0; m < activity.visibleItems.size(); m++) {
                    String id = (String) ((Map) activity.visibleItems.get(m)).get("id");
                    if (id.equals(activity.selectedIds.get(0))) {
                        CheckBox olderbox = (CheckBox) activity.configContainer.findViewById(m);
                        olderbox.setEnabled(true);
                        break;
                    }
                }
            }
        }
        CheckBox cbox = (CheckBox) activity.configContainer.findViewById(which);
        cbox.setChecked(true);
        cbox.setEnabled(false);
        activity.firstColumnView.setText(items[which]);
        // Saving which as an Integer tag sends the next pick through the first branch above.
        activity.firstColumnView.setTag(which);
        dialog.dismiss();
    }
}
