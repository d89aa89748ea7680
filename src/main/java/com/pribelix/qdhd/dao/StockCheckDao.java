/*
 * Reads and writes stock-count vouchers in the local SQL database. Each voucher is a StockCheck
 * header row plus BakPtypeStock detail rows that share its Vchcode. The class also pages through
 * Stock rows for selection lists. Every query goes through the one SqlExecutor taken from the
 * application's database factory in the constructor. Inserts and updates first run
 * CheckStockEnity, then write the header and the details inside one transaction and roll back on
 * any failure. getStockCheck reads a voucher back and uses PtypeDao to turn each detail quantity
 * into a display string with several units.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchCheckEntity;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 库存盘点数据访问
 */
public class StockCheckDao {

    /**
     * Shared executor for every statement in this class; the transactional methods depend on
     * begin, commit and rollback all going through this same instance.
     */
    private SqlExecutor dbCommon = null;
    /**
     * Kept so getStockCheck can build a PtypeDao over the same application for unit lookups.
     */
    private MyApplication application;

    /**
     * The executor is fetched once here, so a StockCheckDao keeps using whatever executor the
     * factory returned at construction time.
     */
    public StockCheckDao(MyApplication application) {
        this.application = application;
        this.dbCommon = application.getDbFactory().getDbcommon();
    }

    /*
     * 检查库存盘点的合法性
     */
    public String CheckStockEnity(StockCheckEntity bfi) {

        // Returns an empty string when the voucher is valid, otherwise the first error message
        // found; callers test only for a non-empty result.
        String errinfo = "";
        // Header checks return at once, so a missing handler hides any detail errors;
        // whitespace-only IDs count as missing because of trim().
        if (bfi.getEtypeid() == null || bfi.getEtypeid().trim().length() == 0) {
            errinfo = "经手人不能为空";
            return errinfo;
        }
        if (bfi.getKtypeid() == null || bfi.getKtypeid().trim().length() == 0) {
            errinfo = "仓库不能为空";
            return errinfo;
        }
        Vector<BakPtypeStockEntity> listBd = bfi.getDetails();
        // Stops at the first bad detail row; a null details vector throws, while an empty vector
        // passes.
        for (int dd = 0; dd < listBd.size(); dd++) {
            BakPtypeStockEntity bd = listBd.elementAt(dd);
            if (bd.getPtypeId() == null || bd.getPtypeId().trim().length() == 0) {
                errinfo = "产品ID为空";
                break;
            }
            if (bd.getpfullname() == null || bd.getpfullname().trim().length() == 0) {
                errinfo = "产品名称为空";
                break;
            }
            // Zero and negative quantities are both rejected, so a counted quantity of 0 can never
            // be saved through this check.
            if (bd.getQty() <= 0) {
                errinfo = bd.getpfullname() + "数量非法！";
                break;
            }
        }
        return errinfo;
    }

    /*
     * 检查库存盘点的合法性
     */
    public String CheckStockEnity(StockCheckEntity bfi, boolean ignore) {
        // Same rules as the one-argument check, but when ignore is true every check is skipped and
        // the result is always the empty string.
        String errinfo = "";
        if (!ignore) {
            if (bfi.getEtypeid() == null || bfi.getEtypeid().trim().length() == 0) {
                errinfo = "经手人不能为空";
                return errinfo;
            }
            if (bfi.getKtypeid() == null || bfi.getKtypeid().trim().length() == 0) {
                errinfo = "仓库不能为空";
                return errinfo;
            }
        }

        Vector<BakPtypeStockEntity> listBd = bfi.getDetails();
        for (int dd = 0; dd < listBd.size(); dd++) {
            BakPtypeStockEntity bd = listBd.elementAt(dd);
            // The loop still walks the details when ignore is true, but it records nothing, so a
            // null details vector still throws.
            if (!ignore) {
                if (bd.getPtypeId() == null || bd.getPtypeId().trim().length() == 0) {
                    errinfo = "产品ID为空";
                    break;
                }
                if (bd.getpfullname() == null || bd.getpfullname().trim().length() == 0) {
                    errinfo = "产品名称为空";
                    break;
                }
                if (bd.getQty() <= 0) {
                    errinfo = bd.getpfullname() + "数量非法！";
                    break;
                }
            }
        }
        return errinfo;
    }

