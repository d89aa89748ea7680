/*
 * Backs the task input goods list, where each BakDlyEntity in goodsList becomes a row whose code,
 * name, amount and comment fields are bound in getView through GoodsViewHolder. Amount input
 * reaches onListener and is routed to a row holder, then comes back to uiToEnity, which validates
 * the number, stores it as the price, recalculates the entity and notifies the activity.
 * autoCheckGoods checks every row in order. deleteGoods opens a confirmation dialog whose buttons
 * are handled by separate listener classes. The activity's onListener is the shared callback after
 * edits and deletes.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.ItemEventListener;
import com.pribelix.qdhd.util.NumberUtil;

import java.util.Vector;

public class TaskInputGoodsAdapter extends BaseAdapter implements ItemEventListener {

    /**
     * This receives the callbacks after edits and deletions, and it supplies the resources, layout
     * inflater and toast context.
     */
    BaseActivity activity;
    /**
     * Passed to activity.onListener after each edit and when a delete empties the list; onListener
     * also uses it to reach the adapter.
     */
    ListView listView;
    /**
     * The adapter's own vector of rows: it is filled from the task's details in the constructor
     * and replaced wholesale by setViewData.
     */
    Vector<BakDlyEntity> goodsList = new Vector<BakDlyEntity>();

    public TaskInputGoodsAdapter(BaseActivity activity, DlyndxEntity taskEntity, ListView listView, boolean editable) {
        this.activity = activity;
        goodsList.removeAllElements();
        // Rows are held in this adapter's own vector; later changes of the row set come in only
        // through setViewData.
        goodsList.addAll(taskEntity.getDetails());
        this.listView = listView;
        this.editable = editable;
    }

    /**
     * 校验每个商品的编号、名称和金额
     * @return 第一个不合格商品的下标，全部合格返回-1
     */
    public int autoCheckGoods() {

        // The base message is formatted with the 1-based row number and the reason text.
        String baseRemind = activity.getResources().getString(2131165521);
        String prompt;
        String prompt_sub;


        // The checks stop at the first failing row, in the order code, name, amount, so at most
        // one toast is shown per call. For example, if row 3 has a code and a name but a total of
        // 0, the toast names row 3 with the amount reason and 2 is returned.
        for (int i = 0; i < goodsList.size(); i++) {
            BakDlyEntity goods = goodsList.elementAt(i);

            double money = goods.getTotal();
            String usercode = goods.getAusercode();
            String name = goods.getAfullName();

            if (usercode == null || usercode.equals("")) {
                prompt_sub = activity.getResources().getString(2131165698);
                prompt = String.format(baseRemind, i + 1, prompt_sub);
                ToastUtil.showToasShort(activity, prompt);
                return i;
            } else if (name == null || name.equals("")) {
                prompt_sub = activity.getResources().getString(2131165699);
                prompt = String.format(baseRemind, i + 1, prompt_sub);
                ToastUtil.showToasShort(activity, prompt);
                return i;
            }
            else if (money <= 0) {
                prompt_sub = activity.getResources().getString(2131165696);
                prompt = String.format(baseRemind, i + 1, prompt_sub);
                ToastUtil.showToasShort(activity, prompt);
                return i;
            }

        }
        return -1;
    }

    /**
     * Only the most recent dialog is kept; each deleteGoods call replaces it.
     */
    private Dialog dialog;

    /**
     * The delete button view is passed through to the confirm listener, which hands it to the
     * activity; nothing is removed here.
     */
    public void deleteGoods(final View v) {
        dialog = ToastUtil.creatDialog(activity, 2131165441,
                2131165797);
        ToastUtil.addDialogButton(dialog, AlertDialog.BUTTON_POSITIVE,
                2131165634, new GoodsDeleteConfirmListener(this, v));
        ToastUtil.addDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE, 2131165635, new GoodsDialogDismissListener(this));
        dialog.show();
    }

    /**
     * Calls calculate before reading the total; a position past the end is ignored.
     */
    public void entityToReadOnlyUi(int position, GoodsViewHolder holder) {
        if (position < goodsList.size()) {
            BakDlyEntity goods = goodsList.elementAt(position);
            goods.calculate();
            double money = goods.getTotal();

            String stringMoney = money + "";
            holder.amount.setText(stringMoney);
        }
    }

    /**
     * Fills every field of a row from its entity and runs on every bind, not just on the first
     * one.
     */
    public void entityToUI_firstLoad(int position, GoodsViewHolder holder) {

        if (position < goodsList.size()) {
            BakDlyEntity goods = goodsList.elementAt(position);


            // 4个TextView
            String name = goods.getAfullName();
            String usercode = goods.getAusercode();
            String remark = goods.getCommment() + "";
            // This value is captured before entityToReadOnlyUi runs calculate, and it is what the
            // amount field shows once binding ends.
            String money = goods.getTotal() + "";

            entityToReadOnlyUi(position, holder);

            // The watcher from the last bind is detached first, so the comment text set below is
            // not delivered to it.
            holder.removeAllListener();
            holder.userCode.setText(usercode);
            // The code and name fields both use the account search type while the amount uses the
            // number type; touch handling goes to the activity in both of its roles.
            holder.userCode.setSearchType(SEARCH_TYPE.SEARCH_ACCOUNT);
            holder.userCode.addTouchListener(activity, activity);

            holder.fullName.setText(name);
            holder.fullName.setSearchType(SEARCH_TYPE.SEARCH_ACCOUNT);
            holder.fullName.addTouchListener(activity, activity);

            holder.amount.setText(money);
            holder.amount.setSearchType(SEARCH_TYPE.NUMBER);
            holder.amount.addTouchListener(activity, activity);

            holder.comment.setText(remark);
        }
    }

    /**
     * Sets the entity's IsAsPresent flag to true; an index past the end is ignored.
     */
    public void setGoodsIgnore(int i) {
        if (i < goodsList.size()) {
            BakDlyEntity goods = goodsList.elementAt(i);
            goods.setIsAsPresent(true);
        }

    }

    /**
     * Read only when a row view is first inflated, so it fixes the enabled state and delete button
     * of that view.
     */
    private boolean editable;

    /**
     * Replaces all rows with the given entities and redraws the list.
     */
    public void setViewData(Vector<BakDlyEntity> entities) {
        goodsList.removeAllElements();
        goodsList.addAll(entities);

        notifyDataSetChanged();
    }

    public int getCount() {
        return goodsList.size();
    }

    public Object getItem(int position) {
        return goodsList.elementAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        GoodsViewHolder holder;

        // Widget lookups and editable setup happen only for new row views; recycled views reuse
        // the holder stored in their tag.
        if (convertView == null) {
            holder = new GoodsViewHolder(TaskInputGoodsAdapter.this);
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(2130903147,
                    null);

            holder.rowNumber = (TextView) convertView
                    .findViewById(R.id.tvThIndex);
            holder.amount = (MyEditText) convertView
                    .findViewById(R.id.etThMoney);
            holder.userCode = (MyEditText) convertView
                    .findViewById(R.id.etThUsercode);
            holder.fullName = (MyEditText) convertView
                    .findViewById(R.id.etThFullName);
            holder.comment = (TextView) convertView
                    .findViewById(R.id.etThComment);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.bDelete);

            holder.userCode.setEnabled(editable);
            holder.fullName.setEnabled(editable);
            holder.comment.setEnabled(editable);
            holder.amount.setEnabled(editable);
            // The button is hidden rather than disabled, so read-only rows have no delete control
            // at all.
            if (!editable) {
                holder.deleteButton.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // For example, position 0 shows the row number "1".
        holder.rowNumber.setText((position + 1) + ""); // rowNumber
        // Every widget is re-tagged with the position because recycled views change rows;
        // listeners read the tag back to find their entity.
        holder.rowNumber.setTag(position);
        holder.amount.setTag(position);
        holder.userCode.setTag(position);
        holder.fullName.setTag(position);
        holder.comment.setTag(position);
        holder.deleteButton.setTag(position);

        entityToUI_firstLoad(position, holder);

        // This runs after entityToUI_firstLoad, so the new comment watcher does not see the text
        // just set.
        holder.setTextValue();
        // A new click listener replaces the old one on every bind; it holds the holder, and the
        // position is read from the button's tag.
        holder.setButtonListener();

        return convertView;
    }


    /**
     * Validates the current input of the field with the given view id, writes it into the entity
     * at that position, then recalculates and notifies the activity with the list view.
     */
    public void uiToEnity(GoodsViewHolder holder, View v, int position) {

        BakDlyEntity goods = goodsList.elementAt(position);

        switch (v.getId()) {
            case R.id.etThMoney:// price 当前输入的为单价

                double money = NumberUtil.isValidDoubleNumber(holder.amount.getText().toString());
                // There are three checks in order: a negative value, isValid, then
                // isTotalValid_price. Each failure restores the stored price in the field, shows a
                // toast and leaves the entity unchanged. For example, typing -3 over a price of
                // 2.0 shows "2.0" again.
                if (money < 0) {
                    holder.amount.setText(goods.getPrice() + ""); // 保留原单价的值
                    ToastUtil.showToastLong(activity, 2131165477);
                    break;
                }
                if (!goods.isValid(money)) {
                    holder.amount.setText(goods.getPrice() + ""); // 保留原单价的值
                    ToastUtil.showToasShort(activity, 2131165477);
                    break;
                }
                if (!goods.isTotalValid_price(money)) { // 输入的单价校验
                    holder.amount.setText(goods.getPrice() + ""); // 保留原单价的值
                    ToastUtil.showToasShort(activity, 2131165478);
                    break;
                }

                // The field is rewritten with the parsed number, so an input of "5" appears as
                // "5.0".
                holder.amount.setText(money + ""); // 输入的单价为当前输入的值
                goods.setPrice(money);

                break;
            // The comment is copied to the entity without any validation.
            case R.id.etThComment:
                goods.setCommment(holder.comment.getText().toString());

                break;
            default:
                break;
        }

        // This runs even after rejected input, so the read-only amount is refreshed in every case.
        goods.calculate();

        entityToReadOnlyUi(position, holder);
        // The activity is notified after every call, with the list view as the argument.
        activity.onListener(listView);
    }

    /**
     * Entry point for results from the amount field; other view ids are ignored.
     */
    public void onListener(Object... paramVarArgs) {

        View v = (View) paramVarArgs[0];
        switch (v.getId()) {
            case R.id.etThMoney:

                // The tag is the row position. The holder is then found by calling getView with no
                // recycled view, which inflates and binds a new row for that position, and that
                // holder handles the result.
                int position = (Integer) v.getTag();
                // 交给该行的ViewHolder处理输入结果
                GoodsViewHolder holder = (GoodsViewHolder) listView.getAdapter()
                        .getView(position, null, null).getTag();
                holder.onListener(paramVarArgs);
                break;

            default:
                break;
        }
    }

}
