/*
 * Copies the comment text of one goods row into its BakPtypeStockEntity after every edit. The row
 * index is parsed from commentEdit's tag, so that tag must hold the row position before the user
 * types. The before- and on-change callbacks do nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;

/**
 * 商品信息中的批注输入框的文本监听器
 */
class CommentWatcher implements TextWatcher {
    final CheckItemPanel detail;

    CommentWatcher(CheckItemPanel cipl) {
        this.detail = cipl;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int pos = Integer.parseInt(this.detail.commentEdit.getTag().toString());
        String comment = this.detail.commentEdit.getText().toString();
        BakPtypeStockEntity PtypeStockEntity = (BakPtypeStockEntity) this.detail.host.items.elementAt(pos);
        PtypeStockEntity.setCommment(comment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
