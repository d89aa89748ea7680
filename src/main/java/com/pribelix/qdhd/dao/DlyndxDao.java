/*
 * Stores vouchers for a local SQLite database: header rows go in Dlyndx, detail lines in BakDly,
 * and the per-warehouse stock changes they cause go in GoodsStocksInLocal. Insert and update
 * methods first run CheckDlyndx, which validates the voucher and also fills default values into
 * its details. Most of them then add missing columns with ALTER TABLE, and finally write the
 * header and details inside one transaction, taking the new Vchcode from last_insert_rowid().
 * deleteDlyndx and updateDlyndx reload the saved voucher through getDlyndx so they can undo its
 * earlier stock effect before changing it. UpdateIsUpLoad later adds the same signed quantities to
 * QtyUpload. The _DB and _IOMoney variants write rows without touching stock, and every method
 * shares the single db executor and its open transaction.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchDraftEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchHangEntity;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.Vector;

public class DlyndxDao {
	/**
	 * Shared executor for every method. Each beginTransaction must end in exactly one
	 * commitTransaction or rollbackTransaction on this object. Statements meant to be atomic must
	 * go through the *InTransaction calls made between them.
	 */
	private SqlExecutor db = null;
	
	/**
	 * Takes the common database executor from the application's db factory, so every instance
	 * works on the same connection the factory hands out.
	 */
	public DlyndxDao(MyApplication application){
		db=application.getDbFactory().getDbcommon();
	}

	
	/**
	 * 添加单据,单据明细添加, 最近成交价入数据库处理
	 * @param entity
	 * @param ignoreError  是否忽略错误判断
	 * @return
	 */

	public boolean insertDlyndx(DlyndxEntity entity,boolean ignoreError){
		// CheckDlyndx returns an empty string when the voucher is valid, and its first error
		// message otherwise ("-0" for a null entity). It also fills empty detail warehouses and
		// discounts, so it must run before any detail field is read below.
		if(CheckDlyndx(entity,ignoreError).length()>0){
			return false;
		}
		// 若缺少GUID栏位则补建
		QueryResult result2 = db.querySql("select * from Dlyndx limit 1");
		if (result2 != null) {
			String[] colnames2 = result2.getColsName();
			boolean bool = false;
			for (String col : colnames2) {
				if (col != null && col.equals("GUID")) {
					bool = true;
					break;
				}
			}
			if (!bool) {
				db.execSql("alter table Dlyndx add GUID " + "varchar(256)"
						+ "  not null  default ''  ");
			}

		}

		
		// The BakDly detail insert below names style, barcode and batchNum, so each one is added
		// as a nullable column when the table lacks it. The same name-scan pattern is repeated
		// once per column.
		QueryResult result1 = db.querySql("select * from BakDly");
		if (result1 != null) {
			String[] colnames1 = result1.getColsName();
			boolean bool = false;
			for (String col : colnames1) {
				if (col != null && col.equals("style")) {
					bool = true;
					break;
				}
			}
			if (!bool) {
				db.execSql("alter table BakDly add style "
						+ "varchar(25)" + " null ");
			}	
			bool = false;
			for (String col1 : colnames1) {
				if (col1 != null && col1.equals("barcode")) {
					bool = true;
					break;
				}
			}
			if (!bool) {
				db.execSql("alter table BakDly add barcode "
						+ "varchar(25)" + " null ");
			}	
			bool = false;
			for (String col1 : colnames1) {
				if (col1 != null && col1.equals("batchNum")) {
					bool = true;
					break;
				}
			}
			if (!bool) {
				db.execSql("alter table BakDly add batchNum "
						+ "varchar(100)" + " null ");
			}	
		}
		
		// 若缺少ktypeid2栏位则补建
		String checkSql="select * from Dlyndx";
		// ktypeid2 is added for every voucher type, even though only type 11 writes it in the
		// insert below.
		QueryResult countsql = db.querySql(checkSql);
		String[] colnames = countsql.getColsName();
		boolean bool1 = false;
		for (String col : colnames) {
			if (col != null && col.equals("ktypeid2")) {
				bool1 = true;
				break;
			}
		}
		if (!bool1) {
			db.execSql("alter table Dlyndx add ktypeid2 "
					+ "varchar(25)" + " null ");
		}

		
		db.beginTransaction();
		try {			
			// The column list and the placeholder list each gain one entry (ktypeid2) only when
			// VchType is 11. The base list has 23 placeholders, matching the 23 baseParams in the
			// same order. ModifiedOn is filled by SQLite with local time, and IsUpload is a
			// literal 0 so new vouchers start as not uploaded.
			String sql = "INSERT INTO Dlyndx (VchType, Date, Number, etypeid, DeptID, btypeid, " +
					"GatheringDate, ktypeid, summary, Comment, Discount, Total, ChangeTotal, atypeid, aTotal, FeeBtypeID," +
					" FeeTotal, Feeatypeid, FeePayTotal, ModifiedOn, IsUpload,userid , IsHang, GUID,Total2"
					+ (entity.getVchType() == 11 ? (",ktypeid2") : "")
					+ ")"
					+ " Values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
					+ " ?, ?, ?, ?, ?, DATETIME('now','localtime'), 0,?,? ,?,?"
                    + (entity.getVchType() == 11 ? (",?") : "")
					+ ")";
			// A Vector is used so the optional ktypeid2 value can be appended after the 23 base
			// values, landing on the trailing placeholder. String.valueOf on a null Number yields
			// the text "null", which is only reachable when ignoreError is true.
			Vector<Object> params = new Vector<Object>();
			Object[] baseParams = new Object[] {
			entity.getVchType(), entity.getDate(), String.valueOf(entity.getNumber()),
			entity.getEtypeid(), entity.getDeptID(), entity.getBtypeid(),
			entity.getGatheringDate(), entity.getKtypeid(), entity.getSummary(),entity.getComment(),
			entity.getDiscount(),entity.getTotal(),entity.getChangeTotal(),entity.getAtypeid(),			
			entity.getaTotal(), entity.getFeeBtypeID(), entity.getFeeTotal(),entity.getFeeatypeid(),
			entity.getFeePayTotal(), entity.getUserid(),entity.getIsHang(), entity.getGUID(),entity.getTotal2() };
			for (Object p : baseParams) {
				params.addElement(p);
			}
			if (entity.getVchType() == 11) {
				params.addElement(entity.getKtypeid2());
			}
		
			if (!db.execSqlInTransaction(sql, params.toArray())) {
				db.rollbackTransaction();
				return false;
			}
			// last_insert_rowid() on the same connection returns the rowid just inserted.
			// Selecting it "from dlyndx" repeats that value once per table row, so [0][0] is
			// always present because the new row exists. The Vchcode is written back to the
			// caller's entity and to each detail.
			QueryResult result=db.querySqlInTransaction("select last_insert_rowid() from dlyndx ");
			String vchcode=result.getData()[0][0];
			entity.setVchcode(Integer.parseInt(vchcode));
			
			// 明细添加
				Vector<BakDlyEntity> vector=entity.getDetails();
				for (int i = 0; i < vector.size(); i++) {
					BakDlyEntity bak=vector.elementAt(i);
					bak.setVchcode(Integer.parseInt(vchcode));
					// 17 placeholders match the 17 values below. isAsPresent is stored as 1 or 0.
					// A failed detail insert rolls back the header as well.
					sql="INSERT INTO BakDly ( Vchcode, PtypeId, Qty, ktypeid, discount,"
									+" DiscountPrice, price, total, UnitRate, UnitId, commment,style,serials"
									+" , barcode , isAsPresent ,batchNum,datetime_produce ) VALUES "
									+" (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					
					if (!db.execSqlInTransaction(sql, vchcode,
							bak.getPtypeId(),bak.getQty(),bak.getKtypeid(),
							bak.getDiscount(), bak.getDiscountPrice(), bak.getPrice(),
							bak.getTotal(),bak.getUnitRate(),bak.getUnitId(),
							bak.getCommment(),bak.getStyle(),bak.getSerials_Str(),bak.getBarcode(),bak.getIsAsPresent()?1:0  , bak.getBatchNum(), bak.getDatetime_produce()								)) {
						db.rollbackTransaction();
						return false;
					}
					// Type 11 moves stock between two warehouses: the voucher's ktypeid gains
					// Qty*UnitRate and ktypeid2 loses it. For example, Qty 2 in a unit with rate
					// 12 gives +24 for ktypeid and -24 for ktypeid2.
					if(entity.getVchType() == 11){
						double qty=0,qty2=0;
						String sql1="SELECT Count(*) FROM GoodsStocksInLocal WHERE PtypeId='"+ bak.getPtypeId()
							+"' AND KtypeId='"+bak.getKtypeid()+"'";
						QueryResult result11 = db.querySqlInTransaction(sql1);	
						if (result11 != null && result11.getRows() > 0) {
							// qty and qty2 hold row counts from Count(*), not stock amounts. They
							// only decide whether to insert a new GoodsStocksInLocal row or update
							// an existing one.
							qty=Integer.parseInt(result11.getData()[0][0]);
						}	
							
						String sql11="SELECT Count(*) FROM GoodsStocksInLocal WHERE PtypeId='"+ bak.getPtypeId()
							+"' AND KtypeId='"+entity.getKtypeid2()+"'";
						QueryResult result12 = db.querySqlInTransaction(sql11);	
						if (result12 != null && result12.getRows() > 0) {
							qty2=Integer.parseInt(result12.getData()[0][0]);
						}	
						double toralchange = bak.getQty() * bak.getUnitRate();				
						
						// When ktypeid2 has no local row, one is created with the negative change
						// as its starting value and QtyUpload 0. A GoodsStocks row with zero Qty,
						// Price and Total is also created for the pair if none exists.
						if(qty2==0){
							sql1="INSERT INTO GoodsStocksInLocal (PtypeId,KtypeId,QtyChangedInLocal, QtyUpload) VALUES (?,?,?,?)";
							db.execSqlInTransaction(sql1, bak.getPtypeId(),entity.getKtypeid2()
									,-toralchange,0);
							
							String sqltemp="SELECT Count(*) FROM GoodsStocks WHERE PtypeId='"+ bak.getPtypeId()
							+"' AND KtypeId='"+entity.getKtypeid2()+"'";//如果不存在则插入
							QueryResult resultStock = db.querySqlInTransaction(sqltemp);
							int count = 0;
							if (resultStock != null && resultStock.getRows() > 0) {					
								count= Integer.parseInt(resultStock.getData()[0][0]);
								
							}
							if (count == 0) {
								db.execSqlInTransaction("INSERT INTO GoodsStocks (PtypeId,KtypeId,Qty, Price,Total,ModifiedOn)"
										+ " VALUES (?,?,?,?,?,DATETIME('now','localtime'))", new Object[] { bak.getPtypeId(),
												entity.getKtypeid2(), 0, 0, 0 });
							} 
						
						}else{				
							// StringUtil.format fills {0}, {1} and {2} from the arguments in
							// order. The change is wrapped in parentheses so that adding a
							// negative number produces valid SQL, for example
							// QtyChangedInLocal+(-24).
							sql1=StringUtil.format("UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'",
									bak.getPtypeId(),entity.getKtypeid2(),-toralchange);
							db.execSqlInTransaction(sql1);
						}
							
						// Same insert-or-update for the receiving warehouse, but with the positive
						// change. Note that the existence count was taken with the detail's
						// ktypeid, while the write uses the voucher's ktypeid; CheckDlyndx makes
						// these equal only when the detail's warehouse was empty.
						if(qty==0){
							sql1="INSERT INTO GoodsStocksInLocal (PtypeId,KtypeId,QtyChangedInLocal, QtyUpload) VALUES (?,?,?,?)";
							db.execSqlInTransaction(sql1, bak.getPtypeId(),entity.getKtypeid()
									,toralchange,0);
							
							String sqltemp="SELECT Count(*) FROM GoodsStocks WHERE PtypeId='"+ bak.getPtypeId()
							+"' AND KtypeId='"+entity.getKtypeid()+"'";//如果不存在则插入
							QueryResult resultStock = db.querySqlInTransaction(sqltemp);
							int count = 0;
							if (resultStock != null && resultStock.getRows() > 0) {					
								count= Integer.parseInt(resultStock.getData()[0][0]);
								
							}
							if (count == 0) {
								db.execSqlInTransaction("INSERT INTO GoodsStocks (PtypeId,KtypeId,Qty, Price,Total,ModifiedOn)"
										+ " VALUES (?,?,?,?,?,DATETIME('now','localtime'))", new Object[] { bak.getPtypeId(),
												entity.getKtypeid(), 0, 0, 0 });
							} 
						
						}else{				
							sql1=StringUtil.format("UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'",
									bak.getPtypeId(),entity.getKtypeid(),toralchange);
							db.execSqlInTransaction(sql1);
						}
							
					}else{
						// For every other type, the change goes to the detail's own warehouse.
						// Type 6 flips the sign, so selling 3 units of rate 10 stores -30, while
						// the other types add +30.
						double toralchange = bak.getQty() * bak.getUnitRate();
						String sql12="SELECT Count(*) FROM GoodsStocksInLocal WHERE PtypeId='"+ bak.getPtypeId()
						+"' AND KtypeId='"+bak.getKtypeid()+"'";
								QueryResult result22 = db
										.querySqlInTransaction(sql12);
								double qty = 0;
								if (result22 != null && result22.getRows() > 0) {					
									qty= Integer.parseInt(result22.getData()[0][0]);
									
								}
						if (entity.getVchType() == 11
								|| entity.getVchType() == 6) {
							toralchange = 0 - toralchange;
						}
						// Insert-or-update works as in the transfer branch: a missing local row
						// starts at the change, and a zero GoodsStocks row is created if the pair
						// has none.
						if (qty == 0) {
							String sql11="INSERT INTO GoodsStocksInLocal (PtypeId,KtypeId,QtyChangedInLocal, QtyUpload) VALUES (?,?,?,?)";
							db.execSqlInTransaction(sql11, bak.getPtypeId(),
									bak.getKtypeid(), toralchange, 0);					
														
							
							// 如果不存在，则新增一笔纪录

							String sqltemp="SELECT Count(*) FROM GoodsStocks WHERE PtypeId='"+ bak.getPtypeId()
							+"' AND KtypeId='"+bak.getKtypeid()+"'";
							QueryResult resultStock = db.querySqlInTransaction(sqltemp);
							int count = 0;
							if (resultStock != null && resultStock.getRows() > 0) {					
								count= Integer.parseInt(resultStock.getData()[0][0]);
								
							}
							if (count == 0) {
								db.execSqlInTransaction("INSERT INTO GoodsStocks (PtypeId,KtypeId,Qty, Price,Total,ModifiedOn)"
										+ " VALUES (?,?,?,?,?,DATETIME('now','localtime'))", new Object[] { bak.getPtypeId(),
												bak.getKtypeid(), 0, 0, 0 });
							}
						} else {
							sql12 = StringUtil
									.format("UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'",
											bak.getPtypeId(), bak.getKtypeid(), toralchange);
							db.execSqlInTransaction(sql12);
						}
					}
					// Type 6 records the latest selling price and discount, and type 2 the latest
					// purchase price and discount, per product, unit and business partner. Gift
					// lines are skipped. In SQLite, REPLACE deletes any row that conflicts on a
					// unique key before inserting, so columns not listed in the statement take
					// their defaults on that row.
					if (entity.getVchType() == 6
							&& !bak.getIsAsPresent() 
							) {
						// 记录最近售价
						String sql14 = StringUtil.format("REPLACE INTO xw_P_PriceFollow(PtypeId,UnitID,BtypeId,"
								+ "Price_Sell_Recently,"
								+ "discount_Sell_Recently"
								+ ") VALUES('{0}','{1}','{2}',{3},{4})", 
								bak.getPtypeId(),bak.getUnitId(),
								entity.getBtypeid(),
								bak.getPrice(), bak.getDiscount());
						db.execSqlInTransaction(sql14);
					} else if (entity.getVchType() == 2
							&& !bak.getIsAsPresent() 
							) {
						// 记录最近进价
						String sql14 = StringUtil.format("REPLACE INTO xw_P_PriceFollow(PtypeId,UnitID,BtypeId,"
								+ "  Price_Input_Recently\t, "
								+ "discount_Input_Recently"
								+ ") VALUES('{0}','{1}','{2}',{3},{4})",
								bak.getPtypeId(),bak.getUnitId(),
								entity.getBtypeid(),
								bak.getPrice(), bak.getDiscount());
						db.execSqlInTransaction(sql14);
					}
				}
				// Commit happens only after every detail, stock update and price record has run.
				// The stock and price statements' boolean results are not checked, so only a
				// failed header or detail insert, or an exception, prevents the commit.
				db.commitTransaction();
				return true;
			
		} catch (Exception e) {
			// Any exception, including a NumberFormatException from the parseInt calls, undoes the
			// whole voucher, and the method returns false.
			e.printStackTrace();
			db.rollbackTransaction();
		}
		return false;
	}

	//删除单据：先回滚该单据对GoodsStocksInLocal中本地库存的影响，再删除单据
	public boolean deleteDlyndx(MyApplication application, DlyndxEntity entity) {
		// Hung vouchers (IsHang 1) skip validation. Others must pass the strict check, which can
		// also rewrite detail warehouses and discounts on the passed entity.
		if (entity.getIsHang() != 1
				&& CheckDlyndx(entity, false).length() > 0) {
			return false;
		}
		// The saved voucher is reloaded so the reversal uses the stored details rather than the
		// caller's copy. If no saved row exists, the caller's entity is used as it was.
		DlyndxEntity billEntity = getDlyndx(application, String.valueOf(entity.getVchcode()));
		if(billEntity!=null){
			entity = billEntity;
		}
		
		db.beginTransaction();
		try {
			// Only vouchers not yet uploaded (IsUpload 0) undo their local stock effect. Uploaded
			// ones are just deleted.
			if (entity != null && entity.getIsUpload() == 0) {
				Vector<BakDlyEntity> vector = entity.getDetails();
				for (int i = 0; i < vector.size(); i++) {
					BakDlyEntity bakDlyEntity=vector.elementAt(i);
					// Rounded through NumberFormatUtil.getDecimalFormat before use. Type 6 is
					// negated and then subtracted, so a sale stored as -30 is undone by
					// subtracting (-30), giving +30. For a transfer, ktypeid is reduced and
					// ktypeid2 is increased by the same amount.
					double toralchange = NumberFormatUtil.getDecimalFormat(bakDlyEntity.getQty()
							* bakDlyEntity.getUnitRate());
					if (entity.getVchType() == 6) {
						toralchange = 0 - toralchange;
					}
					String sql="UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal-({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'";				
					sql = StringUtil.format(sql,
							bakDlyEntity.getPtypeId(), bakDlyEntity.getKtypeid(),
							toralchange);
					if (!db.execSqlInTransaction(sql)) {
						db.rollbackTransaction();
						return false;
					}
					if (entity.getVchType() == 11) {
						sql = StringUtil.format("UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'",
								bakDlyEntity.getPtypeId(), entity.getKtypeid2(), toralchange);
						if (!db.execSqlInTransaction(sql)) {
							db.rollbackTransaction();
							return false;
						}
					}
				}
			}
			
			// Only the Dlyndx row is removed by this statement. A failure here also rolls back the
			// stock reversal above.
			String delWhere = "DELETE  FROM Dlyndx WHERE Vchcode= ?";
			if (!db.execSqlInTransaction(delWhere, entity.getVchcode())) {
				db.rollbackTransaction();
				return false;
			}
			db.commitTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			db.rollbackTransaction();
			return false;
		}

	
	}

	/**
	 * 检查单据信息，
	 * @param entity
	 * @param ignoreError 忽略错误，为true时，不判断非空字段值
	 * @return
	 */
	public String CheckDlyndx(DlyndxEntity entity,boolean ignoreError){
		// Returns "" when valid, otherwise the first problem found. ignoreError only skips the
		// required-header-field checks (and the header total check); the type check, discount
		// range, detail checks and same-warehouse check always apply.
		String result = "";
		if (entity == null) {
			result = "-0";
			return result;
		}
		// 检查编号
		if ((entity.getNumber() == null || entity.getNumber()
				.trim().length() == 0) && !ignoreError) {
			result = "编号不能为空";
			return result;
		}
		// 检查单据类型
		if (entity.getVchType() != 3
				&& entity.getVchType() != 8
				&& entity.getVchType() != 2
				&& entity.getVchType() != 6
				&& entity.getVchType() != 5
				&& entity.getVchType() != 7
				&& entity.getVchType() != 11) {
			result = "单据类型错误";
			return result;
		}

		switch (entity.getVchType()) {
		case 2:
		case 5:
		case 6:
		case 7:
			if ((entity.getBtypeid() == null || entity.getBtypeid()
							.trim().length() == 0)&&!ignoreError) {
				result = "往来单位不能为空";
				return result;
			}
			if ((entity.getEtypeid() == null || entity.getEtypeid()
					.trim().length() == 0)&&!ignoreError) {
					result = "经手人不能为空";
					return result;
			}
			if ((entity.getDeptID() == null || entity
					.getDeptID().trim().length() == 0)&&!ignoreError) {
					result = "部门不能为空";
					return result;
			}
			if ((entity.getKtypeid() == null || entity
					.getKtypeid().trim().length() == 0)&&!ignoreError) {
					result = "仓库不能为空";
					return result;
			}
			// Rejects only negative totals for these types, so a total of 0 passes despite the
			// message.
			if(entity.getTotal()<0&&!ignoreError){
				result="金额不能为0";
				return result;
			}
			//整单折扣
			if(entity.getDiscount()>1 || entity.getDiscount()<=0){
				result="整单折扣错误";
				return result;
			}
			
			// 判断明细数量，金额
			Vector<BakDlyEntity> vector = entity.getDetails();
			int i;
			for (i = 0; i < vector.size(); i++) {
				BakDlyEntity bakDlyEntity=vector.elementAt(i);
				if(bakDlyEntity.getPtypeId()==null||bakDlyEntity.getPtypeId().trim().length()==0){
					result="产品ID为空";
					return result;
				}
				if(bakDlyEntity.getPfullname()==null||bakDlyEntity.getPfullname().trim().length()==0){
					result="产品名称为空";
					return result;
				}
				if (bakDlyEntity.getQty() <= 0) {
					result = bakDlyEntity.getPfullname()	+ "数量不能为0";
					return result;
				}
				if (bakDlyEntity.getDiscountPrice() < 0) {
					result = bakDlyEntity.getPfullname()	+ "折后价格非法！";
					return result;
				}

				if(bakDlyEntity.getPrice() < 0&&!bakDlyEntity.getIsAsPresent()){// 赠品不限价
					result = bakDlyEntity.getPfullname()+ "价格非法！";
					return result;
				}

				if (bakDlyEntity.getTotal() < 0) {
					result = bakDlyEntity.getPfullname()+ "金额非法！";
					return result;
				}
				if (bakDlyEntity.getUnitId() < 0) {
					result = bakDlyEntity.getPfullname()+ "单位非法！";
					return result;
				}
				// Side effects on valid lines: an empty detail warehouse takes the header ktypeid,
				// and a discount of 0 or less takes the header discount. Lines before a failing
				// line may already have been changed when an error is returned.
				if (bakDlyEntity.getKtypeid()==null || bakDlyEntity.getKtypeid().trim().length()==0) {
					bakDlyEntity.setKtypeid(entity.getKtypeid());
				}
				if (bakDlyEntity.getDiscount() <= 0) {
					bakDlyEntity.setDiscount(entity.getDiscount());
				}
			}
			break;
		// Types 3 and 8 carry account lines instead of products, so they require AtypeId and
		// AfullName. Unlike the product types, the total must be nonzero; negative line totals are
		// allowed only for gift lines.
		case 3:
		case 8:
				if ((entity.getBtypeid() == null || entity
									.getBtypeid().trim().length() == 0)&&!ignoreError) {
									result = "收款单位不能为空";
									return result;
				}
				if ((entity.getEtypeid() == null || entity
							.getEtypeid().trim().length() == 0)&&!ignoreError) {
							result = "经手人不能为空";
							return result;
				}
				if ((entity.getDeptID() == null || entity
							.getDeptID().trim().length() == 0)&&!ignoreError) {
							result = "部门不能为空";
							return result;
				}
				if (entity.getTotal() == 0&&!ignoreError) {
					result = "金额不能为0";
					return result;
				}
				Vector<BakDlyEntity> vector1 = entity.getDetails();
				int j;
				for (j = 0; j < vector1.size(); j++) {
					BakDlyEntity bakDlyEntity=vector1.elementAt(j);
					if(bakDlyEntity.getAtypeId()==null||bakDlyEntity.getAtypeId().trim().length()==0){
						result="科目ID为空";
						return result;
					}
					if(bakDlyEntity.getAfullName()==null||bakDlyEntity.getAfullName().trim().length()==0){
						result="科目名称为空";
						return result;
					}
					if (bakDlyEntity.getTotal() < 0&&!bakDlyEntity.getIsAsPresent()) {
						result = bakDlyEntity.getAfullName()+ "科目金额非法！";
						return result;
					}
				}
			break;
		// Type 11 needs both warehouses: ktypeid receives and ktypeid2 sends, going by the
		// messages and the stock updates in insertDlyndx. They must differ after trimming, so "K1
		// " and "K1" count as the same warehouse.
		case 11:
			if ((entity.getEtypeid() == null || entity
								.getEtypeid().trim().length() == 0)&&!ignoreError) {
								result = "经手人不能为空";
								return result;
			}
			if ((entity.getDeptID() == null || entity
						.getDeptID().trim().length() == 0)&&!ignoreError) {
						result = "部门不能为空";
						return result;
			}
			
			if ((entity.getKtypeid() == null || entity
					.getKtypeid().trim().length() == 0)&&!ignoreError) {
					result = "收货仓库不能为空";
					return result;
			}
			
			if ((entity.getKtypeid2() == null || entity
					.getKtypeid2().trim().length() == 0)&&!ignoreError) {
					result = "发货仓库不能为空";
					return result;
			}
			if(entity.getKtypeid()!=null && entity.getKtypeid2()!=null
					&& entity.getKtypeid().trim().equals(entity.getKtypeid2().trim())){
				result = "发货和收货不能为同一个仓库";
				return result;
			}
			
			Vector<BakDlyEntity> vector2 = entity.getDetails();
			int k;
			for (k = 0; k < vector2.size(); k++) {
				BakDlyEntity bakDlyEntity=vector2.elementAt(k);
				if(bakDlyEntity.getPtypeId()==null||bakDlyEntity.getPtypeId().trim().length()==0){
					result="产品ID为空";
					return result;
				}
				if(bakDlyEntity.getPfullname()==null||bakDlyEntity.getPfullname().trim().length()==0){
					result="产品名称为空";
					return result;
				}
				if (bakDlyEntity.getQty() <= 0) {
					result = bakDlyEntity.getPfullname() + "数量非法！";
					return result;
				}

				if(bakDlyEntity.getDiscountPrice() < 0){
					result = bakDlyEntity.getPfullname()+ "折后价格非法！";
					return result;
				}

				if(bakDlyEntity.getPrice() < 0){
					result = bakDlyEntity.getPfullname()+ "价格非法！";
					return result;
				}

				if (bakDlyEntity.getTotal() < 0&&!bakDlyEntity.getIsAsPresent()) {
					result = bakDlyEntity.getPfullname()+ "金额非法！";
					return result;
				}
				// Only transfers reject a unit rate of 0 or less, because their stock change is
				// Qty*UnitRate. A detail discount outside (0, 1] is replaced by the header
				// discount.
				if (bakDlyEntity.getUnitRate() <= 0) {
					result = bakDlyEntity.getPfullname()+ "单位倍率非法！";
					return result;
				}
				if (bakDlyEntity.getUnitId() < 0) {
					result = bakDlyEntity.getPfullname()+ "单位非法！";
					return result;
				}
				if (bakDlyEntity.getKtypeid()==null || bakDlyEntity.getKtypeid()
						.trim().length()==0) {
					bakDlyEntity.setKtypeid(entity.getKtypeid());
				}
				if (bakDlyEntity.getDiscount() > 1 || bakDlyEntity.getDiscount() <= 0) {
					bakDlyEntity.setDiscount(entity.getDiscount());
				}

			}
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * 插入单据及明细，不更新本地库存。
	 * 收付款另用 insertDlyndx_IOMoney(DlyndxEntity entity,boolean ignoreError,boolean
	 * hasDrivingForm)
	 * */
	public boolean insertDlyndx_DB(DlyndxEntity entity,boolean ignoreError){
		// Writes the header and 12-column details in one transaction but never touches
		// GoodsStocksInLocal or the price records. It still depends on CheckDlyndx's detail
		// defaults.
		if(CheckDlyndx(entity,ignoreError).length()>0){
			return false;
		}
		// 若缺少ktypeid2或GUID栏位则补建
		QueryResult result = db.querySql("select * from Dlyndx");
		if (result != null) {
			String[] colnames = result.getColsName();
			boolean bool = false;
			for (String col : colnames) {
				if (col != null && col.equals("ktypeid2")) {
					bool = true;
					break;
				}
			}
			if (!bool) {
				db.execSql("alter table Dlyndx add ktypeid2 "
						+ "varchar(25)" + " null ");
			}
			bool = false;
			for (String col : colnames) {
				if (col != null && col.equals("GUID")) {
					bool = true;
					break;
				}
			}
			if (!bool) {
				db.execSql("alter table Dlyndx add GUID " + "varchar(256)"
						+ " not  null  default ''  ");
			}

		}

		db.beginTransaction();
		try {			
			// ktypeid2 is always bound here whatever the type, and userid is not written. There
			// are 23 placeholders, matching the 23 values passed in order.
			String sql = "INSERT INTO Dlyndx (VchType, Date, Number, etypeid, DeptID, btypeid,"
					+ " GatheringDate, ktypeid, summary, Comment, Discount, Total, ChangeTotal, atypeid,"
					+ " aTotal, FeeBtypeID, FeeTotal, Feeatypeid, FeePayTotal,ModifiedOn,IsUpload,IsHang,ktypeid2 ,"
					+ " GUID,Total2)"
					+" Values( ?, ?, ?, ?, ?, ?,"
					+" ?, ?, ?, ?, ?, ?, ?, ?,"
					+" ?, ?, ?, ?, ?, DATETIME('now','localtime'), 0"
					+ "," + "?,?,?,?)";
		
			if (!db.execSqlInTransaction(sql,
			entity.getVchType(), entity.getDate(), String.valueOf(entity.getNumber()),
			entity.getEtypeid(), entity.getDeptID(), entity.getBtypeid(),
			entity.getGatheringDate(), entity.getKtypeid(), entity.getSummary(),entity.getComment(),
			entity.getDiscount(),entity.getTotal(),entity.getChangeTotal(),entity.getAtypeid(),			
			entity.getaTotal(), entity.getFeeBtypeID(), entity.getFeeTotal(),entity.getFeeatypeid(),
			entity.getFeePayTotal(), entity.getIsHang() ,entity.getKtypeid2() ,entity.getGUID(), entity.getTotal2())) {
				db.rollbackTransaction();
				return false;
			}
			// Same last_insert_rowid() lookup as insertDlyndx, writing the new Vchcode back to the
			// entity and its details.
			QueryResult res=db.querySqlInTransaction("select last_insert_rowid() from dlyndx ");
			String vchcode=res.getData()[0][0];
			entity.setVchcode(Integer.parseInt(vchcode));
			
			
			Vector<BakDlyEntity> vector=entity.getDetails();
			for (int i = 0; i < vector.size(); i++) {
				BakDlyEntity bak=vector.elementAt(i);
				bak.setVchcode(Integer.parseInt(vchcode));
				sql="INSERT INTO BakDly ( Vchcode, PtypeId, Qty, ktypeid, discount,"
								+" DiscountPrice, price, total, UnitRate, UnitId, commment,style) VALUES"
								+" (?,?,?,?,?,?,?,?,?,?,?,?)";
				
				if (!db.execSqlInTransaction(sql, vchcode,
						bak.getPtypeId(),bak.getQty(),bak.getKtypeid(),
						bak.getDiscount(), bak.getDiscountPrice(), bak.getPrice(),
						bak.getTotal(),bak.getUnitRate(),bak.getUnitId(),
						bak.getCommment(),bak.getStyle())) {
					db.rollbackTransaction();
					return false;
				}

			}
			db.commitTransaction();
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			db.rollbackTransaction();
		}
		return false;
	}

	

	/**
	 * Loads one voucher by Vchcode, bound as a parameter. LEFT JOINs keep the header even when
	 * referenced partner, employee, department, stock or account rows are missing; the display
	 * names are then null. Returns null when no header row exists.
	 */
	public DlyndxEntity getDlyndx(MyApplication application, String vchcode) {
		String sql="SELECT t.*,b.bfullname,b.bname,e.efullname,d.dfullname,s.kfullname,a.afullname,"
			+"bfee.bfullname AS feebfullname,afee.afullname AS feeafullname"
			+"  FROM Dlyndx t"
			+" LEFT JOIN btype b ON t.btypeid = b.btypeid"
			+" LEFT JOIN employee e ON t.etypeid = e.etypeid"
			+" LEFT JOIN Department d ON t.DeptID = d.dtypeid"
			+" LEFT JOIN Stock s ON t.ktypeid = s.ktypeid"		
			+" LEFT JOIN atype a ON a.atypeid = t.atypeid"
			+" LEFT JOIN btype bfee ON bfee.btypeid = t.FeeBtypeID"
			+" LEFT JOIN atype afee ON afee.atypeid = t.Feeatypeid"
			+" WHERE t.Vchcode=?";
		QueryResult result = db.querySql(sql, vchcode);
		if (result == null || result.getRows() <= 0) {
			return null;
		}
		DlyndxEntity entity = new DlyndxEntity();
		String[] colsname=result.getColsName();
		String[][] stringArray=result.getData();
		if(colsname!=null&&stringArray!=null&&stringArray.length>0){
			// DbRowBinder.SQL2VB is given the column names, one row and the target object, and
			// fills the entity from that row.
			DbRowBinder.SQL2VB(colsname, stringArray[0], entity);
		}
		// 收付款单的明细为科目，其余单据的明细为产品
		switch (entity.getVchType()) {
		case 3:
		case 8:
			sql = "SELECT t.*,a.atypeid, a.afullname,a.ausercode"
					+ " FROM BakDly t JOIN atype a ON t.AtypeId = a.atypeid"
					+ " WHERE t.Vchcode=?";//收付款单科目
			break;
		default:
			sql = "SELECT t.*,p.pusercode, p.pfullname , p.manageType"
					+ " ,u.URate,u.Unit1 FROM BakDly t JOIN ptype p ON t.PtypeId = p.ptypeid"
					+" LEFT JOIN xw_PtypeUnit u ON u.Ordid=t.UnitID AND t.PTypeId=u.PTypeId"
					+ " WHERE t.Vchcode=?";
			break;			
		}
		result = db.querySql(sql, vchcode);
		if (result == null || result.getData() == null
				|| result.getRows() <= 0) {
			// A header without detail lines is returned with its details left as they were after
			// construction.
			return entity ;
		}
		stringArray = result.getData();
		colsname = result.getColsName();
		for (int i = 0; i < stringArray.length; i++) {
			if(colsname==null||stringArray[i]==null||stringArray[i].length<=0){
				continue;
			}
			BakDlyEntity item = new BakDlyEntity();
			DbRowBinder.SQL2VB(colsname, stringArray[i], item);
			entity.getDetails().addElement(item);
		}
		// 取ktypeid2对应的仓库名称
		if(entity.getVchType() == 11){
			sql="select kfullname from Stock where ktypeid = '"+entity.getKtypeid2()+"'";
			QueryResult resultt = db.querySql(sql);
			if(resultt.getRows()!=0){
				
				entity.setKfullname2(resultt.getData()[0][0]);
			}else{
				
				entity.setKfullname2("");
			}
		}
		
		
		return entity;
	}
	/**
	 * insertDlyndx_IOMoney(DlyndxEntity entity,boolean ignoreError,boolean hasDrivingForm)
	 * 收付款增加虚拟字段AtypeId
	 * @param entity
	 * @param ignoreError
	 * @param hasDrivingForm
	 * @return
	 */
	public boolean insertDlyndx_IOMoney(DlyndxEntity entity,
			boolean ignoreError, boolean hasDrivingForm) {
		// Writes receipt and payment vouchers. It adds GUID to Dlyndx and AtypeId to BakDly when
		// missing (the AtypeId match ignores case), then inserts without touching stock.
		if (CheckDlyndx(entity, ignoreError).length() > 0) {
			return false;
		}
		// 若缺少GUID栏位则补建
		String Sql = "select * from Dlyndx";
		QueryResult result = db.querySql(Sql);
		if (result != null) {
			String[] colnames = result.getColsName();
			boolean bool = false;
			for (String col : colnames) {
				if (col != null && col.equals("GUID")) {
					bool = true;
					break;
				}
			}
			if (!bool) {
				db.execSql("alter table Dlyndx add GUID " + "varchar(256)"
						+ "  not null default '' ");
			}

		}
		String Sql1 = "select * from BakDly";
		QueryResult result1 = db.querySql(Sql1);
		if (result1 != null) {
			String[] colnames1 = result1.getColsName();
			boolean bool1 = false;
			for (String col1 : colnames1) {
				if (col1 != null && col1.equalsIgnoreCase("AtypeId")) {
					bool1 = true;
					break;
				}
			}
			if (!bool1) {
				db.execSql("alter table BakDly add AtypeId "
						+ "varchar(25)" + " null ");
			}

		}
		db.beginTransaction();
		try {
			// 24 placeholders match 24 values. The last value, which goes to Total2, is
			// getTotal(), so Total2 equals Total for vouchers written here. isDeposit is also
			// stored.
			String sql = 
				"INSERT INTO Dlyndx (VchType, Date, Number, etypeid, DeptID, " +
				"btypeid, GatheringDate, ktypeid, summary, Comment, Discount, " +
				"Total, ChangeTotal, atypeid, aTotal, FeeBtypeID, FeeTotal, " +
				"Feeatypeid, FeePayTotal, ModifiedOn, IsUpload , IsHang , " +
				"userid , GUID ,isDeposit,Total2 ) "
				+ "Values( ?, ?, ?, ?, ?, ?, ?, ?," +
				" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
				"?, DATETIME('now','localtime'), 0,? , ?,? , ?,?)";
			if (!db.execSqlInTransaction(sql,
			entity.getVchType(), entity.getDate(), String.valueOf(entity.getNumber()),
			entity.getEtypeid(), entity.getDeptID(), entity.getBtypeid(),
			entity.getGatheringDate(), entity.getKtypeid(), entity.getSummary(),entity.getComment(),
			entity.getDiscount(),entity.getTotal(),entity.getChangeTotal(),entity.getAtypeid(),			
			entity.getaTotal(), entity.getFeeBtypeID(), entity.getFeeTotal(),entity.getFeeatypeid(),
			entity.getFeePayTotal(), entity.getIsHang() ,entity.getUserid() ,
			entity.getGUID() ,entity.getIsDeposit(), entity.getTotal())) {
				db.rollbackTransaction();
				return false;
			}
			QueryResult res=db.querySqlInTransaction("select last_insert_rowid() from dlyndx ");
			String vchcode=res.getData()[0][0];
			entity.setVchcode(Integer.parseInt(vchcode));
			
			
			Vector<BakDlyEntity> vector=entity.getDetails();
			for (int i = 0; i < vector.size(); i++) {
				BakDlyEntity bak=vector.elementAt(i);
				bak.setVchcode(Integer.parseInt(vchcode));
				// AtypeId carries each line's account. updateDlyndx_IOMoney writes the same 13
				// columns, so both rely on the column added above.
				sql="INSERT INTO BakDly ( Vchcode, PtypeId, Qty, ktypeid, discount,"
								+" DiscountPrice, price, total, UnitRate, UnitId, commment,style,AtypeId)" 
								+" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				if (!db.execSqlInTransaction(	sql, vchcode,
						bak.getPtypeId(),bak.getQty(),bak.getKtypeid(),
						bak.getDiscount(), bak.getDiscountPrice(), bak.getPrice(),
						bak.getTotal(),bak.getUnitRate(),bak.getUnitId(),
						bak.getCommment(),bak.getStyle(),bak.getAtypeId())) {
					db.rollbackTransaction();
					return false;
				}

			}
			db.commitTransaction();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			db.rollbackTransaction();
		}
		return false;
	}
	/**
	 * 更新单据，连带更新明细
	 * @param entity
	 * @param ignoreError  忽略NULL值判别
	 * @return
	 */
	public boolean updateDlyndx(MyApplication application ,DlyndxEntity entity,
			boolean ignoreError) {
		// The steps run in this order: validate, load the saved voucher, apply the header SET
		// fragment, undo the old details' stock effect, delete all details, insert the new
		// details, apply the new stock effect, and record prices. The reversal must read the old
		// details before the DELETE removes them.
		if (CheckDlyndx(entity, ignoreError).length() > 0) {
			return false;
		}
		DlyndxEntity oldEntity = getDlyndx(application, String.valueOf(entity.getVchcode()));
		if (oldEntity == null) {
			// If the voucher is not found, the new entity stands in, so the reversal uses the new
			// details instead.
			oldEntity = entity;
		}
		
		db.beginTransaction();
		try {
			String sql = "";
			// getChangeFiledValue is inserted verbatim after SET, so it must be a ready SQL
			// fragment of column=value pairs. An empty or blank value skips the header update.
			if (StringUtil.toTrim(entity.getChangeFiledValue()).length()>0) {	
				sql="UPDATE Dlyndx SET ModifiedOn=DATETIME('now','localtime'),"+entity.getChangeFiledValue()+"  WHERE Vchcode="+entity.getVchcode();
				if (!db.execSqlInTransaction(sql)) {
					db.rollbackTransaction();
					return false;
				}
			}
			
			Vector<BakDlyEntity> vector = oldEntity.getDetails();
			for (int i = 0; i < vector.size(); i++) {
				BakDlyEntity bakDlyEntity=vector.elementAt(i);
				// 先扣回明细对本地库存的变更
				double toralchange = NumberFormatUtil.getDecimalFormat(bakDlyEntity.getQty()
						* bakDlyEntity.getUnitRate());
				// The sign is chosen from the new entity's type. The reversal results are not
				// checked, so a missing local row does not stop the update.
				if (entity.getVchType() == 6) {
					toralchange = 0 - toralchange;
				}				
				sql="UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal-({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'";
				
				sql = StringUtil.format(sql,
						bakDlyEntity.getPtypeId(), bakDlyEntity.getKtypeid(),
						toralchange);
				db.execSqlInTransaction(sql);
				if (entity.getVchType() == 11) {
					sql = StringUtil.format("UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'",
							bakDlyEntity.getPtypeId(), oldEntity.getKtypeid2(), toralchange);
					db.execSqlInTransaction(sql);
				}
			}

			
			// All old lines for this Vchcode are removed and rewritten from the new details, so
			// any line left out of the entity is lost.
			sql = "DELETE  FROM  BakDly WHERE Vchcode=" + entity.getVchcode();
			db.execSqlInTransaction(sql);

			// 添加明细
			Vector<BakDlyEntity> vector1 = entity.getDetails();
			for (int i = 0; i < vector1.size(); i++) {
				BakDlyEntity bakDlyEntity=vector1.elementAt(i);
				sql="INSERT INTO BakDly ( Vchcode, PtypeId, Qty, ktypeid,"
								+"discount, DiscountPrice, price, total, UnitRate, UnitId,"
								+" commment,style , serials ,barcode,isAsPresent,batchNum,datetime_produce) VALUES"
								+" (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				if (!db.execSqlInTransaction(sql, entity.getVchcode(),
						bakDlyEntity.getPtypeId(),bakDlyEntity.getQty(),bakDlyEntity.getKtypeid(),
						bakDlyEntity.getDiscount(), bakDlyEntity.getDiscountPrice(), bakDlyEntity.getPrice(),
						bakDlyEntity.getTotal(),bakDlyEntity.getUnitRate(),bakDlyEntity.getUnitId(),
						bakDlyEntity.getCommment(),bakDlyEntity.getStyle(),bakDlyEntity.getSerials_Str() , bakDlyEntity.getBarcode() , bakDlyEntity.getIsAsPresent()?1:0  , bakDlyEntity.getBatchNum() , bakDlyEntity.getDatetime_produce())) {
					db.rollbackTransaction();
					return false;
				}
					String sql11="SELECT Count(*) FROM GoodsStocksInLocal WHERE PtypeId='"+ bakDlyEntity.getPtypeId()
							+"' AND KtypeId='"+bakDlyEntity.getKtypeid()+"'";
					QueryResult result2 = db
							.querySqlInTransaction(sql11);
					// A row count again, used to choose between inserting and updating
					// GoodsStocksInLocal for the line's warehouse.
					double qty = 0;
					if (result2 != null && result2.getRows() > 0) {					
						qty= Integer.parseInt(result2.getData()[0][0]);
						
					}
					// 累计更新库存数据
					double toralchange = NumberFormatUtil
							.getDecimalFormat(bakDlyEntity.getQty() * bakDlyEntity.getUnitRate());
					if (entity.getVchType() == 6) {
						toralchange = 0 - toralchange;
					}

					String sql1;
					if (qty == 0) {
						sql1="INSERT INTO GoodsStocksInLocal (PtypeId,KtypeId,QtyChangedInLocal, QtyUpload) VALUES (?,?,?,?)";
						
						db.execSqlInTransaction(sql1, bakDlyEntity.getPtypeId(),
								bakDlyEntity.getKtypeid(), toralchange, 0);
													
						
						// 如果不存在，则新增一笔纪录
						String sqltemp="SELECT Count(*) FROM GoodsStocks WHERE PtypeId='"+ bakDlyEntity.getPtypeId()
						+"' AND KtypeId='"+bakDlyEntity.getKtypeid()+"'";
						QueryResult resultStock = db.querySqlInTransaction(sqltemp);
						int count = 0;
						if (resultStock != null && resultStock.getRows() > 0) {					
							count= Integer.parseInt(resultStock.getData()[0][0]);
							
						}
						if (count == 0) {
							db.execSqlInTransaction("INSERT INTO GoodsStocks (PtypeId,KtypeId,Qty, Price,Total,ModifiedOn)"
									+ " VALUES (?,?,?,?,?,DATETIME('now','localtime'))", new Object[] { bakDlyEntity.getPtypeId(),
											bakDlyEntity.getKtypeid(), 0, 0, 0 });
						} 
					} else {
						sql1 = StringUtil
								.format("UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'",
										bakDlyEntity.getPtypeId(),
										bakDlyEntity.getKtypeid(), toralchange);
						boolean temp=db.execSqlInTransaction(sql1);
						AppLogger.i(temp+"");
					}
					// For a transfer, the sending warehouse loses the same amount. Unlike the
					// receiving side, a missing row here gets only a GoodsStocksInLocal row, with
					// no GoodsStocks row.
					if (entity.getVchType() == 11) {
						QueryResult result3 = db.querySqlInTransaction("SELECT Count(*) FROM GoodsStocksInLocal WHERE PtypeId='"+ bakDlyEntity.getPtypeId()
								+"' AND KtypeId='"+entity.getKtypeid2()+"'");
						if (result3 != null && result3.getRows() > 0 && Integer.parseInt(result3.getData()[0][0]) > 0) {
							db.execSqlInTransaction(StringUtil.format("UPDATE GoodsStocksInLocal SET QtyChangedInLocal=QtyChangedInLocal+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'",
									bakDlyEntity.getPtypeId(), entity.getKtypeid2(), -toralchange));
						} else {
							db.execSqlInTransaction("INSERT INTO GoodsStocksInLocal (PtypeId,KtypeId,QtyChangedInLocal, QtyUpload) VALUES (?,?,?,?)",
									bakDlyEntity.getPtypeId(), entity.getKtypeid2(), -toralchange, 0);
						}
					}
				// Unlike insertDlyndx, gift lines are included here, types 7 and 5 also record
				// prices, and the selling price goes for 6 and 7 while the purchase price goes for
				// 2 and 5.
				if (entity.getVchType() == 6|| entity.getVchType() == 7) {// 记录最近售价
					String sql14 = StringUtil.format("REPLACE INTO xw_P_PriceFollow(PtypeId,UnitID,BtypeId,"
							+"Price_Sell_Recently,"
							+"discount_Sell_Recently"
							+" ) VALUES('{0}','{1}','{2}',{3},{4})", 
							bakDlyEntity.getPtypeId(),bakDlyEntity.getUnitId(),
							entity.getBtypeid(),
							bakDlyEntity.getPrice(), bakDlyEntity.getDiscount());
					db.execSqlInTransaction(sql14);
				} else if (entity.getVchType() == 5
					|| entity.getVchType() == 2) {// 记录最近进价
				String sql14 = StringUtil.format("REPLACE INTO xw_P_PriceFollow(PtypeId,UnitID,BtypeId,"
						+"  Price_Input_Recently\t, "
						+"discount_Input_Recently"
						+" ) VALUES('{0}','{1}','{2}',{3},{4})",
						bakDlyEntity.getPtypeId(),bakDlyEntity.getUnitId(),
						entity.getBtypeid(),
						bakDlyEntity.getPrice(), bakDlyEntity.getDiscount());
				db.execSqlInTransaction(sql14);
				}
			}

			db.commitTransaction();
			return true;
		} catch (Exception e) {
			// Exceptions are rolled back without logging, and the method returns false.
			db.rollbackTransaction();
		}

		return false;
	}
	
	/**
	 * 更新单据，连带更新明细
	 * @param entity
	 * @param ignoreError  忽略NULL值判别
	 * @return
	 */
	public boolean updateDlyndx_DB(MyApplication application ,DlyndxEntity entity,
			boolean ignoreError) {
		// Rewrites the header fragment and the 12-column details without touching stock. The
		// getDlyndx call's result is not used.
		if (CheckDlyndx(entity, ignoreError).length() > 0) {
			return false;
		}
		getDlyndx(application, String.valueOf(entity.getVchcode()));
		
		db.beginTransaction();
		try {
			String sql = "";
			if (StringUtil.toTrim(entity.getChangeFiledValue()).length()>0) {	
				sql="UPDATE Dlyndx SET ModifiedOn=DATETIME('now','localtime'),"+entity.getChangeFiledValue()+"  WHERE Vchcode="+entity.getVchcode();
				if (!db.execSqlInTransaction(sql)) {
					db.rollbackTransaction();
					return false;
				}
			}
			
			// The DELETE result is not checked. A failed detail insert afterwards still rolls back
			// the delete.
			sql = "DELETE  FROM  BakDly WHERE Vchcode=" + entity.getVchcode();
			db.execSqlInTransaction(sql);

			// 添加明细
			Vector<BakDlyEntity> vector1 = entity.getDetails();
			for (int i = 0; i < vector1.size(); i++) {
				BakDlyEntity bakDlyEntity=vector1.elementAt(i);
				sql="INSERT INTO BakDly ( Vchcode, PtypeId, Qty, ktypeid,"
								+"discount, DiscountPrice, price, total, UnitRate, UnitId,"
								+" commment,style) VALUES"
								+" (?,?,?,?,?,?,?,?,?,?,?,?)";
				
				if (!db.execSqlInTransaction(sql, entity.getVchcode(),
						bakDlyEntity.getPtypeId(),bakDlyEntity.getQty(),bakDlyEntity.getKtypeid(),
						bakDlyEntity.getDiscount(), bakDlyEntity.getDiscountPrice(), bakDlyEntity.getPrice(),
						bakDlyEntity.getTotal(),bakDlyEntity.getUnitRate(),bakDlyEntity.getUnitId(),
						bakDlyEntity.getCommment(),bakDlyEntity.getStyle())) {
					db.rollbackTransaction();
					return false;
				}
			}
			db.commitTransaction();
			return true;
		} catch (Exception e) {
			db.rollbackTransaction();
		}

		return false;
	}
	/**
	 * 更新单据，连带更新明细,收付款增加虚拟字段AtypeId
	 * @param entity
	 * @param ignoreError  忽略NULL值判别
	 * @return
	 */
	public boolean updateDlyndx_IOMoney(MyApplication application ,
			DlyndxEntity entity , boolean ignoreError , boolean hasDrivingForm ) {
		// Same flow as updateDlyndx_DB, but the details also store AtypeId for account lines.
		if (CheckDlyndx(entity, ignoreError).length() > 0) {
			return false;
		}
		getDlyndx(application, String.valueOf(entity.getVchcode()));
		
		db.beginTransaction();
		try {
			String sql = "";
			if (StringUtil.toTrim(entity.getChangeFiledValue()).length()>0) {	
				sql="UPDATE Dlyndx SET ModifiedOn=DATETIME('now','localtime'),"+entity.getChangeFiledValue()+"  WHERE Vchcode="+entity.getVchcode();
				if (!db.execSqlInTransaction(sql)) {
					db.rollbackTransaction();
					return false;
				}
			}
			
			sql = "DELETE  FROM  BakDly WHERE Vchcode=" + entity.getVchcode();
			db.execSqlInTransaction(sql);

			// 添加明细
			Vector<BakDlyEntity> vector1 = entity.getDetails();
			for (int i = 0; i < vector1.size(); i++) {
				BakDlyEntity bakDlyEntity=vector1.elementAt(i);
				sql="INSERT INTO BakDly ( Vchcode, PtypeId, Qty, ktypeid,"
								+"discount, DiscountPrice, price, total, UnitRate, UnitId,"
								+" commment,style,AtypeId) VALUES"
								+" (?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				if (!db.execSqlInTransaction(sql, entity.getVchcode(),
						bakDlyEntity.getPtypeId(),bakDlyEntity.getQty(),bakDlyEntity.getKtypeid(),
						bakDlyEntity.getDiscount(), bakDlyEntity.getDiscountPrice(), bakDlyEntity.getPrice(),
						bakDlyEntity.getTotal(),bakDlyEntity.getUnitRate(),bakDlyEntity.getUnitId(),
						bakDlyEntity.getCommment(),bakDlyEntity.getStyle(),bakDlyEntity.getAtypeId())) {
					db.rollbackTransaction();
					return false;
				}
			}
			db.commitTransaction();
			return true;

		} catch (Exception e) {
			db.rollbackTransaction();
		}

		return false;
	}
	
	public Vector<DlyndxEntity> selectDlyNdxEntity(MyApplication application,
			SearchDraftEntity seentity) {
		
		// A union of three branches over vouchers that are not hung. Ordinary types use inner
		// joins, so rows with a missing partner, stock or employee drop out. Transfers use the
		// receiving warehouse name. Types 3 and 8 get an empty kfullname. All three branches must
		// keep the same column count for UNION.
		String sql = "select * from ("+"SELECT t.*,b.bfullname,b.bname,e.efullname,s.kfullname "
				+" FROM Dlyndx t "
				+" inner JOIN btype b ON t.btypeid = b.btypeid "
				+" INNER JOIN Stock s on t.ktypeid = s.ktypeid "
				+" JOIN employee e ON t.etypeid = e.etypeid "
				+" WHERE IsHang = 0 and t.vchtype not in (3,8,11)"
				+" UNION "
				+" select t.*,s.kfullname from (" //vchtype=11 的单子涉及两个仓库，单独查询
				+" SELECT DISTINCT t.*,b.bfullname,b.bname,e.efullname "
				+" FROM Dlyndx t "
				+" left JOIN btype b ON t.btypeid = b.btypeid "
				+" JOIN employee e ON t.etypeid = e.etypeid,Stock s "
				+" WHERE IsHang = 0 and t.vchtype=11 "
				+" and (t.ktypeid=s.ktypeid or t.ktypeid2=s.ktypeid) "
				+" ) t LEFT JOIN Stock s on t.ktypeid=s.ktypeid"
				+" UNION "
				+ "SELECT t.*,b.bfullname,b.bname,e.efullname,'' kfullname " 
				+ " FROM Dlyndx t "
				+ " LEFT JOIN btype b ON t.btypeid = b.btypeid "
				+ " LEFT JOIN employee e ON t.etypeid = e.etypeid "
				+ " WHERE IsHang = 0 and t.vchtype in (3,8)"
				+" ) t where 1=1 "
				+seentity.getSelectSql();


		Vector<DlyndxEntity> v = new Vector<DlyndxEntity>();
		QueryResult result = db.querySql(sql);
		if(result!=null&&result.getRows()>0){
			// Builds one entity per result row. The column names and data array are the same
			// object on every pass, and the row is picked by index.
			for (int i=0; i < result.getRows(); i++) {
				DlyndxEntity entity = new DlyndxEntity();
				String[] colnames = result.getColsName();
				String[][] row= result.getData();
				if(colnames!=null&&row!=null&&row.length>0){
					DbRowBinder.SQL2VB(colnames, row[i], entity);
					v.addElement(entity);
				}
			}
		}
		return v;
	}
	
	

	public Vector<DlyndxEntity> selectDlyNdxEntity_hang(MyApplication application,
			SearchHangEntity seentity) {
		// Lists hung vouchers (IsHang 1). LEFT JOINs keep them even when the partner or employee
		// is missing. The appended search SQL must start with a connector such as AND.
		String sql = "SELECT t.*,b.bfullname,b.bname,e.efullname"
				+" FROM Dlyndx t"
				+" LEFT JOIN btype b ON t.btypeid = b.btypeid"
				+" LEFT JOIN employee e ON t.etypeid = e.etypeid "
				+" WHERE t.IsHang = 1 "	
				+seentity.getSelectSql();
		
		Vector<DlyndxEntity> v = new Vector<DlyndxEntity>();
		QueryResult result = db.querySql(sql);
		if(result!=null&&result.getRows()>0){
			
			for (int i=0; i < result.getRows(); i++) {
				DlyndxEntity entity = new DlyndxEntity();
				String[] colnames = result.getColsName();
				String[][] row= result.getData();			
				if(colnames!=null&&row!=null&&row.length>0){
					DbRowBinder.SQL2VB(colnames, row[i], entity);
					v.addElement(entity);
				}
			}
		}
		return v;
	}


	public boolean updateIsPrint(String vchcode){
		
		// Sets isprint to 1. vchcode is placed unquoted, so it must be numeric text.
		String sql="UPDATE Dlyndx SET isprint ={1} WHERE Vchcode={0}";
		sql=StringUtil.format(sql,vchcode,1);
		return db.execSql(sql);
	}
	
	/**
	 * 更新是否上传状态，ErrorCode保存错误信息
	 */
	public boolean UpdateIsUpLoad(String vchcode,int isUpload,String errorCode
			,DlyndxEntity entity){
		// The error text is stored only when the state is not 1 and the text is non-empty.
		// Otherwise ErrorCode is cleared. Single quotes in the text are doubled so it stays inside
		// the SQL string.
		String sql="UPDATE Dlyndx SET IsUpload={1},ErrorCode='' WHERE Vchcode={0}";
		
		if(isUpload!=1&&errorCode!=null&&errorCode.length()>0){
			sql="UPDATE Dlyndx SET IsUpload={1},ErrorCode='{2}' WHERE Vchcode={0}";
		}
		if(errorCode!=null){
			sql=StringUtil.format(sql,vchcode,String.valueOf(isUpload),errorCode.replace("'", "''"));	
		}else{
			sql=StringUtil.format(sql,vchcode,String.valueOf(isUpload),errorCode);
		}
		
		db.execSql(sql);	
		// States 1 and 2 add the voucher's signed change to QtyUpload, matching what insert added
		// to QtyChangedInLocal. For example, a type 6 line of 3 at rate 10 adds -30, and a
		// transfer adds +x to the line's warehouse and -x to ktypeid2. entity must have its
		// details loaded.
		if(isUpload==1||isUpload==2){// 累加已上传数量
			Vector<BakDlyEntity> vector=entity.getDetails();			
			for (int i = 0; i < vector.size(); i++) {
				BakDlyEntity bak=vector.elementAt(i);
				double totalchange=bak.getQty()*bak.getUnitRate();
				 totalchange=NumberFormatUtil.getDecimalFormat(totalchange);
				if(entity.getVchType() == 6){
					 totalchange=0-totalchange;
				}
				 String sql1="UPDATE GoodsStocksInLocal SET QtyUpload=QtyUpload+({2}) WHERE PtypeId='{0}' AND KtypeId='{1}'";
				 sql=StringUtil.format(sql1,bak.getPtypeId(),bak.getKtypeid(),totalchange);
				 db.execSql(sql);
				if(entity.getVchType() == 11){
					 db.execSql(StringUtil.format(sql1,bak.getPtypeId(),entity.getKtypeid2(),-totalchange));
				}
			}
		}	

		// Always returns true. Results of the individual SQL statements are not checked.
		return true;
	}
	
	
	/**
	 * 删除已上传的老单据
	 * @param iDayNum 保留若干天
	 * return 成功或失败
	 */
	public boolean DeleteUpLoad(int iDayNum) {
		// The cutoff is text in "yyyy-MM-dd 23:59:59" form, computed from today's date and
		// iDayNum. Vouchers in upload state 1 or 2 whose ModifiedOn sorts before it are deleted.
		// The comparison works as a string compare because ModifiedOn is written by DATETIME in
		// the same fixed-width layout.
		String nowDate = DateUtil.getDate("yyyy-MM-dd");
		DateUtil  dataUtil=new DateUtil();
		nowDate = dataUtil.getBeforeTimeByDay(nowDate, "yyyy-MM-dd", iDayNum, "yyyy-MM-dd 23:59:59") ;
		String sql = "DELETE FROM Dlyndx WHERE ModifiedOn < '{1}' AND IsUpload IN ({0})";
		sql = StringUtil.format(sql,"1,2",nowDate);
		System.out.println(sql);
		return db.execSql(sql);
	}

}
