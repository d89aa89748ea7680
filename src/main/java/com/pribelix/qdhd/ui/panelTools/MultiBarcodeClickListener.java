/*
 * Click handler that closes the search panel popup only while the panel searches goods in
 * multi-select or barcode mode; for any other search type the click does nothing.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;

import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;

class MultiBarcodeClickListener implements View.OnClickListener {

	final SearchPanel owner;

	MultiBarcodeClickListener(SearchPanel searchPanel) {
		owner = searchPanel;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		if (owner.searchType == SEARCH_TYPE.SEARCH_GOODS_MULTI||owner.searchType ==SEARCH_TYPE.SEARCH_GOODS_BARCODE) {
			owner.dismissPopup();
		}
	}

}
