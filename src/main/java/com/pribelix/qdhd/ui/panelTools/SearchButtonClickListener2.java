/*
 * Click handler that closes the search panel popup for every search type except multi-select goods
 * search, where the click is ignored.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;

import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;

class SearchButtonClickListener2 implements View.OnClickListener {

	final SearchPanel owner;

	SearchButtonClickListener2(SearchPanel searchPanel) {
		owner = searchPanel;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		if(owner.searchType==SEARCH_TYPE.SEARCH_GOODS_MULTI){

		}else{
			owner.dismissPopup();
		}
	}

}
