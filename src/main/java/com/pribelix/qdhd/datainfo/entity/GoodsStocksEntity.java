/*
 * Holds one stock row joined with goods and store names as a plain bean whose setters only assign.
 * Its 13 fields are read and written by index through getProperty and setProperty, with
 * getPropertyAbsInfo giving each index's column name and type. A second constructor takes the
 * application object and delegates to the no-argument one.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 商品库存(GoodsStocks 表的一行, 带商品、仓库名称与本地变动).
 */
public class GoodsStocksEntity extends AbsValueBean implements Serializable {
	private String ptypeId;
	private String ktypeId;
	private String pusercode;
	private String pfullname;
	private String type;
	private String punitname;
	private String kfullname;
	private double qty;
	private double price;
	/**
	 * qty, price and total are each stored as given; nothing here derives total from qty and
	 * price.
	 */
	private double total;
	private String modifiedOn;
	/**
	 * 本地未上传单据引起的变动
	 */
	private double qtyChangedInLocal;
	private double qtyUpload;

	public String getPtypeId() {
		return ptypeId;
	}

	public void setPtypeId(String ptypeId) {
		this.ptypeId = ptypeId;
	}

	public String getKtypeId() {
		return ktypeId;
	}

	public void setKtypeId(String ktypeId) {
		this.ktypeId = ktypeId;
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

	public String getKfullname() {
		return kfullname;
	}

	public void setKfullname(String kfullname) {
		this.kfullname = kfullname;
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

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public double getQtyChangedInLocal() {
		return qtyChangedInLocal;
	}

	public void setQtyChangedInLocal(double qtyChangedInLocal) {
		this.qtyChangedInLocal = qtyChangedInLocal;
	}

	public double getQtyUpload() {
		return qtyUpload;
	}

	public void setQtyUpload(double qtyUpload) {
		this.qtyUpload = qtyUpload;
	}

	@Override
	public Object getProperty(int index) {
		// Index order 0 to 12 follows the field declarations and is shared with setProperty and
		// getPropertyAbsInfo. Doubles come back boxed, strings as stored, and other indices as
		// null.
		switch (index) {
		case 0:
			return ptypeId;
		case 1:
			return ktypeId;
		case 2:
			return pusercode;
		case 3:
			return pfullname;
		case 4:
			return type;
		case 5:
			return punitname;
		case 6:
			return kfullname;
		case 7:
			return qty;
		case 8:
			return price;
		case 9:
			return total;
		case 10:
			return modifiedOn;
		case 11:
			return qtyChangedInLocal;
		case 12:
			return qtyUpload;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			ptypeId = toStr(value);
			break;
		case 1:
			ktypeId = toStr(value);
			break;
		case 2:
			pusercode = toStr(value);
			break;
		case 3:
			pfullname = toStr(value);
			break;
		case 4:
			type = toStr(value);
			break;
		case 5:
			punitname = toStr(value);
			break;
		case 6:
			kfullname = toStr(value);
			break;
		case 7:
			qty = toDouble(value);
			break;
		case 8:
			price = toDouble(value);
			break;
		case 9:
			total = toDouble(value);
			break;
		case 10:
			modifiedOn = toStr(value);
			break;
		case 11:
			qtyChangedInLocal = toDouble(value);
			break;
		case 12:
			qtyUpload = toDouble(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// Some names differ in case from the fields: index 0 is reported as "PtypeId" and index 4
		// as "Type", so code matching on these names must use this spelling.
		switch (index) {
		case 0:
			info.name = "PtypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "KtypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "Type";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "punitname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "kfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "Qty";
			break;
		case 8:
			info.name = "Price";
			break;
		case 9:
			info.name = "Total";
			break;
		case 10:
			info.name = "ModifiedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "QtyChangedInLocal";
			break;
		case 12:
			info.name = "QtyUpload";
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Equals the number of indices handled above, 0 to 12.
		return 13;
	}

	public GoodsStocksEntity() {
	}

	/**
	 * 库存查询用(应用对象只是查询时的上下文, 不保存)
	 */
	public GoodsStocksEntity(MyApplication application) {
		// Builds the same empty bean as the no-argument constructor.
		this();
	}
}
