/*
 * Reads and writes product records, their barcodes, serial numbers, units and per-unit prices in a
 * local SQL database, through one SqlExecutor taken from the application's database factory. Each
 * method builds a SQL string, runs it with querySql or execSql and positional ? arguments, and
 * maps every result row onto an entity with DbRowBinder.SQL2VB, matching fields by column name.
 * The only shared state is the executor and the activeFilter fragment, both set in the
 * constructor. Templates that carry a {0} slot receive that fragment as the first
 * StringUtil.format argument, which keeps stopped and deleted products out of those results.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PtypeDao {
	/**
	 * Assigned once in the constructor and used by every query and write; no method replaces or
	 * closes it.
	 */
	private SqlExecutor dbCommon = null;
	
	//商品不可用，已删除-的查询
	private final String activeFilter;
	/**
	 * Builds the filter before the executor is fetched, so both fields are ready before any query
	 * method can run.
	 */
	public PtypeDao(MyApplication app) {
		activeFilter=" p.isStop!=1 "+ " AND p.deleted != 1 ";
		dbCommon = app.getDbFactory().getDbcommon();
	}
	
	/**
	 * Returns the first barcode of product id whose text contains strPtypeBarCode anywhere:
	 * searching "123" also finds "A12345". The query has no ORDER BY, so when several barcodes
	 * match, the database picks which one comes first. Returns the empty string when nothing
	 * matches or the query yields no result object.
	 */
	public String GetBarCode(String id , String strPtypeBarCode){
		String barCode="";  
		String sql = "select BarCode from xw_PtypeBarcode" + " WHERE PtypeId = ? " +  "AND BarCode like '%' || ? || '%'" ;
		
		QueryResult rs = dbCommon.querySql(sql, id, strPtypeBarCode);
		if(rs != null && rs.getRows() > 0) {
			String[][] datas = rs.getData();
			if(datas.length > 0){
				 barCode = datas[0][0];
			}
		}	 
		return  barCode;
		
	}
	/**
	 * Unlike GetBarCode, this matches the Ordid column exactly against strUnitID instead of
	 * searching the barcode text, and also returns the empty string on no match.
	 */
	public String GetBarcode(String id , String strUnitID){
		String barCode="";  
		String sql = "select BarCode from xw_PtypeBarCode" + " WHERE PtypeId = ? " +  "AND Ordid = ?" ;
		System.out.println(sql);
		QueryResult rs = dbCommon.querySql(sql, id, strUnitID);
		if(rs != null && rs.getRows() > 0) {
			String[][] datas = rs.getData();
			if(datas.length > 0){
				 barCode = datas[0][0];
			}
		}	 	
		return  barCode;
		
	}
	/**
	 * Resolves the unit id of the first barcode of this product that contains the given text, and
	 * returns -1 when the text is null or empty, when nothing matches, or when the stored value is
	 * not a plain run of digits.
	 */
	public int GetUnitOrdid(String id , String strPtypeBarCode){
		// Starting from the empty string lets the no-row path fall through to the digit test and
		// come out as -1 without a separate branch.
		String unitOrdid="";  
		if(strPtypeBarCode == null || strPtypeBarCode.length()== 0)
		    return -1; 
		String sql = "select unitid from xw_PtypeBarcode" + " WHERE PtypeId = ? " +  "AND BarCode like '%' || ? || '%'" ;
		
		QueryResult rs = dbCommon.querySql(sql, id, strPtypeBarCode);
		if(rs != null && rs.getRows() > 0) {
			String[][] datas = rs.getData();
			if(datas.length > 0){
				 unitOrdid = datas[0][0];
			}
		}	 
		// Only a trimmed value of digits alone is parsed: "12" gives 12, while "-3" or "1a" fails
		// the \d+ pattern and gives -1. A digit string too long for an int still passes the
		// pattern, and then parseInt throws NumberFormatException.
		return  StringUtil.toTrim(unitOrdid).matches("\\d+") ? Integer.parseInt(StringUtil.toTrim(unitOrdid)) : -1;
		
	}
	
	/**
	 * Collects every distinct, non-empty barcode of the product in the order the rows come back.
	 * Null and empty cells are skipped, and a repeated barcode is kept only once. Returns an empty
	 * vector, never null, when there are no rows.
	 */
	public Vector<String> GetPtypeBarcodeList(String ptypeId) {
		String sql = "select xwp.BarCode from xw_PtypeBarcode xwp"+" WHERE xwp.PtypeId = ? ";

		QueryResult rs = dbCommon.querySql(sql, ptypeId);
		Vector<String> vBarcode = new Vector<String>();
		if(rs != null && rs.getRows() > 0) {
			String[][] datas = rs.getData();
			for (int i = 0; i < datas.length; i++) {
				String s = datas[i][0];
				if (s != null && s.length() > 0) {
					// contains() scans the vector each time, so removing duplicates costs time
					// proportional to the square of the row count; this is acceptable only for the
					// short barcode lists a single product has.
					if (!vBarcode.contains(s))
						vBarcode.addElement(s);
				}
			}
		}	
		return vBarcode;
		
	}
	
	
	/**
	 * Fills the barcode list of each unit in place and returns nothing. The product id is matched
	 * together with the unit's Ordid, which is compared against the UnitID column.
	 */
	public void GetPtypeBarcodeList(PtypeEntity ptypeEntity, Vector<PtypeUnitEntity> UnitList){
		for (int i = 0; i < UnitList.size(); i++) {
			PtypeUnitEntity UnitEntity = UnitList.elementAt(i);
			String sql = "select BarCode , UnitID from xw_PtypeBarcode"
					+ " WHERE PtypeId = ?"
					+ " AND UnitID = ?";
			
			// The list is cleared before the query so that barcodes from an earlier call never
			// stay alongside fresh ones.
			UnitEntity.getBarCode().clear();
			QueryResult rs = dbCommon.querySql(sql, String.valueOf(ptypeEntity.getPtypeid()), UnitEntity.getOrdid());
			if(rs != null && rs.getRows() > 0) {  
				String[][] datas = rs.getData();
				for (int j = 0; j < datas.length; j++) {
					String s = datas[j][0];
					if (s != null && s.length() > 0) {
						UnitEntity.addBarCode(s);
					}
				}
			}else{
			    // With no rows, the unit still gets one empty-string entry, so callers that read
			    // the first barcode find an element. When rows exist but every cell is empty, the
			    // list stays empty instead.
			    UnitEntity.addBarCode("");
			}
		}
	}
	
	/**
	 * Returns every product whose id is exactly 8 characters long, in database order; the list is
	 * empty, not null, when none exist.
	 */
	public List<PtypeEntity> GetPtypeCategory(){	
		String sql = StringUtil.format("SELECT * from PTYPE p where LENGTH(ptypeid) = 8 ",activeFilter);
					
		QueryResult rs = dbCommon.querySql(sql);
				
		List<PtypeEntity> ptypeCategorys = new ArrayList<PtypeEntity>();
					
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategorys.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategorys;
	}
	
	/**
	 * Level 0 selects ids of exactly 5 characters; any other level value selects every id whose
	 * length is not 5, so 1 and 2 return the same set.
	 */
	public List<PtypeEntity> GetPtypeCategory(int level){	
		String sql = StringUtil.format(level == 0 ? 
				"SELECT * from PTYPE p where LENGTH(ptypeid) = 5 " : 
				"SELECT * from PTYPE p where LENGTH(ptypeid) != 5 ",activeFilter);
					
		QueryResult rs = dbCommon.querySql(sql);
				
		List<PtypeEntity> ptypeCategorys = new ArrayList<PtypeEntity>();
					
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategorys.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategorys;
	}
	
	/**
	 * A non-empty searchCondition is matched as a substring against full name, pinyin name and
	 * user code among the 8-character ids. An empty one returns all of them. A null
	 * searchCondition throws on length().
	 */
	public List<PtypeEntity> GetPtypeCategory(String searchCondition){				
		String sql = StringUtil.format(searchCondition.length() > 0 ?
				
				"SELECT * FROM ptype p WHERE LENGTH(ptypeid) = 8 "
				+ " AND "
				+ " ( pfullname like  '%' || ? || '%'" 
				+ " OR "
				+ " pnamepy like '%' || ? || '%'" 
				+ " OR "
				+ " pusercode like '%' || ? || '%')" :
				
				"SELECT * from PTYPE p where LENGTH(ptypeid) = 8 ",activeFilter ,searchCondition);
		
		// The three copies line up with the three ? markers in the search template. Adding a
		// searched column means adding one more copy here, or the markers and arguments no longer
		// match.
		QueryResult rs = searchCondition.length() > 0 ?
				dbCommon.querySql(sql, searchCondition, searchCondition, searchCondition) :
				dbCommon.querySql(sql);
				
		List<PtypeEntity> ptypeCategorys = new ArrayList<PtypeEntity>();
					
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategorys.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategorys;
	}
	


	/**
	 * Looks up the product whose id equals the entity's ParId, that is, its parent record. get(0)
	 * throws IndexOutOfBoundsException when no such row exists, so callers must pass an entity
	 * whose parent is present.
	 */
	public PtypeEntity  GetPtypeCategoryName(PtypeEntity entity){
		String sql = StringUtil.format("SELECT * FROM Ptype p WHERE p.ptypeid = ?",activeFilter);
					
		QueryResult rs = dbCommon.querySql(sql, String.valueOf(entity.getParId()));
				
		List<PtypeEntity> ptypeCategorys = new ArrayList<PtypeEntity>();
					
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategorys.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategorys.get(0);
	}
	
	/**
	 * Reads from PTYPE_ttt rather than PTYPE. Level 0 selects 5-character ids; any other level
	 * selects ids whose length is not 8, which differs from the not-5 rule in
	 * GetPtypeCategory(int).
	 */
	public List<PtypeEntity> GetPtypeCategoryUpdate(int level){
	    String  sql = StringUtil.format(level == 0 ? 
							"SELECT * from PTYPE_ttt p where LENGTH(ptypeid) = 5 " : 
							"SELECT * from PTYPE_ttt p where LENGTH(ptypeid) != 8 ",activeFilter);					
		QueryResult rs = dbCommon.querySql(sql);				
		List<PtypeEntity> ptypeCategorys = new ArrayList<PtypeEntity>();
					
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();   
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategorys.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategorys;
	}

	/**
	 * Counts products that pass activeFilter and whose full name, pinyin, user code or any barcode
	 * contains the search text. With an empty search it counts those with Leveal=1. Returns 0 when
	 * no row comes back.
	 */
	public int GetPtypeCount(String searchcondition){		
		String sql = StringUtil.format(searchcondition.length() > 0 ? 
				
				"SELECT Count(*) FROM ptype p WHERE {0} "
				+ " AND "
				+ " ( pfullname like  '%' || ? || '%'" 
				+ " OR "
				+ " pnamepy like '%' || ? || '%'" 
				+ " OR "
				+ " pusercode like '%' || ? || '%'" 
				+ " OR " 
				+ " p.PTypeId IN (select xw.PTypeId from xw_PtypeBarCode  xw where xw.BarCode like '%' || ? || '%')"
				+ ")": 
				
				"SELECT Count(*) FROM ptype p WHERE {0} AND Leveal=1 ",activeFilter, searchcondition);
				
		// Four copies, one for each ? in the search template, including the barcode subquery.
		QueryResult rs = searchcondition.length() > 0 ?
				dbCommon.querySql(sql, searchcondition, searchcondition, searchcondition, searchcondition) :
				dbCommon.querySql(sql);
		if(rs != null && rs.getRows() > 0) {
			String[][] datas = rs.getData();
			// COUNT(*) always yields one numeric row, so datas[0][0] is present and parses
			// whenever the query itself succeeded.
			return Integer.parseInt(datas[0][0]);
		}		
		return 0;
	}
	
	
	/**
	 * Counts serial-number rows joined to their products. The first template depends only on
	 * whether searchcondition is empty; the second step replaces it whenever kFilter is non-empty.
	 */
	public int GetPtypeCountBySerialNum(String searchcondition, String kFilter){		
		String sql =  searchcondition.length() > 0 ? 

				"SELECT Count(*) FROM  GoodsSerial g JOIN  ptype p " +
				" ON g.goodsId=p.ptypeid " + 
				" WHERE {0} "
				+ " AND "
				+ " ( g.serial like '%' || ? || '%' ) " :
				

				"SELECT Count(*) FROM GoodsSerial g  JOIN  ptype p ON g.goodsId=p.ptypeid WHERE {0} ";
		
		// When kFilter is set, the template always holds the serial LIKE and a goodsId equality.
		// With an empty searchcondition the LIKE pattern becomes '%%', which matches every
		// non-null serial, so the count then covers all serials of that one product.
		sql = StringUtil.format(kFilter.length() > 0 ? 
				
				"SELECT Count(*) FROM  GoodsSerial g JOIN  ptype p " +
						" ON g.goodsId=p.ptypeid " + 
						" WHERE {0} "
						+ " AND "
						+ " ( g.serial like '%' || ? || '%' ) " 
						+ " AND "
						+ " ( g.goodsId = ?  ) " 
						:				sql, activeFilter, searchcondition, kFilter);
						
				// The argument array follows the chosen template: two values for the kFilter
				// template (serial text, then goods id), one for the search-only template, none
				// for the plain count. Example: kFilter "100", search "" gives {"", "100"}.
				String[] args = kFilter.length() > 0 ? new String[] { searchcondition, kFilter }
						: searchcondition.length() > 0 ? new String[] { searchcondition } : new String[0];
				QueryResult rs = dbCommon.querySql(sql, args);
				
				if(rs != null && rs.getRows() > 0) {
					String[][] datas = rs.getData();
					return Integer.parseInt(datas[0][0]);
				}		
				return 0;
	}
	
	/**
	 * Returns the first product row of ptype_ttt that passes the filter, or null when there are
	 * none. The entity is created as soon as rows exist, so an empty entity comes back if the
	 * column names or data are missing.
	 */
	public PtypeEntity GetPtypeEntity(){		
		String sql = StringUtil.format("SELECT * FROM ptype_ttt p " + " WHERE" + " {0} " + " LIMIT 1 ",activeFilter, "");
				
		QueryResult rs = dbCommon.querySql(sql);
		PtypeEntity ptypeentity = null;
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			ptypeentity = new PtypeEntity();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					DbRowBinder.SQL2VB(colsname, datas[0], ptypeentity);
				}
			}
		}
		return ptypeentity;
	}
	
	/**
	 * Exact match on both full name and user code. String.valueOf turns a null field into the text
	 * "null", which then takes part in the comparison. Returns the first match or null.
	 */
	public PtypeEntity  GetPtypeEntity(PtypeEntity entity){

		String sql = StringUtil.format("SELECT * FROM Ptype p WHERE p.pfullname = ?" 
		+ " AND p.pusercode = ?",activeFilter);
					
		QueryResult rs = dbCommon.querySql(sql, String.valueOf(entity.getPfullname()), String.valueOf(entity.getPusercode()));
				
		List<PtypeEntity> ptypeCategorys = new ArrayList<PtypeEntity>();
					
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategorys.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategorys.isEmpty() ? null : ptypeCategorys.get(0);
	}
	
	/**
	 * Returns one product whose full name, pinyin, user code or any barcode contains the search
	 * text, or the first active product when the text is empty. With LIMIT 1 and no ORDER BY,
	 * which one comes back is up to the database.
	 */
	public PtypeEntity GetPtypeEntity(String searchcondition){		
		String sql =  StringUtil.format(searchcondition.length() > 0 ? 
				
				"SELECT * FROM ptype  p " + 
						" WHERE " + 
						"{0} " +
						" AND " + 
						"(" + " pfullname like  '%' || ? || '%'" 
						+ " OR " 
						+ "pnamepy like '%' || ? || '%'" 
						+ " OR " + 
						" pusercode like '%' || ? || '%'" 
						+ " OR " 
						+ " p.PTypeId IN (select xw.PTypeId from xw_PtypeBarCode  xw where xw.BarCode like '%' || ? || '%')" + ")" 
						+ " LIMIT 1" : 
				
				"SELECT * FROM ptype p " + " WHERE" + " {0} " + " LIMIT 1",activeFilter ,searchcondition);
				
		// The search template has four ? markers, so the text is passed four times; the
		// empty-search template has none.
		QueryResult rs = searchcondition.length() > 0 ?
				dbCommon.querySql(sql, searchcondition, searchcondition, searchcondition, searchcondition) :
				dbCommon.querySql(sql);
				
		PtypeEntity ptypeentity = null;
				
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			ptypeentity = new PtypeEntity();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					DbRowBinder.SQL2VB(colsname, datas[0], ptypeentity);
					   
				}
			}
		}
		
		return ptypeentity;
	}
	
	/**
	 * Exact barcode match through a join from the barcode table to products. Returns the product
	 * of the first joined row, or null when no row passes.
	 */
	public PtypeEntity GetPtypeEntityByBarcode(String strBarcode){
		
		String  sql =	StringUtil.format(
						"select p.* from xw_PtypeBarcode c"
						+" JOIN ptype p ON p.[ptypeid]=c.ptypeid"
						+" WHERE " + " {0} " 
						+" AND"
						+" c.[barcode]=?" 
						,activeFilter 
						);

		QueryResult rs = dbCommon.querySql(sql, strBarcode);
		if( rs != null && rs.getRows() > 0 ) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			PtypeEntity ptypeentity = new PtypeEntity();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					DbRowBinder.SQL2VB(colsname, datas[0], ptypeentity); 
					return ptypeentity; 
				}
			}
		}	
		return null;
	}
	/**
	 * Finds products whose barcode contains searchcondition, together with stock figures. A
	 * non-empty kFilter selects a single-warehouse query that returns one row per matching
	 * barcode. Otherwise all warehouses are summed per product. Returns an empty list, never null,
	 * when nothing matches.
	 */
	public List<PtypeEntity> GetPtypeEntityByBarcodeList(String searchcondition,int index , int number,  String kFilter, String defaultName){
		String sql=StringUtil.format(
				//单仓库
				
				kFilter!=null&&kFilter.length()>0?
				
				   "select p.*,"
				   + "ifnull(k.kfullname,?) as kfullnameDes,"
				   +"ifnull(g.Qty,0) as pStockcount , "
				   +" ifnull(gsl.QtyChangedInLocal,0)  " 
				   +" as qtyChangedInLocal "
				   +"from  xw_PtypeBarcode c" +
					   " " +
							   " JOIN ptype p ON p.[ptypeid]=c.ptypeid " +
							   " LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid AND g.KtypeId=?" +
							   " " +
							   " LEFT JOIN Stock k ON k.ktypeid = g.KtypeId AND g.KtypeId=? "
						          +" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId AND g.KtypeId=?" +
			" " 
							   
								+ " WHERE " +
								" {0} " +
								" AND " + 
								"c.[barcode] like '%' || ? || '%'" 
					    :	//全部仓库	   
					      "SELECT ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type, 'ALLSTOCK_EMPTY' as kfullnameDes,"
				          + "sum(pStockcount) as pStockcount,"
				          + "sum(qtyChangedInLocal) as qtyChangedInLocal" +  "  , manageType " 
				          +" FROM ( select p.*,"  	   
				          + "ifnull(g.Qty,0) as pStockcount , "
				          + " ifnull(gsl.QtyChangedInLocal,0)  " 
						  +" as qtyChangedInLocal " +  "  " 		       
		       +" FROM "
		               
		               +" xw_PtypeBarcode c "
					   +" JOIN ptype p ON p.[ptypeid]=c.ptypeid"
				       +" LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid"
					   +" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId"  
					   +" WHERE " 
					   + " {0} "
					   +" AND"
					   +" c.[barcode] like '%' || ? || '%' "
					    +" ORDER BY p.ptypeid "+" ) z GROUP BY "
					     +" ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type  " 
					   +" , manageType "  
					     
					,activeFilter
					);  

		// The argument order follows the order of ? in the single-warehouse SQL. defaultName comes
		// first because its marker sits in the select list, where it stands in for the warehouse
		// name when no stock row is joined. Then kFilter is passed once for each of the three join
		// conditions, and the search text comes last.
		QueryResult rs = kFilter!=null&&kFilter.length()>0 ?
				dbCommon.querySql(sql, defaultName, kFilter, kFilter, kFilter, searchcondition) :
				dbCommon.querySql(sql, searchcondition);
		// In the all-warehouse form, pStockcount and qtyChangedInLocal are sums across every
		// warehouse joined to the product, for example 5 in one and 3 in another give 8.
		// kfullnameDes is then the constant ALLSTOCK_EMPTY rather than a warehouse name.
		List<PtypeEntity> pelist = new ArrayList<PtypeEntity>();

			if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();

			if(colsname != null && datas != null) {
				if(datas.length > 0) {
						for (int i = 0; i < datas.length; i++) {
					 
							PtypeEntity ptypeentity = new PtypeEntity();
								DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity); 
									pelist.add(ptypeentity); 
						}
						return pelist;
				}
						 
			}
		}	
		return pelist;
	}
	/**
	 * Same as the paging-free barcode list above, but the barcode must equal searchcondition
	 * exactly instead of containing it. The argument order is the same: defaultName, three kFilter
	 * copies, then the barcode.
	 */
	public List<PtypeEntity> GetPtypeEntityByBarcodeList(String searchcondition,String kFilter, String defaultName){
		String sql=StringUtil.format(
				//单仓库
				kFilter!=null&&kFilter.length()>0?
				
				"select p.*,"
						+ "ifnull(k.kfullname,?) as kfullnameDes,"
						+"ifnull(g.Qty,0) as pStockcount , "
						+" ifnull(gsl.QtyChangedInLocal,0)  " 
						+" as qtyChangedInLocal "
						+"from  xw_PtypeBarcode c" +
								" " +
										" JOIN ptype p ON p.[ptypeid]=c.ptypeid " +
										" LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid AND g.KtypeId=?" +
										" " +
										" LEFT JOIN Stock k ON k.ktypeid = g.KtypeId AND g.KtypeId=? "
										+" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId AND g.KtypeId=?" +
										" " 
										
										+ " WHERE " +
										" {0} " +
										" AND " + 
										"c.[barcode] = ?" 
										:	//全部仓库	   
										"SELECT ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type, 'ALLSTOCK_EMPTY' as kfullnameDes,"
												+ "sum(pStockcount) as pStockcount,"
												+ "sum(qtyChangedInLocal) as qtyChangedInLocal"  + "  , manageType "  
												+" FROM ( select p.*,"  	   
												+ "ifnull(g.Qty,0) as pStockcount , "
												+ " ifnull(gsl.QtyChangedInLocal,0)  " 
												+" as qtyChangedInLocal " +  "  " 		       
												+" FROM "
												
												+" xw_PtypeBarcode c "
												+" JOIN ptype p ON p.[ptypeid]=c.ptypeid"
												+" LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid"
												+" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId"  
												+" WHERE " 
												+ " {0} "
												+" AND"
												+" c.[barcode] = ?"  
												+" ORDER BY p.ptypeid "+" ) z GROUP BY "
												+" ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type  "  
												+" , manageType" 
								
								,activeFilter
						); 
		
		QueryResult rs = kFilter!=null&&kFilter.length()>0 ?
				dbCommon.querySql(sql, defaultName, kFilter, kFilter, kFilter, searchcondition) :
				dbCommon.querySql(sql, searchcondition);
		
		List<PtypeEntity> pelist = new ArrayList<PtypeEntity>();
		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for (int i = 0; i < datas.length; i++) {
						
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity); 
						// Each entity is stamped with the barcode that was searched, because
						// neither query selects a barcode column for SQL2VB to bind.
						ptypeentity.setBarcode(searchcondition);
						pelist.add(ptypeentity); 
					}
					return pelist;
				}
				
			}
		}	
		return pelist;
	}
	
	
	/**
	 * Returns one product that has a serial in state 95 containing the search text, with that
	 * serial bound as serialNum. With empty text, any product with a state-95 serial is returned.
	 * Returns null when nothing qualifies.
	 */
	public PtypeEntity GetPtypeEntityBySerial(String searchcondition){	
		String sql =  StringUtil.format(searchcondition.length() > 0 ? 
						
						"SELECT p.* " +
						", ifnull(g.serial,'') as serialNum " +
						"FROM GoodsSerial g " + 
						"JOIN  ptype p " +
						"ON g.goodsId=p.ptypeid " +
						"WHERE {0} "
						+ " AND "
						+ " g.state = 95"
						+ " AND "
						+ " g.serial like '%' || ? || '%' LIMIT 1" : 
						
						"SELECT p.* " +
						", ifnull(g.serial,'') as serialNum " +
						"FROM GoodsSerial g " + 
						" JOIN  ptype p ON g.goodsId=p.ptypeid WHERE " + "{0} " + "AND g.state = 95 LIMIT 1 "
				,activeFilter ,searchcondition);
		
		QueryResult rs = searchcondition.length() > 0 ?
				dbCommon.querySql(sql, searchcondition) :
				dbCommon.querySql(sql);
		
		PtypeEntity ptypeentity = null;
		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			ptypeentity = new PtypeEntity();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					DbRowBinder.SQL2VB(colsname, datas[0], ptypeentity);
					   
				}
			}
		}
		
		return ptypeentity;
	}

	/**
	 * Like the single-argument serial lookup, but a non-empty search also limits serials to
	 * warehouseId. With empty text, the template has no warehouse condition and no parameters.
	 */
	public PtypeEntity GetPtypeEntityBySerial(String searchcondition, String warehouseId){	
		String sql =  StringUtil.format(searchcondition.length() > 0 ? 
						
						"SELECT p.* " +
						", ifnull(g.serial,'') as serialNum " +
						"FROM GoodsSerial g " + 
						"JOIN  ptype p " +
						"ON g.goodsId=p.ptypeid " +
						"WHERE {0} "
						+ " AND "
						+ " g.state = 95"
						+ " AND "
						+ " g.warehouseId = ?"
						+ " and "
						+ " g.serial like '%' || ? || '%' LIMIT 1" : 
						
						"SELECT p.* " +
						", ifnull(g.serial,'') as serialNum " +
						"FROM GoodsSerial g " + 
						" JOIN  ptype p ON g.goodsId=p.ptypeid WHERE " + "{0} " + "AND g.state = 95 LIMIT 1 "
				,activeFilter ,searchcondition);
		
		// warehouseId is passed before the search text because its ? comes first in the WHERE
		// clause.
		QueryResult rs = searchcondition.length() > 0 ?
				dbCommon.querySql(sql, warehouseId, searchcondition) :
				dbCommon.querySql(sql);
		
		PtypeEntity ptypeentity = null;
		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			ptypeentity = new PtypeEntity();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					DbRowBinder.SQL2VB(colsname, datas[0], ptypeentity);
					   
				}
			}
		}
		
		return ptypeentity;
	}
	
	
	
	/**
	 * Pages through the direct children of pe, meaning products whose parid equals pe's id,
	 * ordered by id. LIMIT {2}, {3} is offset then count: index 20 with number 10 returns the 21st
	 * to 30th joined rows. Returns null, not an empty list, when the page is empty.
	 */
	public List<PtypeEntity> GetPtypeEntityList(PtypeEntity pe, int index, int number,  String kFilter, String defaultName){

		
		String sql=StringUtil.format(
				//本地单仓库
				kFilter!=null&&kFilter.length()>0?
				
				 "select p.*,"
				+ "ifnull(k.kfullname,?) as kfullnameDes,"
				+"ifnull(g.Qty,0) as pStockcount , "
				+" ifnull(gsl.QtyChangedInLocal,0)  " +
						" as qtyChangedInLocal "
				+ "from ptype p"
								 +" LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid AND g.KtypeId=?" +
										 " " 
				                 +" LEFT JOIN Stock k ON k.ktypeid = g.KtypeId AND g.KtypeId=? "
				                 +" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId AND g.KtypeId=?" +
				                 " " 
						  
						   +" WHERE {0}"
						 +" {1} "
						+" ORDER BY p.ptypeid LIMIT {2}, {3} "	:
						
               "SELECT ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type,"
								 + "'ALLSTOCK_EMPTY' as kfullnameDes," + 
								 "(case ifnull(hasright,0) when 0 then 0 else sum(pStockcount) end) AS pStockcount ,"
								 +" sum(qtyChangedInLocal) as qtyChangedInLocal " + " , manageType "+" " +
								 		" FROM (" +"select p.*,"
								 		+ "ifnull(g.Qty,0) as pStockcount , "
								 		+ " ifnull(gsl.QtyChangedInLocal,0)  " 
								 		+" as qtyChangedInLocal " +  "  " 
								 		+" , k.hasright,k.ktypeid " + " from ptype p" 
								 		+ " LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid "
								   +" LEFT JOIN Stock k ON k.ktypeid = g.ktypeid " 
								    +" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId"  
						   +" WHERE {0}"
						 +" {1} "
						+" ORDER BY p.ptypeid LIMIT {2}, {3} ) z "+" GROUP BY "
						     +" ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type  " 
					          +" , manageType " 
					             +" , hasright" 
						,activeFilter 
						,"AND p.parid=? " 
						,index ,number 

				);
		// In both forms the parent id is the last argument, matching the parid ? inside {1}. The
		// single-warehouse form adds defaultName and three kFilter copies ahead of it.
		QueryResult rs = kFilter!=null&&kFilter.length()>0 ?
				dbCommon.querySql(sql, defaultName, kFilter, kFilter, kFilter, String.valueOf(pe.getPtypeid())) :
				dbCommon.querySql(sql, String.valueOf(pe.getPtypeid()));

		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			 List<PtypeEntity> ptypeEntitys = new ArrayList<PtypeEntity>();
			for (int i = 0; i < datas.length; i++) {
				PtypeEntity ptypeentity = new PtypeEntity();
		
				if(colsname != null && datas != null) {
					if(datas.length > 0) {
						
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						
					}
				}
				// Every entity records the warehouse id that was asked for; in the all-warehouse
				// call this is whatever kFilter held, possibly null or empty.
				ptypeentity.setKtypeid(kFilter);
				ptypeEntitys.add(ptypeentity);

			}
			
			return ptypeEntitys;
		}	
		return null;
	}
	/**
	 * Pages through products by search text or, with empty text, through those with Leveal=1. In
	 * the all-warehouse form, LIMIT is applied inside the subquery before grouping, so a page
	 * counts joined stock rows rather than distinct products. Returns null when the page is empty.
	 */
	public List<PtypeEntity> GetPtypeEntityList(String searchcondition, int index, int number, String kFilter, String defaultName){
		String sql=StringUtil.format(
				kFilter!=null&&kFilter.length()>0?
						"select p.*,"
										+ "ifnull(k.kfullname,?) as kfullnameDes,"
										+"ifnull(g.Qty,0) as pStockcount , "
										+" ifnull(gsl.QtyChangedInLocal,0)  " +
										" as qtyChangedInLocal "
										+ "from ptype p"
										+" LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid AND g.KtypeId=?" +
										" " 
										+" LEFT JOIN Stock k ON k.ktypeid = g.KtypeId AND g.KtypeId=? "
										+" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId AND g.KtypeId=?" +
										" " 
										
										   +" WHERE {0}"
										   +" {1} "
											+" ORDER BY p.ptypeid LIMIT {2}, {3} "	:
						
							"SELECT ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type,"
										+ "'ALLSTOCK_EMPTY' as kfullnameDes,"
										
											+ "sum(pStockcount) as pStockcount,sum(qtyChangedInLocal) as qtyChangedInLocal " + "  , manageType " +" " 
											+" FROM (" +"select p.*,"
										
											+ "ifnull(g.Qty,0) as pStockcount , "	
											+ " ifnull(gsl.QtyChangedInLocal,0)  " 
								 		+" as qtyChangedInLocal " +  "  " 	
											+" from ptype p" 
											+ " LEFT JOIN GoodsStocks g ON g.PtypeId=p.ptypeid "
											+" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId"  
											+" WHERE {0}"
											+" {1} "
											+" ORDER BY p.ptypeid LIMIT {2}, {3} ) z "+" GROUP BY "
											+" ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,LastBuyPrice,updatetag,punitname,ModifiedOn,Type   " 
									+" , manageType "  
						,activeFilter 
						   ,searchcondition.length() > 0 ? 
						"AND" + " (" + " p.Standard like '%' || ? || '%'"
						+" OR "
						+" p.Type like '%' || ? || '%'" 
						+" OR " + " p.pfullname like  '%' || ? || '%'"
						+" OR " 
						+" p.pnamepy like '%' || ? || '%'" 
						+" OR " 
						+" p.pusercode like '%' || ? || '%'"
						+" OR " 
						+" p.PTypeId IN (select " +
								"xw.PTypeId" +
								" from xw_PtypeBarCode xw " +
								" where xw.BarCode like '%' || ? || '%')" + ") " 
						: 
						" AND p.Leveal=1 "
				
						,index ,number 
				
				);
		
		// Arguments are appended in the order their ? markers appear: defaultName and three
		// kFilter copies from the select list and joins, then six search copies for Standard,
		// Type, full name, pinyin, user code and barcode. With kFilter "K1" and search "abc", ten
		// values result.
		List<String> args = new ArrayList<String>();
		if (kFilter!=null&&kFilter.length()>0) {
			args.add(defaultName);
			args.add(kFilter);
			args.add(kFilter);
			args.add(kFilter);
		}
		if (searchcondition.length() > 0) {
			for (int i = 0; i < 6; i++) {
				args.add(searchcondition);
			}
		}
		QueryResult rs = dbCommon.querySql(sql, args.toArray(new String[args.size()]));

		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			List<PtypeEntity> ptypeEntitys = new ArrayList<PtypeEntity>();

			for (int i = 0; i < datas.length; i++) {
				PtypeEntity ptypeentity = new PtypeEntity();
		
				if(colsname != null && datas != null) {
					if(datas.length > 0) {
						
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						   
					}
				}
				ptypeEntitys.add(ptypeentity);
			}
			return ptypeEntitys;
		}	
		return null;
	}
	
	/**
	 * Pages through products that have serials in state 95, each row carrying its serial. The
	 * template depends on whether a warehouse is given and whether sKtypeId is set; the variants
	 * differ in join order and in which parameters they hold. A null sKtypeId or searchcondition
	 * throws on length().
	 */
	public List<PtypeEntity> GetPtypeEntityListBySerial(String searchcondition, int index, int number, String sKtypeId, String warehouseId, String defaultName){
		 
		
	    String sql = "";	    
	    // Starting with an always-true condition lets every later filter be appended with a
	    // leading AND, whichever filters apply.
	    String strFilter = " AND 1 = 1";
	    
		if(warehouseId != null && warehouseId.length() > 0 ){
			
			sql = "select p.* ,ifnull(gs.serial,'') as  serialNum from GoodsSerial gs "
	                 + " JOIN ptype p ON p.PtypeId = gs.goodsId " 
					 + " AND gs.warehouseId = ? "
			         + " WHERE {0} {1} AND gs.state = 95 " 
		             + " LIMIT {2}, {3} "; 
					
			  if(sKtypeId.length() > 0 ){   				  
				  strFilter = strFilter + " AND gs.goodsId = ? ";
			  }else{ 	
				  sql = "SELECT p.*,ifnull(gs.serial,'') as  serialNum FROM  ptype p "
		        		   + " JOIN GoodsSerial gs ON p.PtypeId = gs.goodsId "
		        		   + " AND gs.warehouseId = ? "
		        		   + " WHERE {0} {1} AND gs.state = 95 "
		        		   + "  LIMIT {2}, {3} "; 
			  }
	           
		}else{	
			
			sql = "select p.* ,ifnull(gs.serial,'') as  serialNum from GoodsSerial gs "
	                 + " JOIN ptype p ON p.PtypeId = gs.goodsId " 
			         + " WHERE {0} {1} AND gs.state = 95 " 
			         + " LIMIT {2}, {3} ";
			
		  if(sKtypeId.length() > 0 ){   				  
			  strFilter = strFilter + " AND gs.goodsId = ? ";
		  }else{			  					
		        sql = "SELECT p.*,ifnull(gs.serial,'') as  serialNum FROM  ptype p "
		        		   + " JOIN GoodsSerial gs ON p.PtypeId = gs.goodsId "
		        		   + " WHERE {0} {1} AND gs.state = 95 "    
		        		   + "  LIMIT {2}, {3} "; 
					}
		  		
		}
			   
		
		// {1} receives strFilter, which becomes the goods-id test and/or the serial LIKE, and {2},
		// {3} become offset and row count.
		sql = StringUtil.format(sql, activeFilter , 
				                     searchcondition.length() > 0 ?  strFilter 
				                     + " AND gs.serial like '%' || ? || '%' " : strFilter,
						             index ,number							 
				                    );
							 
		// The order matches the markers: the warehouse ? sits in the JOIN ON clause before WHERE,
		// then the goods id inside strFilter, then the serial LIKE appended after it. Example:
		// warehouse "W1", goods "7", search "" gives {"W1", "7"}.
		List<String> args = new ArrayList<String>();
		if(warehouseId != null && warehouseId.length() > 0 ){
			args.add(warehouseId);
		}
		if(sKtypeId.length() > 0 ){
			args.add(sKtypeId);
		}
		if(searchcondition.length() > 0 ){
			args.add(searchcondition);
		}
		QueryResult rs = dbCommon.querySql(sql, args.toArray(new String[args.size()]));

		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			 List<PtypeEntity> ptypeEntitys = new ArrayList<PtypeEntity>();
			for (int i = 0; i < datas.length; i++) {
				PtypeEntity ptypeentity = new PtypeEntity();
		
				if(colsname != null && datas != null) {
					if(datas.length > 0) {
						
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						
					}
				}
				ptypeEntitys.add(ptypeentity);

			}
			return ptypeEntitys;
		}	
		return null;
	}
	//获取商品的单位以及单位对应的价格列表(运行时获取)
  public Vector<PtypeUnitEntity> GetPtypeUnitAndPricesList(String bTypeId, String ptypeid,int billType){
	  // Builds the unit list of a product, each unit with a price list ordered for the caller. The
	  // base price is the first price of the unit flagged IsBase, or 0 when none exists. Units
	  // without any typed price get a fallback of base price times the unit rate. The result is an
	  // empty vector, never null, when the product has no units.
	  double basePrice = 0;
		String filterSql="SELECT t.price FROM xw_P_PtypePrice t "
+		" JOIN xw_PtypeUnit u ON u.Ordid=t.UnitID AND t.PTypeId=u.PTypeId AND u.IsBase=1 "
+" WHERE  t.PTypeId=? ";		
QueryResult priceVal=dbCommon.querySql(filterSql,ptypeid);	     
		// Only the first price row is used; Double.valueOf throws NumberFormatException if that
		// cell is not numeric.
		if(priceVal.getData()!=null&&priceVal.getData().length>0){
			basePrice=Double.valueOf(priceVal.getData()[0][0]);
		}
		
		String sql = StringUtil.format(
				"SELECT * FROM xw_PtypeUnit WHERE PTypeId=? "
						 +" order by Ordid " ,
						   
						ptypeid 
					 
				);
		QueryResult rs = dbCommon.querySql(sql, ptypeid);

		Vector<PtypeUnitEntity> ptypeUnitEntitys =new Vector<PtypeUnitEntity>();
		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();

			// Processes units in Ordid order. Each one gets its price list filled, possibly
			// reordered and extended, before the keep rule at the end decides whether it is added
			// to the result.
			for (int i = 0; i < datas.length; i++) {
				PtypeUnitEntity ptypeunitentity = new PtypeUnitEntity();
		
				if(colsname != null && datas != null) {
					if(datas.length > 0) { 
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeunitentity); 
					}
				}				
				String pricesql="SELECT t.*,ppt.PRName FROM xw_P_PtypePrice t "
		            +"JOIN xw_P_PriceType ppt ON ppt.PRTypeId = t.PRTypeId "
		            +"WHERE t.PTypeId=? AND UnitId=?"; 
				// Bill types 6 and 7 list the highest price first; every other bill type lists the
				// lowest first.
				if(billType == 6 || billType == 7)
					pricesql+=" ORDER BY t.Price DESC"; 
				else
					pricesql+=" ORDER BY t.Price ASC";
		        QueryResult prices=dbCommon.querySql(pricesql,ptypeid,ptypeunitentity.getOrdid());   		
		        if(prices!=null&&prices.getData()!=null&&prices.getRows()>0){		
		                 String[][] pricedatas = prices.getData();
		                 String[] pricecolsname =prices.getColsName();
		   		for (int j = 0; j < pricedatas.length; j++) {
		   				if(pricecolsname != null && pricedatas != null) {		   					
		   					if(pricedatas.length > 0) { 
		   					   PtypeUnitPriceEntity ppe=new PtypeUnitPriceEntity();		   						
		   						DbRowBinder.SQL2VB(pricecolsname, pricedatas[j], ppe); 
		     					ptypeunitentity.getPrices().addElement(ppe);  
		   					}
		   				}  
		        }		
		}else{
			//增加一项，单位的基本价
			PtypeUnitPriceEntity unitEntity=new PtypeUnitPriceEntity();
			// The fallback is scaled by the unit's rate: a base price of 2.5 with URate 12 gives
			// 30.0. Its name is the unit name followed by the text meaning basic price.
			unitEntity.setPrice(basePrice*ptypeunitentity.getURate());
			unitEntity.setPRName(ptypeunitentity.getUnit1()+"的基本价格");
			ptypeunitentity.getPrices().addElement(unitEntity);
		}				
		        //这里在价格类型（prType）中取对应的往来单位（bTypeId）的对应的价格类型prTypeId,然后再排序
		        if(bTypeId!=null&&bTypeId.length()>0){
		        	String bprice="SELECT PRTypeId FROM  xw_P_PtypeBPrice WHERE BTypeId = ?";
		        	QueryResult bprQueryResult = dbCommon.querySql(bprice, bTypeId);
					if(bprQueryResult != null && bprQueryResult.getRows() > 0) {
						String[][] pbdatas = bprQueryResult.getData();
						String prTypeId=pbdatas[0][0]; 
					 		Vector<PtypeUnitPriceEntity> ups = ptypeunitentity.getPrices();
				        // Moving a match from index j to 0 shifts entries 0..j-1 one place to the
				        // right, so j+1 still points at the next unchecked entry. If several
				        // entries carry the customer's price type, the last one found ends up
				        // first.
				        for(int j=0;j< ups.size();j++){ 
				        	PtypeUnitPriceEntity upee=ups.elementAt(j); 
				        	if(upee.getPRTypeId().equals(prTypeId)){ 
								ups.remove(upee);	             		
				        		ups.insertElementAt(upee, 0); 
				        	} 
				        } }
		        }				
		// This guard guarantees every unit leaves with at least one price. It covers a price query
		// that returned rows but no column names, which leaves the list empty.
		if(ptypeunitentity.getPrices().size()==0){
			//增加一项，单位的计算价
			PtypeUnitPriceEntity unitEntity=new PtypeUnitPriceEntity();
			unitEntity.setPrice(basePrice*ptypeunitentity.getURate());
			unitEntity.setPRName(ptypeunitentity.getUnit1()+"的计算价格");
			ptypeunitentity.getPrices().addElement(unitEntity);
		}  
		//获取历史销售情况goodsSellFollow
		      if(bTypeId!=null&&bTypeId.length()>0){
		    	 String  hisPriceSql="SELECT t.* FROM xw_P_PriceFollow t " +
		    	        " WHERE t.BTypeId = ?" +
		    	        " AND t.UnitId=?" +
						" AND t.PTypeId=?";
		        QueryResult hisPrices=dbCommon.querySql(hisPriceSql, bTypeId, ptypeunitentity.getOrdid(), ptypeid); 
		        if(hisPrices!=null&&hisPrices.getData()!=null&&hisPrices.getRows()>0){		
		                 String[][] hisPricedatas = hisPrices.getData();
		                 String[] hisPricecolsname =hisPrices.getColsName();
		   		// Each history row is inserted at index 0, so these rows end up ahead of all typed
		   		// prices and in reverse of the order the query returned them.
		   		for (int h = 0; h < hisPricedatas.length; h++) {
		   				if(hisPricecolsname != null && hisPricedatas != null) {		   					
		   					if(hisPricedatas.length > 0) { 
		   					   PtypeUnitPriceEntity ppe=new PtypeUnitPriceEntity();		   						
		   						DbRowBinder.SQL2VB(hisPricecolsname, hisPricedatas[h], ppe); 
		   						// The displayed price and discount come from the recent sale
		   						// fields for bill types 6, 7 and 4, and from the recent input
		   						// fields for 2, 5 and 1. For any other type, the values bound from
		   						// the row are kept.
		   						if(billType == 6 || billType == 7 ||
		   								billType == 4){
		 		   						ppe.setPrice(ppe.getPrice_Sell_Recently());
		 		 		   			ppe.setDiscount(ppe.getDiscount_Sell_Recently());  }
		   						else if (billType == 2 || billType == 5 ||
		   								billType == 1){
		   							ppe.setPrice(ppe.getPrice_Input_Recently());
		   							ppe.setDiscount(ppe.getDiscount_Input_Recently());
		   						}  		   					
		   					    // The name gets a suffix meaning tracked, so history prices can be
		   					    // told apart from typed prices in the same list.
		   					    ppe.setPRName(ppe.getPRName()+"(追踪)");		        		
		     					ptypeunitentity.getPrices().insertElementAt(ppe, 0);  
		   					}
		   				}  
		        }			
		   
		}
		        }
		 
			// The base unit is always kept; other units are kept only when Unit1 holds a non-empty
			// name, so unnamed extra units are dropped even though their prices were loaded.
			if(ptypeunitentity.getIsBase()==1){
				ptypeUnitEntitys.addElement(ptypeunitentity); 
			}else{
				if(ptypeunitentity.getUnit1() != null && ptypeunitentity.getUnit1().length()>0)
				   ptypeUnitEntitys.addElement(ptypeunitentity); 
			} 
		}		
			return ptypeUnitEntitys;
		}	
		return ptypeUnitEntitys;
  }
  //获取商品的单位列表
  public Vector<PtypeUnitEntity> GetPtypeUnitList(String ptypeid){
		// Returns every unit row of the product in Ordid order with no prices loaded; the vector
		// is empty, not null, when there are none.
		String sql = StringUtil.format(
				"SELECT * FROM xw_PtypeUnit WHERE PTypeId=? ORDER BY Ordid ",
						   
						ptypeid 
					 
				);
		QueryResult rs = dbCommon.querySql(sql, ptypeid);
 		
		Vector<PtypeUnitEntity> ptypeUnitEntitys =new Vector<PtypeUnitEntity>();
		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();

			for (int i = 0; i < datas.length; i++) {
				PtypeUnitEntity ptypeentity = new PtypeUnitEntity();
		
				if(colsname != null && datas != null) {
					if(datas.length > 0) {
						
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						   
					}
				}
				ptypeUnitEntitys.add(ptypeentity);
			}
			return ptypeUnitEntitys;
		}	
		return ptypeUnitEntitys;
		}	
		
  
  /**
   * Doubles each single quote so the value can sit inside a quoted SQL literal: it's becomes
   * it''s. String.valueOf makes a null value into the text null rather than failing.
   */
  private static String esc(Object value){
	  return String.valueOf(value).replace("'", "''");
  }
  
  /**
   * Writes one product row. Action 0 uses plain INSERT; any other value uses REPLACE, which
   * overwrites a row with the same key. The VALUES list is positional and must follow the table's
   * column order, as the grouped queries list it: ptypeid through Type, then manageType. updatetag
   * is always written as 0.
   */
  public boolean InsertToPtype(PtypeEntity entity, int action){
	  String actionSql = "";
	  
	  if(action == 0)
		  actionSql = "   INSERT INTO ";
	  else
		  actionSql = " REPLACE INTO ";
	  
      
	  // Text fields are quoted and passed through esc; numeric and boolean fields are written
	  // unquoted, with booleans as 1 or 0. A new column in the table therefore needs a value added
	  // at the matching position here.
	  String sql = actionSql +"  ptype values(" +  
             "'" + esc(entity.getPtypeid()) + "'" + "," +
             "'" + esc(entity.getParId()) + "'" + "," +
             entity.getLeveal() + "," +
             entity.getPsonnum() + "," +
             entity.getSoncount() + "," + 
             "'" + esc(entity.getPusercode()) + "'" + "," +
             "'" + esc(entity.getPfullname()) + "'" + "," +
             "'" + esc(entity.getPname()) + "'" + "," +
             "'" + esc(entity.getStandard()) + "'" + "," +
             (entity.getDeleted() ? "1":"0") + "," +
             "'" + esc(entity.getPnamepy()) + "'" + "," +
             (entity.getDeleted() || (entity.getDeleted() + "").equals("1") ? "1":"0") + "," +
             entity.getLastBuyPrice() + "," +
             0 + "," +
             "'"+ esc(entity.getPunitname()) + "'" + "," +
             "'"+ esc(entity.getModifiedOn()) +"'" + "," +
             "'"+ esc(entity.getType())  +"'" + "," +
             entity.getManageType()
			 
				+ ")";
	  
	  
	  return dbCommon.execSql(sql);
  }
  
  /**
   * Sets the state of the one serial that belongs to goodsId. goodsId is written into the SQL
   * unquoted, so it must be numeric text; only the serial is quoted and escaped. Returns whatever
   * execSql reports.
   */
  public boolean UpdatePtypeEntityBySerial(String goodsId, String serialNum, int state){ 
	  
	  String sql =  "UPDATE GoodsSerial " +
	  		        " SET " +
	  		        " state = " + state +
	  		        " " +
	  		        " " +
	  		        " WHERE goodsId = " + goodsId + 
	  		        " AND serial = '" + esc(serialNum) + "' ";
	  		        
	return dbCommon.execSql(sql); 
   
  }
  
  /**
   * Returns the note of the first product whose id matches apty under LIKE, or the empty string
   * when none does. apty is written straight into the SQL, so the caller supplies it as a literal
   * the database can read.
   */
  public String getAptypeStringNote(String apty){
		String sql = "SELECT note FROM Ptype p WHERE p.ptypeid like " + apty;
		QueryResult rs = dbCommon.querySql(sql);
		if(rs.getData().length == 0)
			return "";
		else
			return rs.getData()[0][0];
	}
	/**
	 * Same lookup as getAptypeStringNote, reading the origin column instead.
	 */
	public String getAptypeStringOrigin(String apty){
		String sql = "SELECT origin FROM Ptype p WHERE p.ptypeid like " + apty;
		QueryResult rs = dbCommon.querySql(sql);
		if(rs.getData().length == 0)
			return "";
		else
			return rs.getData()[0][0];
	}
  
	//商品基本单位
	public PtypeUnitEntity getBasePtypeUnitEntity(String ptypeId){
	    // Loads the unit flagged IsBase together with all of its typed prices, in the order the
	    // query returns them and without sorting. Returns null when the product has no base unit.
	    String sql = StringUtil.format(

		"SELECT * FROM xw_PtypeUnit WHERE PTypeId=?  " +
		 "  AND   IsBase = 1 ",
				  ptypeId 
		 
	);
		QueryResult rs = dbCommon.querySql(sql, ptypeId);
		
		PtypeUnitEntity ptypeUnitEntity =new PtypeUnitEntity();
		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();

			if(datas!=null&&datas.length > 0) {
				DbRowBinder.SQL2VB(colsname, datas[0], ptypeUnitEntity); 
				//价格
				String pricesql="SELECT t.*,ppt.PRName FROM xw_P_PtypePrice t "
						+"JOIN xw_P_PriceType ppt ON ppt.PRTypeId = t.PRTypeId "
						+"WHERE t.PTypeId=? AND UnitId=?";		
				QueryResult prices=dbCommon.querySql(pricesql,ptypeId,ptypeUnitEntity.getOrdid());     
                if(prices!=null&&prices.getData()!=null&&prices.getRows()>0){		
                     String[][] pricedatas = prices.getData();
			         String[] pricecolsname =prices.getColsName();
   		             for (int j = 0; j < pricedatas.length; j++) {
   		            	 if(pricecolsname != null && pricedatas != null) {		   					
		   					if(pricedatas.length > 0) { 
		   					   PtypeUnitPriceEntity ppe=new PtypeUnitPriceEntity();		   						
		   						DbRowBinder.SQL2VB(pricecolsname, pricedatas[j], ppe); 
		     					ptypeUnitEntity.getPrices().addElement(ppe);  
		   					}
		   				}  
                 }
                }
				return ptypeUnitEntity; 
			}
		}			
		return null;
	}	
	
	
	
	
	
	//按父类编号获取下级分类
	public ArrayList<PtypeEntity> getLevelCategory(PtypeEntity entity){
		// Returns the 8-character ids whose parid equals the given entity's id, that is, its
		// direct children at that id length.
		String sql = StringUtil.format("SELECT * from PTYPE p where LENGTH(ptypeid) = 8 AND parid = ?"
		,activeFilter);
		QueryResult rs = dbCommon.querySql(sql, String.valueOf(entity.getPtypeid()));
		ArrayList<PtypeEntity> ptypeCategory = new ArrayList<PtypeEntity>();		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategory.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategory;
		
	}
	/**
	 * A non-empty keyword is matched as a substring of id, full name or user code among
	 * 8-character ids; an empty keyword returns those with leveal = 1. The three copies match the
	 * three ? markers.
	 */
	public ArrayList<PtypeEntity> getLevelCategory(String keyword){
		String sql = StringUtil.format(keyword.length()!=0?"SELECT * FROM PTYPE p WHERE LENGTH(ptypeid) = 8 AND ( ptypeid like " + "'%' || ? || '%'" +
				" OR " + "pfullname like " + "'%' || ? || '%'" +
				" OR " + "pusercode like " + "'%' || ? || '%')":
					"SELECT * from PTYPE p where LENGTH(ptypeid) = 8 AND leveal = 1",activeFilter);
		QueryResult rs = keyword.length()!=0 ?
				dbCommon.querySql(sql, keyword, keyword, keyword) :
				dbCommon.querySql(sql);
		ArrayList<PtypeEntity> ptypeCategory = new ArrayList<PtypeEntity>();		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategory.add(ptypeentity);
					}
				}
			}
		}	
		return ptypeCategory;
		
	}
	
	/**
	 * Matches with LIKE rather than =, so a % or _ in ptypeid acts as a wildcard. Returns the
	 * first matching row or null.
	 */
	public PtypeEntity getPtypeEntityByPtypeid(String ptypeid){
		
		String sql = StringUtil.format("SELECT * FROM Ptype p WHERE p.ptypeid like ?",activeFilter);
		QueryResult rs = dbCommon.querySql(sql, ptypeid);
		ArrayList<PtypeEntity> ptypeCategory = new ArrayList<PtypeEntity>();		
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			if(colsname != null && datas != null) {
				if(datas.length > 0) {
					for(int i=0; i<datas.length; i++) {
						PtypeEntity ptypeentity = new PtypeEntity();
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);
						ptypeCategory.add(ptypeentity);
					}
				}
			}
		}	
		return  ptypeCategory.isEmpty() ? null : ptypeCategory.get(0);
		
	}

	//得到所有商品的个数（末级分类，及启用的分类）
	public int getPtypeEntityCount(String basicInformation, String chineseInitial ) //参数为空时，搜索全部商品，否则搜索带有该参数的商品
	{
		// Counts active leaf products, meaning psonnum=0, by fetching every matching row and
		// returning the row count. The stop and delete conditions are written inline instead of
		// using activeFilter. Each filter adds its ? markers and arguments together, so order and
		// count always agree: an id of "01" and a name of "ab" give {"01", "ab", "ab"}.
		String presql = "";
		List<String> args = new ArrayList<String>();
		
		if(basicInformation != null && basicInformation.length() > 0)//按商品编号过滤
		{	
			presql = " AND ptypeid like '%' || ? || '%'";
			args.add(basicInformation);
		}
		if(chineseInitial  != null && chineseInitial.length() > 0)//按拼音首字母或者名称过滤
		{
			presql = presql + " AND (pnamepy like '%' || ? || '%'" +" OR " + " pfullname like '%' || ? || '%')";
			args.add(chineseInitial);
			args.add(chineseInitial);
			
		}
		
		
		String sql = StringUtil.format(" SELECT * FROM ptype WHERE  isStop!=1  AND deleted != 1  AND psonnum=0 {0} ORDER BY ptypeid ", presql);  
		QueryResult rs = dbCommon.querySql(sql, args.toArray(new String[args.size()]));
		if(rs != null && rs.getRows() > 0) {			
			return rs.getRows();
		}		
		return 0;
	}
	// 检测是否存在序列号
	public boolean isExistSerialNum(String searchcondition){

		String sql = "SELECT Count(*) FROM GoodsSerial g WHERE g.serial = ?"
				+ " and g.state=95";
		QueryResult rs = dbCommon.querySql(sql, searchcondition);
		if (rs != null && rs.getRows() > 0) {
			String[][] datas = rs.getData();
			int rowCount = Integer.parseInt(datas[0][0]);
			return rowCount > 0;
		}
		return false;
	}
	//穷索末级分类，并进行分页
	public void searchPtypeEntity(String ptypeid, String pfullnameOrpnamepy, int index, int number,Vector<PtypeEntity> vector, int search_flag)
	{
        // Appends one page of active leaf products to the caller's vector in id order and never
        // clears it, so successive calls accumulate. The first parameter filters on user code, not
        // on id. Each product then gets its base unit name from a separate query.
        String sql="";
        String presql = "";
        List<String> args = new ArrayList<String>();
		
		if(ptypeid != null && ptypeid.length() > 0)//按商品编号过滤
		{	
			presql = " AND pusercode like '%' || ? || '%'";
			args.add(ptypeid);
		}
		if(pfullnameOrpnamepy != null && pfullnameOrpnamepy.length() > 0)//按拼音首字母或者名称过滤
		{
			presql = presql + " AND (pnamepy like '%' || ? || '%'" +" OR " + " pfullname like '%' || ? || '%')";
			args.add(pfullnameOrpnamepy);
			args.add(pfullnameOrpnamepy);
			
		}
		// {0} takes the optional filters, and {1}, {2} take the offset and row count: index 0 with
		// number 20 returns the first 20 rows.
		sql=StringUtil.format(
				"SELECT * FROM ptype WHERE  isStop!=1 AND deleted != 1 {0} AND psonnum=0 ORDER BY ptypeid LIMIT {1}, {2}",
					presql,index ,number );
		
		QueryResult rs = dbCommon.querySql(sql, args.toArray(new String[args.size()]));
		if(rs != null && rs.getRows() > 0) {
			String[] colsname = rs.getColsName();
			String[][] datas = rs.getData();
			for (int i = 0; i < datas.length; i++) {
				PtypeEntity ptypeentity = new PtypeEntity();
				if(colsname != null && datas != null) {
					if(datas.length > 0) {
						DbRowBinder.SQL2VB(colsname, datas[i], ptypeentity);						
					}
				}
				// The product id is written unquoted after LIKE, so it must be readable as a
				// literal; a product with no base unit gets an empty unit name.
				sql = "SELECT unit1 FROM xw_ptypeunit WHERE isbase = 1 AND ptypeid like " + ptypeentity.getPtypeid();
                QueryResult rs1 = dbCommon.querySql(sql);
                
                if(rs1.getData().length == 0)
                	ptypeentity.setPunitname("");
                else
                	ptypeentity.setPunitname(rs1.getData()[0][0]);
			  	
				vector.addElement(ptypeentity);
			}
 	    }
	
	}
	
	/**
	 * Always takes the REPLACE path of InsertToPtype, so an existing row with the same key is
	 * overwritten and a missing one is created.
	 */
	public boolean updatePtype(PtypeEntity entity){
		return InsertToPtype(entity, 1);
	}
}
