/*
 * Holds the views of one print setting row and the listeners bound to them, built once per
 * inflated row and reused when the row is recycled. The type spinner offers two choices, header at
 * index 0 and footer at index 1. The listeners find their item through the position tag the
 * adapter sets on each view.
 */
package com.pribelix.qdhd.ui.settings;

import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.pribelix.qdhd.R;

/**
 * 打印设置项控件
 */
class PrintSettingViewHolder {
    final PrintSettingsAdapter owner;
    EditText nameEdit;
    EditText valueEdit;
    Spinner typeSpinner;
    ArrayAdapter typeAdapter;
    AdapterView.OnItemSelectedListener typeListener;
    TextWatcher nameWatcher;
    TextWatcher valueWatcher;

    PrintSettingViewHolder(PrintSettingsAdapter o) {
        owner = o;
        typeAdapter = new ArrayAdapter<String>(owner.activity,
                R.layout.spinneritem_printsettings, new String[] { "表头", "表尾" });
        typeListener = new SettingTypeSelectedListener(this);
        nameWatcher = new PrintSettingNameWatcher(this);
        valueWatcher = new PrintSettingValueWatcher(this);
    }
}
