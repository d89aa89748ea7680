/*
 * Gallery adapter for the goods image screen, with one cell per entry in the activity's images
 * list. Each cell is a MyImageView that fills the gallery. A bitmap already in the activity's
 * memory cache, keyed by file path, is shown at once. Otherwise a placeholder background is set
 * and the cache is asked to load that path, passing the entry's getIsDownload flag.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyImageView;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;

class GoodsImageAdapter extends BaseAdapter {
    private Context context;   // 定义上下文
    final Activity_GoodsImage activity;     //定义外部类

    public GoodsImageAdapter(Activity_GoodsImage activity, Context c) {
        this.activity = activity;
        context = c;
    }

    @Override
    public int getCount() {

        return activity.images.size();
    }

    @Override
    public Object getItem(int position) {

        // Hands out no item objects; entries are read from the activity's images list by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageHolder holder;
        // A recycled view keeps its ImageHolder in its tag, so a new MyImageView is created only
        // when the gallery has none to reuse.
        if (convertView == null) {
            holder = new ImageHolder(this);
            MyImageView view = new MyImageView(context);
            view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            holder.image = view;

            convertView = view;
            convertView.setTag(holder);
        } else {

            holder = (ImageHolder) convertView.getTag();
        }

        Bitmap bitmap = activity.imageCache.getBitmapFromMemoryCache(activity.images.get(position).getFilePath());
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            // getView returns the cell right away after requesting the load.
            holder.image.setBackgroundResource(R.drawable.img_bg1);
            activity.imageCache.loadBitmaps(activity.images.get(position).getFilePath(), activity.images.get(position).getIsDownload());
        }

        return convertView;
    }
}
