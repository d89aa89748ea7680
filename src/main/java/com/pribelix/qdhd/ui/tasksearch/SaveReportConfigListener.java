/*
 * Handles the save button of the report config dialog: if any ids are selected, it hides the
 * config panel, builds the config for the current display mode and stores it through configStore.
 * It then shows a long toast reporting success or failure. With an empty selection, it does
 * nothing.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;
import android.view.View;

import com.pribelix.qdhd.android.widget.LongToast;

class SaveReportConfigListener implements DialogInterface.OnClickListener {

	final Activity_search_report activity;

	SaveReportConfigListener(Activity_search_report activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.selectedIds.size() != 0) {
			activity.configContainer.setVisibility(View.GONE);
			// getConfig is expected to fill reportConfig; if it stays null, the failure text is
			// shown.
			activity.getConfig(activity.displayMode);

			LongToast toast = LongToast.getInstance(activity);
			if (activity.reportConfig != null) {

				boolean success = activity.configStore.updateReportConfig(activity.reportConfig);
				// Cleared after every attempt, so the next save must build a new config through
				// getConfig.
				activity.reportConfig = null;
				if (success)
					toast.setText("保存配置成功");
				else
					toast.setText("保存配置失败");
			} else {
				toast.setText("保存配置失败");
			}
			toast.show();
		}
	}
}
