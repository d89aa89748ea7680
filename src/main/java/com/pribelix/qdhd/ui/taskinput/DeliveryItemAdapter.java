/*
 * Backs a ListView with one row per detail entity of a document, copying each entity into a
 * GoodsRowView and writing edits back into the entity. getView builds a GoodsRowView, or reuses
 * the one stored as the recycled view's tag, and stamps every field with the row position. It then
 * calls entityToUI_firstLoad to fill the fields and attach search and touch behaviour. onListener
 * finds the row object for a tagged position and hands the event to it; uiToEnity validates a
 * field, updates the entity, recalculates, refreshes the computed fields and notifies the
 * activity. Settings read once in the constructor shape every row: decimal lengths, goods detail
 * config and server config.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.GoodsDetailConfigEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.ItemEventListener;
import com.pribelix.qdhd.util.NumberUtil;

import java.util.HashMap;
import java.util.Vector;

public class DeliveryItemAdapter extends BaseAdapter implements ItemEventListener {
	/**
	 * The adapter's own list of detail entities. The index in this vector is the row position used
	 * by every tag and lookup, and the constructor and setViewData refill it in place.
	 */
	Vector<BakDlyEntity> entities = new Vector<BakDlyEntity>();
	BaseActivity activity;
	ListView listView;
	
	GoodsDetailConfigEntity goodsDetailConfig;
	/**
	 * Rows are read as [index][1]. Index 0 and 1 give quantity and price decimal lengths. Index 4,
	 * 5 and 7 are read by priceLogic for price input, price selection and the discount money
	 * setting.
	 */
	public String[][] serverConfig;
	public int[] configValues;
	
	// 默认的客户或仓库
	private String ktypeid = "";
	/**
	 * ktypeid and kfullname are handed to the search fields as tags on every bind. The "2"
	 * variants are only stored and returned here. Every setter calls notifyDataSetChanged, so
	 * visible rows are rebound with the new values.
	 */
	private String ktypeid2 = "";
	private String kfullname = "";
	private String kfullname2 = "";

	// 是否可编辑
	boolean editable;
	
	// 折叠行记录
	HashMap<Integer, Boolean> foldedRows = new HashMap<Integer, Boolean>();

	// 单据类型
	int vchType;

	private MyApplication app;
	
	/**
	 * 是否有上下限
	 */
	private boolean hasLimit;
	
	/**
	 * Default of 2 decimals, replaced by serverConfig[0][1] when present. For example, "3" gives
	 * 3, which entityToUI_firstLoad pushes into every entity before its values are formatted.
	 */
	private int qtyTypeLength = 2;
	
	private int priceTypeLength = 2;
	
	/**
	 * Holds the most recent delete confirmation; each deleteGoods call replaces it.
	 */
	private Dialog dialog;

	public DeliveryItemAdapter(BaseActivity activity, DlyndxEntity entity,
			ListView listView, boolean editable, MyApplication app) {
		this.activity = activity;
		// The details are copied into this adapter's vector, so later adds or removes on that
		// vector do not change the entity's own list.
		entities.removeAllElements();
		entities.addAll(entity.getDetails());
		this.listView = listView;
		this.editable = editable;
		this.app = app;
		this.hasLimit = app.getStaticUserInfo().isHaveLimit(0);
		SettingsStore store = new SettingsStore(activity.myApplication);

		serverConfig = store.selectServerConfig();
		// Both [0] and [1] are read, so at least two rows are required; a shorter or null config
		// keeps both lengths at 2. A non-numeric value makes parseInt throw NumberFormatException
		// out of the constructor.
		if (serverConfig != null && serverConfig.length >= 2) {
			qtyTypeLength = Integer.parseInt(serverConfig[0][1] != null
					? serverConfig[0][1]
					: "2");
			priceTypeLength = Integer.parseInt(serverConfig[1][1] != null
					? serverConfig[1][1]
					: "2");
		}

		configValues = store.selectGoodsDetailConfig().getConfig();
		// selectGoodsDetailConfig is called twice. The setMapValue changes below apply only to the
		// object from this second call.
		this.goodsDetailConfig = store.selectGoodsDetailConfig();
		vchType = entity.getVchType();

		// 除以下单据类型外，隐藏第9项明细配置
		if (vchType != 6 && vchType != 7 && vchType != 11 && vchType != 2
				&& vchType != 5) {
			try {
				goodsDetailConfig.setMapValue(9, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Type 11 additionally zeroes items 2, 7, 8, 10 and 13. These calls are not wrapped in
		// try, so an exception from them ends the constructor.
		if (entity.getVchType() == 11) {
			goodsDetailConfig.setMapValue(2, 0);
			goodsDetailConfig.setMapValue(7, 0);
			goodsDetailConfig.setMapValue(8, 0);
			goodsDetailConfig.setMapValue(10, 0);
			goodsDetailConfig.setMapValue(13, 0);
		}

		// 版本类型为0时同样隐藏第9项明细配置
		if (activity.myApplication.getStaticGlobalInfo().getVersion_type() == 0) {
			try {
				goodsDetailConfig.setMapValue(9, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 回收视图处理
		GoodsRowView rowView;
		// A new row is built only when there is no recycled view. Storing the GoodsRowView as the
		// view's tag lets a recycled view skip inflation and the findViewById calls. Enabled state
		// is set only here, since editable is not reassigned in this class.
		if (convertView == null) {
			rowView = new GoodsRowView(this);
			convertView = activity.getLayoutInflater().inflate(
					2130903136, null);
			rowView.container = (LinearLayout) convertView.findViewById(R.id.container);
			rowView.nameView = (TextView) convertView.findViewById(R.id.name);
			rowView.codeView = (TextView) convertView.findViewById(R.id.code);
			// Type 11 hides the code text and the view before it with INVISIBLE, so both keep
			// their space in the layout.
			if (vchType == 11) {
				rowView.codeView.setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.beforecode).setVisibility(
						View.INVISIBLE);
			}
			rowView.forwardView = (TextView) convertView.findViewById(R.id.forward);
			rowView.deleteButton = (Button) convertView.findViewById(R.id.delete);
			rowView.confirmButton = (Button) convertView.findViewById(R.id.confirm);
			rowView.createView(position);
			
			rowView.numberEdit.setEnabled(editable);
			rowView.noteEdit.setEnabled(editable);
			rowView.unitSpinner.setEnabled(editable);
			rowView.priceEdit.setEnabled(editable);
			rowView.textEdit.setEnabled(editable);
			rowView.discountEdit.setEnabled(editable);
			rowView.discountPriceEdit.setEnabled(editable);
			rowView.totalEdit.setEnabled(editable);

			if (!editable) {
				rowView.deleteButton.setVisibility(View.GONE);
				rowView.confirmButton.setVisibility(View.GONE);
			}

			rowView.forwardView.setEnabled(editable);
			rowView.qtyEdit.setEnabled(editable);
			rowView.serialEdit.setEnabled(editable);
			rowView.serialsLabel.setEnabled(editable);
			rowView.serialsIcon.setEnabled(true);

			rowView.barcodeSpinner.setEnabled(editable);
			rowView.asPresentBox.setEnabled(editable);
			rowView.barcodeEdit.setEnabled(editable);
			rowView.produceDateEdit.setEnabled(editable);
			rowView.clearDateIcon.setEnabled(editable);

			convertView.setTag(rowView);
		} else {
			rowView = (GoodsRowView) convertView.getTag();
		}
		// Row numbers are 1-based: position 0 shows "1".
		rowView.nameView.setText((position + 1) + "");

		// Tags are reset on every bind because a recycled row can move to another position.
		// onListener, uiToEnity's callers and showSerials read (Integer) getTag to choose the
		// entity, so a stale tag would send an edit to the wrong entity.
		rowView.nameView.setTag(position);
		rowView.codeView.setTag(position);

		rowView.numberEdit.setTag(position);
		rowView.noteEdit.setTag(position);
		rowView.qtyEdit.setTag(position);
		rowView.discountEdit.setTag(position);
		rowView.unitSpinner.setTag(position);
		rowView.priceEdit.setTag(position);
		rowView.textEdit.setTag(position);
		rowView.deleteButton.setTag(position);
		rowView.confirmButton.setTag(position);
		rowView.asPresentBox.setTag(position);

		rowView.barcodeEdit.setTag(position);
		rowView.produceDateEdit.setTag(position);
		rowView.clearDateIcon.setTag(position);

		rowView.serialEdit.setTag(position);
		rowView.serialsIcon.setTag(position);
		rowView.forwardView.setTag(position);

		rowView.discountPriceEdit.setTag(position);
		rowView.totalEdit.setTag(position);

		if (rowView.serialsLabel != null) {
			rowView.serialsLabel.setTag(position);
		}

		rowView.barcodeSpinner.setTag(position);
		rowView.rootView.setTag(position);

		// 加载数据
		entityToUI_firstLoad(position, rowView);
		
		rowView.setTextValue();
		
		rowView.setButtonListener();

		return convertView;
	}

	public void entityToUI_firstLoad(int index, GoodsRowView rowView) {
		// An index outside the list leaves the row as it was.
		if (index < entities.size()) {
			BakDlyEntity bakDlyEntity = entities.elementAt(index);
			// The decimal lengths are pushed into the entity before any of its values are read or
			// formatted.
			bakDlyEntity.setPriceTypeLength(priceTypeLength);
			bakDlyEntity.setQtyTypeLength(qtyTypeLength);
			String ptypeid = bakDlyEntity.getPtypeId();
			String batchNum = bakDlyEntity.getBatchNum();

			rowView.removeAllListener();
			
			// Batch and production-date lookups are attached only when the product id is non-empty
			// and the type is not 2 or 7. For types 2 and 7 these fields are set up further down
			// with free-text search types.
			if(ptypeid != null && ptypeid.length() != 0){
				if (vchType != 2 && vchType != 7) {

					rowView.barcodeEdit.addTouchListener(activity, activity);
					rowView.barcodeEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_BATCHNUM);
					rowView.barcodeEdit.setMyTag(ptypeid, ktypeid);
					rowView.produceDateEdit.inputType = 0;
					rowView.produceDateEdit.addTouchListener(activity, activity);
					rowView.produceDateEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_PRODUCETIME);
					rowView.produceDateEdit.setMyTag(ptypeid, ktypeid);
				}
			}

			// 商品编号
			String pusercode = bakDlyEntity.getPusercode();
			// 商品名称
			String pfullname = bakDlyEntity.getPfullname();
			// 数量
			String qty = bakDlyEntity.getQty() + "";
			// 说明
			String commment = bakDlyEntity.getCommment() + "";
			// 规格
			String style = bakDlyEntity.getStyle();
			// 折扣率
			String discount = bakDlyEntity.getDiscount() + "";
			String assistNum = bakDlyEntity.getAssistNum();
			// 串号
			Vector<String> serials = bakDlyEntity.getSerials();
			// 条码
			String barcode = bakDlyEntity.getBarcode();
			// 生产批号
			String produceBatch = bakDlyEntity.getBatchNum();
			// 是否赠送
			boolean asPresent = bakDlyEntity.getIsAsPresent();
			// 生产日期
			String produceDate = bakDlyEntity.getDatetime_produce();
			// 批次控制类型
			int bachctrltype = bakDlyEntity.getManageType();

			// Computed fields are filled first; entityToReadOnlyUi also runs the entity's
			// calculate.
			entityToReadOnlyUi(index, rowView);

			rowView.numberEdit.setText(pusercode);
			rowView.numberEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NUMBER);
			rowView.numberEdit.setMyTag(ktypeid, kfullname);
			rowView.numberEdit.addTouchListener(activity, activity);

			rowView.noteEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NAME);
			rowView.noteEdit.addTouchListener(activity, activity);
			rowView.noteEdit.setMyTag(ktypeid, kfullname);
			rowView.noteEdit.setText(pfullname);

			rowView.discountEdit.addTouchListener(activity, activity);
			rowView.discountEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
			rowView.discountEdit.setText(discount);

			rowView.discountPriceEdit.addTouchListener(activity, activity);
			rowView.discountPriceEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

			rowView.totalEdit.addTouchListener(activity, activity);
			rowView.totalEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

			rowView.serialEdit.addTouchListener(activity, activity);
			rowView.barcodeEdit.setText(produceBatch);

			rowView.produceDateEdit.setText(produceDate);

			// Types 2 and 7 use free-text serial and batch entry. Every other type searches
			// existing serial numbers for the product.
			if (vchType == 2 || vchType == 7) {
				rowView.produceDateEdit.addTouchListener(activity, activity);
				rowView.barcodeEdit.addTouchListener(activity, activity);
				rowView.serialEdit
						.setSearchType(MyConst.SEARCH_TYPE.ENGLIST_NUMBER_SERIALNUM);
				rowView.barcodeEdit
						.setSearchType(MyConst.SEARCH_TYPE.ENGLIST_NUMBER_BATCHNUM);
			} else {
				rowView.serialEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SERIALNUM);
			}
			rowView.serialEdit.setMyTag(ptypeid, ktypeid, kfullname);

			// Only the first serial is shown in the field; showSerials lists all of them.
			if (serials.size() > 0) {
				rowView.serialEdit.setText(serials.elementAt(0));
			} else {
				rowView.serialEdit.setText("");
			}

			rowView.titleView.setText(style);
			rowView.qtyEdit.addTouchListener(activity, activity);
			rowView.qtyEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
			rowView.qtyEdit.setText(qty);
			rowView.forwardView.setText(assistNum);
			rowView.textEdit.setText(commment);
			rowView.asPresentBox.setChecked(asPresent);

			// For types 6 and 7, a present item locks price, discount price and total; otherwise
			// these fields follow editable. For other types they keep the state set in getView.
			if (vchType == 6 || vchType == 7) {
				if (asPresent) {
					rowView.priceEdit.setEnabled(false);
					rowView.discountPriceEdit.setEnabled(false);
					rowView.totalEdit.setEnabled(false);
				} else {
					rowView.priceEdit.setEnabled(editable);
					rowView.discountPriceEdit.setEnabled(editable);
					rowView.totalEdit.setEnabled(editable);
				}
			}

			// Manage type 85 makes the batch and date fields non-touchable whatever the document
			// type.
			if (bachctrltype == 85) {
				rowView.barcodeEdit.setTouchAble(false);
				rowView.produceDateEdit.setTouchAble(false);
			}

			rowView.priceEdit.addTouchListener(activity, activity);
			rowView.priceEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

			// In read-only mode the unit and price are shown as text and the present checkbox
			// stops responding to clicks.
			if (!editable) {
				rowView.unitSpinner.setText(bakDlyEntity.getUnit1());
				rowView.priceEdit.setText(bakDlyEntity.getPrice() + "");
				rowView.barcodeSpinner.setText(barcode);
				
				rowView.asPresentBox.setClickable(false);
				
			}

			rowView.setBarcode(bakDlyEntity.getBarcode_str());
			rowView.barcodeSpinner.setText(barcode);

			Vector<PtypeUnitEntity> vector = bakDlyEntity.getVector();
			String[] units = bakDlyEntity.getStringArray_units();
			rowView.setUnits(units);

			// A unit counts as unchosen when its name is null or empty or its id is negative. The
			// price options then come from the base prices if the entity has unit entries, and are
			// empty otherwise.
			if (bakDlyEntity.getUnit1() == null
					|| bakDlyEntity.getUnit1().equals("")
					|| bakDlyEntity.getUnitId() < 0) {

				// 如果有多单位，不选择，使用基本单位
				if (vector.size() > 0) {
					String[] strings_baseprice = bakDlyEntity.getStringArray_baseprice();
					rowView.priceEdit
							.setMyOption(strings_baseprice, this);

				} else {
					rowView.priceEdit.setMyOption(new String[]{}, this);
				}
			} else {
				// The saved unit index is selected. When the index is not below the vector size,
				// the price options keep whatever this row had from its previous binding.
				int pos = bakDlyEntity.getUnitIndex();
				rowView.unitSpinner.setSelectItemPosition(pos);

				if (pos < vector.size()) {
					PtypeUnitEntity bean = vector.elementAt(pos);
					String[] price = bean.getStringPrice();
					rowView.priceEdit.setMyOption(price, this);
				}

			}

			// The price text is set after setMyOption, so the field shows the entity's price
			// whatever option list was applied.
			rowView.priceEdit.setText(bakDlyEntity.getPrice() + "");
			// A missing entry leaves visibility as the recycled row had it. true hides children
			// from index 2 up to, but not including, the last one. For example, with 6 children,
			// indices 2 to 4 are hidden and 0, 1 and 5 stay visible.
			if (foldedRows.get(index) != null) {
				if (foldedRows.get(index)) {
					// 已折叠，则隐藏明细行
					for (int i = 2; i < rowView.container.getChildCount() - 1; i++) {
						rowView.container.getChildAt(i)
								.setVisibility(View.GONE);
					}
					rowView.extraIcon.setBackgroundResource(2130837820);
				} else {
					for (int i = 2; i < rowView.container.getChildCount() - 1; i++) {
						rowView.container.getChildAt(i)
								.setVisibility(View.VISIBLE);
					}
					rowView.extraIcon
							.setBackgroundResource(2130837819);
				}
			}

			// Price and discount rules from the server config are applied only to editable rows.
			// They can disable fields that the type-6/7 block above enabled.
			if (editable) {
				// 多个价格设置
				priceLogic(rowView, bakDlyEntity);
			}

		}
	}

	/**
	 * 本方法用于将商品信息的UI信息刷新，如果不同，则以model的信息为主 <br>
	 * 只刷新不可编辑的格式
	 */
	public void entityToReadOnlyUi(int index, GoodsRowView rowView) {
		if (index < entities.size()) {
			BakDlyEntity bakDlyEntity = entities.elementAt(index);
			// calculate runs before the values are read, so the fields always show freshly derived
			// numbers. Note that codeView receives the before-discount total.
			bakDlyEntity.calculate();
			String total = bakDlyEntity.getTotal() + "";
			String contact = bakDlyEntity.getDiscountPrice() + "";
			String beforeDiscountTotal = bakDlyEntity
					.getBeforeDiscountTotal() + "";
			rowView.totalEdit.setText(total);
			rowView.codeView.setText(beforeDiscountTotal);
			rowView.discountPriceEdit.setText(contact);
		}
	}

	/**
	 * Routes a field event to the row named by the view's position tag. Each case looks up the row
	 * shown on screen for that position, so the row the user edited handles the event. Ids not
	 * listed are ignored.
	 */
	@Override
	public void onListener(Object... args) {
		// args[0] must be a View whose tag is an Integer position. Every listed id is routed the
		// same way. Id 6, which uiToEnity handles, is not listed and so is dropped here.
		View view = (View) args[0];
		switch (view.getId()) {
		case 2:
			int position = (Integer) view.getTag();
			View v = findRowView(position);
			GoodsRowView goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 3:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 4:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 7:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 8:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 9:
		case 1000:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 10:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 12:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 15:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;
		case 16:
			position = (Integer) view.getTag();
			v = findRowView(position);
			goodsRowView = (GoodsRowView) v.getTag();
			goodsRowView.onListener(args);
			break;

		default:
			break;
		}
	}

	private View findRowView(int position) {
		// The child index is position plus header count minus the first visible position. For
		// example, position 5 with 1 header and first visible 3 gives child 3.
		View v = listView.getChildAt(position + listView.getHeaderViewsCount()
				- listView.getFirstVisiblePosition());
		// When the row is scrolled off-screen, or the child is not a goods row, a fresh row is
		// built through getView. The event then goes to a row object that is not on screen, but it
		// still carries the right position tag.
		if (v == null || !(v.getTag() instanceof GoodsRowView)) {
			v = listView.getAdapter().getView(position, null, null);
		}
		return v;
	}

	/**
	 * 本方法用于将界面上输入的商品信息写回商品实体
	 */
	public void uiToEnity(GoodsRowView rowView, View view, int index) {
		BakDlyEntity bakDlyEntity = entities.elementAt(index);

		// Price, quantity, discount price and total each get the same three checks: a negative
		// value, then isValid, then the field's own total check. Any failed check puts the
		// entity's value back in the field with a toast. An accepted value is written back as a
		// double, so "5" becomes "5.0".
		switch (view.getId()) {
		case 2:
			double price = NumberUtil.isValidDoubleNumber(rowView.priceEdit
					.getText().toString());
			if (price < 0) {
				rowView.priceEdit.setText(bakDlyEntity.getPrice() + "");
				ToastUtil.showToastLong(activity,
						2131165477);
			} else if (!bakDlyEntity.isValid(price)) {
				rowView.priceEdit.setText(bakDlyEntity.getPrice() + "");
				ToastUtil.showToasShort(activity,
						2131165477);
			} else if (!bakDlyEntity.isTotalValid_price(price)) {
				// 输入一个超过总额的结果
				rowView.priceEdit.setText(bakDlyEntity.getPrice() + "");
				ToastUtil.showToasShort(activity,
						2131165478);
			} else {
				rowView.priceEdit.setText(price + "");
				bakDlyEntity.setPrice(price);
			}

			// Recalculation runs even when the input was rejected.
			bakDlyEntity.calculate_price();

			break;
		case 3:
			double qty = NumberUtil.isValidDoubleNumber(rowView.qtyEdit
					.getText().toString());
			if (qty < 0) {
				rowView.qtyEdit.setText(bakDlyEntity.getQty() + "");
				ToastUtil.showToastLong(activity,
						2131165477);
			} else if (!bakDlyEntity.isValid(qty)) {
				rowView.qtyEdit.setText(bakDlyEntity.getQty() + "");
				ToastUtil.showToasShort(activity,
						2131165477);
			} else if (!bakDlyEntity.isTotalValid_qty(qty)) {
				// 输入一个超过总额的结果
				rowView.qtyEdit.setText(bakDlyEntity.getQty() + "");
				ToastUtil.showToasShort(activity,
						2131165478);
			} else {
				rowView.qtyEdit.setText(qty + "");
				bakDlyEntity.setQty(qty);
			}

			bakDlyEntity.calculate_price();

			break;
		// Discount is checked only for a negative value; there are no isValid or total checks.
		case 7:
			double discount = NumberUtil.isValidDoubleNumber(rowView.discountEdit
					.getText().toString());
			if (discount < 0) {
				rowView.discountEdit.setText(bakDlyEntity.getDiscount() + "");
				ToastUtil.showToastLong(activity,
						2131165477);
			} else {
				rowView.discountEdit.setText(discount + "");
				bakDlyEntity.setDiscount(discount);
			}

			bakDlyEntity.calculate_price();

			break;
		// Ids 0 and 1 change nothing and skip recalculation, whereas unlisted ids fall to default
		// and run a full calculate.
		case 0:
		case 1:
			break;
		case 9:
			// The serial is appended to the entity's list rather than replacing earlier ones.
			bakDlyEntity.addSerial(rowView.serialEdit.getText().toString());
			bakDlyEntity.calculate_price();
			break;
		case 15:
			bakDlyEntity.setBatchNum(rowView.barcodeEdit.getText().toString());
			break;
		case 16:
			bakDlyEntity.setDatetime_produce(rowView.produceDateEdit.getText()
					.toString());
			break;
		case 6:
			bakDlyEntity.setCommment(rowView.textEdit.getText().toString());
			break;
		case 4:
			int selectPosition = rowView.unitSpinner.getSelectItemPosition();
			// A negative selection leaves the unit unchanged but still recalculates. Otherwise the
			// unit's name, id (parsed from ordid) and rate are copied, its vector becomes the
			// barcode source, and the barcode at the same index is chosen.
			if (selectPosition >= 0) {
				// 设置为单位
				Vector<PtypeUnitEntity> vector = bakDlyEntity.getVector();
				PtypeUnitEntity bean = vector.elementAt(selectPosition);
				bakDlyEntity.setUnit1(bean.getUnit1());
				bakDlyEntity.setUnitId(Integer.parseInt(bean.getOrdid()));
				bakDlyEntity.setUnitRate(bean.getURate());
				bakDlyEntity.setVector_barcode(vector);
				// 获取对应的barcode
				bakDlyEntity.setBarcodeByIndex(selectPosition);
			}
			bakDlyEntity.calculate_price();
			break;
		case 12:
			selectPosition = rowView.barcodeSpinner.getSelectItemPosition();
			if (selectPosition >= 0) {
				// Changing the barcode does not trigger recalculation.
				bakDlyEntity.setBarcode((String) bakDlyEntity.getVector_barcode().elementAt(selectPosition));
			}

			break;
		case 8:
			double dicountPrice = NumberUtil.isValidDoubleNumber(rowView.discountPriceEdit
					.getText().toString());

			if (dicountPrice < 0) {
				rowView.discountPriceEdit.setText(bakDlyEntity.getDiscountPrice()
						+ "");
				ToastUtil.showToastLong(activity,
						2131165477);
			} else if (!bakDlyEntity.isValid(dicountPrice)) {
				rowView.discountPriceEdit.setText(bakDlyEntity.getDiscountPrice()
						+ "");
				ToastUtil.showToasShort(activity,
						2131165477);
			} else if (!bakDlyEntity.isTotalValid_discountprice(dicountPrice)) {
				// 输入一个超过总额的结果
				rowView.discountPriceEdit.setText(bakDlyEntity.getDiscountPrice()
						+ "");
				ToastUtil.showToasShort(activity,
						2131165478);
			} else {
				rowView.discountPriceEdit.setText(dicountPrice + "");
				bakDlyEntity.setDiscountPrice(dicountPrice);
			}

			// Discount price and total use their own recalculation variants instead of
			// calculate_price.
			bakDlyEntity.calculate_DiscountPrice();

			break;
		case 10:
			double discountToatl = NumberUtil.isValidDoubleNumber(rowView.totalEdit
					.getText().toString());

			if (discountToatl < 0) {
				rowView.totalEdit.setText(bakDlyEntity.getTotal() + "");
				ToastUtil.showToastLong(activity,
						2131165477);
			} else if (!bakDlyEntity.isValid(discountToatl)) {
				rowView.totalEdit.setText(bakDlyEntity.getTotal() + "");
				ToastUtil.showToasShort(activity,
						2131165477);
			} else if (!bakDlyEntity.isTotalValid_total(discountToatl)) {
				// 输入一个超过总额的结果
				rowView.totalEdit.setText(bakDlyEntity.getTotal() + "");
				ToastUtil.showToasShort(activity,
						2131165478);
			} else {
				rowView.totalEdit.setText(discountToatl + "");
				bakDlyEntity.setTotal(discountToatl);
			}

			bakDlyEntity.calculate_total();

			break;
		default:
			bakDlyEntity.calculate();
			break;
		}
		// Whatever the field, the computed fields are refreshed and the activity is called with
		// the list view.
		entityToReadOnlyUi(index, rowView);
		
		activity.onListener(listView);
	}

	public void deleteGoods(final View view) {
		// Only the confirmation dialog is built here; the entity is not removed in this method.
		// The confirm listener gets this adapter and the tapped view, and the dismiss listener
		// gets only the adapter.
		dialog = ToastUtil.creatDialog(activity, 2131165441, 2131165796);
		ToastUtil.addDialogButton(dialog, DialogInterface.BUTTON_POSITIVE,
				2131165634, new SerialDeleteConfirmListener(
						this, view));
		ToastUtil.addDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE,
				2131165635, new SerialDeleteDismissListener(
						this));
		dialog.show();
	}

	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
		notifyDataSetChanged();
	}

	public void setKtypeid2(String ktypeid2) {
		this.ktypeid2 = ktypeid2;
		notifyDataSetChanged();
	}

	public void setKfullname(String kfullname) {
		// Null names are stored as empty strings, so getKfullname never returns null.
		if (kfullname == null) {
			kfullname = "";
		}
		this.kfullname = kfullname;
		notifyDataSetChanged();
	}

	public void setKfullname2(String kfullname2) {
		if (kfullname2 == null) {
			kfullname2 = "";
		}
		this.kfullname2 = kfullname2;
		notifyDataSetChanged();
	}

	public String getKtypeid() {
		return ktypeid;
	}

	public String getKtypeid2() {
		return ktypeid2;
	}

	public String getKfullname() {
		return kfullname;
	}

	public String getKfullname2() {
		return kfullname2;
	}

	public void setViewData(Vector<BakDlyEntity> entities2) {
		// Contents are replaced inside the same Vector. foldedRows is not cleared, so fold state
		// stays keyed by position.
		this.entities.removeAllElements();
		this.entities.addAll(entities2);
		this.notifyDataSetChanged();
	}

	/**
	 * 验证商品
	 */
	public int[] autoCheckGoods() {
		// Returns {row index, code}; {-1, -1} means every row passed. Checking stops at the first
		// failing row and tests, in order: quantity <= 0, empty code, empty name, then total <= 0
		// on a non-present row.
		int[] results = new int[] { -1, -1 };

		for (int i = 0; i < entities.size(); i++) {
			BakDlyEntity bakDlyEntity = entities.elementAt(i);
			double total = bakDlyEntity.getTotal();
			// 商品编号
			String pusercode = bakDlyEntity.getPusercode();
			// 商品名称
			String pfullname = bakDlyEntity.getPfullname();

			double qty = bakDlyEntity.getQty();
			// 产品单位
			Vector<PtypeUnitEntity> units = bakDlyEntity.getVector();
			double price = bakDlyEntity.getPrice();
			boolean asPresent = bakDlyEntity.getIsAsPresent();

			if (qty <= 0) {
				ToastUtil.showToasShort(
					activity,
					String.format(
							activity.getResources().getString(
									2131165475),
									activity.getResources().getString(
												2131165700))
				);
				results[0] = i;
				break;
			} else if (pusercode == null || pusercode.equals("")) {
				ToastUtil.showToasShort(
						activity,
						String.format(
								activity.getResources().getString(
										2131165466),
										activity.getResources().getString(
												2131165698))
				);
				results[0] = i;
				break;
			} else if (pfullname == null || pfullname.equals("")) {
				ToastUtil.showToasShort(
						activity,
						String.format(
								activity.getResources().getString(
										2131165466),
										activity.getResources().getString(
												2131165699))
				);
				results[0] = i;
				break;
			} else if (total <= 0 && !asPresent) {
				// A zero total returns code 2 without a toast, for example {3, 2}. A negative
				// total shows a toast and leaves the code at -1. Present rows pass with any total.
				if (total == 0) {
					results[0] = i;
					results[1] = 2;
					break;
				}
				ToastUtil.showToasShort(
						activity,
						String.format(activity.getResources().getString(
								2131165475),activity.getResources().getString(
										2131165696))
				);
				results[0] = i;
				break;
			}
		}

		return results;
	}

	PopupWindow popupWindow;

	public void showSerials(View view) {
		View popupView = activity.getLayoutInflater().inflate(
				2130903168, null);
		ListView listView2 = (ListView) popupView.findViewById(R.id.list);

		// The popup's entity is chosen by the tapped view's position tag, and SerialListAdapter
		// gets that entity and its serial vector.
		int position = (Integer) view.getTag();
		BakDlyEntity bakDlyEntity = entities.elementAt(position);
		Vector<String> serials = bakDlyEntity.getSerials();

		SerialListAdapter serialListAdapter = new SerialListAdapter(this,
				serials, bakDlyEntity);
		listView2.setAdapter(serialListAdapter);
		// A full-screen focusable popup with outside touch enabled. It is stored in popupWindow,
		// replacing any earlier one. Clicks on its root view and on the button both go to
		// listeners that receive this adapter.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				2131296267));
		
		popupView.setOnClickListener(new SerialDialogCloseListener(this));
		popupWindow.setAnimationStyle(2131558407);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		View button = popupView.findViewById(2131493723);
		button.setOnClickListener(new SerialDialogCancelListener(
				this));
	}
	
	
	/**
	 * 多个价格的书写
	 */
	public void priceLogic(GoodsRowView goodsRowView,
			BakDlyEntity bakDlyEntity) {
		/**
		 * 默认只开放价格的输入编辑
		 */
		String priceInput = "1";
		String priceSelect = "0";
		String discountMoneySetting = "1";

		// A config shorter than 5, 6 or 8 rows keeps the defaults: input "1", select "0", discount
		// setting "1".
		if (serverConfig != null && serverConfig.length >= 5) {
			priceInput = serverConfig[4][1];
		}
		if (serverConfig != null && serverConfig.length >= 6) {
			priceSelect = serverConfig[5][1];
		}
		if (serverConfig != null && serverConfig.length >= 8) {
			discountMoneySetting = serverConfig[7][1];
		}
		// 输入的最高优先处理
		if (priceInput != null && priceInput.equals("0")) {
			// 不能输入
			goodsRowView.priceEdit.setIsInput(false);

			if (priceSelect != null && priceSelect.equals("1")) {
				// 能够下拉
				goodsRowView.priceEdit.setIsSelect(true);
			} else if (priceSelect != null && priceSelect.equals("0")) {
				// 不能下拉
				goodsRowView.priceEdit.setIsSelect(false);
			}

		} else {
			// 能够输入
			goodsRowView.priceEdit.setIsInput(true);

			if (priceSelect != null && priceSelect.equals("1")) {
				// 能够下拉
				goodsRowView.priceEdit.setIsSelect(true);
			} else if (priceSelect != null && priceSelect.equals("0")) {
				// 不能下拉
				goodsRowView.priceEdit.setIsSelect(false);
			}
		}

		// 优惠金额
		if (discountMoneySetting != null) {
			if (discountMoneySetting.equals("0")) {
				goodsRowView.discountEdit.setEnabled(false);
				goodsRowView.discountEdit.setTouchAble(false);
				goodsRowView.discountPriceEdit.setEnabled(false);
				goodsRowView.discountPriceEdit.setTouchAble(false);
				goodsRowView.totalEdit.setEnabled(false);
				goodsRowView.totalEdit.setTouchAble(false);
			}
		}

	}
	
	public void setGoodsIgnore(int position) {
		// An out-of-range position is ignored. No recalculation or notifyDataSetChanged happens
		// here, so the row shows the change on its next bind.
		if (position < entities.size()) {
			BakDlyEntity dlyEntity = entities.elementAt(position);
			dlyEntity.setIsAsPresent(true);
		}
	}
}
