/*
 * Binds the detail lines of one delivery order to rows of a ListView and writes each edit back
 * into the matching line entity. The constructor copies the order's lines and reads decimal
 * lengths and price rules from stored server settings. For each row, getView creates or reuses a
 * DlyOrderRowHolder, tags every field with the row position and calls entityToUI_firstLoad to fill
 * it. Field events come back through onListener to a holder for that position, and uiToEnity
 * validates the typed value, recalculates the entity and refreshes the computed fields. The
 * editable flag, vchType and the server settings decide which fields accept input.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.GoodsDetailConfigEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.ItemEventListener;
import com.pribelix.qdhd.util.NumberUtil;

import java.util.HashMap;
import java.util.Vector;

public class DlyOrderDetailAdapter extends BaseAdapter implements ItemEventListener{
	/**
	 * Working copy of the order lines; list positions index into it, and setViewData replaces its
	 * contents rather than the vector itself.
	 */
	Vector<BakDlyOrderEntity> entities = new Vector<BakDlyOrderEntity>();
	/**
	 * Per-position collapse flag read by entityToUI_firstLoad; true hides a row's middle children,
	 * false shows them, and a missing entry leaves them as they are.
	 */
	HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();

	BaseActivity activity;
	ListView listView;
	public int[] goodsConfig;
	private boolean editable;
	
	private int priceTypeLength = 2;
	private int qtyTypeLength = 2;
	private String ktypeId;
	private String kfullName = "";
	
	private Dialog confirmDialog;
	
	/**
	 * Server settings as rows of strings; column 1 holds the value. Rows 0 and 1 feed the quantity
	 * and price lengths, and rows 4 to 7 feed priceLogic.
	 */
	public String[][] serverConfig;
	GoodsDetailConfigEntity goodsDetailConfig;
	int vchType;
	public DlyOrderDetailAdapter(BaseActivity activity,DlyNdxOrderEntity ndx,ListView lv,boolean editable) {
		super();
		this.activity = activity;
		// The vector is new at this point, so clearing it before the copy leaves it holding
		// exactly the order's details.
		entities.removeAllElements();
		entities.addAll(ndx.getDetails());
		listView = lv;
		this.editable = editable;
		SettingsStore sqlCenter = new SettingsStore(activity.myApplication);
		serverConfig = sqlCenter.selectServerConfig();
		// The length check guarantees that rows 0 and 1 exist. A null cell falls back to "2",
		// while a non-numeric string makes parseInt throw out of the constructor.
		if(serverConfig!=null && serverConfig.length>=2){
			qtyTypeLength = Integer.parseInt(serverConfig[0][1]!=null?serverConfig[0][1]:"2");
			priceTypeLength = Integer.parseInt(serverConfig[1][1]!=null?serverConfig[1][1]:"2");
		}
		//读取商品明细配置
		goodsConfig = sqlCenter.selectGoodsDetailConfig().getConfig();
		goodsDetailConfig = sqlCenter.selectGoodsDetailConfig();
		vchType = ndx.getVchType();
		
		// Map entry 9 is set to 0 for every voucher type except 6 and 7, and also whenever the
		// version type is 0, so only types 6 and 7 under a non-zero version keep it.
		if(vchType==6||vchType==7){
		}else{
			
			try {
				goodsDetailConfig.setMapValue(9, 0);
			} catch (Exception e) {
				
				e.printStackTrace();
			}

		}
		
		if(activity.myApplication.getStaticGlobalInfo().getVersion_type()==0){
			try {
				goodsDetailConfig.setMapValue(9, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// Entry 13 is set to 0 for every order; each setMapValue failure is printed and ignored so
		// that construction still completes.
		try {
			goodsDetailConfig.setMapValue(13, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns true at the first line that fails a check, after showing one toast; returns false
	 * when every line passes or the list is empty. Example: with a valid first and second line and
	 * a third line of quantity 0, tmp is 3, the quantity toast names that line, and true is
	 * returned.
	 */
	public boolean autoCheckGoods(){
		for (int i = 0; i < entities.size(); i++)
		{
			BakDlyOrderEntity d = entities.elementAt(i);
			double total = d.getTotal();
			
			String code = d.getPusercode();
			String name = d.getPfullname();
			double qty = d.getQty();
			d.getVector();
			double price = d.getPrice();
			int tmp = i + 1;
			String tmp_pp = "第" + tmp + "个商品";
			if ((name == null) || (name.equals("")))
			{
				
				ToastUtil.showToasShort(activity, tmp_pp
						+ String.format(activity.getResources().getString(R.string.uicontent_hint), activity.getResources().getString(R.string.uiname_goods)));
				return true;
			}
			
			if ((code == null) || (code.equals("")))
			{
				ToastUtil.showToasShort(activity, tmp_pp
						+ String.format(activity.getResources().getString(R.string.uicontent_hint), activity.getResources().getString(R.string.uiname_goodscode2)));
				return true;
			}
			
			if (qty <= 0.0D)
			{
				ToastUtil.showToasShort(activity, tmp_pp
						+ String.format(activity.getResources().getString(R.string.uicontent_lessthan_hint), activity.getResources().getString(R.string.uiname_rqty)));
				return true;
			}
			if (price <= 0.0D)
			{
				
				ToastUtil.showToasShort(activity, tmp_pp
						+ String.format(activity.getResources().getString(R.string.uicontent_lessthan_hint), activity.getResources().getString(R.string.uiname_price)));
				
				return true;
			}
			
			// Unlike the earlier checks, the total message carries no row-number prefix.
			if (total <= 0.0D)
			{
				ToastUtil.showToasShort(activity, String.format(activity.getResources().getString(R.string.uicontent_lessthan_hint), activity.getResources().getString(R.string.uiname_total)));
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The button's tag holds the row position set in getView. A line with no product code is
	 * handed straight to the activity without confirmation; otherwise a confirm dialog decides.
	 */
	public void deleteGoods(View v) {
		int pos = ((Integer)v.getTag()).intValue();
		BakDlyOrderEntity d = entities.elementAt(pos);
		if (d.getPusercode() == null) {
			activity.onListener(new Object[] { v });
			// After the activity has handled the view, an empty adapter list is reported by
			// passing the ListView itself.
			if (entities.size() <= 0) activity.onListener(new Object[] { this.listView });
		}
		else {		
			this.confirmDialog = ToastUtil.creatDialog(activity,  R.string.uticontent_exist_hint,  R.string.uititle_hint);
			
			// -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; the
			// confirm listener keeps the view so that it can recover the position.
			ToastUtil.addDialogButton(this.confirmDialog, -1, R.string.uicontent_commit, new DeleteConfirmListener4(this, v));

			ToastUtil.addDialogButton(this.confirmDialog, -2, R.string.uicontent_cancel, new DeleteCancelListener(this));
			this.confirmDialog.show();
		}
	}
	
	/**
	 * Recalculates the line first so that total, pre-discount total and discount price agree.
	 * Values go through string concatenation, so 10 shows as "10.0". Positions past the end are
	 * ignored.
	 */
	public void entityToReadOnlyUi(int pos, DlyOrderRowHolder holder) {
		if (pos < this.entities.size()) {
			BakDlyOrderEntity d = this.entities.elementAt(pos);
			d.calculate();
			String str_total = d.getTotal() + "";
			String str_discountprice = d.getDiscountPrice() + "";
			String str_beforetotal = d.getBeforeDiscountTotal() + "";
			
			holder.totalView.setText(str_total);
			holder.beforeDiscountView.setText(str_beforetotal);
			holder.discountPriceView.setText(str_discountprice);
		}
	}
	
	/**
	 * Fills every field of a row from its entity. The lengths are pushed into the entity first so
	 * that the quantity and price digits set there are in force before any values are read.
	 */
	public void entityToUI_firstLoad(int pos, DlyOrderRowHolder holder) {
		if (pos >= this.entities.size()) return;
		BakDlyOrderEntity d = this.entities.elementAt(pos);

		
		d.setPriceTypeLength(priceTypeLength);
		d.setQtyTypeLength(qtyTypeLength);
		

		String str_ptypeid = d.getPtypeId();
		d.getDatetime_produce();
		d.getBatchNum();



		// Batch and production-date lookups are enabled only for voucher type 4 lines that have a
		// product id; their tag carries the product id and the current ktypeId.
		if ((str_ptypeid != null) && (str_ptypeid.length() != 0)&&(vchType==4)){

			holder.batchNumView.addTouchListener(activity, activity);
			holder.batchNumView.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_BATCHNUM);
			holder.batchNumView.setMyTag(new String[] { str_ptypeid, this.ktypeId });
			holder.produceTimeView.inputType = 0;//重置日期控件的模式
			holder.produceTimeView.addTouchListener(activity, activity);
			holder.produceTimeView.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_PRODUCETIME);
			holder.produceTimeView.setMyTag(new String[] { str_ptypeid, this.ktypeId });
		}


		
		String code = d.getPusercode();
		String name = d.getPfullname();
		
		String qty = d.getQty() + "";
		String remark = d.getCommment() + "";
	
		String style = d.getStyle();
		String discount = d.getDiscount()+"";

		String barcode = d.getBarcode();
		String batchNum = d.getBatchNum();
		String datetime_produce = d.getDatetime_produce();
		int manageType = d.getManageType();

		// The computed fields are written before removeAllListener, and the remaining fields after
		// it; getView then reattaches the listeners through setButtonListener once the row is
		// filled.
		entityToReadOnlyUi(pos, holder);
		
		holder.removeAllListener();

		holder.codeView.setText(code);
		holder.codeView.addTouchListener(activity, activity);

		// Code and name searches carry ktypeId and kfullName in their tag. That is why the two
		// setters call notifyDataSetChanged: the rows are bound again with the new values.
		holder.codeView.setMyTag(new String[] { ktypeId, kfullName });
		holder.codeView.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NUMBER);
		

		holder.nameView.addTouchListener(activity, activity);
		holder.nameView.setMyTag(new String[] { ktypeId, kfullName });
		holder.nameView.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NAME);
		holder.nameView.setText(name);
		
		
		holder.discountView.addTouchListener(activity, activity);
		holder.discountView.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		holder.discountView.setText(discount);
		
		holder.discountPriceView.addTouchListener(activity, activity);
		holder.discountPriceView.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

		holder.totalView.addTouchListener(activity, activity);
		holder.totalView.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

		holder.batchNumView.setText(batchNum);
		holder.produceTimeView.setText(datetime_produce);
		// Voucher type 1 makes batch and production date touchable, with the batch field limited
		// to the ENGLIST_NUMBER_BATCHNUM input type.
		if(this.vchType==1){
			holder.batchNumView.addTouchListener(activity, activity);
			holder.produceTimeView.addTouchListener(activity, activity);
			holder.batchNumView.setSearchType(MyConst.SEARCH_TYPE.ENGLIST_NUMBER_BATCHNUM);
		}

		  
		//根据商品管理类型.判断批次和生产日期是否可编辑
		if(manageType==85){
			// This runs after the voucher-type branches, so manage type 85 turns touch off even
			// where a branch above turned it on.
			holder.batchNumView.setTouchAble(false);
			holder.produceTimeView.setTouchAble(false);
		}
		
		holder.styleView.setText(style);

		

		holder.qtyView.addTouchListener(activity, activity);
		holder.qtyView.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		holder.qtyView.setText(qty);
		

		
		holder.priceView.addTouchListener(activity, activity);
		holder.priceView.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		holder.commentView.setText(remark);

	    //不可编辑时直接显示单位、价格和条码
		if(!this.editable){
			
			
			holder.unitView.setText(d.getUnit1());
			holder.priceView.setText(d.getPrice()+"");
			holder.barcodeView.setText(barcode);
		}
		// The barcode text is set here for every row, so the read-only branch above only adds the
		// unit and price text.
		holder.setBarcode(d.getBarcode_str());
		holder.barcodeView.setText(barcode);
		
		Vector units = d.getVector();
		holder.setUnits(d.getStringArray_units());
		
		// With a chosen unit, price options come from that unit's prices. Without one, the base
		// prices are used if any units exist, and otherwise the list is empty. The index check
		// keeps elementAt within range.
		if ((d.getUnit1() != null) && (!d.getUnit1().equals("")) && (d.getUnitId() >= 0)) {
			int index = d.getUnitIndex();
			holder.unitView.setSelectItemPosition(index);
			
			if (index < units.size()) {
				PtypeUnitEntity e = (PtypeUnitEntity)units.elementAt(index);
				String[] price = e.getStringPrice();
				
				holder.priceView.setMyOption(price,this);
			}
			
		}
		else if(units.size()>0){
			holder.priceView.setMyOption(d.getStringArray_baseprice(),this);
		} 
		else {
			holder.priceView.setMyOption(new String[0],this);
		}

		// The price text is written after setMyOption, so the option list set above does not
		// replace the entity's price.
		holder.priceView.setText(d.getPrice()+"");
		
		if (this.checkStates.get(Integer.valueOf(pos)) != null) {
			if (((Boolean)this.checkStates.get(Integer.valueOf(pos))).booleanValue()) {
					// Only children from index 2 up to the second-to-last are toggled. Example:
					// with 6 children, indices 2 to 4 change and 0, 1 and 5 stay visible.
					for (int i = 2; i < holder.container.getChildCount()-1; i++) {
						holder.container.getChildAt(i).setVisibility(View.GONE);
					}
					holder.toggleView.setBackgroundResource(R.drawable.p_arrow_plus);
				}
				else {
					for (int i = 2; i < holder.container.getChildCount()-1 ; i++) {
						holder.container.getChildAt(i).setVisibility(View.VISIBLE);
					}
					holder.toggleView.setBackgroundResource(R.drawable.p_arrow_lower);
				}
		}
		
		//在UI填好之后，再来进行控制
		if(editable)
		priceLogic(holder,d);
	}
	
	@Override
	public int getCount() {
		return this.entities.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return this.entities.elementAt(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public String getKfullname() {
		return this.kfullName;
	}
	
	public String getKtypeid() {
		return this.ktypeId;
	}
	
	/**
	 * A holder is built once per inflated view, and the enabled state comes from the editable
	 * flag. Tags are reset on every call because a recycled view can be bound to a different
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DlyOrderRowHolder holder = null;

		if (convertView == null) {
			holder = new DlyOrderRowHolder(this);
			
			convertView = activity.getLayoutInflater().inflate(R.layout.q_taskinput_productdetailrow, null);
			holder.container = ((LinearLayout)convertView.findViewById(R.id.productdetailrow_container));
			holder.rowNumberView = ((TextView)convertView.findViewById(R.id.productdetailrow_rownumber));
			
			holder.beforeDiscountView = ((TextView)convertView.findViewById(R.id.productdetailrow_beforetotal));
			holder.labelView = ((TextView)convertView.findViewById(R.id.productdetailrow_label));
			holder.deleteButton = ((Button)convertView.findViewById(R.id.productdetailrow_delete));
			holder.copyButton = ((Button)convertView.findViewById(R.id.productdetailrow_copy));
			
			holder.createView();
			
			holder.codeView.setEnabled(this.editable);
			holder.nameView.setEnabled(this.editable);
			holder.unitView.setEnabled(this.editable);
			holder.priceView.setEnabled(this.editable);
			holder.commentView.setEnabled(this.editable);
			holder.discountView.setEnabled(this.editable);
			holder.discountPriceView.setEnabled(this.editable);
			holder.totalView.setEnabled(this.editable);
			
			
			if(!this.editable){
				holder.deleteButton.setVisibility(View.GONE);
				holder.copyButton.setVisibility(View.GONE);
			}
			
			holder.labelView.setEnabled(this.editable);
			holder.qtyView.setEnabled(this.editable);
			holder.batchNumView.setEnabled(this.editable);
			holder.produceTimeView.setEnabled(this.editable);
			convertView.setTag(holder);
		} else {
			holder = (DlyOrderRowHolder)convertView.getTag();
		}
		// The row number shown is 1-based, while the tag keeps the 0-based index that the
		// listeners use to find the entity.
		holder.rowNumberView.setText(position + 1+"");
		
		holder.rowNumberView.setTag(Integer.valueOf(position));
		holder.beforeDiscountView.setTag(Integer.valueOf(position));
		holder.codeView.setTag(Integer.valueOf(position));
		holder.nameView.setTag(Integer.valueOf(position));

		holder.qtyView.setTag(Integer.valueOf(position));
		holder.discountView.setTag(Integer.valueOf(position));
		holder.unitView.setTag(Integer.valueOf(position));
		holder.priceView.setTag(Integer.valueOf(position));
		holder.commentView.setTag(Integer.valueOf(position));
		holder.deleteButton.setTag(Integer.valueOf(position));
		holder.copyButton.setTag(Integer.valueOf(position));
		holder.labelView.setTag(Integer.valueOf(position));
		holder.discountPriceView.setTag(Integer.valueOf(position));
		holder.totalView.setTag(Integer.valueOf(position));
		
		holder.barcodeView.setTag(Integer.valueOf(position));
		holder.batchNumView.setTag(Integer.valueOf(position));
		holder.produceTimeView.setTag(Integer.valueOf(position));
		
		holder.hiddenView.setTag(Integer.valueOf(position));
		holder.hiddenView2.setTag(Integer.valueOf(position));
		

		// The entity values are bound before setTextValue and setButtonListener, which apply the
		// display configuration and then attach the listeners.
		entityToUI_firstLoad(position, holder);
		
		
		
			//先进行配置.在初始化
			holder.setTextValue();
			//所有的都初始化完之后则动态重新绑定listener
			holder.setButtonListener();
		
		return convertView;
	}
	
	/**
	 * Routes a field event by view id, using the same ids as uiToEnity. Calling the list adapter's
	 * getView with a null convertView inflates and binds a new row for the tagged position, and
	 * the event is passed to that row's holder. Ids not listed are ignored.
	 */
	@Override
	public void onListener(Object... p) {
		View v = (View)p[0];
		DlyOrderRowHolder holder;
		switch (v.getId())
		{
		case 15: //批次
			int position5 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(position5, null, null).getTag();
			holder.onListener(p);
			break;
		case 16: //生产日期
			int position6 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(position6, null, null).getTag();
			holder.onListener(p);
			break;
		case 4: //单位
			int pos4 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(pos4, null, null).getTag();
			holder.onListener(p);
			break;
		case 3: //数量
			int pos2 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(pos2, null, null).getTag();
			holder.onListener(p);
			break;
		case 2: //单价
			int pos3 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(pos3, null, null).getTag();
			holder.onListener(p);
			break;
		case 7: //折扣
			int pos7 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(pos7, null, null).getTag();
			holder.onListener(p);
			break;
		case 8: //折扣价
			int pos8 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(pos8, null, null).getTag();
			holder.onListener(p);
			break;
		case 10: //金额
			int pos9 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(pos9, null, null).getTag();
			holder.onListener(p);
			break;
		
		case 12: //条码
			int pos10 = ((Integer)v.getTag()).intValue();
			holder = (DlyOrderRowHolder)this.listView.getAdapter().getView(pos10, null, null).getTag();
			holder.onListener(p);
			break;
		}
		
	}
	
	
	/**

	 * 这里作为各项设置处理
	 * @param holder
	 * @param d
	 */
	public void priceLogic(DlyOrderRowHolder holder,BakDlyOrderEntity d){
		//服务器配置第5至8项，缺省时使用默认值
		String CBS_ybcustom = "1";
		String CBS_pricenorm = "0";
		String CBS_isupdateprice = "1";
		String CBS_ybdiscountuser = "1";
		
		if(serverConfig!=null && serverConfig.length>=5){
			CBS_ybcustom = serverConfig[4][1];
		}
		
				
		if(serverConfig!=null && serverConfig.length>=6){
			CBS_pricenorm = serverConfig[5][1];
		}		
		
		if(serverConfig!=null && serverConfig.length>=7){
			CBS_isupdateprice = serverConfig[6][1];
		}		
		
		if(serverConfig!=null && serverConfig.length>=8){
			CBS_ybdiscountuser = serverConfig[7][1];
		}	

		//如果不允许自定义
		if(CBS_ybcustom!=null && CBS_ybcustom.equals("0")){
			//设置为只能选择，不能输入
			holder.priceView.setIsInput(false);
			if(CBS_pricenorm!=null && CBS_pricenorm.equals("1")){
				//设置为可以弹出
				holder.priceView.setIsSelect(true);
			}else	if(CBS_pricenorm!=null && CBS_pricenorm.equals("0")){
				//设置为不能弹出
				holder.priceView.setIsSelect(false);
			}
			//价格为0时允许输入
			if(d.getPrice()==0&&CBS_isupdateprice!=null&&CBS_isupdateprice.equals("1")){
				holder.priceView.setIsInput(true);
			}			
		//允许自定义
		}else{
			//设置为可以输入
			holder.priceView.setIsInput(true);

			if(CBS_pricenorm!=null && CBS_pricenorm.equals("1")){
				//设置为可以弹出
				holder.priceView.setIsSelect(true);
			}else	if(CBS_pricenorm!=null && CBS_pricenorm.equals("0")){
				//设置为不能弹出
				holder.priceView.setIsSelect(false);
			}
			
			//价格为0时不允许输入
			if(d.getPrice()==0&&CBS_isupdateprice!=null&&CBS_isupdateprice.equals("0")){
				holder.priceView.setIsInput(false);
			}				
			
		}

		// Discount-user "0" locks discount, discount price and total for this row; nothing here
		// turns them back on when the flag is different.
		if(CBS_ybdiscountuser!=null&&CBS_ybdiscountuser.equals("0")){
			holder.discountView.setEnabled(false);
			holder.discountView.setTouchAble(false);
			holder.discountPriceView.setEnabled(false);
			holder.discountPriceView.setTouchAble(false);
			holder.totalView.setEnabled(false);
			holder.totalView.setTouchAble(false);
		}
	}


	public void setKfullname(String ktypeName) {

		// A null name is stored as "" because it goes into the search tags of every row.
		this.kfullName = (ktypeName == null ? "" : ktypeName);

		notifyDataSetChanged();
	}
	
	public void setKtypeid(String ktypeId) {
		this.ktypeId = ktypeId;
		notifyDataSetChanged();
	}
	
	public void setViewData(Vector<BakDlyOrderEntity> entities) {
		this.entities.removeAllElements();
		this.entities.addAll(entities);
		notifyDataSetChanged();
	}
	
	/**
	 * Writes one edited field back into the entity at pos, chosen by the view id. The numeric
	 * fields check the value in order: negative, then isValid, then the matching isTotalValid
	 * check. A rejected value restores the entity's old text and shows one toast; an accepted
	 * value is written back in double form, so "5" becomes "5.0".
	 */
	public void uiToEnity(DlyOrderRowHolder holder, View view, int pos) {
		BakDlyOrderEntity d = this.entities.elementAt(pos);
		double d_qty = 0,d_price = 0,d_discountprice = 0,d_total = 0;
		switch (view.getId()) {
	       case 0: 
	       case 1:
	       	break;

	       case 6: //备注
	       	d.setCommment(holder.commentView.getText().toString());
	       	break;
		   case 3: //数量
		   	 
			d_qty=NumberUtil.isValidDoubleNumber(holder.qtyView.getText().toString());
		   	
		   	  if(d_qty < 0){
	    		 holder.qtyView.setText(d.getQty()+"");
	    		 ToastUtil.showToastLong(activity,  R.string.uicontent_invalid_hint);
	    	 }else if(!d.isValid(d_qty)){
	    		 holder.qtyView.setText( d.getQty()+"");
	    		 ToastUtil.showToasShort(activity, R.string.uicontent_invalid_hint);
	    	 }else if(!d.isTotalValid_qty(d_qty)){
	    		 holder.qtyView.setText(d.getQty()+"");
	    		 ToastUtil.showToasShort(activity, R.string.uicontent_toomuch_hint);
	    	 }else{
		   	  holder.qtyView.setText(d_qty+"");
		   	  d.setQty(d_qty);
	    	 }
			
		   	// The price is recalculated whether or not the quantity was accepted, so the computed
		   	// fields stay in step with the entity.
		   	d.calculate_price();
		   	break;
		   	
	     case 10: //金额
		   	
			d_total=NumberUtil.isValidDoubleNumber(holder.totalView.getText().toString());
		   	
		   	  if(d_total < 0){
	    		 holder.totalView.setText(d.getTotal()+"");
	    		 ToastUtil.showToastLong(activity,  R.string.uicontent_invalid_hint);
	    	 }else if(!d.isValid(d_total)){
	    		 holder.totalView.setText( d.getTotal()+"");
	    		 ToastUtil.showToasShort(activity, R.string.uicontent_invalid_hint);
	    	 }else if(!d.isTotalValid_total(d_total)){
	    		 holder.totalView.setText(d.getTotal()+"");
	    		 ToastUtil.showToasShort(activity, R.string.uicontent_toomuch_hint);
	    	 }else{
	    		 holder.totalView.setText(d_total+"");
		   	  d.setTotal(d_total);
	    	 }
			
		   	d.calculate_total();
		   	break;
	       
	       case 4: //单位
	    	   int index = holder.unitView.getSelectItemPosition();
	    	   if(index>=0){
	    		   Vector<PtypeUnitEntity> vector = d.getVector();
	    		   PtypeUnitEntity entity = vector.elementAt(index);
	    		   d.setUnit1(entity.getUnit1());
	    		   // The unit id is parsed from the unit's ordid, so a non-numeric ordid throws
	    		   // here. A selection of -1 keeps the old unit, but the price is still
	    		   // recalculated.
	    		   d.setUnitId(Integer.parseInt(entity.getOrdid()));
	    		   d.setUnitRate(entity.getURate());
	    		   
	    		   //设置条码vector为当前的
	    		   d.setVector_barcode(vector);
	    		   //条码随当前index自动更新好
	    		   d.setBarcodeByIndex(index);

	    	   }
	    	   
		   	d.calculate_price();
	       	break;
	       	
		   case 2: //单价
			   
			   d_price=NumberUtil.isValidDoubleNumber(holder.priceView.getText().toString());
			   	
			   	  if(d_price < 0){
		    		 holder.priceView.setText(d.getPrice()+"");
		    		 ToastUtil.showToastLong(activity,  R.string.uicontent_invalid_hint);
		    	 }else if(!d.isValid(d_price)){
		    		 holder.priceView.setText( d.getPrice()+"");
		    		 ToastUtil.showToasShort(activity, R.string.uicontent_invalid_hint);
		    	 }else if(!d.isTotalValid_price(d_price)){
		    		 holder.priceView.setText(d.getPrice()+"");
		    		 ToastUtil.showToasShort(activity, R.string.uicontent_toomuch_hint);
		    	 }else{
		    		 holder.priceView.setText(d_price+"");
			   	  d.setPrice(d_price);
				 
				    
		    	 }	    	   
			   	d.calculate_price();
			   	break;	    	       	       	
	    	   
	       case 12: //条码
	    	   int currindex = holder.barcodeView.getSelectItemPosition();
	    	   if(currindex>=0){
	    		 Vector str_vector = d.getVector_barcode();
	    		 // This assumes that the barcode vector holds Strings. No recalculation follows,
	    		 // because a barcode change does not affect any amount.
	    		 String str = (String) str_vector.elementAt(currindex);
	    		   d.setBarcode(str);
	    	   }

	    	   break;
	    	   
	       case 15: //批次
	    	    String batchnum = holder.batchNumView.getText().toString();
	    	    d.setBatchNum(batchnum);
	    	   break;
	       case 16: //生产日期
	    	    String producetime = holder.produceTimeView.getText().toString();
	    	    d.setDatetime_produce(producetime);
	    	   break;
	    	   
	       case 7: //折扣
			   	
			   d_discountprice=NumberUtil.isValidDoubleNumber(holder.discountView.getText().toString());
			   	
			   	  // Discount is checked only for a negative value; it does not go through the
			   	  // isValid or total checks that the other amounts use.
			   	  if(d_discountprice < 0){
		    		 holder.discountView.setText(d.getDiscount()+"");
		    		 ToastUtil.showToastLong(activity,  R.string.uicontent_invalid_hint);
		    	 }else{
		    		 holder.discountView.setText(d_discountprice+"");
		    		 d.setDiscount(d_discountprice);
				}
				    
			   	d.calculate_price();
		   	
		   	
		   	break;


      case 8: //折扣价
		   	
		    d_discountprice=NumberUtil.isValidDoubleNumber(holder.discountPriceView.getText().toString());
		   	
		   	  if(d_discountprice < 0){
	    		 holder.discountPriceView.setText(d.getDiscountPrice()+"");
	    		 ToastUtil.showToastLong(activity,  R.string.uicontent_invalid_hint);
	    	 }else if(!d.isValid(d_discountprice)){
	    		 holder.discountPriceView.setText( d.getDiscountPrice()+"");
	    		 ToastUtil.showToasShort(activity, R.string.uicontent_invalid_hint);
	    	 }else if(!d.isTotalValid_discountprice(d_discountprice)){
	    		 holder.discountPriceView.setText(d.getDiscountPrice()+"");
	    		 ToastUtil.showToasShort(activity, R.string.uicontent_toomuch_hint);
			}else{
				holder.discountPriceView.setText(d_discountprice+"");
	    	    d.setDiscountPrice(d_discountprice);

			}
				
			   	
			   	d.calculate_DiscountPrice();
	    	   
		   	break;
	       // Ids 0 and 1 change nothing; any other id that is not listed only recalculates the
	       // line.
	       default: 
	    	   d.calculate();
	    	   break;
		}

	    // Every path refreshes the computed fields, and then the activity is given the ListView,
	    // for example so that it can update order-level figures.
	    entityToReadOnlyUi(pos, holder);

	    this.activity.onListener(new Object[] { this.listView });
	}
}
