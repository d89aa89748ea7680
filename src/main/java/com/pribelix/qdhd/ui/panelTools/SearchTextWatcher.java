/*
 * Text watcher for the search panel's input: every change reruns the search with the trimmed text,
 * and the clear button is shown only while the field holds text.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher
{
    final SearchPanel panel;
    SearchTextWatcher(SearchPanel panel) {
        this.panel = panel;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Fires on every text change, including the one from the clear button, so each edit starts
        // a fresh query with 0 as the second argument.
        panel.serchSQL(s.toString().trim(), 0);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s)
    {
        String inputString = panel.searchInput.getText().toString();
        if (inputString != null && inputString.length() > 0)
        {
            panel.clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            panel.clearButton.setVisibility(View.GONE);
        }
    }
}
