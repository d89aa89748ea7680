/*
 * Applies rows of string arrays received during a sync to the local SQLite tables and reads unsent
 * local records back out as delimited upload text, running every statement through the shared
 * SqlExecutor. Each Insert or Update method builds one SQL statement per input row in an
 * ArrayList, copies the list to an array and hands the whole batch to execSql once, returning that
 * call's result. Deletions arrive as id/type pairs that getType turns into soft-delete updates,
 * after which rows flagged deleted and no longer referenced by any document are purged. The
 * getStringNeedUp methods write, per record, a tagged header line with a total and an index, the
 * header columns, a tagged detail count line and then each detail row. Several of them first
 * create missing tables or add missing columns, so calling them changes the schema as a side
 * effect.
 */
package com.pribelix.qdhd.dao;

import android.content.Intent;
import android.text.TextUtils;

import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.ArrayList;

/**
 * 封装SqlExecutor相应的数据库表操作
 */
public class SyncDbWriter {
	/**
	 * Executor taken from the application's DbFactory in the constructor; all reads, writes and
	 * schema changes in this class go through it.
	 */
	private SqlExecutor db = null;
	/**
	 * Kept for the Android context used in pinyin conversion, for the current user's ids spliced
	 * into SQL, and for sending the limit broadcast.
	 */
	private MyApplication application;
	/**
	 * Decided once in the constructor and never re-read. When true, most Insert methods use INSERT
	 * instead of REPLACE, and InsertToGoodsStock, InsertToPtypeBPrice and InsertToPtypeBarCode
	 * skip their per-row delete and update steps. A writer built before the update date is stored
	 * therefore keeps behaving as a first load for its whole life.
	 */
	private boolean initialLoad = false;
	/**
	 * Placed between column values in every upload string. Values are appended as read from the
	 * database, with no escaping of this character.
	 */
	private String fieldSeparator = "\u00fa";
	/**
	 * Ends every header line, count line and data line in the upload strings, so each record is
	 * one CRLF-terminated line.
	 */
	private String rowSeparator = "\r\n";

	/**
	 * Construction reads the global update date, so it must happen after the application's static
	 * global info is available.
	 */
	public SyncDbWriter(MyApplication application) {
		// The executor is fetched once here; later changes to the factory's executor are not seen
		// by this instance.
		this.db = application.getDbFactory().getDbcommon();
		// The stored system update date is trimmed and compared with the empty string; an empty
		// date means no sync has completed yet, so this writer treats the data as a first, full
		// load.
		if (StringUtil.toTrim(
				application.getStaticGlobalInfo().getSystemUpdateDate()).equals(
				"")) {
			// A first load is assumed to start from empty tables, which is why the Insert methods
			// can use plain INSERT in this mode.
			this.initialLoad = true;
		}
		this.application = application;
	}

	// 字符串值中的单引号转义后再拼入SQL
	private static String sqlText(String value) {
		// String.valueOf turns a null argument into the four letters null, so a null value is
		// written as that text and not as SQL NULL. Each single quote is doubled so the value
		// stays inside its quoted literal, for example it's becomes it''s. Callers still add the
		// surrounding quotes themselves.
		return String.valueOf(value).replace("'", "''");
	}

