package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

/**
 * 单据明细行(BakDly 表的一行): 商品、数量、单价、折扣、金额; 收付款单的明细为科目(atypeId).
 * 单位列表(vector)与条码列表(vector_barcode)只在录入时使用, 不存库.
 */
public class BakDlyEntity extends AbsValueBean implements Serializable {
	private int vchcode;
	private String ptypeId;
	private double qty;
	private String ktypeid;
	/**
	 * 折扣, 1 为不打折
	 */
	private double discount = 1;
	/**
	 * 折后单价
	 */
	private double discountPrice;
	private double price;
	/**
	 * 金额(折后)
	 */
	private double total;
	/**
	 * 单位换算率(相对基本单位)
	 */
	private double unitRate = 1;
	/**
	 * 单位 ID(xw_PtypeUnit.Ordid), -1 为未选单位
	 */
	private int unitId = -1;
	/**
	 * 备注(列名即为 commment)
	 */
	private String commment;
	/**
	 * 型号/规格显示文字
	 */
	private String style;
	private String barcode;
	private String batchNum;
	private String datetime_produce;
	/**
	 * 序列号
	 */
	private Vector<String> serials;
	/**
	 * 是否赠品
	 */
	private boolean isAsPresent;
	/**
	 * 科目 ID(收付款单明细)
	 */
	private String atypeId;
	private String afullName;
	private String ausercode;
	private String pusercode;
	private String pfullname;
	/**
	 * 批次管理方式
	 */
	private int manageType;
	/**
	 * 单位名称
	 */
	private String unit1;
	/**
	 * 辅助数量
	 */
	private String assistNum;
	/**
	 * 折前金额
	 */
	private double beforeDiscountTotal;
	/**
	 * 商品的单位列表
	 */
	private Vector<PtypeUnitEntity> vector;
	/**
	 * 各单位的条码, 下标与单位列表一致
	 */
	private Vector<String> vector_barcode;
	/**
	 * 单价小数位数
	 */
	private int priceTypeLength = 2;
	/**
	 * 数量小数位数
	 */
	private int qtyTypeLength = 2;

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

	public String getKtypeid() {
		return ktypeid;
	}

	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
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

	public boolean getIsAsPresent() {
		return isAsPresent;
	}

	public void setIsAsPresent(boolean isAsPresent) {
		this.isAsPresent = isAsPresent;
	}

