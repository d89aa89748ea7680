/*
 * Lets the user pick default records (employee, stock, account, two companies, a login user), set
 * three on/off flags and choose between a default and a custom service address, then saves them
 * all. onCreate inflates the layout, initView binds the views, and setData fills them from the
 * settings row returned by SettingsStore and picks the address radio. Search fields deliver picks
 * back through onListener, which stores the entity in a field and shows that field's clear button;
 * the clear buttons set the field back to null. The finish button writes the address to the global
 * info and the XML config, then passes every field to SettingsStore in one insert.
 */
package com.pribelix.qdhd.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.AtypeEntity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.ConfirmResultEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.login.LoginActivity;
import com.pribelix.qdhd.util.UiDataBinder;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import java.util.ArrayList;

/**
 * myApplication and handler are inherited, as neither is declared in this class.
 */
public class ActivityOperateSettings extends BaseActivity {

    /**
     * Search fields: setData gives each one a search type, and the chosen record comes back
     * through onListener, keyed by the field's view id.
     */
    private MyEditText branchInput;
    private MyEditText employeeInput;
    private MyEditText stockInput;
    private MyEditText accountInput;
    private MyEditText companyInput;
    private MyEditText company2Input;
    private MyEditText userInput;
    /**
     * Package-private, so classes in this package can read the serial typed here; a successful
     * barcode scan also fills it.
     */
    EditText serialInput;

    /**
     * Each clear button is shown when its field holds a record and set to GONE once it is clicked.
     */
    private ImageView serverClearButton;
    private ImageView employeeClearButton;
    private ImageView stockClearButton;
    private ImageView accountClearButton;
    private ImageView companyClearButton;
    private ImageView company2ClearButton;
    private ImageView userClearButton;
    private CheckBox autoCheckBox;
    private CheckBox barcodeCheckBox;
    private CheckBox priceCheckBox;

    /**
     * Holds the popup built by showConfirmResult; each call replaces it.
     */
    PopupWindow confirmPopup;

    /**
     * These start as empty objects so setData can fill in ids and names through setters. A clear
     * button sets the field to null and a pick replaces it. Whatever the fields hold at save time
     * is passed to insertOperateSettingsEntity.
     */
    private EmployeeEntity employee = new EmployeeEntity();
    private StockEntity stock = new StockEntity();
    private AtypeEntity account = new AtypeEntity();
    private BtypeEntity company = new BtypeEntity();
    private BtypeEntity company2 = new BtypeEntity();
    private LoginUserEntity user = new LoginUserEntity();

    /**
     * The checked radio decides which text field becomes the service address on save; if neither
     * is checked, the global address is left as it was.
     */
    RadioButton defaultAddressRadio;
    RadioButton customAddressRadio;
    private EditText defaultAddressInput;
    EditText customAddressInput;

