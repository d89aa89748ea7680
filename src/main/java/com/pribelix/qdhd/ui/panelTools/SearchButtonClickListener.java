/*
 * Confirm-button handler for the search panel: in multi-select goods or barcode mode it hands the
 * collected selectedPtypes and the anchor view to the host activity and closes the popup; other
 * modes ignore the click.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;

import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;

class SearchButtonClickListener implements View.OnClickListener
{
    final SearchPanel panel;
    SearchButtonClickListener(SearchPanel panel) {
        this.panel = panel;
    }
    @Override
    public void onClick(View v)
    {
        if (panel.searchType == SEARCH_TYPE.SEARCH_GOODS_MULTI
                || panel.searchType == SEARCH_TYPE.SEARCH_GOODS_BARCODE)
        {
            panel.activity.onListener(panel.anchorView, panel.selectedPtypes);
            panel.dismissPopup();
        }

    }
}
