/*
 * On a tap, shows the activity's dialog -2 with the tapped position in a Bundle, but only for
 * media entries whose upload flag is 0. Entries with any other flag, or null entries, ignore the
 * tap.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

/**
 * 点击某一条媒体数据的点击事件监听接口
 */
class MediaItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_datainput activity;

    MediaItemClickListener(Activity_datainput ad) {
        this.activity = ad;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaDataEntity ded = this.activity.mediaList.get(position);
        if (ded != null) {
            if (ded.getIsUpload() == 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("position", position);
                this.activity.showDialog(-2, bundle);
            }
        }
    }
}
