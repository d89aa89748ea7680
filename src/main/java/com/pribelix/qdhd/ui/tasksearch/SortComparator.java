/*
 * Orders report rows, each a map from column key to text, by the number stored under one key. The
 * sort direction is taken from the header icon's tag.
 */
package com.pribelix.qdhd.ui.tasksearch;

import java.util.Comparator;
import java.util.Map;

/**
 * 排序比较器
 */
class SortComparator implements Comparator<Map<String, String>> {
    final ReportListAdapter adapter;

    private String sortTag = "";
    private String key = "";

    public SortComparator(ReportListAdapter adapter, String sortTag, String key) {
        this.adapter = adapter;
        this.sortTag = sortTag;
        this.key = key;
    }

    @Override
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        String leftS = lhs.get(key);
        String rightS = rhs.get(key);
        // Missing, empty or non-numeric values count as 0, so "abc" and "" sort with "0"; parse
        // errors are only printed.
        Float left = 0f, right = 0f;
        try {
            if (leftS != null && leftS.length() > 0)
                left = Float.parseFloat(leftS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (rightS != null && rightS.length() > 0)
                right = Float.parseFloat(rightS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // sort and sort_red compare right with left, giving descending order, while sort1 and
        // sort1_red give ascending order. Any other tag returns 0, so the stable Collections.sort
        // leaves the order unchanged.
        if (sortTag.equals("sort_red") || sortTag.equals("sort")) {
            return Float.compare(right, left);
        } else if (sortTag.equals("sort1_red") || sortTag.equals("sort1"))
            return Float.compare(left, right);
        else
            return 0;
    }
}
