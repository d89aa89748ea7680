/*
 * Holds one print configuration: copy count, barcode flag and printer type as indexed properties,
 * plus a list of PrintSettingEntity items kept outside that index scheme. Only the three int
 * fields are reachable through getProperty, setProperty and getPropertyAbsInfo. A loop from 0 to
 * getPropertyCount therefore never reaches the item list.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 打印配置(PrintSetting 表的一行)及各打印设置项(CommonSetting 表).
 */
public class PrintConfigEntity extends AbsValueBean implements Serializable {
	/**
	 * 打印份数
	 */
	private int print_num = 1;
	/**
	 * 1 为打印条码
	 */
	private int isprintbarcode;
	/**
	 * 打印机类型
	 */
	private int printerType;
	/**
	 * Stays null until getVector first runs, and is not one of the indexed properties.
	 */
	private Vector<PrintSettingEntity> vector;

	public int getPrint_num() {
		return print_num;
	}

	public void setPrint_num(int print_num) {
		this.print_num = print_num;
	}

	public int getIsprintbarcode() {
		return isprintbarcode;
	}

	public void setIsprintbarcode(int isprintbarcode) {
		this.isprintbarcode = isprintbarcode;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return print_num;
		case 1:
			return isprintbarcode;
		case 2:
			return printerType;
		default:
			return null;
		}
	}

	/**
	 * Index 0 overwrites the default of one copy with whatever toInt yields.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			print_num = toInt(value);
			break;
		case 1:
			isprintbarcode = toInt(value);
			break;
		case 2:
			printerType = toInt(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "print_num";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 1:
			info.name = "isprintbarcode";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 2:
			info.name = "printerType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	/**
	 * 打印设置项(不会为 null)
	 */
	public Vector<PrintSettingEntity> getVector() {
		// The list is created lazily, so after setVector(null) the next call returns a new empty
		// Vector instead of null.
		if (vector == null) {
			vector = new Vector<PrintSettingEntity>();
		}
		return vector;
	}

	public void setVector(Vector<PrintSettingEntity> vector) {
		this.vector = vector;
	}
}
