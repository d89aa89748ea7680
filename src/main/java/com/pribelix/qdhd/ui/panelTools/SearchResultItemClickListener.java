/*
 * Handles a tap on a search result in SearchPanel, branching on the panel's searchType. For goods,
 * departments, stocks, employees, btypes and atypes, an entry with children is a category: its
 * children are loaded from the matching DAO, replace the panel's list, and message 200 is sent to
 * the panel. A leaf entry is reported to the host activity through onListener with the anchor
 * view, and the popup is dismissed. Multi-select and barcode goods instead add the leaf to the
 * selection and send message 300, leaving the popup open.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.ui.settings.ActivityOperateSettings;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputOrderDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_checkIn;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_input;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_sell;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchPanel panel;
    SearchResultItemClickListener(SearchPanel panel) {
        this.panel = panel;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id)
    {
        switch (panel.searchType)
        {
            case SEARCH_GOODS_SINGLE_NAME:
            case SEARCH_GOODS_SINGLE_NUMBER:
            case SEARCH_GOODS_MULTI:
            case SEARCH_GOODS_BARCODE:
                // A positive child count means a category; every drill-down passes 0 and 500 *
                // pageMultiplier to its DAO, for example 1000 when pageMultiplier is 2.
                if (panel.ptypes.get(position).getPsonnum() > 0) {
                    String stockUserCode = "";
                    String deptUserCode = "";
                    // keyArgs[0] and keyArgs[1] supply the stock and department user codes for the
                    // child query; each falls back to an empty string, and keyArgs[1] is read only
                    // when keyArgs[0] is present.
                    if (panel.keyArgs != null && panel.keyArgs.length > 0 && panel.keyArgs[0] != null) {
                        stockUserCode = panel.keyArgs[0].toString();
                        deptUserCode = panel.keyArgs.length > 1 && panel.keyArgs[1] != null
                                ? panel.keyArgs[1].toString() : "";
                    }
                    panel.ptypes = panel.ptypeDao.GetPtypeEntityList(panel.ptypes.get(position),
                            0, 500 * panel.pageMultiplier, stockUserCode, deptUserCode);
                    panel.sendWhatMessage(200, null);
                } else {
                    // Multi-select leaves are added to the selection, and message 300 carries the
                    // tapped position as a string; the popup stays open until
                    // SearchButtonClickListener hands the selection over.
                    if (panel.searchType == SEARCH_TYPE.SEARCH_GOODS_MULTI
                            || panel.searchType == SEARCH_TYPE.SEARCH_GOODS_BARCODE) {
                        panel.addSelectedPtype(panel.ptypes.get(position));
                        panel.sendWhatMessage(
                                300, position + "");
                    } else if (panel.searchType == SEARCH_TYPE.SEARCH_GOODS_SINGLE_NAME) {
                        // Single-name search reports the goods with an empty string, while
                        // single-number search in the else branch also passes the current search
                        // text.
                        panel.activity.onListener(panel.anchorView,
                                panel.ptypes.get(position), "".toString());
                        panel.dismissPopup();
                    }
                    else {
                        panel.activity.onListener(panel.anchorView,
                                panel.ptypes.get(position), panel.searchInput
                                        .getText().toString());
                        panel.dismissPopup();
                    }
                }
                break;
            case SEARCH_GOODS_SERIALNUM:
            case SEARCH_GOODS_SERIALNUM_BARCODE:
                // Serial-number searches accept only leaf goods; tapping a category does nothing,
                // with no drill-down.
                if (panel.ptypes.get(position).getPsonnum() <= 0) {
                    panel.activity.onListener(panel.anchorView,
                            panel.ptypes.get(position));
                    panel.dismissPopup();
                }
                break;
            case SEARCH_DEPARTMENT:
                if (panel.departments.get(position).getDsonnum() > 0) {
                    panel.departments = panel.departmentDao
                            .GetDepartmentEntityList(
                                    panel.departments.get(position), 0,
                                    500 * panel.pageMultiplier);
                    panel.sendWhatMessage(200, null);
                } else {
                    panel.activity.onListener(panel.anchorView,
                            panel.departments.get(position));
                    panel.dismissPopup();
                }
                break;
            // Login users, like batch numbers and produce times below, form a flat list, so the
            // tap is reported at once.
            case SEARCH_LOGINUSER:

                panel.activity.onListener(panel.anchorView,
                        panel.loginUsers.get(position));
                panel.dismissPopup();
                break;
            // The two stock cases differ only in the last argument to GetStockEntityList: false
            // here, true for SEARCH_STOCK.
            case SEARCH_STOCK_TRANSFERS:
                if (panel.stocks.get(position).getKsonnum() > 0) {
                    panel.stocks = panel.stockDao.GetStockEntityList(
                            panel.stocks.get(position), 0,
                            500 * panel.pageMultiplier, false);
                    panel.sendWhatMessage(200, null);
                } else {
                    panel.activity.onListener(panel.anchorView,
                            panel.stocks.get(position));
                    panel.dismissPopup();
                }
                break;
            case SEARCH_STOCK:
                if (panel.stocks.get(position).getKsonnum() > 0) {
                    panel.stocks = panel.stockDao.GetStockEntityList(
                            panel.stocks.get(position), 0,
                            500 * panel.pageMultiplier, true);
                    panel.sendWhatMessage(200, null);
                } else {
                    panel.activity.onListener(panel.anchorView,
                            panel.stocks.get(position));
                    panel.dismissPopup();
                }
                break;
            case SEARCH_EMPLOYEE:
                if (panel.employees.get(position).getEsonnum() > 0) {
                    panel.employees = panel.employeeDao
                            .GetEmployeeEntityList(
                                    panel.employees.get(position), 0,
                                    500 * panel.pageMultiplier);
                    panel.sendWhatMessage(200, null);
                } else {
                    panel.activity.onListener(panel.anchorView,
                            panel.employees.get(position));
                    panel.dismissPopup();
                }
                break;
            case SEARCH_GOODS_BATCHNUM:

                panel.activity.onListener(panel.anchorView,
                        panel.batchNums.get(position));
                panel.dismissPopup();
                break;
            // Produce-time search reads from the same batchNums list as batch-number search.
            case SEARCH_GOODS_PRODUCETIME:

                panel.activity.onListener(panel.anchorView,
                        panel.batchNums.get(position));
                panel.dismissPopup();
                break;
            case SEARCH_COMPANY:
                // v is the filter passed to GetBtypeEntityList. It defaults to {10, 11, 12} and is
                // narrowed by the host activity's type: the reject-input and task-input detail
                // screens get {10}, and the reject-sell and sell detail screens get {11, 12}.
                int[] v = new int[]{10, 11, 12};
                if (panel.activity instanceof Activity_rejectgoods_input
                        || panel.activity instanceof Activity_TaskInputOrderDetail
                        || panel.activity instanceof Activity_TaskInputDetail) {
                    v = new int[]{10};
                } else if (panel.activity instanceof Activity_rejectgoods_sell
                        || panel.activity instanceof Activity_sellOrderDetail
                        || panel.activity instanceof Activity_sellDetail) {
                    v = new int[]{11, 12};
                } else if (panel.activity instanceof ActivityOperateSettings) {

                    // On the settings and check-in screens the anchor view's tag picks the filter:
                    // 10 gives {10}, 11 gives {11, 12}, and any other number or no tag keeps all
                    // three; a tag that is not an integer makes parseInt throw
                    // NumberFormatException.
                    Object vTypeObj = panel.anchorView.getTag();
                    if (vTypeObj != null
                            && Integer.parseInt(vTypeObj.toString()) == 10) {
                        v = new int[]{10};
                    } else if (vTypeObj != null
                            && Integer.parseInt(vTypeObj
                            .toString()) == 11) {
                        v = new int[]{11, 12};
                    }
                } else if (panel.activity instanceof Activity_checkIn) {
                    Object vTypeObj = panel.anchorView.getTag();
                    if (vTypeObj != null
                            && Integer.parseInt(vTypeObj.toString()) == 10) {
                        v = new int[]{10};
                    } else if (vTypeObj != null
                            && Integer.parseInt(vTypeObj.toString()) == 11) {
                        v = new int[]{11, 12};
                    }
                }
                // v affects only the drill-down query; a leaf btype is reported whatever v holds.
                if (panel.btypes.get(position).getBsonnum() > 0) {
                    panel.btypes = panel.btypeDao.GetBtypeEntityList(
                            panel.btypes.get(position), 0,
                            500 * panel.pageMultiplier, v);
                    panel.sendWhatMessage(200, null);
                } else {
                    panel.activity.onListener(panel.anchorView,
                            panel.btypes.get(position));
                    panel.dismissPopup();
                }
                break;
            case SEARCH_ACCOUNT:
                if (panel.atypes.get(position).getAsonnum() > 0) {
                    panel.atypes = panel.atypeDao.GetAtypeEntityList(
                            panel.atypes.get(position), 0, 500
                                    * panel.pageMultiplier);
                    panel.sendWhatMessage(200, null);
                } else {
                    panel.activity.onListener(panel.anchorView,
                            panel.atypes.get(position));
                    panel.dismissPopup();
                }
                break;
            // Search types not listed above ignore taps.
            default:
                break;
        }
    }
}
