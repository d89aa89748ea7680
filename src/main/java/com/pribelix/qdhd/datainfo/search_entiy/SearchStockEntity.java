/*
 * Holds the filter and paging values of a stock search and turns the filled-in filters into an SQL
 * condition fragment. Each string setter stores its value and also keeps a matching entry in the
 * inherited conditions map. A non-empty value puts an " AND column = 'value'" clause under a fixed
 * key, and null or empty removes that key. getSelectSql then joins whatever clauses are present.
 * The indexed getProperty, getPropertyAbsInfo, setProperty and getPropertyCount methods expose the
 * same five string fields by position 0 to 4.
 */
package com.pribelix.qdhd.datainfo.search_entiy;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.util.StringUtil;

import java.io.Serializable;

public class SearchStockEntity extends AbsValueBean implements Serializable {
	/**
	 * @Fields startIndex : 开始行
	 */
	private int startIndex = 0;
	/**
	 * @Fields limit : 每页显示行数
	 */
	private int limit = 20;
	/**
	 * show_zero, startIndex and limit are plain values; none of them adds a clause to conditions.
	 */
	private boolean show_zero=true;
	private String pusercode;
	private String pfullname;
	private String ktypeid;
	private String ptypeid;
	private String kfullname;

	/**   
	 * getter method   
	 * @return kfullname  
	 */
	public String getKfullname() {
		return kfullname;
	}

	/**   
	 * getter method   
	 * @return ktypeid  
	 */
	public String getKtypeid() {
		return ktypeid;
	}

	/**   
	 * getter method   
	 * @return limit  
	 */
	public int getLimit() {
		return limit;
	}

	/**   
	 * getter method   
	 * @return pfullname  
	 */
	public String getPfullname() {
		return pfullname;
	}

	/**
	 * Index order is 0 pusercode, 1 pfullname, 2 ktypeid, 3 kfullname, 4 ptypeid, matching
	 * getPropertyAbsInfo and setProperty; any other index returns null.
	 */
	public Object getProperty(int paramInt) {
		Object localObject = null;
		switch (paramInt) {
		case 0:
			localObject = this.pusercode;
			break;
		case 1:
			localObject = this.pfullname;
			break;
		case 2:
			localObject = this.ktypeid;
			break;
		case 3:
			localObject = this.kfullname;
			break;
		case 4:
			localObject = this.ptypeid;
		default:
			break;
		}
		return localObject;
	}

	/**
	 * Writes the name for the same index order as getProperty, and an index outside 0 to 4 leaves
	 * the passed info untouched. Index 4 reports "Ptypeid", the same spelling setPtypeid uses as
	 * its conditions key.
	 */
	public void getPropertyAbsInfo(int paramInt, AbsPropertyInfo paramAbsPropertyInfo) {
		switch (paramInt) {
		case 0:
			paramAbsPropertyInfo.name = "pusercode";
			break;
		case 1:
			paramAbsPropertyInfo.name = "pfullname";
			break;
		case 2:
			paramAbsPropertyInfo.name = "ktypeid";
			break;
		case 3:
			paramAbsPropertyInfo.name = "kfullname";
			break;
		case 4:
			paramAbsPropertyInfo.name = "Ptypeid";
		default:
			break;
		}
		return;
	}

	/**
	 * Must equal the number of indexes handled by the three switch methods above and below.
	 */
	public int getPropertyCount() {
		return 5;
	}

	/**   
	 * getter method   
	 * @return ptypeid  
	 */
	public String getPtypeid() {
		return ptypeid;
	}

