/*
 * Forwards a click on a row's delete button to the adapter's deleteGoods, passing the button
 * itself.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

/**
 * 删除某件商品的点击事件监听接口
 */
class DeleteClickListener implements View.OnClickListener {
    final CheckItemPanel detail;

    DeleteClickListener(CheckItemPanel cipl) {
        this.detail = cipl;
    }

    @Override
    public void onClick(View v) {
        detail.host.deleteGoods(this.detail.deleteButton);
    }
}