    /**
     * 删除已上传且最后修改时间在指定天数以前的数据
     */
    public boolean DeleteUpLoad(int days) {
        // Today's date is the base for the cutoff; the cutoff is days earlier, formatted with an
        // end-of-day time so the whole cutoff day falls before it.
        String date = DateUtil.getDate("yyyy-MM-dd");
        // Only rows already flagged as uploaded (IsUpload=1) are removed, so vouchers that are
        // pending or failed stay regardless of age.
        String sql = "DELETE FROM StockCheck WHERE ModifiedOn < '{1}' AND IsUpload={0} ";

        String pattern = "yyyy-MM-dd 23:59:59";
        String rootDate = new DateUtil().getBeforeTimeByDay(date, "yyyy-MM-dd", days, pattern);

        // Placeholder {0} receives the upload flag and {1} the cutoff; the comparison is on text,
        // so ModifiedOn must use the same "yyyy-MM-dd HH:mm:ss" layout for the ordering to hold.
        sql = StringUtil.format(sql, "1", rootDate);

        return dbCommon.execSql(sql);
    }

    /**
     * Counts active Stock rows for the picker. A non-empty key filters by a substring of name,
     * user code or pinyin across all levels, while an empty key counts only Leveal=1 rows;
     * hasright adds the hasright != 0 filter.
     */
    public int GetStockCount(String key, boolean hasright) {
        int count = 0;
        String sql;
        if (hasright) {
            sql = key.length() > 0 ? "SELECT Count(*) FROM Stock WHERE isStop!=1   AND hasright != 0  AND " +
                    "(kfullname like '%{0}%' OR kusercode LIKE '%{0}%' OR knamepy LIKE '%{0}%' )" :
                    "SELECT Count(*) FROM Stock WHERE isStop!=1 AND Leveal=1  AND hasright != 0 ";
            // Single quotes in the key are doubled before the key is placed inside the LIKE
            // literals, so a key such as O'Brien matches as text. A null key throws at
            // key.length().
            sql = StringUtil.format(sql, key.replace("'", "''"));
            QueryResult queryResult = dbCommon.querySql(sql);
            if (queryResult != null && queryResult.getRows() > 0) {
                queryResult.getColsName();
                String[][] stuInfos = queryResult.getData();
                // The single cell of COUNT(*) is parsed as an int; if there is no result the count
                // stays 0.
                count = Integer.parseInt(stuInfos[0][0]);
            }
        } else {
            sql = key.length() > 0 ? "SELECT Count(*) FROM Stock WHERE isStop!=1 " +
                    " AND (kfullname like '%{0}%' OR kusercode LIKE '%{0}%' OR knamepy LIKE '%{0}%' )" :
                    "SELECT Count(*) FROM Stock WHERE isStop!=1 AND Leveal=1";
            sql = StringUtil.format(sql, key.replace("'", "''"));
            QueryResult queryResult = dbCommon.querySql(sql);
            if (queryResult != null && queryResult.getRows() > 0) {
                queryResult.getColsName();
                String[][] stuInfos = queryResult.getData();
                count = Integer.parseInt(stuInfos[0][0]);
            }
        }
        return count;
    }

