/*
 * On a long press, shows dialog -3 with the position for media entries whose upload flag is 0 and
 * returns true to consume the press. For any other entry, or a null one, it returns false and the
 * press is not consumed.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

/**
 * 长按某一条媒体数据的点击事件监听接口
 */
class MediaItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Activity_datainput activity;

    MediaItemLongClickListener(Activity_datainput ad) {
        this.activity = ad;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MediaDataEntity ded = this.activity.mediaList.get(position);
        if (ded != null) {
            if (ded.getIsUpload() == 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("position", position);
                this.activity.showDialog(-3, bundle);
                return true;
            }
        }
        return false;
    }
}
