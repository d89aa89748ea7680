/*
 * Reads non-deleted rows of the atype table through the SqlExecutor taken from the application's
 * db factory at construction, and maps each row onto an AtypeEntity with DbRowBinder.SQL2VB. Rows
 * are picked in one of three ways: a keyword matched as a substring of anamepy or ausercode, a
 * parent id (parid), or an exact ausercode. An empty keyword instead selects rows with Leveal=2.
 * When the query yields no rows, the single-row methods return null and the list methods also
 * return null, not an empty list.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.AtypeEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class AtypeDao {
   private SqlExecutor dbHelper = null;
   private final String deletedFilter = " deleted != 1  ";

   /**
    * The executor is fetched once here and reused by every query, so the application's db factory
    * must be ready before construction.
    */
   public AtypeDao(MyApplication application) {
      this.dbHelper = application.getDbFactory().getDbcommon();
   }

   /**
    * A null or empty keyword is allowed here and counts every Leveal=2 row; any other keyword
    * counts substring matches instead.
    */
   public int GetAtypeCount(String keyword) {
      int count;
      if(keyword != null && keyword.length() > 0) {
         // quotes are doubled so the keyword stays inside the SQL string literal
         keyword = StringUtil.format("SELECT Count(*) FROM atype WHERE {0}  AND  (anamepy like \'%{1}%\' OR  ausercode like \'%{1}%\')", new Object[]{" deleted != 1  ", keyword.replace("\'", "\'\'")});
      } else {
         keyword = StringUtil.format("SELECT Count(*) FROM atype WHERE {0} AND Leveal=2 ", new Object[]{" deleted != 1  ", keyword});
      }

      QueryResult result = this.dbHelper.querySql(keyword);
      if(result != null && result.getRows() > 0) {
         // The count is the single cell of the first row; a non-numeric cell would make parseInt
         // throw.
         count = Integer.parseInt(result.getData()[0][0]);
      } else {
         count = 0;
      }

      return count;
   }

   public AtypeEntity GetAtypeEntity(String keyword) {
      AtypeEntity entity = null;
      String sql;
      // Unlike GetAtypeCount, keyword must be non-null here, since length() is called on it
      // directly.
      if(keyword.length() > 0) {
         sql = StringUtil.format("SELECT * FROM atype WHERE {0}  AND  (anamepy like \'%{1}%\' OR  ausercode like \'%{1}%\') LIMIT 1", new Object[]{" deleted != 1  ", keyword.replace("\'", "\'\'")});
      } else {
         sql = StringUtil.format("SELECT * FROM atype WHERE {0} AND Leveal=2 LIMIT 1", new Object[]{" deleted != 1  ", keyword});
      }

      QueryResult result = this.dbHelper.querySql(sql);
      if(result != null && result.getRows() > 0) {
         String[] colsName = result.getColsName();
         String[][] data = result.getData();
         entity = new AtypeEntity();
         // When rows exist but column names are missing, an empty entity is still returned rather
         // than null.
         if(colsName != null && data != null && data.length > 0) {
            DbRowBinder.SQL2VB(colsName, data[0], entity);
         }
      }

      return entity;
   }

   public List<AtypeEntity> GetAtypeEntityList(AtypeEntity parent, int offset, int limit) {
      // parent must be non-null; offset and limit are bound as strings to the ? placeholders, so
      // parent's id needs no quoting.
      QueryResult result = this.dbHelper.querySql("SELECT * FROM atype WHERE  deleted != 1 AND parid=?  LIMIT ?,?", new String[]{parent.getAtypeid(), (new StringBuilder(String.valueOf(offset))).toString(), (new StringBuilder(String.valueOf(limit))).toString()});
      List list;
      if(result != null && result.getRows() > 0) {
         String[] colsName = result.getColsName();
         String[][] data = result.getData();
         list = new LinkedList();

         for(int i = 0; i < data.length; ++i) {
            AtypeEntity entity = new AtypeEntity();
            // Once the loop runs, data is non-empty, so this guard never skips a row; if colsName
            // is null, each entity stays unfilled but is still added.
            if(colsName != null && data != null && data.length > 0) {
               DbRowBinder.SQL2VB(colsName, data[i], entity);
            }

            list.add(entity);
         }
      } else {
         // Callers must check for null: no rows gives null, not an empty list.
         list = null;
      }

      return list;
   }

   public List<AtypeEntity> GetAtypeEntityList(String keyword, int offset, int limit) {
      String sql;
      if(keyword.length() > 0) {
         // LIMIT takes the offset first and then the count: offset 20 with limit 10 returns the
         // 21st to 30th matching rows in atypeid order.
         sql = StringUtil.format("SELECT * FROM atype WHERE {0}  AND  (anamepy like \'%{1}%\' OR  ausercode like \'%{1}%\')  ORDER BY atypeid LIMIT {2}, {3}", new Object[]{" deleted != 1  ", keyword.replace("\'", "\'\'"), Integer.valueOf(offset), Integer.valueOf(limit)});
      } else {
         sql = StringUtil.format("SELECT * FROM atype WHERE {0} AND Leveal=2 ORDER BY atypeid LIMIT {2}, {3}", new Object[]{" deleted != 1  ", keyword, Integer.valueOf(offset), Integer.valueOf(limit)});
      }

      QueryResult result = this.dbHelper.querySql(sql);
      List list;
      if(result != null && result.getRows() > 0) {
         String[] colsName = result.getColsName();
         String[][] data = result.getData();
         list = new LinkedList();

         for(int i = 0; i < data.length; ++i) {
            AtypeEntity entity = new AtypeEntity();
            if(colsName != null && data != null && data.length > 0) {
               DbRowBinder.SQL2VB(colsName, data[i], entity);
            }

            list.add(entity);
         }
      } else {
         list = null;
      }

      return list;
   }

   public AtypeEntity SearchAtypeEntity(String userCode) {
      AtypeEntity entity = null;
      String sql;
      if(userCode != null && userCode.length() > 0) {
         // The code is matched exactly; there is no LIMIT, so every matching row is fetched, but
         // only the first is mapped below.
         sql = StringUtil.format("SELECT * FROM atype WHERE {0}  AND  ausercode  = \'" + userCode.replace("\'", "\'\'") + "\' ", new Object[]{" deleted != 1  ", userCode});
      } else {
         // A null or empty code returns the first non-deleted row the database yields rather than
         // none.
         sql = StringUtil.format("SELECT * FROM atype WHERE {0}   LIMIT 1 ", new Object[]{" deleted != 1  ", userCode});
      }

      QueryResult result = this.dbHelper.querySql(sql);
      if(result != null && result.getRows() > 0) {
         String[] colsName = result.getColsName();
         String[][] data = result.getData();
         entity = new AtypeEntity();
         if(colsName != null && data != null && data.length > 0) {
            DbRowBinder.SQL2VB(colsName, data[0], entity);
         }
      }

      return entity;
   }
}
