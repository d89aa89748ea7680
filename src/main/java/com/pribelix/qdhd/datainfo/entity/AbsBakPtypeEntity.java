/*
 * Shared state of a goods detail line. It holds the stored columns, which subclasses map to
 * indexes, and two lists that are not stored: the product's units and one barcode per unit. The
 * barcode list is read by unit index, so the two lists stay aligned only if setVector_barcode is
 * given the same list that was passed to setVector. Both list getters create an empty list on
 * first use and never return null. The chosen unit is kept as unitId and matched back to the list
 * through each unit's Ordid text.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.util.StringUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * 商品明细行(单据、订单、盘点单明细)的共同部分: 商品、数量、单价、单位、条码、批号等列, 以及录入时用的
 * 单位列表(vector)与条码列表(vector_barcode), 这两个列表不存库. 子类按下标公开各自表的列.
 */
public abstract class AbsBakPtypeEntity extends AbsValueBean implements Serializable {
	protected int vchcode;
	protected String ptypeId;
	protected double qty;
	protected double price;
	/**
	 * 单位换算率(相对基本单位)
	 */
	protected double unitRate = 1;
	/**
	 * 单位 ID(xw_PtypeUnit.Ordid), -1 为未选单位
	 */
	protected int unitId = -1;
	/**
	 * 备注(列名即为 commment)
	 */
	protected String commment;
	/**
	 * 型号/规格显示文字
	 */
	protected String style;
	protected String barcode;
	protected String batchNum;
	protected String datetime_produce;
	protected String pusercode;
	protected String pfullname;
	/**
	 * 批次管理方式
	 */
	protected int manageType;
	/**
	 * 单位名称
	 */
	protected String unit1;
	/**
	 * 辅助数量
	 */
	protected String assistNum;
	/**
	 * 商品的单位列表
	 */
	private Vector<PtypeUnitEntity> vector;

	/**
	 * 各单位的条码, 下标与单位列表一致
	 */
	private Vector<String> vector_barcode;

	public int getVchcode() {
		return vchcode;
	}

	public void setVchcode(int vchcode) {
		this.vchcode = vchcode;
	}

	public String getPtypeId() {
		return ptypeId;
	}

	public void setPtypeId(String ptypeId) {
		this.ptypeId = ptypeId;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getUnitRate() {
		return unitRate;
	}

	public void setUnitRate(double unitRate) {
		this.unitRate = unitRate;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getCommment() {
		return commment;
	}

	public void setCommment(String commment) {
		this.commment = commment;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	public String getDatetime_produce() {
		return datetime_produce;
	}

	public void setDatetime_produce(String datetime_produce) {
		this.datetime_produce = datetime_produce;
	}

	public String getPusercode() {
		return pusercode;
	}

	public void setPusercode(String pusercode) {
		this.pusercode = pusercode;
	}

	public int getManageType() {
		return manageType;
	}

	public void setManageType(int manageType) {
		this.manageType = manageType;
	}

	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public String getAssistNum() {
		return assistNum;
	}

	public void setAssistNum(String assistNum) {
		this.assistNum = assistNum;
	}

	/**
	 * 单位 ID 的文本形式(单位表 Ordid 为文本), 不能解析时为 -1
	 */
	public void setUnitId(String unitId) {
		int id = -1;
		try {
			// Blank or non-numeric text, for example "abc", gives -1, the no-unit value; " 3 "
			// gives 3.
			if (unitId != null && unitId.trim().length() > 0) {
				id = Integer.parseInt(unitId.trim());
			}
		} catch (NumberFormatException e) {
			id = -1;
		}
		setUnitId(id);
	}

	/**
	 * 设置商品的单位列表(含各单位价格与条码)
	 */
	public void setVector(Vector<PtypeUnitEntity> vector) {
		// Null is replaced by an empty list; any other list is kept by reference, not copied.
		this.vector = vector == null ? new Vector<PtypeUnitEntity>() : vector;
	}

	public Vector<PtypeUnitEntity> getVector() {
		if (vector == null) {
			vector = new Vector<PtypeUnitEntity>();
		}
		return vector;
	}

	/**
	 * 按单位列表生成条码列表: 每个单位取它的第一个条码(没有时为 ""), 下标与单位列表一致
	 */
	public void setVector_barcode(Vector<PtypeUnitEntity> units) {
		// A new list is built on every call, so a null argument leaves an empty barcode list.
		vector_barcode = new Vector<String>();
		if (units == null) {
			return;
		}
		for (int i = 0; i < units.size(); i++) {
			Vector<String> codes = units.elementAt(i).getBarCode();
			String code = "";
			for (int j = 0; j < codes.size(); j++) {
				// Null and empty codes are skipped, and the first non-empty code of the unit is
				// taken.
				if (codes.elementAt(j) != null && codes.elementAt(j).length() > 0) {
					code = codes.elementAt(j);
					break;
				}
			}
			// A unit without codes still adds "", so positions keep lining up with the unit list.
			vector_barcode.addElement(code);
		}
	}

	public Vector<String> getVector_barcode() {
		if (vector_barcode == null) {
			vector_barcode = new Vector<String>();
		}
		return vector_barcode;
	}

	/**
	 * 条码下拉框的选项: 条码列表中不重复的非空条码
	 */
	public String[] getBarcode_str() {
		Vector<String> codes = new Vector<String>();
		Vector<String> all = getVector_barcode();
		for (int i = 0; i < all.size(); i++) {
			String code = all.elementAt(i);
			// Codes keep the order in which they first appear, and a code shared by two units
			// appears once. An option index can therefore differ from the unit index.
			if (code != null && code.length() > 0 && !codes.contains(code)) {
				codes.addElement(code);
			}
		}
		return codes.toArray(new String[codes.size()]);
	}

	/**
	 * 取条码列表中下标处的条码作为本行条码; 下标越界时不变
	 */
	public void setBarcodeByIndex(int index) {
		Vector<String> codes = getVector_barcode();
		// The index is a unit position in vector_barcode, and the chosen code may be "" for a unit
		// that has no barcodes.
		if (index >= 0 && index < codes.size()) {
			setBarcode(codes.elementAt(index));
		}
	}

	/**
	 * 单位下拉框的选项: 各单位名称
	 */
	public String[] getStringArray_units() {
		Vector<PtypeUnitEntity> units = getVector();
		String[] names = new String[units.size()];
		for (int i = 0; i < units.size(); i++) {
			names[i] = units.elementAt(i).getUnit1();
		}
		return names;
	}

	/**
	 * 当前单位(unitId)在单位列表中的下标; 找不到时为 0
	 */
	public int getUnitIndex() {
		Vector<PtypeUnitEntity> units = getVector();
		for (int i = 0; i < units.size(); i++) {
			// The numeric unitId is turned into text and compared with each unit's Ordid after
			// StringUtil.toTrim, so a unitId of 3 matches an Ordid of "3".
			if (String.valueOf(unitId).equals(StringUtil.toTrim(units.elementAt(i).getOrdid()))) {
				return i;
			}
		}
		// The fallback selects the first unit when unitId is not found, which looks the same to
		// callers as a real match at index 0.
		return 0;
	}
}
