/*
 * Brings the app's local database up to the schema the running app version expects, adding missing
 * columns and tables and seeding a few rows. updateDB is the entry point: it reads the single
 * DB_Version row and calls executeUpdate when there is no row, when the stored version differs
 * from the app version, or when the stored flag is 0. executeUpdate runs a series of blocks in
 * source order, each gated by StringUtil.compareVersion2 on the app version and a fixed version
 * string. Most steps read one row to get a table's column names and run ALTER TABLE only for names
 * that are absent, so a rerun does not add a column twice. One success flag carries from block to
 * block, and DB_Version is rewritten only when that flag is still true at the end, so a failed run
 * is attempted again on the next updateDB.
 */
package com.pribelix.qdhd.dao;

import java.util.List;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.ui.login.LoginActivity;
import com.pribelix.qdhd.util.StringUtil;

/**
 * 数据库升级
 */
public class DatabaseUpdater {

	/**
	 * Runs every statement in this class. execSql returns true on success; querySql returns a
	 * QueryResult that the code treats as "skip this table" when it is null.
	 */
	private SqlExecutor dbCommon = null;
	// 保存当前版本
	private String appVersion = "";
	/**
	 * Used only by the 2.1.1 block, to read the ptype rows whose ids are rewritten while the table
	 * is rebuilt.
	 */
	private PtypeDao ptypeService = null;

	/**
	 * Resolves the executor and the version name once. appVersion is used both to choose which
	 * upgrade blocks run and as the value written into DB_Version.
	 */
	public DatabaseUpdater (MyApplication myApplication) {
		dbCommon = myApplication.getDbFactory().getDbcommon();
		ptypeService = new PtypeDao(myApplication);
		appVersion = LoginActivity.getAppVersionName(myApplication.getContext());
	}
	
	/**
	 * 用于执行指定版本更新前的数据库操作
	 */
	public boolean executeUpdate(){
		// Overall result. Each later block copies it into a local isOK, ANDs in its own step
		// results, and writes it back, so one failure anywhere makes the final result false.
		boolean isOk = true;
		// The first block starts its local flag at true instead of copying isOk; this matches
		// because isOk is still true at this point.
		if (StringUtil.compareVersion2(appVersion, "1.1.3")) {
			//前面版本跳转到1.1.3版,判断是否需执行add column语句
			boolean isOK = true;
			// IF NOT EXISTS makes this safe to run again after a partial failure. Its result seeds
			// isOK for the rest of this block.
			boolean isDo = dbCommon.execSql("CREATE TABLE IF NOT EXISTS xw_P_PriceFollow ("
					+ " PTypeId      varchar(50) not null," 
					+ " UnitID\t\t varchar(20)  not null," 
					+ " BTypeId \t varchar(50)   not null, " 
					+ "  Price_Sell_Recently\t numeric(22, 10) null, " 
					+ "  discount_Sell_Recently\t numeric(22, 10) null, " 
					+ "  Price_Input_Recently\t numeric(22, 10) null, " 
					+ " discount_Input_Recently\t numeric(22, 10) null, " 
					+ " primary key (PTypeId, UnitID, BTypeId)" 
					+ ")");
			if(isDo) isOK=true;
			else isOK = false;
			//检查btype表是否包含remark字段
			QueryResult queryResult = dbCommon.querySql("select * from btype limit 1");
			// Column names come from a one-row select, so they can be read even when the table is
			// empty. All the checks below compare names exactly, with case.
			if(queryResult != null){
				String[] colsName = queryResult.getColsName();
				boolean isContainRemark = false;
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("remark")){
						isContainRemark=true;
						break;
					}
				}
				// remark serves as the marker for this whole batch: when it is missing, all
				// thirteen columns are added together; when it is present, the others are assumed
				// to exist except hasright, which is checked below.
				if(!isContainRemark){
					String[] execSqls = new String[]{
							" ALTER TABLE  btype ADD  Person1       varchar(20) null ",
							" ALTER TABLE  btype ADD  Person1Pinyin varchar(20) null",
							" ALTER TABLE  btype ADD  Person1Phone  varchar(20) null ",
							" ALTER TABLE  btype ADD  Person2       varchar(20) null ",
							" ALTER TABLE  btype ADD  Person2Pinyin varchar(20) null",
							" ALTER TABLE  btype ADD  Person2Phone  varchar(20) null ",

							" ALTER TABLE  btype ADD  TaxNumber     varchar(50) null ",
							" ALTER TABLE  btype ADD  address       varchar(200) null ",
							" ALTER TABLE  btype ADD  addressPinyin varchar(200) null ",

							" ALTER TABLE  btype ADD  postcode      varchar(50) null  ",
							" ALTER TABLE  btype ADD  phone         varchar(50) null ",
							" ALTER TABLE  btype ADD  remark        varchar(100) null ",
							" ALTER TABLE  btype ADD  hasright        int not null default  1  "	
					};
					// The array form gives a single boolean for the whole batch, so it is not
					// possible to tell which ALTER statement failed.
					boolean istOk = dbCommon.execSql(execSqls);
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				boolean isContain=!isContainRemark;
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("hasright")){
						isContain=true;
						break;
					}
				}
				if(!isContain){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  btype ADD  hasright        int not null default  1  ");
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			// Publishes this block's result so the next block starts from it.
			isOk = isOK;
		}
		
