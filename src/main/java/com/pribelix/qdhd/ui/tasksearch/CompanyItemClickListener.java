/*
 * Opens the company edit screen for a tapped row of the company search list. It passes the
 * BtypeEntity at the same index of the owner's resultList as a Serializable extra named
 * BtypeEntity, with request code 1.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.ui.taskinput.Activity_editCompany;

import java.io.Serializable;

class CompanyItemClickListener implements AdapterView.OnItemClickListener {

    final Activity_SearchCompany owner;

    CompanyItemClickListener(Activity_SearchCompany owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(owner, Activity_editCompany.class);
        intent.putExtra("BtypeEntity", (Serializable) owner.resultList
                .elementAt(position));
        owner.startActivityForResult(intent, 1);

    }
}
