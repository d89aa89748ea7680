/*
 * Lets the user search for a business record (employee, department, trading unit, stock location,
 * goods, account, login user, serial number, batch number or production time) and hands the chosen
 * item back to the calling activity through onListener. showPanel records the caller, search type,
 * anchor view and extra key arguments, then either opens a keyboard popup (setKeyBoard plus
 * setPanel) or goes straight to the result-grid popup through shiftToSerch. serchLocationData
 * counts the matches for the typed text: a single leaf match goes back to the activity at once,
 * and anything else loads a list and switches to the grid popup. serchSQL reloads the list for the
 * current type and posts message 200 to the handler, while upShow binds a list to the grid through
 * a per-type adapter. searchType, keyArgs, pageMultiplier, the result lists and the single
 * popupWindow field are state shared by all of these, so showPanel must run before any search
 * method.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.dao.AtypeDao;
import com.pribelix.qdhd.dao.BatchNumDao;
import com.pribelix.qdhd.dao.BtypeDao;
import com.pribelix.qdhd.dao.DepartmentDao;
import com.pribelix.qdhd.dao.EmployeeDao;
import com.pribelix.qdhd.dao.LoginUserDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.entity.AtypeEntity;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.settings.ActivityOperateSettings;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputOrderDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_checkIn;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_input;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_sell;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPanel {
    /**
     * Row limit per page. Every query asks for rows 0 to pageMultiplier * PAGE_SIZE, so a
     * multiplier of 1 loads up to 500 rows and a multiplier of 3 loads up to 1500.
     */
    private final int PAGE_SIZE = 500;
    private BatchNumDao batchNumDao;
    List<BtypeEntity> btypes;
    List<StockEntity> stocks;
    List<PtypeEntity> ptypes;
    /**
     * Toggled by addSelectedPtype and emptied by upShow on each refresh of a multi-select goods
     * list.
     */
    List<PtypeEntity> selectedPtypes;// 批量选择商品
    List<EmployeeEntity> employees;
    List<LoginUserEntity> loginUsers;
    List<DepartmentEntity> departments;
    List<AtypeEntity> atypes;
    List<BatchNumEnity> batchNums;

    private StockGridAdapter stockAdapter;
    PtypeGridAdapter productAdapter;
    private BtypeAdapter btypeAdapter;
    private LoginUserGridAdapter loginUserAdapter;
    private AtypeGridAdapter atypeAdapter;
    private DepartmentAdapter departmentAdapter;
    private EmployeeAdapter employeeAdapter;
    private BatchNumAdapter batchNumAdapter;
    /**
     * Shared by every search type; upShow swaps its adapter according to searchType.
     */
    private GridView resultGrid;// 查询结果列表

    View panelView;
    BtypeDao btypeDao;
    StockCheckDao stockDao;
    PtypeDao ptypeDao;
    EmployeeDao employeeDao;
    AtypeDao atypeDao;
    private LoginUserDao loginUserDao;
    /**
     * Selects the branch taken in serchLocationData, serchSQL and upShow; it is null until
     * showPanel sets it, and a switch on null throws.
     */
    MyConst.SEARCH_TYPE searchType;
    // btn Text
    private TextView cancelText;// 取消
    private TextView clearAllText;// 全部清空
    private TextView confirmText;// 普通商品确认
    private TextView titleText;
    private TextView searchTitleText;//搜索标题

    /**
     * Three layouts are loaded once; setKeyBoard picks one per search type and uses letterKeyboard
     * unless the type is NUMBER or SEARCH_GOODS_SINGLE_NAME.
     */
    Keyboard nameKeyboard;
    Keyboard letterKeyboard;
    private Keyboard numberKeyboard;
    KeyboardView keyboardView;

    ImageButton clearButton;
    private LinearLayout barcodeLayout;
    /**
     * One field holds whichever popup is current, the keyboard one or the result one; each show
     * path builds a new PopupWindow and overwrites it.
     */
    public PopupWindow popupWindow;// popMenu
    /**
     * searchInput is the text box in the result popup and searchEdit is the one in the keyboard
     * popup; shiftToSerch copies the typed text into searchInput.
     */
    EditText searchInput;
    EditText searchEdit;// 搜索输入框
    BaseActivity activity;
    View anchorView;

    private View searchView;

    private View headerView;
    private View inputRow;

    private Context context;
    DepartmentDao departmentDao;
    private static SearchPanel instance;
    private MyApplication app;
    public int panelWidth, panelHeight;
    /**
     * Multiplies PAGE_SIZE to set the row limit of every query; resetAdapters puts it back to 1
     * for each new showPanel.
     */
    int pageMultiplier = 1;
    public boolean keyboardShown = false;

    /**
     * Posts a message with the given what code to messageHandler. A non-null argument must be an
     * integer string, or parseInt throws NumberFormatException; with null, arg1 keeps the default
     * 0 from Message.obtain.
     */
    final void sendWhatMessage(int what, String str_Arg1) {
        Message message = Message.obtain();
        message.what = what;
        if (str_Arg1 != null) message.arg1 = Integer.parseInt(str_Arg1);
        messageHandler.sendMessage(message);
    }
    /**
     * Extra lookup arguments from showPanel's varargs. Goods queries read index 0 as barcode and
     * index 1 as synlx, and serial queries also read index 2 as sfallstock, so when index 0 is
     * non-null the caller must pass at least two entries, or three for serial searches, or the
     * read goes out of bounds.
     */
    public Object[] keyArgs = new String[]{"", "", ""};

    /**
     * Building the panel inflates both popups and creates all DAOs at once through initPanel, so
     * app must already supply a usable context.
     */
    public SearchPanel(MyApplication app) {
        this.app = app;
        initPanel();
    }

    /**
     * Inflates the result popup and wires its buttons, text watcher and grid clicks to listener
     * objects that receive this panel. Because of that, any state those listeners read, such as
     * searchType, comes from the most recent showPanel call.
     */
    private void initView(Context context) {
        searchView = View.inflate(context, R.layout.popmenu_content, null);
        resultGrid = (GridView) searchView.findViewById(R.id.result_grid);
        searchInput = (EditText) searchView.findViewById(R.id.et_content);
        clearButton = (ImageButton) searchView.findViewById(R.id.clear_search_btn);
        searchTitleText = (TextView) searchView.findViewById(R.id.tv_title);
        clearAllText = (TextView) searchView.findViewById(R.id.clearAll_search_product);
        confirmText = (TextView) searchView.findViewById(R.id.confirm_search_product);
        cancelText = (TextView) searchView.findViewById(R.id.cancel_search_product);
        barcodeLayout = (LinearLayout) searchView.findViewById(R.id.barcode_layout);
        cancelText.setOnClickListener(new SearchButtonClickListener2(this));
        clearAllText.setOnClickListener(new MultiBarcodeClickListener(this));
        confirmText.setOnClickListener(new SearchButtonClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        resultGrid.setOnItemClickListener(new SearchResultItemClickListener(this));
    }

    // 判断ptype是否被选择
    boolean addSelectedPtype(PtypeEntity ptypeEntity) {
        boolean isExist = false;
        for (int i = 0; i < selectedPtypes.size(); i++) {
            if (selectedPtypes.get(i).getPtypeid() == ptypeEntity.getPtypeid()) {
                selectedPtypes.remove(i);
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            selectedPtypes.add(ptypeEntity);
        }
        return isExist;
    }

    /**
     * Dropping every adapter makes the next upShow build a new adapter and attach it to
     * resultGrid, rather than update one left over from another search type whose row type
     * differs.
     */
    private void resetAdapters() {
        btypeAdapter = null;
        stockAdapter = null;
        productAdapter = null;
        employeeAdapter = null;
        loginUserAdapter = null;
        departmentAdapter = null;
        atypeAdapter = null;
        batchNumAdapter = null;
        pageMultiplier = 1;
    }

    private KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardKeyListener(this);
    public int unusedCounter = 0;
    public boolean pendingFlag = false;
    public boolean fullSearchEnabled = true;

    /**
     * Builds the keyboard popup content. searchEdit is made non-focusable with input type 0 so the
     * system soft keyboard never opens; text comes only from the KeyboardView keys handled by
     * KeyboardKeyListener.
     */
    private void initKeyboardView(Context context) {
        panelView = View.inflate(context, R.layout.keyboard_layout, null);
        headerView = panelView.findViewById(R.id.header_view);
        inputRow = panelView.findViewById(R.id.search_input_row);
        titleText = (TextView) panelView.findViewById(R.id.tv_title_keyboard);
        searchEdit = (EditText) panelView.findViewById(R.id.search_input_keyboard);
        searchEdit.setFocusable(false);
        searchEdit.setInputType(0);
        nameKeyboard = new Keyboard(context, R.xml.namekeyboard);
        letterKeyboard = new Keyboard(context, R.xml.qwerty);
        numberKeyboard = new Keyboard(context, R.xml.numkeyboard);
        keyboardView = (KeyboardView) panelView.findViewById(R.id.keyboard_view);
        // The letter layout is the default here; setKeyBoard chooses the layout again each time a
        // panel is shown.
        keyboardView.setKeyboard(letterKeyboard);
        keyboardShown = true;
        keyboardView.setEnabled(true);
        // Key previews are turned off so that pressing a key shows no enlarged popup above it.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyboardListener);
        // Listens for layout passes of the keyboard view, so the listener can act once the real
        // size of the view is known.
        panelView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
    }

    private Handler messageHandler = new SearchResultHandler(this);


    final void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * A new panel is built on every call and the static field is overwritten, so each call
     * inflates the views and creates the DAOs again rather than reusing an earlier instance.
     */
    public static SearchPanel getInstance(MyApplication app) {
        instance = new SearchPanel(app);
        instance.app = app;
        instance.pageMultiplier = 1;
        return instance;
    }

    /**
     * Creates one DAO per search type over the app and starts each result list empty. loginUsers
     * is not created here and stays null until a login-user search assigns it.
     */
    public void createDB() {
        btypeDao = new BtypeDao(app);
        stockDao = new StockCheckDao(app);
        ptypeDao = new PtypeDao(app);
        employeeDao = new EmployeeDao(app);
        loginUserDao = new LoginUserDao(app);
        departmentDao = new DepartmentDao(app);
        atypeDao = new AtypeDao(app);
        batchNumDao = new BatchNumDao(app);
        btypes = new ArrayList<BtypeEntity>();
        stocks = new ArrayList<StockEntity>();
        ptypes = new ArrayList<PtypeEntity>();
        employees = new ArrayList<EmployeeEntity>();
        departments = new ArrayList<DepartmentEntity>();
        atypes = new ArrayList<AtypeEntity>();
        selectedPtypes = new ArrayList<PtypeEntity>();
        batchNums = new ArrayList<BatchNumEnity>();
    }

    /**
     * Order matters only in that context must be read from app before either inflate call uses it;
     * the DAOs are created last.
     */
    public void initPanel() {
        context = app.getContext();
        initKeyboardView(context);
        initView(context);
        createDB();
    }

    /**
     * Runs when the typed search is confirmed. For most types it counts the matches for str: with
     * exactly one match it fetches the entity and hands it to the activity when it has no
     * children, and otherwise it loads a list and opens the grid popup. For example, str "A" with
     * 3 matches loads up to 500 rows that match "A", while a count of 0 loads the unfiltered list
     * but still shows "A" in the search box.
     */
    public void serchLocationData(String str) {
        switch (searchType) {
            case SEARCH_EMPLOYEE: {
                int tNumber = employeeDao.GetEmployeeCount(str);
                // A null entity after a count of 1 is still reported, as a null result, so the
                // caller always gets a reply.
                if (tNumber == 1) {
                    EmployeeEntity tempEntity = employeeDao.GetEmployeeEntity(str);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else if (tempEntity.getEsonnum() == 0) {
                        activity.onListener(anchorView, employeeDao.GetEmployeeEntity(str));
                        dismissPopup();
                    } else {
                        dismissPopup();
                        employees = employeeDao.GetEmployeeEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    employees = employeeDao.GetEmployeeEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    employees = employeeDao.GetEmployeeEntityList("", 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "经手人");
                break;
            }
            case SEARCH_DEPARTMENT: {
                int tNumber = departmentDao.GetDepartmentCount(str);
                if (tNumber == 1) {
                    DepartmentEntity tempEntity = departmentDao.GetDepartmentEntity(str);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else if (tempEntity.getDsonnum() == 0) {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    } else {
                        dismissPopup();
                        departments = departmentDao.GetDepartmentEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    departments = departmentDao.GetDepartmentEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    departments = departmentDao.GetDepartmentEntityList("", 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "部门");
                break;
            }
            case SEARCH_COMPANY: {
                // Filter codes passed to the btype queries. The caller's activity class fixes
                // them, except in the settings and check-in activities, where the anchor view's
                // tag decides: 10 gives {10}, 11 gives {11, 12}, and any other integer keeps all
                // three. A tag that is not an integer string throws NumberFormatException.
                int[] tAtypes = new int[]{11, 12, 10};
                if (activity instanceof Activity_rejectgoods_input || activity instanceof Activity_TaskInputOrderDetail || activity instanceof Activity_TaskInputDetail) {
                    tAtypes = new int[]{10};
                } else if (activity instanceof Activity_rejectgoods_sell || activity instanceof Activity_sellOrderDetail || activity instanceof Activity_sellDetail) {
                    tAtypes = new int[]{11, 12};
                } else if (activity instanceof ActivityOperateSettings) {
                    Object obj = anchorView.getTag();
                    if (obj != null && Integer.parseInt(obj.toString()) == 10) {
                        tAtypes = new int[]{10};
                    } else if (obj != null && Integer.parseInt(obj.toString()) == 11) {
                        tAtypes = new int[]{11, 12};
                    }
                } else if (activity instanceof Activity_checkIn) {
                    Object obj = anchorView.getTag();
                    if (obj != null && Integer.parseInt(obj.toString()) == 10) {
                        tAtypes = new int[]{10};
                    } else if (obj != null && Integer.parseInt(obj.toString()) == 11) {
                        tAtypes = new int[]{11, 12};
                    }
                }
                // The count is taken over str alone, while the single-entity lookup applies
                // tAtypes. A lone match outside the allowed codes therefore comes back null, and
                // the activity receives null.
                int tNumber = btypeDao.GetBtypeCount(str);
                if (tNumber == 1) {
                    BtypeEntity tempEntity = btypeDao.GetBtypeEntity(str, tAtypes);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else if (tempEntity.getBsonnum() == 0) {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    } else {
                        dismissPopup();
                        btypes = btypeDao.GetBtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE, tAtypes);
                        // A null list from the filtered query is replaced by the unfiltered list
                        // for the same codes, so the grid still has rows to show.
                        if (btypes == null) {
                            btypes = btypeDao.GetBtypeEntityList("", 0, pageMultiplier * PAGE_SIZE, tAtypes);
                        }
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    btypes = btypeDao.GetBtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE, tAtypes);
                    if (btypes == null) {
                        //没数据则查所有
                        btypes = btypeDao.GetBtypeEntityList("", 0, PAGE_SIZE, tAtypes);
                    }
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    btypes = btypeDao.GetBtypeEntityList("", 0, pageMultiplier * PAGE_SIZE, tAtypes);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "往来单位");
                break;
            }
            case SEARCH_STOCK: {
                // The boolean argument separates this stock search from SEARCH_STOCK_TRANSFERS,
                // which makes the same calls with false; otherwise the two branches match.
                int tNumber = stockDao.GetStockCount(str,true);
                if (tNumber == 1) {
                    StockEntity tempEntity = stockDao.GetStockEntity(str,true);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else if (tempEntity.getKsonnum() == 0) {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    } else {
                        dismissPopup();
                        stocks = stockDao.GetStockEntityList(str, 0, pageMultiplier * PAGE_SIZE,true);
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    stocks = stockDao.GetStockEntityList(str, 0, pageMultiplier * PAGE_SIZE,true);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    stocks = stockDao.GetStockEntityList("", 0, pageMultiplier * PAGE_SIZE,true);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "仓库");
                break;
            }
            //*************商品*************
            case SEARCH_GOODS_SINGLE_NUMBER:
            case SEARCH_GOODS_MULTI:
            case SEARCH_GOODS_SINGLE_NAME: {
                // Goods searches report through the three-argument onListener with an empty third
                // value. barcode and synlx keep their empty defaults when keyArgs is empty or its
                // first entry is null.
                int tNumber = ptypeDao.GetPtypeCount(str);
                String barcode = "", synlx = "";
                if (keyArgs != null && keyArgs.length > 0 && keyArgs[0] != null) {
                    barcode = keyArgs[0].toString();
                    synlx = keyArgs[1].toString();
                }
                if (tNumber == 1) {
                    PtypeEntity tempEntity = ptypeDao.GetPtypeEntity(str);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null, "");
                        dismissPopup();
                    } else if (tempEntity.getPsonnum() == 0) {
                        activity.onListener(anchorView, tempEntity, "");
                        dismissPopup();
                    } else {
                        dismissPopup();
                        ptypes = ptypeDao.GetPtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE, barcode, synlx);
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    ptypes = ptypeDao.GetPtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE, barcode, synlx);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    ptypes = ptypeDao.GetPtypeEntityList("", 0, pageMultiplier * PAGE_SIZE, barcode, synlx);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "商品");
                break;
            }
            case SEARCH_ACCOUNT: {
                int tNumber = atypeDao.GetAtypeCount(str);
                if (tNumber == 1) {
                    AtypeEntity tempEntity = atypeDao.GetAtypeEntity(str);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else if (tempEntity.getAsonnum() == 0) {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    } else {
                        dismissPopup();
                        atypes = atypeDao.GetAtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    atypes = atypeDao.GetAtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    atypes = atypeDao.GetAtypeEntityList("", 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "科目");
                break;
            }
            // Returns the typed number instead of searching. A non-negative parse result is passed
            // back formatted, and a negative result passes the raw text back unchanged.
            case NUMBER: {
                double numberResult = NumberUtil.isValidDoubleNumber(str);
                String ans;
                if (numberResult >= 0) {
                    ans = NumberFormatUtil.getStringFormatFromDouble(numberResult);
                } else {
                    ans = str;
                }
                activity.onListener(anchorView, ans);
                dismissPopup();
                break;
            }
            // Login users have no child check: a single match is always handed back directly.
            case SEARCH_LOGINUSER: {
                int tNumber = loginUserDao.GetUserCount(str);
                if (tNumber == 1) {
                    LoginUserEntity tempEntity = loginUserDao.getUserEnity(str);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    loginUsers = loginUserDao.GetUserList(str, 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    loginUsers = loginUserDao.GetUserList("", 0, pageMultiplier * PAGE_SIZE);
                    shiftToSerch(str);
                }
                break;
            }
            // Serial searches count by serial number and barcode. A count of 0 or less returns
            // null to the activity straight away rather than listing all items, and since the
            // first three conditions cover every integer, the last else branch never runs.
            case SEARCH_GOODS_SERIALNUM:
            case SEARCH_GOODS_SERIALNUM_BARCODE: {
                int tNumber = 0;
                String barcode = "", synlx = "", sfallstock = "";
                if (keyArgs != null && keyArgs.length > 0 && keyArgs[0] != null) {
                    barcode = keyArgs[0].toString();
                    synlx = keyArgs[1].toString();
                    sfallstock = keyArgs[2].toString();
                }
                tNumber = ptypeDao.GetPtypeCountBySerialNum(str, barcode);
                if (tNumber <= 0) {
                    activity.onListener(anchorView, null);
                    dismissPopup();
                } else if (tNumber == 1) {
                    // The single-entity lookup takes synlx while the count took barcode, so the
                    // two can disagree, and a null entity is reported as a null result.
                    PtypeEntity ptypeEntity = ptypeDao.GetPtypeEntityBySerial(str, synlx);
                    if (ptypeEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else if (ptypeEntity.getPsonnum() == 0) {
                        activity.onListener(anchorView, ptypeEntity);
                        dismissPopup();
                    } else {
                        dismissPopup();
                        ptypes = ptypeDao.GetPtypeEntityListBySerial(str, 0, pageMultiplier * PAGE_SIZE, barcode, synlx, sfallstock);
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    ptypes = ptypeDao.GetPtypeEntityListBySerial(str, 0, pageMultiplier * PAGE_SIZE, barcode, synlx, sfallstock);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    ptypes = ptypeDao.GetPtypeEntityListBySerial("", 0, pageMultiplier * PAGE_SIZE, barcode, synlx, sfallstock);
                    shiftToSerch(str);
                }
                break;
            }
            // Free-text entry types: the typed string itself is the result, with no database
            // lookup.
            case ENGLIST_NUMBER_BATCHNUM: {
                activity.onListener(anchorView, str);
                dismissPopup();
                break;
            }
            case SEARCH_GOODS_BATCHNUM: {
                // The whole keyArgs array goes to the batch DAO, which reads its own arguments
                // from it. Like login users, a single match is returned without a child check.
                int tNumber = batchNumDao.GetBatchNumCount(str, keyArgs);
                if (tNumber == 1) {
                    BatchNumEnity tempEntity = batchNumDao.GetBatchNumEntity(str, keyArgs);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    batchNums = batchNumDao.GetBatchNumEntityList(str, 0, pageMultiplier * PAGE_SIZE, keyArgs);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    batchNums = batchNumDao.GetBatchNumEntityList("", 0, pageMultiplier * PAGE_SIZE, keyArgs);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "批号");
                break;
            }
            case SEARCH_GOODS_PRODUCETIME: {
                // Same flow as the batch-number search, but counting and listing by production
                // time.
                int tNumber = batchNumDao.GetProduceTimeCount(str, keyArgs);
                if (tNumber == 1) {
                    BatchNumEnity tempEntity = batchNumDao.GetProduceTimeEntity(str, keyArgs);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    batchNums = batchNumDao.GetBatchNumEntityList_producetime(str, 0, pageMultiplier * PAGE_SIZE, keyArgs);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    batchNums = batchNumDao.GetBatchNumEntityList_producetime("", 0, pageMultiplier * PAGE_SIZE, keyArgs);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "生产日期");
                break;
            }
            case ENGLIST_NUMBER_SERIALNUM: {
                activity.onListener(anchorView, str);
                dismissPopup();
                break;
            }
            case SEARCH_STOCK_TRANSFERS: {
                int tNumber = stockDao.GetStockCount(str,false);
                if (tNumber == 1) {
                    StockEntity tempEntity = stockDao.GetStockEntity(str,false);
                    if (tempEntity == null) {
                        activity.onListener(anchorView, null);
                        dismissPopup();
                    } else if (tempEntity.getKsonnum() == 0) {
                        activity.onListener(anchorView, tempEntity);
                        dismissPopup();
                    } else {
                        dismissPopup();
                        stocks = stockDao.GetStockEntityList(str, 0, pageMultiplier * PAGE_SIZE,false);
                        shiftToSerch(str);
                    }
                } else if (tNumber > 1) {
                    dismissPopup();
                    stocks = stockDao.GetStockEntityList(str, 0, pageMultiplier * PAGE_SIZE,false);
                    shiftToSerch(str);
                } else {
                    dismissPopup();
                    stocks = stockDao.GetStockEntityList("", 0, pageMultiplier * PAGE_SIZE,false);
                    shiftToSerch(str);
                }
                Log.e("PanelUtils", "仓库");
                break;
            }
        }
    }

    /**
     * Reloads the list for the current type using str, with no direct-return decision, then always
     * posts message 200. That includes types with no branch here, such as NUMBER, which leave the
     * lists unchanged. len is not read.
     */
    public void serchSQL(String str, int len) {
        switch (searchType) {
            case SEARCH_EMPLOYEE: {
                employees = employeeDao.GetEmployeeEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                Log.e("PanelUtils", "经手人");
                break;
            }
            case SEARCH_DEPARTMENT: {
                departments = departmentDao.GetDepartmentEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                Log.e("PanelUtils", "部门");
                break;
            }
            case SEARCH_COMPANY: {
                // Same activity-and-tag rules as in serchLocationData, with the default codes
                // listed in a different order.
                int[] tAtypes = new int[]{10, 11, 12};
                if (activity instanceof Activity_rejectgoods_input || activity instanceof Activity_TaskInputOrderDetail || activity instanceof Activity_TaskInputDetail) {
                    tAtypes = new int[]{10};
                } else if (activity instanceof Activity_rejectgoods_sell || activity instanceof Activity_sellOrderDetail || activity instanceof Activity_sellDetail) {
                    tAtypes = new int[]{11, 12};
                } else if (activity instanceof ActivityOperateSettings) {
                    Object obj = anchorView.getTag();
                    if (obj != null && Integer.parseInt(obj.toString()) == 10) {
                        tAtypes = new int[]{10};
                    } else if (obj != null && Integer.parseInt(obj.toString()) == 11) {
                        tAtypes = new int[]{11, 12};
                    }
                } else if (activity instanceof Activity_checkIn) {
                    Object obj = anchorView.getTag();
                    if (obj != null && Integer.parseInt(obj.toString()) == 10) {
                        tAtypes = new int[]{10};
                    } else if (obj != null && Integer.parseInt(obj.toString()) == 11) {
                        tAtypes = new int[]{11, 12};
                    }
                }
                btypes = btypeDao.GetBtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE, tAtypes);
                Log.e("PanelUtils", "往来单位");
                break;
            }
            case SEARCH_STOCK: {
                stocks = stockDao.GetStockEntityList(str, 0, pageMultiplier * PAGE_SIZE,true);
                Log.e("PanelUtils", "仓库");
                break;
            }
            case SEARCH_GOODS_SINGLE_NUMBER:
            case SEARCH_GOODS_MULTI:
            case SEARCH_GOODS_SINGLE_NAME: {
                String barcode = "", synlx = "";
                if (keyArgs != null && keyArgs.length > 0 && keyArgs[0] != null) {
                    barcode = keyArgs[0].toString();
                    synlx = keyArgs[1].toString();
                }
                ptypes = ptypeDao.GetPtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE, barcode, synlx);
                Log.e("PanelUtils", "选商品");
                break;
            }
            case SEARCH_ACCOUNT: {
                atypes = atypeDao.GetAtypeEntityList(str, 0, pageMultiplier * PAGE_SIZE);
                Log.e("PanelUtils", "科目");
                break;
            }
            // Barcode goods searching is handled only here and not in serchLocationData. A null
            // result becomes an empty list, so the next refresh updates the grid rather than
            // taking the null path that clears it.
            case SEARCH_GOODS_BARCODE: {
                String barcode = "", synlx = "";
                if (keyArgs != null && keyArgs.length > 0 && keyArgs[0] != null) {
                    barcode = keyArgs[0].toString();
                    synlx = keyArgs[1].toString();
                }
                ptypes = ptypeDao.GetPtypeEntityByBarcodeList(str, 0, pageMultiplier * PAGE_SIZE, barcode, synlx);
                if (ptypes == null)
                    ptypes = new ArrayList<PtypeEntity>();
                break;
            }
            case SEARCH_LOGINUSER: {
                loginUsers = loginUserDao.GetUserList(str, 0, pageMultiplier * PAGE_SIZE);
                Log.e("PanelUtils", "操作员");
                break;
            }
            case SEARCH_GOODS_SERIALNUM:
            case SEARCH_GOODS_SERIALNUM_BARCODE: {
                String barcode = "", synlx = "", sfallstock = "";
                if (keyArgs != null && keyArgs.length > 0 && keyArgs[0] != null) {
                    barcode = keyArgs[0].toString();
                    synlx = keyArgs[1].toString();
                    sfallstock = keyArgs[2].toString();
                }
                ptypes = ptypeDao.GetPtypeEntityListBySerial(str, 0, pageMultiplier * PAGE_SIZE, barcode, synlx, sfallstock);
                break;
            }
            case SEARCH_GOODS_BATCHNUM: {
                batchNums = batchNumDao.GetBatchNumEntityList(str, 0, pageMultiplier * PAGE_SIZE, keyArgs);
                Log.e("PanelUtils", "批号");
                break;
            }
            case SEARCH_GOODS_PRODUCETIME: {
                batchNums = batchNumDao.GetBatchNumEntityList_producetime(str, 0, pageMultiplier * PAGE_SIZE, keyArgs);
                Log.e("PanelUtils", "生产日期");
                break;
            }
            case SEARCH_STOCK_TRANSFERS: {
                stocks = stockDao.GetStockEntityList(str, 0, pageMultiplier * PAGE_SIZE,false);
                Log.e("PanelUtils", "仓库");
                break;
            }
        }
        sendWhatMessage(200, null);
    }

    /**
     * Chooses the key layout for the type and builds a new focusable popup around the keyboard
     * view. The transparent background together with outside touch lets a tap outside the popup
     * dismiss it. The popup is not shown here; setPanel shows it.
     */
    public void setKeyBoard(MyConst.SEARCH_TYPE type) {
        keyboardShown = true;
        keyboardView.setKeyboard(letterKeyboard);

        switch (type) {
            case NUMBER:
                keyboardView.setKeyboard(numberKeyboard);
                break;
            case SEARCH_GOODS_SINGLE_NAME:
                keyboardView.setKeyboard(nameKeyboard);
                break;
        }
        popupWindow = new PopupWindow(panelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(panelView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
    }

    /**
     * Shows the keyboard popup centred over anchorView. Its title depends on the stored
     * searchType, not on appType, although showPanel passes the same value for both. judge is
     * stored in fullSearchEnabled, and showPanel always passes true.
     */
    public void setPanel(View view, boolean judge, MyConst.SEARCH_TYPE appType) {
        if (searchType == SEARCH_TYPE.NUMBER) {
            titleText.setText("输入:" + MyConst.getSearchTitle(appType));
        } else {
            searchEdit.setHint("直接点击【搜索】或【完成】查询全部");
            titleText.setText(MyConst.getSearchTitle(appType));
        }
        // The box is cleared so text from an earlier search never carries into this one.
        searchEdit.setText("");
        fullSearchEnabled = judge;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0], y = view.getHeight() + location[1];
        // Before the first layout pass these measured sizes are 0, so the logged values may not
        // match the size on screen.
        panelHeight = panelView.getMeasuredHeight();
        panelWidth = panelView.getMeasuredWidth();
        Log.e("PanelUtils", panelWidth + "||" + panelHeight);
        // showAtLocation can throw when the anchor's window is not ready; the exception is printed
        // and the popup simply does not open.
        try {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and opens the result popup over the activity's focused view. The window is new at
     * this point, so the isShowing check always lets it show.
     */
    public void setSearchPanel() {
        popupWindow = new PopupWindow(searchView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(searchView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);

        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getCurrentFocus(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Replaces whatever popup is open, usually the keyboard one, with a new result popup. Setting
     * searchInput fires the SearchTextWatcher registered in initView, so seeding the text can
     * itself start a search before the title is set and showSerchPanel posts its refresh.
     */
    public void shiftToSerch(String str) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        popupWindow = new PopupWindow(searchView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(searchView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        searchInput.setText(str);
        searchTitleText.setText(MyConst.getSearchTitle(searchType));
        showSerchPanel();
    }

    /**
     * Entry point for each search and must run before the others: it stores the caller, type,
     * anchor and keyArgs, then drops the adapters and resets paging.
     */
    public void showPanel(BaseActivity activity, Context context, MyConst.SEARCH_TYPE appType, View anchorView, Object... obj) {
        this.activity = activity;
        this.searchType = appType;
        this.context = context;
        this.anchorView = anchorView;
        this.keyArgs = obj;
        resetAdapters();
        // Multi-select and barcode goods searches skip the keyboard: they open the grid directly,
        // seeded with the activity's tag text or with empty text, show the barcode row and hide
        // the cancel button.
        if (searchType == SEARCH_TYPE.SEARCH_GOODS_MULTI || searchType == SEARCH_TYPE.SEARCH_GOODS_BARCODE) {
            cancelText.setVisibility(View.INVISIBLE);
            barcodeLayout.setVisibility(View.VISIBLE);
            Object tag = activity.getTag();
            if (tag == null) {
                shiftToSerch("");
            } else {
                shiftToSerch(tag.toString());
            }
        } else if (searchType == SEARCH_TYPE.SEARCH_GOODS_SERIALNUM_BARCODE) {
            cancelText.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.INVISIBLE);
            Object tag = activity.getTag();
            if (tag == null) {
                shiftToSerch("");
            } else {
                shiftToSerch(tag.toString());
            }
        } else {
            cancelText.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.INVISIBLE);
            setKeyBoard(searchType);
            setPanel(anchorView, true, searchType);
        }
    }

    /**
     * Opens the current popup if it is not already showing, then posts message 200 for every
     * search type, since the switch has only a default branch. popupWindow must not be null here.
     */
    public void showSerchPanel() {
        if (!popupWindow.isShowing()) {
            try {
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.e("Error : 000000000000000000000000000000000000000000000" + anchorView.getTag());
            }
        }
        switch (searchType) {
            default: {
                sendWhatMessage(200, null);
                break;
            }
        }
    }

    /**
     * Binds a result list to the grid for the current type. A null list clears an existing
     * adapter, a missing adapter is created and attached (even for a null list), and otherwise the
     * adapter's data is updated. The parameter shadows the ptypes field and can hold any entity
     * type.
     */
    public void upShow(List ptypes) {
        boolean isGoodsMulti = false;
        switch (searchType) {
            case SEARCH_EMPLOYEE:
                if (ptypes == null && employeeAdapter != null) {
                    employeeAdapter.clear();
                } else if (employeeAdapter == null) {
                    employeeAdapter = new EmployeeAdapter(resultGrid, context, ptypes);
                    resultGrid.setAdapter(employeeAdapter);
                } else {
                    employeeAdapter.update(ptypes);
                }
                break;
            case SEARCH_DEPARTMENT:
                if (ptypes == null && departmentAdapter != null) {
                    departmentAdapter.clear();
                } else if (departmentAdapter == null) {
                    departmentAdapter = new DepartmentAdapter(context, ptypes);
                    resultGrid.setAdapter(departmentAdapter);
                } else {
                    departmentAdapter.update(ptypes);
                }
                break;
            case SEARCH_COMPANY:
                if (ptypes == null && btypeAdapter != null) {
                    btypeAdapter.clear();
                } else if (btypeAdapter == null) {
                    btypeAdapter = new BtypeAdapter(resultGrid, context, ptypes);
                    resultGrid.setAdapter(btypeAdapter);
                } else {
                    btypeAdapter.update(ptypes);
                }
                break;
            case SEARCH_STOCK:
                if (ptypes == null && stockAdapter != null) {
                    stockAdapter.clear();
                } else if (stockAdapter == null) {
                    stockAdapter = new StockGridAdapter(resultGrid, context, ptypes);
                    resultGrid.setAdapter(stockAdapter);
                } else {
                    stockAdapter.update(ptypes);
                }
                break;
            // SEARCH_GOODS_MULTI falls through to the shared goods branch, where the if below sets
            // the multi or single mode again anyway.
            case SEARCH_GOODS_MULTI:
                isGoodsMulti = true;
            case SEARCH_GOODS_SINGLE_NUMBER:
            case SEARCH_GOODS_SINGLE_NAME:
            case SEARCH_GOODS_BARCODE:
                if (searchType == SEARCH_TYPE.SEARCH_GOODS_MULTI || searchType == SEARCH_TYPE.SEARCH_GOODS_BARCODE) {
                    isGoodsMulti = true;//多选
                    // Each refresh of a multi-select list drops the earlier selections, so picks
                    // made before a new search are lost.
                    selectedPtypes.clear();
                } else {
                    isGoodsMulti = false;//单选
                }
                if (ptypes == null && productAdapter != null) {
                    productAdapter.clear();
                } else if (productAdapter == null) {
                    // The multi or single mode is fixed only when the adapter is created; later
                    // updates keep the mode of the first list shown.
                    productAdapter = new PtypeGridAdapter(resultGrid, (MyApplication) activity.getApplication(), ptypes, isGoodsMulti);
                    resultGrid.setAdapter(productAdapter);
                } else {
                    productAdapter.update(ptypes);
                }
                break;
            case SEARCH_ACCOUNT:
                if (ptypes == null && atypeAdapter != null) {
                    atypeAdapter.clear();
                } else if (atypeAdapter == null) {
                    atypeAdapter = new AtypeGridAdapter(resultGrid, context, ptypes);
                    resultGrid.setAdapter(atypeAdapter);
                    atypeAdapter.notifyDataSetChanged();

                } else {
                    atypeAdapter.update(ptypes);
                }
                break;
            case SEARCH_LOGINUSER:
                if (ptypes == null && loginUserAdapter != null) {
                    loginUserAdapter.clear();
                } else if (loginUserAdapter == null) {
                    loginUserAdapter = new LoginUserGridAdapter(resultGrid, context, ptypes);
                    resultGrid.setAdapter(loginUserAdapter);
                } else {
                    loginUserAdapter.update(ptypes);
                }
                break;
            case SEARCH_GOODS_SERIALNUM:
            case SEARCH_GOODS_SERIALNUM_BARCODE: {
                // Inside this case searchType is never SEARCH_GOODS_BARCODE, so serial lists
                // always use single selection.
                if (searchType == SEARCH_TYPE.SEARCH_GOODS_BARCODE) {
                    isGoodsMulti = true;//多选
                    selectedPtypes.clear();
                } else {
                    isGoodsMulti = false;//单选
                }
                if (ptypes == null && productAdapter != null) {
                    productAdapter.clear();
                } else if (productAdapter == null) {
                    productAdapter = new PtypeGridAdapter(resultGrid, (MyApplication) activity.getApplication(), ptypes, isGoodsMulti);
                    // The serial flag is set on both paths, so an adapter that serves serial rows
                    // always has it on.
                    productAdapter.setSelectSerial(true);
                    resultGrid.setAdapter(productAdapter);
                } else {
                    productAdapter.setSelectSerial(true);
                    productAdapter.update(ptypes);
                }
                break;
            }
            // Batch-number and production-time lists share one BatchNumAdapter, built with the
            // application rather than the activity context.
            case SEARCH_GOODS_BATCHNUM:
                if (ptypes == null && batchNumAdapter != null) {
                    batchNumAdapter.clear();
                } else if (batchNumAdapter == null) {
                    batchNumAdapter = new BatchNumAdapter(resultGrid, app, ptypes);
                    resultGrid.setAdapter(batchNumAdapter);
                } else {
                    batchNumAdapter.update(ptypes);
                }
                break;
            case SEARCH_GOODS_PRODUCETIME:
                if (ptypes == null && batchNumAdapter != null) {
                    batchNumAdapter.clear();
                } else if (batchNumAdapter == null) {
                    batchNumAdapter = new BatchNumAdapter(resultGrid, app, ptypes);
                    resultGrid.setAdapter(batchNumAdapter);
                } else {
                    batchNumAdapter.update(ptypes);
                }
                break;
            case SEARCH_STOCK_TRANSFERS:
                if (ptypes == null && stockAdapter != null) {
                    stockAdapter.clear();
                } else if (stockAdapter == null) {
                    stockAdapter = new StockGridAdapter(resultGrid, context, ptypes);
                    resultGrid.setAdapter(stockAdapter);
                } else {
                    stockAdapter.update(ptypes);
                }
                break;
        }
    }
}
