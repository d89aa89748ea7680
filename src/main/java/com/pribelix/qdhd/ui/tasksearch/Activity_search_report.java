/*
 * Drives a report search screen: a collapsible panel of filter fields whose picks arrive through
 * onListener and are kept as ids in each field's tag, with "" meaning no filter. Pressing search
 * clears old rows, starts a ReportLoadTask and collapses the panel; the search button's own label
 * doubles as the panel's open or closed state, which the back key and left button also read. The
 * menu key opens a dialog built by populateConfigGrid where columns are ticked and a first column
 * is chosen; getConfig later reads those views back into selectedIds and reportConfig and rebinds
 * the list adapter. The right button turns the loaded report into a stacked bar chart activity,
 * and onCreate must run initView before setData, which ends by setting the inflater the menu
 * dialog needs.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.HVListView;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.ReportConfigDao;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.ReportResponseEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.report.Report_StackedBar;
import com.pribelix.qdhd.ui.report.report_entity.Entity_HorizontalBar;
import com.pribelix.qdhd.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 报表
 */
public class Activity_search_report extends BaseActivity implements
        android.view.View.OnClickListener {

    /**
     * 搜索时间的下拉框
     */
    Spinner dateTypeSpinner;
    /**
     * 排序类型的下拉框
     */
    Spinner rankSpinner;

    /**
     * Filter fields; each non-date field's tag holds the id of the picked record, set in
     * onListener and reset to "" when cleared.
     */
    MyEditText startDateEdit, endDateEdit, companyEdit, stockEdit,
            employeeEdit, departmentEdit, goodsEdit;
    /**
     * Shown once a record is picked for its field and hidden again by its own click, which also
     * clears the field.
     */
    private ImageView companyClearIcon;
    private ImageView stockClearIcon;
    private ImageView employeeClearIcon;
    private ImageView departmentClearIcon;
    private ImageView goodsClearIcon;
    /**
     * "搜索" 开始搜索的按钮
     */
    Button searchButton;

    /**
     * 搜索的列表项
     */
    private Vector<Map<String, String>> resultRows = new Vector<Map<String, String>>();

    /**
     * 报表的列表视图
     */
    HVListView resultList;

    /**
     * Loaded from string array resources in setData.
     */
    private String[] periodNames, typeNames;

    /**
     * 搜索条件的总的容器
     */
    View searchPanel;
    /**
     * Reassigned on every menu press to the container inside the newly inflated dialog, so
     * getConfig finds the checkboxes of the dialog shown most recently.
     */
    LinearLayout configContainer;

    LayoutInflater inflater;

    /**
     * Stays null until a report is loaded; the menu key and the chart button both check it before
     * use.
     */
    ReportResponseEntity reportResponse = null;

    /**
     * Ordered list of shown column ids; element 0 is the first column, and populateConfigGrid
     * calls get(0), so it must not be empty when the menu dialog opens.
     */
    List<String> selectedIds = new ArrayList<String>();
    /**
     * Passed to ReportResponseEntity to choose which columns can be configured and which values go
     * into the chart.
     */
    int displayMode;

    ReportConfigDao configStore;
    /**
     * Maps each column id to "2" for the first column, "1" for shown and "0" for hidden, plus a
     * "reportconfigid" entry for known report types.
     */
    Map<String, String> reportConfig = null;
    ReportListAdapter resultAdapter;

    /**
     * Each entry has "id" and "name"; an entry's index is also the view id of its checkbox in the
     * dialog.
     */
    ArrayList<Map<String, String>> visibleItems;

    ImageView markerIcon = null;

    boolean initialized;

    boolean showTotalBottom = true;

    /**
     * 图表所用的列
     */
    List<String> chartColumnIds = new ArrayList<String>();

    /**
     * searchPage is set back to 0 whenever a new search starts.
     */
    private int loadState = 0;
    private int searchPage = 0;


    /**
     * Its tag is "" while the first column is unchanged and becomes an Integer index into
     * visibleItems once another column is picked.
     */
    TextView firstColumnView;


    /**
     * Builds the column grid in rows of up to six weighted cells, then places the first-column
     * chooser either beside a short last row or in a row of its own.
     */
    private void populateConfigGrid(int displayMode) {

        if (this.reportResponse == null
                || this.reportResponse.getNameById() == null
                || this.reportResponse.getNameById().size() == 0) {
            return;
        }

        Map<String, String> idNameMap = this.reportResponse.getNameById();
        visibleItems = new ArrayList<Map<String, String>>();
        visibleItems.clear();

        // The configurable column ids come from a static lookup keyed by the display mode, and
        // names come from the loaded report.
        List<String> visibleIds = ReportResponseEntity.getIdsVisible(displayMode);

        for (int i = 0; i < visibleIds.size(); i++) {
            Map<String, String> item = new LinkedHashMap<String, String>();
            String id = visibleIds.get(i);
            item.put("id", id);
            item.put("name", idNameMap.get(id));
            visibleItems.add(item);
        }
        configContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        // Placeholder with no children, so the first pass through the loop sees a count of 0,
        // which is a multiple of six, and opens the first real row; the placeholder itself is
        // never attached.
        LinearLayout panel = new LinearLayout(this);
        for (int i = 0; i < visibleItems.size(); i++) {
            Map<String, String> item = visibleItems.get(i);

            // 每行最多 6 项
            if (panel == null || (NumberUtil.getChildCount_Visible(panel) % 6) == 0) {
                // A new row opens each time the current row's count, as returned by
                // NumberUtil.getChildCount_Visible, reaches a multiple of six, so the seventh item
                // starts the second row.
                panel = new LinearLayout(this);
                panel.setLayoutParams(params);
                panel.setOrientation(LinearLayout.HORIZONTAL);
                configContainer.addView(panel);
            }

            LinearLayout itemContainer = (LinearLayout) inflater.inflate(
                    R.layout.item_report_config, null);
            itemContainer.setLayoutParams(params);

            TextView textView = (TextView) itemContainer.findViewById(R.id.tv_alarm);
            CheckBox checkBox = (CheckBox) itemContainer
                    .findViewById(R.id.chbx_item_report_config);
            // Using the loop index as the view id lets getConfig fetch the same checkbox with
            // findViewById(i); the tag carries the column id.
            checkBox.setId(i);
            checkBox.setTag(item.get("id"));

            textView.setText(item.get("name"));
            checkBox.setChecked(this.selectedIds.contains(item.get("id")));

            // The first configurable column can't be unticked, so it always stays in the report.
            if (visibleIds.get(0).equals(item.get("id"))) {
                checkBox.setEnabled(false);
            }

            panel.addView(itemContainer);
        }


        LinearLayout itemContainer = (LinearLayout) inflater.inflate(
                R.layout.item_report_firstcolumn_config, null);
        itemContainer.setLayoutParams(params);
        TextView textView1 = (TextView) itemContainer.findViewById(R.id.tv_alarm);
        textView1.setText("第一列显示：");
        textView1.setTextColor(Color.RED);
        firstColumnView = (TextView) itemContainer.findViewById(R.id.tv_item_report_firstcolumn_config);
        System.out.println("myTextView:" + firstColumnView);
        // Shows the name of the current first column; this is the call that needs selectedIds to
        // be non-empty.
        firstColumnView.setText(idNameMap.get(selectedIds.get(0)));

        // An empty tag tells getConfig to keep the previous first column.
        firstColumnView.setTag("");
        firstColumnView.setOnClickListener(this);


        // When the last row holds one to three items, they are grouped into one cell padded to
        // three slots, and the chooser sits beside that cell. For example, eight items leave two
        // in the last row, giving one filler panel, and the row becomes [group of three slots,
        // chooser].
        if (visibleItems.size() % 6 > 0 && visibleItems.size() % 6 < 4) {
            LinearLayout lastPanel = new LinearLayout(this);
            lastPanel.setLayoutParams(params);
            lastPanel.setOrientation(LinearLayout.HORIZONTAL);

            int childCount = panel.getChildCount();
            // Always takes child 0, because each removal shifts the remaining children forward.
            for (int i = 0; i < childCount; i++) {
                View childView = panel.getChildAt(0);
                panel.removeView(childView);
                lastPanel.addView(childView);
            }

            int lastChildCount = lastPanel.getChildCount();
            if (lastChildCount == 1) {
                LinearLayout tempPanel = new LinearLayout(this);
                tempPanel.setLayoutParams(params);
                tempPanel.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout tempPanel1 = new LinearLayout(this);
                tempPanel1.setLayoutParams(params);
                tempPanel1.setOrientation(LinearLayout.HORIZONTAL);
                lastPanel.addView(tempPanel);
                lastPanel.addView(tempPanel1);
            } else if (lastChildCount == 2) {
                LinearLayout tempPanel = new LinearLayout(this);
                tempPanel.setLayoutParams(params);
                tempPanel.setOrientation(LinearLayout.HORIZONTAL);
                lastPanel.addView(tempPanel);
            }

            panel.addView(lastPanel);
            panel.addView(itemContainer);

        } else {
            LinearLayout lastPanel = new LinearLayout(this);
            lastPanel.setLayoutParams(params);
            lastPanel.setOrientation(LinearLayout.HORIZONTAL);
            int childCount = panel.getChildCount();
            if (childCount == 4) {
                panel.addView(lastPanel);
                LinearLayout fillerPanel = new LinearLayout(this);
                fillerPanel.setLayoutParams(params);
                fillerPanel.setOrientation(LinearLayout.HORIZONTAL);
                panel.addView(fillerPanel);
            } else if (childCount == 5) {
                panel.addView(lastPanel);
            }
            LinearLayout rightLastPanel = new LinearLayout(this);
            rightLastPanel.setLayoutParams(params);
            rightLastPanel.setOrientation(LinearLayout.HORIZONTAL);
            rightLastPanel.addView(itemContainer);
            configContainer.addView(rightLastPanel);
        }
    }

    @Override
    public void exit() {
        this.finish();
    }

    /**
     * 构建配置数据
     */
    public void getConfig(int reportType) {

        System.out.println(selectedIds);

        reportConfig = new HashMap<String, String>();
        if (reportType == ReportResponseEntity.TYPE_GOODS_SALE) {
            reportConfig.put("reportconfigid", "193");
        } else if (reportType == ReportResponseEntity.TYPE_EMPLOYEE_SALE) {
            reportConfig.put("reportconfigid", "196");
        }

        // The old first column is saved before the list is cleared so it can be kept when no new
        // one was picked.
        String storeID = "";
        if (this.selectedIds.size() > 0) {
            storeID = this.selectedIds.get(0);
        }

        this.selectedIds.clear();

        System.out.println("myTextView:" + firstColumnView);
        System.out.println("myTextView.getTag():" + firstColumnView.getTag());
        // An Integer tag is read as the index of the item picked in the first-column dialog, and
        // that column becomes element 0 with value "2".
        if (firstColumnView.getTag() instanceof Integer) {
            int index = Integer.parseInt(firstColumnView.getTag().toString());
            this.selectedIds.add(visibleItems.get(index).get("id"));
            reportConfig.put(visibleItems.get(index).get("id"), "2");
        } else if (firstColumnView.getTag().toString().equals("")) {
            this.selectedIds.add(storeID);
            reportConfig.put(storeID, "2");
        }
        // Every column except the first goes in as "1" if ticked, appended in grid order, or "0"
        // if not. For example, with ids A (first), B ticked and C unticked, the result is
        // selectedIds [A, B] and config {A:2, B:1, C:0}.
        for (int i = 0; i < visibleItems.size(); i++) {
            CheckBox checkBox = (CheckBox) configContainer.findViewById(i);
            final String id = checkBox.getTag().toString();
            if (checkBox.isChecked()) {
                if (!id.equals(this.selectedIds.get(0))) {
                    this.selectedIds.add(id.trim());
                    reportConfig.put(id, "1");
                }
            } else if (!id.equals(this.selectedIds.get(0))) {
                reportConfig.put(id, "0");
            }
        }
        // The adapter is rebuilt so the list shows the columns in the new selectedIds order.
        this.resultAdapter = new ReportListAdapter(this, this.reportResponse.getNameById(), this.reportResponse.getValueById(),
                this.selectedIds);
        this.resultList.setAdapter(this.resultAdapter);

    }

    /**
     * Looks up every view and attaches this activity as the click listener; setData depends on
     * these fields being set.
     */
    @Override
    public void initView() {
        findViewById(R.id.ibtn_left).setOnClickListener(this);

        findViewById(R.id.ibtn_right).setOnClickListener(this);

        searchButton = (Button) findViewById(R.id.btn_search_ok);
        searchButton.setOnClickListener(this);

        startDateEdit = (MyEditText) findViewById(R.id.edtsearch_startdatetime);

        endDateEdit = (MyEditText) findViewById(R.id.edtsearch_enddatetime);

        companyEdit = (MyEditText) findViewById(R.id.edtsearch_firm);
        stockEdit = (MyEditText) findViewById(R.id.edtsearch_stock);
        employeeEdit = (MyEditText) findViewById(R.id.edtsearch_ServiceNo);
        departmentEdit = (MyEditText) findViewById(R.id.edtsearch_department);
        goodsEdit = (MyEditText) findViewById(R.id.edtsearch_Goods);

        rankSpinner = (Spinner) findViewById(R.id.spinner_rank_report);
        dateTypeSpinner = (Spinner) findViewById(R.id.spinner_DateType);

        companyClearIcon = (ImageView) findViewById(R.id.iv_clear_edt_company);
        stockClearIcon = (ImageView) findViewById(R.id.iv_clear_edt_stock);
        employeeClearIcon = (ImageView) findViewById(R.id.iv_clear_edt_employee);
        departmentClearIcon = (ImageView) findViewById(R.id.iv_clear_edt_department);
        goodsClearIcon = (ImageView) findViewById(R.id.iv_clear_edt_Goods);

        companyClearIcon.setOnClickListener(this);
        stockClearIcon.setOnClickListener(this);
        employeeClearIcon.setOnClickListener(this);
        departmentClearIcon.setOnClickListener(this);
        goodsClearIcon.setOnClickListener(this);

        searchPanel = findViewById(R.id.SearchView);

        resultList = (HVListView) findViewById(R.id.SearchListView);
    }

    /**
     * 处理各按钮的点击
     */
    @Override
    public void onClick(View view) {
        // Label text is compared directly, so changing the strings "搜索" or "展开搜索项" changes
        // behaviour.
        switch (view.getId()) {
            case R.id.ibtn_left:
                // With the panel collapsed, the left button reopens it; otherwise it leaves the
                // screen.
                if (searchButton.getText().equals("展开搜索项")) {
                    // 展开搜索项
                    searchPanel.setVisibility(View.VISIBLE);
                    searchButton.setText("搜索");
                } else {
                    exit();
                }
                break;

            case R.id.btn_search_ok:

                // The chart button is shown only once a search has been run.
                findViewById(R.id.ibtn_right).setVisibility(View.VISIBLE);

                if (searchButton.getText().equals("搜索")) {
                    // A fresh search starts again from page 0 with an empty row buffer, and then
                    // the load task runs.
                    searchPage = 0;

                    resultRows.removeAllElements();
                    searchReceivePay();

                    searchButton.setText("展开搜索项");
                    searchPanel.setVisibility(View.GONE);

                } else if (searchButton.getText().equals("展开搜索项")) {

                    // 展开搜索项
                    searchPanel.setVisibility(View.VISIBLE);
                    searchButton.setText("搜索");
                }
                break;

            case R.id.iv_clear_edt_company:
                // Resetting the tag to "" removes this filter from the next search, not just the
                // visible text.
                companyEdit.setTag("");
                companyEdit.setText("");
                companyClearIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_edt_stock:
                stockEdit.setTag("");
                stockEdit.setText("");
                stockClearIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_edt_employee:
                employeeEdit.setTag("");
                employeeEdit.setText("");
                employeeClearIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_edt_department:
                departmentEdit.setTag("");
                departmentEdit.setText("");
                departmentClearIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_edt_Goods:
                goodsEdit.setTag("");
                goodsEdit.setText("");
                goodsClearIcon.setVisibility(View.GONE);
                break;
            case R.id.ibtn_right:
                // Charting needs loaded values; the chart entity itself may still be null, which
                // gets the same "no data" toast.
                if (reportResponse != null && reportResponse.getValueById() != null && reportResponse.getValueById().size() != 0) {

                    Entity_HorizontalBar entity = reportResponse.getNameValueArrayById(this, displayMode, chartColumnIds);

                    if (entity == null) {
                        ToastUtil.showToasShort(this, "没有数据！");
                    } else {
                        Report_StackedBar report_StackedBar = new Report_StackedBar(entity);
                        startActivity(report_StackedBar.execute(this));
                    }
                } else {
                    ToastUtil.showToasShort(this, "没有数据！");
                }

                break;
            case R.id.tv_item_report_firstcolumn_config:
                // Titles follow visibleItems order, so the position picked in the dialog is an
                // index into visibleItems; visibleItems is only filled once the menu dialog has
                // been built.
                final String[] titles = new String[visibleItems.size()];
                for (int i = 0; i < visibleItems.size(); i++) {
                    titles[i] = visibleItems.get(i).get("name");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择");
                builder.setItems(titles, new ReportItemClickListener(this, titles));
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
        }

    }

    /**
     * initView must come before setData, because setData uses the views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_report);

        initView();

        setData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The menu key is consumed even when there is no report, so no other menu handling runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            if (this.reportResponse != null && this.reportResponse.getNameById() != null
                    && this.reportResponse.getNameById().size() != 0) {
                // Each press inflates a new dialog layout and points configContainer at it before
                // the grid is built; the inflater is set at the end of setData.
                ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.item_report_setting_config, null);
                configContainer = (LinearLayout) scrollView
                        .findViewById(R.id.item_report_setting_config_containner);
                populateConfigGrid(this.displayMode);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("报表显示配置");
                builder.setView(scrollView);
                // Saving is handed to SaveReportConfigListener, which receives this activity.
                builder.setPositiveButton("保存",
                        new SaveReportConfigListener(this));
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
            result = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back follows the same rule as the left button: reopen a collapsed panel, otherwise
            // exit.
            if (searchButton.getText().equals("展开搜索项")) {
                // 展开搜索项
                searchPanel.setVisibility(View.VISIBLE);
                searchButton.setText("搜索");
            } else {
                exit();
            }
            result = true;
        } else {
            // Keys other than menu and back go to the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * 接收选择
     */
    @Override
    public void onListener(Object... value) {
        super.onListener(value);

        // Expects value[0] to be the field that started the pick and value[1] the record picked;
        // shorter calls are ignored.
        if (value == null || value.length < 2) {
            return;
        }

        View view = (View) value[0];
        // Each case casts value[1] to the record type that matches its field, shows the full name
        // and keeps the record id in the field's tag; fields with no case here, such as the dates,
        // are left unchanged.
        switch (view.getId()) {

            case R.id.edtsearch_firm: {
                String btypeid;
                {
                    BtypeEntity entity = ((BtypeEntity) value[1]);
                    btypeid = entity.getBtypeid();
                    String bfullname = entity.getBfullname();
                    companyEdit.setText(bfullname);
                    companyEdit.setTag(btypeid);
                    companyClearIcon.setVisibility(View.VISIBLE);
                }
            }
            break;


            case R.id.edtsearch_stock: {
                String ktypeid;
                {
                    StockEntity entity = ((StockEntity) value[1]);
                    ktypeid = entity.getKtypeid();
                    String kfullname = entity.getKfullname();
                    stockEdit.setText(kfullname);
                    stockEdit.setTag(ktypeid);
                    stockClearIcon.setVisibility(View.VISIBLE);
                }
            }
            break;

            case R.id.edtsearch_ServiceNo: {
                String etypeid;
                {
                    EmployeeEntity entity = ((EmployeeEntity) value[1]);
                    etypeid = entity.getEtypeid();
                    String efullname = entity.getEfullname();
                    employeeEdit.setText(efullname);
                    employeeEdit.setTag(etypeid);
                    employeeClearIcon.setVisibility(View.VISIBLE);
                }
            }
            break;

            case R.id.edtsearch_department: {
                String dtypeid;
                {
                    DepartmentEntity entity = ((DepartmentEntity) value[1]);
                    dtypeid = entity.getDtypeid();
                    String dfullname = entity.getDfullname();
                    departmentEdit.setText(dfullname);
                    departmentEdit.setTag(dtypeid);
                    departmentClearIcon.setVisibility(View.VISIBLE);
                }
            }
            break;

            case R.id.edtsearch_Goods: {
                String ptypeid;
                {
                    PtypeEntity entity = ((PtypeEntity) value[1]);
                    ptypeid = entity.getPtypeid();
                    String pfullname = entity.getPfullname();
                    goodsEdit.setText(pfullname);
                    goodsEdit.setTag(ptypeid);
                    goodsClearIcon.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    /**
     * 加载数据
     */
    public void searchReceivePay() {
        // Loading is left to ReportLoadTask, which is given this activity and started with
        // execute.
        final Activity_search_report activity = this;
        {
            ReportLoadTask loadTask = new ReportLoadTask(activity);
            loadTask.execute();
        }

    }

    @Override
    public void setData() {
        // Wires every filter field to this activity and sets its search type, with "" tags so each
        // search starts unfiltered.
        this.configStore = new ReportConfigDao(myApplication);

        this.startDateEdit.addTouchListener(this, this);
        this.endDateEdit.addTouchListener(this, this);
        this.companyEdit.addTouchListener(this, this);
        this.companyEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
        this.companyEdit.setTag("");
        this.stockEdit.addTouchListener(this, this);
        this.stockEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK);
        this.stockEdit.setTag("");
        this.employeeEdit.addTouchListener(this, this);
        this.employeeEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);
        this.employeeEdit.setTag("");
        this.departmentEdit.addTouchListener(this, this);
        this.departmentEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);
        this.departmentEdit.setTag("");
        this.goodsEdit.addTouchListener(this, this);
        this.goodsEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NUMBER);
        this.goodsEdit.setTag("");

        // The period spinner lists the report_period_type strings and reports picks to
        // SpinnerItemListener.
        String[] periods = getResources().getStringArray(
                R.array.report_period_type);
        ArrayAdapter<String> adapterPeriod = new ArrayAdapter<String>(this,
                R.layout.spinner_at_top, periods);
        dateTypeSpinner.setAdapter(adapterPeriod);
        dateTypeSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, dateTypeSpinner));

        this.typeNames = getResources().getStringArray(
                R.array.report_goods_analysis_type);

        // Rank options depend on two permission checks: 14 adds the first rank type and 15 adds
        // the second. For example, a user with only 15 sees just the second entry, and a user with
        // neither gets an empty spinner.
        String[] rankType = getResources().getStringArray(R.array.rank_type);
        List<String> rankList = new ArrayList<String>();
        if (this.myApplication.getStaticUserInfo().isHaveLimit(14)) {
            rankList.add(rankType[0]);
            if (this.myApplication.getStaticUserInfo().isHaveLimit(15)) {
                rankList.add(rankType[1]);
            }
        } else if (this.myApplication.getStaticUserInfo().isHaveLimit(15)) {
            rankList.add(rankType[1]);
        }

        // Copies the list into an array in the same order for the ArrayAdapter.
        int i = 0;
        String[] rankArray = new String[rankList.size()];
        for (String str : rankList) {
            rankArray[i] = str;
            i++;
        }
        ArrayAdapter<String> rankLimitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_at_top, rankArray);
        rankSpinner.setAdapter(rankLimitAdapter);
        rankSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, rankSpinner));


        this.periodNames = getResources().getStringArray(R.array.report_period);

        // 载入商品销售报表配置
        ReportResponseEntity.getConfig_GoodsSell(this.configStore.getReportConfig());

        // Must stay last, because the menu dialog's grid building needs the inflater it sets.
        this.setResultValue();
    }

    /**
     * 初始化布局加载器
     */
    public void setResultValue() {
        // Kept in a field so populateConfigGrid and onKeyDown can inflate the dialog layouts.
        this.inflater = getLayoutInflater();

    }

}