		// The 1.1.4 block inherits any earlier failure through isOK = isOk.
		if (StringUtil.compareVersion2(appVersion, "1.1.4")) {
			boolean isOK = isOk;
			QueryResult queryResult = dbCommon.querySql("select * from Dlyndx limit 1");
			if(queryResult != null){
				boolean isContainRemark = false;
				String[] colsName = queryResult.getColsName();
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("isDeposit")){
						isContainRemark=true;
						break;
					}
				}
				// Adds isDeposit to Dlyndx only when the one-row select found no column with that
				// name.
				if(!isContainRemark){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  Dlyndx ADD isDeposit  int   null default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			
			// The column list is read once and scanned once for each column, so batchNum and
			// datetime_produce are added independently of each other.
			QueryResult queryResult2 = dbCommon.querySql("select * from GoodsDetailConfig limit 1");
			if(queryResult2 != null){
				String[] colsName2 = queryResult2.getColsName();
				
				boolean isContain=false;
				for(int i = 0 ; i < colsName2.length ; i ++){
					if(colsName2[i] != null && colsName2[i].equals("batchNum")){
						isContain=true;
						break;
					}
				}
				if(!isContain){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  GoodsDetailConfig ADD  batchNum   int  default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				boolean isContain2=false;
				for(int i = 0 ; i < colsName2.length ; i ++){
					if(colsName2[i] != null && colsName2[i].equals("datetime_produce")){
						isContain2=true;
						break;
					}
				}
				if(!isContain2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  GoodsDetailConfig ADD  datetime_produce   varchar(25)  default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			// BakDlyOrder follows the same pattern, but both columns here are added with a null
			// default.
			QueryResult queryResult3 = dbCommon.querySql("select * from BakDlyOrder limit 1");
			if(queryResult3 != null){
				String[] colsName3 = queryResult3.getColsName();
				boolean isContain=false;
				for(int i = 0 ; i < colsName3.length ; i ++){
					if(colsName3[i] != null && colsName3[i].equals("batchNum")){
						isContain=true;
						break;
					}
				}
				if(!isContain){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakDlyOrder ADD  batchNum  varchar(100) default null ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				boolean isContain2=false;
				for(int i = 0 ; i < colsName3.length ; i ++){
					if(colsName3[i] != null && colsName3[i].equals("datetime_produce")){
						isContain2=true;
						break;
					}
				}
				if(!isContain2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakDlyOrder ADD  datetime_produce   varchar(25)  default null ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			// BakDly gets the same two columns with the same types as BakDlyOrder.
			QueryResult queryResult4 = dbCommon.querySql("select * from BakDly limit 1");
			if(queryResult4 != null){
				String[] colsName4 = queryResult4.getColsName();
				boolean isContain=false;
				for(int i = 0 ; i < colsName4.length ; i ++){
					if(colsName4[i] != null && colsName4[i].equals("batchNum")){
						isContain=true;
						break;
					}
				}
				if(!isContain){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakDly ADD  batchNum  varchar(100) default null ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				boolean isContain2=false;
				for(int i = 0 ; i < colsName4.length ; i ++){
					if(colsName4[i] != null && colsName4[i].equals("datetime_produce")){
						isContain2=true;
						break;
					}
				}
				if(!isContain2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakDly ADD  datetime_produce   varchar(25)  default null ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			
			// isContain4 holds the success of the CREATE, not a column check. IF NOT EXISTS keeps
			// a rerun harmless.
			boolean isContain4 = dbCommon.execSql("  create table if not exists table_report_config(reportconfigid  int PRIMARY KEY not  null , goodsCode  int  null  , "+
					"goodsName  int   null , specification int  not  null  ,pattern    int  not  null  ,assistUnit int  not  null  ,assistQuantity int not null  ,"+
					"floatUnit  int  not  null  ,floatQuantity int  not  null  ,purchaseQuantity int  not  null  ,discountAfterPrice int not   null  ,"+
					"discountAfterAmount int not   null  ,discountAmount int not   null  ,bargainAmount int  not  null  ,taxAmount int  not  null  ,"+
					"incTaxPrice int not   null  ,incTaxAmount int not   null  ,costAmount int  not  null  ,grossAmount int not   null  ,grossRate  int not   null  ,"+
					"grossProportion int  not  null  ,saleProportion int  not  null  ,presentQuantity int not   null  ,goodsDefined1 int  not  null  ,"+
					"goodsDefined2 int  not  null  ,goodsDefined3 int  not   null  ,goodsDefined4 int  not   null  ,goodsDefined5 int  not   null  ,"+
					"handleEmployeeCode int null ,handleEmployeeName int  null "+
					")");
			if(isOK && isContain4) isOK=true;
			else isOK=false;
			
			// Row 193 is inserted only when the lookup returns null, has no data array, or has
			// zero rows. This keeps the insert from failing on a duplicate primary key when the
			// block runs again.
			QueryResult queryResult5 = dbCommon.querySql("select * from table_report_config where reportconfigid = 193");
			if(queryResult5 == null || queryResult5.getData() ==null || queryResult5.getData().length==0){
				// The values line up by position with the thirty listed columns, starting with
				// reportconfigid 193.
				boolean isContain5 = dbCommon.execSql("  INSERT INTO table_report_config(reportconfigid, goodsCode , goodsName , specification ,pattern ,assistUnit ,assistQuantity ,"+
						"floatUnit ,floatQuantity ,purchaseQuantity ,discountAfterPrice ,discountAfterAmount ,discountAmount ,bargainAmount ,taxAmount ,"+
						"incTaxPrice ,incTaxAmount ,costAmount ,grossAmount ,grossRate ,grossProportion ,saleProportion ,presentQuantity ,goodsDefined1 ,"+
						"goodsDefined2 ,goodsDefined3 ,goodsDefined4 ,goodsDefined5 ,handleEmployeeCode ,handleEmployeeName  "+
						")"+
						"values("+
						" 193,0,1,0,0,0,0,0,0,1,0,1,1,1,1,1,0,1,1,1,1,1,0,0,0,0,0,0,0,0"+
						")");
				if(isOK && isContain5) isOK=true;
				else isOK=false;
			}
			
			// Row 196 is seeded the same way. Its values differ from row 193 only in goodsName (0
			// here, 1 there) and handleEmployeeName (1 here, 0 there).
			QueryResult queryResult6 = dbCommon.querySql("select * from table_report_config where reportconfigid = 196");
			if(queryResult6 == null || queryResult6.getData() ==null || queryResult6.getData().length==0){
				boolean isContain6 = dbCommon.execSql("  INSERT INTO table_report_config(reportconfigid, goodsCode , goodsName , specification ,pattern ,assistUnit ,assistQuantity ,"+
						"floatUnit ,floatQuantity ,purchaseQuantity ,discountAfterPrice ,discountAfterAmount ,discountAmount ,bargainAmount ,taxAmount ,"+
						"incTaxPrice ,incTaxAmount ,costAmount ,grossAmount ,grossRate ,grossProportion ,saleProportion ,presentQuantity ,goodsDefined1 ,"+
						"goodsDefined2 ,goodsDefined3 ,goodsDefined4 ,goodsDefined5 ,handleEmployeeCode ,handleEmployeeName  "+
						")"+
						"values("+
						" 196,0,0,0,0,0,0,0,0,1,0,1,1,1,1,1,0,1,1,1,1,1,0,0,0,0,0,0,0,1"+
						")");
				if(isOK && isContain6) isOK=true;
				else isOK=false;
			}
			
			// Adds the deleted column to loginuser only when it is absent.
			QueryResult queryResult7 = dbCommon.querySql("select * from loginuser limit 1");
			if(queryResult7 != null){
				String[] colsName7 = queryResult7.getColsName();
				
				boolean isContain=false;
				for(int i = 0 ; i < colsName7.length ; i ++){
					if(colsName7[i] != null && colsName7[i].equals("deleted")){
						isContain=true;
						break;
					}
				}
				if(!isContain){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  loginuser ADD  deleted   bit        not null default 0  ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			// Creating a table with IF NOT EXISTS needs no column check; its result is ANDed into
			// isOK like an ALTER.
			boolean isContainBatchNum = dbCommon.execSql("  create table if not exists table_batchNum(batchnum_id   INTEGER PRIMARY KEY AUTOINCREMENT, "+ 
					"ptypeid   varchar(25)  not null , "+
					 "  ktypeid varchar(25)  not null ,  " +
					 "batchNum varchar(100)  null ,  datetime_produce varchar(25)  null ,   qty double  null  "+ 
					")");
			if(isOK && isContainBatchNum) isOK=true;
			else isOK=false;
			// Stores the 1.1.4 block's result for the later blocks to inherit.
			isOk = isOK;
		}
		
		
		// The 2.0.0 block adds three single columns to three tables. The defaults (0, 85, 1) are
		// used as written.
		if (StringUtil.compareVersion2(appVersion, "2.0.0")) {
			boolean isOK = isOk;
			QueryResult queryResult = dbCommon.querySql("select * from PrintSetting limit 1");
			if(queryResult != null){
				boolean isContainRemark = false;
				String[] colsName = queryResult.getColsName();
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("printerType")){
						isContainRemark=true;
						break;
					}
				}
				if(!isContainRemark){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  PrintSetting ADD printerType  int  default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			
			// Checks for manageType on ptype; the new column gets the default 85.
			QueryResult queryResult6 = dbCommon.querySql("select * from ptype limit 1");
			if(queryResult6 != null){
				boolean isContain=false;
				String[] colsName = queryResult6.getColsName();
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("manageType")){
						isContain=true;
						break;
					}
				}
				if(!isContain){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  ptype ADD manageType  int  default 85 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			
			
			// Adds hasright to Stock with default 1 when the column is missing.
			QueryResult queryResult7 = dbCommon.querySql("select * from Stock limit 1");
			if(queryResult7 != null){
				boolean isContain=false;
				String[] colsName = queryResult7.getColsName();
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("hasright")){
						isContain=true;
						break;
					}
				}
				if(!isContain){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  Stock ADD hasright  int  default 1 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			isOk = isOK;
		}
		
		
		// The 2.0.1 block checks three Dlyndx columns in one pass over the names.
		if (StringUtil.compareVersion2(appVersion, "2.0.1")) {
			boolean isOK = isOk;
			QueryResult queryResult = dbCommon.querySql("select * from Dlyndx limit 1");
			if(queryResult != null){
				String[] colsNames = queryResult.getColsName();
				boolean isContainPrint = false;
				boolean isContainTotal2 = false;
				boolean isContainKtypeId2 = false;
				// This loop has no break, so every name is examined and each of the three flags
				// can be set. The else-if chain is fine because one name matches at most one
				// target.
				for(int i =0 ; i < colsNames.length ; i ++){
					if(colsNames[i] != null && colsNames[i].equals("isprint")){
						isContainPrint=true;
					}else if(colsNames[i] != null && colsNames[i].equals("Total2")){
						isContainTotal2=true;
					}else if(colsNames[i] != null && colsNames[i].equals("ktypeid2")){
						isContainKtypeId2=true;
					}
				}
				if(!isContainPrint){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  Dlyndx ADD isprint  int  default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				if(!isContainTotal2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  Dlyndx ADD Total2 varchar(20) null default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				if(!isContainKtypeId2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  Dlyndx ADD ktypeid2 varchar(25)  default null ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			QueryResult queryResult2 = dbCommon.querySql("select * from BakDly limit 1");
			if(queryResult2 != null){
				String[] colsName = queryResult2.getColsName();
				boolean isContainTotal2 = false;
				boolean isContainPrice2 = false;
				boolean isContainDiscountPrice2 = false;
				for(int i =0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("DiscountPrice2")){
						isContainDiscountPrice2=true;
					}else if(colsName[i] != null && colsName[i].equals("price2")){
						isContainPrice2=true;
					}else if(colsName[i] != null && colsName[i].equals("total2")){
						isContainTotal2=true;
					}
				}
				// Each missing column is added separately, so a failure on one does not prevent
				// the others from being attempted.
				if(!isContainDiscountPrice2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE BakDly ADD DiscountPrice2 varchar(30) null default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				if(!isContainPrice2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE BakDly ADD price2 varchar(30) null default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				if(!isContainTotal2){
					boolean istOk = dbCommon.execSql(" ALTER TABLE BakDly ADD total2 varchar(30) null default 0 ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			isOk = isOK;
		}
		
		// The 2.1.0 block adds two columns to StockCheck and up to seven to BakPtypeStock.
		if (StringUtil.compareVersion2(appVersion, "2.1.0")) {
			boolean isOK = isOk;
			QueryResult queryResult = dbCommon.querySql("select * from StockCheck limit 1");
			if(queryResult != null){
				String[] colsNames = queryResult.getColsName();
				
				boolean IsContainNumber = false;
				boolean IsContainDtypeid = false;
				
				for(int i = 0 ; i < colsNames.length ; i ++){
					if(colsNames[i] != null && colsNames[i].equals("Number")){
						IsContainNumber=true;
					}else if(colsNames[i] != null && colsNames[i].equals("Dtypeid")){
						IsContainDtypeid=true;
					}
				}
				
				if(!IsContainNumber){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  StockCheck ADD Number varchar(40)   default null ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				if(!IsContainDtypeid){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  StockCheck ADD Dtypeid varchar(25)  default null ");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			
			QueryResult queryResult2 = dbCommon.querySql("select * from BakPtypeStock limit 1");
			if(queryResult2 != null){
				String[] colsNames = queryResult2.getColsName();
				
				boolean isContainStyle = false;
				boolean isContainUnitRate = false;
				
				boolean isContainUnitId = false;
				boolean isContainBarcode = false;
				boolean isContainBatchNum = false;
				boolean isContainDatetime_produce = false;
				boolean isContainComment = false;
				
				for(int i = 0 ; i < colsNames.length ; i ++){
					if(colsNames[i] != null && colsNames[i].equals("style")){
						isContainStyle=true;
					}else if(colsNames[i] != null && colsNames[i].equals("UnitRate")){
						isContainUnitRate=true;
					}else if(colsNames[i] != null && colsNames[i].equals("UnitId")){
						isContainUnitId=true;
					}else if(colsNames[i] != null && colsNames[i].equals("barcode")){
						isContainBarcode=true;
					}else if(colsNames[i] != null && colsNames[i].equals("batchNum")){
						isContainBatchNum=true;
					}else if(colsNames[i] != null && colsNames[i].equals("datetime_produce")){
						isContainDatetime_produce=true;
					}else if(colsNames[i] != null && colsNames[i].equals("commment")){
						isContainComment=true;
					}
				}
				if(!isContainStyle){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakPtypeStock ADD style varchar(25) null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				if(!isContainUnitRate){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakPtypeStock ADD UnitRate numeric(22,10) null default 1");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				if(!isContainUnitId){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakPtypeStock ADD UnitId int null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				if(!isContainBarcode){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakPtypeStock ADD barcode varchar(25) null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				if(!isContainBatchNum){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakPtypeStock ADD batchNum varchar(100) null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				if(!isContainDatetime_produce){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakPtypeStock ADD datetime_produce varchar(25) default null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
				
				if(!isContainComment){
					boolean istOk = dbCommon.execSql(" ALTER TABLE  BakPtypeStock ADD commment varchar(100) null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			isOk = isOK;
		}
		
		// The 2.1.1 block adds origin and note to Ptype, then rebuilds the ptype table. The
		// rebuild has five steps in this order: rename it, rewrite its ids, create a new table,
		// copy the rows back, and drop the renamed copy.
		if (StringUtil.compareVersion2(appVersion, "2.1.1")) {
			boolean isOK = isOk;
			QueryResult queryResult = dbCommon.querySql("select * from Ptype limit 1");
			if(queryResult != null){
				String[] colsName = queryResult.getColsName();
				
				boolean IsContainOrigin = false;
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("origin")){
						IsContainOrigin=true;
						break;
					}
				}
				
				if(!IsContainOrigin){
					boolean istOk = dbCommon.execSql(" ALTER TABLE Ptype ADD origin varchar(200) null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			
			// The table is queried a second time just to look for note; the result is the same as
			// the first query because nothing was altered in between unless origin was added.
			QueryResult queryResult2 = dbCommon.querySql("select * from Ptype limit 1");
			if(queryResult2 != null){
				String[] colsName = queryResult2.getColsName();
				
				boolean IsContainOrigin = false;
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("note")){
						IsContainOrigin=true;
						break;
					}
				}
				
				if(!IsContainOrigin){
					boolean istOk = dbCommon.execSql(" ALTER TABLE Ptype ADD note varchar(100) null");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			boolean istOk = dbCommon.execSql("alter table ptype RENAME to ptype_ttt");
			//修改数据
			if(ptypeService.GetPtypeEntity()!=null&&ptypeService.GetPtypeEntity().getPtypeid().length()!=8){
				List<PtypeEntity> ptypeList=ptypeService.GetPtypeCategoryUpdate(0);
				for(PtypeEntity ptypeEntity:ptypeList){
					String ptypeid=ptypeEntity.getPtypeid();
					// Inserting "000" after the first character lengthens each id by three. For
					// example, a 5-character id such as "A0102" becomes "A0000102", which is 8
					// characters, the length the guard above accepts as already converted.
					ptypeEntity.setPtypeid(new StringBuilder(ptypeEntity.getPtypeid()).insert(1, "000").toString());
					ptypeEntity.setParId(new StringBuilder(ptypeEntity.getParId()).insert(1, "000").toString());
					
					// Order matters here. The first UPDATE finds the row by its old id; the second
					// must then find it by the new id. The results of these UPDATEs do not affect
					// isOK.
					dbCommon.execSql("UPDATE ptype_ttt SET ptypeid = '"+ptypeEntity.getPtypeid()+"' WHERE ptypeid = '"+ptypeid+"'");
					dbCommon.execSql("UPDATE ptype_ttt SET ParId = '"+ptypeEntity.getParId()+"' WHERE ptypeid = '"+ptypeEntity.getPtypeid()+"'");
					
					
				}
				// In this second list only ParId is prefixed with "000"; each row's ptypeid is
				// kept and used to find it.
				List<PtypeEntity> ptypeList2=ptypeService.GetPtypeCategoryUpdate(1);
				for(PtypeEntity ptypeEntity:ptypeList2){
					String ptypeid=ptypeEntity.getPtypeid();
					ptypeEntity.setParId(new StringBuilder(ptypeEntity.getParId()).insert(1, "000").toString());
					
					dbCommon.execSql("UPDATE ptype_ttt SET ParId = '"+ptypeEntity.getParId()+"' WHERE ptypeid = '"+ptypeid+"'");
				}
			}
			if(isOK && istOk) isOK=true;
			else isOK = false;
			
			// There is no IF NOT EXISTS here. If the rename failed and ptype still exists, this
			// CREATE fails and isOK becomes false.
			boolean isContain_Ptype = dbCommon.execSql("create table ptype (" +
					"ptypeid              varchar(25)          not null," +
					"ParId                varchar(25)          not null," +
					"leveal               smallint             not null default 0," +
					"psonnum              int                  not null default 0," +
					"soncount             int                  not null default 0," +
					"pusercode            varchar(26)          not null," +
					"pfullname            varchar(66)          not null," +
					"pname                varchar(30)          not null," +
					"Standard             varchar(120)         null," +
					"deleted              bit                  not null default 0," +
					"pnamepy              varchar(66)          null," +
					"isStop               int                  not null default 0," +
					"LastBuyPrice         numeric(22,10)       null default 0," +
					"updatetag            int                  null default 0," +
					"punitname            varchar(255)         null," +
					"ModifiedOn           datetime             not null," +
					"Type                 varchar(25)          null," +
					"manageType   int  null default 85 ," +
					"origin               varchar(200)         null," +
					"note                 varchar(100)         null," +
					"primary key (ptypeid)" +
					")");
			if(isOK && isContain_Ptype) isOK=true;
			else isOK = false;
			
			// INSERT ... SELECT * copies by position, so the new table must have the same column
			// count and order as ptype_ttt. This includes origin and note, which were added at the
			// end above.
			boolean isContain_Ptype2 = dbCommon.execSql("insert into Ptype select * from ptype_ttt");
			if(isOK && isContain_Ptype2) isOK=true;
			else isOK = false;
			// The renamed table is dropped only after the copy succeeded, so its rows survive a
			// failed copy.
			if(isContain_Ptype2){
				boolean isContain_Ptype3 = dbCommon.execSql("drop table ptype_ttt");
				if(isOK && isContain_Ptype3) isOK=true;
				else isOK = false;
			}
			isOk = isOK;
			
		}
		
		// The 2.1.2 block adds isprint to DlyNdxOrder and StockCheck when it is missing.
		if(StringUtil.compareVersion2(appVersion, "2.1.2")){
			boolean isOK = isOk;
			QueryResult queryResult = dbCommon.querySql("select * from DlyNdxOrder limit 1");
			if(queryResult != null){
				String[] colsName = queryResult.getColsName();
				boolean IsContainisPrint = false;
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("isprint")){
						IsContainisPrint=true;
						break;
					}
				}
				if(!IsContainisPrint){
					boolean istOk = dbCommon.execSql(" ALTER TABLE DlyNdxOrder ADD isprint  int  null default 0");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			QueryResult queryResult2 = dbCommon.querySql("select * from StockCheck limit 1");
			if(queryResult2 != null){
				String[] colsName = queryResult2.getColsName();
				boolean IsContainisPrint = false;
				for(int i = 0 ; i < colsName.length ; i ++){
					if(colsName[i] != null && colsName[i].equals("isprint")){
						IsContainisPrint=true;
						break;
					}
				}
				if(!IsContainisPrint){
					boolean istOk = dbCommon.execSql(" ALTER TABLE StockCheck ADD isprint  int  null default 0");	
					if(isOK && istOk) isOK=true;
					else isOK = false;
				}
			}
			isOk = isOK;
		}
		
		
		// The version is written only when every block that ran succeeded. The DELETE keeps
		// DB_Version to a single row, and flag 1 lets updateDB skip the upgrade while the stored
		// version still equals appVersion.
		if(isOk){
			dbCommon.execSql("DELETE FROM DB_Version ");
			String versio = " INSERT INTO  DB_Version  VALUES( '" + appVersion + "' ,  1) ";
			dbCommon.execSql(versio);
		}
		
		return isOk;
	}
	

	/**
	 * 更新数据库配置表数据
	 */
	public boolean updateDB(){
		// Returns executeUpdate's result when an upgrade runs, otherwise true.
		boolean isSuccess = true;
	
		// Creating the table first means the select below works on a database that has never been
		// versioned.
		dbCommon.execSql("CREATE TABLE IF NOT EXISTS DB_Version (dbversion    varchar(20) not null," + 
						"isUpdate      int  default 0 " + 
						")");
		
		QueryResult queryResult = dbCommon.querySql(" SELECT * FROM  DB_Version   limit 1");
	
		// A null result, a missing data array, or zero rows all mean no version has been recorded,
		// which leads to the else branch.
		if(queryResult != null && queryResult.getData() != null && queryResult.getRows() > 0){
			String[][] versionDataArr = queryResult.getData();
						
			String dbVersion = versionDataArr[0][0];
			// Column 0 is dbversion and column 1 is isUpdate, by their order in the CREATE above.
			// Integer.parseInt throws NumberFormatException if the stored flag is not numeric.
			int updateFlag = Integer.parseInt(versionDataArr[0][1]);
			
			// Example: a stored row ('2.1.1', 1) with app version 2.1.2 runs the upgrade;
			// ('2.1.2', 0) also runs it; ('2.1.2', 1) skips it and returns true.
			if(dbVersion == null || !appVersion.equals(dbVersion) || updateFlag == 0){
				isSuccess = executeUpdate();
			}
		}else{
			// With no recorded version, every block that compareVersion2 enables is attempted.
			isSuccess = executeUpdate();
		}
		
		return isSuccess;
	}

}
