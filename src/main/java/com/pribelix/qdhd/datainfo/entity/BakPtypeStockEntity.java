package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.util.StringUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * 盘点单明细行(BakPtypeStock 表的一行).
 */
public class BakPtypeStockEntity extends AbsValueBean implements Serializable {
	private int vchcode;
	private String ptypeId;
	/**
	 * 盘点数量
	 */
	private double qty;
	private String style;
	private double unitRate = 1;
	private int unitId = -1;
	private String barcode;
	private String batchNum;
	private String datetime_produce;
	private String commment;
	private String pusercode;
	private String pfullname;
	/**
	 * 型号
	 */
	private String type;
	private String punitname;
	private String unit1;
	private double price;
	private int manageType;
	private String assistNum;
	private Vector<PtypeUnitEntity> vector;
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

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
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

	public String getCommment() {
		return commment;
	}

	public void setCommment(String commment) {
		this.commment = commment;
	}

	public String getPusercode() {
		return pusercode;
	}

	public void setPusercode(String pusercode) {
		this.pusercode = pusercode;
	}

	public String getpfullname() {
		return pfullname;
	}

	public void setpfullname(String pfullname) {
		this.pfullname = pfullname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPunitname() {
		return punitname;
	}

	public void setPunitname(String punitname) {
		this.punitname = punitname;
	}

	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getManageType() {
		return manageType;
	}

	public void setManageType(int manageType) {
		this.manageType = manageType;
	}

	public String getAssistNum() {
		return assistNum;
	}

	public void setAssistNum(String assistNum) {
		this.assistNum = assistNum;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return vchcode;
		case 1:
			return ptypeId;
		case 2:
			return qty;
		case 3:
			return style;
		case 4:
			return unitRate;
		case 5:
			return unitId;
		case 6:
			return barcode;
		case 7:
			return batchNum;
		case 8:
			return datetime_produce;
		case 9:
			return commment;
		case 10:
			return pusercode;
		case 11:
			return pfullname;
		case 12:
			return type;
		case 13:
			return punitname;
		case 14:
			return unit1;
		case 15:
			return price;
		case 16:
			return manageType;
		case 17:
			return assistNum;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			vchcode = toInt(value);
			break;
		case 1:
			ptypeId = toStr(value);
			break;
		case 2:
			qty = toDouble(value);
			break;
		case 3:
			style = toStr(value);
			break;
		case 4:
			unitRate = toDouble(value);
			break;
		case 5:
			unitId = toInt(value);
			break;
		case 6:
			barcode = toStr(value);
			break;
		case 7:
			batchNum = toStr(value);
			break;
		case 8:
			datetime_produce = toStr(value);
			break;
		case 9:
			commment = toStr(value);
			break;
		case 10:
			pusercode = toStr(value);
			break;
		case 11:
			pfullname = toStr(value);
			break;
		case 12:
			type = toStr(value);
			break;
		case 13:
			punitname = toStr(value);
			break;
		case 14:
			unit1 = toStr(value);
			break;
		case 15:
			price = toDouble(value);
			break;
		case 16:
			manageType = toInt(value);
			break;
		case 17:
			assistNum = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "Vchcode";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 1:
			info.name = "PtypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "Qty";
			break;
		case 3:
			info.name = "style";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "UnitRate";
			break;
		case 5:
			info.name = "UnitId";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 6:
			info.name = "barcode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "batchNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "datetime_produce";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "commment";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "Type";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 13:
			info.name = "punitname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "Unit1";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "price";
			break;
		case 16:
			info.name = "manageType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 17:
			info.name = "assistNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 18;
	}

	/**
	 * 单位 ID 的文本形式(单位表 Ordid 为文本), 不能解析时为 -1
	 */
	public void setUnitId(String unitId) {
		int id = -1;
		try {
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
		vector_barcode = new Vector<String>();
		if (units == null) {
			return;
		}
		for (int i = 0; i < units.size(); i++) {
			Vector<String> codes = units.elementAt(i).getBarCode();
			String code = "";
			for (int j = 0; j < codes.size(); j++) {
				if (codes.elementAt(j) != null && codes.elementAt(j).length() > 0) {
					code = codes.elementAt(j);
					break;
				}
			}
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
			if (String.valueOf(unitId).equals(StringUtil.toTrim(units.elementAt(i).getOrdid()))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 默认显示单位: 取单位列表的第一个单位(调用前列表已按首选单位、扫描的条码排好序),
	 * 设置单位名称、单位 ID 与换算率; 单价取该单位的第一个价格.
	 */
	public void setDefaultViewUnit() {
		Vector<PtypeUnitEntity> units = getVector();
		if (units.size() == 0) {
			return;
		}
		PtypeUnitEntity unit = units.elementAt(0);
		setUnitId(unit.getOrdid());
		unit1 = unit.getUnit1();
		unitRate = unit.getURate() > 0 ? unit.getURate() : 1;
		if (unit.getPrices().size() > 0) {
			setPrice(unit.getPrices().elementAt(0).getPrice());
		}
	}
}
