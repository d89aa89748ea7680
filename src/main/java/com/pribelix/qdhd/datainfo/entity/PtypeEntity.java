/*
 * Holds one product row together with values gathered when it is queried or entered. These include
 * stock in a warehouse, the stock change still pending locally, barcode, serial number, a working
 * quantity and a list of collected serial numbers. The 24 scalar fields are exposed by index
 * through AbsValueBean, from ptypeid at 0 to qtyTemp at 23, and getProperty, setProperty,
 * getPropertyAbsInfo and getPropertyCount share that order. The serials list sits outside the
 * indexed set and is reached only through getSerials, setSerials and addSerial, which trims input
 * and skips duplicates.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 商品(ptype 表的一行), 查询时还带库存、条码、序列号等信息.
 */
public class PtypeEntity extends AbsValueBean implements Serializable {
	private String ptypeid;
	private String parId;
	/**
	 * Stored as a short at index 2. setProperty narrows the int from toInt, so a value above 32767
	 * wraps: 40000 becomes -25536.
	 */
	private short leveal;
	private int psonnum;
	private int soncount;
	private String pusercode;
	private String pfullname;
	private String pname;
	/**
	 * 规格
	 */
	private String standard;
	/**
	 * A boolean at index 9, filled through toBool.
	 */
	private boolean deleted;
	private String pnamepy;
	/**
	 * An int flag at index 11, kept separate from deleted.
	 */
	private int isStop;
	/**
	 * A double at index 12 whose property info carries a name but no type.
	 */
	private double lastBuyPrice;
	/**
	 * 基本单位名称
	 */
	private String punitname;
	private String modifiedOn;
	/**
	 * 型号
	 */
	private String type;
	/**
	 * 批次管理方式
	 */
	private int manageType;
	/**
	 * 查询库存时的仓库
	 */
	private String ktypeid;
	/**
	 * 库存所在仓库的说明; ALLSTOCK_EMPTY 表示全部仓库
	 */
	private String kfullnameDes;
	/**
	 * 库存数量
	 */
	private double pStockcount;
	/**
	 * 本地未上传单据引起的库存变动
	 */
	private double qtyChangedInLocal;
	/**
	 * Index 21; a text field like serialNum at 22.
	 */
	private String barcode;
	/**
	 * 按序列号查到商品时的序列号
	 */
	private String serialNum;
	/**
	 * 录入时的临时数量
	 */
	private double qtyTemp = 1;
	/**
	 * 录入时收集的序列号
	 */
	private Vector<String> serials;

	public String getPtypeid() {
		return ptypeid;
	}

	public void setPtypeid(String ptypeid) {
		this.ptypeid = ptypeid;
	}

	public String getParId() {
		return parId;
	}

	public void setParId(String parId) {
		this.parId = parId;
	}

	public short getLeveal() {
		return leveal;
	}

	public void setLeveal(short leveal) {
		this.leveal = leveal;
	}

	public int getPsonnum() {
		return psonnum;
	}

	public void setPsonnum(int psonnum) {
		this.psonnum = psonnum;
	}

	public int getSoncount() {
		return soncount;
	}

