/*
 * Supplies one list row per stock-check goods line, and binds each BakPtypeStockEntity into a
 * reusable CheckItemPanel. getView builds or reuses the panel, tags every control with its row
 * position and fills the basic fields, then hands off to entityToUI_firstLoad for batch, date,
 * units, comment and collapse state, and finally calls panel.addListener and setTextValue. Edits
 * come back through onListener, which stores the parsed quantity in the entity, rebuilds its
 * assist-number text from the product's unit rates, refreshes the list and calls table.upDateData.
 * autoCheckGoods finds the first invalid row, and deleteGoods asks for confirmation before handing
 * the row's button back to the activity. Collapse state is read from the table's selectionMap by
 * position.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.Vector;

class CheckGoodsAdapter extends BaseAdapter {

    /**
     * Owning screen; supplies stockCheck (warehouse id and name used as search tags),
     * selectionMap, the layout inflater, myApplication for the DAO, and upDateData.
     */
    final Activity_checkTable table;
    /**
     * Used for toasts, string resources and touch listeners, and as the target of the confirmed
     * delete.
     */
    BaseActivity activity;

    /**
     * Assigned only in the constructor; when false, rows hide the delete and scan buttons and
     * disable every editor.
     */
    private boolean editable = true;

    /**
     * Row positions index straight into this vector; setViewData replaces its whole contents.
     */
    Vector<BakPtypeStockEntity> items = new Vector<BakPtypeStockEntity>();
    /**
     * Loaded once at construction from the stored goods-detail settings.
     */
    public int[] config;

    public CheckGoodsAdapter(Activity_checkTable activity_checkTable, BaseActivity activity,
                             Vector datas,
                             boolean isEdited) {
        table = activity_checkTable;
        this.activity = activity;
        items.clear();
        // addAll copies the element references, so later changes to the caller's Vector do not
        // change this list, while the entities themselves stay shared.
        items.addAll(datas);
        editable = isEdited;

        SettingsStore store = new SettingsStore(activity.myApplication);
        config = store.selectGoodsDetailConfig().getConfig();

    }

    /**
     * Returns {position, flag} for the first invalid row and shows a toast naming the problem;
     * {-1, -1} means every row passed. Flag 2 marks a quantity problem and stays -1 for a missing
     * code or name, e.g. a row with qty 0 at index 3 and canHandleZero false gives {3, 2}.
     */
    public int[] autoCheckGoods(boolean canHandleZero) {
        int size = items.size();
        int[] posAndFlag = {-1, -1};
        for (int i = 0; i < size; i++) {

            BakPtypeStockEntity posStockEntity = items.elementAt(i);
            String productNum = posStockEntity.getPusercode();

            String productName = posStockEntity.getpfullname();
            double number = posStockEntity.getQty();

            // Checks run code, then name, then quantity, so a row missing both code and name
            // reports the code.
            if (productNum == null || productNum.equals("")) {
                ToastUtil.showToasShort(activity, String.format(activity
                        .getResources().getString(2131165466),
                        activity.getResources().getString(2131165698)));
                posAndFlag[0] = i;
                break;
            }
            if (productName == null || productName.equals("")) {
                ToastUtil.showToasShort(activity, String.format(activity
                        .getResources().getString(2131165466),
                        activity.getResources().getString(2131165699)));
                posAndFlag[0] = i;
                break;
            }
            // Negative quantities fail as well as zero; canHandleZero waives the check for both.
            if (number <= 0 && !canHandleZero) {
                ToastUtil.showToasShort(
                        activity,
                        String.format(
                                activity.getResources().getString(
                                        2131165475),
                                activity.getResources().getString(
                                        2131165700)));
                posAndFlag[0] = i;
                posAndFlag[1] = 2;
                break;
            }
        }
        return posAndFlag;
    }

    /**
     * Only asks for confirmation; the positive button passes btnObject to activity.onListener,
     * which does the removal, and the negative button only dismisses.
     */
    public void deleteGoods(final Button btnObject) {

        Dialog dialog = ToastUtil
                .creatDialog(activity, 2131165441, 2131165796);
        ToastUtil.addDialogButton(dialog, DialogInterface.BUTTON_POSITIVE,
                2131165634,
                new DeleteConfirmListener(this, btnObject));
        ToastUtil.addDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE,
                2131165635, new DismissClickListener(this));
        dialog.show();
    }

    /**
     * Fills the panel fields that getView leaves out; a position past the end returns without
     * touching the panel.
     */
    public void entityToUI_firstLoad(int pos, CheckItemPanel panel) {

        if (pos >= items.size()) {
            return;
        }

        BakPtypeStockEntity posStockEntity = items.elementAt(pos);
        String productNum = posStockEntity.getPusercode();
        // Appending the double gives its Java text form, so a whole quantity such as 3 shows as
        // "3.0".
        String number = new StringBuilder().append(posStockEntity.getQty())
                .toString();
        String date = posStockEntity.getStyle();
        String ktypeid = table.stockCheck.getKtypeid();
        String kfullname = table.stockCheck.getKfullname();

        String barcode = posStockEntity.getBarcode();
        String describe = new StringBuilder().append(posStockEntity
                .getCommment()).toString();
        String ptypeid = posStockEntity.getPtypeId();

        String batchNum = posStockEntity.getBatchNum();
        String date_product = posStockEntity.getDatetime_produce();

        // Batch and production-date editors get their touch listeners and product/warehouse tags
        // only when the row already has a product id.
        if (ptypeid != null && ptypeid.length() != 0) {

            panel.numberEdit.addTouchListener(activity, activity);
            panel.numberEdit
                    .setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_BATCHNUM);
            panel.numberEdit
                    .setMyTag(ptypeid, ktypeid);

            panel.readonlyEdit.inputType = InputType.TYPE_NULL;
            panel.readonlyEdit.addTouchListener(activity, activity);
            panel.readonlyEdit.setSearchType(
                    MyConst.SEARCH_TYPE.SEARCH_GOODS_PRODUCETIME);
            panel.readonlyEdit.setMyTag(ptypeid, ktypeid);
        }

        panel.editFirst.setText(productNum);
        panel.editFirst
                .setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NUMBER);
        panel.editFirst.setMyTag(ktypeid, kfullname);
        panel.editFirst.addTouchListener(activity, activity);

        panel.editSecond
                .setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NAME);
        panel.editSecond.addTouchListener(activity, activity);
        panel.editSecond.setMyTag(ktypeid, kfullname);

        panel.editBarcode.addTouchListener(activity, activity);
        panel.editBarcode.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

        panel.dateView.setText(date);

        panel.editBarcode.addTouchListener(activity, activity);
        panel.editBarcode.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
        // editBarcode carries the quantity text; the barcode itself goes to barcodeSpinner.
        panel.editBarcode.setText(number);
        panel.numberEdit.setText(batchNum);
        panel.readonlyEdit.setText(date_product);
        // In read-only rows the unit spinner shows the entity's unit name as plain text rather
        // than a selection.
        if (editable == false) {
            panel.unitSpinner.setText(new StringBuilder().append(posStockEntity.getUnit1()).toString());
            panel.numberEdit.setText(new StringBuilder().append(batchNum).toString());
        }

        panel.setBarcode(posStockEntity.getBarcode_str());
        panel.barcodeSpinner.setText(barcode);
        panel.commentEdit.setText(describe);

        Vector<PtypeUnitEntity> unitVector = posStockEntity.getVector();

        panel.setUnits(posStockEntity.getStringArray_units());
        // Restores the saved unit only when a unit name is present and unitId is not negative;
        // otherwise the spinner's selection is left as it is.
        if (posStockEntity.getUnit1() != null
                && !posStockEntity.getUnit1().equals("")
                && posStockEntity.getUnitId() >= 0) {
            // 单位
            int index = posStockEntity.getUnitIndex();
            panel.unitSpinner.setSelectItemPosition(index);
        } else if (unitVector.size() > 0) {

        }

        // Rows without a map entry keep their current visibility. A true entry hides every
        // container child except the first and last, e.g. with 5 children, indices 1 to 3 are
        // hidden; false shows them again, and each state sets its own toggle icon.
        if (table.selectionMap.get(pos) != null) {
            boolean isCollapsed = table.selectionMap.get(pos);
            if (isCollapsed) {
                for (int i = 1; i < panel.container.getChildCount() - 1; i++) {
                    panel.container.getChildAt(i).setVisibility(View.GONE);
                }
                panel.toggleIcon
                        .setBackgroundResource(2130837820);
            } else {
                for (int i = 1; i < panel.container.getChildCount() - 1; i++) {
                    panel.container.getChildAt(i).setVisibility(View.VISIBLE);
                }
                panel.toggleIcon
                        .setBackgroundResource(2130837819);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.elementAt(position);
    }

    /**
     * The id is the position, so ids shift when earlier rows are removed.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckItemPanel panel;

        // New rows are inflated once and their panel is stored as the view tag; later binds reuse
        // the panel through getTag.
        if (convertView == null) {
            panel = new CheckItemPanel(this);

            convertView = table.getLayoutInflater().inflate(
                    2130903137, null);
            panel.labelView = (TextView) convertView.findViewById(R.id.lb_index);
            panel.deleteButton = (Button) convertView.findViewById(R.id.btn_clear);

            panel.container = (LinearLayout) convertView
                    .findViewById(R.id.layout_detail);
            panel.actionButton = (Button) convertView.findViewById(R.id.btn_scan);
            // Since editable changes only in the constructor, setting visibility and enabled state
            // at creation stays correct when the view is recycled.
            if (!editable) {
                panel.deleteButton.setVisibility(View.GONE);
                panel.actionButton.setVisibility(View.GONE);
            }

            // The tag is set before createView, so the panel is reachable from the view while its
            // children are built.
            convertView.setTag(panel);
            panel.createView(position);

            panel.editFirst.setEnabled(editable);
            panel.commentEdit.setEnabled(editable);
            panel.editSecond.setEnabled(editable);
            panel.editBarcode.setEnabled(editable);
            panel.dateView.setEnabled(editable);
            panel.unitSpinner.setEnabled(editable);

            panel.barcodeSpinner.setEnabled(editable);
            panel.numberEdit.setEnabled(editable);
            panel.readonlyEdit.setEnabled(editable);

        } else {
            panel = (CheckItemPanel) convertView.getTag();
        }

        // Search types and warehouse tags are set again on every bind, because a recycled view may
        // have shown another row or another warehouse.
        panel.editFirst
                .setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NUMBER);
        panel.editFirst.setMyTag(table.stockCheck.getKtypeid(),
                table.stockCheck.getKfullname());
        panel.editSecond.setMyTag(table.stockCheck.getKtypeid(),
                table.stockCheck.getKfullname());
        panel.editSecond
                .setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NAME);

        panel.numberEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_BATCHNUM);

        // 设置TAG
        panel.editFirst.setTag(position);
        // Position tags let handlers map a view back to items; onListener casts getTag() to
        // Integer, so each tag must be refreshed whenever the view is rebound.
        panel.editSecond.setTag(position);
        panel.deleteButton.setTag(position);
        panel.actionButton.setTag(position);
        panel.editBarcode.setTag(position);
        panel.labelView.setTag(position);
        panel.readonlyEdit.setTag(position);

        panel.toggleRow.setTag(position);
        panel.commentEdit.setTag(position);
        panel.unitSpinner.setTag(position);

        panel.barcodeSpinner.setTag(position);
        panel.numberEdit.setTag(position);

        final BakPtypeStockEntity posStockEntity = items.elementAt(position);

        panel.editFirst.setText(posStockEntity.getPusercode());
        panel.editSecond.setText(posStockEntity.getpfullname());
        panel.editBarcode.setText(new StringBuilder().append(
                posStockEntity.getQty()).toString());
        // The label shows a 1-based row number.
        panel.labelView.setText(new StringBuilder().append(position + 1)
                .toString());
        panel.dateView.setText(posStockEntity.getStyle());
        if (table.selectionMap.get(position) != null) {
            boolean isCollapsed = table.selectionMap.get(position);

            if (isCollapsed) {
                for (int i = 1; i < panel.container.getChildCount() - 1; i++) {
                    panel.container.getChildAt(i).setVisibility(View.GONE);
                }
                panel.toggleIcon
                        .setBackgroundResource(2130837820);
            } else {
                for (int i = 1; i < panel.container.getChildCount() - 1; i++) {
                    panel.container.getChildAt(i).setVisibility(View.VISIBLE);
                }
                panel.toggleIcon
                        .setBackgroundResource(2130837819);
            }
        }

        // Runs after the basic fields are set, then listeners and text values are attached to the
        // fully filled panel.
        entityToUI_firstLoad(position, panel);
        panel.addListener();
        panel.setTextValue();

        return convertView;
    }

    /**
     * objects[0] is the edited view and objects[1] its new text; only view id 3, the quantity
     * editor, is handled.
     */
    public void onListener(Object... objects) {
        View v = (View) objects[0];
        switch (v.getId()) {
            case 3:

                MyEditText editText = (MyEditText) v;
                int position = (Integer) v.getTag();
                String editData = objects[1].toString();
                BakPtypeStockEntity item = items.elementAt(position);

                // Blank input restores the stored quantity and returns early, leaving the entity,
                // the assist text and the list unchanged.
                if (StringUtil.toTrim(editData).equals("")) {
                    double qty = item.getQty();
                    editText.setText(new StringBuilder().append(qty).toString());
                    break;
                }

                editText.setText(editData);
                double validDoubleNumber = NumberUtil.isValidDoubleNumber(editData);
                // A negative result counts as rejected input, so the old quantity is put back and
                // a toast shown; the assist text is still rebuilt and the list refreshed.
                if (validDoubleNumber < 0) {
                    editText.setText(new StringBuilder().append(
                            item.getQty()).toString());
                    ToastUtil.showToastLong(activity,
                            2131165477);
                } else {
                    editText.setText(new StringBuilder().append(
                            validDoubleNumber).toString());
                    item.setQty(validDoubleNumber);

                }

                PtypeDao ptypeDao = new PtypeDao(table.myApplication);

                // The product's units are read from the DAO again on each edit.
                Vector<PtypeUnitEntity> units = ptypeDao
                        .GetPtypeUnitList(item.getPtypeId());

                double qnty = (double) item.getQty();
                double usedNum = 0;
                String AssistNum = "";
                // Walks the units from last to first, letting each unit take as many whole
                // multiples of its rate as fit in what is left. Example: qty 30 with units [pc
                // rate 1, box rate 12] gives box: 2, using 24; then pc: 6, so the result is
                // "2box6pc".
                for (int i = units.size() - 1; i >= 0; i--) {
                    PtypeUnitEntity unit = units.elementAt(i);

                    PtypeUnitEntity unitEntity = units.elementAt(i);
                    String unit_name = unit.getUnit1();

                    // quantity still left before this unit is counted
                    double remaining = qnty - usedNum;
                    // The int cast truncates, so only whole units are counted here.
                    int num = (int) (remaining / unitEntity.getURate());
                    usedNum = usedNum + num * unitEntity.getURate();
                    if (num > 0) {
                        AssistNum = AssistNum
                                + num
                                + (unit_name == null ? "" : unit_name);
                    }

                    // A fractional base-unit amount is added only when the whole quantity is below
                    // 1. For example, 0.5 pc adds 0.5 formatted to 2 decimals, while 2.5 pc yields
                    // just "2pc".
                    if (qnty < (double) 1 && unit.getIsBase() == 1) {
                        AssistNum += NumberFormatUtil.getDecimalFormat(
                                remaining / unitEntity.getURate(), 2)
                                + (unit_name == null ? "" : unit_name);
                    }
                }
                item.setAssistNum(AssistNum);

                // The list refreshes first, then the table recomputes its own data from the
                // updated entity.
                notifyDataSetChanged();
                table.upDateData();
                break;
            default:
                break;
        }
    }

    /**
     * 打印盘点单：把当前盘点单交给蓝牙打印界面
     */
    public void printReport() {
        // Uses the same "StockCheckEntity" extra key that PrintClickListener uses.
        Intent intent = new Intent(table, BlueToothESCActivity.class);
        intent.putExtra("StockCheckEntity", table.stockCheck);
        table.startActivity(intent);
    }

    /**
     * Replaces all rows with a copy of datas; selectionMap is keyed by position and is not reset
     * here.
     */
    public void setViewData(Vector<BakPtypeStockEntity> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }


}
