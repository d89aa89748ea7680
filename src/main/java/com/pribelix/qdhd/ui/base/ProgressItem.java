/*
 * Plain holder for one row in TaskProgressAdapter: progress from 0 to 100, label text, and whether
 * the bar is shown.
 */
package com.pribelix.qdhd.ui.base;

class ProgressItem {
    int progress;
    String text;
    boolean inProgress;
    final BaseActivity activity;
    
    ProgressItem(BaseActivity activity) {
        super();
        this.activity = activity;
    }
}
