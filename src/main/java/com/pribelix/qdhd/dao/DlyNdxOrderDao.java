/*
 * Stores and reads orders kept as a header row in DlyNdxOrder, with line rows in BakDlyOrder
 * linked by Vchcode. CheckDlyndxOrder gates every insert, update and delete, and it also fills
 * missing line defaults from the header. Inserts and updates run in one transaction on the shared
 * SqlExecutor: the header is written first, then every line, and the first failed statement rolls
 * everything back. Other methods record upload and print status, purge old uploaded headers, and
 * list held (IsHang 1) or ordinary orders with partner, handler and stock names joined in.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchHangEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchOrderEntity;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.Vector;

public class DlyNdxOrderDao {
	private SqlExecutor dbCommon = null;

	public DlyNdxOrderDao(MyApplication application) {
		dbCommon = application.getDbFactory().getDbcommon();
	}

	/**
	 * 检查单据信息是否完整和正确，返回空字符串说明通过，即数据是完整和有效的，否则不通过
	 * 
	 * @param entity
	 * @return
	 */
	public String CheckDlyndxOrder(DlyNdxOrderEntity entity, boolean ifmodflg) {
		// Returns the first problem found as text, or an empty string when the order passes; a
		// null entity gives "-0". When ifmodflg is true, the number, partner, handler, stock and
		// total checks are skipped. The order type, the whole-order discount and every line are
		// still checked.
		if (entity == null) {
			return "-0";
			}
		if ((entity.getNumber() == null) || entity.getNumber().trim().length() == 0)
			if (!ifmodflg)
				return "编号不能为空";
		// Only order types 1 and 4 are accepted.
		if ((entity.getVchType() != 1) && (entity.getVchType() != 4))
			return "单据类型错误";
		if ((entity.getBtypeid() == null) || entity.getBtypeid().trim().length() == 0)
			if (!ifmodflg)
				return "往来单位不能为空";
		
		if ((entity.getEtypeid() == null) || entity.getEtypeid().trim().length() == 0)
			if (!ifmodflg)
				return "经手人不能为空";
		
		if ((entity.getKtypeid() == null) || entity.getKtypeid().trim().length() == 0)
			if (!ifmodflg)
				return "仓库不能为空";
		// A negative total is rejected only when ifmodflg is false.
		if ((entity.getTOTAL() < 0) && (!ifmodflg))
			return "金额不能为0";
		// The whole-order discount must lie in (0, 1]: 0.95 passes, while 0 and 1.2 fail.
		if ((entity.getDefdiscount() > 1) || (entity.getDefdiscount() <= 0))
			return "整单折扣错误";
		// Lines are checked in order, and the first bad line ends the check. getDetails must not
		// return null, since size() is called on it.
		Vector<BakDlyOrderEntity> details = entity.getDetails();
		for (int i = 0; i < details.size(); i++) {
			BakDlyOrderEntity bakDlyOrder = details.elementAt(i);
			if ((bakDlyOrder.getPtypeId() == null) || bakDlyOrder.getPtypeId().trim().length() == 0) {
				return "产品ID为空";
				}
			if ((bakDlyOrder.getPfullname() == null) || (bakDlyOrder.getPfullname().trim().length() == 0)) {
				return "产品名称为空";
				}
			if (bakDlyOrder.getQty() <= 0.0) {
				return bakDlyOrder.getPfullname() + "数量非法！";
				}
			if (bakDlyOrder.getDiscountPrice() <= 0.0) {
				return bakDlyOrder.getPfullname() + "折后价格非法！";
				}
			if (bakDlyOrder.getPrice() <= 0.0) {
				return bakDlyOrder.getPfullname() + "价格非法！";
				}
			if (bakDlyOrder.getTotal() <= 0.0) {
				return bakDlyOrder.getPfullname() + "金额非法！";
				}
			if (bakDlyOrder.getUnitId() < 0) {
				return bakDlyOrder.getPfullname() + "单位非法！";
				}
			// A line with no stock of its own, or with a discount of 0 or less, takes the header's
			// value. These writes change the entity even if a later line fails the check.
			if ((bakDlyOrder.getKtypeid() == null) || (bakDlyOrder.getKtypeid().trim().length() == 0))
				bakDlyOrder.setKtypeid(entity.getKtypeid());
			if (bakDlyOrder.getDiscount() <= 0.0)
				bakDlyOrder.setDiscount(entity.getDefdiscount());
			}
		
		return "";
	}
	
	/**
	 * 删除数据库中已上传
	 * 
	 * @param day
	 * @return
	 */
	public boolean DeleteUpLoad(int day) {	
			
			// Deletes uploaded headers (IsUpload 1) whose ModifiedOn falls before a cutoff that
			// DateUtil builds from today and day, with the time part 23:59:59. The comparison is
			// on text, and it lines up because inserts write ModifiedOn with
			// DATETIME('now','localtime') as YYYY-MM-DD HH:MM:SS. Only header rows are removed.
			String now=DateUtil.getDate("yyyy-MM-dd");
			String str = StringUtil.format("DELETE FROM DlyNdxOrder WHERE ModifiedOn < '{1}' AND IsUpload={0} ","1",new DateUtil().getBeforeTimeByDay(now, "yyyy-MM-dd", day, "yyyy-MM-dd 23:59:59"));///天前
			System.out.println(str);
			return dbCommon.execSql(str);
	
	}

	
	/**
	 * 修改单据上传成功或失败
	 * 
	 * @param Vchcode单号，isupload是否上传 成功或失败 ,errorcode错误说明 成功错误说明为空
	 */
	public boolean UpdateIsUpLoad(String Vchcode, int isupload, String errorcode) {

		// ErrorCode is cleared by default. The error text is stored only when isupload is not 1
		// and errorcode is non-empty, with single quotes doubled. Vchcode is placed in the SQL
		// unquoted, so it must be numeric text.
		String sql = "UPDATE DlyNdxOrder SET IsUpload={1},ErrorCode='' WHERE Vchcode={0}";
		if (isupload != 1 && errorcode != null && errorcode.length() > 0)
			sql = "UPDATE DlyNdxOrder SET IsUpload={1},ErrorCode='{2}' WHERE Vchcode={0}";
		// The null test keeps replace from being called on a null errorcode.
		String str = errorcode != null ? StringUtil.format(sql, Vchcode, isupload + "",
				errorcode.replace("'", "''")) : StringUtil.format(sql, Vchcode, isupload + "", errorcode);
		return dbCommon.execSql(str);
	}

	/**
	 * 删除一条DlyNdxOrder记录
	 * 
	 * @param entity
	 * @return
	 */
	public boolean deleteDlyndxOrder(DlyNdxOrderEntity entity) {
		// The strict check (ifmodflg false) must pass before anything is deleted. The row is
		// chosen by Number, not by Vchcode, and only the header row is deleted.
		if (CheckDlyndxOrder(entity, false).length() > 0)
			return false;
		String sql = "";
		sql += "DELETE FROM DlyNdxOrder WHERE Number = '" + entity.getNumber().replace("'", "''") + "'";
		return dbCommon.execSql(sql);
	}

	/**
	 * 获取一条DlyNdxOrder数据
	 * 
	 * @return
	 */
	public DlyNdxOrderEntity getDlyNdxOrder(MyApplication app, String Vchcode) {
		// Loads the header together with the partner, handler, stock and department names. The
		// department join is an inner join, so a header with no matching department yields null.
		QueryResult qs = dbCommon.querySql("select t.*,b.bfullname,b.bname,e.efullname,"
				+ " d.dfullname ,s.kfullname FROM DlyNdxOrder t "
				+ "LEFT JOIN btype b ON t.btypeid = b.btypeid "
				+ "LEFT JOIN employee e ON t.etypeid = e.etypeid "
				+ "LEFT JOIN Stock s ON t.ktypeid = s.ktypeid "
				+ "JOIN Department d ON t.DeptID = d.dtypeid WHERE t.Vchcode=?",Vchcode);
		
		if (qs != null && qs.getRows() > 0) {
			DlyNdxOrderEntity de = new DlyNdxOrderEntity();

			String[] colsName = qs.getColsName();
			String[][] data = qs.getData();

			if (colsName != null && data != null && data.length > 0)
				DbRowBinder.SQL2VB(colsName, data[0], de);

			// Lines come from BakDlyOrder with product code, name and manageType from ptype, which
			// must match. Unit rate and unit name come from xw_PtypeUnit when both the line's
			// UnitID and its product match.
			QueryResult qs1 = dbCommon
					.querySql(
							"SELECT t.* , p.pusercode ,p.pfullname,p.manageType ,u.URate,u.Unit1 FROM BakDlyOrder t JOIN ptype p ON t.PtypeId = p.ptypeid LEFT JOIN xw_PtypeUnit u ON u.Ordid=t.UnitID AND t.PTypeId=u.PTypeId WHERE t.Vchcode=?",
							Vchcode);

			if (qs1 != null && qs1.getData() != null && qs1.getRows() > 0) {
				String[][] data2 = qs1.getData();
				String[] colsName2 = qs1.getColsName();

				for (int i = 0; i < data2.length; i++) {
					if (colsName2 != null && data2[i] != null
							&& data2[i].length > 0) {
						BakDlyOrderEntity bank = new BakDlyOrderEntity();
						DbRowBinder.SQL2VB(colsName2, data2[i], bank);
						de.getDetails().addElement(bank);
					}
				}
			}
			return de;
		} else {
			return null;
		}
	}

	/**
	 * 增加一条DlyNdxOrder记录
	 * 
	 * @param entity
	 * @return
	 */
	public boolean insertDlyndxOrder(DlyNdxOrderEntity entity, boolean ifmodflg) {
		// Validation runs first, so a rejected order causes no column changes and no writes.
		if (CheckDlyndxOrder(entity, ifmodflg).length() > 0)
			return false;

		// The whole table is queried only to read its column names. GUID is added when it is
		// absent, so the insert below can name that column even in a database created without it.
		QueryResult qs = dbCommon.querySql("select * from DlyNdxOrder");
		if (qs != null) {
			String name[] = qs.getColsName();
			boolean find = false;
			for (int i = 0; i < name.length; i++) {
				String str = name[i];
				if (str != null && str.equals("GUID")) {
					find = true;
					break;
				}
			}
			if (!find) {
				dbCommon.execSql("alter table DlyNdxOrder add GUID varchar(256) not null default ''  ");
				}
		}

		// The same column-name check adds style and barcode to BakDlyOrder when they are missing.
		qs = dbCommon.querySql("select * from BakDlyOrder");
		if (qs != null) {
			String name[] = qs.getColsName();
			boolean find = false;
			for (int i = 0; i < name.length; i++) {
				String str = name[i];
				if (str != null && str.equals("style")) {
					find = true;
					break;
				}
			}
			if (!find)
				dbCommon.execSql("alter table BakDlyOrder add style varchar(25) null ");

			find = false;
			for (int i = 0; i < name.length; i++) {
				String str = name[i];
				if (str != null && str.equals("barcode")) {
					find = true;
					break;
				}
			}
			if (!find)
				dbCommon.execSql("alter table BakDlyOrder add barcode varchar(25) null ");
		}

		// Header and lines share one transaction, and every failure path rolls it back, so either
		// the whole order is stored or none of it is.
		dbCommon.beginTransaction();
		try {
			String sql = "";
			sql = sql.concat("INSERT INTO DlyNdxOrder (Date,Number,VchType,");
			sql = sql.concat("summary,Comment,btypeid, etypeid,ktypeid, OrderOver,");
			sql = sql
					.concat("ToDate, TOTAL, Defdiscount, ModifiedOn,IsUpload , userid , DeptID , IsHang , GUID) Values( ?, ?, ?, ?, ?, ?, ");
			// SQLite sets ModifiedOn to local time, and IsUpload starts as "0" so the order is
			// waiting for upload.
			sql = sql.concat("?, ?, ?, ?, ?, ?, DATETIME('now','localtime'), ?,?,?,?,?)");
			if (dbCommon.execSqlInTransaction(sql, entity.getDate(), entity.getNumber() + "", entity.getVchType(),
					entity.getSummary(), entity.getComment(), entity.getBtypeid(), entity.getEtypeid(),
					entity.getKtypeid(), entity.getOrderOver(), entity.getToDate(), entity.getTOTAL(),
					entity.getDefdiscount(), "0", entity.getUserid(), entity.getDeptID(), entity.getIsHang(),
					entity.getGUID())) {
				// last_insert_rowid() gives the new header's row id, which is used as Vchcode.
				// Selecting it FROM DlyNdxOrder returns one identical row per table row, and the
				// row just inserted exists, so datas[0][0] is always present.
				sql = "select last_insert_rowid() from DlyNdxOrder ";
				qs = dbCommon.querySqlInTransaction(sql);
				String[][] datas = qs.getData();
				int VchCode = Integer.parseInt(datas[0][0]);
				// The new Vchcode is written back into the entity and into each line before the
				// lines are inserted.
				entity.setVchcode(VchCode);
				Vector<BakDlyOrderEntity> details = entity.getDetails();
				for (int i = 0; i < details.size(); i++) {
					BakDlyOrderEntity bakDlyOrder = details.elementAt(i);
					bakDlyOrder.setVchcode(VchCode);
					sql = "INSERT INTO BakDlyOrder (Vchcode, PtypeId, Qty, ";
					sql = sql.concat("ktypeid, discount, DiscountPrice, price, total, UnitRate, UnitId,commment,style, barcode,batchNum,datetime_produce) ");
					sql = sql.concat("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
					if (!dbCommon.execSqlInTransaction(sql, datas[0][0], bakDlyOrder.getPtypeId(),
							bakDlyOrder.getQty(), bakDlyOrder.getKtypeid(), bakDlyOrder.getDiscount(),
							bakDlyOrder.getDiscountPrice(), bakDlyOrder.getPrice(), bakDlyOrder.getTotal(),
							bakDlyOrder.getUnitRate(), bakDlyOrder.getUnitId(),bakDlyOrder.getCommment(),bakDlyOrder.getStyle(),bakDlyOrder.getBarcode(),bakDlyOrder.getBatchNum(),bakDlyOrder.getDatetime_produce())) {
						dbCommon.rollbackTransaction();
						return false;
					}
				}

				dbCommon.commitTransaction();
				return true;
			} else {
				dbCommon.rollbackTransaction();
			}
		} catch (Exception e) {
			// Any exception, such as a failure to parse the row id, also rolls back, and the
			// method returns false.
			dbCommon.rollbackTransaction();
		}
		return false;
	}

	/**
	 * Lists orders that are not held (IsHang 0). Its joins are inner, so orders without a matching
	 * partner, handler or stock row are left out. The constant 1=1 lets the text from getSelectSql
	 * be appended as it is. The result is never null, but it may be empty.
	 */
	public Vector<DlyNdxOrderEntity> selectDlyNdxOrderEntity(MyApplication app, SearchOrderEntity searchEntity) {
		String sql = "";

		sql += "SELECT t.*,b.bfullname,b.bname,e.efullname,";
		sql += "s.kfullname FROM DlyNdxOrder t ";
		sql += "inner join btype b ON t.btypeid = b.btypeid ";
		sql += "JOIN employee e ON t.etypeid = e.etypeid ";
		sql += "inner JOIN Stock s ON t.ktypeid = s.ktypeid ";
		sql += " WHERE IsHang = 0 AND " + 1 + "=" + 1 + " " + searchEntity.getSelectSql();

		Vector<DlyNdxOrderEntity> vectorPayListEntity = new Vector<DlyNdxOrderEntity>();

		QueryResult qs = dbCommon.querySql(sql);

		if (qs != null && qs.getRows() > 0) {

			for (int i = 0; i < qs.getRows(); i++) {
				DlyNdxOrderEntity alEntity = new DlyNdxOrderEntity();

				String[] colsName = qs.getColsName();
				String[][] data = qs.getData();
				if (colsName != null && data != null && data.length > 0) {
					DbRowBinder.SQL2VB(colsName, data[i], alEntity);
					vectorPayListEntity.addElement(alEntity);
				}
			}
		}

		return vectorPayListEntity;
	}
	
	/**
	 * 查询挂单（IsHang = 1）的单据列表
	 * @param app
	 * @param searchEntity
	 * @return
	 */
	public Vector<DlyNdxOrderEntity> selectDlyNdxOrderEntity_hang(MyApplication app, SearchHangEntity searchEntity) {
		// Held orders use a left join on employee, so they are listed even without a handler;
		// partner and stock must still match.
		String sql = "";

		sql += "SELECT t.*,b.bfullname,b.bname,e.efullname,";
		sql += "s.kfullname FROM DlyNdxOrder t ";
		sql += "inner JOIN btype b ON t.btypeid = b.btypeid ";
		sql += "LEFT JOIN employee e ON t.etypeid = e.etypeid ";
		sql += "inner JOIN Stock s ON t.ktypeid = s.ktypeid ";
		sql += " WHERE t.IsHang = 1 " + searchEntity.getSelectSql();

		Vector<DlyNdxOrderEntity> vectorPayListEntity = new Vector<DlyNdxOrderEntity>();

		QueryResult qs = dbCommon.querySql(sql);

		if (qs != null && qs.getRows() > 0) {

			for (int i = 0; i < qs.getRows(); i++) {
				DlyNdxOrderEntity alEntity = new DlyNdxOrderEntity();

				String[] colsName = qs.getColsName();
				String[][] data = qs.getData();
				if (colsName != null && data != null && data.length > 0) {
					DbRowBinder.SQL2VB(colsName, data[i], alEntity);
					vectorPayListEntity.addElement(alEntity);
				}
			}
		}

		return vectorPayListEntity;
	}

	// 修改一条DlyNdxOrder记录
	public boolean updateDlyNdxOrder(DlyNdxOrderEntity entity, boolean ifmodflg) {
		// The check is looser when ifmodflg is true, as described for CheckDlyndxOrder.
		if (CheckDlyndxOrder(entity, ifmodflg).length() > 0)
			return false;

		dbCommon.beginTransaction();
		try {
			String sql = "";

			// The header is updated only when getChangeFiledValue holds text, which is spliced in
			// as the SET list after a ModifiedOn refresh. When that value is blank the header is
			// left as it is, but the lines are still replaced.
			if (StringUtil.toTrim(entity.getChangeFiledValue()).length() > 0) {
				sql = "UPDATE DlyNdxOrder SET ";
				sql += "ModifiedOn="+"DATETIME('now','localtime')" + ",";

				sql = sql.concat(entity.getChangeFiledValue());

				sql += "  WHERE Vchcode=" + entity.getVchcode();
				if (!dbCommon.execSqlInTransaction(sql)) {
					dbCommon.rollbackTransaction();
					return false;
				}

			}

			// All lines are deleted and rebuilt from the entity's details. This delete's return
			// value is ignored, and each new line takes Vchcode from the entity, not from the line
			// object.
			sql = "DELETE FROM BakDlyOrder WHERE Vchcode=" + entity.getVchcode();
			dbCommon.execSqlInTransaction(sql);

			Vector<BakDlyOrderEntity> details = entity.getDetails();
			for (int i = 0; i < details.size(); i++) {
				BakDlyOrderEntity bakDlyOrder = details.elementAt(i);
				sql = "INSERT INTO BakDlyOrder (Vchcode, PtypeId, Qty, ";
				sql = sql.concat("ktypeid ,discount, DiscountPrice, price, total, UnitRate, UnitId,commment,style,barcode,batchNum,datetime_produce ) ");
				sql = sql.concat("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

				if (!dbCommon.execSqlInTransaction(sql, entity.getVchcode(), bakDlyOrder.getPtypeId(),
						bakDlyOrder.getQty(), bakDlyOrder.getKtypeid(), bakDlyOrder.getDiscount(),
						bakDlyOrder.getDiscountPrice(), bakDlyOrder.getPrice(), bakDlyOrder.getTotal(),
						bakDlyOrder.getUnitRate(), bakDlyOrder.getUnitId(),bakDlyOrder.getCommment(), bakDlyOrder.getStyle(),bakDlyOrder.getBarcode(),bakDlyOrder.getBatchNum(),bakDlyOrder.getDatetime_produce())) {
					dbCommon.rollbackTransaction();
					return false;
				}
			}
			dbCommon.commitTransaction();
			return true;
		} catch (Exception e) {
			dbCommon.rollbackTransaction();
		}
		return false;
	}
	/**
	 * 修改打印标志
	 * @param Vchcode
	 * @return
	 */
	public boolean updateIsPrint(String Vchcode) {

		// Sets isprint to 1 and clears ErrorCode for the order. Vchcode is placed in the SQL
		// unquoted.
		String sql = "UPDATE DlyNdxOrder SET isprint ={1},ErrorCode='' WHERE Vchcode={0}";
		String str = StringUtil.format(sql, Vchcode, 1 );
		return dbCommon.execSql(str);
	}

}
