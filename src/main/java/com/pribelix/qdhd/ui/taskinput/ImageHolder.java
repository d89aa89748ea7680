/*
 * Holds one MyImageView for a GoodsImageAdapter item, together with that adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import com.pribelix.qdhd.android.widget.MyImageView;

class ImageHolder {
    MyImageView image;
    final GoodsImageAdapter parent;

    ImageHolder(GoodsImageAdapter pr) {
        this.parent = pr;
    }
}
