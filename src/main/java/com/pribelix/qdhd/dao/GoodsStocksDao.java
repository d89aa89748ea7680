/*
 * Reads stock rows for products in warehouses, joined with product and warehouse names and with
 * any local quantity changes. It returns them as a page of GoodsStocksEntity, along with a
 * matching row count. Optional product and warehouse ids become extra AND clauses after WHERE 1=1.
 * How paging is done depends on show_zero: in SQL when zero-stock rows are kept, and in memory
 * after filtering when they are not.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.GoodsStocksEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchStockEntity;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.util.StringUtil;

import java.util.Vector;

public class GoodsStocksDao {
	
	private SqlExecutor dbCommon = null;
	
	public GoodsStocksDao(MyApplication app){
		// The executor comes from the application's database factory and is shared by both
		// queries.
		dbCommon = app.getDbFactory().getDbcommon();
	}
	
	/**
	 * 将商品库存返回<br/>
	 * 
	 * @param app
	 * @param entity -- 查询条件
	 * @return
	 */
	public Vector<GoodsStocksEntity> searchGoodsStocksEntity(MyApplication app, SearchStockEntity entity){
		String querySql = "";	
		String searchString1 = entity.getPtypeid();
		String searchString2 = entity.getKtypeid();
		int startIndex = entity.getStartIndex();
		int onePageSize = entity.getLimit();
		boolean showZero = entity.isShow_zero();
		String whereString = "";
		// 转义单引号，防止SQL注入
		if(searchString1!=null && searchString1.length() > 0 ){
			whereString = whereString+StringUtil.format(" AND g.PtypeId='{0}'", searchString1.replace("'", "''"));
		}
		if(searchString2!=null && searchString2.length() > 0 ){
			whereString = whereString+StringUtil.format(" AND g.KtypeId='{0}'", searchString2.replace("'", "''"));
		}
			
		// LIMIT is appended only when showZero is true. Otherwise the whole ordered result is
		// fetched, so the total>0 filter below runs before any paging.
		querySql = StringUtil.format( "SELECT g.*,p.pusercode, p.pfullname, p.Type,p.punitname ,k.kfullname,gsl.QtyChangedInLocal,gsl.QtyUpload FROM GoodsStocks g "
				+" JOIN ptype p ON p.ptypeid = g.PtypeId "
				+" JOIN Stock k ON k.ktypeid = g.KtypeId "
				+" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId "
				+" WHERE 1=1 {0}"
				+ " ORDER BY g.PtypeId" + (showZero ? " LIMIT {1}, {2}" : ""), whereString, startIndex, onePageSize  );
		 Vector<GoodsStocksEntity> goodsStockslist =new Vector<GoodsStocksEntity>();
		 int skipped = 0;
		 QueryResult result = dbCommon.querySql(querySql);
		 if(result!=null && result.getRows() >0 ){
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			for( int i = 0; i<datas.length ; i++ ) {
				// Each row gets a new entity built with app, and the column values are then bound
				// onto it.
				GoodsStocksEntity goodsStss = new GoodsStocksEntity(app);
				if(cols!=null && datas != null && datas.length >0){
					DbRowBinder.SQL2VB(cols, datas[i],goodsStss );
				}
				if(showZero){
					goodsStockslist.addElement(goodsStss);
				}else{
					// In memory, the first startIndex rows with a positive total are skipped, then
					// up to onePageSize are kept. With startIndex 20 and onePageSize 10, positive
					// rows 21 to 30 are returned.
					if(goodsStss.getTotal()>0){
						if(skipped < startIndex){
							skipped++;
						}else if(onePageSize < 0 || goodsStockslist.size() < onePageSize){
							goodsStockslist.addElement(goodsStss);
						}
					}
				}
				
			} 
		 }
		
		return  goodsStockslist;
	}
	
	/**
	 * Uses the same id filters and joins as the search, with no LIMIT and no total>0 filter. It
	 * returns the raw number of joined rows, and 0 when there is no result.
	 */
	public int searchGoodsStocksEntitySize(SearchStockEntity entity){
		String querySql = "";	
		String searchString1 = entity.getPtypeid();
		String searchString2 = entity.getKtypeid();
		entity.isShow_zero();
		String whereString = "";
		// 转义单引号，防止SQL注入
		if(searchString1!=null && searchString1.length() > 0 ){
			whereString = whereString+StringUtil.format(" AND g.PtypeId='{0}'", searchString1.replace("'", "''"));
		}
		if(searchString2!=null && searchString2.length() > 0 ){
			whereString = whereString+StringUtil.format(" AND g.KtypeId='{0}'", searchString2.replace("'", "''"));
		}
			
		querySql = StringUtil.format( "SELECT g.*,p.pusercode, p.pfullname,k.kfullname,gsl.QtyChangedInLocal,gsl.QtyUpload FROM GoodsStocks g "
				+" JOIN ptype p ON p.ptypeid = g.PtypeId "
				+" JOIN Stock k ON k.ktypeid = g.KtypeId "
				+" LEFT JOIN GoodsStocksInLocal gsl ON g.KtypeId=gsl.KtypeId AND g.PtypeId=gsl.PtypeId "
				+" WHERE 1=1 {0}"
				+ " ORDER BY g.PtypeId", whereString  );
		
		 QueryResult result = dbCommon.querySql(querySql);
		 return  (result!=null && result.getRows() >0 )? result.getRows():0;
	}
}
