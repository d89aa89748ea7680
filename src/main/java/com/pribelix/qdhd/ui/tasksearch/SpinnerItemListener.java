/*
 * Stores the code of the selected date-type or rank-report entry as that spinner's tag, which
 * ReportLoadTask later sends as the bill type or the report name. Each instance serves one spinner
 * and tells which one by its view id.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pribelix.qdhd.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 下拉内容改变事件
 */
class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    final Activity_search_report activity;
    Spinner spinner = null;

    public SpinnerItemListener(Activity_search_report activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //日期类型
        if (spinner.getId() == R.id.spinner_DateType) {
            // position indexes datetypearray2 directly, so that array must line up with the
            // spinner's displayed entries.
            String[] datatypes = activity.getResources().getStringArray(R.array.datetypearray2);
            spinner.setTag(datatypes[position]);
        }
        //排行类型
        if (spinner.getId() == R.id.spinner_rank_report) {
            String[] rankSpinnerValues = activity.getResources().getStringArray(R.array.reportnames);
            ArrayList<String> lest = new ArrayList<String>();
            // The rank list is rebuilt from user limits 14 and 15. With both, entries 0 and 1 are
            // kept; with only 15, entry 1 alone sits at position 0. The spinner's items must be
            // filtered the same way, or position picks the wrong report.
            if (activity.myApplication.getStaticUserInfo().isHaveLimit(14)) {
                lest.add(rankSpinnerValues[0]);
                if (activity.myApplication.getStaticUserInfo().isHaveLimit(15)) {
                    lest.add(rankSpinnerValues[1]);
                }
            } else {
                if (activity.myApplication.getStaticUserInfo().isHaveLimit(15)) {
                    lest.add(rankSpinnerValues[1]);
                }
            }
            String[] values = new String[lest.size()];
            Iterator lv = lest.iterator();
            for (int i = 0; lv.hasNext(); i++) {
                values[i] = (String) lv.next();
            }
            spinner.setTag(values[position]);
            // Setting initialized makes the next ReportLoadTask result apply this report type's
            // default columns and display mode.
            activity.initialized = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
