/*
 * Reads and writes rows of the Btype table through one SqlExecutor taken from the application's
 * database factory. Every query builds its SQL text by hand. Values go into {0}-style placeholders
 * through StringUtil.format, and text values have their single quotes doubled first. Reads keep
 * only rows where isStop is not 1, deleted is not 1 and hasright is not 0. Results come back as
 * column names plus a grid of strings, and DbRowBinder.SQL2VB copies each row into a BtypeEntity.
 * Insert and update write every column by position, so their value order must match the table's
 * column order.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class BtypeDao {
	/**
	 * Shared executor used by every method; it is assigned once in the constructor.
	 */
	private SqlExecutor dbCommon = null;
	private final String activeFilter = " b.isStop!=1  AND b.deleted != 1 AND b.hasright != 0 ";
/**
 * Kept only so insert and update can pass its context to StringUtil.QuotedPinyinString.
 */
private MyApplication application;
	public BtypeDao(MyApplication application) {
		dbCommon = application.getDbFactory().getDbcommon();
		this.application = application;
	}
	
	/**
	 * Counts active rows where any of the fifteen text columns contains keywords, or all active
	 * rows when keywords is empty. keywords must not be null, because length() is called on it.
	 */
	public int GetBtypeCount(String keywords) {
		String sql = null;
		if (keywords.length() > 0)
			sql = "SELECT Count(*) FROM Btype WHERE isStop!=1  AND deleted != 1 AND hasright != 0 "
					+ "  AND (bfullname like '%{0}%'  OR bnamepy like '%{0}%' "
					+ " OR  busercode like '%{0}%' OR  Person1 like '%{0}%' OR "
					+ " Person1Pinyin like '%{0}%' OR  Person1Phone like '%{0}%' OR "
					+ " Person2 like '%{0}%' OR  Person2Pinyin like '%{0}%' OR "
					+ " Person2Phone like '%{0}%' OR  TaxNumber like '%{0}%' OR "
					+ " address like '%{0}%' OR  addressPinyin like '%{0}%' OR "
					+ " postcode like '%{0}%' OR  phone like '%{0}%' OR  remark like '%{0}%')";
		else
			sql = "SELECT Count(*) FROM Btype WHERE isStop!=1  AND deleted != 1 AND hasright != 0 ";
		// Both branches pass through format, but only the search text has a {0}. The escaped
		// keyword lands inside the LIKE literals, so O'Neil becomes '%O''Neil%'.
		sql = StringUtil.format(sql, escapeLiteral(keywords));
		QueryResult queryResult = dbCommon.querySql(sql);
		int count = 0;
		if (queryResult != null && queryResult.getRows() > 0) {
			String[] fieldName = queryResult.getColsName();
			String[][] result = queryResult.getData();
			// COUNT(*) returns one row with one column, and its string cell is parsed as the
			// count. With no result the method returns 0.
			count = Integer.parseInt(result[0][0]);
		}
		return count;
	}

	/**
	 * 获取往来单位
	 * 
	 * @param partnertypeids
	 *            不包含为null
	 */
	public BtypeEntity GetBtypeEntity(String keywords, int[] partnertypeids) {
		// Returns the first matching active row, or null when nothing matches. A null
		// partnertypeids skips the partner type filter.
		String sql;
		// With type ids, the keyword clause is always present, so an empty keyword becomes '%%',
		// which matches any non-null value, and the lowest Btypeid is chosen. Without type ids, an
		// empty keyword drops the search, and neither query without type ids has an ORDER BY.
		if (partnertypeids != null) {
			String partnerTypeIdStr = " AND partnertypeid IN (";
			// Joins the ids with commas and no trailing comma. For example, {3,5} gives " AND
			// partnertypeid IN (3,5)".
			for (int i = 0; i < partnertypeids.length; i++) {
				if (i == partnertypeids.length - 1) {
					partnerTypeIdStr += partnertypeids[i];
				} else {
					partnerTypeIdStr += partnertypeids[i] + ",";
				}
			}
			partnerTypeIdStr += ")";
			// 此时包含往来类型
			sql = "SELECT * FROM Btype WHERE isStop!=1 AND deleted != 1 AND hasright != 0 "
					+ "  AND (bfullname like '%{0}%' OR bnamepy like '%{0}%' OR  busercode like '%{0}%'  OR  "
					+ "Person1 like '%{0}%' OR  Person1Pinyin like '%{0}%' OR  Person1Phone like '%{0}%' OR  "
					+ "Person2 like '%{0}%' OR  Person2Pinyin like '%{0}%' OR  Person2Phone like '%{0}%' OR  "
					+ "TaxNumber like '%{0}%' OR  address like '%{0}%' OR  addressPinyin like '%{0}%' "
					+ "OR  postcode like '%{0}%' OR  phone like '%{0}%'  OR  remark like '%{0}%') "
					+ partnerTypeIdStr + " ORDER BY Btypeid LIMIT 1";
			sql = StringUtil.format(sql, escapeLiteral(keywords));
		} else {
			if (keywords.length() > 0)
				sql = "SELECT * FROM Btype WHERE isStop!=1  AND deleted != 1 AND hasright != 0 "
						+ "   AND (bfullname like '%{0}%'  OR bnamepy like '%{0}%' "
						+ " OR  busercode like '%{0}%'  OR  Person1 like '%{0}%' OR "
						+ " Person1Pinyin like '%{0}%' OR  Person1Phone like '%{0}%' OR "
						+ " Person2 like '%{0}%' OR  Person2Pinyin like '%{0}%' OR "
						+ " Person2Phone like '%{0}%' OR  TaxNumber like '%{0}%' OR "
						+ " address like '%{0}%' OR  addressPinyin like '%{0}%' OR "
						+ " postcode like '%{0}%' OR  phone like '%{0}%' OR  remark like '%{0}%') LIMIT 1";
			else
				// 没有查询条件时取第一条往来单位
				sql = "SELECT * FROM Btype WHERE isStop!=1  AND deleted != 1 AND hasright != 0 " + "  LIMIT 1";
			sql = StringUtil.format(sql, escapeLiteral(keywords));
		}
		QueryResult queryResult = dbCommon.querySql(sql);
		// The entity is created only when at least one row came back, and only row 0 is bound into
		// it.
		BtypeEntity bte = null;
		if (queryResult != null && queryResult.getRows() > 0) {
			String[] fieldName = queryResult.getColsName();
			String[][] result = queryResult.getData();
			bte = new BtypeEntity();
			if (fieldName != null && result != null && result.length > 0)
				DbRowBinder.SQL2VB(fieldName, result[0], bte);
		}
		return bte;
	}

	/**
	 * Lists one page of active children whose parid equals the filter's Btypeid, ordered by
	 * Btypeid. A null or empty Btypeid lists the rows whose parid is ''. A null or empty
	 * partnertypeids array skips the type filter. When nothing matches, the result is null rather
	 * than an empty list.
	 */
	public List<BtypeEntity> GetBtypeEntityList(BtypeEntity btypeEntityFilter,
			int start, int limit, int[] partnertypeids) {
		String sql;
		if (partnertypeids != null && partnertypeids.length > 0) {
			String partnerTypeIdStr = " AND partnertypeid IN (";
			for (int i = 0; i < partnertypeids.length; i++) {
				if (i == partnertypeids.length - 1) {
					partnerTypeIdStr += partnertypeids[i];
				} else {
					partnerTypeIdStr += partnertypeids[i] + ",";
				}
			}
			partnerTypeIdStr += ")";
			// 有往来类型
			sql = "SELECT * FROM Btype WHERE isStop!=1  AND deleted != 1  AND hasright != 0 " + " AND  parid= '{0}' "
					+ partnerTypeIdStr + " ORDER BY Btypeid LIMIT {1}, {2}";
			// {1} and {2} become the LIMIT offset and count. For example, start 20 and limit 10
			// return the 21st to 30th rows.
			sql = StringUtil.format(sql, btypeEntityFilter.getBtypeid(), start,
					limit);
		} else {
			if (btypeEntityFilter.getBtypeid() != null
					&& btypeEntityFilter.getBtypeid().length() > 0)
				sql = StringUtil.format("SELECT * FROM Btype WHERE isStop!=1  AND deleted != 1  AND hasright != 0 " +
						"  AND parid= '{0}'"
						+ " ORDER BY Btypeid LIMIT {1}, {2}", btypeEntityFilter.getBtypeid(), start,
						limit);
			else
				sql = StringUtil.format("SELECT * FROM btype WHERE isStop!=1   AND deleted != 1  AND hasright != 0 " +
						"  AND parid= '{0}' ORDER BY Btypeid LIMIT {1}, {2}", "", start,
						limit);
		}
		QueryResult queryResult = dbCommon.querySql(sql);
		// Stays null unless at least one row came back; callers must check for null.
		List<BtypeEntity> lists = null;
		if (queryResult != null && queryResult.getRows() > 0) {
			String[] fieldName = queryResult.getColsName();
			String[][] result = queryResult.getData();
			lists = new LinkedList<BtypeEntity>();
			for (int i = 0; i < result.length; i++) {
				BtypeEntity bte = new BtypeEntity();
				if (fieldName != null && result != null && result.length > 0)
					DbRowBinder.SQL2VB(fieldName, result[i], bte);
				lists.add(bte);
			}
			return lists;
		}
		return null;
	}

	/**
	 * 获取往来单位列表
	 */
	public List<BtypeEntity> GetBtypeEntityList(String keywords, int starat,
			int limit, int[] partnertypeids) {
		// Lists one page of active rows ordered by Btypeid. A non-empty keywords value searches
		// the fifteen text columns; an empty one returns only rows with leveal=1. keywords must
		// not be null.
		String sql;
		if (partnertypeids != null && partnertypeids.length > 0) {
			String partnerTypeIdStr = " AND partnertypeid IN (";
			for (int i = 0; i < partnertypeids.length; i++) {
				if (i == partnertypeids.length - 1) {
					partnerTypeIdStr += partnertypeids[i];
				} else {
					partnerTypeIdStr += partnertypeids[i] + ",";
				}
			}
			partnerTypeIdStr += ")";
			// The keyword clause or the leveal clause is appended to the IN list, so one template
			// holds both filters.
			if (keywords.length() > 0)
				partnerTypeIdStr += " AND (bfullname like '%{0}%' OR bnamepy like '%{0}%' "
						+ "OR  busercode like '%{0}%'  OR  Person1 like '%{0}%' "
						+ "OR  Person1Pinyin like '%{0}%' OR  Person1Phone like '%{0}%' "
						+ "OR  Person2 like '%{0}%' OR  Person2Pinyin like '%{0}%' "
						+ "OR  Person2Phone like '%{0}%' OR  TaxNumber like '%{0}%' "
						+ "OR  address like '%{0}%' OR  addressPinyin like '%{0}%' "
						+ "OR  postcode like '%{0}%' OR  phone like '%{0}%' OR  remark like '%{0}%')";
			else
				partnerTypeIdStr += " AND leveal=1 ";
			// The template still holds a {0} when keywords were given, and it is filled by the
			// single format call after the branches.
			sql = "SELECT * FROM Btype WHERE isStop!=1 AND deleted != 1 AND hasright != 0 " + " " + partnerTypeIdStr + " " +
					"ORDER BY Btypeid LIMIT {1}, {2}";
		} else {
			if (keywords.length() > 0)
				sql = "SELECT * FROM Btype WHERE isStop!=1  AND deleted != 1  AND hasright != 0 "
						+ " AND (bfullname like '%{0}%' OR bfullname like '%{0}%' OR bnamepy like '%{0}%' "
						+ "OR  busercode like '%{0}%'  OR  Person1 like '%{0}%' "
						+ "OR  Person1Pinyin like '%{0}%' OR  Person1Phone like '%{0}%' "
						+ "OR  Person2 like '%{0}%' OR  Person2Pinyin like '%{0}%' "
						+ "OR  Person2Phone like '%{0}%' OR  TaxNumber like '%{0}%' "
						+ "OR  address like '%{0}%' OR  addressPinyin like '%{0}%' "
						+ "OR  postcode like '%{0}%' OR  phone like '%{0}%' OR  remark like '%{0}%') "
						+ " ORDER BY Btypeid LIMIT {1}, {2}";
			else
				sql = "SELECT * FROM Btype WHERE isStop!=1  AND deleted != 1 AND hasright != 0 "
						+ "  AND leveal=1 " + "ORDER BY Btypeid LIMIT {1}, {2}";
		}
		// One format call fills every branch. The escaped keywords go to {0}, starat is the row
		// offset and limit is the page size.
		sql = StringUtil.format(sql, escapeLiteral(keywords), starat, limit);
		QueryResult queryResult = dbCommon.querySql(sql);
		List<BtypeEntity> lists = null;
		if (queryResult != null && queryResult.getRows() > 0) {
			String[] fieldName = queryResult.getColsName();
			String[][] result = queryResult.getData();
			lists = new LinkedList<BtypeEntity>();
			for (int i = 0; i < result.length; i++) {
				BtypeEntity bte = new BtypeEntity();
				if (fieldName != null && result != null && result.length > 0)
					DbRowBinder.SQL2VB(fieldName, result[i], bte);
				lists.add(bte);
			}
			return lists;
		}
		return null;
	}

	/**
	 * Counts active leaf rows (bsonnum=0) that match an optional user-code substring and an
	 * optional pinyin or full-name substring. A null or empty argument drops that filter. The
	 * count is the number of rows fetched, not a COUNT(*).
	 */
	public int getBtypeEntityCount(String userCode, String keyWord) {
		String userCodeWhereClause = "";
		if (userCode != null && userCode.length() > 0) {
			// Each clause is formatted on its own, then the joined text is placed into the outer
			// template's {0}.
			userCodeWhereClause += StringUtil.format(
					" AND busercode like '%{0}%'", escapeLiteral(userCode));
		}
		if (keyWord != null && keyWord.length() > 0) {
			String sql2 = StringUtil.format(
					" AND (bnamepy like '%{0}%' OR bfullname like '%{0}%')",
					escapeLiteral(keyWord));
			userCodeWhereClause += sql2;
		}

		String sql = "SELECT * FROM Btype WHERE  isStop!=1  AND deleted != 1  AND hasright != 0 " +
				"   AND bsonnum=0 {0}" +
				" ORDER BY Btypeid";
		// For example, userCode "A1" and keyWord "zh" give " AND busercode like '%A1%' AND
		// (bnamepy like '%zh%' OR bfullname like '%zh%')".
		sql = StringUtil.format(sql, userCodeWhereClause);
		QueryResult queryResult = dbCommon.querySql(sql);
		if (queryResult != null && queryResult.getRows() > 0) {
			return queryResult.getRows();
		}
		return 0;
	}

	/**
	 * Appends a full row by position. Ids are trimmed, codes and names go through QuotedString,
	 * pinyin columns through QuotedPinyinString, and other text through escapeLiteral. Returns
	 * whatever execSql reports.
	 */
	public boolean insertBtypeEntity(BtypeEntity vb) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO btype values('");
		sql.append(StringUtil.toTrim(vb.getBtypeid()) + "','");
		sql.append(StringUtil.toTrim(vb.getParid()) + "',");
		sql.append(vb.getLeveal() + ",");
		sql.append(vb.getSoncount() + ",");
		sql.append(vb.getBsonnum() + ",'");
		sql.append(StringUtil.QuotedString(vb.getBusercode()) + "','");
		sql.append(StringUtil.QuotedString(vb.getBfullname()) + "','");
		sql.append(StringUtil.QuotedString(vb.getBname()) + "','");
		sql.append(StringUtil.QuotedString(vb.getBnamepy()) + "',");
		sql.append(vb.getARTotal() + ",");
		sql.append(vb.getAPTotal() + ",");
		// The boolean Deleted is stored as 0 or 1 to match the deleted != 1 checks in the reads.
		sql.append((vb.getDeleted() == false ? "0" : "1") + ",");
		sql.append(vb.getIsStop() + ",");
		// The column after isStop always receives the constant 0 rather than a value from the
		// entity.
		sql.append("0,'");
		// ModifiedOn is written inside quotes as whatever its string form is.
		sql.append(vb.getModifiedOn() + "',");
		sql.append(vb.getPartnertypeid() + ",'");
		sql.append(escapeLiteral(vb.getPerson1()) + "','");
		sql.append(StringUtil.QuotedPinyinString(this.application.getContext(),
				vb.getPerson1Pinyin()) + "','");
		sql.append(escapeLiteral(vb.getPerson1Phone()) + "','");
		sql.append(escapeLiteral(vb.getPerson2()) + "','");
		sql.append(StringUtil.QuotedPinyinString(this.application.getContext(),
				vb.getPerson2Pinyin()) + "','");
		sql.append(escapeLiteral(vb.getPerson2Phone()) + "','");
		sql.append(escapeLiteral(vb.getTaxNumber()) + "','");
		sql.append(escapeLiteral(vb.getAddress()) + "','");
		sql.append(StringUtil.QuotedPinyinString(this.application.getContext(),
				vb.getAddressPinyin()) + "','");
		sql.append(escapeLiteral(vb.getPostcode()) + "','");
		sql.append(escapeLiteral(vb.getPhone()) + "','");
		sql.append(escapeLiteral(vb.getRemark()) + "',");
		sql.append(vb.getHasright() + ")");
		return dbCommon.execSql(sql.toString());
	}

	/**
	 * True only when a non-stopped row with this id has hasright exactly 1. A missing row, or any
	 * other hasright value, gives false. The deleted flag is not checked here.
	 */
	public boolean isBtypeEnable(String btypeid) {
		boolean result = false;
		String sql = StringUtil
				.format(
						"SELECT hasright  FROM btype WHERE isStop!=1"
								+ " AND btypeid = '" + btypeid + "'", btypeid);
		QueryResult queryResult = dbCommon.querySql(sql);
		if (queryResult != null && queryResult.getRows() > 0) {
			// Integer.parseInt throws NumberFormatException if the cell is null or not a whole
			// number.
			int hasright = Integer.parseInt(queryResult.getData()[0][0]);
			if (hasright == 1)
				result = true;
		}
		return result;
	}

	/**
	 * Applies the same user-code and keyword filters as getBtypeEntityCount, plus a balance
	 * filter. Each matching leaf row is appended to the caller's vector, which is never cleared,
	 * so repeated calls add up. startPage is used directly as the LIMIT row offset.
	 */
	public void searchBtypeEntity(String userCode, String keyWord,
			int startPage, int limit, Vector<BtypeEntity> btypeEntityList,
			int selectFilter) {
		String userCodeWhereClause = "";
		String matchRequstEntity = "";
		if (userCode != null && userCode.length() > 0) {
			userCodeWhereClause += StringUtil.format(
					" AND busercode like '%{0}%'", escapeLiteral(userCode));
		}
		if (keyWord != null && keyWord.length() > 0) {
			String sql2 = StringUtil.format(
					" AND (bnamepy like '%{0}%' OR bfullname like '%{0}%')",
					escapeLiteral(keyWord));
			userCodeWhereClause += sql2;
		}
		// selectFilter 1 keeps rows with artotal > 0, 2 keeps rows with aptotal > 0, and any other
		// value adds no balance filter.
		switch (selectFilter) {
		case 1:
			// 应收款所有往来单位
			matchRequstEntity += " and artotal > 0";
			break;
		case 2:
			// 付款所有往来单位
			matchRequstEntity += " and aptotal > 0";
			break;
		case 0:
		default:
			break;
		}
		String sql = "SELECT * FROM Btype WHERE  isStop!=1  AND deleted != 1  AND hasright != 0 " +
				"  AND bsonnum=0 {0} ORDER BY Btypeid LIMIT {1}, {2}";
		// Both clause strings fill {0}. For example, userCode "A1" with selectFilter 1 gives " AND
		// busercode like '%A1%' and artotal > 0".
		sql = StringUtil.format(sql, userCodeWhereClause + matchRequstEntity, startPage, limit);
		QueryResult queryResult = dbCommon.querySql(sql);
		if (queryResult != null && queryResult.getRows() > 0) {
			String[] fieldName = queryResult.getColsName();
			String[][] result = queryResult.getData();
			BtypeEntity bte = null;
			for (int i = 0; i < result.length; i++) {
				bte = new BtypeEntity();
				if (fieldName != null && result != null && result.length > 0)
					DbRowBinder.SQL2VB(fieldName, result[i], bte);
				btypeEntityList.addElement(bte);
			}
		}
	}

	/**
	 * Writes the same columns in the same order as insertBtypeEntity, but as an SQLite REPLACE.
	 * That removes any row that conflicts on a unique key and inserts this one, and it adds the
	 * row when none exists.
	 */
	public boolean updateBtypeEntity(BtypeEntity vb) {
		StringBuffer sql = new StringBuffer();
		sql.append("REPLACE INTO btype values('");
		sql.append(StringUtil.toTrim(vb.getBtypeid()) + "','");
		sql.append(StringUtil.toTrim(vb.getParid()) + "',");
		sql.append(vb.getLeveal() + ",");
		sql.append(vb.getSoncount() + ",");
		sql.append(vb.getBsonnum() + ",'");
		sql.append(StringUtil.QuotedString(vb.getBusercode()) + "','");
		sql.append(StringUtil.QuotedString(vb.getBfullname()) + "','");
		sql.append(StringUtil.QuotedString(vb.getBname()) + "','");
		sql.append(StringUtil.QuotedString(vb.getBnamepy()) + "',");
		sql.append(vb.getARTotal() + ",");
		sql.append(vb.getAPTotal() + ",");
		sql.append((vb.getDeleted() == false ? "0" : "1") + ",");
		sql.append(vb.getIsStop() + ",");
		sql.append("0,'");
		sql.append(vb.getModifiedOn() + "',");
		sql.append(vb.getPartnertypeid() + ",'");
		sql.append(escapeLiteral(vb.getPerson1()) + "','");
		sql.append(StringUtil.QuotedPinyinString(this.application.getContext(),
				vb.getPerson1Pinyin()) + "','");
		sql.append(escapeLiteral(vb.getPerson1Phone()) + "','");
		sql.append(escapeLiteral(vb.getPerson2()) + "','");
		sql.append(StringUtil.QuotedPinyinString(this.application.getContext(),
				vb.getPerson2Pinyin()) + "','");
		sql.append(escapeLiteral(vb.getPerson2Phone()) + "','");
		sql.append(escapeLiteral(vb.getTaxNumber()) + "','");
		sql.append(escapeLiteral(vb.getAddress()) + "','");
		sql.append(StringUtil.QuotedPinyinString(this.application.getContext(),
				vb.getAddressPinyin()) + "','");
		sql.append(escapeLiteral(vb.getPostcode()) + "','");
		sql.append(escapeLiteral(vb.getPhone()) + "','");
		// hasright is always written as 1, unlike insert, so after an update the row passes the
		// hasright checks in the reads and in isBtypeEnable.
		sql.append(escapeLiteral(vb.getRemark()) + "' , 1 )");
		return dbCommon.execSql(sql.toString());
	}

	/**
	 * Doubles each single quote so the value stays inside a '...' literal; O'Brien becomes
	 * O''Brien. A null value is returned as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
