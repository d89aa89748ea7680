/*
 * Edits print settings: ticket copies, whether barcodes print, printer type and a list of print
 * format rows, all held in one PrintConfigEntity. setData loads that entity from SettingsStore and
 * gives its vector to the list adapter. The add button appends blank rows, and a long press leads
 * to toDeleteGoods, whose confirm button hands the position to PrintSettingDeleteListener. Save
 * checks the copies and stores the whole entity in one insert.
 */
package com.pribelix.qdhd.ui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.PrintConfigEntity;
import com.pribelix.qdhd.datainfo.entity.PrintSettingEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.util.Vector;

public class ActivityPrintSettings extends BaseActivity {

    private CheckBox barcodePrintCheckBox;
    private RadioButton pinPrinterRadio;
    private RadioButton otherPrinterRadio;
    private ListView settingsList;
    PrintSettingsAdapter settingsAdapter;
    EditText copiesInput;
    /**
     * Both initial values are replaced in setData by what SettingsStore returns.
     */
    private PrintConfigEntity printConfig = new PrintConfigEntity();//打印配置
    Vector<PrintSettingEntity> printSettings = new Vector<PrintSettingEntity>();//打印格式列表

    @Override
    public void initView() {
        findViewById(R.id.ps_back_imb).setOnClickListener(this);
        findViewById(R.id.ps_save_button).setOnClickListener(this);
        findViewById(R.id.ps_addSettings_button).setOnClickListener(this);

        barcodePrintCheckBox = (CheckBox) findViewById(R.id.ps_barcodeflag_input);

        settingsList = (ListView) findViewById(R.id.ps_settings_list);

        copiesInput = (EditText) findViewById(R.id.ps_copies_input);

        pinPrinterRadio = (RadioButton) findViewById(R.id.ps_pin_radio);
        otherPrinterRadio = (RadioButton) findViewById(R.id.ps_other_radio);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_settings);

        initView();
        setData();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ps_back_imb: {
                exit();
                break;
            }
            case R.id.ps_save_button: {

                // Copies must be from 1 to 3. Entering "5" resets the field to 3 and "0" resets it
                // to 1, each with a toast, and both return without saving so the user must press
                // save again.
                String copiesStriing = copiesInput.getText().toString();
                if (TextUtils.isEmpty(copiesStriing)) {
                    DialogUtils.showToastLong(this, "请输入小票打印张数！");
                    return;
                }

                int c = Integer.valueOf(copiesStriing);
                if (c > 3) {
                    copiesInput.setText(String.valueOf(3));
                    DialogUtils.showToastLong(this, getString(R.string.ps_tickets_copies_not_bigger, 3));
                    return;
                }

                if (c < 1) {
                    copiesInput.setText(String.valueOf(1));
                    DialogUtils.showToastLong(this, getString(R.string.ps_tickets_copies_not_smaller, 1));
                    return;
                }

                boolean b = barcodePrintCheckBox.isChecked();

                printConfig.setPrint_num(c);
                printConfig.setIsprintbarcode(b ? 1 : 0);
                // The pin printer is stored as 0 and any other choice as 1; setData maps 0 back to
                // the pin radio.
                int printerType = pinPrinterRadio.isChecked() ? 0 : 1;
                printConfig.setPrinterType(printerType);

                SettingsStore s = new SettingsStore(myApplication);
                if (s.insertPrintSettingsEntity(printConfig)) {
                    DialogUtils.showToasShort(this, R.string.save_su);
                    exit();
                }
                break;
            }
            case R.id.ps_addSettings_button: {

                // The new row is blank. It is added to the vector, pushed to the adapter so the
                // list redraws, and set on printConfig so that save hands the grown list to the
                // store.
                PrintSettingEntity item = new PrintSettingEntity();
                printSettings.addElement(item);
                settingsAdapter.setData(printSettings);
                printConfig.setVector(printSettings);
                break;
            }
        }
    }

    @Override
    public void setData() {
        // printSettings is the vector that getVector returned, and the adapter and the add button
        // both work on that same vector.
        printConfig = new SettingsStore(myApplication).selectPrintSettingsEntity();
        printSettings = printConfig.getVector();
        settingsAdapter = new PrintSettingsAdapter(this, printSettings);
        settingsList.setAdapter(settingsAdapter);
        settingsList.setOnItemLongClickListener(new PrintGoodsLongClickListener(this));
        copiesInput.setText(printConfig.getPrint_num() + "");
        barcodePrintCheckBox.setChecked((printConfig.getIsprintbarcode() == 1) ? true : false);

        if (printConfig.getPrinterType() == 0) {
            pinPrinterRadio.setChecked(true);
            otherPrinterRadio.setChecked(false);
        } else {
            pinPrinterRadio.setChecked(false);
            otherPrinterRadio.setChecked(true);
        }

        // The watcher is added after the text is set, so loading the stored copies does not fire
        // it.
        copiesInput.addTextChangedListener(new CopiesTextWatcher(this));
    }

    public Dialog confirmDialog;

    /**
     * Builds a warning dialog for the row at position: the positive button passes the position to
     * PrintSettingDeleteListener and the negative button goes to PrintDialogDismissListener. The
     * dialog is kept in the public confirmDialog field.
     */
    public void toDeleteGoods(int position) {
        confirmDialog = DialogUtils.creatDialog(this,
                R.string.common_warn, R.string.delete_confirm);

        DialogUtils.addDialogButton(confirmDialog, DialogInterface.BUTTON_POSITIVE, R.string.confirm, new PrintSettingDeleteListener(this, position));
        DialogUtils.addDialogButton(confirmDialog, DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new PrintDialogDismissListener(this));
        confirmDialog.show();
    }

}
