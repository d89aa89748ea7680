/*
 * Handles the result of an update check for the about screen by closing dialog 8620 and then
 * telling the user by toast when there is nothing to install.
 */
package com.pribelix.qdhd.ui.settings;

import android.widget.Toast;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutUpdateListener implements UmengUpdateListener {
    final ActivityAbout activity;

    AboutUpdateListener(ActivityAbout a) {
        activity = a;
    }

    @Override
    public void onUpdateReturned(int updateStatus,
            UpdateResponse updateInfo) {
        activity.dismissMyDialog(8620);
        // A null response gets a toast asking to check network settings, and a response without an
        // update gets a toast saying this is the newest version. A response with hasUpdate true
        // shows no toast here.
        if (updateInfo == null)
            Toast.makeText(activity, "请检查网络设置", Toast.LENGTH_SHORT)
                    .show();
        else if (!updateInfo.hasUpdate)
            Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT).show();
    }
}
