/*
 * Reads active employees from the local database, each joined with its department's full name.
 * Each method builds a SQL string, doubles any single quotes in the caller's text, and runs it
 * through the shared SqlExecutor. It then copies the first row, or every row, into EmployeeEntity
 * objects with DbRowBinder. An employee is active when isStop and deleted are both not 1, and the
 * text and list queries also exclude etypeid 1. GetEmployeeCount and the text-search
 * GetEmployeeEntityList match the same three name columns, so they can be used together to page a
 * search.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class EmployeeDao {
	
	private SqlExecutor dbCommon = null;
	private final String activeFilter = " e.isStop!=1  AND e.deleted != 1 ";
	
	public EmployeeDao(MyApplication app ){
		// The executor is fetched once here, and every query in this class goes through it.
		dbCommon = app.getDbFactory().getDbcommon();
	}
	
	public int GetEmployeeCount( String queryString){
		String queryCountSql = "";
		// queryString must not be null, because length() is called on it. An empty string drops
		// the name filter and counts every active employee.
		if(queryString.length()>0 ){
			queryCountSql	= "SELECT Count(*) FROM employee WHERE isStop!=1 AND deleted != 1   AND (efullname like '%{0}%' OR eusercode like '%{0}%' OR  enamepy like '%{0}%')";
		}else {
			queryCountSql = "SELECT Count(*) FROM employee e WHERE isStop!=1 AND deleted != 1  ";
		}
		// 转义单引号，防止SQL注入
		queryCountSql = StringUtil.format(queryCountSql, queryString.replace("'", "''") );
		
		QueryResult result_count = dbCommon.querySql(queryCountSql);
		int Count = 0;
		if(result_count!=null && result_count.getRows() >0 ){
			// COUNT(*) returns a single row, so the first cell of the first row holds the total.
			Count = Integer.parseInt(result_count.getData()[0][0]);
		}
		return  Count;
	}
	
	public EmployeeEntity GetEmployeeEntity( String queryString){
		String querySql = "";
		if(queryString.length()>0 ){
			querySql	= "SELECT e.*,d.dfullname FROM employee e LEFT JOIN Department d ON e.Department=d.dtypeid WHERE e.etypeid!=1 AND  e.isStop!=1 AND e.deleted != 1    AND (e.efullname like '%{0}%' OR e.enamepy like '%{0}%' OR  e.eusercode like '%{0}%') LIMIT 1";
		}else {
			querySql = "SELECT e.*,d.dfullname FROM employee e LEFT JOIN Department d ON e.Department=d.dtypeid WHERE e.etypeid!=1 AND  e.isStop!=1 AND e.deleted != 1   LIMIT 1";
		}
		// 转义单引号，防止SQL注入
		querySql = StringUtil.format(querySql, queryString.replace("'", "''") );
		QueryResult result = dbCommon.querySql(querySql);
		EmployeeEntity entity = null ;
		// Returns null when nothing matches. An entity is created as soon as a row exists, even if
		// the binder is then skipped.
		if(result!=null && result.getRows() >0 ){
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			entity = new EmployeeEntity();
			if(cols!=null && datas != null && datas.length >0){
				DbRowBinder.SQL2VB(cols, datas[0],entity );
			}
		}
		return entity;
	}
	
	public EmployeeEntity GetEmployeeEntityById( String etypeid){
		String querySql = "";
		EmployeeEntity entity = null ;
		// A null id or "1" returns null without running a query, which keeps this lookup in line
		// with the etypeid!=1 exclusion used elsewhere.
		if(etypeid!=null && !etypeid.equals("1")){
			querySql = "SELECT e.*,d.dfullname FROM employee e LEFT JOIN Department d ON e.Department=d.dtypeid WHERE etypeid='{0}' AND  e.isStop!=1  AND e.deleted != 1 ";
			// 转义单引号，防止SQL注入
			querySql = StringUtil.format(querySql, etypeid.replace("'", "''") );
		 
			QueryResult result = dbCommon.querySql(querySql);
			if(result!=null && result.getRows() >0 ){
				String[] cols = result.getColsName();
				String[][] datas = result.getData();
				entity = new EmployeeEntity();
				if(cols!=null && datas != null && datas.length >0){
					DbRowBinder.SQL2VB(cols, datas[0],entity );
				}
			}
		}
		return entity;
	}
/**
 * Lists the active employees whose parid equals emp's etypeid, one page at a time. The id, offset
 * and pageSize are bound as parameters, so no quote escaping is needed here. With offset 20 and
 * pageSize 10, the query returns at most matching rows 21 to 30.
 */
public List<EmployeeEntity> GetEmployeeEntityList( EmployeeEntity emp, int offset,  int pageSize ){
		
		String querySql = "";
		querySql	= "SELECT e.*,d.dfullname FROM employee e LEFT JOIN Department d ON e.Department=d.dtypeid WHERE   e.isStop!=1  AND e.deleted != 1  AND e.parid=? limit ?,?";
		QueryResult result = dbCommon.querySql(querySql, emp.getEtypeid(), offset+"", pageSize+"");
		// Callers must handle null, because an empty result returns null rather than an empty
		// list.
		if(result!=null && result.getRows() >0 ){
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			List<EmployeeEntity> emplist = new LinkedList<EmployeeEntity>();
			EmployeeEntity entity = null ;
			for( int i = 0; i<datas.length ; i++ ) {
				entity = new EmployeeEntity();
				
				if(cols!=null && datas != null && datas.length >0){
					DbRowBinder.SQL2VB(cols, datas[i],entity );
				}
				emplist.add(entity);
			}
			return  emplist;
		}else {
			
			return null;
		}
	}
	/**
	 * startIndex and onePageSize fill {1} and {2} in LIMIT. ORDER BY etypeid keeps the same
	 * employee on the same page between calls.
	 */
	public List<EmployeeEntity> GetEmployeeEntityList( String queryString, int startIndex, int onePageSize ){
		
		String querySql = "";
		if(queryString.length()>0 ){
			querySql	= "SELECT e.*,d.dfullname FROM employee e LEFT JOIN Department d ON e.Department=d.dtypeid WHERE e.etypeid!=1 AND e.isStop!=1  AND e.deleted != 1  AND (e.efullname like '%{0}%' OR e.enamepy like '%{0}%' OR  e.eusercode like '%{0}%') ORDER BY etypeid LIMIT {1}, {2}";
		}else {
			querySql = "SELECT e.*,d.dfullname FROM employee e LEFT JOIN Department d ON e.Department=d.dtypeid WHERE e.etypeid!=1 AND e.isStop!=1  AND e.deleted != 1  ORDER BY etypeid LIMIT {1}, {2}";
		}
		// 转义单引号，防止SQL注入
		querySql = StringUtil.format(querySql, queryString.replace("'", "''") ,startIndex, onePageSize );
		QueryResult result = dbCommon.querySql(querySql);
		if(result!=null && result.getRows() >0 ){
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			List<EmployeeEntity> emplist = new LinkedList<EmployeeEntity>();
			EmployeeEntity entity = null ;
			for( int i = 0; i<datas.length ; i++ ) {
				entity = new EmployeeEntity();
				
				if(cols!=null && datas != null && datas.length >0){
					DbRowBinder.SQL2VB(cols, datas[i],entity );
				}
				emplist.add(entity);
			}
			return  emplist;
		}else {
			
			// An empty page returns null, the same as in the parent-based overload.
			return null;
		}
	}
}
