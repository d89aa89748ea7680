/*
 * Adapter for the history document list that keeps its own Vector copy of the rows and fills a
 * ten-field row layout from each ReportHistoryEntity. HistoryMessageHandler pushes new query
 * results through setData, which replaces the copy and notifies the list. Inflated rows keep their
 * TextViews in a ReportHistoryViewHolder stored in the view's tag, so recycled rows skip the
 * lookups. The amount column is shown only when the user has limit 0.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.ReportHistoryEntity;

import java.util.List;
import java.util.Vector;

class ReportHistoryAdapter extends BaseAdapter {
    private Vector<ReportHistoryEntity> items = new Vector<ReportHistoryEntity>();

    final Activity_selectHistory activity;

    /**
     * The list is copied at construction, so later changes to the caller's list are not seen until
     * setData is called.
     */
    public ReportHistoryAdapter(Activity_selectHistory pParent,List list) {
        activity = pParent;
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportHistoryViewHolder holder;
        // The first use of a row view inflates the layout and finds all ten TextViews once; a
        // recycled view takes the holder back from its tag.
        if (convertView == null) {
            holder = new ReportHistoryViewHolder(this);
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_history_item, null);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.createTime);
            holder.billCodeView = (TextView) convertView.findViewById(R.id.billCode);
            holder.billTypeNameView = (TextView) convertView.findViewById(R.id.billTypeName);
            holder.partnerNameView = (TextView) convertView.findViewById(R.id.partnerName);
            holder.inWarehouseView = (TextView) convertView.findViewById(R.id.inWarehouseName);
            holder.outWarehouseView = (TextView) convertView.findViewById(R.id.outWarehouseName);
            holder.handlerView = (TextView) convertView.findViewById(R.id.handleEmployeeName);
            holder.operatorView = (TextView) convertView.findViewById(R.id.operateEmployeeName);
            holder.quantityView = (TextView) convertView.findViewById(R.id.quantity);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (ReportHistoryViewHolder) convertView.getTag();
        }
        ReportHistoryEntity entity = items.elementAt(position);
        holder.createTimeView.setText(entity.getDtcreate());
        holder.billCodeView.setText(entity.getBillCode());
        holder.billTypeNameView.setText(entity.getBillTypeName());
        holder.partnerNameView.setText(entity.getPartnerName());
        holder.inWarehouseView.setText(entity.getInWarehouseName());
        holder.outWarehouseView.setText(entity.getOutWarehouseName());
        holder.handlerView.setText(entity.getHandleEmployeeName());
        holder.operatorView.setText(entity.getOperateEmployeeName());
        holder.quantityView.setText(entity.getQuantity());
        /*判断是否包含金额显示权限*/
        if(activity.myApplication.getStaticUserInfo().isHaveLimit(0)){
            holder.amountView.setText(entity.getAmount());
        }else{
            holder.amountView.setText("*****");
        }
        return convertView;
    }

    /**
     * 单据描述：更新单据列表
     *
     * @param list 数据列表
     */
    public void setData(List<ReportHistoryEntity> list) {
        // Replaces all rows rather than appending, then notifies the view so it redraws.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