	public String getAtypeId() {
		return atypeId;
	}

	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
	}

	public String getAfullName() {
		return afullName;
	}

	public void setAfullName(String afullName) {
		this.afullName = afullName;
	}

	public String getAusercode() {
		return ausercode;
	}

	public void setAusercode(String ausercode) {
		this.ausercode = ausercode;
	}

	public String getPusercode() {
		return pusercode;
	}

	public void setPusercode(String pusercode) {
		this.pusercode = pusercode;
	}

	public String getPfullname() {
		return pfullname;
	}

	public void setPfullname(String pfullname) {
		this.pfullname = pfullname;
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

	public double getBeforeDiscountTotal() {
		return beforeDiscountTotal;
	}

	public void setBeforeDiscountTotal(double beforeDiscountTotal) {
		this.beforeDiscountTotal = beforeDiscountTotal;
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
			return ktypeid;
		case 4:
			return discount;
		case 5:
			return discountPrice;
		case 6:
			return price;
		case 7:
			return total;
		case 8:
			return unitRate;
		case 9:
			return unitId;
		case 10:
			return commment;
		case 11:
			return style;
		case 12:
			return barcode;
		case 13:
			return batchNum;
		case 14:
			return datetime_produce;
		case 15:
			return getSerials_Str();
		case 16:
			return isAsPresent;
		case 17:
			return atypeId;
		case 18:
			return afullName;
		case 19:
			return ausercode;
		case 20:
			return pusercode;
		case 21:
			return pfullname;
		case 22:
			return manageType;
		case 23:
			return unit1;
		case 24:
			return assistNum;
		case 25:
			return beforeDiscountTotal;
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
			ktypeid = toStr(value);
			break;
		case 4:
			discount = toDouble(value);
			break;
		case 5:
			discountPrice = toDouble(value);
			break;
		case 6:
			price = toDouble(value);
			break;
		case 7:
			total = toDouble(value);
			break;
		case 8:
			unitRate = toDouble(value);
			break;
		case 9:
			unitId = toInt(value);
			break;
		case 10:
			commment = toStr(value);
			break;
		case 11:
			style = toStr(value);
			break;
		case 12:
			barcode = toStr(value);
			break;
		case 13:
			batchNum = toStr(value);
			break;
		case 14:
			datetime_produce = toStr(value);
			break;
		case 15:
			setSerials(toStr(value));
			break;
		case 16:
			isAsPresent = toBool(value);
			break;
		case 17:
			atypeId = toStr(value);
			break;
		case 18:
			afullName = toStr(value);
			break;
		case 19:
			ausercode = toStr(value);
			break;
		case 20:
			pusercode = toStr(value);
			break;
		case 21:
			pfullname = toStr(value);
			break;
		case 22:
			manageType = toInt(value);
			break;
		case 23:
			unit1 = toStr(value);
			break;
		case 24:
			assistNum = toStr(value);
			break;
		case 25:
			beforeDiscountTotal = toDouble(value);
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
			info.name = "ktypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "discount";
			break;
		case 5:
			info.name = "DiscountPrice";
			break;
		case 6:
			info.name = "price";
			break;
		case 7:
			info.name = "total";
			break;
		case 8:
			info.name = "UnitRate";
			break;
		case 9:
			info.name = "UnitId";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 10:
			info.name = "commment";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "style";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "barcode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 13:
			info.name = "batchNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "datetime_produce";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "serials";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 16:
			info.name = "isAsPresent";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		case 17:
			info.name = "AtypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 18:
			info.name = "afullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 19:
			info.name = "ausercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 20:
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 21:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 22:
			info.name = "manageType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 23:
			info.name = "Unit1";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 24:
			info.name = "assistNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 25:
			info.name = "beforeDiscountTotal";
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 26;
	}

	/**
	 * 单价、数量、金额等允许的上限(不含)
	 */
	private static final double MAX_VALUE = 100000000;

	private static double round(double value, int length) {
		if (length < 0) {
			return NumberFormatUtil.getDecimalFormat(value);
		}
		return new BigDecimal(Double.toString(value)).setScale(length, RoundingMode.HALF_UP).doubleValue();
	}

	public void setPriceTypeLength(int priceTypeLength) {
		this.priceTypeLength = priceTypeLength;
	}

	public void setQtyTypeLength(int qtyTypeLength) {
		this.qtyTypeLength = qtyTypeLength;
	}

	/**
	 * 按单价、数量、折扣重算: 折后单价 = 单价 * 折扣, 金额 = 数量 * 折后单价, 折前金额 = 数量 * 单价.
	 * 例: 单价 10, 数量 3, 折扣 0.9 得折后单价 9, 金额 27, 折前金额 30.
	 */
	public void calculate() {
		if (discount <= 0) {
			discount = 1;
		}
		discountPrice = round(price * discount, priceTypeLength);
		total = round(qty * discountPrice, -1);
		beforeDiscountTotal = round(qty * price, -1);
	}

	/**
	 * 单价、数量或折扣改动后重算
	 */
	public void calculate_price() {
		calculate();
	}

	/**
	 * 改了金额后反算: 折后单价 = 金额 / 数量, 折扣 = 折后单价 / 单价(单价为 0 时单价取折后单价, 折扣为 1)
	 */
	public void calculate_total() {
		if (qty != 0) {
			discountPrice = round(total / qty, priceTypeLength);
		}
		if (price != 0) {
			discount = discountPrice / price;
		} else {
			price = discountPrice;
			discount = 1;
		}
		beforeDiscountTotal = round(qty * price, -1);
	}

	/**
	 * 改了折后单价后反算: 折扣 = 折后单价 / 单价(单价为 0 时单价取折后单价, 折扣为 1), 金额 = 数量 * 折后单价
	 */
	public void calculate_DiscountPrice() {
		if (price != 0) {
			discount = discountPrice / price;
		} else {
			price = discountPrice;
			discount = 1;
		}
		total = round(qty * discountPrice, -1);
		beforeDiscountTotal = round(qty * price, -1);
	}

	/**
	 * 输入的数值是否在允许范围内(0 到 MAX_VALUE, 不含上限)
	 */
	public boolean isValid(double value) {
		return value >= 0 && value < MAX_VALUE;
	}

	/**
	 * 以该数量计算的金额是否在允许范围内
	 */
	public boolean isTotalValid_qty(double qty) {
		return qty * price * (discount > 0 ? discount : 1) < MAX_VALUE;
	}

	/**
	 * 以该单价计算的金额是否在允许范围内
	 */
	public boolean isTotalValid_price(double price) {
		return qty * price * (discount > 0 ? discount : 1) < MAX_VALUE;
	}

	/**
	 * 以该折后单价计算的金额是否在允许范围内
	 */
	public boolean isTotalValid_discountprice(double discountPrice) {
		return qty * discountPrice < MAX_VALUE;
	}

	/**
	 * 金额是否在允许范围内
	 */
	public boolean isTotalValid_total(double total) {
		return total < MAX_VALUE;
	}

	/**
	 * 基本单位(IsBase=1, 没有时取第一个单位)的价格选项
	 */
	public String[] getStringArray_baseprice() {
		Vector<PtypeUnitEntity> units = getVector();
		for (int i = 0; i < units.size(); i++) {
			if (units.elementAt(i).getIsBase() == 1) {
				return units.elementAt(i).getStringPrice();
			}
		}
		if (units.size() > 0) {
			return units.elementAt(0).getStringPrice();
		}
		return new String[0];
	}

	/**
	 * 序列号列表(不会为 null)
	 */
	public Vector<String> getSerials() {
		if (serials == null) {
			serials = new Vector<String>();
		}
		return serials;
	}

	/**
	 * 序列号以逗号连接的文本, 如 "A,B"; 存入 BakDly.serials
	 */
	public String getSerials_Str() {
		StringBuilder sb = new StringBuilder();
		Vector<String> list = getSerials();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(list.elementAt(i));
		}
		return sb.toString();
	}

	/**
	 * 由逗号分隔的文本设置序列号, 如 "A, B" 得到 [A, B]; 空项去掉
	 */
	public void setSerials(String serialsText) {
		serials = new Vector<String>();
		if (serialsText == null) {
			return;
		}
		String[] parts = serialsText.split(",");
		for (int i = 0; i < parts.length; i++) {
			String s = parts[i].trim();
			if (s.length() > 0 && !s.equalsIgnoreCase("null")) {
				serials.addElement(s);
			}
		}
	}

	public void setVector_Serials(Vector<String> serials) {
		this.serials = serials == null ? new Vector<String>() : serials;
	}

	/**
	 * 加一个序列号; 空的或已有的不加
	 */
	public void addSerial(String serial) {
		if (serial == null || serial.trim().length() == 0) {
			return;
		}
		if (!getSerials().contains(serial.trim())) {
			getSerials().addElement(serial.trim());
		}
	}

	/**
	 * 删除下标处的序列号; 下标越界时不变
	 */
	public void deleteSerial(int index) {
		if (index >= 0 && index < getSerials().size()) {
			getSerials().removeElementAt(index);
		}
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
			PtypeUnitPriceEntity p = unit.getPrices().elementAt(0);
			setPrice(p.getPrice());
			if (p.getDiscount() > 0) {
				setDiscount(p.getDiscount());
			}
		}
		calculate();
	}
}
