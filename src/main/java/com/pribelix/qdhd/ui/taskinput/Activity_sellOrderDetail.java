/*
 * Creates, edits or shows one sales order on two ViewPager pages: header fields on the first page
 * and goods rows on the second. onCreate restores any saved order, initView inflates both pages
 * and finds their widgets, and setData chooses its behaviour from the "stateForm" intent extra,
 * then starts LoadOrderPricesTask. Search panels, scans and child activities report back through
 * onListener and onActivityResult. Those handlers edit the rows in order.getDetails(), push them
 * to goodsAdapter and refresh the totals through entityToUI_readOnly. saveData validates the
 * fields, drops blank rows and inserts or updates the order through DlyNdxOrderDao, depending on
 * formState.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.EmployeeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.panelTools.SearchPanel;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.PrintDialog;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.UiDataBinder;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 销售订单详情
 * 
 */
public class Activity_sellOrderDetail extends BaseActivity implements View.OnClickListener {
    // 包含两个子布局的容器
    ViewPager pager;
    /**
     * Tab buttons for the two pager pages. Clicking one gives it the highlighted background and
     * resets the other one, so only one tab looks selected at a time.
     */
    Button firstTabButton;
    Button secondTabButton;
    /**
     * Save button, hidden by setData for read-only and detail views, and for printed orders that
     * the server config does not allow to be edited.
     */
    private Button saveButton;
    private Button newCompanyButton;
    private Button searchGoodsButton;
    private Button addRowButton;
    private Button barcodeListButton;
    private Button extraActionButton;

    // FormState 0-新单；1-编辑；2-只读；3-详细
    public int formState = 0;
    private TextView orderTitleText; // 标题栏类型文字
    private MyEditText dateEdit;// 日期
    private EditText numberEdit;// 订单编号
    private MyEditText employeeEdit;// 业务员
    private MyEditText departmentEdit;// 部门
    private MyEditText customerEdit;// 客户
    private MyEditText deliveryDateEdit;// 交货日期
    private MyEditText stockEdit;// 仓库
    private MyEditText discountEdit;// 整单折扣率
    private EditText summaryEdit;// 备注
    private TextView goodsCountText;// 货品数
    private TextView subtotalText;// 小计
    private TextView totalText; // 总计

    /**
     * The order that every widget reads from and every handler writes to. onCreate can restore it
     * from the "DlyNdxOrderEntity" bundle key. setData creates it when it is still null in state
     * 0, and replaces it from the intent in states 1, 2 and 3.
     */
    DlyNdxOrderEntity order;

    private ListView goodsList;
    /**
     * Created only in initUIValue, and replaced on each call. The add-row click, saveData and
     * several onListener cases dereference it without a null check, so initUIValue must have run
     * before those paths are reached.
     */
    DlyOrderDetailAdapter goodsAdapter;

    /**
     * True only when column 9 of the first operate-settings row parses to 1; otherwise it stays
     * false.
     */
    private boolean autoPrintEnabled;
    /**
     * True only when column 10 of the first operate-settings row parses to 1. After a successful
     * save it chooses between opening PrintDialog and calling finish().
     */
    private boolean showPrintDialogAfterSave;

    // 触发条码扫描的按钮，扫描结果返回后清空
    private Button pendingScanButton;
    /**
     * Holds the number of detail rows just before new rows are appended by addOneGoods, scanGoods
     * or the add-row button.
     */
    private int detailCountBefore = 0;

    /**
     * Appends searched or scanned products asynchronously. It first trims blank rows from the end,
     * so the new goods follow the last real row, then hands the list to UpdateOrderGoodsTask with
     * total set to the list size.
     */
    public void addOneGoods(ArrayList<PtypeEntity> prods, int scanType) {
        Vector<BakDlyOrderEntity> dets = order.getDetails();
        // 去除掉最后空项
        for (int k = dets.size() - 1; k >= 0; k = dets.size() - 1) {
            // A row counts as blank when its ptype id or its user code is null or empty.
            BakDlyOrderEntity bakdet = dets.elementAt(k);
            if (bakdet.getPtypeId() == null || bakdet.getPusercode() == null || bakdet.getPtypeId().length() == 0
                    || bakdet.getPusercode().length() == 0)
                dets.removeElementAt(k);
            else
                break;
        }
        // Taken after trimming and before the task appends anything, so it equals the number of
        // real rows kept.
        detailCountBefore = order.getDetails().size();
        UpdateOrderGoodsTask task = new UpdateOrderGoodsTask(Activity_sellOrderDetail.this);
        task.total = prods.size();
        task.execute(prods);

    }