	public void setSoncount(int soncount) {
		this.soncount = soncount;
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

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	/**
	 * Named getDeleted rather than isDeleted, and returns the primitive boolean.
	 */
	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getPnamepy() {
		return pnamepy;
	}

	public void setPnamepy(String pnamepy) {
		this.pnamepy = pnamepy;
	}

	public int getIsStop() {
		return isStop;
	}

	public void setIsStop(int isStop) {
		this.isStop = isStop;
	}

	public double getLastBuyPrice() {
		return lastBuyPrice;
	}

	public void setLastBuyPrice(double lastBuyPrice) {
		this.lastBuyPrice = lastBuyPrice;
	}

	public String getPunitname() {
		return punitname;
	}

	public void setPunitname(String punitname) {
		this.punitname = punitname;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getManageType() {
		return manageType;
	}

	public void setManageType(int manageType) {
		this.manageType = manageType;
	}

	public String getKtypeid() {
		return ktypeid;
	}

	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
	}

	public String getKfullnameDes() {
		return kfullnameDes;
	}

	public void setKfullnameDes(String kfullnameDes) {
		this.kfullnameDes = kfullnameDes;
	}

	/**
	 * The accessor names use a lower-case p after get and set (getpStockcount) for the field
	 * pStockcount.
	 */
	public double getpStockcount() {
		return pStockcount;
	}

	public void setpStockcount(double pStockcount) {
		this.pStockcount = pStockcount;
	}

	public double getQtyChangedInLocal() {
		return qtyChangedInLocal;
	}

	public void setQtyChangedInLocal(double qtyChangedInLocal) {
		this.qtyChangedInLocal = qtyChangedInLocal;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public double getQtyTemp() {
		return qtyTemp;
	}

	public void setQtyTemp(double qtyTemp) {
		this.qtyTemp = qtyTemp;
	}

	/**
	 * Primitive fields come back boxed: leveal as a Short, deleted as a Boolean and the doubles as
	 * Doubles. Indexes outside 0..23 give null, and serials is never returned here.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return ptypeid;
		case 1:
			return parId;
		case 2:
			return leveal;
		case 3:
			return psonnum;
		case 4:
			return soncount;
		case 5:
			return pusercode;
		case 6:
			return pfullname;
		case 7:
			return pname;
		case 8:
			return standard;
		case 9:
			return deleted;
		case 10:
			return pnamepy;
		case 11:
			return isStop;
		case 12:
			return lastBuyPrice;
		case 13:
			return punitname;
		case 14:
			return modifiedOn;
		case 15:
			return type;
		case 16:
			return manageType;
		case 17:
			return ktypeid;
		case 18:
			return kfullnameDes;
		case 19:
			return pStockcount;
		case 20:
			return qtyChangedInLocal;
		case 21:
			return barcode;
		case 22:
			return serialNum;
		case 23:
			return qtyTemp;
		default:
			return null;
		}
	}

	/**
	 * Index 2 is narrowed to short, and index 23 replaces the default working quantity of 1.
	 * Unknown indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			ptypeid = toStr(value);
			break;
		case 1:
			parId = toStr(value);
			break;
		case 2:
			leveal = (short) toInt(value);
			break;
		case 3:
			psonnum = toInt(value);
			break;
		case 4:
			soncount = toInt(value);
			break;
		case 5:
			pusercode = toStr(value);
			break;
		case 6:
			pfullname = toStr(value);
			break;
		case 7:
			pname = toStr(value);
			break;
		case 8:
			standard = toStr(value);
			break;
		case 9:
			deleted = toBool(value);
			break;
		case 10:
			pnamepy = toStr(value);
			break;
		case 11:
			isStop = toInt(value);
			break;
		case 12:
			lastBuyPrice = toDouble(value);
			break;
		case 13:
			punitname = toStr(value);
			break;
		case 14:
			modifiedOn = toStr(value);
			break;
		case 15:
			type = toStr(value);
			break;
		case 16:
			manageType = toInt(value);
			break;
		case 17:
			ktypeid = toStr(value);
			break;
		case 18:
			kfullnameDes = toStr(value);
			break;
		case 19:
			pStockcount = toDouble(value);
			break;
		case 20:
			qtyChangedInLocal = toDouble(value);
			break;
		case 21:
			barcode = toStr(value);
			break;
		case 22:
			serialNum = toStr(value);
			break;
		case 23:
			qtyTemp = toDouble(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Names mostly follow the field names, but ParId, Standard, LastBuyPrice, ModifiedOn and Type
	 * start with a capital. Indexes 2, 12, 19, 20 and 23 (the short and the doubles) set only the
	 * name, so info.type keeps whatever the caller left in it.
	 */
	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "ptypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "ParId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "leveal";
			break;
		case 3:
			info.name = "psonnum";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 4:
			info.name = "soncount";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 5:
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "pname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "Standard";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "deleted";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		case 10:
			info.name = "pnamepy";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "isStop";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 12:
			info.name = "LastBuyPrice";
			break;
		case 13:
			info.name = "punitname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "ModifiedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "Type";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 16:
			info.name = "manageType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 17:
			info.name = "ktypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 18:
			info.name = "kfullnameDes";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 19:
			info.name = "pStockcount";
			break;
		case 20:
			info.name = "qtyChangedInLocal";
			break;
		case 21:
			info.name = "barcode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 22:
			info.name = "serialNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 23:
			info.name = "qtyTemp";
			break;
		default:
			break;
		}
	}

	/**
	 * Counts only the scalar fields, matching cases 0 to 23; the serials list is not included.
	 */
	@Override
	public int getPropertyCount() {
		return 24;
	}

	/**
	 * 录入时收集的序列号(不会为 null)
	 */
	public Vector<String> getSerials() {
		// The list is created lazily, so after setSerials(null) the next call returns a new empty
		// Vector.
		if (serials == null) {
			serials = new Vector<String>();
		}
		return serials;
	}

	/**
	 * Stores the given Vector itself, not a copy, so later addSerial calls add to the caller's
	 * Vector.
	 */
	public void setSerials(Vector<String> serials) {
		this.serials = serials;
	}

	/**
	 * 加一个序列号; 空的或已有的不加
	 */
	public void addSerial(String serial) {
		// Null, empty and whitespace-only input return early without creating the list.
		if (serial == null || serial.trim().length() == 0) {
			return;
		}
		// The trimmed text is both checked and stored, so " A1 " followed by "A1" leaves a single
		// "A1". The check uses String equality and is case-sensitive, so "a1" would still be
		// added.
		if (!getSerials().contains(serial.trim())) {
			getSerials().addElement(serial.trim());
		}
	}
}