	// 数值或null原样拼入SQL，其它内容作为字符串常量
	private static String sqlNumber(String value) {
		// A value is passed through bare when it is Java null, the word null in any case, or a
		// trimmed number: an optional sign, digits with an optional point and fraction or a
		// leading point, and an optional exponent. For example 12, -3.5e2 and .5 stay bare, while
		// abc becomes 'abc', 1,000 becomes '1,000' and the empty string becomes ''.
		if (value == null
				|| value.trim().equalsIgnoreCase("null")
				|| value.trim().matches(
						"[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
			// The untrimmed value is returned, so " 12 " keeps its spaces; they are still valid
			// around a number in SQL. A Java null returned here is concatenated by the caller as
			// the text null, which SQL reads as NULL.
			return value;
		}
		// Anything that is not a number is quoted after escaping, so it reaches the table as a
		// string literal rather than breaking the statement.
		return "'" + sqlText(value) + "'";
	}

	/**
	 * Removes master rows that are flagged deleted = 1 and whose id no longer appears in any
	 * document header or detail table listed in their statement. Because a soft-deleted row still
	 * referenced by a saved document survives, it will be reconsidered on the next call.
	 */
	private void deleteOrphanRows() {
		// Statements run in list order as one batch; none depends on another, since each only
		// deletes from its own table.
		ArrayList<String> sqlList = new ArrayList<String>();
		//商品表
		sqlList.add(" delete  from  ptype where deleted = 1  AND ptypeid  not in (SELECT ptypeid FROM BakDly  ) AND ptypeid  not in (SELECT ptypeid FROM BakDlyOrder  ) AND ptypeid  not in (SELECT ptypeid FROM BakPtypeStock  )");
		//职员表
		sqlList.add(" delete  from  employee where deleted = 1  AND etypeid  not in (SELECT etypeid FROM Dlyndx  ) AND etypeid  not in (SELECT etypeid FROM DlyNdxOrder  ) AND etypeid  not in (SELECT etypeid FROM StockCheck  )");
		//合作伙伴
		sqlList.add(" delete  from  btype where deleted = 1  AND btypeid  not in (SELECT btypeid FROM Dlyndx  ) AND btypeid  not in (SELECT btypeid FROM DlyNdxOrder  )");
		//部门
		sqlList.add(" delete  from  Department where deleted = 1  AND dtypeid  not in (SELECT DeptID FROM Dlyndx  ) AND dtypeid  not in (SELECT DeptID FROM DlyNdxOrder  )");
		//用户
		sqlList.add(" delete  from  loginuser where deleted = 1  AND etypeid  not in (SELECT etypeid FROM Dlyndx  ) AND etypeid  not in (SELECT etypeid FROM DlyNdxOrder  )");
		//仓库
		sqlList.add(" delete  from  Stock where deleted = 1  AND ktypeid  not in (SELECT ktypeid FROM Dlyndx  ) AND ktypeid  not in (SELECT ktypeid FROM DlyNdxOrder  ) AND ktypeid  not in (SELECT ktypeid FROM StockCheck  )");
		//账户
		sqlList.add(" delete  from  atype where deleted = 1  AND atypeid  not in (SELECT atypeid FROM Dlyndx  )");

		// execSql takes a String array, so the list is copied into an array of exactly its size
		// before being passed on.
		String[] inst = new String[sqlList.size()];
		if (sqlList != null) {
			sqlList.toArray(inst);
			sqlList.clear();
		}
		if (inst != null) {
			// The result of the purge is discarded, so a failed purge never changes what
			// DeleteToEntity returns.
			this.db.execSql(inst);
		}
	}

	/**
	 * 数据表更新
	 * 
	 * @param value
	 * @return
	 */
	public boolean DeleteToEntity(String[][] value) {
		// Each input row is read as [id, type]: column 0 is the id and column 1 the type passed to
		// getType. Returns the result of the soft-delete batch, not of the purge that follows it.
		boolean success = false;
		if (value == null) {
			return success;
		}
		// Only the first row's width is checked; a later row with fewer than two columns throws
		// ArrayIndexOutOfBoundsException in the loop. An empty array passes and leads to an empty
		// batch.
		if (value.length < 0 || (value.length > 0 && value[0].length < 2)) {
			return success;
		}
		ArrayList<String> sqlList = new ArrayList<String>();
		for (int i = 0; i < value.length; i++) {
			// getType returns null for a blank id or type and for any type without a statement,
			// and such rows are skipped. For example the row {"42", "goods"} yields Update  ptype
			// SET deleted = '1' where  ptypeid = '42'.
			if (getType(value[i][1], value[i][0]) != null) {
				// getType is called a second time here with the same arguments; it has no side
				// effects, so both calls give the same fragment.
				sqlList.add("Update " + getType(value[i][1], value[i][0]));
			}
		}
		String[] inst = new String[sqlList.size()];
		if (sqlList != null) {
			sqlList.toArray(inst);
			sqlList.clear();
		}
		if (inst != null) {
			// The soft-delete updates run as one batch and its result is what the method returns.
			success = this.db.execSql(inst);
		}
		// The purge runs even when the update batch failed, so rows flagged by an earlier call can
		// still be removed here.
		deleteOrphanRows();
		// A successful purge cannot turn a failed update into true, nor the reverse.
		return success;

	}

	/**
	 * 更新Atype
	 * 
	 * @return
	 */
	public boolean InsertToAtype(String[][] value) {
		// Builds positional VALUES with no column list, so each input row must follow the atype
		// table's column order exactly. Column 10 of the input is never read; a constant 0 is
		// written in its place. Columns 7 and 9 become 0 only when they equal false in any case;
		// any other text, including the empty string, becomes 1, and a null there throws.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		// REPLACE deletes any stored row with the same primary key and inserts the new one, so
		// later loads overwrite rather than fail on duplicates.
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			// On the first load plain INSERT is used; a duplicate key inside one batch would then
			// make that statement fail instead of overwriting.
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Columns 0 and 1 are trimmed before escaping, while column 11 is escaped
				// untrimmed; numeric columns 2, 3 and 6 go through sqlNumber so a non-numeric
				// value is stored as quoted text.
				sqlList.add(sql
						+ "atype values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "',"
						+ sqlNumber(value[i][2])
						+ ","
						+ sqlNumber(value[i][3])
						+ ",'"
						+ StringUtil.QuotedString(value[i][4])
						+ "','"
						+ StringUtil.QuotedString(value[i][5])
						+ "',"
						+ sqlNumber(value[i][6])
						+ ","
						+ (value[i][7].toUpperCase().equals("FALSE") ? "0" : "1")
						+ ",'"
						+ StringUtil.QuotedString(value[i][8])
						+ "',"
						+ (value[i][9].toUpperCase().equals("FALSE") ? "0" : "1")
						+ "," + "0" + ",'" + sqlText(value[i][11]) + "')");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				// When value is null no batch runs and false is returned.
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新批号
	 * 
	 * @return
	 */
	public boolean InsertToBatchNum(String[][] value) {
		// Ensures the batch-number table exists before writing, then maps input columns 0 to 5
		// onto batchnum_id, qty, batchNum, datetime_produce, ptypeid and ktypeid through an
		// explicit column list.
		boolean success = false;
		// The column list in the insert below names these columns, so this table can gain extra
		// columns without breaking the statements built here.
		String sqlCreate = "CREATE TABLE IF NOT EXISTS table_batchNum ( "
				+ "batchnum_id   INTEGER PRIMARY KEY AUTOINCREMENT," +
				// 批号ID
				"ptypeid       varchar(25)  not null , " +
				// 商品ID
				"ktypeid       varchar(25)  not null , " +
				// 仓库ID
				"batchNum      varchar(100)   null , " +
				// 批号
				"datetime_produce varchar(25)   null , " +
				// 生产日期
				"qty           double   null" +
				// 库存
				")";
		// The CREATE runs as its own call, separate from the data batch, and its result is
		// ignored.
		db.execSql(sqlCreate);
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			// Each row may add two statements, a DELETE and then its insert, so the batch can be
			// longer than the input.
			for (int i = 0; i < value.length; i++) {
				// An empty qty is written as 0 rather than passed to sqlNumber. The production
				// date is reformatted by DateUtil.fmtDate from the yyyy-MM-dd HH:mm:ss pattern to
				// yyyy-MM-dd before quoting.
				String sqlStr = sql
						+ "table_batchNum (batchnum_id,qty,batchNum,datetime_produce,ptypeid,ktypeid) values("
						+ sqlNumber(StringUtil.toTrim(value[i][0])) + ", "
						// ID
						+ (StringUtil.QuotedString(value[i][1]).length() == 0 ? 0
								: sqlNumber(StringUtil.QuotedString(value[i][1])))
						// qty
						+ ", '" + StringUtil.QuotedString(value[i][2])
						// batchNum
						+ "', '"
						+ DateUtil.fmtDate(
								StringUtil.QuotedString(value[i][3]),
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
						// datetime_produce
						+ "' ," + "'" + StringUtil.QuotedString(value[i][4])
						// ptypeid
						+ "','" + StringUtil.QuotedString(value[i][5]) + "')";
				// ktypeid
				if (StringUtil.QuotedString(value[i][1]).length() == 0) {
					// An empty qty first deletes the stored row with this id; the insert added
					// just after it still writes the row again with qty 0. Integer.parseInt needs
					// the trimmed id to be a whole number, otherwise NumberFormatException leaves
					// the method before anything in the batch has run.
					sqlList.add("DELETE FROM table_batchNum WHERE batchnum_id like "
							+ Integer.parseInt(StringUtil
									.toTrim(value[i][0])));
				}
				// The insert is added after the optional DELETE, so in the empty-qty case the
				// delete cannot remove the row written by this call.
				sqlList.add(sqlStr);
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新btype
	 * 
	 * @return
	 */
	public boolean InsertToBtype(String[][] value, int uploadFlag,
			boolean needCompleteDate) {
		// A complete update, uploadFlag 1 with needCompleteDate true, starts the batch by setting
		// hasright to 0 on every btype row. Every inserted row ends with the literal 1 in its last
		// column, and rows absent from the batch keep the 0 from the reset.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();

		// 完整更新时先将"hasright"字段赋为0
		if (uploadFlag == 1 && needCompleteDate) {
			// Because it is the first statement in the batch, the reset runs before any row of
			// this call is written.
			sqlList.add("UPDATE btype SET  hasright= 0 ");
		}

		// Unlike atype, this layout has 26 values per row: column 13 of the input is never read
		// and a constant 0 takes its place.
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Building each row is wrapped in its own try, so a row that throws, for example
				// from a null in boolean column 11 or 12 or a row that is too short, is skipped
				// and the other rows still go into the batch.
				try {
					// Input columns 16, 18 and 21 each fill two table columns: the value itself
					// and the result of StringUtil.QuotedPinyinString with the application context
					// for the same value.
					sqlList.add(sql
							+ "btype  values('"
							+ sqlText(StringUtil.toTrim(value[i][0]))
							+ "','"
							+ sqlText(StringUtil.toTrim(value[i][1]))
							+ "',"
							+ sqlNumber(value[i][2])
							+ ","
							+ sqlNumber(value[i][3])
							+ ","
							+ sqlNumber(value[i][4])
							+ ",'"

							+ StringUtil.QuotedString(value[i][5])
							+ "','"
							+ StringUtil.QuotedString(value[i][6])
							+ "','"
							+ StringUtil.QuotedString(value[i][7])
							+ "','"
							+ StringUtil.QuotedString(value[i][8])
							+ "',"
							+ sqlNumber(value[i][9])
							+ ","

							+ sqlNumber(value[i][10])
							+ ","
							+ (value[i][11].toUpperCase().equals("FALSE") ? "0"
									: "1")
							+ ","
							+ (value[i][12].toUpperCase().equals("FALSE") ? "0"
									: "1")
							+ ","
							+ "0"
							+ ",'"
							+ sqlText(value[i][14])
							+ "',"

							+ sqlNumber(value[i][15])
							+ ",'"
							+ StringUtil.QuotedString(value[i][16])
							+ "','"
							+ StringUtil.QuotedPinyinString(application
									.getContext(), value[i][16])
							+ "'" + ",'"
							+ StringUtil.QuotedString(value[i][17])
							+ "','"
							+ StringUtil.QuotedString(value[i][18]) + "','"
							+ StringUtil.QuotedPinyinString(application
									.getContext(), value[i][18])
							+ "'" + ",'"
							+ StringUtil.QuotedString(value[i][19])
							+ "','"
							+ StringUtil.QuotedString(value[i][20])
							+ "','"
							+ StringUtil.QuotedString(value[i][21])
							+ "','"
							+ StringUtil.QuotedPinyinString(application
									.getContext(), value[i][21])
							+ "'" + ",'"
							+ StringUtil.QuotedString(value[i][22])
							+ "','"
							+ StringUtil.QuotedString(value[i][23])
							+ "','"
							+ StringUtil.QuotedString(value[i][24]) +
							"', 1 " + ")");
				} catch (Exception e) {
					// Only the stack trace is printed; the skipped row leaves no other mark, and
					// the method can still return true.
					e.printStackTrace();
				}
			}

		}

		// This copy sits outside the null check, so with value null the batch still runs and can
		// hold the hasright reset alone.
		String[] inst = new String[sqlList.size()];
		if (sqlList != null) {
			sqlList.toArray(inst);
			sqlList.clear();
		}
		if (inst != null) {
			// The result covers the reset and all row statements together, as one execSql call.
			success = this.db.execSql(inst);
		}
		return success;
	}

	/**
	 * 更新Department
	 * 
	 * @return
	 */
	public boolean InsertToDepartment(String[][] value) {
		// Uses the same twelve-column layout as atype: three numeric columns, two boolean columns
		// that are 0 only for false, and input column 10 replaced by a constant 0.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Positional VALUES, so the Department table's column order must match input
				// columns 0 to 11 with 10 substituted.
				sqlList.add(sql
						+ "Department values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "',"
						+ sqlNumber(value[i][2])
						+ ","
						+ sqlNumber(value[i][3])
						+ ","
						+ sqlNumber(value[i][4])
						+ ",'"
						+ StringUtil.QuotedString(value[i][5])
						+ "','"
						+ StringUtil.QuotedString(value[i][6])
						+ "',"
						+ (value[i][7].toUpperCase().equals("FALSE") ? "0" : "1")
						+ ",'"
						+ StringUtil.QuotedString(value[i][8])
						+ "',"
						+ (value[i][9].toUpperCase().equals("FALSE") ? "0" : "1")
						+ "," + "0" + ",'" + sqlText(value[i][11]) + "')");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新emploee
	 * 
	 * @return
	 */
	public boolean InsertToEmployee(String[][] value) {
		// Uses fourteen input columns: 2 to 4 numeric, 9 and 11 boolean where only false gives 0,
		// and input column 12 replaced by a constant 0.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Columns 7 and 8 are escaped without the trimming applied to columns 0 and 1.
				sqlList.add(sql
						+ "employee values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "',"
						+ sqlNumber(value[i][2])
						+ ","
						+ sqlNumber(value[i][3])
						+ ","
						+ sqlNumber(value[i][4])
						+ ",'"
						+ StringUtil.QuotedString(value[i][5])
						+ "','"
						+ StringUtil.QuotedString(value[i][6])
						+ "','"
						+ sqlText(value[i][7])
						+ "','"
						+ sqlText(value[i][8])
						+ "',"
						+ (value[i][9].toUpperCase().equals("FALSE") ? "0" : "1")
						+ ",'"
						+ StringUtil.QuotedString(value[i][10])
						+ "',"
						+ (value[i][11].toUpperCase().equals("FALSE") ? "0" : "1")
						+ "," + "0" + ",'" + sqlText(value[i][13]) + "')");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新GoodsStock
	 * 
	 * @return
	 */
	public boolean InsertToGoodsStock(String[][] value) {
		// Writes stock quantities per goods and warehouse; empty quantity columns 2 to 4 become 0
		// instead of passing through sqlNumber, where an empty value would become ''.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// The insert is built first but added to the batch after the clean-up statements
				// below, so it runs last for each row.
				String sqlStr = sql + "GoodsStocks values('"
						+ sqlText(StringUtil.toTrim(value[i][0])) + "','"
						+ sqlText(StringUtil.toTrim(value[i][1])) + "',"
						+ ("".equals(value[i][2]) ? 0 : sqlNumber(value[i][2])) + ","

						+ ("".equals(value[i][3]) ? 0 : sqlNumber(value[i][3])) + ","

						+ ("".equals(value[i][4]) ? 0 : sqlNumber(value[i][4])) + ",'"

						+ sqlText(value[i][5]) + "')";
				// On later loads each row first removes the stored stock row for the same goods
				// and warehouse, then settles the local change counters before the insert.
				if (!initialLoad) {

					// Ids are matched after trimming, the same form the insert writes, so the
					// delete finds the row a previous insert stored.
					sqlList.add("delete from GoodsStocks where PTypeId='"
							+ sqlText(StringUtil.toTrim(value[i][0])) + "' AND KtypeId='"
							+ sqlText(StringUtil.toTrim(value[i][1])) + "'");

					// Subtracts the amount already uploaded from the local change. For example
					// QtyChangedInLocal 5 and QtyUpload 3 leave 2, the change not yet reflected in
					// the server's figures.
					String updateStockInLocalSql = StringUtil
							.format(
									"UPDATE GoodsStocksInLocal SET QtyChangedInLocal=(QtyChangedInLocal-QtyUpload) WHERE PtypeId='{0}' AND KtypeId='{1}'",
									sqlText(StringUtil.toTrim(value[i][0])),
									sqlText(StringUtil.toTrim(value[i][1])));
					sqlList.add(updateStockInLocalSql);

					// Zeroing QtyUpload must come after the subtraction; in the other order the
					// subtraction would take away 0 and leave the full local change in place.
					updateStockInLocalSql = StringUtil
							.format(
									"UPDATE GoodsStocksInLocal SET QtyUpload=0 WHERE PtypeId='{0}' AND KtypeId='{1}'",
									sqlText(StringUtil.toTrim(value[i][0])),
									sqlText(StringUtil.toTrim(value[i][1])));
					sqlList.add(updateStockInLocalSql);
				}
				// On the first load only this insert is added, so GoodsStocksInLocal is never
				// touched then.
				sqlList.add(sqlStr);
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新最近商品价格
	 * 
	 * @return
	 */
	public boolean InsertToPriceFollow(String[][] value) {
		// Writes recent prices per goods, unit and partner. Input column 3 is the sell price and
		// column 4 the input price, while columns 5 and 6 are the sell and input discounts entered
		// as percentages.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// The column list puts discount_Sell_Recently before Price_Input_Recently, which
				// is why value[i][5] is written before value[i][4].
				String sqlStr = sql
						+ "xw_P_PriceFollow(PtypeId,UnitID,BTypeId,Price_Sell_Recently,discount_Sell_Recently , "
						+ "Price_Input_Recently , discount_Input_Recently  ) values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][2]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][3]))
						+ "','"
						+
						// [Discount_Rate_Sell_Recently]
						NumberFormatUtil.getDecimalFormat(Double.valueOf(
								StringUtil.toTrim(value[i][5]).length() == 0 ? "100"
										: StringUtil.toTrim(value[i][5]))
								.doubleValue() / 100, 0) + "', '"
						+ sqlText(StringUtil.toTrim(value[i][4])) + "', '"
						+ NumberFormatUtil.getDecimalFormat(Double.valueOf(
								StringUtil.toTrim(value[i][6]).length() == 0 ? "100"
										: StringUtil.toTrim(value[i][6]))
								.doubleValue() / 100, 0) + "')";
				// Each discount is trimmed, an empty one defaults to 100, and it is divided by 100
				// before NumberFormatUtil.getDecimalFormat with 0 as its second argument; 85
				// becomes 0.85 and empty becomes 1.0. A non-numeric discount makes Double.valueOf
				// throw, which ends the method before any statement runs.
				sqlList.add(sqlStr);
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新售价类别
	 * 
	 * @return
	 */
	public boolean InsertToPriceType(String[][] value) {
		// Writes four text columns per price category, with no numeric conversion; only columns 0
		// and 1 are trimmed.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Positional VALUES, so the xw_P_PriceType column order must match input columns 0
				// to 3.
				String sqlStr = sql + "xw_P_PriceType values('"
						+ sqlText(StringUtil.toTrim(value[i][0])) + "','"
						+ sqlText(StringUtil.toTrim(value[i][1])) + "','" + sqlText(value[i][2])
						+ "','" + sqlText(value[i][3]) + "')";
				sqlList.add(sqlStr);
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新商品信息
	 * 
	 * @return
	 */
	public boolean InsertToPtype(String[][] value) {
		// Goods rows need at least 22 input columns. Column 9 becomes 0 only for false, while
		// column 11 becomes 1 only for true in any case or exactly 1, so an empty string gives 1
		// in column 9 but 0 in column 11. An empty column 12 is stored as SQL null, column 13 is
		// replaced by 0, and columns 18 and 19 are never read.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// The row is positional, so the ptype table's column order must match this
				// sequence of twenty values.
				sqlList.add(sql
						+ "ptype values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "',"
						+ sqlNumber(value[i][2])
						+ ","
						+ sqlNumber(value[i][3])
						+ ","
						+ sqlNumber(value[i][4])
						+ ",'"
						+ StringUtil.QuotedString(value[i][5])
						+ "','"
						+ StringUtil.QuotedString(value[i][6])
						+ "','"
						+ StringUtil.QuotedString(value[i][7])
						+ "','"
						+ sqlText(value[i][8])
						+ "',"
						+ (value[i][9].toUpperCase().equals("FALSE") ? "0" : "1")
						+ ",'"
						+ StringUtil.QuotedString(value[i][10])
						+ "',"
						+ ((value[i][11].toLowerCase().equals("true")
								|| value[i][11].equals("1") ? "1" : "0"))
						+ ","
						+ (value[i][12].length() == 0 ? "null" : sqlNumber(value[i][12]))
						+ "," + "0" + ",'" + sqlText(value[i][14]) + "','"
						+ sqlText(value[i][15]) + "','" + sqlText(value[i][16]) + "',"
						+ sqlNumber(value[i][17]) + ",'" + sqlText(value[i][20]) + "','"
						+ sqlText(value[i][21]) + "')");
			}
			// All goods rows go in one execSql call; its result is the method's result.
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 单个商品进行更新
	 * 
	 * @param value
	 * @return
	 */
	public boolean InsertToPtype1(String[] value) {
		// Writes one goods row with the same column mapping as InsertToPtype, and returns false
		// when value is null.
		ArrayList<String> sqlList = new ArrayList<String>();
		// INSERT is the starting choice and is switched to REPLACE below once the first load is
		// over, matching the rule the batch methods follow.
		String sql = "INSERT INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		}
		if (value != null) {
			// A null in column 9, 11 or 12 throws here, since those columns are read with method
			// calls before any null handling.
			String inst = sql
					+ "ptype values('"
					+ sqlText(StringUtil.toTrim(value[0]))
					+ "','"
					+ sqlText(StringUtil.toTrim(value[1]))
					+ "',"
					+ sqlNumber(value[2])
					+ ","
					+ sqlNumber(value[3])
					+ ","
					+ sqlNumber(value[4])
					+ ",'"
					+ StringUtil.QuotedString(value[5])
					+ "','"
					+ StringUtil.QuotedString(value[6])
					+ "','"
					+ StringUtil.QuotedString(value[7])
					+ "','"
					+ sqlText(value[8])
					+ "',"
					+ (value[9].toUpperCase().equals("FALSE") ? "0" : "1")
					+ ",'"
					+ StringUtil.QuotedString(value[10])
					+ "',"
					+ ((value[11].toLowerCase().equals("true")
							|| value[11].equals("1") ? "1" : "0"))
					+ ","
					+ (value[12].length() == 0 ? "null" : sqlNumber(value[12]))
					+ ","
					+ "0"
					+ ",'"
					+ sqlText(value[14])
					+ "','"
					+ sqlText(value[15])
					+ "','"
					+ sqlText(value[16])
					+ "',"
					+ sqlNumber(value[17])
					+ ",'"
					+ sqlText(value[20]) + "','" + sqlText(value[21]) + "')";
			
			// When the trimmed id equals 103, the full statement is written at error level through
			// AppLogger before it runs.
			if (StringUtil.toTrim(value[0]).equals("103")) {
				AppLogger.e(inst);
			}
			
			// The single statement is still wrapped in a list and array because execSql is called
			// with a String array here.
			sqlList.add(inst);
			String[] sqls = new String[sqlList.size()];

			if (sqlList != null) {
				sqlList.toArray(sqls);
				sqlList.clear();
			}
			if (sqls != null) {
				// Returns execSql's result for this one statement.
				return this.db.execSql(sqls);
			}
		}
		return false;

	}

	/**
	 * 更新商品客户价格
	 * 
	 * @return
	 */
	public boolean InsertToPtypeBPrice(String[][] value) {
		// Keeps a partner-to-price-type mapping; the table is created on demand before any write.
		boolean success = false;

		// As created here the table has two NOT NULL text columns and no key, so nothing stops
		// several rows for one BTypeId.
		String sqlCreate = "CREATE TABLE IF NOT EXISTS xw_P_PtypeBPrice ("
				+ "BTypeId   varchar(25)  not null,"
				+ "PRTypeId  varchar(50)  not null" + ")";
		// The CREATE runs outside the data batch and its result does not affect the return value.
		db.execSql(sqlCreate);

		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				String sqlStr = sql + "xw_P_PtypeBPrice values('"
						+ sqlText(StringUtil.toTrim(value[i][0])) + "','"
						+ sqlText(StringUtil.toTrim(value[i][1])) + "')";
				// On later loads each row first sets PRTypeId on every stored row of the same
				// BTypeId, so existing entries take the new price type before the row itself is
				// written.
				if (!initialLoad) {
					// In the format string {1} is the price type and {0} the partner id, the
					// reverse of their order in the argument list.
					String updateSql = StringUtil
							.format(
									"UPDATE xw_P_PtypeBPrice SET PRTypeId='{1}' WHERE BTypeId='{0}'",
									sqlText(StringUtil.toTrim(value[i][0])),
									sqlText(StringUtil.toTrim(value[i][1])));

					sqlList.add(updateSql);

				}
				// The row itself is added after the update, so the update never sees the row
				// written by this call.
				sqlList.add(sqlStr);
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新条形码
	 * 
	 * @return
	 */
	public boolean InsertToPtypeBarCode(String[][] value) {
		// Writes barcodes per goods and unit; input column 3 is written to the Ordid column of
		// xw_PtypeBarCode.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql;
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// A column 2 holding several comma-separated codes becomes one row per code, each
				// with the index appended to the Ordid. For example codes 111,222 with Ordid A
				// give rows 111 with A0 and 222 with A1.
				if (value[i][2].contains(",")) {
					// StringUtil.split is used to break the column on commas; each piece is
					// escaped but not trimmed.
					String[] infoarray = StringUtil.split(value[i][2], ",");
					for (int j = 0; j < infoarray.length; j++) {
						// The index j is concatenated after the escaped Ordid, so the suffix is
						// plain digits directly after the Ordid text.
						sqlList.add(sql
								+ "xw_PtypeBarCode values('"
								+ sqlText(StringUtil.toTrim(value[i][0]))
								+ "','"
								+ sqlText(StringUtil.toTrim(value[i][1]))
								+ "','"
								+ sqlText(infoarray[j])
								+ "','" + sqlText(value[i][3]) + j + "','"
								+ sqlText(value[i][4]) + "')");
					}
				} else {
					// A column without a comma, including an empty one, gives exactly one row that
					// keeps the Ordid unchanged.
					sqlList.add(sql
							+ "xw_PtypeBarCode values('"
							+ sqlText(StringUtil.toTrim(value[i][0]))
							+ "','"
							+ sqlText(StringUtil.toTrim(value[i][1]))
							+ "','"

							+ sqlText(value[i][2])

							+ "','" + sqlText(value[i][3]) + "','" + sqlText(value[i][4]) + "')");

				}
				// The clean-up runs only on later loads, since a first load has no earlier split
				// rows to remove.
				if (!initialLoad) {

					// An empty code list marks the goods and unit as having lost its split codes.
					if ("".equals(value[i][2])) {

						// Deletes stored rows whose Ordid starts with this Ordid but is not equal
						// to it, such as A0 and A1 for A. The row just written with Ordid A is
						// kept because it is excluded by the inequality.
						sqlList
								.add("delete from xw_PtypeBarCode where PTypeId='"
										+ sqlText(StringUtil.toTrim(value[i][0]))
										+ "' and  UnitID='"
										+ sqlText(StringUtil.toTrim(value[i][1]))
										+ "' and Ordid like '"
										+ sqlText(value[i][3])
										+ "%' and  Ordid != '"
										+ sqlText(value[i][3]) + "'");

					}
				}
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}

			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新单品价格
	 * 
	 * @return
	 */
	public boolean InsertToPtypePrice(String[][] value) {
		// Writes per-unit prices; an empty column 3 becomes 0 and other values of that column go
		// through sqlNumber, while the rest are quoted text.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Seven positional values, so the xw_P_PtypePrice column order must match input
				// columns 0 to 6.
				sqlList.add(sql + "xw_P_PtypePrice values('"
						+ sqlText(StringUtil.toTrim(value[i][0])) + "','"
						+ sqlText(StringUtil.toTrim(value[i][1])) + "','" + sqlText(value[i][2])
						+ "'," + (value[i][3].length() == 0 ? "0" : sqlNumber(value[i][3]))
						+ ",'" + sqlText(value[i][4]) + "','" + sqlText(value[i][5]) + "','"
						+ sqlText(value[i][6]) + "')");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新商品单位
	 * 
	 * @return
	 */
	public boolean InsertToPtypeUnit(String[][] value) {
		// Writes goods units: an empty column 2 becomes 1, and column 3 becomes 1 only for true in
		// any case or exactly 1, otherwise 0.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Eight positional values; a null in column 2 or 3 throws because length and
				// toLowerCase are called on them.
				sqlList.add(sql
						+ "xw_PtypeUnit values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "',"
						+ (value[i][2].length() == 0 ? "1" : sqlNumber(value[i][2]))
						+ ","
						+ ((value[i][3].toLowerCase().equals("true")
								|| value[i][3].equals("1") ? "1" : "0")) + ",'"
						+ sqlText(value[i][4]) + "','" + sqlText(value[i][5]) + "','"
						+ sqlText(value[i][6]) + "','" + sqlText(value[i][7]) + "')");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新序列号
	 * 
	 * @return
	 */
	public boolean InsertToSerialNumber(String[][] value) {
		// Keeps serial numbers in GoodsSerial, creating it if needed with serial as its primary
		// key, so REPLACE on later loads overwrites by serial.
		boolean success = false;
		// The eight columns created here line up one to one with input columns 0 to 7 in the
		// positional insert below.
		String sqlCreate = "CREATE TABLE IF NOT EXISTS GoodsSerial ( "
				+ "serial        varchar(25) PRIMARY KEY , "
				+ "state\t int  not null ,  " + "branchId \t int   not null, "
				+ "inPartnerId \t\tint default 0 , "
				+ "outPartnerId   \t\tint default 0, "
				+ "warehouseId   \t\tint default 0, "
				+ "goodsId   \t\tint default 0, " + "dtUpdate   \t\tvarchar(25) default 0 " +

				")";
		// The CREATE runs as its own call before the data batch; its result is ignored.
		db.execSql(sqlCreate);
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// All columns are trimmed; empty columns 3 to 5 become 0, while columns 1, 2 and 6
				// go through sqlNumber, where an empty value becomes the quoted empty string.
				sqlList.add(sql
						+ "GoodsSerial values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "',"
						+ sqlNumber(StringUtil.toTrim(value[i][1]))
						+ ","
						+ sqlNumber(StringUtil.toTrim(value[i][2]))
						+ ","
						+ (StringUtil.toTrim(value[i][3]).length() == 0 ? 0
								: sqlNumber(StringUtil.toTrim(value[i][3])))
						+ ","
						+ (StringUtil.toTrim(value[i][4]).length() == 0 ? 0
								: sqlNumber(StringUtil.toTrim(value[i][4])))
						+ ","
						+ (StringUtil.toTrim(value[i][5]).length() == 0 ? 0
								: sqlNumber(StringUtil.toTrim(value[i][5])))
						+ ","
						+ sqlNumber(StringUtil.toTrim(value[i][6]))
						+ ",'"
						+ sqlText(StringUtil.toTrim(value[i][7]))
						+ "')");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新系统配置表
	 * 
	 * @param value
	 * @return
	 */
	public boolean InsertToServerConfig(String[][] value) {
		// Writes configuration name, value and comment through an explicit column list, each
		// trimmed and escaped.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Whether a stored name is overwritten by REPLACE depends on the key defined on
				// table_server_config, which is not created here.
				sqlList.add(sql
						+ "table_server_config( configname,configvalue,configcomment ) values('"
						+ sqlText(StringUtil.toTrim(value[i][0])) + "','"
						+ sqlText(StringUtil.toTrim(value[i][1])) + "','"
						+ sqlText(StringUtil.toTrim(value[i][2])) + "')");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				success = this.db.execSql(inst);
			}
		}
		return success;
	}

	/**
	 * 更新stock
	 * 
	 * @return
	 */
	public boolean InsertToStock(String[][] value, int uploadFlag,
			boolean needCompleteData) {
		// Uses the same layout as Department plus a numeric column 12 at the end; a complete
		// update first resets hasright on every Stock row.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();

		// 完整更新时先将仓库权限"hasright"字段赋为0
		if (uploadFlag == 1 && needCompleteData) {
			// The reset is first in the batch, so every warehouse not sent in this call keeps
			// hasright 0 after the batch runs.
			sqlList.add("UPDATE Stock SET  hasright = 0 ");
		}

		String sql = "REPLACE INTO ";
		if (!(this.initialLoad)) {
			sql = "REPLACE INTO ";
		} else {
			sql = "INSERT INTO ";
		}
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Positional VALUES of thirteen entries; input column 10 is replaced by a constant
				// 0.
				sqlList.add(sql
						+ "Stock values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "',"
						+ sqlNumber(value[i][2])
						+ ","
						+ sqlNumber(value[i][3])
						+ ","
						+ sqlNumber(value[i][4])
						+ ",'"
						+ StringUtil.QuotedString(value[i][5])
						+ "','"
						+ StringUtil.QuotedString(value[i][6])
						+ "',"
						+ (value[i][7].toUpperCase().equals("FALSE") ? "0" : "1")
						+ ",'"
						+ StringUtil.QuotedString(value[i][8])
						+ "',"
						+ (value[i][9].toUpperCase().equals("FALSE") ? "0" : "1")
						+ "," + "0" + ",'" + sqlText(value[i][11]) + "' , "
						+ sqlNumber(value[i][12]) + ")");
			}
		}

		// Like InsertToBtype, the batch runs even when value is null, so the reset alone can be
		// executed.
		String[] inst = new String[sqlList.size()];
		if (sqlList != null) {
			sqlList.toArray(inst);
			sqlList.clear();
		}
		if (inst != null) {
			success = this.db.execSql(inst);
		}
		return success;
	}

	/**
	 * 实时库存更新，始终使用REPLACE INTO
	 * 
	 * @param value
	 * @param uploadFlag
	 * @param needCompleteData
	 * @return
	 */
	public boolean InsertToStockRES(String[][] value, int uploadFlag,
			boolean needCompleteData) {
		// Same rows as InsertToStock, but it ignores initialLoad and always uses REPLACE, so a row
		// with a key already present is overwritten even on the first load.
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();

		// 完整更新时先将仓库权限"hasright"字段赋为0
		if (uploadFlag == 1 && needCompleteData) {
			// The hasright reset follows the same uploadFlag and needCompleteData rule as
			// InsertToStock.
			sqlList.add("UPDATE Stock SET  hasright = 0 ");
		}

		// REPLACE is fixed here, which is the one difference from InsertToStock's statement text.
		String sql = "REPLACE INTO ";
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				sqlList.add(sql
						+ "Stock values('"
						+ sqlText(StringUtil.toTrim(value[i][0]))
						+ "','"
						+ sqlText(StringUtil.toTrim(value[i][1]))
						+ "',"
						+ sqlNumber(value[i][2])
						+ ","
						+ sqlNumber(value[i][3])
						+ ","
						+ sqlNumber(value[i][4])
						+ ",'"
						+ StringUtil.QuotedString(value[i][5])
						+ "','"
						+ StringUtil.QuotedString(value[i][6])
						+ "',"
						+ (value[i][7].toUpperCase().equals("FALSE") ? "0" : "1")
						+ ",'"
						+ StringUtil.QuotedString(value[i][8])
						+ "',"
						+ (value[i][9].toUpperCase().equals("FALSE") ? "0" : "1")
						+ "," + "0" + ",'" + sqlText(value[i][11]) + "' , "
						+ sqlNumber(value[i][12]) + ")");
			}
		}

		String[] inst = new String[sqlList.size()];
		if (sqlList != null) {
			sqlList.toArray(inst);
			sqlList.clear();
		}
		if (inst != null) {
			success = this.db.execSql(inst);
		}
		return success;
	}

	/**
	 * 更新limit
	 * 
	 * @return
	 */
	public boolean UpdateLimit(String[][] value) {
		// Rewrites login users with their mobile limits. isSelected is 1 only for the row whose
		// trimmed userid and etypeid both match the current user, otherwise 0. On success it also
		// updates the current user's in-memory limit and sends a broadcast.
		String sql;
		boolean success = false;
		ArrayList<String> sqlList = new ArrayList<String>();
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Because REPLACE removes the conflicting row and inserts a new one, loginuser
				// columns outside this list return to their defaults for every row written.
				sql = "REPLACE INTO ";
				sqlList
						.add(sql
								+ "loginuser (userid,etypeid,password,efullname,mobilelimit,isSelected) values("
								+ sqlNumber(value[i][0]) + ",'"
								+ sqlText(StringUtil.toTrim(value[i][1])) + "','"
								+ sqlText(StringUtil.toTrim(value[i][2])) + "','"
								+ sqlText(StringUtil.toTrim(value[i][3])) + "','"
								+ sqlText(StringUtil.toTrim(value[i][4])) + "' ,  "
								+ ((StringUtil.toTrim(value[i][0])
										.equals(application.getStaticUserInfo()
												.getUserid()) && value[i][1]
										.trim().equals(application
										.getStaticUserInfo().getEtypeId())) ? 1
										: 0) + ")");
			}
			String[] inst = new String[sqlList.size()];
			if (sqlList != null) {
				sqlList.toArray(inst);
				sqlList.clear();
			}
			if (inst != null) {
				// All rows go in one call; the in-memory update and broadcast below depend on its
				// result.
				success = this.db.execSql(inst);
			}
			// Nothing in memory changes and no broadcast is sent when the batch fails, so
			// listeners only hear about limits that were stored.
			if (success == true) {
				// The same match as isSelected is repeated to find the current user's row; if
				// several rows match, the last one's limit wins.
				for (int i = 0; i < value.length; i++) {
					if (value[i][0].trim().equals(
							application.getStaticUserInfo().getUserid())
							&& value[i][1].trim().equals(
									application.getStaticUserInfo()
											.getEtypeId())) {
						application.getStaticUserInfo().setMobilelimt(
								StringUtil.toTrim(value[i][4]));
					}
				}
				// The broadcast carries no extras; receivers must read the new limit themselves.
				Intent intent = new Intent("com.mbxd.gjp.taskinput.limit");
				application.sendBroadcast(intent);
			}
		}
		return success;
	}

	/**
	 * 删除一个表中的所有记录
	 * 
	 * @param tableName
	 *            表名
	 */
	public void cleanForTableName(String tableName) {
		// The name is concatenated unquoted, so it must be a plain table name chosen by the
		// calling code.
		String inst = "delete from " + tableName;
		this.db.execSql(inst);
	}

	/**
	 * Empties every synced master table and every local document, stock and upload table in one
	 * batch, so documents not yet uploaded are lost and getNeedUpCount reports 0 afterwards.
	 */
	public boolean cleanTable() {
		boolean flag = false;
		String[] inst = { "delete from GoodsStocks",//库存
				"delete from GoodsStocksInLocal",//库存
				"delete from ptype",//商品
				"delete from xw_PtypeUnit",//商品单位 
				"delete from xw_P_PriceType",//售价类别
				"delete from xw_P_PtypePrice",//条码单品价格 
				"delete from xw_PtypeBarCode",  //条码价签
				"delete from employee",  //员工
				"delete from Department", //部门
				"delete from btype", //往来单位
				"delete from Stock", //仓库
				"delete from atype", //账号
				"delete from DlyNdxOrder", //销售订单
				"delete from BakDlyOrder", //销售订单
				"delete from Dlyndx",
				"delete from BakDly",
				"delete from StockCheck", //盘点
				"delete from BakPtypeStock",
				"delete from xw_P_PtypeBPrice", // 商品客户售价
				"delete from RecordIndexValue",
				"delete from operateSettings",
				"delete from BtypeLocation",// 上传的坐标
				"delete from MobileCheckIn",// 上传签到清单
				"delete from MediaInput", // 上传多媒体
				"delete from OperaterLocation",
				"delete from CommonSetting",
				"delete from PrintSetting",
				"delete from GoodsSerial", // 序列号
				"delete from GoodsDetailConfig",//额外商品信息
				"delete from xw_P_PriceFollow",//最近售价跟随
				"delete from table_batchNum", //批号库存
				"delete from table_server_config",//系统配置
		};
		// Returns execSql's result for the whole batch of deletes.
		flag = this.db.execSql(inst);

		return flag;
	}

	/**
	 * 获取保存数据总数量
	 * 
	 * @return
	 */
	public int getAllSaveCount() {
		// Passing -2 selects the no-filter branch in both count methods, so held documents are
		// included, and StockCheck is counted whole.
		int count = 0;
		count += getSaveDlyndxCount(-2);
		count += getSaveDlyNdxOrderCount(-2);
		count += getSaveStockCheckCount();
		return count;
	}

	/**
	 * 获取未上传保存数据总数量
	 * 
	 * @return
	 */
	public int getNeedUpCount() {
		// Passing 0 falls to the default branch, so each count covers unsent documents that are
		// not held.
		int count = 0;
		count += getNeedUpDlyndxCount(0);
		count += getNeedUpDlyNdxOrderCount(0);
		count += getNeedUpStockCheckCount();
		return count;
	}

	/**
	 * 获取单据类型为vchtype的未上传订单数量,vchtype为0表示所有类型
	 * 
	 * @return
	 */
	public int getNeedUpDlyNdxOrderCount(int vchtype) {
		// Types 1 and 4 add a VchType filter; any other value, including 0, counts every unsent
		// document that is not held.
		String where = "";
		switch (vchtype) {
		case 1:
		case 4:
			where = " AND IsHang = 0 AND VchType = " + vchtype;
			break;
		default:
			where = " AND IsHang = 0";
		}

		// ISUpload!=1 treats any value other than 1 as unsent; a NULL there fails the comparison
		// and is not counted.
		String sql = "SELECT Count(*) FROM DlyNdxOrder WHERE ISUpload!=1 "
				+ where;
		// The COUNT(*) result comes back as text in the first cell of the first row and is parsed
		// with Integer.valueOf.
		QueryResult qr = this.db.querySql(sql);
		// A null result gives 0; getData is assumed non-null whenever the result itself is not.
		if (qr != null && qr.getData().length > 0) {
			return Integer.valueOf(qr.getData()[0][0]);
		}
		return 0;
	}

	/**
	 * 获取单据类型为vchtype的未上传单据数量,vchtype为0表示所有类型(挂单除外)
	 * 
	 * @return
	 */
	public int getNeedUpDlyndxCount(int vchtype) {
		// 为0时表示vchtype表示所有业务类型
		String where = "";
		// The listed types add a VchType filter, -1 counts unsent held documents, and any other
		// value counts unsent documents that are not held.
		switch (vchtype) {
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 11:
			where = " AND IsHang = 0 AND VchType = " + vchtype;
			break;
		// For example getNeedUpDlyndxCount(-1) runs SELECT Count(*) FROM Dlyndx WHERE ISUpload!=1
		// AND IsHang = 1.
		case -1:// 获取挂单数量
			where = "  AND IsHang = 1";
			break;
		default:
			where = "  AND IsHang = 0";
			break;
		}
		// The where fragment starts with AND, so it must always follow the ISUpload condition.
		String sql = "SELECT Count(*) FROM Dlyndx WHERE ISUpload!=1 " + where;
		QueryResult qr = this.db.querySql(sql);
		if (qr != null && qr.getData().length > 0) {
			return Integer.valueOf(qr.getData()[0][0]);
		}
		return 0;
	}

	/**
	 * 获取盘点单据未上传单据数量
	 * 
	 * @return
	 */
	public int getNeedUpStockCheckCount() {
		// Counts unsent stock checks that are not held; there is no type filter for this table.
		String sql = "SELECT Count(*) FROM StockCheck WHERE ISUpload!=1 AND IsHang = 0";
		QueryResult qr = this.db.querySql(sql);
		if (qr != null && qr.getData().length > 0) {
			return Integer.valueOf(qr.getData()[0][0]);
		}
		return 0;
	}

	/**
	 * 获取单据类型为vchtype的保存订单数量,vchtype为0表示所有类型(挂单除外)
	 * 
	 * @return
	 */
	public int getSaveDlyNdxOrderCount(int vchtype) {
		// Types 1 and 4 filter by VchType only, so held orders of that type are included; -2
		// counts all orders, -1 counts held ones and any other value counts orders that are not
		// held.
		String where = "";
		switch (vchtype) {
		case 1:
		case 4:
			where = "  WHERE VchType = " + vchtype;
			break;
		// An empty where fragment leaves the bare SELECT Count(*) FROM DlyNdxOrder.
		case -2:
			where = "";
			break;
		case -1:
			where = "  WHERE IsHang = 1";
			break;

		default:
			where = "  WHERE IsHang = 0";
		}

		// Each fragment starts with its own WHERE, unlike the unsent counts, because there is no
		// base condition here.
		String sql = "SELECT Count(*) FROM DlyNdxOrder " + where;
		QueryResult qr = this.db.querySql(sql);
		if (qr != null && qr.getData().length > 0) {
			return Integer.valueOf(qr.getData()[0][0]);
		}
		return 0;
	}

	/**
	 * 获取单据类型为vchtype的保存单据数量,vchtype为0表示所有类型(不计算挂单数量)
	 * 
	 * @return
	 */
	public int getSaveDlyndxCount(int vchtype) {
		// 为0时表示vchtype表示所有业务类型
		String where = "";
		// The listed types filter by VchType alone, -2 counts every document, -1 counts held ones,
		// and any other value counts those not held.
		switch (vchtype) {
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 11:
			where = "  WHERE  VchType = " + vchtype;
			break;
		case -2:
			where = "";
			break;
		case -1:
			where = "  WHERE IsHang = 1";
			break;
		default:
			where = "  WHERE IsHang = 0";
			break;
		}
		// The fragments begin with spaces because they are appended directly after the table name
		// with no separator.
		String sql = "SELECT Count(*) FROM Dlyndx" + where;
		QueryResult qr = this.db.querySql(sql);
		if (qr != null && qr.getData().length > 0) {
			return Integer.valueOf(qr.getData()[0][0]);
		}
		return 0;
	}

	/**
	 * 获取挂单数量，三项查询都成功时才返回合计，否则为0
	 * 
	 * @return
	 */
	public int getSaveHangCount() {
		// Adds held documents, held orders and held stock checks. For example counts 2, 1 and 3
		// give 6, but if the third query returns null or no rows the method returns 0 even though
		// the first two succeeded.
		int count = 0;
		QueryResult qr = this.db
				.querySql("SELECT Count(*) FROM Dlyndx WHERE IsHang=1");
		if (qr != null && qr.getData().length > 0) {
			int dlyndxCount = Integer.valueOf(qr.getData()[0][0]) + 0;
			// The second query runs only after the first one returned a row.
			qr = this.db
					.querySql("SELECT Count(*) FROM DlyNdxOrder WHERE IsHang=1");
			if (qr != null && qr.getData().length > 0) {
				int orderCount = dlyndxCount + Integer.valueOf(qr.getData()[0][0]);
				// The third query compares with ==, which SQLite accepts as equality.
				qr = this.db
						.querySql("SELECT Count(*) FROM StockCheck WHERE IsHang == 1");
				if (qr != null && qr.getData().length > 0) {
					// count is assigned only here, so every earlier failure leaves it at its
					// initial 0.
					count = Integer.valueOf(qr.getData()[0][0]) + orderCount;
				}
			}
		}
		return count;
	}

	/**
	 * 获取盘点保存数量
	 * 
	 * @return
	 */
	public int getSaveStockCheckCount() {
		String sql = "SELECT Count(*) FROM StockCheck";
		QueryResult qr = this.db.querySql(sql);
		if (qr != null && qr.getData().length > 0) {
			return Integer.valueOf(qr.getData()[0][0]);
		}
		return 0;
	}

	/**
	 * btypeLocation上传字符串
	 */
	public String getStringNeedUpBtypeLocation() {
		// Creates BtypeLocation if missing, then writes one block per unsent partner location: a
		// 98-0 header with total and index, the id, Lng, Lat and NeedUpdate values, and a 98-1
		// line with count 0 since locations have no detail rows.
		String sqlTable = "CREATE TABLE IF NOT EXISTS BtypeLocation ( "
				+ "BtypeID              varchar(25)  PRIMARY KEY "
				+ "        not null, " + "Lng          numeric(22,10)   "
				+ "           null, " + "Lat          numeric(22,10)   "
				+ "           null, "
				+ "NeedUpdate           int                  null, "
				+ "ModifiedOn           datetime             null, "
				+ "IsUpload             int                  default 0" + ")";

		// The CREATE must run before the selects so that a fresh database returns an empty result
		// instead of an error.
		db.execSql(sqlTable);
		// The list query gives the ids; each id is then re-read by the detail query so the columns
		// come out in a fixed order.
		String sql = "SELECT BtypeID FROM BtypeLocation WHERE IsUpload!=1 ";
		String sqlDetail = "SELECT BtypeID,Lng,Lat,NeedUpdate FROM BtypeLocation WHERE BtypeID=?  ";
		QueryResult qr = this.db.querySql(sql);
		QueryResult qr1;
		StringBuilder sb = new StringBuilder();
		// Nothing is appended when there are no unsent rows, which leads to the empty-string
		// return.
		if ((qr != null) && (qr.getData() != null) && (qr.getRows() > 0)) {
			String[][] tableData = qr.getData();
			for (int i = 0; i < tableData.length; i++) {
				String strId = tableData[i][0];
				String resequence;
				// The id comes from the same table, so the detail query is expected to find its
				// row; tableData2[0] is read without a check.
				qr1 = this.db.querySql(sqlDetail, strId);
				// For three unsent rows the headers are 98-0, the separator, 3, the separator and
				// the index, for indexes 0, 1 and 2.
				resequence = "98-0" + fieldSeparator + tableData.length
						+ fieldSeparator + i + rowSeparator;
				sb.append(resequence);
				String resColsName[] = qr1.getColsName();
				String[][] tableData2 = qr1.getData();
				for (int j = 0; j < resColsName.length; j++) {
					// The separator goes before every column but the first, so n columns give n-1
					// separators.
					if (j > 0) {
						sb.append(fieldSeparator);
					}
					// Both Java null and a cell holding the text null in any case are written as
					// empty fields.
					if (tableData2[0][j] != null) {
						sb
								.append((tableData2[0][j]
										.equalsIgnoreCase("null") ? ""
										: tableData2[0][j]));
					} else {
						sb.append("");
					}
				}
				// The data row is closed before the detail count line is written.
				sb.append(rowSeparator);
				// The detail count is always 0 here, so the receiver reads no detail rows after
				// it.
				sb.append("98-1").append(fieldSeparator).append("0").append(
						rowSeparator);

			}

		}
		// TextUtils.isEmpty accepts the builder as a CharSequence; an empty builder gives the
		// empty string.
		if (!TextUtils.isEmpty(sb)) {
			return sb.toString();
		} else {
			return "";
		}

	}

	/**
	 * 未上传销售、采购订单上传字符串
	 */
	public String getStringNeedUpDlyNdxOrder(DlyNdxOrderEntity[] dos) {
		// 缺少GUID字段时增加该字段，并为每个单据生成新的GUID
		QueryResult qr = null;
		// Reads one row only to learn the column names of DlyNdxOrder. If GUID is missing, the
		// column is added and every order with a blank GUID gets a new one, one UPDATE per order,
		// before the upload text is built.
		String rawSql = " select * from DlyNdxOrder  limit 1";
		qr = this.db.querySql(rawSql);
		boolean hasFieldGUID = false;
		// With a null result the GUID check and repair are skipped, and the queries below still
		// select d.GUID.
		if (null != qr) {
			String resColsName[] = qr.getColsName();
			for (int i = 0; i < resColsName.length; i++) {
				String strField = resColsName[i];
				if (null != strField && strField.equals("GUID")) {
					hasFieldGUID = true;
					break;
				}
			}
			// The repair runs only in the call that adds the column; orders saved later with a
			// blank GUID are not revisited here.
			if (!hasFieldGUID) {
				db
						.execSql("alter table DlyNdxOrder add GUID varchar(256)  not null  default ''  ");

				// 修复数据
				String rawSqlxx = "SELECT Vchcode FROM DlyNdxOrder WHERE  (GUID IS NULL  OR  GUID ='' )";
				// After the ALTER every existing row holds the default empty GUID, so this query
				// returns all orders.
				QueryResult qrr = this.db.querySql(rawSqlxx);
				if (qrr != null && (qrr.getData() != null)
						&& (qrr.getRows() > 0)) {
					String[][] tableData = qrr.getData();
					for (int i = 0; i < tableData.length; i++) {
						String strId = tableData[i][0];
						// A new GuidZG is created for each order, so no two repaired orders share
						// a GUID.
						String Guidsql = "UPDATE DlyNdxOrder SET GUID='"
								+ new GuidZG().toString() + "'  WHERE Vchcode = '"
								+ strId + "'";
						db.execSql(Guidsql);
					}

				}
			}
		}

		// With a non-empty array only those orders are written, whatever their ISUpload value, and
		// the header total is the array length. Otherwise every unsent order that is not held is
		// written.
		if (dos != null && dos.length > 0) {
			// The current user's id is written into the select list unquoted, so every header row
			// carries it as the userid column.
			String sql = "SELECT d.Vchcode,d.Date,d.Number,d.VchType,d.summary,d.Comment,d.btypeid,d.etypeid,d.ktypeid,d.ToDate,d.TOTAL,d.Defdiscount,"
					+ application.getStaticUserInfo().getUserid()
					+ " AS  userid,d.DeptID,d.GUID,e.efullname,b.bfullname,d2.dfullname,s.kfullname "
					+ "FROM DlyNdxOrder d  "
					+ "LEFT JOIN employee e ON d.etypeid = e.etypeid "
					+ "LEFT JOIN btype b ON d.btypeid = b.btypeid "
					+ "LEFT JOIN Department d2 ON d.DeptID = d2.dtypeid "
					+ "LEFT JOIN Stock s on d.ktypeid = s.ktypeid  "
					+ "WHERE Vchcode=? AND IsHang=0 ";
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < dos.length; k++) {
				String vchcode = dos[k].getVchcode() + "";
				// The header query is expected to return a row: tableData[0] is read without a
				// check, so an order in the array that is held or missing makes that read fail.
				QueryResult qr1 = this.db.querySql(sql, vchcode);
				// k is the position in the array, so headers for an array of two read 91-0, 2, 0
				// and 91-0, 2, 1.
				String resequence = "91-0" + fieldSeparator + dos.length
						+ fieldSeparator + k + rowSeparator;
				sb.append(resequence);
				String resColsName[] = qr1.getColsName();
				String[][] tableData = qr1.getData();
				for (int i = 0; i < resColsName.length; i++) {
					if (i > 0) {
						sb.append(fieldSeparator);
					}
					// Null cells and cells holding the text null become empty fields, the same
					// rule as the other upload strings.
					if (tableData[0][i] != null) {
						sb.append((tableData[0][i].equalsIgnoreCase("null") ? ""
								: tableData[0][i]));
					} else {
						sb.append("");
					}
				}
				sb.append(rowSeparator);

				// Empty literals fill the serials, isAsPresent, colorId and sizes positions, which
				// are not read from BakDlyOrder.
				String sqlDetail = "SELECT b.Vchcode,b.PtypeId,b.Qty,b.ktypeid,"
						+ "b.discount,b.DiscountPrice,b.price,b.total,b.UnitRate,b.UnitId,b.commment,"
						+ "'' AS serials ,"
						// 欲上传的序列号
						+ "'' AS isAsPresent ,"
						+ "'' AS colorId,"
						+ "'' AS sizes,"
						+ "b.batchNum,"
						+ "b.datetime_produce,"
						// 生产日期
						+ "p.pfullname FROM BakDlyOrder b LEFT JOIN ptype p on b.PtypeId=p.ptypeid WHERE Vchcode=?";

				QueryResult qr2 = this.db.querySql(sqlDetail, vchcode);
				String[][] tableDataDetail = qr2.getData();
				// The detail count line is written before the rows, so it equals the number of
				// lines that follow for this order, 0 when there are none.
				resequence = "91-1" + fieldSeparator + tableDataDetail.length
						+ rowSeparator;
				sb.append(resequence);
				String resColsNameDetail[] = qr2.getColsName();
				for (int i = 0; i < tableDataDetail.length; i++) {
					for (int j = 0; j < resColsNameDetail.length; j++) {
						if (j > 0) {
							sb.append(fieldSeparator);
						}
						if (tableDataDetail[i][j] != null) {
							sb
									.append((tableDataDetail[i][j]
											.equalsIgnoreCase("null") ? ""
											: tableDataDetail[i][j]));
						} else {
							sb.append("");
						}
					}
					sb.append(rowSeparator);
				}
			}
			// An array whose every order fails to produce output still returns the empty string.
			if (!TextUtils.isEmpty(sb)) {
				return sb.toString();
			} else {
				return "";
			}
		} else {
			// Same header select as the array branch, differing only in table prefixes on
			// Defdiscount and spacing.
			String sql = "SELECT d.Vchcode,d.Date,d.Number,d.VchType,d.summary,d.Comment,d.btypeid,d.etypeid,d.ktypeid,d.ToDate,d.TOTAL,Defdiscount,"
					+ application.getStaticUserInfo().getUserid()
					+ " AS  userid,d.DeptID,d.GUID,e.efullname,b.bfullname,d2.dfullname,s.kfullname "
					+ "FROM DlyNdxOrder d "
					+ "LEFT JOIN employee e ON d.etypeid = e.etypeid "
					+ "LEFT JOIN btype b ON d.btypeid = b.btypeid "
					+ "LEFT JOIN Department d2 ON d.DeptID = d2.dtypeid "
					+ "LEFT JOIN Stock s on d.ktypeid = s.ktypeid "
					+ "WHERE Vchcode=? AND IsHang=0 ";
			// Unsent orders that are not held drive the loop; the header total is their count.
			String sqlformloxx = "SELECT Vchcode FROM DlyNdxOrder WHERE ISUpload!=1 AND IsHang=0 ";
			QueryResult mqr = this.db.querySql(sqlformloxx);
			StringBuilder sb = new StringBuilder();
			if (mqr != null && (mqr.getData() != null)
					&& (mqr.getRows() > 0)) {
				String[][] mtableData = mqr.getData();

				// Each order is written in the same order as the driver query returned it, with k
				// as its index.
				for (int k = 0; k < mtableData.length; k++) {
					String vchcode = mtableData[k][0];
					QueryResult qr1 = this.db.querySql(sql, vchcode);
					String resequence = "91-0" + fieldSeparator
							+ mtableData.length + fieldSeparator + k
							+ rowSeparator;
					sb.append(resequence);
					String resColsName[] = qr1.getColsName();
					String[][] tableData = qr1.getData();
					for (int i = 0; i < resColsName.length; i++) {
						if (i > 0) {
							sb.append(fieldSeparator);
						}
						if (tableData[0][i] != null) {
							sb
									.append((tableData[0][i]
											.equalsIgnoreCase("null") ? ""
											: tableData[0][i]));
						} else {
							sb.append("");
						}
					}
					sb.append(rowSeparator);

					// Same detail columns as the array branch, with commment unprefixed.
					String sqlDetail = "SELECT b.Vchcode,b.PtypeId,b.Qty,b.ktypeid,"
							+ "b.discount,b.DiscountPrice,b.price,b.total,b.UnitRate,b.UnitId,commment, "
							+ "'' AS serials ,"
							// 欲上传的序列号
							+ "'' AS   isAsPresent , "
							+ "'' AS  colorId , "
							+ "'' AS sizes , "
							+ " b.batchNum ," // 批号
							+ " b.datetime_produce,"
							// 生产日期
							+ "p.pfullname  FROM BakDlyOrder b"
							+ " LEFT JOIN ptype p on b.PtypeId=p.ptypeid"
							+ " WHERE Vchcode=?";

					QueryResult qr2 = this.db.querySql(sqlDetail, vchcode);
					String[][] tableDataDetail = qr2.getData();
					resequence = "91-1" + fieldSeparator
							+ tableDataDetail.length + rowSeparator;
					sb.append(resequence);
					String resColsNameDetail[] = qr2.getColsName();
					for (int i = 0; i < tableDataDetail.length; i++) {
						for (int j = 0; j < resColsNameDetail.length; j++) {
							if (j > 0) {
								sb.append(fieldSeparator);
							}
							if (tableDataDetail[i][j] != null) {
								sb
										.append((tableDataDetail[i][j]
												.equalsIgnoreCase("null") ? ""
												: tableDataDetail[i][j]));
							} else {
								sb.append("");
							}
						}
						sb.append(rowSeparator);
					}
				}
			}
			if (!TextUtils.isEmpty(sb)) {
				return sb.toString();
			} else {
				return "";
			}
		}
	}

	/**
	 * 未上传单据上传字符串
	 */
	public String getStringNeedUpDlyndx(MyApplication app, DlyndxEntity[] dos) {
		// 缺少GUID字段时增加该字段，并为每个单据生成新的GUID
		QueryResult qr = null;
		// Reads one Dlyndx row only for its column names; a missing GUID column is added and
		// back-filled exactly as for orders.
		String rawSql = " select * from Dlyndx limit 1";
		qr = this.db.querySql(rawSql);
		boolean hasFieldGUID = false;
		if (null != qr) {
			String resColsName[] = qr.getColsName();
			for (int i = 0; i < resColsName.length; i++) {
				String strField = resColsName[i];
				if (null != strField && strField.equals("GUID")) {
					hasFieldGUID = true;
					break;
				}
			}
			if (!hasFieldGUID) {
				// 增加GUID字段
				db
						.execSql("alter table Dlyndx add GUID varchar(256)  not null  default ''  ");

				// 修复数据
				String rawSqlxx = "SELECT Vchcode FROM Dlyndx WHERE  (GUID IS NULL  OR  GUID ='' )";
				QueryResult qrr = this.db.querySql(rawSqlxx);
				if (qrr != null && qrr.getData() != null
						&& (qrr.getRows() > 0)) {
					String[][] tableData = qrr.getData();
					for (int i = 0; i < tableData.length; i++) {
						String strId = tableData[i][0];
						String Guidsql = "UPDATE Dlyndx SET GUID='"
								+ new GuidZG().toString() + "'  WHERE Vchcode = '"
								+ strId + "'";
						db.execSql(Guidsql);
					}

				}

			}
		}

		// Detail rows must have an isAsPresent column because the default and type 11 detail
		// queries select it; it is added with default 0 when missing.
		String rawSql2 = "select * from BakDly limit 1 ";
		qr = this.db.querySql(rawSql2);
		boolean hasisAsPresent = false;
		if (null != qr) {
			String resColsName[] = qr.getColsName();
			for (int i = 0; i < resColsName.length; i++) {
				String strField = resColsName[i];
				if (null != strField && strField.equals("isAsPresent")) {
					hasisAsPresent = true;
					break;
				}
			}
			// Only the column is added; existing detail rows take the default 0.
			if (!hasisAsPresent) {
				// 增加isAsPresent字段
				db.execSql(" alter table BakDly add isAsPresent  int  default 0   ");
			}
		}

		// With a non-empty array only those documents are written; otherwise every unsent document
		// that is not held is written. Each document's VchType picks one of three layouts: types 3
		// and 8 use the 94 tags, type 11 the 99 tags and every other type the 92 tags.
		if (dos != null && dos.length > 0) {
			// Default layout header: twenty document columns, the current user's id as userid, the
			// GUID and the joined employee, partner, department and warehouse names.
			String sql = "SELECT d.Vchcode,d.VchType,d.Date,d.Number,d.etypeid,d.DeptID,d.btypeid,d.GatheringDate,"
					+ "d.ktypeid,d.summary,d.Comment,d.Discount,d.Total,d.ChangeTotal,d.atypeid,d.aTotal,d.FeeBtypeID,d.FeeTotal,d.Feeatypeid,d.FeePayTotal, "
					+ app.getStaticUserInfo().getUserid()
					+ " AS userid,d.GUID,e.efullname,b.bfullname,d2.dfullname,s.kfullname "
					+ "FROM Dlyndx d  "
					+ "LEFT JOIN employee e ON d.etypeid = e.etypeid  "
					+ "LEFT JOIN btype b ON d.btypeid = b.btypeid "
					+ "LEFT JOIN Department d2 ON d.DeptID = d2.dtypeid  "
					+ "LEFT JOIN Stock s on d.ktypeid = s.ktypeid "
					+ "WHERE IsHang=0 AND Vchcode=?";
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < dos.length; k++) {
				String sql1 = "";
				// The entity's code and type are turned into strings by concatenation, so the type
				// string is never null.
				String vchcode = dos[k].getVchcode() + "";
				String vchtype = dos[k].getVchType() + "";
				if (vchtype != null && vchtype.length() > 0) {
					// Integer.parseInt throws for a non-numeric type, which ends the method
					// without returning any text.
					switch (Integer.parseInt(vchtype)) {
					case 3:
					case 8:
						// Types 3 and 8 send a shorter header carrying the current branch id and
						// isDeposit, with account detail rows from BakDly.
						sql1 = "SELECT Vchcode,Date, Number,"
								+ app.getStaticUserInfo().getBranchId()
								+ " AS branchId ,btypeid,etypeid, "
								+ app.getStaticUserInfo().getUserid()
								+ "  AS  userid,DeptID, VchType , "
								+ "summary , GUID , "
								+ " isDeposit " + " FROM Dlyndx WHERE IsHang=0 AND Vchcode=?";
						// 未上传的类型3、8单据
						String pendingSql = "SELECT Vchcode FROM Dlyndx WHERE ISUpload!=1 "
								+ " AND IsHang=0 AND VchType IN (3,8)";
						// This list is used only for the header total and to decide whether to
						// write anything. If no unsent type 3 or 8 document exists, nothing is
						// written for this entry even when it is in the array.
						qr = this.db.querySql(pendingSql);
						if (qr != null && qr.getData() != null
								&& (qr.getRows() > 0)) {

							String[][] tableData = qr.getData();
							// The header itself is read for the array entry's code, not for the
							// rows of the list just queried.
							qr = this.db.querySql(sql1, vchcode);

							// The total is the number of unsent type 3 and 8 documents while k is
							// the entry's position in the array, so the two can disagree.
							String resequence = "94-0" + fieldSeparator
									+ tableData.length + fieldSeparator + k
									+ rowSeparator;
							sb.append(resequence);
							String resColsName[] = qr.getColsName();
							String[][] tableData_Dly = qr.getData();

							for (int i = 0; i < resColsName.length; i++) {
								if (i > 0) {
									sb.append(fieldSeparator);
								}
								if (tableData_Dly[0][i] != null) {
									sb
											.append((tableData_Dly[0][i]
													.equalsIgnoreCase("null") ? ""
													: tableData_Dly[0][i]));
								} else {
									sb.append("");
								}
							}
							sb.append(rowSeparator);

							// The detail rows here are account id, total and comment per line
							// rather than goods.
							String sqlDetail = "SELECT Vchcode , AtypeId, "
									+ "total ,commment FROM BakDly WHERE Vchcode=?";

							QueryResult qr2 = this.db.querySql(sqlDetail,
									vchcode);
							String[][] tableDataDetail = qr2.getData();
							resequence = "94-1" + fieldSeparator
									+ tableDataDetail.length + rowSeparator;
							sb.append(resequence);
							String resColsNameDetail[] = qr2.getColsName();
							for (int i = 0; i < tableDataDetail.length; i++) {
								for (int j = 0; j < resColsNameDetail.length; j++) {
									if (j > 0) {
										sb.append(fieldSeparator);
									}
									if (tableDataDetail[i][j] != null) {
										sb
												.append((tableDataDetail[i][j]
														.equalsIgnoreCase("null") ? ""
														: tableDataDetail[i][j]));
									} else {
										sb.append("");
									}
								}
								sb.append(rowSeparator);
							}
						}
						break;

					case 11:
						// The whole Dlyndx table is queried only to learn whether it has a
						// ktypeid2 column.
						sql1 = "select * from Dlyndx";
						qr = this.db.querySql(sql1);
						// 没有ktypeid2字段时查询语句为空
						sql1 = "";
						boolean hasFieldKtypeid2 = false;
						// When ktypeid2 exists the header adds it and the name of the second
						// warehouse from a second join on Stock; when it does not, sql1 stays the
						// empty string.
						if (qr != null && qr.getColsName() != null) {
							String resColsName[] = qr.getColsName();
							for (int i = 0; i < resColsName.length; i++) {
								String strField = resColsName[i];
								if (null != strField
										&& strField.equals("ktypeid2")) {
									hasFieldKtypeid2 = true;
									break;
								}
							}
							// The type 11 header puts userid and GUID before the money columns, an
							// order different from the default layout.
							if (hasFieldKtypeid2) {
								sql1 = "SELECT d.Vchcode,d.VchType,d.Date,d.Number,d.etypeid,d.DeptID,d.btypeid,d.GatheringDate,"
										+ "d.ktypeid,d.ktypeid2,d.summary,Comment,"
										+ app.getStaticUserInfo()
												.getUserid()
										+ " AS userid,d.GUID,d.Discount,d.Total,d.ChangeTotal,d.atypeid,d.aTotal,d.FeeBtypeID,d.FeeTotal,d.Feeatypeid,d.FeePayTotal,e.efullname,b.bfullname,d2.dfullname,s.kfullname,s2.kfullname "
										+ "FROM Dlyndx d "
										+ "LEFT JOIN employee e ON d.etypeid = e.etypeid "
										+ "LEFT JOIN btype b ON d.btypeid = b.btypeid  "
										+ "LEFT JOIN Department d2 ON d.DeptID = d2.dtypeid "
										+ "LEFT JOIN Stock s on d.ktypeid = s.ktypeid  "
										+ "LEFT JOIN Stock s2 on d.ktypeid2 = s2.ktypeid "
										+ "WHERE IsHang=0 AND Vchcode=?";
							}
						}
						// This runs even when sql1 is empty, so the outcome without a ktypeid2
						// column depends on how querySql handles an empty statement.
						qr = this.db.querySql(sql1, vchcode);
						// The header total here is the array length, unlike the type 3 and 8
						// branch.
						sb.append("99-0" + fieldSeparator + dos.length
								+ fieldSeparator + k + rowSeparator);
						String resColsName[] = qr.getColsName();
						String[][] tableData = qr.getData();
						for (int i = 0; i < resColsName.length; i++) {
							if (i > 0) {
								sb.append(fieldSeparator);
							}
							if (tableData != null && tableData[0][i] != null) {
								sb
										.append((tableData[0][i].equalsIgnoreCase(
												"null") ? "" : tableData[0][i]));
							} else {
								sb.append("");
							}
						}
						sb.append(rowSeparator);

						// The type 11 detail rows start with PtypeId and put Vchcode near the end,
						// unlike the default detail layout, which starts with Vchcode.
						String sqlDetail = "SELECT b.PtypeId,b.Qty,b.price,b.total,b.UnitId,"
								+ "b.discount,b.serials,b.batchNum,b.datetime_produce,"
								+ "b.isAsPresent,b.ktypeid,b.Vchcode,b.DiscountPrice,b.UnitRate,b.commment,'' AS  colorId , '' AS sizes,p.pfullname FROM BakDly b LEFT JOIN ptype p on b.PtypeId=p.ptypeid WHERE Vchcode=?";
						qr = this.db.querySql(sqlDetail, vchcode);
						tableData = qr.getData();
						// tableData.length is read before the null check below, so a null result
						// throws here first.
						sb.append("99-1" + fieldSeparator + tableData.length
								+ rowSeparator);
						resColsName = qr.getColsName();
						if (tableData != null) {
							for (int i = 0; i < tableData.length; i++) {
								for (int j = 0; j < resColsName.length; j++) {
									if (j > 0) {
										sb.append(fieldSeparator);
									}
									if (tableData[i][j] != null) {
										sb
												.append((tableData[i][j]
														.equalsIgnoreCase("null") ? ""
														: tableData[i][j]));
									} else {
										sb.append("");
									}
								}
								sb.append(rowSeparator);
							}

						}
						break;
					default:
						qr = this.db.querySql(sql, vchcode);
						// Header total is the array length and k the index, as in the type 11
						// branch.
						sb.append("92-0" + fieldSeparator + dos.length
								+ fieldSeparator + k + rowSeparator);
						resColsName = qr.getColsName();
						tableData = qr.getData();
						for (int i = 0; i < resColsName.length; i++) {
							if (i > 0) {
								sb.append(fieldSeparator);
							}
							if (tableData != null && tableData[0][i] != null) {
								sb
										.append((tableData[0][i]
												.equalsIgnoreCase("null") ? ""
												: tableData[0][i]));
							} else {
								sb.append("");
							}
						}
						sb.append(rowSeparator);

						// Default detail rows carry serials and isAsPresent from BakDly, with
						// empty colorId and sizes, then batch number, production date and goods
						// name.
						sqlDetail = "SELECT b.Vchcode,b.PtypeId,b.Qty,b.ktypeid,"
								+ "b.discount,b.DiscountPrice,b.price,b.total,b.UnitRate,b.UnitId,b.commment,b.serials,b.isAsPresent,"
								+ "'' AS colorId,'' AS sizes,"
								+ "b.batchNum,"
								+ "b.datetime_produce,"
								// 生产日期
								+ "p.pfullname  FROM BakDly b LEFT JOIN ptype p on b.PtypeId=p.ptypeid WHERE Vchcode=?";
						qr = this.db.querySql(sqlDetail, vchcode);
						tableData = qr.getData();
						sb.append("92-1" + fieldSeparator + tableData.length
								+ rowSeparator);
						resColsName = qr.getColsName();
						if (tableData != null) {
							for (int i = 0; i < tableData.length; i++) {
								for (int j = 0; j < resColsName.length; j++) {
									if (j > 0) {
										sb.append(fieldSeparator);
									}
									if (tableData[i][j] != null) {
										sb
												.append((tableData[i][j]
														.equalsIgnoreCase("null") ? ""
														: tableData[i][j]));
									} else {
										sb.append("");
									}
								}
								sb.append(rowSeparator);
							}

						}
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(sb)) {
				return sb.toString();
			} else {
				return "";
			}
		} else// 上传所有未上传单据
		{
			// 查询没有传过去的单据
			String sql = "SELECT d.Vchcode,d.VchType,d.Date,d.Number,d.etypeid,d.DeptID,d.btypeid,d.GatheringDate,"
					+ "d.ktypeid,d.summary,d.Comment,d.Discount,d.Total,d.ChangeTotal,d.atypeid,d.aTotal,d.FeeBtypeID,d.FeeTotal,d.Feeatypeid,d.FeePayTotal, "
					+ app.getStaticUserInfo().getUserid()
					+ " AS userid,d.GUID,e.efullname,b.bfullname,d2.dfullname,s.kfullname "
					+ "FROM Dlyndx d  "
					+ "LEFT JOIN employee e ON d.etypeid = e.etypeid  "
					+ "LEFT JOIN btype b ON d.btypeid = b.btypeid "
					+ "LEFT JOIN Department d2 ON d.DeptID = d2.dtypeid  "
					+ "LEFT JOIN Stock s on d.ktypeid = s.ktypeid "
					+ "WHERE IsHang=0 AND Vchcode=?";
			// Selects code and type of every unsent document that is not held; the type picks the
			// layout in the same switch as the array branch.
			String sqlA = "SELECT Vchcode,VchType FROM Dlyndx WHERE ISUpload!=1 "
					+ " AND IsHang=0  ";
			QueryResult mqr = this.db.querySql(sqlA);
			StringBuilder sb = new StringBuilder();
			if (mqr != null && (mqr.getData() != null)
					&& (mqr.getRows() > 0)) {

				String[][] mtableData = mqr.getData();
				// k indexes the driver rows, and mtableData.length is the header total for the
				// type 11 and default layouts.
				for (int k = 0; k < mtableData.length; k++) {
					String sql1 = "";
					String vchcode = mtableData[k][0];
					String vchtype = mtableData[k][1];
					if (vchtype != null && vchtype.length() > 0) {
						// Integer.parseInt throws for a stored type that is not a whole number,
						// ending the method.
						switch (Integer.parseInt(vchtype)) {
						case 3:
						case 8:
							sql1 = "SELECT Vchcode,Date, Number,"
									+ app.getStaticUserInfo()
											.getBranchId()
									+ " AS branchId ,btypeid,etypeid, "
									+ app.getStaticUserInfo()
											.getUserid()
									+ "  AS  userid,DeptID, VchType , "
									+ "summary , GUID , "
									+ " isDeposit "
									+ " FROM Dlyndx WHERE IsHang=0 AND Vchcode=?";

							// 未上传的类型3、8单据
							String pendingSql = "SELECT Vchcode FROM Dlyndx WHERE ISUpload!=1 "
									+ " AND IsHang=0 AND VchType IN (3,8)";
							// As in the array branch, the type 3 and 8 header total counts only
							// unsent type 3 and 8 documents, while k counts every driver row.
							qr = this.db.querySql(pendingSql);
							if (qr != null && qr.getData() != null
									&& (qr.getRows() > 0)) {

								String[][] tableData = qr.getData();
								qr = this.db.querySql(sql1, vchcode);

								// So with rows of types 2, 3 and 2 the type 3 header reads 94-0,
								// 1, 1.
								String resequence = "94-0" + fieldSeparator
										+ tableData.length + fieldSeparator + k
										+ rowSeparator;
								sb.append(resequence);
								String resColsName[] = qr.getColsName();
								String[][] tableData_Dly = qr.getData();

								for (int i = 0; i < resColsName.length; i++) {
									if (i > 0) {
										sb.append(fieldSeparator);
									}
									if (tableData_Dly[0][i] != null) {
										sb.append((tableData_Dly[0][i]
												.equalsIgnoreCase("null") ? ""
												: tableData_Dly[0][i]));
									} else {
										sb.append("");
									}
								}
								sb.append(rowSeparator);

								String sqlDetail = "SELECT Vchcode , AtypeId, "
										+ "total ,commment FROM BakDly WHERE Vchcode=?";

								QueryResult qr2 = this.db.querySql(sqlDetail,
										vchcode);
								String[][] tableDataDetail = qr2.getData();
								resequence = "94-1" + fieldSeparator
										+ tableDataDetail.length + rowSeparator;
								sb.append(resequence);
								String resColsNameDetail[] = qr2.getColsName();
								for (int i = 0; i < tableDataDetail.length; i++) {
									for (int j = 0; j < resColsNameDetail.length; j++) {
										if (j > 0) {
											sb.append(fieldSeparator);
										}

										if (tableDataDetail[i][j] != null) {
											sb
													.append((tableDataDetail[i][j]
															.equalsIgnoreCase("null") ? ""
															: tableDataDetail[i][j]));
										} else {
											sb.append("");
										}
									}
									sb.append(rowSeparator);
								}
							}
							break;
						case 11:
							// The column probe reads the whole Dlyndx table for every type 11
							// document in the loop.
							sql1 = "select * from Dlyndx";
							QueryResult qry = this.db.querySql(sql1);
							// 没有ktypeid2字段时查询语句为空
							sql1 = "";
							boolean hasFieldKtypeid2 = false;
							if (qry != null && qry.getColsName() != null) {
								String resColsName[] = qry.getColsName();
								for (int i = 0; i < resColsName.length; i++) {
									String strField = resColsName[i];
									if (null != strField
											&& strField.equals("ktypeid2")) {
										hasFieldKtypeid2 = true;
										break;
									}
								}
								// This header selects d.Comment with its table prefix, where the
								// array branch selects Comment bare.
								if (hasFieldKtypeid2) {
									sql1 = "SELECT d.Vchcode,d.VchType,d.Date,d.Number,d.etypeid,d.DeptID,d.btypeid,d.GatheringDate,"
											+ "d.ktypeid,d.ktypeid2,d.summary,d.Comment,"
											+ app.getStaticUserInfo()
													.getUserid()
											+ "  AS  userid,d.GUID,d.Discount,d.Total,d.ChangeTotal,d.atypeid,d.aTotal,d.FeeBtypeID,d.FeeTotal,d.Feeatypeid,d.FeePayTotal,e.efullname,b.bfullname,d2.dfullname,s.kfullname,s2.kfullname  "
											+ "FROM Dlyndx d "
											+ "LEFT JOIN employee e ON d.etypeid = e.etypeid "
											+ "LEFT JOIN btype b ON d.btypeid = b.btypeid  "
											+ "LEFT JOIN Department d2 ON d.DeptID = d2.dtypeid "
											+ "LEFT JOIN Stock s on d.ktypeid = s.ktypeid  "
											+ "LEFT JOIN Stock s2 on d.ktypeid2 = s2.ktypeid "
											+ "WHERE IsHang=0 AND Vchcode=?";
								}
							}
							// As in the array branch, an empty sql1 is still passed to querySql
							// when the ktypeid2 column is absent.
							qr = this.db.querySql(sql1, vchcode);
							sb.append("99-0" + fieldSeparator
									+ mtableData.length + fieldSeparator + k
									+ rowSeparator);
							String[] resColsName = qr.getColsName();
							String[][] tableData = qr.getData();
							for (int i = 0; i < resColsName.length; i++) {
								if (i > 0) {
									sb.append(fieldSeparator);
								}
								if (tableData != null && tableData[0][i] != null) {
									sb
											.append((tableData[0][i]
													.equalsIgnoreCase("null") ? ""
													: tableData[0][i]));
								} else {
									sb.append("");
								}
							}
							sb.append(rowSeparator);

							String sqlDetail = "SELECT b.PtypeId,b.Qty,b.price,b.total,b.UnitId,"
									+ "b.discount,b.serials,b.batchNum,b.datetime_produce,"
									+ "b.isAsPresent,b.ktypeid,b.Vchcode,b.DiscountPrice,b.UnitRate,b.commment,'' AS colorId ,'' AS sizes,p.pfullname FROM BakDly b LEFT JOIN ptype p on b.PtypeId=p.ptypeid WHERE Vchcode=?";
							qr = this.db.querySql(sqlDetail, vchcode);
							tableData = qr.getData();
							sb.append("99-1" + fieldSeparator
									+ tableData.length + rowSeparator);
							resColsName = qr.getColsName();
							if (tableData != null) {
								for (int i = 0; i < tableData.length; i++) {
									for (int j = 0; j < resColsName.length; j++) {
										if (j > 0) {
											sb.append(fieldSeparator);
										}
										if (tableData[i][j] != null) {
											sb
													.append((tableData[i][j]
															.equalsIgnoreCase("null") ? ""
															: tableData[i][j]));
										} else {
											sb.append("");
										}
									}
									sb.append(rowSeparator);
								}

							}
							break;
						default:
							// The shared default select defined at the start of this branch is
							// reused for each remaining document.
							qr = this.db.querySql(sql, vchcode);
							sb.append("92-0" + fieldSeparator
									+ mtableData.length + fieldSeparator + k
									+ rowSeparator);
							resColsName = qr.getColsName();
							tableData = qr.getData();
							// 遍历所有字段信息,如果信息非空,则写入
							for (int i = 0; i < resColsName.length; i++) {
								if (i > 0) {
									sb.append(fieldSeparator);
								}
								if (tableData != null && tableData[0][i] != null) {
									sb
											.append((tableData[0][i]
													.equalsIgnoreCase("null") ? ""
													: tableData[0][i]));
								} else {
									sb.append("");
								}
							}
							sb.append(rowSeparator);
							// Default detail layout identical to the array branch, so both paths
							// send the same columns for these types.
							sqlDetail = "SELECT b.Vchcode,b.PtypeId,b.Qty,b.ktypeid,"
									+ "b.discount,b.DiscountPrice,b.price,b.total,b.UnitRate,b.UnitId,b.commment,b.serials,b.isAsPresent,"
									+ "'' AS colorId,'' AS sizes,"
									+ "b.batchNum,"
									+ "b.datetime_produce,"
									// 生产日期
									+ "p.pfullname  FROM BakDly b LEFT JOIN ptype p on b.PtypeId=p.ptypeid WHERE Vchcode=?";

							qr = this.db.querySql(sqlDetail, vchcode);
							tableData = qr.getData();
							sb.append("92-1" + fieldSeparator
									+ tableData.length + rowSeparator);
							resColsName = qr.getColsName();
							if (tableData != null) {
								for (int i = 0; i < tableData.length; i++) {
									for (int j = 0; j < resColsName.length; j++) {
										if (j > 0) {
											sb.append(fieldSeparator);
										}
										if (tableData[i][j] != null) {
											sb
													.append((tableData[i][j]
															.equalsIgnoreCase("null") ? ""
															: tableData[i][j]));
										} else {
											sb.append("");
										}
									}
									sb.append(rowSeparator);
								}
							}
							break;
						}
					}
				}
			}
			// When no document qualifies the empty string is returned, never null.
			if (!TextUtils.isEmpty(sb)) {
				return sb.toString();
			} else {
				return "";
			}
		}
	}

	/**
	 * 未上传顾客签到信息上传字符串（MobileCheckIn）
	 */
	public String getStringNeedUpMobileCheckIn() {
		// Creates MobileCheckIn if missing, then writes one 96-0 block per unsent check-in with
		// its fields and a 96-1 line with count 0.
		String sqlTable = "CREATE TABLE IF NOT EXISTS MobileCheckIn ( CheckInID\t\t\tvarchar(36)  PRIMARY KEY  not null, "
				+ "BtypeID             varchar(25)   not null, IsClient            int           default 0 , "
				+ "OperaterID\t\t    varchar(25)   not null, CheckIn_Lng         numeric(22,10) default 0, "
				+ "CheckIn_Lat         numeric(22,10) default 0, CheckIn_DateTime   datetime  null , "
				+ "AddressDesc         varchar(100)  null , UpdateBLocation\t\tint default 0 , IsUpload            int default 0 , "
				+ "CheckOut_Lng        numeric(22,10) default 0 , CheckOut_Lat        numeric(22,10) default 0 , "
				+ "CheckOut_DateTime  datetime null, State\t\t\t   int \t\tdefault 0"
				+ ")";

		db.execSql(sqlTable);
		// ISUpload!=1 selects every check-in not yet marked uploaded.
		String sql = "SELECT CheckInID FROM MobileCheckIn WHERE ISUpload!=1 ";
		// The detail query fixes the column order sent, with check-out time before check-out
		// coordinates; State and UpdateBLocation are not sent.
		String sqlDetail = "SELECT CheckInID,BtypeID,IsClient,OperaterID,CheckIn_Lng,"
				+ "CheckIn_Lat,CheckIn_DateTime,AddressDesc,CheckOut_DateTime,CheckOut_Lng,CheckOut_Lat FROM MobileCheckIn WHERE CheckInID=? ";

		QueryResult qr = this.db.querySql(sql);
		QueryResult qr1;
		StringBuilder sb = new StringBuilder();

		if ((qr != null) && (qr.getData() != null) && (qr.getRows() > 0)) {
			String[][] tableData = qr.getData();
			for (int i = 0; i < tableData.length; i++) {
				String strId = tableData[i][0];
				String resequence;
				// The id comes from the same table, so the row is expected; tableData2[0] is read
				// without a check.
				qr1 = this.db.querySql(sqlDetail, strId);
				// Header total is the number of unsent check-ins, and i is the position in that
				// list.
				resequence = "96-0" + fieldSeparator + tableData.length
						+ fieldSeparator + i + rowSeparator;
				sb.append(resequence);
				String resColsName[] = qr1.getColsName();// 字段名
				String[][] tableData2 = qr1.getData();// 数据库读出的值
				for (int j = 0; j < resColsName.length; j++) {
					if (j > 0) {
						sb.append(fieldSeparator);
					}
					if (tableData2[0][j] != null) {
						sb
								.append((tableData2[0][j]
										.equalsIgnoreCase("null") ? ""
										: tableData2[0][j]));
					} else {
						sb.append("");
					}
				}
				sb.append(rowSeparator);
				// The fixed 0 tells the receiver that no detail rows follow for this check-in.
				sb.append("96-1").append(fieldSeparator).append("0").append(
						rowSeparator);
			}

		}
		if (!TextUtils.isEmpty(sb)) {
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 未上传轨迹上传字符串（OperaterLocation）
	 */
	public String getStringNeedUpOperaterLocation() {
		// Creates OperaterLocation if missing, then writes one 97-0 block per unsent track point
		// and a 97-1 line with count 0.
		String sqlTable = "CREATE TABLE IF NOT EXISTS OperaterLocation ( CoordinateUid varchar(36) not null, "
				+ "OperaterID\t\t varchar(25)  not null, CreatedOn \t datetime   not null, "
				+ "Lng \t\tdouble default 0 , Lat   \t\tdouble default 0, IsUpload int default 0 "
				+ ")";

		db.execSql(sqlTable);
		// As created here the table has no primary key, so the detail query returns the first
		// stored row for an id.
		String sql = "SELECT CoordinateUid FROM OperaterLocation WHERE ISUpload!=1 ";
		// The id, operator, Lng, Lat and creation time are sent in that order.
		String sqlDetail = "SELECT CoordinateUid,OperaterID,Lng,Lat,CreatedOn FROM OperaterLocation WHERE CoordinateUid=?  ";

		QueryResult qr = this.db.querySql(sql);
		QueryResult qr1;
		StringBuilder sb = new StringBuilder();

		if ((qr != null) && (qr.getData() != null) && (qr.getRows() > 0)) {
			String[][] tableData = qr.getData();
			for (int i = 0; i < tableData.length; i++) {
				String strId = tableData[i][0];
				String resequence;
				qr1 = this.db.querySql(sqlDetail, strId);
				// For two unsent points the headers read 97-0, 2, 0 and 97-0, 2, 1.
				resequence = "97-0" + fieldSeparator + tableData.length
						+ fieldSeparator + i + rowSeparator;
				sb.append(resequence);
				String resColsName[] = qr1.getColsName();
				String[][] tableData2 = qr1.getData();
				for (int j = 0; j < resColsName.length; j++) {
					if (j > 0) {
						sb.append(fieldSeparator);
					}
					if (tableData2[0][j] != null) {
						sb
								.append((tableData2[0][j]
										.equalsIgnoreCase("null") ? ""
										: tableData2[0][j]));
					} else {
						sb.append("");
					}

				}

				sb.append(rowSeparator);
				// Every point block ends with this count line, even though a point never has
				// detail rows.
				sb.append("97-1").append(fieldSeparator).append("0").append(
						rowSeparator);

			}

		}
		if (!TextUtils.isEmpty(sb)) {
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 未上传盘点单据上传字符串
	 */
	public String getStringNeedUpStockCheck(StockCheckEntity[] dos) {

		// Adds the GUID column to StockCheck when missing, but unlike the document tables it does
		// not back-fill values, and the GUID is not among the columns selected below.
		boolean hasFieldGUID = false;
		// The whole table is read only to get its column names.
		String rawSql2 = "select * from StockCheck";
		QueryResult qr = this.db.querySql(rawSql2);
		if (null != qr) {
			String resColsName[] = qr.getColsName();
			for (int i = 0; i < resColsName.length; i++) {
				String strField = resColsName[i];
				if (null != strField && strField.equals("GUID")) {
					hasFieldGUID = true;
					break;
				}
			}

			// After the ALTER existing rows hold the default empty string.
			if (!hasFieldGUID) {
				// 增加GUID字段
				db
						.execSql("alter table StockCheck add GUID varchar(256)  not null  default ''  ");
			}
		}

		// VchType is sent as the literal 27 for every stock check, and the current user's id is
		// spliced in as userid.
		String sql = "SELECT s.Vchcode,'27' as VchType,s.Date,s.Number,s.etypeid,s.dtypeid,s.ktypeid,s.summary, "
				+ application.getStaticUserInfo().getUserid()
				+ " AS userid,e.efullname,d.dfullname FROM StockCheck s "
				+ "LEFT JOIN employee e on s.etypeid=e.etypeid  LEFT JOIN Department d on s.Dtypeid=d.dtypeid"
				+ " WHERE Vchcode=? AND IsHang=0 ";

		// With a non-empty array only those checks are written, with the array length as total;
		// otherwise every unsent check that is not held is written.
		if (dos != null && dos.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < dos.length; k++) {
				String vchcode = dos[k].getVchcode() + "";
				QueryResult qr1 = this.db.querySql(sql, vchcode);
				// The header query is expected to find a row for each code; a held or missing
				// check makes tableData[0] fail.
				String resequence = "93-0" + fieldSeparator + dos.length
						+ fieldSeparator + k + rowSeparator;
				sb.append(resequence);
				String resColsName[] = qr1.getColsName();
				String[][] tableData = qr1.getData();

				for (int i = 0; i < resColsName.length; i++) {
					if (i > 0) {
						sb.append(fieldSeparator);
					}
					if (tableData[0][i] != null) {
						sb.append((tableData[0][i].equalsIgnoreCase("null") ? ""
								: tableData[0][i]));
					} else {
						sb.append("");
					}

				}
				sb.append(rowSeparator);

				// Stock check detail rows come from BakPtypeStock with the goods name joined from
				// ptype.
				String sqlDetail = "SELECT bs.PtypeId,bs.UnitId,bs.commment,bs.Qty,bs.batchNum,bs.datetime_produce,p.pfullname"
						+ " FROM BakPtypeStock bs "
						+ " LEFT JOIN ptype p on bs.PtypeId=p.ptypeid"
						+ " WHERE Vchcode=?";
				QueryResult qr2 = this.db.querySql(sqlDetail, vchcode);
				String[][] tableDataDetail = qr2.getData();
				// The 93-1 count equals the number of detail lines that follow.
				resequence = "93-1" + fieldSeparator + tableDataDetail.length
						+ rowSeparator;
				sb.append(resequence);
				String resColsNameDetail[] = qr2.getColsName();
				for (int i = 0; i < tableDataDetail.length; i++) {
					for (int j = 0; j < resColsNameDetail.length; j++) {
						if (j > 0) {
							sb.append(fieldSeparator);
						}

						if (tableDataDetail[i][j] != null) {
							sb.append((tableDataDetail[i][j]
									.equalsIgnoreCase("null") ? ""
									: tableDataDetail[i][j]));
						} else {
							sb.append("");
						}
					}
					sb.append(rowSeparator);
				}
			}

			if (!TextUtils.isEmpty(sb)) {
				return sb.toString();
			} else {
				return "";
			}

		} else {
			// Unsent checks that are not held drive the loop, and their count is the header total.
			String rawSqla = "SELECT Vchcode FROM StockCheck WHERE ISUpload!=1 AND IsHang=0 ";
			QueryResult mqr = this.db.querySql(rawSqla);
			StringBuilder sb = new StringBuilder();
			if (mqr != null && (mqr.getData() != null)
					&& (mqr.getRows() > 0)) {
				String[][] mtableData = mqr.getData();
				for (int k = 0; k < mtableData.length; k++) {
					String vchcode = mtableData[k][0];
					QueryResult qr1 = this.db.querySql(sql, vchcode);
					// k is the index in the driver result, so indexes run from 0 to the total
					// minus one.
					String resequence = "93-0" + fieldSeparator
							+ mtableData.length + fieldSeparator + k
							+ rowSeparator;
					sb.append(resequence);
					String resColsName[] = qr1.getColsName();
					String[][] tableData = qr1.getData();

					for (int i = 0; i < resColsName.length; i++) {
						if (i > 0) {
							sb.append(fieldSeparator);
						}
						if (tableData[0][i] != null) {
							sb
									.append((tableData[0][i]
											.equalsIgnoreCase("null") ? ""
											: tableData[0][i]));
						} else {
							sb.append("");
						}

					}
					sb.append(rowSeparator);

					String sqlDetail = "SELECT bs.PtypeId,bs.UnitId,bs.commment,bs.Qty,bs.batchNum,bs.datetime_produce,p.pfullname"
							+ " FROM BakPtypeStock bs "
							+ " LEFT JOIN ptype p on bs.PtypeId=p.ptypeid"
							+ " WHERE Vchcode=?";
					QueryResult qr2 = this.db.querySql(sqlDetail, vchcode);
					String[][] tableDataDetail = qr2.getData();
					resequence = "93-1" + fieldSeparator
							+ tableDataDetail.length + rowSeparator;
					sb.append(resequence);
					String resColsNameDetail[] = qr2.getColsName();
					for (int i = 0; i < tableDataDetail.length; i++) {
						for (int j = 0; j < resColsNameDetail.length; j++) {
							if (j > 0) {
								sb.append(fieldSeparator);
							}
							if (tableDataDetail[i][j] != null) {
								sb
										.append((tableDataDetail[i][j]
												.equalsIgnoreCase("null") ? ""
												: tableDataDetail[i][j]));
							} else {
								sb.append("");
							}
						}
						sb.append(rowSeparator);
					}
				}

			}
			if (!TextUtils.isEmpty(sb)) {
				return sb.toString();
			} else {
				return "";
			}
		}
	}

	// 根据类型和ID生成标记删除的SQL片段，不支持的类型返回null
	public String getType(String type, String id) {
		// Turns a sync delete notice into the part of an UPDATE after the keyword: a table name, a
		// SET that flags the row deleted and a WHERE on that table's id column. A blank type or
		// id, goodsCategory, partnerCategory and any unlisted type all give null, which
		// DeleteToEntity skips.
		String strsql = null;
		// Both values must be non-null and non-empty before any type is considered.
		if (type != null && type.length() != 0 && id != null
				&& id.length() != 0) {
			// The id is escaped once here and then placed inside quotes in whichever fragment is
			// chosen.
			id = sqlText(id);
			// The type is trimmed for each comparison, but matching is case-sensitive, so Goods
			// gives null.
			if (type.trim().equals("goods"))// 商品
			{
				// The fragment begins with a space so that DeleteToEntity's prefix Update joins it
				// into valid SQL.
				strsql = " ptype SET deleted = '1' where  ptypeid = '" + id
						+ "'";

			} else if (type.trim().equals("goodsCategory"))// 商品分类
			{

			} else if (type.trim().equals("employee"))// 职员
			{
				strsql = " employee SET deleted = '1' where  etypeid = '" + id
						+ "'";

			} else if (type.trim().equals("partner"))// 伙伴,
			{
				strsql = " btype SET deleted = '1' where  btypeid = '" + id
						+ "'";

			} else if (type.trim().equals("partnerCategory"))// 伙伴分类
			{

			} else if (type.trim().equals("branch"))// 分支机构
			{
				// Branch and the three table_goods_ tables are never created or read elsewhere in
				// the code shown here, so these fragments assume those tables exist in the
				// database.
				strsql = " Branch SET deleted = '1' where  branchId = '" + id
						+ "'";

			} else if (type.trim().equals("department"))// 部门
			{
				strsql = " Department SET deleted = '1' where  dtypeid = '"
						+ id + "'";

			} else if (type.trim().equals("relationGoodsColor"))// 商品关联颜色
			{
				strsql = " table_goods_color SET deleted = '1' where  relationid = '"
						+ id + "'";

			} else if (type.trim().equals("relationGoodsSize"))// 商品关联尺寸
			{
				strsql = " table_goods_size SET deleted = '1' where  relationid = '"
						+ id + "'";

			} else if (type.trim().equals("fzbarcode"))// 服装条形码
			{
				strsql = " table_goods_clothbarcode SET deleted = '1' where  barcodeid = '"
						+ id + "'";

			} else if (type.trim().equals("user"))// 用户
			{

				// Users are matched on userid, while deleteOrphanRows checks loginuser references
				// by etypeid.
				strsql = " loginuser SET deleted = '1' where  userid = '" + id
						+ "'";

			} else if (type.trim().equals("warehouse"))// 仓库
			{
				strsql = " Stock SET deleted = '1' where  ktypeid = '" + id
						+ "'";

			} else if (type.trim().equals("accountTitle"))// 账户
			{
				strsql = " atype SET deleted = '1' where  atypeid = '" + id
						+ "'";

			}
		}

		// Returns null when no branch set a fragment.
		return strsql;

	}

	/**
	 * 移动查询恢复数据
	 * 
	 * @param From
	 * @param To
	 * @return
	 */
	public int recoverData(String From, String To) {
		// Marks uploaded documents and orders whose ModifiedOn falls within the given bounds as
		// unsent again, giving each a new GUID. Returns how many UPDATE statements succeeded
		// across both tables; stock checks are not included.
		int count = 0;
		String sql;
		QueryResult outTemp;
		// dlyndx
		sql = StringUtil
				.format(
						"SELECT Vchcode FROM Dlyndx  WHERE  ModifiedOn >= '{0} 00:00:00' AND  ModifiedOn <= '{1} 59:59:59'  AND IsUpload = 1 ",
						sqlText(From), sqlText(To));
		// From and To are escaped and suffixed with 00:00:00 and 59:59:59, and ModifiedOn is
		// compared with them as text.
		outTemp = db.querySql(sql);
		if (outTemp != null && outTemp.getData() != null
				&& (outTemp.getRows() > 0)) {
			// Each matching code is updated on its own, so a failure on one document does not stop
			// the rest.
			String[][] aux = outTemp.getData();
			for (int i = 0; i < aux.length; i++) {
				// The new GUID means the re-sent document does not carry the GUID it was first
				// uploaded with, and IsUpload=0 makes the getStringNeedUp and count methods pick
				// it up again.
				String Guidsql = "UPDATE Dlyndx SET GUID='"
						+ new GuidZG().toString() + "' ,  IsUpload=0  WHERE Vchcode = '"
						+ aux[i][0] + "'";
				// Only successful updates are counted, so the result can be lower than the number
				// of rows found.
				if (db.execSql(Guidsql))
					count++;
			}
		}

		// dlyndxorder
		sql = StringUtil
				.format(
						"SELECT Vchcode FROM DlyNdxOrder WHERE  ModifiedOn  >= '{0} 00:00:00'   AND  ModifiedOn <= '{1} 59:59:59'  AND IsUpload = 1   ",
						sqlText(From), sqlText(To));
		// Orders use the same bounds and steps as documents, and their count is added to the same
		// total.
		outTemp = db.querySql(sql);
		if (outTemp != null && outTemp.getData() != null
				&& (outTemp.getRows() > 0)) {
			String[][] aux = outTemp.getData();
			for (int i = 0; i < aux.length; i++) {
				// As for documents, the order gets a fresh GuidZG value and is returned to the
				// unsent state.
				String Guidsql = "UPDATE DlyNdxOrder SET  GUID='"
						+ new GuidZG().toString() + "' , IsUpload=0  WHERE Vchcode = '"
						+ aux[i][0] + "'";
				if (db.execSql(Guidsql))
					count++;
			}
		}

		// For example three documents and two orders updated without failure give 5.
		return count;
	}
}
