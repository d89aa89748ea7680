/*
 * Holds one goods row's widgets for TaskInputGoodsAdapter and takes input results for the amount
 * field. When onListener gets the amount view and a result, it fills the field, hands it to the
 * adapter's uiToEnity so the price branch validates and stores it, then refreshes the list.
 * setTextValue and setButtonListener attach fresh listeners on every bind, and removeAllListener
 * detaches the previous comment watcher before binding resets the field texts.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.util.ItemEventListener;
import com.pribelix.qdhd.util.StringUtil;

class GoodsViewHolder implements ItemEventListener {

    TextView rowNumber;
    MyEditText amount;
    MyEditText userCode;
    MyEditText fullName;
    TextView comment;
    Button deleteButton;

    /**
     * Kept so that this exact watcher instance can be removed later; a new one is created on every
     * bind.
     */
    TextWatcher commentWatcher;

    final TaskInputGoodsAdapter adapter;

    GoodsViewHolder(TaskInputGoodsAdapter taskInputGoodsAdapter) {
        this.adapter = taskInputGoodsAdapter;
    }

    public void onListener(Object[] objects) {
        View view = (View) objects[0];
        switch (view.getId()) {
            case R.id.etThMoney:

                // The tag is the row position that the adapter's getView sets on each bind.
                int position = ((Integer) view.getTag());

                String result = objects[1].toString();

                BakDlyEntity goods = adapter.goodsList.elementAt(position);
                // A result that toTrim reduces to an empty string falls back to the entity's
                // total; with a total of 12.5, the field shows "12.5".
                if (StringUtil.toTrim(result).equals("")) {
                    double total = goods.getTotal();
                    amount.setText(total + "");
                } else {
                    amount.setText(result);
                }
                adapter.uiToEnity(this,amount, position);
                break;

            default:
                break;
        }
        // Runs for every view id, not only for the amount field.
        adapter.notifyDataSetChanged();

    }

    /**
     * Called during binding before the comment text is set, so the previous bind's watcher does
     * not receive that text.
     */
    public void removeAllListener() {
        comment.removeTextChangedListener(commentWatcher);
    }

    public void setButtonListener() {
        deleteButton.setOnClickListener(new GoodsDeleteClickListener(this));
    }

    public void setTextValue() {
        // A new watcher is made on each bind and stays attached until the next bind removes it.
        commentWatcher = new GoodsCommentWatcher(this);
        comment.addTextChangedListener(commentWatcher);
    }

}