    /**
     * Fills the existing row at index with a product picked from a search. If index is at or
     * beyond the row count, nothing changes.
     */
    public void chooseOneGoods(int index, PtypeEntity prodEntity, String barcode) {
        Vector<BakDlyOrderEntity> dets = order.getDetails();
        if (dets.size() > index) {
            BakDlyOrderEntity det = dets.elementAt(index);
            det.setPusercode(prodEntity.getPusercode());
            det.setPfullname(prodEntity.getPfullname());
            // Batch, production date, quantity and discount are reset only when the row already
            // held a different non-null product id. A row whose id is null keeps its quantity. The
            // discount is overwritten with the order default a few steps later in either case.
            if (det.getPtypeId() != null && !det.getPtypeId().equals(prodEntity.getPtypeid())) {
                det.setDatetime_produce("");
                det.setBatchNum("");
                det.setQty(1.0);
                det.setDiscount(1.0);
            }
            det.setPtypeId(prodEntity.getPtypeid());
            det.setPusercode(prodEntity.getPusercode());
            det.setDiscount(order.getDefdiscount());
            det.setManageType(prodEntity.getManageType());
            // The style text is the product type, a comma and the unit name. Example: type "L" and
            // unit "box" give "L,box"; an empty type gives just "box"; an empty unit name leaves
            // "L".
            String style = prodEntity.getType();
            if (style == null || style.equals("")) {
                style = prodEntity.getPunitname();
            } else if (prodEntity.getPunitname() != null && !prodEntity.getPunitname().equals("")) {
                style += "," + prodEntity.getPunitname();
            }
            det.setStyle(style);
            det.setManageType(prodEntity.getManageType());
            // 更新价格表
            PtypeDao ptypeDao = new PtypeDao(myApplication);
            // Loads units with their prices for this customer and product, then adds the product's
            // barcodes into the same vector.
            Vector<PtypeUnitEntity> unitAndPrices = ptypeDao.GetPtypeUnitAndPricesList(order.getBtypeid(),
                    prodEntity.getPtypeid(), 4);
            ptypeDao.GetPtypeBarcodeList(prodEntity, unitAndPrices);
            // Unit ordering runs only when the adapter and its goodsDetailConfig exist and
            // goodsConfig[11] is nonzero. Any exception thrown here, such as an index out of
            // range, is printed and skipped, so the row is still filled.
            if (goodsAdapter != null && goodsAdapter.goodsDetailConfig != null) {
                try {
                    if (goodsAdapter.goodsConfig[11] != 0)
                        PtypeUnitEntity.orderByUnit(unitAndPrices);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reorders the units by the ordid that GetUnitOrdid returns for this product and
            // barcode. This ordering is in place before setDefaultViewUnit picks the row's
            // displayed unit from the vector.
            PtypeUnitEntity.orderByOrderID(unitAndPrices, ptypeDao.GetUnitOrdid(det.getPtypeId(), barcode));
            det.setVector(unitAndPrices);
            det.setDefaultViewUnit();
            det.setVector_barcode(unitAndPrices);
            det.setBarcode(barcode);
            // The adapter is set again so that the list redraws, and the selection then scrolls to
            // the edited row.
            goodsAdapter.setViewData(dets);
            goodsList.setAdapter(goodsAdapter);
            goodsList.setSelection(index);

            // Recomputes the order so that the goods count and total reflect the new row.
            entityToUI_readOnly();
        }
    }

    /**
     * Applies the order's discount to its rows through setFinalDiscount, refreshes the totals,
     * then reloads the list so the rows show the discounted values.
     */
    public void discountChanged() {
        order.setFinalDiscount();
        entityToUI_readOnly();

        if (goodsAdapter != null) {
            goodsAdapter.setViewData(order.getDetails());
            goodsList.setAdapter(goodsAdapter);
        }
    }

    public void entityToUI_readOnly() {
        // calculate() runs first so that the count and total written to the two text views are
        // current. The subtotal view is not written here.
        order.calculate();
        myApplication.getStaticUserInfo().isHaveLimit(0);
        this.goodsCountText.setText(order.getGoodsCount() + "");
        this.totalText.setText(order.getTOTAL() + "");
    }

    /**
     * New and edited orders (states 0 and 1) ask for confirmation through showExitWarn before
     * leaving. Read-only and detail states finish at once.
     */
    @Override
    public void exit() {
        // 0-新单；1-编辑
        if (formState == 0 || formState == 1) {
            showExitWarn();
        } else {
            finish();
        }
    }

    /**
     * 根据fileds所收集集合来进行界面的初始化并显示最初数据
     */
    public void initUIValue(final boolean readOnly) {
        // 基础数据
        {
            // Collects every child view of each pager page and binds them to the order's fields,
            // with readOnly passed on to the binder. The pager adapter must already be a
            // ViewPagerAdapter holding both pages, as set up in initView.
            Vector<View> fileds1 = UiDataBinder.getAllChildViews(this, ((ViewPagerAdapter) pager.getAdapter())
                    .getView(0));
            UiDataBinder.initUi_Data2UI(fileds1, order, readOnly);
            Vector<View> fileds2 = UiDataBinder.getAllChildViews(this, ((ViewPagerAdapter) pager.getAdapter())
                    .getView(1));
            UiDataBinder.initUi_Data2UI(fileds2, order, readOnly);

        }
        // 货品数据
        {
            // A new adapter replaces any previous one. The order's warehouse id and name are
            // copied into it so that row-level work uses the same warehouse as the header.
            goodsAdapter = new DlyOrderDetailAdapter(this, order, goodsList, readOnly);
            goodsList.setAdapter(goodsAdapter);
            goodsAdapter.setKtypeid(order.getKtypeid());
            goodsAdapter.setKfullname(order.getKfullname());
        }
    }

    @Override
    public void initView() {
        // Only looks up and wires widgets; it does not touch the order. setData relies on every
        // field found here, so this must run first, as onCreate does.
        pager = (ViewPager) findViewById(R.id.viewpager);
        // 划分界面按钮
        firstTabButton = (Button) findViewById(R.id.btn_tabFirst);
        firstTabButton.setOnClickListener(this);
        secondTabButton = (Button) findViewById(R.id.btn_tabSecond);
        secondTabButton.setOnClickListener(this);
        // 标题栏菜单
        orderTitleText = (TextView) findViewById(R.id.tv_packTitle);
        // The title is fixed to the sales-order text, whatever formState is.
        orderTitleText.setText(R.string.sellOrder_list_first);

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.btn_save);
        // 获取两个子页面的布局
        LayoutInflater mInflater = getLayoutInflater();
        // 第一个子布局
        View selllayout1 = mInflater.inflate(R.layout.sellorder_layout1, null);
        // 第二个子布局
        View selllayout2 = mInflater.inflate(R.layout.sellorder_layout2, null);
        // 产生容器
        ArrayList<View> views = new ArrayList<View>();
        // Page 0 holds the header fields and page 1 holds the goods list;
        // pager.getAdapter().getView(0) and getView(1) elsewhere depend on this order.
        views.add(selllayout1);
        views.add(selllayout2);
        // 适配器
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        // Setting the adapter here lets initUIValue and the state-3 branch of setData fetch both
        // pages through it.
        pager.setAdapter(adapter);
        // 新增客户按钮
        newCompanyButton = (Button) selllayout1.findViewById(R.id.btn_orderNewCompany);
        // Each button below is looked up inside the page layout that owns it, not through the
        // activity's content view.
        newCompanyButton.setOnClickListener(this);
        // 搜索货品
        searchGoodsButton = (Button) selllayout2.findViewById(R.id.btn_goodsSearch);
        searchGoodsButton.setOnClickListener(this);
        // 新增一行按钮
        addRowButton = (Button) selllayout2.findViewById(R.id.btn_goodsNewRow);
        addRowButton.setOnClickListener(this);
        // 条码列表
        barcodeListButton = (Button) selllayout2.findViewById(R.id.btn_barcodeList);
        barcodeListButton.setOnClickListener(this);
        extraActionButton = (Button) selllayout1.findViewById(R.id.btn_extra_action);
        extraActionButton.setOnClickListener(this);

        // 各种输入框
        employeeEdit = (MyEditText) selllayout1.findViewById(R.id.et_employee);
        departmentEdit = (MyEditText) selllayout1.findViewById(R.id.et_department);
        dateEdit = (MyEditText) selllayout1.findViewById(R.id.et_order_date);
        numberEdit = (EditText) selllayout1.findViewById(R.id.et_orderNumber);
        customerEdit = (MyEditText) selllayout1.findViewById(R.id.et_customer);
        deliveryDateEdit = (MyEditText) selllayout1.findViewById(R.id.et_dueDate);
        stockEdit = (MyEditText) selllayout1.findViewById(R.id.et_depot);
        discountEdit = (MyEditText) selllayout1.findViewById(R.id.et_discount);
        summaryEdit = (EditText) selllayout1.findViewById(R.id.et_summary);
        // Total, goods-count and subtotal views sit on the goods page, beside the list they
        // summarise.
        totalText = (TextView) selllayout2.findViewById(R.id.tv_total);
        goodsCountText = (TextView) selllayout2.findViewById(R.id.tv_currentCount);
        subtotalText = (TextView) selllayout2.findViewById(R.id.tv_currentTotal);
        goodsList = (ListView) selllayout2.findViewById(R.id.lv_order);
    }

    /**
     * 根据货品生成一条明细并加入订单
     */
    public void loadData(PtypeEntity prod) {
        // Builds a new row from a product, taking the quantity from getQtyTemp(), which toMerge
        // raises for each merged duplicate. The product's barcode only steers unit ordering here
        // and is not stored on the row.
        BakDlyOrderEntity det = new BakDlyOrderEntity();
        det.setPusercode(prod.getPusercode());
        det.setPfullname(prod.getPfullname());
        det.setQty(prod.getQtyTemp());
        det.setDiscount(order.getDefdiscount());
        det.setPtypeId(prod.getPtypeid());
        det.setManageType(prod.getManageType());
        String style = prod.getType();
        // 更新价格表
        PtypeDao ptypeDao = new PtypeDao(myApplication);
        Vector<PtypeUnitEntity> unitAndPrices = ptypeDao.GetPtypeUnitAndPricesList(order.getBtypeid(),
                prod.getPtypeid(), 4);
        ptypeDao.GetPtypeBarcodeList(prod, unitAndPrices);
        // Same optional unit ordering as in chooseOneGoods: it runs only when the adapter config
        // exists and goodsConfig[11] is nonzero, and any exception is printed and skipped.
        if (goodsAdapter != null && goodsAdapter.goodsDetailConfig != null) {
            try {
                if (goodsAdapter.goodsConfig[11] != 0)
                    PtypeUnitEntity.orderByUnit(unitAndPrices);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PtypeUnitEntity.orderByOrderID(unitAndPrices, ptypeDao.GetUnitOrdid(det.getPtypeId(), prod.getBarcode()));
        det.setVector(unitAndPrices);
        det.setDefaultViewUnit();
        det.setVector_barcode(unitAndPrices);
        // Style is built after the units are set, with the same type-comma-unit rule as
        // chooseOneGoods.
        if (style == null || style.equals("")) {
            style = prod.getPunitname();
        } else if (prod.getPunitname() != null && !prod.getPunitname().equals("")) {
            style += "," + prod.getPunitname();
        }
        det.setStyle(style);
        // Appends only. No adapter refresh or total calculation happens here, so the caller must
        // redraw.
        order.getDetails().addElement(det);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIn) {

        // Request codes map to launches made in this class: 4 for the barcode list, 0 for the
        // camera scan, 1 for Activity_checkNum and 3 for Activity_newCompany. resultCode is not
        // checked; each branch acts only on a non-null Intent.
        super.onActivityResult(requestCode, resultCode, dataIn);
        switch (requestCode) {
        case 4:
            try {
                if (dataIn != null) {
                    // The product list and scan type come back from the barcode list and go to
                    // toMerge. Any failure, including a bad cast, ends in the scan-error toast.
                    ArrayList<PtypeEntity> prods = (ArrayList<PtypeEntity>) dataIn
                            .getSerializableExtra("ptypelist");
                    int scanType = dataIn.getIntExtra("scanType", 0);
                    toMerge(scanType, prods);
                }
            } catch (Exception e) {
                ToastUtil.showToastLong(this, R.string.toast_long_scanerror);
            }
            break;
        case 0: {
            if (requestCode >= 0 && dataIn != null) {
                try {
                    // 取条码
                    String barcode = dataIn.getStringExtra("barcode");
                    int position = dataIn.getIntExtra("goodIndex", 0);
                    if (barcode.equals(""))
                        ToastUtil.showToastLong(this, R.string.toast_long_scanerror);
                    else
                        new BarcodeOrderSearchTask(this).execute(barcode, position);
                } catch (Exception e) {
                    ToastUtil.showToastLong(this, R.string.toast_long_scanerror);
                }

            }

        }

            break;
        case 1: {
            try {
                if (dataIn != null) {
                    int index = dataIn.getIntExtra("position", 0);

                    // The row view is built from the adapter at that position only to reach its
                    // DlyOrderRowHolder tag, so the quantity and assist text can be written into
                    // the holder.
                    Object tag = goodsList.getAdapter().getView(index, null, null).getTag();
                    if (tag != null) {
                        DlyOrderRowHolder rh = (DlyOrderRowHolder) tag;
                        String num = dataIn.getStringExtra("num");
                        String assist = dataIn.getStringExtra("des");

                        rh.qtyView.setText(num);
                        rh.assistNumView.setText(assist);

                        Vector<BakDlyOrderEntity> dets = order.getDetails();
                        // The model row is updated only when the index is in range and num is
                        // non-empty. A non-numeric num makes Double.valueOf throw, which ends in
                        // the error toast.
                        if (index < dets.size() && num != null && !num.equals("")) {
                            dets.elementAt(index).setQty(Double.valueOf(num));
                            dets.elementAt(index).setAssistNum(assist);
                        }
                        goodsAdapter.setViewData(dets);
                        entityToUI_readOnly();
                    }

                }
            } catch (Exception e) {
                ToastUtil.showToastLong(this, R.string.toast_long_scanerror);
            }
        }
            break;

        case 3:
            try {
                if (dataIn != null) {
                    // The customer is applied to the order and the field unless the returned
                    // partner has partnertypeid 10, in which case nothing changes.
                    BtypeEntity btypeEntity = (BtypeEntity) dataIn.getSerializableExtra("BtypeEntity");
                    if (btypeEntity != null && btypeEntity.getPartnertypeid() != 10) {
                        // 客户
                        String btypePrimaryKey = btypeEntity.getBtypeid();
                        String custName = btypeEntity.getBfullname();
                        order.setBtypeid(btypePrimaryKey);
                        order.setBfullname(custName);
                        customerEdit.setText(custName);

                    }
                }
            } catch (Exception e) {
                ToastUtil.showToastLong(this, R.string.toast_long_scanerror);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch on the clicked view's id. Row and field events from custom widgets arrive
        // through onListener, not here.
        switch (v.getId()) {
        case R.id.btn_exit:
            exit();
            break;
        case R.id.btn_tabFirst:
            // The clicked tab gets the highlighted background, the pager scrolls to its page with
            // animation, and the other tab is reset.
            v.setBackgroundResource(R.drawable.background_btntabfirst);
            pager.setCurrentItem(0, true);
            secondTabButton.setBackgroundResource(R.drawable.background_btntab);
            break;
        case R.id.btn_tabSecond:
            v.setBackgroundResource(R.drawable.background_btntabfirst);
            pager.setCurrentItem(1, true);
            firstTabButton.setBackgroundResource(R.drawable.background_btntab);
            break;
        case R.id.btn_orderNewCompany: {
            Intent i = new Intent(this, Activity_newCompany.class);
            // Request code 3 matches the branch in onActivityResult that copies the new customer
            // into the order.
            startActivityForResult(i, 3);
        }
            break;
        case R.id.btn_save:
            saveData();
            break;
        case R.id.btn_goodsSearch:
            // Opens the multi-select goods search, scoped to the order's warehouse. onListener
            // handles the search button's id by passing the chosen list to addOneGoods.
            SearchPanel.getInstance((MyApplication) getApplication()).showPanel(this, this,
                    MyConst.SEARCH_TYPE.SEARCH_GOODS_MULTI, searchGoodsButton, order.getKtypeid(),
                    order.getKfullname());
            break;
        case R.id.btn_barcodeList: {
            Intent intent = new Intent(this, Activity_barcodeList.class);
            // Passes scanType 2 to the list screen. The scan type actually used afterwards is the
            // one read back from the result under request 4, then given to toMerge.
            intent.putExtra("scanType", 2);
            startActivityForResult(intent, 4);
        }
            break;
        case R.id.btn_goodsNewRow: {
            // Appends a blank row with quantity 1, unit id -1, zero price and totals, and the
            // order's default discount. The case has no break and falls through to default, which
            // only breaks.
            detailCountBefore = order.getDetails().size();
            BakDlyOrderEntity bdoe = new BakDlyOrderEntity();
            // 新增数据
            bdoe.setTotal(0.0);
            bdoe.setQty(1.0);
            bdoe.setUnit1("");

            bdoe.setUnitId(-1);
            bdoe.setPrice(0.0);
            bdoe.setDiscount(order.getDefdiscount());
            bdoe.setDiscountPrice(0.0);
            bdoe.setBeforeDiscountTotal(0.0);
            bdoe.setCommment("");
            Vector<BakDlyOrderEntity> dets = order.getDetails();
            dets.addElement(bdoe);
            goodsAdapter.setViewData(dets);
            goodsList.setAdapter(goodsAdapter);
            // Scrolls to the new last row so that it is visible for editing.
            goodsList.setSelection(dets.size() - 1);
            entityToUI_readOnly();
        }
        default:
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved order, if any, is restored before setData runs. In state 0 setData keeps its
        // rows and adds the blank starter row only when there are none. States 1, 2 and 3 replace
        // it from the intent.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("DlyNdxOrderEntity") != null)
                order = (DlyNdxOrderEntity) savedInstanceState.getSerializable("DlyNdxOrderEntity");
        }

        setContentView(R.layout.activity_orderdetail);
        initView();

        setData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In read-only state 2 every key goes straight to the default handling, so Back closes the
        // screen without a prompt. In every other state Back is consumed and routed through
        // exit().
        if (formState == 2) {
        }
        else {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
            default:
                break;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListener(Object... objects) {
        // objects[0] is the source view and objects[1] the chosen value. When two or more values
        // arrive and the second is null, a data-input error is shown and nothing is applied. A
        // call with only the view is still dispatched, which the scan case relies on.
        super.onListener(objects);
        if (objects != null) {

            // 数据验证
            if (objects.length >= 2 && objects[1] == null) {
                LongToast dialog = LongToast.getInstance(this);
                dialog.setText(R.string.dialog_message_datainputerror);
                dialog.show();
                return;
            }
            View view = (View) objects[0];

            // Cases mix resource ids with plain integers (0, 1, 2, 3, 7, 8, 10, 15 and 16), all
            // compared against the source view's id. Ids 2, 3, 7, 8 and 10 are handed to
            // goodsAdapter.onListener unchanged.
            switch (view.getId()) {
            case R.id.et_employee: {
                // Picking an employee also sets the department from that employee, overwriting any
                // department chosen earlier.
                EmployeeEntity employee = (EmployeeEntity) objects[1];
                String empName = employee.getEfullname();
                employeeEdit.setText(empName);
                departmentEdit.setText(employee.getdfullname());
                // 业务员
                order.setEtypeid(employee.getEtypeid() + "");
                order.setEfullname(employee.getEfullname());
                order.setDeptID(employee.getDepartment());
                order.setDfullname(employee.getdfullname());
            }
                break;
            case R.id.et_department: {
                DepartmentEntity departmentEntity = (DepartmentEntity) objects[1];
                String department = departmentEntity.getDfullname();
                departmentEdit.setText(department);
                // 部门
                order.setDeptID(departmentEntity.getDtypeid());
                order.setDfullname(department);
            }
                break;
            case R.id.et_depot: {
                StockEntity stockEntity = (StockEntity) objects[1];

                String Ktypeid = stockEntity.getKtypeid();
                String kfullname = stockEntity.getKfullname();

                stockEdit.setText(kfullname);
                // 仓库
                order.setKtypeid(Ktypeid);
                order.setKfullname(kfullname);
                goodsAdapter.setKtypeid(Ktypeid);
                goodsAdapter.setKfullname(kfullname);
            }
                break;
            case R.id.et_discount: {
                // Only a rate in (0, 1] is accepted. Example: 0.85 is stored and redistributed to
                // the rows through discountChanged, while 0 or 1.2 restore the current default
                // into the field and show a toast.
                double discount1 = NumberUtil.isValidDoubleNumber((String) objects[1]);
                if (discount1 <= 0 || discount1 > 1) {
                    discountEdit.setText(order.getDefdiscount() + "");
                    ToastUtil.showToastLong(this, R.string.toast_long_notdefdiscount);
                }
                else {
                    order.setDefdiscount(discount1);
                    discountEdit.setText(discount1 + "");
                    discountChanged();
                }
            }
                break;
            case R.id.et_customer: {
                BtypeEntity btypeEntityOne = (BtypeEntity) objects[1];

                // 客户
                String btypePrimaryKey = btypeEntityOne.getBtypeid();
                String custName = btypeEntityOne.getBfullname();
                order.setBtypeid(btypePrimaryKey);
                order.setBfullname(custName);
                customerEdit.setText(custName);
            }
                break;
            case R.id.tv_goods_scan: {
                // Two-phase scan. With no pending button, or with only the view passed, the button
                // is remembered and the camera opens under request 0, carrying the row index
                // parsed from the view's tag. A later call that carries a product list fills that
                // row through scanGoods and clears the pending button.
                int scanIndex = Integer.parseInt(view.getTag().toString());
                if (pendingScanButton == null || objects.length < 2) {
                    pendingScanButton = (Button) view;
                    int position = Integer.parseInt(view.getTag().toString());
                    Intent intent1 = new Intent(this, CaptureActivity.class);
                    intent1.putExtra("goodIndex", position);
                    startActivityForResult(intent1, 0);
                }
                else {
                    scanGoods((ArrayList<PtypeEntity>) objects[1], scanIndex);
                    pendingScanButton = null;
                }
            }
                break;
            case R.id.et_orderNumber: {
                String ordernumber = objects[1].toString();
                order.setNumber(ordernumber);
            }
                break;
            case R.id.tv_goods_serial: {
                Intent i2 = new Intent(this, Activity_checkNum.class);
                // The tag is cast straight to Integer here, unlike the other cases, which parse
                // toString(), so this view's tag must hold an Integer. The row is sent to
                // Activity_checkNum and returns under request 1.
                int index1 = (Integer) view.getTag();
                i2.putExtra("index", index1);

                Vector<BakDlyOrderEntity> dets = order.getDetails();

                BakDlyOrderEntity det1 = dets.elementAt(index1);

                i2.putExtra("entityType", 2);// 传递实体类型

                i2.putExtra("BakDlyOrderEntity", det1);
                startActivityForResult(i2, 1);
            }
                break;

            case 15: {
                // Cases 15 and 16 both copy the batch number and production date from the chosen
                // batch into the row at the tag's index, storing "" for null values.
                int index = Integer.parseInt(view.getTag().toString());
                BatchNumEnity bt = (BatchNumEnity) objects[1];
                Vector<BakDlyOrderEntity> dets1 = order.getDetails();
                BakDlyOrderEntity det = dets1.elementAt(index);
                det.setBatchNum(bt.getBatchNum() == null ? "" : bt.getBatchNum());
                det.setDatetime_produce(bt.getDatetime_produce() == null ? "" : bt.getDatetime_produce());
                goodsAdapter.setViewData(dets1);
            }
                break;
            // The list signals a change inside a row, so only the totals are recomputed.
            case R.id.lv_order:
                entityToUI_readOnly();
                break;
            case 16: {
                int index1 = Integer.parseInt(view.getTag().toString());
                BatchNumEnity bt = (BatchNumEnity) objects[1];
                Vector<BakDlyOrderEntity> dets1 = order.getDetails();
                BakDlyOrderEntity det1 = dets1.elementAt(index1);
                det1.setDatetime_produce(bt.getDatetime_produce() == null ? "" : bt.getDatetime_produce());
                det1.setBatchNum(bt.getBatchNum() == null ? "" : bt.getBatchNum());
                goodsAdapter.setViewData(dets1);
            }
                break;
            case R.id.productdetailrow_delete: {
                int index = Integer.parseInt(view.getTag().toString());
                Vector<BakDlyOrderEntity> dets = order.getDetails();
                // Out-of-range indexes are ignored. A valid one removes the row, reattaches the
                // adapter and recomputes the totals.
                if (dets.size() - 1 >= index && index >= 0) {
                    dets.removeElementAt(index);
                    goodsAdapter.setViewData(dets);
                    goodsList.setAdapter(goodsAdapter);
                    entityToUI_readOnly();
                }
            }
                break;
            // 以下交给货品适配器处理
            case 2:
                goodsAdapter.onListener(objects);
                break;
            case 3:
                goodsAdapter.onListener(objects);
                break;
            case 7:
                goodsAdapter.onListener(objects);
                break;

            case R.id.btn_goodsSearch:
                addOneGoods((ArrayList<PtypeEntity>) objects[1], 0);
                break;
            case 8:
                goodsAdapter.onListener(objects);
                break;
            case 10:
                goodsAdapter.onListener(objects);
                break;
            // Ids 0 and 1 carry a third value, the barcode, which chooseOneGoods uses to order the
            // product's units.
            case 0:
            case 1: {
                int index = Integer.parseInt(view.getTag().toString());
                PtypeEntity prodeEntity = (PtypeEntity) objects[1];
                String barcode = objects[2].toString();
                chooseOneGoods(index, prodeEntity, barcode);
            }
                break;
            default:
                break;

            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the restored order replaces the field, but the widgets and
        // goodsAdapter keep what setData already bound.
        super.onRestoreInstanceState(savedInstanceState);// 必须
        if (savedInstanceState != null) {
            Serializable s = savedInstanceState.getSerializable("DlyNdxOrderEntity");
            if (s != null)
                order = (DlyNdxOrderEntity) s;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The whole order, including its detail rows, is stored under the key that onCreate
            // and onRestoreInstanceState read back.
            outState.putSerializable("DlyNdxOrderEntity", order);
        }
    }

    public void saveData() {
        // The field texts are captured before validation and written into the order only after
        // every check passes.
        String date = dateEdit.getText().toString();
        String number = numberEdit.getText().toString();
        String deliveryDate = deliveryDateEdit.getText().toString();
        String discount = discountEdit.getText().toString();
        String summary = summaryEdit.getText().toString();
        String total = totalText.getText().toString();
        // 检查是否录入
        String checkResult = CheckUtil.autoCheckIsnull(this, new int[] { R.id.et_order_date, R.id.et_orderNumber,
                R.id.et_employee, R.id.et_customer, R.id.et_dueDate, R.id.et_depot, R.id.et_discount }, new int[] {
                R.string.dlgchk_dlyorder_date, R.string.dlgchk_dlyorder_number, R.string.dlgchk_dlyorder_staffid,
                R.string.dlgchk_dlyorder_hfullname, R.string.dlgchk_dlyorder_totodate,
                R.string.dlgchk_dlyorder_ktypeid, R.string.dlgchk_dlyorder_defdiscount },
                R.string.dlgchk_isnull_not_empty);
        // A non-empty message from the empty-field check for the seven header fields stops the
        // save with that message.
        if (!StringUtil.toTrim(checkResult).equals("")) {
            ToastUtil.showToasShort(this, checkResult);
        }
        else {
            // Checks the discount field's format and range against the listed messages. The
            // empty-check result below is shown in preference to this one.
            String reg = CheckUtil.autoCheckValue(this, new int[] { R.id.et_discount }, new int[] {
                    R.string.dlgchk_dlyorder_defdiscount }, new int[] { R.string.dlg_error_format,
                    R.string.dlg_error_between1 }, new int[] { R.string.dlgchk_isnull_not_empty,
                    R.string.dlgchk_outofcomputer });
            String discountCheck = CheckUtil.autoCheckIsnull(this, new int[] { R.id.et_discount },
                    new int[] { R.string.dlgchk_dlyorder_defdiscount }, R.string.dlgchk_isnull_not_empty);
            if (!StringUtil.toTrim(discountCheck).equals(""))
                ToastUtil.showToastLong(this, discountCheck);
            else if (!StringUtil.toTrim(reg).equals(""))
                ToastUtil.showToasShort(this, reg);
            else {
                // 过滤空行
                Vector<BakDlyOrderEntity> dets = order.getDetails();
                // Blank rows here are those with an empty full name or user code. Decrementing k
                // after each removal re-tests the same index, because the rest of the vector has
                // shifted. Example: [A, blank, blank, B] ends as [A, B].
                for (int k = 0; k < dets.size(); k++) {
                    BakDlyOrderEntity bakdet = dets.elementAt(k);
                    String comentid = bakdet.getPfullname();
                    String detailCode = bakdet.getPusercode();
                    // 如果存在空行
                    if (comentid == null || detailCode == null || comentid.equals("") || detailCode.equals("")) {
                        dets.removeElement(bakdet);
                        k--;
                    }
                }
                goodsAdapter.setViewData(dets);

                // 空单不允许保存
                if (dets.size() == 0) {
                    ToastUtil.showToasShort(this, R.string.toast_short_notgoodsrow);
                    return;
                }
                if (goodsAdapter.getCount() > 500) {
                    ToastUtil.showToasShort(this, R.string.toast_short_order_cannotallow);
                    return;
                }
                // The save proceeds only when autoCheckGoods() returns false; a true result stops
                // it here without a message from this method.
                if (!goodsAdapter.autoCheckGoods()) {
                    order.setVchType(4);
                    order.setDate(date);
                    order.setNumber(number);
                    order.setToDate(deliveryDate);
                    // An empty discount text saves as 1.0 and an empty total as 0.0. Otherwise the
                    // text is parsed, for example a total of "123.5" saves as 123.5.
                    order.setDefdiscount(Double
                            .valueOf(discount == null || discount.equals("") ? "1.0" : discount));
                    order.setSummary(summary);
                    order.setTOTAL(Double.valueOf(total == null || total.equals("") ? "0.0" : total));
                    // Every successful pass marks the order as not finished and not uploaded,
                    // whether it is new or edited.
                    order.setOrderOver(0);
                    order.setIsUpload(0);

                    // Only states 0 (insert) and 1 (update) reach the DAO. Any other formState
                    // passes through without saving.
                    switch (formState) {
                    case 0: {
                        DlyNdxOrderDao orderDao = new DlyNdxOrderDao(myApplication);
                        boolean ret = orderDao.insertDlyndxOrder(order, false);
                        if (ret) {
                            // saveRecordId(3) pairs with the getRecordId(3) call that gave the new
                            // order its number in setData. The two broadcasts notify receivers
                            // registered for task input and task search.
                            saveRecordId(3);
                            ToastUtil.showToasShort(this, R.string.toast_short_businessnew);
                            sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
                            sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
                            // 设置打印开启时打印，否则直接退出
                            if (this.showPrintDialogAfterSave)
                                new PrintDialog(Activity_sellOrderDetail.this, printOrExitListener);
                            else
                                finish();
                        }
                        else {
                            // On failure, CheckDlyndxOrder supplies the message text and the
                            // screen stays open.
                            ToastUtil.showToasShort(this, "错误信息：" + orderDao.CheckDlyndxOrder(order, false));
                        }
                    }
                        break;

                    case 1: {
                        DlyNdxOrderDao orderDao = new DlyNdxOrderDao(myApplication);
                        boolean retu = orderDao.updateDlyNdxOrder(order, false);
                        if (retu) {
                            saveRecordId(3);
                            ToastUtil.showToasShort(this, R.string.toast_short_orderupdate);

                            sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
                            sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
                            if (this.showPrintDialogAfterSave) {
                                new PrintDialog(Activity_sellOrderDetail.this, printOrExitListener);
                            }
                            else
                                finish();

                        }
                        else {
                            ToastUtil.showToasShort(this, "错误信息：" + orderDao.CheckDlyndxOrder(order, false));
                        }
                    }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 扫描获取条码执行的动作，按条码搜索货品
     * 
     * @param barcode 扫描得到的条码
     */
    public void scanBarcodeAddGoods(String barcode) {
        // 弹出货品搜索面板，按条码搜索
        if (pendingScanButton != null) {
            // The barcode is kept as the activity's tag, which scanGoods reads back. Nothing
            // happens unless a scan button is pending. The barcode search panel is anchored to
            // that button, so its result returns through onListener under the scan button's id.
            setTag(null);
            setTag(barcode);
            SearchPanel.getInstance((MyApplication) getApplication()).showPanel(this, this,
                    MyConst.SEARCH_TYPE.SEARCH_GOODS_BARCODE, pendingScanButton, order.getKtypeid(),
                    order.getKfullname());

        }

    }

    public void scanGoods(ArrayList<PtypeEntity> prods, int index) {
        Vector<BakDlyOrderEntity> dets = order.getDetails();
        // 去除掉最后空项
        for (int k = dets.size() - 1; k >= 0; k = dets.size() - 1) {
            BakDlyOrderEntity bakdet = dets.elementAt(k);
            if (bakdet.getPtypeId() == null || bakdet.getPusercode() == null || bakdet.getPtypeId().length() == 0
                    || bakdet.getPusercode().length() == 0) {
                if (k == index) 
                    break;
                else
                    dets.removeElementAt(k);
            }
            else
                break;
        }
        detailCountBefore = order.getDetails().size();
        
        // The barcode comes from the tag set in scanBarcodeAddGoods, which must have run first; a
        // null tag would throw here.
        String barcode = getTag().toString();
        // One product fills the row at index. Several products remove that row and append one new
        // row per product at the end. Example: with 3 rows, a scan on index 2 that returns 2
        // products leaves 4 rows. An empty list changes nothing after the trim.
        if (prods.size() == 1) {
            PtypeEntity prod = prods.get(0);
            BakDlyOrderEntity det = order.getDetails().elementAt(index);
            det.setPusercode(prod.getPusercode());
            det.setPfullname(prod.getPfullname());

            det.setQty(1.0);
            det.setDiscount(order.getDefdiscount());
            det.setPtypeId(prod.getPtypeid());
            det.setManageType(prod.getManageType());
            // 更新价格表
            PtypeDao ptypeDao = new PtypeDao(myApplication);
            Vector<PtypeUnitEntity> unitAndPrices = ptypeDao.GetPtypeUnitAndPricesList(order.getBtypeid(),
                    prod.getPtypeid(), 4);
            ptypeDao.GetPtypeBarcodeList(prod, unitAndPrices);
            // Unit ordering by barcode is skipped when the barcode is empty.
            if (!"".equals(barcode)) {
                PtypeUnitEntity.orderByOrderID(unitAndPrices, ptypeDao.GetUnitOrdid(prod.getPtypeid(), barcode));
            }
            det.setVector(unitAndPrices);
            // Unlike chooseOneGoods, the unit id, unit name, rate and first price are copied from
            // the first unit after ordering. A unit with no prices leaves the row's price
            // unchanged.
            if (0 < unitAndPrices.size()) {
                PtypeUnitEntity unitPrice0 = unitAndPrices.elementAt(0);
                det.setUnitId(Integer.valueOf(unitPrice0.getOrdid()));
                det.setUnit1(unitPrice0.getUnit1());
                det.setUnitRate(unitPrice0.getURate());
                if (unitPrice0.getPrices().size() > 0) {
                    det.setPrice(((PtypeUnitPriceEntity) unitPrice0.getPrices().elementAt(0)).getPrice());
                }
            }
            det.setVector_barcode(unitAndPrices);
            det.setBarcode(barcode);
            String style = prod.getType();
            if (style == null || style.equals("")) {
                style = prod.getPunitname();
            } else if (prod.getPunitname() != null && !prod.getPunitname().equals("")) {
                style += "," + prod.getPunitname();
            }
            det.setStyle(style);

            goodsAdapter.setViewData(order.getDetails());

            discountChanged();
            // Resizes the list view's height to fit its rows after the change.
            NumberUtil.setListViewHeightBasedOnChildren(goodsList);
        }
        else if (prods.size() > 1) {
            if (index < order.getDetails().size()) {
                order.getDetails().removeElementAt(index);
            }
            // 扫描获得多条记录
            for (int kk = 0; kk < prods.size(); kk++) {

                PtypeEntity prod = prods.get(kk);
                BakDlyOrderEntity det = new BakDlyOrderEntity();

                det.setPusercode(prod.getPusercode());
                det.setPfullname(prod.getPfullname());

                det.setQty(1.0);
                det.setDiscount(order.getDefdiscount());
                det.setPtypeId(prod.getPtypeid());
                det.setManageType(prod.getManageType());
                // 更新价格表
                PtypeDao ptypeDao = new PtypeDao(myApplication);
                Vector<PtypeUnitEntity> unitAndPrices = ptypeDao.GetPtypeUnitAndPricesList(order.getBtypeid(),
                        prod.getPtypeid(), 4);
                ptypeDao.GetPtypeBarcodeList(prod, unitAndPrices);
                if (!"".equals(barcode)) {
                    PtypeUnitEntity.orderByOrderID(unitAndPrices, ptypeDao.GetUnitOrdid(prod.getPtypeid(), barcode));
                }
                det.setVector(unitAndPrices);
                if (0 < unitAndPrices.size()) {
                    PtypeUnitEntity unitPrice0 = unitAndPrices.elementAt(0);
                    det.setUnitId(Integer.valueOf(unitPrice0.getOrdid()));
                    det.setUnit1(unitPrice0.getUnit1());
                    det.setUnitRate(unitPrice0.getURate());
                    if (unitPrice0.getPrices().size() > 0) {
                        det.setPrice(((PtypeUnitPriceEntity) unitPrice0.getPrices().elementAt(0)).getPrice());
                    }
                }
                det.setVector_barcode(unitAndPrices);
                det.setBarcode(barcode);
                String style = prod.getType();
                if (style == null || style.equals("")) {
                    style = prod.getPunitname();
                } else if (prod.getPunitname() != null && !prod.getPunitname().equals("")) {
                    style += "," + prod.getPunitname();
                }
                det.setStyle(style);
                order.getDetails().addElement(det);
            }
            // calculate() runs here, and discountChanged recomputes again while redrawing.
            order.calculate();
            goodsAdapter.setViewData(order.getDetails());
            discountChanged();
        }
    }

    @Override
    public void setData() {
        // The page listener is attached before formState is read, so it applies in every state.
        pager.setOnPageChangeListener(new OrderTabPageListener(this));
        if (order == null) {
            order = new DlyNdxOrderEntity();
        }
        // Every order handled here is stored as voucher type 4, and saveData sets the same value
        // again.
        order.setVchType(4);
        // 相关控件初始化
        dateEdit.addTouchListener(this, this);
        deliveryDateEdit.addTouchListener(this, this);
        employeeEdit.addTouchListener(this, this);
        employeeEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);
        departmentEdit.addTouchListener(this, this);
        departmentEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);
        customerEdit.addTouchListener(this, this);
        customerEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
        stockEdit.addTouchListener(this, this);
        stockEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK);

        discountEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
        discountEdit.addTouchListener(this, this);

        saveButton.setOnClickListener(this);
        // 表单状态
        formState = this.getIntent().getIntExtra("stateForm", 0);

        switch (formState) {
        // 新增
        case 0: {
            // 初始条数
            Vector<BakDlyOrderEntity> dets1 = order.getDetails();
            // The blank starter row is added only to an order with no rows, which keeps rows
            // restored from saved state.
            BakDlyOrderEntity det1 = new BakDlyOrderEntity();
            det1.setTotal(0.0);
            det1.setPtypeId("");
            det1.setPfullname("");
            det1.setQty(1.0);
            det1.setUnit1("");
            det1.setPrice(0.0);
            if (dets1.size() == 0)
                dets1.addElement(det1);
            order.setUserid(myApplication.getStaticUserInfo().getUserid());
            // 使用当前用户对应的业务员
            EmployeeDao employeeDao = new EmployeeDao(myApplication);
            // The current user's employee supplies the default salesperson and department. The
            // operate settings below can override them.
            EmployeeEntity employeeEntity = employeeDao.GetEmployeeEntityById(myApplication.getStaticUserInfo().getEtypeId());
            if (employeeEntity != null) {
                order.setEtypeid(employeeEntity.getEtypeid());
                order.setEfullname(employeeEntity.getEfullname());
                order.setDeptID(employeeEntity.getDepartment());
                order.setDfullname(employeeEntity.getdfullname());
            }

            SettingsStore settingsStore = new SettingsStore(this.myApplication);
            // 操作设置中的默认值
            String[][] init = (String[][]) settingsStore.selectOperateSettingsEntity();
            // Row 0 of the operate settings is read by column: 1 and 2 are the warehouse id and
            // name, 7 and 8 the customer, 9 and 10 the print flags, 13 and 14 the employee. Each
            // value is applied only when its checked column is non-empty, and a non-numeric flag
            // makes Integer.valueOf throw.
            if (init != null) {
                boolean hasit = init.length > 0;
                if (hasit) {
                    if (init[0][2] != null && !init[0][2].equals("")) {
                        stockEdit.setText(init[0][2]);
                        order.setKtypeid(init[0][1]);
                        order.setKfullname(init[0][2]);

                    }
                    if (init[0][8] != null && !init[0][8].equals("")) {
                        customerEdit.setText(init[0][8]);
                        order.setBtypeid(init[0][7]);
                        order.setBfullname(init[0][8]);
                    }
                    if (init[0][9] != null && !init[0][9].equals("")) {
                        // A value of "1" turns the flag on; any other number leaves it false.
                        this.autoPrintEnabled = Integer.valueOf(init[0][9]) == 1;
                    }
                    if (init[0][10] != null && !init[0][10].equals("")) {
                        this.showPrintDialogAfterSave = Integer.valueOf(init[0][10]) == 1;
                    }
                    if (init[0][13] != null && !init[0][13].equals("")) {
                        employeeEdit.setText(init[0][14]);
                        order.setEtypeid(init[0][13]);
                        order.setEfullname(init[0][14]);
                        // The department follows the configured employee, found by id, and stays
                        // as it was if that lookup returns null.
                        EmployeeEntity e = employeeDao.GetEmployeeEntityById(init[0][13]);
                        if (e != null) {
                            order.setDeptID(e.getDepartment());
                            order.setDfullname(e.getdfullname());
                        }
                    }
                }

            }
            Intent intentLoad = this.getIntent();
            // A check-in passed in the intent overrides both the settings' customer and the
            // default one, because it is applied last.
            MobileCheckInEntity obj = (MobileCheckInEntity) intentLoad.getSerializableExtra("MobileCheckInEntity");
            if (obj != null) {
                // 如果有值，修改客户名称和编号,否则按设定
                customerEdit.setText(obj.getBfullName());
                order.setBtypeid(obj.getBtypeID());
                order.setBfullname(obj.getBfullName());
            }

            // 获取当前单据编号
            String number1 = getRecordId(3);
            // The number comes from the record counter under key 3, which saveData advances after
            // a successful insert. Each new order also gets a fresh GUID.
            order.setNumber(number1);
            order.setGUID(new GuidZG().toString());
            LoadOrderPricesTask orderPricesTask = new LoadOrderPricesTask(Activity_sellOrderDetail.this);
            // New orders always load with true.
            orderPricesTask.execute(true);
        }
            break;
        // 1-编辑；2-只读
        case 1:
        case 2: {
            Intent intent3 = this.getIntent();
            // The intent's order supplies only its vchcode; the full order, with its rows, is
            // reloaded from the database and then set to listen for updates.
            order = (DlyNdxOrderEntity) intent3.getSerializableExtra("DlyNdxOrderEntity");
            order = new DlyNdxOrderDao(myApplication).getDlyNdxOrder(myApplication, order.getVchcode() + "");
            order.setListenUpdate(true);
            SettingsStore settingsStore = new SettingsStore(this.myApplication);
            String[][] init = (String[][]) settingsStore.selectOperateSettingsEntity();
            if (init != null && init.length > 0) {
                if (init[0][9] != null && !init[0][9].equals("")) {
                    this.autoPrintEnabled = Integer.valueOf(init[0][9]) == 1;
                }
                if (init[0][10] != null && !init[0][10].equals("")) {
                    this.showPrintDialogAfterSave = Integer.valueOf(init[0][10]) == 1;
                }
            }
            if (formState == 1) {
                boolean isDetail;
                SettingsStore settings = new SettingsStore(myApplication);
                String[][] joinTb = settings.selectServerConfig();
                // The editing rule uses the server config only when it has at least 7 rows. A
                // printed order stays editable only when row 2, column 1 is "1"; otherwise it
                // switches to state 2, its edit buttons are hidden, and the load runs with false.
                // Unprinted orders, or a short or missing config, load with true.
                if (joinTb != null && joinTb.length >= 7) {
                    // 服务器配置为1时允许编辑已打印的单据
                    if (joinTb[2][1] != null)
                        isDetail = joinTb[2][1].equals("1");
                    else
                        isDetail = false;
                    if (order.getIsprint() == 1) {// 已经打印
                        if (!isDetail) {// 不允许编辑
                            formState = 2;// 转为只读状态
                            this.saveButton.setVisibility(View.GONE);
                            this.addRowButton.setVisibility(View.GONE);
                            this.searchGoodsButton.setVisibility(View.GONE);
                            newCompanyButton.setVisibility(View.GONE);
                            barcodeListButton.setVisibility(View.GONE);
                        }
                    }
                    else {
                        isDetail = true;// 未打印，可以编辑
                    }
                }
                else {
                    isDetail = true;
                }
                LoadOrderPricesTask orderPricesTask = new LoadOrderPricesTask(Activity_sellOrderDetail.this);
                orderPricesTask.execute(isDetail);
            }
            else {// 不能新建，不能编辑
                // Read-only state hides the edit controls and loads with false.
                this.newCompanyButton.setVisibility(View.GONE);
                this.saveButton.setVisibility(View.GONE);
                this.addRowButton.setVisibility(View.GONE);
                extraActionButton.setVisibility(View.GONE);
                this.searchGoodsButton.setVisibility(View.GONE);
                LoadOrderPricesTask orderPricesTask = new LoadOrderPricesTask(Activity_sellOrderDetail.this);
                orderPricesTask.execute(false);

            }
        }
            break;
        case 3: {
            Intent intent3 = this.getIntent();
            // Detail state uses the intent's order as is, without reloading it, and hides the
            // second page's right-arrow control. The totals are shown at once, so the intent must
            // carry an order.
            order = (DlyNdxOrderEntity) intent3.getSerializableExtra("DlyNdxOrderEntity");
            ((ViewPagerAdapter) pager.getAdapter()).getView(1).findViewById(R.id.btn_tabSecond_toright)
                    .setVisibility(View.GONE);
            this.saveButton.setVisibility(View.GONE);
            this.newCompanyButton.setVisibility(View.GONE);
            this.addRowButton.setVisibility(View.GONE);
            extraActionButton.setVisibility(View.GONE);
            this.searchGoodsButton.setVisibility(View.GONE);

            LoadOrderPricesTask orderPricesTask = new LoadOrderPricesTask(Activity_sellOrderDetail.this);
            orderPricesTask.execute(true);
            entityToUI_readOnly();
        }
            break;
        default:
            break;
        }
    }

    /**
     * Both listeners are created at field initialisation with this activity, and are reused for
     * the print dialog after saving and for the exit prompt.
     */
    private DialogInterface.OnClickListener printOrExitListener = new PrintOrExitDialogListener(
                                                                 Activity_sellOrderDetail.this);
    private DialogInterface.OnClickListener exitDialogListener = new ExitDialogListener2(
                                                                 Activity_sellOrderDetail.this);

    public void showExitWarn() {
        // The prompt has a positive and a neutral button, and both clicks go to
        // exitDialogListener.
        Dialog upgradeDialog = ToastUtil.creatDialog(this, R.string.dlg_alert_title, R.string.dlg_prompt);
        int[] buttonTypes = new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL };
        int[] buttonStrings = new int[] { R.string.dlg_button_positive, R.string.dlg_button_negative };

        ToastUtil.addDialogButtons(upgradeDialog, buttonTypes, buttonStrings, exitDialogListener);
        upgradeDialog.show();
    }

    /**
     * 合并扫描得到的重复货品后加入订单
     * 
     * @param scanType
     *        扫描类型
     * @param prods
     */
    public void toMerge(int scanType, ArrayList<PtypeEntity> prods) {
        // Scan type 0 merges only when goods-detail config index 14 is 1, matching on the trimmed
        // ptype id and barcode. Type 1 merges on ptype id alone and collects serial numbers. Any
        // other type, such as 2, passes the list through unmerged.
        if (scanType == 0) {
            SettingsStore settingsStore = new SettingsStore(myApplication);

            if (settingsStore.selectGoodsDetailConfig().getConfig()[14] == 1) {// 合并相同货品和条码
                for (int k = 0; k < prods.size(); k++) {
                    PtypeEntity entity = prods.get(k);
                    String fristPtypeid = entity.getPtypeid();
                    String barcode = entity.getBarcode();

                    for (int k1 = k + 1; k1 < prods.size(); k1++) {
                        PtypeEntity entity2 = prods.get(k1);
                        if (fristPtypeid.trim().equals(entity2.getPtypeid().trim())
                                && barcode.trim().equals(entity2.getBarcode().trim())) {
                            // After a removal, k1 is stepped back so the element shifted into its
                            // place is checked too. Example: [A/x, B/y, A/x] becomes [A/x, B/y],
                            // with A's qtyTemp raised by 1.
                            prods.remove(k1);// 删除当前项，k1的值也会改变
                            entity.setQtyTemp(entity.getQtyTemp() + 1);// 增加计数
                            k1--;
                        }
                    }
                }
            }
        }
        else if (scanType == 1) {
            // 去掉重复货品
            for (int k = 0; k < prods.size(); k++) {
                PtypeEntity entity = prods.get(k);
                String fristPtypeid = entity.getPtypeid();

                for (int k1 = k + 1; k1 < prods.size(); k1++) {
                    PtypeEntity entity2 = prods.get(k1);
                    if (fristPtypeid.trim().equals(entity2.getPtypeid().trim())) {
                        prods.remove(k1);// 删除当前项，k1的值也会改变
                        entity.setQtyTemp(entity.getQtyTemp() + 1);// 增加计数
                        entity.addSerial(entity2.getSerialNum());
                        k1--;

                    }
                }
            }
        }
        // The list, merged or not, always goes on to addOneGoods to be appended.
        addOneGoods(prods, scanType);
    }

}