    /**
     * 依据关键字获取一条仓库信息
     */
    public StockEntity GetStockEntity(String key, boolean hasright) {

        // Returns the first matching Stock row, or null when nothing matches; the key rules mirror
        // GetStockCount.
        StockEntity sei = null;
        String sql;
        String[] colsName;
        String[][] stuInfos;
        if (hasright) {
            sql = key.length() > 0 ? "SELECT * FROM Stock WHERE isStop!=1   AND hasright != 0  " +
                    "AND (kfullname like '%{0}%' OR kusercode LIKE '%{0}%' OR knamepy LIKE '%{0}%')  LIMIT 1" :
                    "SELECT * FROM Stock WHERE isStop!=1   AND hasright != 0  AND Leveal=1 LIMIT 1";
            sql = StringUtil.format(sql, key.replace("'", "''"));

            QueryResult queryResult = dbCommon.querySql(sql);
            if (queryResult != null && queryResult.getRows() > 0) {
                colsName = queryResult.getColsName();
                stuInfos = queryResult.getData();
                // An entity is created as soon as rows are reported, so a non-null result may stay
                // unpopulated if the column names or data come back null.
                sei = new StockEntity();
                if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                    DbRowBinder.SQL2VB(colsName, stuInfos[0], sei);
                }
            }
        } else {
            sql = key.length() > 0 ? "SELECT * FROM Stock WHERE isStop!=1" +
                    "  AND (kfullname like '%{0}%' OR kusercode LIKE '%{0}%' OR knamepy LIKE '%{0}%')  LIMIT 1" :
                    "SELECT * FROM Stock WHERE isStop!=1 " +
                            " AND Leveal=1 LIMIT 1";
            sql = StringUtil.format(sql, key.replace("'", "''"));
            QueryResult queryResult = dbCommon.querySql(sql);
            if (queryResult != null && queryResult.getRows() > 0) {
                colsName = queryResult.getColsName();
                stuInfos = queryResult.getData();
                sei = new StockEntity();
                if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                    DbRowBinder.SQL2VB(colsName, stuInfos[0], sei);
                }
            }
        }
        return sei;
    }

    /**
     * Lists the active children of parSt's ktypeid. limit is the row offset and limitEnd is the
     * page size (SQLite LIMIT offset, count); for example limit 20 and limitEnd 10 give rows 21 to
     * 30.
     */
    public List<StockEntity> GetStockEntityList(StockEntity parSt, int limit, int limitEnd,
                                                boolean hasRight) {
        String sql;
        if (hasRight) {
            sql = "SELECT * FROM Stock WHERE parid=? \u3000AND\u3000isStop!=1 " +
                    "  AND hasright != 0 \u3000LIMIT ?, ?\u3000";
            String pid = parSt.getKtypeid();
            // Values are bound as parameters rather than formatted in, so the parent id needs no
            // quote escaping.
            QueryResult queryResult = dbCommon.querySql(sql, pid, limit + "", limitEnd + "");
            if (queryResult != null && queryResult.getRows() > 0) {
                String[] colsName = queryResult.getColsName();
                String[][] stuInfos = queryResult.getData();
                List<StockEntity> stks = new LinkedList<StockEntity>();
                // Each result row becomes its own StockEntity, in the order the database returns
                // them; this query has no ORDER BY.
                for (int i = 0; i < stuInfos.length; i++) {
                    StockEntity std = new StockEntity();
                    if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                        DbRowBinder.SQL2VB(colsName, stuInfos[i], std);
                    }
                    stks.add(std);
                }
                return stks;
            }
        } else {
            sql = "SELECT * FROM Stock WHERE parid=? \u3000AND\u3000isStop!=1 " +
                    " \u3000LIMIT ?, ?\u3000";
            String pid = parSt.getKtypeid();
            QueryResult queryResult = dbCommon.querySql(sql, pid, limit + "", limitEnd + "");
            if (queryResult != null && queryResult.getRows() > 0) {
                String[] colsName = queryResult.getColsName();
                String[][] stuInfos = queryResult.getData();
                List<StockEntity> stks = new LinkedList<StockEntity>();
                for (int i = 0; i < stuInfos.length; i++) {
                    StockEntity std = new StockEntity();
                    if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                        DbRowBinder.SQL2VB(colsName, stuInfos[i], std);
                    }
                    stks.add(std);
                }
                return stks;
            }
        }
        // Both branches return null, not an empty list, when no child rows exist, so callers must
        // null-check.
        return null;
    }

    /**
     * Keyword paging variant: offset and page size fill placeholders {1} and {2} after the escaped
     * key fills {0}, and ORDER BY ktypeid keeps pages stable between calls.
     */
    public List<StockEntity> GetStockEntityList(String key, int limit, int limitEnd, boolean hasright) {
        String sql;
        if (hasright) {
            sql = key.length() > 0 ? "SELECT * FROM Stock WHERE isStop!=1   AND hasright != 0  " +
                    "AND (kfullname like '%{0}%' OR kusercode LIKE '%{0}%' OR knamepy LIKE '%{0}%' ) " +
                    "ORDER BY ktypeid LIMIT {1}, {2}" : "SELECT * FROM Stock WHERE " +
                    "isStop!=1   AND hasright != 0  AND Leveal=1 ORDER BY ktypeid " +
                    "LIMIT {1}, {2}";
            // With an empty key the {0} placeholder is absent from the chosen SQL, so only the
            // limit values take effect and only Leveal=1 rows are paged.
            sql = StringUtil.format(sql, key.replace("'", "''"), limit, limitEnd);

            QueryResult queryResult = dbCommon.querySql(sql);
            if (queryResult != null && queryResult.getRows() > 0) {
                String[] colsName = queryResult.getColsName();
                String[][] stuInfos = queryResult.getData();
                List<StockEntity> stks = new LinkedList<StockEntity>();
                for (int i = 0; i < stuInfos.length; i++) {
                    StockEntity std = new StockEntity();
                    if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                        DbRowBinder.SQL2VB(colsName, stuInfos[i], std);
                    }
                    stks.add(std);
                }
                return stks;
            }
        } else {
            sql = key.length() > 0 ? "SELECT * FROM Stock WHERE " +
                    "isStop!=1   " +
                    "AND (kfullname like '%{0}%' OR kusercode LIKE '%{0}%' OR knamepy LIKE '%{0}%' ) ORDER BY ktypeid LIMIT {1}, {2}"
                    : "SELECT * FROM Stock WHERE isStop!=1   AND Leveal=1" +
                    " ORDER BY ktypeid LIMIT {1}, {2}";
            sql = StringUtil.format(sql, key.replace("'", "''"), limit, limitEnd);

            QueryResult queryResult = dbCommon.querySql(sql);
            if (queryResult != null && queryResult.getRows() > 0) {
                String[] colsName = queryResult.getColsName();
                String[][] stuInfos = queryResult.getData();
                List<StockEntity> stks = new LinkedList<StockEntity>();
                for (int i = 0; i < stuInfos.length; i++) {
                    StockEntity std = new StockEntity();
                    if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                        DbRowBinder.SQL2VB(colsName, stuInfos[i], std);
                    }
                    stks.add(std);
                }
                return stks;
            }
        }

        // As in the parent-based overload, an empty page yields null rather than an empty list.
        return null;
    }

    /**
     * Counts active children of parSt by fetching all matching rows and returning the row count,
     * so the cost grows with the number of children.
     */
    public int GetStockEntitySize(StockEntity parSt, boolean hasRight) {
        String sql = "SELECT * FROM Stock WHERE parid=? AND\u3000isStop!=1" +
                (hasRight ? "   AND hasright != 0 " : "");
        String pid = parSt.getKtypeid();

        QueryResult queryResult = dbCommon.querySql(sql, pid);
        if (queryResult != null && queryResult.getRows() > 0) {
            return queryResult.getRows();
        }
        return 0;
    }

    /**
     * 更新是否上传的标志
     */
    public boolean UpdateIsUpLoad(String vchcode, int isupload, String ErrorCode) {
        // The default statement clears ErrorCode; the branch below decides whether the caller's
        // error text is stored instead.
        String sql = "UPDATE StockCheck SET IsUpload={1},ErrorCode='' WHERE Vchcode={0}";
        // The error text is kept only when isupload is not 1 and ErrorCode is non-empty; for
        // example isupload=1 with ErrorCode "timeout" still clears it, while isupload=2 with
        // "timeout" stores it.
        if ((isupload == 1) || ErrorCode == null || (ErrorCode != null && ErrorCode.length() == 0)) {
            sql = "UPDATE StockCheck SET IsUpload={1},ErrorCode='' WHERE Vchcode={0}";
        } else {
            sql = "UPDATE StockCheck SET IsUpload={1},ErrorCode='{2}' WHERE Vchcode={0}";
        }
        // Quotes are doubled only when there is text to store; the null branch passes null into a
        // statement that has no {2} placeholder.
        if (ErrorCode != null) {
            // vchcode goes into the WHERE clause unquoted, so it must be a numeric string.
            sql = StringUtil.format(sql, vchcode, isupload + "", ErrorCode.replace("'", "''"));
        } else {
            sql = StringUtil.format(sql, vchcode, isupload + "", ErrorCode);
        }
        return dbCommon.execSql(sql);
    }

    /**
     * 删除一个库存盘点（删除前先验证）
     */
    public boolean deleteStockCheckEntity(StockCheckEntity mef) {
        // Deletion is refused, with false, whenever full validation fails, so a voucher with an
        // empty handler or a bad detail cannot be deleted here.
        String sql = null;
        String errinfo = CheckStockEnity(mef);
        if (errinfo.length() > 0) {
            return false;
        }
        // Only the header row is deleted; this statement does not touch BakPtypeStock rows with
        // the same Vchcode.
        sql = "DELETE FROM StockCheck WHERE Vchcode = " + mef.getVchcode();
        return dbCommon.execSql(sql);
    }

    /**
     * 获取库存盘点主表及其明细
     */
    public StockCheckEntity getStockCheck(String VchodeCd) {
        // Inner joins mean the header is found only if its employee, department and Stock rows all
        // exist; otherwise the method returns null as if the voucher were absent.
        String sql = "SELECT t.*,e.efullname,s.kfullname,d.Dfullname FROM StockCheck t "
                + "JOIN employee e ON t.etypeid = e.etypeid JOIN Department d ON t.Dtypeid = d.dtypeid"
                + " JOIN Stock s ON t.ktypeid = s.ktypeid WHERE t.Vchcode=?";
        String[] argss = {VchodeCd};
        QueryResult queryResult = dbCommon.querySql(sql, argss);

        if (queryResult != null && queryResult.getRows() > 0) {
            StockCheckEntity mcdb = new StockCheckEntity();
            String[] colsName = queryResult.getColsName();
            String[][] stuInfos = queryResult.getData();
            if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                DbRowBinder.SQL2VB(colsName, stuInfos[0], mcdb);// 绑定行数据到实体
            }

            // Products without a ptype row are dropped by the inner join, while the LEFT JOIN on
            // xw_PtypeUnit keeps details whose unit is not found, leaving URate and Unit1 empty.
            sql = "SELECT t.*,p.pusercode,p.pfullname,p.Type,p.punitname,u.URate,u.Unit1 FROM BakPtypeStock t " +
                    "JOIN ptype p ON t.PtypeId = p.ptypeid " +
                    "LEFT JOIN xw_PtypeUnit u ON u.Ordid=t.UnitID AND t.PTypeId=u.PTypeId " +
                    "WHERE t.Vchcode=?";
            queryResult = dbCommon.querySql(sql, argss);

            // A header with no details is returned with an empty details vector rather than null.
            if (queryResult == null || queryResult.getData() == null || queryResult.getRows() <= 0) {
                return mcdb;
            }
            String[][] detailInfos = queryResult.getData();
            colsName = queryResult.getColsName();
            for (int i = 0; i < detailInfos.length; i++) {
                // 明细只在主表数据存在时绑定
                if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                    BakPtypeStockEntity mcdb1 = new BakPtypeStockEntity();
                    DbRowBinder.SQL2VB(colsName, detailInfos[i], mcdb1);// 绑定明细行数据到实体
                    // Builds the style text from Type and punitname: "Red" and "Box" give
                    // "Red,Box", an empty Type gives "Box" alone, and an empty punitname leaves
                    // "Red".
                    String s1 = mcdb1.getType();
                    String s2 = mcdb1.getPunitname();
                    if (s1 == null || s1.equals("")) {
                        s1 = s2;
                    } else {
                        if (s2 != null && !s2.equals("")) {
                            s1 += "," + s2;
                        }
                    }
                    mcdb1.setStyle(s1);

                    // A fresh PtypeDao is created and queried for every detail row, so large
                    // vouchers cost one unit query per line.
                    PtypeDao dao = new PtypeDao(application);
                    Vector<PtypeUnitEntity> vec_ParentUnit = dao.GetPtypeUnitList(mcdb1.getPtypeId());
                    String qtyunits = "";
                    double qty = mcdb1.getQty();
                    double base_qty = 0;// 已经计算完成的基本单位数量
                    // Walks the product's units from the last one in the list to the first, taking
                    // as many whole units as fit at each step. For qty 25 with units {pc: rate 1,
                    // box: rate 12}, j=1 takes 2 box (24), j=0 takes 1 pc, giving "2box1pc".
                    for (int j = vec_ParentUnit.size() - 1; j >= 0; j--) {
                        PtypeUnitEntity entity1 = vec_ParentUnit.elementAt(j);
                        PtypeUnitEntity subentity1 = vec_ParentUnit.elementAt(j);
                        String UnitName = entity1.getUnit1();

                        double qty_1 = qty - base_qty;
                        int q1 = (int) (qty_1 / subentity1.getURate());
                        // base_qty tracks how much of qty the units so far have covered, so each
                        // later unit only splits the remainder.
                        base_qty += q1 * subentity1.getURate();

                        // Units with a zero whole count are left out of the text.
                        if (q1 > 0) {
                            qtyunits += q1 + "" + UnitName;
                        }

                        // Only quantities below 1 reach this branch, where no whole unit fits; the
                        // fraction is shown in the base unit, so 0.5 at rate 1 becomes 0.5 pc
                        // rendered with two decimals.
                        if (qty < 1) {
                            if (subentity1.getIsBase() == 1) {// 基本单位
                                qtyunits += NumberFormatUtil.getDecimalFormat(qty_1
                                        / subentity1.getURate(), 2) + (UnitName == null ? ""
                                        : UnitName);
                            }
                        }

                    }
                    // An empty string is stored when the product has no units or every whole count
                    // is zero and qty is at least 1.
                    mcdb1.setAssistNum(qtyunits);
                    // Details are appended to the header's existing vector in query order.
                    mcdb.getDetails().addElement(mcdb1);
                }
            }
            return mcdb;
        }
        return null;
    }

    /**
     * Reads only the header columns with no joins and no details, so it finds vouchers whose
     * employee, department or Stock rows are missing; returns null when there is no row.
     */
    public StockCheckEntity getStockCheckByVchcode(String Vchcode) {
        String sql = "SELECT t.* from StockCheck t where t.Vchcode=?";
        String[] argss = {Vchcode};
        QueryResult queryResult = dbCommon.querySql(sql, argss);

        if (queryResult != null && queryResult.getRows() > 0) {
            StockCheckEntity mcdb = new StockCheckEntity();
            String[] colsName = queryResult.getColsName();
            String[][] stuInfos = queryResult.getData();
            if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                DbRowBinder.SQL2VB(colsName, stuInfos[0], mcdb);// 绑定行数据到实体
            }
            return mcdb;
        }
        return null;

    }

    /**
     * search.getSelectSql() is appended after WHERE 1=1, so it must be empty or begin with AND; it
     * is concatenated without escaping.
     */
    public Vector<StockCheckEntity> getStockCheckEntities(SearchCheckEntity search) {
        Vector<StockCheckEntity> vec_StockCheckEntities = new Vector<StockCheckEntity>();
        // Unlike getStockCheck there is no Department join, so a missing department does not hide
        // a voucher here.
        String sql = "SELECT t.*,e.efullname,s.kfullname FROM StockCheck t " +
                "JOIN employee e ON t.etypeid = e.etypeid " +
                "inner JOIN Stock s ON t.ktypeid = s.ktypeid WHERE 1=1 "
                + search.getSelectSql();

        QueryResult queryResult = dbCommon.querySql(sql);

        if (queryResult != null && queryResult.getRows() > 0) {
            // Each row is bound to a new entity; the result is always a Vector, empty when nothing
            // matches, and never null.
            for (int i = 0; i < queryResult.getRows(); i++) {

                StockCheckEntity mcdb = new StockCheckEntity();
                String[] colsName = queryResult.getColsName();
                String[][] stuInfos = queryResult.getData();
                if (colsName != null && stuInfos != null && stuInfos.length > 0) {
                    DbRowBinder.SQL2VB(colsName, stuInfos[i], mcdb);// 绑定行数据到实体
                    vec_StockCheckEntities.addElement(mcdb);
                }
            }
            return vec_StockCheckEntities;
        }
        return vec_StockCheckEntities;
    }

    /**
     * Creates a voucher after full validation; mef receives the new Vchcode even when a later
     * detail insert fails and the transaction is rolled back.
     */
    public boolean insertStockCheckEntity(StockCheckEntity mef) {
        String sql = null;
        String errinfo = CheckStockEnity(mef);
        if (errinfo.length() > 0) {
            return false;
        }
        // Everything from here to commit belongs to one transaction, so a failed detail leaves
        // neither the header nor any detail saved.
        dbCommon.beginTransaction();
        try {
            // ModifiedOn is set by SQLite to local time, not from the entity; the bound values
            // follow the column list order exactly.
            sql = "insert into StockCheck (Date , etypeid,ktypeid,summary,ModifiedOn," +
                    "IsUpload,userid,IsHang,guid,number,dtypeid)" +
                    "values(?,?,?,?,DATETIME('now','localtime'),?,?,?,?,?,?)";

            // 是否成功插入，获得新的主表Vchcode主关键字
            if (dbCommon.execSqlInTransaction(sql, mef.getDate(), mef.getEtypeid(), mef.getKtypeid(),
                    mef.getSummary(), mef.getIsUpload(), mef.getUserid(), mef.getIsHang(), mef.getGUID(),
                    mef.getNumber(), mef.getDtypeid())) {
                // last_insert_rowid() returns the rowid from this connection's most recent insert,
                // so it must run right after the header insert and before any detail insert.
                QueryResult _query = dbCommon.querySqlInTransaction("select last_insert_rowid() from StockCheck ");
                String[][] _rtn = _query.getData();
                String vchcode = _rtn[0][0];
                // 主关键字，关联分表
                mef.setVchcode(Integer.parseInt(vchcode));

                Vector<BakPtypeStockEntity> listBd = mef.getDetails();
                for (int dd = 0; dd < listBd.size(); dd++) {
                    BakPtypeStockEntity bd = listBd.elementAt(dd);
                    // Each detail object is given the new Vchcode so callers see the link after
                    // the insert.
                    bd.setVchcode(Integer.parseInt(vchcode));

                    // Details are inserted in vector order; an empty details vector still commits
                    // a header with no lines.
                    sql = "INSERT INTO BakPtypeStock ( Vchcode, PtypeId, Qty,style,UnitRate,UnitId,barcode,batchNum,datetime_produce,commment) VALUES (?,?,?,?,?,?,?,?,?,?)";
                    if (!dbCommon.execSqlInTransaction(sql, vchcode, bd.getPtypeId(),
                            bd.getQty(), bd.getStyle(), bd.getUnitRate(),
                            bd.getUnitId(), bd.getBarcode(), bd.getBatchNum(),
                            bd.getDatetime_produce(), bd.getCommment())) {
                        dbCommon.rollbackTransaction();
                        return false;
                    }
                }
            } else {
                dbCommon.rollbackTransaction();
                return false;
            }
            dbCommon.commitTransaction();
            return true;

        } catch (Exception e) {
            // Any runtime error, such as a failed parse of the new Vchcode, rolls back and returns
            // false instead of propagating.
            dbCommon.rollbackTransaction();
            return false;
        }
    }

    /**
     * Same as the one-argument insert, but close_vertify=true skips every validation rule, so
     * incomplete vouchers can be stored.
     */
    public boolean insertStockCheckEntity(StockCheckEntity mef, boolean close_vertify) {
        String sql = null;
        String errinfo = CheckStockEnity(mef, close_vertify);
        if (errinfo.length() > 0) {
            return false;
        }
        dbCommon.beginTransaction();
        try {
            // This column list places IsHang and guid before userid, and the bound values below
            // follow that order, unlike the other insert.
            sql = "insert into StockCheck (Date , etypeid,ktypeid,summary,ModifiedOn,IsUpload,IsHang,guid,userid,number,dtypeid)values(?,?,?,?,DATETIME('now','localtime'),?,?,?,?,?,?)";

            // 是否成功插入，获得新的主表Vchcode主关键字
            if (dbCommon.execSqlInTransaction(sql, mef.getDate(), mef.getEtypeid(), mef.getKtypeid(),
                    mef.getSummary(), mef.getIsUpload(), mef.getIsHang(), mef.getGUID(), mef.getUserid(),
                    mef.getNumber(), mef.getDtypeid())) {

                QueryResult _query = dbCommon.querySqlInTransaction("select last_insert_rowid() from StockCheck ");
                String[][] _rtn = _query.getData();
                String vchcode = _rtn[0][0];
                // 主关键字，关联分表
                mef.setVchcode(Integer.parseInt(vchcode));

                Vector<BakPtypeStockEntity> listBd = mef.getDetails();
                for (int dd = 0; dd < listBd.size(); dd++) {
                    BakPtypeStockEntity bd = listBd.elementAt(dd);
                    bd.setVchcode(Integer.parseInt(vchcode));

                    sql = "INSERT INTO BakPtypeStock ( Vchcode, PtypeId, Qty,style,UnitRate,UnitId,barcode,batchNum,datetime_produce,commment) VALUES (?,?,?,?,?,?,?,?,?,?)";
                    if (!dbCommon.execSqlInTransaction(sql, vchcode, bd.getPtypeId(),
                            bd.getQty(), bd.getStyle(), bd.getUnitRate(),
                            bd.getUnitId(), bd.getBarcode(), bd.getBatchNum(),
                            bd.getDatetime_produce(), bd.getCommment())) {
                        dbCommon.rollbackTransaction();
                        return false;
                    }
                }
            } else {
                dbCommon.rollbackTransaction();
                return false;
            }
            dbCommon.commitTransaction();
            return true;

        } catch (Exception e) {
            dbCommon.rollbackTransaction();
            return false;
        }
    }

    /**
     * 判断该仓库是否有盘点权限
     */
    public boolean isStockEnable(String ktypeID) {
        String sql = "SELECT hasright  FROM Stock WHERE isStop!=1 AND ktypeid = ?";
        QueryResult queryResult = dbCommon.querySql(sql, ktypeID);
        if (queryResult != null && queryResult.getRows() > 0) {
            // A null or non-numeric hasright would throw NumberFormatException here.
            int hasright = Integer.parseInt(queryResult.getData()[0][0]);// 当前用户对
            // 仓库的权限（1，有权限）
            return hasright == 1;
        }
        return false;
    }

    /**
     * Marks one voucher as printed (isprint=1) and also clears its stored ErrorCode; VchcodeStr is
     * placed unquoted, so it must be numeric.
     */
    public boolean updateIsPrint(String VchcodeStr) {
        String sql = "UPDATE StockCheck SET isprint ={1},ErrorCode='' WHERE Vchcode={0}";
        sql = StringUtil.format(sql, VchcodeStr, 1);
        return dbCommon.execSql(sql);
    }

    /**
     * 更新库存盘点的一条记录
     */
    public boolean updateStockCheckEntity(StockCheckEntity mef) {
        String sql = null;
        String errinfo = CheckStockEnity(mef);
        if (errinfo.length() > 0) {
            return false;
        }
        dbCommon.beginTransaction();
        try {
            // getChangeFiledValue must already be a ready "col=value,..." fragment for SET; when
            // it is blank the header, including ModifiedOn, is left unchanged.
            if (StringUtil.toTrim(mef.getChangeFiledValue()).length() > 0) {
                sql = "UPDATE StockCheck SET ModifiedOn=DATETIME('now','localtime'),"
                        + mef.getChangeFiledValue() + "  WHERE Vchcode=" + mef.getVchcode();
                // 更新主表字段
                if (!dbCommon.execSqlInTransaction(sql)) {
                    dbCommon.rollbackTransaction();
                    return false;
                }
            }

            // All existing detail rows are removed before reinserting from mef, so rows absent
            // from mef are deleted; the result of this delete is not checked.
            sql = "DELETE  FROM BakPtypeStock WHERE Vchcode=" + mef.getVchcode();
            dbCommon.execSqlInTransaction(sql);

            Vector<BakPtypeStockEntity> listBd = mef.getDetails();
            for (int dd = 0; dd < listBd.size(); dd++) {
                BakPtypeStockEntity bd = listBd.elementAt(dd);
                // Details are written with mef's Vchcode and the detail objects themselves are not
                // updated, unlike the insert path.
                sql = "INSERT INTO BakPtypeStock ( Vchcode, PtypeId, Qty,style,UnitRate,UnitId,barcode,batchNum,datetime_produce,commment) VALUES (?,?,?,?,?,?,?,?,?,?)";
                if (!dbCommon.execSqlInTransaction(sql, mef.getVchcode(), bd.getPtypeId(),
                        bd.getQty(), bd.getStyle(), bd.getUnitRate(),
                        bd.getUnitId(), bd.getBarcode(), bd.getBatchNum(),
                        bd.getDatetime_produce(), bd.getCommment())) {
                    dbCommon.rollbackTransaction();
                    return false;
                }
            }
            dbCommon.commitTransaction();
            return true;
        } catch (Exception e) {
            // Any exception rolls back both the header change and the detail replacement.
            dbCommon.rollbackTransaction();
            return false;
        }
    }

    /**
     * Same as the one-argument update, but close_vertify=true turns validation off, so only the
     * SQL statements themselves can reject the data.
     */
    public boolean updateStockCheckEntity(StockCheckEntity mef, boolean close_vertify) {
        String sql = null;
        String errinfo = CheckStockEnity(mef, close_vertify);
        if (errinfo.length() > 0) {
            return false;
        }
        dbCommon.beginTransaction();
        try {
            if (StringUtil.toTrim(mef.getChangeFiledValue()).length() > 0) {
                sql = "UPDATE StockCheck SET ModifiedOn=DATETIME('now','localtime'),"
                        + mef.getChangeFiledValue() + "  WHERE Vchcode=" + mef.getVchcode();
                // 更新主表字段
                if (!dbCommon.execSqlInTransaction(sql)) {
                    dbCommon.rollbackTransaction();
                    return false;
                }
            }

            // The replace-all step runs whether or not the header fragment was empty, so
            // detail-only edits still take effect.
            sql = "DELETE  FROM BakPtypeStock WHERE Vchcode=" + mef.getVchcode();
            dbCommon.execSqlInTransaction(sql);

            Vector<BakPtypeStockEntity> listBd = mef.getDetails();
            for (int dd = 0; dd < listBd.size(); dd++) {
                BakPtypeStockEntity bd = listBd.elementAt(dd);

                // Quantities and other values are bound as parameters, so detail text needs no
                // quote escaping here.
                sql = "INSERT INTO BakPtypeStock ( Vchcode, PtypeId, Qty,style,UnitRate,UnitId,barcode,batchNum,datetime_produce,commment) VALUES (?,?,?,?,?,?,?,?,?,?)";
                if (!dbCommon.execSqlInTransaction(sql, mef.getVchcode(), bd.getPtypeId(),
                        bd.getQty(), bd.getStyle(), bd.getUnitRate(),
                        bd.getUnitId(), bd.getBarcode(), bd.getBatchNum(),
                        bd.getDatetime_produce(), bd.getCommment())) {
                    dbCommon.rollbackTransaction();
                    return false;
                }
            }
            // Commit happens only after every detail insert succeeds.
            dbCommon.commitTransaction();
            return true;
        } catch (Exception e) {
            dbCommon.rollbackTransaction();
            return false;
        }
    }
}