    @Override
    public void initView() {

        findViewById(R.id.as_back_imb).setOnClickListener(this);
        findViewById(R.id.as_finish_button).setOnClickListener(this);
        findViewById(R.id.as_exitLogin_button).setOnClickListener(this);

        employeeClearButton = (ImageView) findViewById(R.id.as_clear_employee_button);
        employeeClearButton.setOnClickListener(this);

        serverClearButton = (ImageView) findViewById(R.id.as_clear_server_button);
        serverClearButton.setOnClickListener(this);

        branchInput = (MyEditText) findViewById(R.id.as_branch_input);

        defaultAddressRadio = (RadioButton) findViewById(R.id.default_server_radio);
        customAddressRadio = (RadioButton) findViewById(R.id.custom_server_radio);

        defaultAddressInput = (EditText) findViewById(R.id.default_server_input);
        customAddressInput = (EditText) findViewById(R.id.custom_server_input);

        stockClearButton = (ImageView) findViewById(R.id.as_clear_stock_button);
        stockClearButton.setOnClickListener(this);

        accountClearButton = (ImageView) findViewById(R.id.as_clear_account_button);
        accountClearButton.setOnClickListener(this);

        companyClearButton = (ImageView) findViewById(R.id.as_clear_company_button);
        companyClearButton.setOnClickListener(this);

        company2ClearButton = (ImageView) findViewById(R.id.as_clear_company_button2);
        company2ClearButton.setOnClickListener(this);

        userClearButton = (ImageView) findViewById(R.id.as_clear_user_button);
        userClearButton.setOnClickListener(this);

        employeeInput = (MyEditText) findViewById(R.id.as_employee_input);

        stockInput = (MyEditText) findViewById(R.id.as_stock_input);
        accountInput = (MyEditText) findViewById(R.id.as_account_input);
        serialInput = (EditText) findViewById(R.id.as_serial_input);
        autoCheckBox = (CheckBox) findViewById(R.id.as_auto_checkbox);
        barcodeCheckBox = (CheckBox) findViewById(R.id.as_barcode_checkbox);
        priceCheckBox = (CheckBox) findViewById(R.id.as_price_checkbox);
        companyInput = (MyEditText) findViewById(R.id.as_company_input);
        company2Input = (MyEditText) findViewById(R.id.as_company_input2);
        userInput = (MyEditText) findViewById(R.id.as_user_input);

        findViewById(R.id.as_print_setting_button).setOnClickListener(this);
        findViewById(R.id.as_serial_search_button).setOnClickListener(this);
        findViewById(R.id.as_place_search_button).setOnClickListener(this);
        findViewById(R.id.as_set_goods_detail_button).setOnClickListener(this);
        findViewById(R.id.as_set_wservice_button).setOnClickListener(this);

        // Created last, after every view is bound, and given this activity.
        handler = new OperateSettingsHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled, which is the code the place search button uses to start
        // CaptureActivity.
        switch (requestCode) {
            case 0: {
                if (requestCode >= 0 && data != null) {
                    try {
                        // A missing "barcode" extra makes getStringExtra return null, so equals
                        // throws and the catch shows the same failure toast as an empty code.
                        String barcode = data.getStringExtra("barcode");
                        if (barcode.equals("")) {
                            DialogUtils.showToastLong(this, R.string.barcode_scan_failed);
                        } else {
                            serialInput.setText(barcode);
                        }

                    } catch (Exception e) {
                        DialogUtils.showToastLong(this, R.string.barcode_scan_failed);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_back_imb: {
                exit();
                break;
            }
            case R.id.as_finish_button: {
                // Both fields are read before the check, so the insert below stores both texts
                // whichever radio is chosen.
                String inputAddress = customAddressInput.getText().toString();
                String defaultAddress = defaultAddressInput.getText().toString();

                // An empty custom address blocks the whole save, including the flags and records
                // below.
                if (customAddressRadio.isChecked() && inputAddress.length() <= 0) {
                    DialogUtils.showToasShort(this, "IP2地址不能为空");
                    return;
                }

                if (customAddressRadio.isChecked()) {
                    myApplication.getStaticGlobalInfo().setWsAddress(inputAddress);
                } else if (defaultAddressRadio.isChecked()) {
                    myApplication.getStaticGlobalInfo().setWsAddress(defaultAddress);
                }

                myApplication.getStaticGlobalInfoInstance().setWsAddressRoot(
                        "http://" + myApplication.getStaticGlobalInfoInstance().getWsAddress() + "/"
                                + myApplication.getStaticGlobalInfoInstance().getServiceDir());

                // 保存IP地址文件
                new ConfigManager(myApplication).writeXml(0);

                // Check boxes become 1/0 ints for the store; setData reads the same columns back,
                // where "1" ticks the box.
                int flag = autoCheckBox.isChecked() ? 1 : 0;
                int barcodeFlag = barcodeCheckBox.isChecked() ? 1 : 0;
                int priceFlag = priceCheckBox.isChecked() ? 1 : 0;
                SettingsStore s = new SettingsStore(myApplication);
                // The address was already written to global info and XML before this call, so a
                // false return leaves the new address in place while the screen stays open with no
                // message.
                boolean t = s.insertOperateSettingsEntity(flag, employee, stock, account, company, company2,
                        user, barcodeFlag, priceFlag, defaultAddress, inputAddress);
                if (t) {
                    DialogUtils.showToasShort(this, R.string.save_su);
                    exit();
                }

                break;
            }
            // Returns to login: starts LoginActivity, then finishes both this screen and the main
            // activity that myApplication keeps.
            case R.id.as_exitLogin_button: {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                finish();
                myApplication.getMainactivity().finish();
                return;
            }
            case R.id.as_print_setting_button: {

                Intent intent = new Intent(this, ActivityPrintSettings.class);
                startActivity(intent);

                break;
            }
            case R.id.as_place_search_button: {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 0);
                break;
            }
            // An empty serial stops here with a toast; otherwise SerialConfirmTask runs with this
            // activity.
            case R.id.as_serial_search_button: {
                String serialNo = serialInput.getText().toString();
                if (serialNo == null || serialNo.length() == 0) {
                    DialogUtils.showToasShort(this, "请输入序列号");
                    return;
                }
                SerialConfirmTask task = new SerialConfirmTask(this);
                task.execute();
                break;
            }
            case R.id.as_set_goods_detail_button: {
                Intent intentDetail = new Intent(this, Activity_goodsDetailConfig.class);
                this.startActivity(intentDetail);
                break;
            }
            case R.id.as_set_wservice_button: {
                Intent intentConfig = new Intent(this, Activity_serverConfig.class);
                this.startActivity(intentConfig);
                break;
            }

            // Clearing sets the entity to null, not to an empty object, so the store receives null
            // for that slot at save time until a later pick replaces it.
            case R.id.as_clear_employee_button:
                employee = null;
                employeeInput.setText("");
                employeeClearButton.setVisibility(View.GONE);
                break;
            case R.id.as_clear_stock_button:
                stock = null;
                stockInput.setText("");
                stockClearButton.setVisibility(View.GONE);
                break;
            case R.id.as_clear_account_button:
                account = null;
                accountInput.setText("");
                accountClearButton.setVisibility(View.GONE);
                break;
            case R.id.as_clear_company_button:
                company = null;
                companyInput.setText("");
                companyClearButton.setVisibility(View.GONE);
                break;
            case R.id.as_clear_company_button2:
                company2 = null;
                company2Input.setText("");
                company2ClearButton.setVisibility(View.GONE);
                break;
            case R.id.as_clear_user_button:
                user = null;
                userInput.setText("");
                userClearButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opearte_settings);

        initView();
        setData();
    }

    @Override
    public void onListener(Object... params) {
        // params[0] is the search field View and params[1] the picked record. A null record among
        // two or more params shows the no-info toast and leaves every field unchanged.
        if (params != null) {
            if (params.length >= 2 && params[1] == null) {
                LongToast toast = LongToast.getInstance(this);
                toast.setText(R.string.no_info);
                toast.show();
            } else {
                // Routes by view id, so the two company fields, which share one search type, still
                // fill separate entities.
                switch (((View) params[0]).getId()) {
                    case R.id.as_employee_input:
                        employee = (EmployeeEntity) params[1];
                        String employeeName = employee.getEfullname();
                        employeeInput.setText(employeeName);
                        employeeClearButton.setVisibility(View.VISIBLE);
                        break;
                    case R.id.as_stock_input:
                        stock = (StockEntity) params[1];
                        stockInput.setText(stock.getKfullname());
                        stockClearButton.setVisibility(View.VISIBLE);
                        break;
                    case R.id.as_account_input:
                        AtypeEntity a = (AtypeEntity) params[1];
                        if (a != null) {
                            // An account whose id is "231" is refused with a toast, and the
                            // earlier account is kept.
                            if (a.getAtypeid().equals("231")) {
                                DialogUtils.showToasShort(this, "默认账户不能是优惠科目!");
                                return;
                            }
                        }
                        account = (AtypeEntity) params[1];
                        accountInput.setText(account.getAfullname());
                        accountClearButton.setVisibility(View.VISIBLE);
                        break;
                    case R.id.as_company_input: {
                        company = (BtypeEntity) params[1];
                        String companyName = company.getBfullname();
                        companyInput.setText(companyName);
                        companyClearButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    case R.id.as_company_input2: {
                        company2 = (BtypeEntity) params[1];
                        company2Input.setText(company2.getBfullname());
                        company2ClearButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    case R.id.as_user_input:
                        LoginUserEntity pickedUser = (LoginUserEntity) params[1];
                        // The self-check compares the picked id with the current user id. If that
                        // comparison throws, the trace is printed and the pick is still accepted
                        // below.
                        try {
                            if (pickedUser != null) {
                                if (pickedUser.getUserid().equals(myApplication.getStaticGlobalInfo().getCurrentUserId())) {
                                    DialogUtils.showToasShort(this, "通知人不能是自己哦！");
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        user = pickedUser;
                        userInput.setText(user.getEfullname());
                        userClearButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    public void setData() {

        // Each search field gets this activity as both listener arguments, plus a search type that
        // tells it what to look up; results return through onListener.
        branchInput.addTouchListener(this, this);
        branchInput.setSearchType(SEARCH_TYPE.SEARCH_BRANCH);

        employeeInput.addTouchListener(this, this);
        employeeInput.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
        stockInput.addTouchListener(this, this);
        stockInput.setSearchType(SEARCH_TYPE.SEARCH_STOCK);

        accountInput.addTouchListener(this, this);
        accountInput.setSearchType(SEARCH_TYPE.SEARCH_ACCOUNT);

        userInput.addTouchListener(this, this);
        userInput.setSearchType(SEARCH_TYPE.SEARCH_LOGINUSER);

        // 两个往来单位输入框共用同一搜索类型，用tag加以区分
        companyInput.addTouchListener(this, this);
        companyInput.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);
        companyInput.setTag(10);

        company2Input.addTouchListener(this, this);
        company2Input.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);
        company2Input.setTag(11);

        // The store returns a String[][] whose first row holds these columns: 0 auto flag, 1/2
        // stock id/name, 3/4 account id/name, 5/6 company id/name, 7/8 second company id/name, 9
        // barcode flag, 10 price flag, 11/12 user id/name, 13/14 employee id/name, 15/16 default
        // and custom address.
        Object o = new SettingsStore(myApplication).selectOperateSettingsEntity();
        if (o != null && ((String[][]) o).length > 0) {
            String[][] param = (String[][]) o;
            // A flag of "1" ticks the box; any other number leaves it unticked.
            int flag = Integer.valueOf(param[0][0]);
            autoCheckBox.setChecked((flag == 1));
            // A record is restored only when its name column is non-empty; otherwise the field
            // stays blank and its entity stays an empty object.
            if (param[0][4] != null && !param[0][4].equals("")) {
                accountInput.setText(param[0][4]);
                accountClearButton.setVisibility(View.VISIBLE);
                account.setAtypeid(param[0][3]);
                account.setAfullname(param[0][4]);
            }
            if (param[0][2] != null && !param[0][2].equals("")) {
                stockInput.setText(param[0][2]);
                stockClearButton.setVisibility(View.VISIBLE);
                stock.setKfullname(param[0][2]);
                stock.setKtypeid(param[0][1]);
            }
            if (param[0][6] != null && !param[0][6].equals("")) {
                companyInput.setText(param[0][6]);
                companyClearButton.setVisibility(View.VISIBLE);
                company.setBfullname(param[0][6]);
                company.setBtypeid(param[0][5]);
            }
            if (param[0][8] != null && !param[0][8].equals("")) {
                company2Input.setText(param[0][8]);
                company2ClearButton.setVisibility(View.VISIBLE);
                company2.setBfullname(param[0][8]);
                company2.setBtypeid(param[0][7]);
            }
            if (param[0][9] != null && !param[0][9].equals("")) {
                int flagBarcode = Integer.valueOf(param[0][9]);
                barcodeCheckBox.setChecked((flagBarcode == 1));
            }
            if (param[0][10] != null && !param[0][10].equals("")) {
                int flagPrice = Integer.valueOf(param[0][10]);
                priceCheckBox.setChecked((flagPrice == 1));
            }
            if (param[0][12] != null && !param[0][12].equals("")) {
                userInput.setText(param[0][12]);
                userClearButton.setVisibility(View.VISIBLE);
                user.setUserid(param[0][11]);
                user.setEfullname(param[0][12]);
            }
            // Employee is the one record tested on its id column (13) rather than its name column.
            if (param[0][13] != null && !param[0][13].equals("")) {
                employeeInput.setText(param[0][14]);
                employeeClearButton.setVisibility(View.VISIBLE);
                employee.setEtypeid(param[0][13]);
                employee.setEfullname(param[0][14]);
            }
            // Address columns are read only when the row has at least 17 entries, so shorter rows
            // keep the layout's default texts.
            if (param[0].length >= 17) {
                if (param[0][15] != null && !param[0][15].equals(""))
                    defaultAddressInput.setText(param[0][15]);
                if (param[0][16] != null && !param[0][16].equals(""))
                    customAddressInput.setText(param[0][16]);
            }
        }

        // The current global address picks the radio. If it matches the default text, the default
        // radio is checked and that field is set to TYPE_NULL. If it matches the custom text, the
        // custom radio is checked. Otherwise an empty default field is filled with the current
        // address and checked. If none of these applies, no radio is set here.
        String currentAddress = myApplication.getStaticGlobalInfo().getWsAddress();
        if (currentAddress != null && currentAddress.equals(defaultAddressInput.getText().toString())) {
            defaultAddressRadio.setChecked(true);
            defaultAddressInput.setInputType(InputType.TYPE_NULL);
        } else if (currentAddress != null && currentAddress.equals(customAddressInput.getText().toString())) {
            customAddressRadio.setChecked(true);
        } else if (defaultAddressInput.getText().toString().length() == 0) {
            defaultAddressInput.setText(currentAddress);
            defaultAddressRadio.setChecked(true);
        }

        // Only the custom radio gets a click listener here; the default radio has none.
        customAddressRadio.setOnClickListener(new AddressRequiredClickListener(this));
    }

    /**
     * Shows ret in a full-screen, focusable popup centred over atView. UiDataBinder collects the
     * layout's child views and fills them from ret. A click anywhere on the layout goes to
     * OperateDialogDismissListener and the OK button goes to OperateDialogCancelListener, and both
     * listeners are given this activity.
     */
    public void showConfirmResult(View atView, ConfirmResultEntity ret) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.goodsserial_confirmresult_view, null);

        // Kept in the confirmPopup field rather than a local, so it can still be reached after
        // this method returns.
        confirmPopup = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        confirmPopup.setFocusable(true);
        confirmPopup.setTouchable(true);
        confirmPopup.setOutsideTouchable(true);
        confirmPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_background_transparent_black));

        ArrayList<View> lv = UiDataBinder.getAllChildViews(layout);
        UiDataBinder.initUi_Data2UI(lv, ret, false);

        layout.setOnClickListener(new OperateDialogDismissListener(this));

        confirmPopup.setAnimationStyle(R.style.AnimationPreview);
        confirmPopup.showAtLocation(atView, Gravity.CENTER, 0, 0);
        // The OK listener is attached after showAtLocation; the button is found through the layout
        // inflated above.
        layout.findViewById(R.id.gs_ok_button).setOnClickListener(new OperateDialogCancelListener(this));
    }

    @Override
    public void exit() {
        finish();
    }

}
