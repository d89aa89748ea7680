/*
 * Click handler that empties the search panel's input field.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener
{
    final SearchPanel panel;
    ClearTextClickListener(SearchPanel panel) {
        this.panel = panel;
    }
    @Override
    public void onClick(View v)
    {
        panel.searchInput.setText("");
    }
}