	/**   
	 * getter method   
	 * @return pusercode  
	 */
	public String getPusercode() {
		return pusercode;
	}

	
	/**   
	 * @Title: getSelectSql   
	 * @Description: 获取查询条件
	 * @return: String      
	 */
	public String getSelectSql() {
		// Concatenates every stored clause in the map's iteration order. Each clause starts with "
		// AND", so the result is meant to follow an existing WHERE condition. With no filters set,
		// the loop adds nothing and the empty string goes through StringUtil.toTrim.
		String condition_sql="";
		String condition_value="";
		String key;
		java.util.Iterator i=this.conditions.keySet().iterator();
		while(i.hasNext()){
			   key=(String)i.next();
			   condition_value= (String)this.conditions.get(key);
			   condition_sql=condition_sql+condition_value;
		}
		
		condition_sql=StringUtil.toTrim(condition_sql);
		return condition_sql;
	}

	/**   
	 * getter method   
	 * @return startIndex  
	 */
	public int getStartIndex() {
		return startIndex;
	}

	public boolean isShow_zero() {
		return show_zero;
	}

	/**   
	 * setter method   
	 * @param kfullname  
	 */
	public void setKfullname(String kfullname) {
		this.kfullname = kfullname;
		// Single quotes are doubled before the value goes inside the quoted literal, e.g. "A'B"
		// becomes the clause " AND t.kfullname = 'A''B'".
		if(kfullname!=null && !kfullname.equals("")){
			this.conditions.put("kfullname", " AND t.kfullname = '"+kfullname.replace("'", "''")+"'");
		}else{
			if(this.conditions.containsKey("kfullname"))
				this.conditions.remove("kfullname");
		}
	}

	/**   
	 * setter method   
	 * @param ktypeid  
	 */
	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
		if(ktypeid!=null && !ktypeid.equals("")){
			this.conditions.put("ktypeid", " AND t.ktypeid = '"+ktypeid.replace("'", "''")+"'");
		}else{
			if(this.conditions.containsKey("ktypeid"))
				this.conditions.remove("ktypeid");
		}
	}

	/**   
	 * setter method   
	 * @param limit  
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**   
	 * setter method   
	 * @param pfullname  
	 */
	public void setPfullname(String pfullname) {
		this.pfullname = pfullname;
		if(pfullname!=null && !pfullname.equals("")){
			// Unlike the kfullname and ktypeid clauses, this column is written without the "t."
			// prefix.
			this.conditions.put("pfullname", " AND pfullname = '"+pfullname.replace("'", "''")+"'");
		}else{
			if(this.conditions.containsKey("pfullname"))
				this.conditions.remove("pfullname");
		}
	}

	/**
	 * Assigns fields directly, so unlike the named setters it neither adds nor removes any
	 * conditions entry; a value that is not a String throws ClassCastException.
	 */
	public void setProperty(int paramInt, Object paramObject) {
		switch (paramInt) {
		case 0:
			this.pusercode = (String) paramObject;
			break;
		case 1:
			this.pfullname = (String) paramObject;
			break;
		case 2:
			this.ktypeid = (String) paramObject;
			break;
		case 3:
			this.kfullname = (String) paramObject;
			break;
		case 4:
			this.ptypeid = (String) paramObject;
		default:
			break;
		}
		return;
	}

	/**   
	 * setter method   
	 * @param ptypeid  
	 */
	public void setPtypeid(String ptypeid) {
		this.ptypeid = ptypeid;
		if(ptypeid!=null && !ptypeid.equals("")){
			this.conditions.put("Ptypeid", " AND Ptypeid = '"+ptypeid.replace("'", "''")+"'");
		}else{
			if(this.conditions.containsKey("Ptypeid"))
				this.conditions.remove("Ptypeid");
		}
	}

	/**   
	 * setter method   
	 * @param pusercode  
	 */
	public void setPusercode(String pusercode) {
		this.pusercode = pusercode;
		if(pusercode!=null && !pusercode.equals("")){
			this.conditions.put("pusercode", " AND pusercode = '"+pusercode.replace("'", "''")+"'");
		}else{
			if(this.conditions.containsKey("pusercode"))
				this.conditions.remove("pusercode");
		}
	}

	public void setShow_zero(boolean show_zero) {
		this.show_zero = show_zero;
	}

	/**   
	 * setter method   
	 * @param startIndex  
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
}
