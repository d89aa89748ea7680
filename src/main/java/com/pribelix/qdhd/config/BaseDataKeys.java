/*
 * Defines the tag that starts each line of a base-data update file. BaseDataUpdater groups the
 * lines by this tag and sends each group to the matching SyncDbWriter method. ITEMS fixes the
 * processing order, and an item's position in it is the index reported to the count listener.
 * DELETED and UPDATE_TIME are outside ITEMS, so they are handled separately and not written as
 * data items.
 */
package com.pribelix.qdhd.config;

/**
 * 基础数据项的标识. 更新文件中每行的第一个字段是这些标识之一, 其后是该项写入
 * SyncDbWriter 对应 InsertTo… 方法时所读的各列. ITEM_1 至 ITEM_18 依次对应
 * R.array.base_data_items_name 的各项.
 */
public final class BaseDataKeys {

	/** 商品信息 ptype → InsertToPtype */
	public static final String ITEM_1 = "ptype";
	/** 商品单位 xw_PtypeUnit → InsertToPtypeUnit */
	public static final String ITEM_2 = "ptypeunit";
	/** 商品价格 xw_P_PtypePrice → InsertToPtypePrice */
	public static final String ITEM_3 = "ptypeprice";
	/** 商品条码 xw_PtypeBarCode → InsertToPtypeBarCode */
	public static final String ITEM_4 = "barcode";
	/** 客户价格 xw_P_PtypeBPrice → InsertToPtypeBPrice */
	public static final String ITEM_5 = "btypeprice";
	/** 最近售价 xw_P_PriceFollow → InsertToPriceFollow */
	public static final String ITEM_6 = "pricefollow";
	/** 价格类别 xw_P_PriceType → InsertToPriceType */
	public static final String ITEM_7 = "pricetype";
	/** 往来单位 btype → InsertToBtype */
	public static final String ITEM_8 = "btype";
	/** 仓库 Stock → InsertToStock */
	public static final String ITEM_9 = "stock";
	/** 库存 GoodsStocks → InsertToGoodsStock */
	public static final String ITEM_10 = "goodsstock";
	/** 职员 employee → InsertToEmployee */
	public static final String ITEM_11 = "employee";
	/** 部门 Department → InsertToDepartment */
	public static final String ITEM_12 = "department";
	/** 账户 atype → InsertToAtype */
	public static final String ITEM_13 = "atype";
	/** 批号 table_batchNum → InsertToBatchNum */
	public static final String ITEM_14 = "batchnum";
	/** 序列号 GoodsSerial → InsertToSerialNumber */
	public static final String ITEM_15 = "serial";
	/** 系统配置 table_server_config → InsertToServerConfig */
	public static final String ITEM_16 = "serverconfig";
	/** 权限 loginuser → UpdateLimit */
	public static final String ITEM_17 = "userlimit";
	/** 实时库存 Stock → InsertToStockRES */
	public static final String ITEM_18 = "stockres";

	/** 服务器上已删除的档案: 编号, 类型(goods、partner、employee…) → DeleteToEntity */
	public static final String DELETED = "deleted";

	/** 服务器生成文件的时间(yyyyMMddHHmmss), 一行 */
	public static final String UPDATE_TIME = "updatetime";

	/** 按 R.array.base_data_items_name 的顺序排列的全部数据项标识 */
	public static final String[] ITEMS = { ITEM_1, ITEM_2, ITEM_3, ITEM_4, ITEM_5, ITEM_6, ITEM_7, ITEM_8, ITEM_9, ITEM_10, ITEM_11, ITEM_12, ITEM_13, ITEM_14, ITEM_15, ITEM_16, ITEM_17, ITEM_18 };

	/**
	 * The class holds constants only and is never instantiated.
	 */
	private BaseDataKeys() {
	}
}
