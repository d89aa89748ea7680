/*
 * List adapter for partner rows on the receive/pay screen, showing four read-only MyEditText
 * fields per row. getCount uses the adapter's own copy of the partners, filled in the constructor
 * and replaced by setViewData, which also notifies the list. getView reuses row views through a
 * SearchFieldHolder kept in the view's tag.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;

import java.util.Vector;

class ReceivePayPartnerAdapter extends BaseAdapter {
    /**
     * Holds copies of the elements, so later changes to the caller's vector do not change the
     * count until setViewData is called.
     */
    private Vector<BtypeEntity> partners = new Vector<BtypeEntity>();

    final Activity_selectReceivePay activity;

    public ReceivePayPartnerAdapter(Activity_selectReceivePay  pParent,Vector vector) {
        activity = pParent;
        partners.removeAllElements();
        // A null vector makes addAll throw NullPointerException.
        partners.addAll(vector);
    }

    @Override
    public int getCount() {
        return partners.size();
    }

    @Override
    public Object getItem(int position) {
        BtypeEntity entity = partners.elementAt(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchFieldHolder bufferHolder;
        // A new row is inflated and its four fields are looked up once; a recycled row takes the
        // holder back from its tag.
        if (convertView == null) {
            bufferHolder = new SearchFieldHolder(this);
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.createtableactivity_pricelist, null);
            bufferHolder.nameEdit = (MyEditText) convertView
                    .findViewById(R.id.partnername);
            bufferHolder.codeEdit = (MyEditText) convertView
                    .findViewById(R.id.partnerbusercode);
            bufferHolder.contactEdit = (MyEditText) convertView
                    .findViewById(R.id.contact);
            bufferHolder.phoneEdit = (MyEditText) convertView
                    .findViewById(R.id.phone);
            convertView.setTag(bufferHolder);
        } else {
            bufferHolder = (SearchFieldHolder) convertView.getTag();
        }
        // Row data is read by position from activity.entities, not from partners, so that vector
        // must hold at least getCount() elements.
        String partnerId = ((BtypeEntity) activity.entities.elementAt(position)).getBusercode();
        String partnerName = ((BtypeEntity) activity.entities.elementAt(position)).getBfullname();
        String pay = ((BtypeEntity) activity.entities.elementAt(position)).getARTotal() + "";
        String receive = ((BtypeEntity) activity.entities.elementAt(position)).getAPTotal() + "";

        // Touch is turned off on every bind, which covers recycled views too.
        bufferHolder.nameEdit.setTouchAble(false);
        bufferHolder.codeEdit.setTouchAble(false);
        bufferHolder.contactEdit.setTouchAble(false);
        bufferHolder.phoneEdit.setTouchAble(false);

        // The name field gets the busercode, the code field the full name, the contact field the
        // AP total and the phone field the AR total, with each total turned into text by string
        // concatenation.
        bufferHolder.nameEdit.setText(partnerId);
        bufferHolder.codeEdit.setText(partnerName);
        bufferHolder.contactEdit.setText(receive);
        bufferHolder.phoneEdit.setText(pay);

        return convertView;
    }

    /**
     * 从后台传回结果信息填充到界面上
     *
     * @param list
     */
    public void setViewData(Vector<BtypeEntity> list) {
        this.partners.removeAllElements();
        this.partners.addAll(list);
        notifyDataSetChanged();
    }

}
