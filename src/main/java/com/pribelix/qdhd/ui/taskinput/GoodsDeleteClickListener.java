/*
 * Forwards a goods row's delete-button click to the adapter, which opens a confirmation dialog
 * instead of removing anything directly.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class GoodsDeleteClickListener implements View.OnClickListener{

    final GoodsViewHolder holder;

    GoodsDeleteClickListener(GoodsViewHolder goodsViewHolder) {
        this.holder = goodsViewHolder;
    }

    @Override
    public void onClick(View v) {

        holder.adapter.deleteGoods(v);
    }
}
