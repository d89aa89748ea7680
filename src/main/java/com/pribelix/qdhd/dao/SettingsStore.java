/*
 * Reads and writes the app's locally stored settings through one SqlExecutor: the single-row
 * operateSettings table, print settings split across PrintSetting and CommonSetting, the
 * GoodsDetailConfig flag row, and a per-type daily record counter in RecordIndexValue. Most
 * methods first run select * on their table, inspect the returned column names and issue ALTER
 * TABLE for each column that is absent, so tables created with an older layout gain new columns on
 * first use. The insert methods replace content: old rows are removed and fresh ones written. The
 * two methods returning raw string matrices turn cells holding the text "null" into empty strings.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.AtypeEntity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.GoodsDetailConfigEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.PrintConfigEntity;
import com.pribelix.qdhd.datainfo.entity.PrintSettingEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.util.DateUtil;

import java.util.Vector;

public class SettingsStore {
	
	/**
	 * Set once in the constructor and used by every method, so all statements in this class run
	 * against the same database object.
	 */
	private SqlExecutor database = null;

	public SettingsStore(MyApplication application) {
		// The connection is fixed for the object's lifetime; nothing in this class opens or closes
		// it.
		this.database = application.getDbFactory().getDbcommon();
	}
	
	/**
	 * 查询 系统其他设置参数
	 * @return
	 */
	public Object selectOperateSettingsEntity() {
		// IF NOT EXISTS makes the first read on a fresh install create the full current layout; on
		// an existing table it does nothing, and the column checks below upgrade it instead.
		final String createTableSql = "CREATE TABLE IF NOT EXISTS operateSettings (" +
				"isAutoPassAccount int not null default 1, " +
				"ktypeid   varchar(25)   null, " +
				"kfullname varchar(66)   null," +
				"atypeid   varchar(25)   null," +
				"afullname varchar(66)   null," +
				"supplyunit varchar(25)  null," +
				"supplyunitName varchar(66)  null," +
				"customer  varchar(25)   null," +
				"customerName varchar(66)  null," +
				
				"isHangAccount     int     not null   default 1," +
				"isAlertPrint     int     not null   default 0," + 
				"notifyUserId   int  null ," +
				"notifyUserName  varchar(66) null ," +
				"etypeid   varchar(25)  null ," +
				"efullname  varchar(66) null )"; 
		database.execSql(createTableSql);
		// Only the column names of this result are used here, to detect which columns an older
		// table still lacks.
		QueryResult qr = database.querySql("select * from operateSettings");
		if(qr != null && qr.getColsName() != null){
			boolean hasHangAccount = false;
			String[] cols = qr.getColsName();
			for(int i=0;i<cols.length;i++){
				String col = cols[i];
				if(col != null && col.equals("isHangAccount")){
					hasHangAccount = true;
					break;
				}
			}
			if(!hasHangAccount){
				// The column is added NOT NULL with default 1, so rows already present receive 1
				// instead of breaking the constraint.
				database.execSql("alter table operateSettings add isHangAccount  int not null default 1");
			}
		}
		// Queried again so the column list includes isHangAccount if it was just added; every
		// check below uses this second list.
		qr = database.querySql("select * from operateSettings");
		if(qr != null && qr.getColsName() != null){
			boolean hasParam = false;
			String[] cols = qr.getColsName();
			for(int i=0;i<cols.length;i++){
				String col = cols[i];
				if(col != null && col.equals("isAlertPrint")){
					hasParam = true;
					break;
				}
			}
			if(!hasParam){
				database.execSql("alter table operateSettings add isAlertPrint  int not null default 0");
			}
			// Each id/name pair is added together, and only the id column decides it, so a table
			// that already has the id but not its name column is left unchanged.
			if(!hasParam(cols, "supplyunit")){
				database.execSql("alter table operateSettings add supplyunit    varchar(25)  null ");
				database.execSql("alter table operateSettings add supplyunitName  varchar(66) null");
			}
			if(!hasParam(cols, "customer")){
				database.execSql("alter table operateSettings add customer varchar(25)  null ");
				database.execSql("alter table operateSettings add customerName  varchar(66) null");
			}
			if(!hasParam(cols, "notifyUserId")){
				database.execSql("alter table operateSettings add notifyUserId int  null ");
				database.execSql("alter table operateSettings add notifyUserName  varchar(66) null");
			}
			if(!hasParam(cols, "etypeid")){
				database.execSql("alter table operateSettings add etypeid  varchar(25) null ");
				database.execSql("alter table operateSettings add efullname  varchar(66) null");
			}
			
		}
		// A third query reads the actual rows once all columns exist. The result is the raw cell
		// matrix in table column order, not an entity; cells holding "null" become "" in place,
		// null rows and null cells are left as they are, and null is returned when there is no
		// data.
		QueryResult operateQR = database.querySql("select * from operateSettings ");
		if(operateQR != null && operateQR.getData() != null){
			String[][] operateSetting = operateQR.getData();
			for (int i1 = 0; i1 < operateSetting.length; i1++) {
				if(operateSetting[i1] == null){
					continue;
				}
				for (int i2 = 0; i2 < operateSetting[i1].length; i2++) {
					if(operateSetting[i1][i2] != null && operateSetting[i1][i2].equals("null")){
						operateSetting[i1][i2] = "";
					}
				}
			}
			return operateSetting;
		}
		
		return null;
	}
	
	/**
	 * 插入
	 * @param isAutoPassAccount
	 * @param stockEntity
	 * @param atypeEntity
	 * @return
	 */
	public boolean insertOperateSettingsEntity(int isAutoPassAccount, EmployeeEntity employeeEntity, 
			StockEntity stockEntity, AtypeEntity atypeEntity, 
			BtypeEntity supplyUnitEntity, BtypeEntity busClerkEntity,
			LoginUserEntity loginUserEntity,
			int isHangAccount,int isAlertPrint,String ip1,String ip2) {
		
		// A missing entity yields empty strings for its id and name, so the row is still written
		// with blank fields.
		String efullname = employeeEntity == null ? "" : employeeEntity.getEfullname();
		String etypeid = employeeEntity == null ? "" : employeeEntity.getEtypeid();
		String kfullname = stockEntity == null ? "" : stockEntity.getKfullname();
		String ktypeid = stockEntity == null ? "" : stockEntity.getKtypeid();
		String afullname = atypeEntity == null ? "" : atypeEntity.getAfullname();
		String supplyUnitName = supplyUnitEntity == null ? "" : supplyUnitEntity.getBfullname();
		String supplyUnit = supplyUnitEntity == null ? "" : supplyUnitEntity.getBtypeid();
		String busClerkName = busClerkEntity == null ? "" : busClerkEntity.getBfullname();
		String busClerk = busClerkEntity == null ? "" : busClerkEntity.getBtypeid();
		String notifyUserId = loginUserEntity == null ? "" : loginUserEntity.getUserid();
		String notifyUserName = loginUserEntity == null ? "" : loginUserEntity.getEfullname();
		
		// Names and the notify id are also normalised from null to empty, but etypeid, efullname,
		// ktypeid, supplyUnit, busClerk and atypeid are not; a null among them reaches
		// String.valueOf below and is stored as the text "null", which selectOperateSettingsEntity
		// turns back into "".
		kfullname = kfullname == null ? "" : kfullname;
		afullname = afullname == null ? "" : afullname;
		supplyUnitName = supplyUnitName == null ? "" : supplyUnitName;
		busClerkName = busClerkName == null ? "" : busClerkName;
		notifyUserId = notifyUserId == null ? "" : notifyUserId;
		notifyUserName = notifyUserName == null ? "" : notifyUserName;
		
		String atypeid = atypeEntity == null ? "" : atypeEntity.getAtypeid();
		
		
		// Same column upgrade as in selectOperateSettingsEntity, run before the insert so the
		// positional VALUES list matches the table; here notifyUserId is added as varchar, and
		// ip1/ip2 are added only by this method.
		QueryResult qr = database.querySql("select * from operateSettings");
		if(qr != null){
			String[] cols = qr.getColsName();
			boolean hasHangAccount = false;
			for(int i=0;i<cols.length;i++){
				String col = cols[i];
				if(col != null && col.equals("isHangAccount")){
					hasHangAccount = true;
					break;
				}
			}
			if(!hasHangAccount){
				database.execSql("alter table operateSettings add isHangAccount  int not null default 1");
			}
			if(!hasParam(cols, "supplyunit")){
				database.execSql("alter table operateSettings add supplyunit    varchar(25)  null ");
				database.execSql("alter table operateSettings add supplyunitName  varchar(66) null");
			}
			if(!hasParam(cols, "customer")){
				database.execSql("alter table operateSettings add customer varchar(25)  null ");
				database.execSql("alter table operateSettings add customerName  varchar(66) null");
			}
			if(!hasParam(cols, "notifyUserId")){
				database.execSql("alter table operateSettings add notifyUserId varchar(25)  null ");
				database.execSql("alter table operateSettings add notifyUserName  varchar(66) null");
			}
			//增加ip字段
			if(!hasParam(cols, "ip1")){
				database.execSql(" ALTER TABLE  operateSettings ADD  ip1  \tvarchar(50) null  ");
				database.execSql(" ALTER TABLE  operateSettings ADD  ip2  \tvarchar(50) null  ");
			}
		}
		qr = database.querySql("select * from operateSettings");
		if(qr != null){
			String[] cols = qr.getColsName();
			boolean hasParam = false;
			for(int i=0;i<cols.length;i++){
				String col = cols[i];
				if(col != null && col.equals("isAlertPrint")){
					hasParam = true;
					break;
				}
			}
			if(!hasParam){
				database.execSql("alter table operateSettings add isAlertPrint  int not null default 0 ");
			}
			if(!hasParam(cols, "etypeid")){
				database.execSql("alter table operateSettings add etypeid  varchar(25) null ");
				database.execSql("alter table operateSettings add efullname  varchar(66) null");
			}
		}
		
		//删除
		String delSql = "DELETE  FROM operateSettings WHERE 1=1 ";
		// All existing rows go first, so after the insert the table holds exactly one settings
		// row.
		database.execSql(delSql);
		//插入
		String insertSql = "Insert into operateSettings values ("
									+ isAutoPassAccount +", "
									+ "? , " 
									+ "?, "
									+ "?, "
									+ "?, "
									+ "?, "
									+ "?,"
									+ "?,"
									+ "?,"
									+ isHangAccount + ", "
									+ isAlertPrint + ", " 
									+ "?, "
									+ "?, "
									+ "?, "
									+ "?" 
									//增加ip地址两个字段
									+ " ,  ? ,  ?  "
									+ ")";
		
		// VALUES is positional and follows the CREATE TABLE layout plus the appended ip1 and ip2.
		// The two flag ints are concatenated directly, while the fourteen placeholders take, in
		// order, stock id and name, account id and name, supply unit id and name, the busClerk
		// entity as customer and customerName, notify user id and name, employee id and name, then
		// ip1 and ip2.
		return database.execSql(insertSql,
				String.valueOf(ktypeid),
				String.valueOf(kfullname),
				String.valueOf(atypeid),
				String.valueOf(afullname),
				String.valueOf(supplyUnit),
				String.valueOf(supplyUnitName),
				String.valueOf(busClerk),
				String.valueOf(busClerkName),
				String.valueOf(notifyUserId),
				String.valueOf(notifyUserName),
				String.valueOf(etypeid),
				String.valueOf(efullname),
				String.valueOf(ip1),
				String.valueOf(ip2));
	}
	
	/**
	 * Advances today's counter for recordType: when a row for this type dated today (yyyyMMdd)
	 * exists, its index plus one is written, otherwise the type's row is set to 1 with today's
	 * date. For example, stored 5 today gives 6, while a row from an earlier day gives 1. It only
	 * updates, so with no row for the type nothing changes.
	 */
	public boolean updateLastRecordIndex(int recordType){
		String maxRecordDate = DateUtil.getDate("yyyyMMdd");
		int newIndexValue = 1;
		String sql = "select recordIndex " +
				" from  RecordIndexValue" +
				" where recordType = " + recordType +
				" AND  recordDate = " + maxRecordDate;
		QueryResult qr = database.querySql(sql);
		if(qr != null && qr.getRows() > 0){
			// The first cell of the first row is parsed; a non-numeric stored index throws
			// NumberFormatException out of this method.
			int lastIndex = Integer.parseInt(qr.getData()[0][0]);
			newIndexValue = lastIndex+1;
		}
		String updateSql = "update  RecordIndexValue set recordIndex = " +
				newIndexValue +
				", recordDate = '" + maxRecordDate + "' " +
				" where recordType = " + recordType ;
		return database.execSql(updateSql);
	}
	
	/**
	 * Returns the next index for today without storing it: today's stored value plus one, or 1
	 * when no row for this type and date exists, in which case a row with index 0 for today is
	 * inserted. updateLastRecordIndex computes the same number and writes it, so stored 3 yields 4
	 * here and 4 is written there.
	 */
	public int selectLastRecordIndex(int recordType){
		String maxRecordDate = DateUtil.getDate("yyyyMMdd");
		int newIndexValue = 1;
		String sql = "select recordIndex " +
				" from  RecordIndexValue" +
				" where recordType = " + recordType + 
				" AND  recordDate = " + maxRecordDate;
		QueryResult qr = database.querySql(sql);
		if(qr != null && qr.getRows() > 0){
			int lastIndex = Integer.parseInt(qr.getData()[0][0]);
			newIndexValue = lastIndex+1;
		}else{
			String insertSql = "insert into  RecordIndexValue" +
					" (recordType , recordDate , recordIndex)" +
					" values(" + recordType + ","+maxRecordDate+", 0)";
			boolean bb = database.execSql(insertSql);
			// Only the insert's success flag is logged; the returned value is 1 either way.
			AppLogger.e(bb+"");
		}
		return newIndexValue;
	}
	
	/**
	 * Returns every row of table_server_config as raw strings with "null" cells replaced by "", or
	 * null when the query gives no rows.
	 */
	public String[][] selectServerConfig(){
		QueryResult qr = database.querySql("select * from table_server_config ");
		if(qr != null && qr.getRows()>0){
			String[][] config = qr.getData();
			for(int i=0;i<config.length;i++){
				for(int j=0;j<config[i].length;j++){
					if(config[i][j].equals("null")){
						config[i][j] = "";
					}
				}
			}
			return config;
		}
		return null;
	}
	
	/**
	 * Builds one PrintConfigEntity from two tables: the first PrintSetting row is bound onto it by
	 * column name, and each CommonSetting row becomes a PrintSettingEntity in its vector. Both
	 * tables are created if missing, so a fresh install returns defaults with an empty, non-null
	 * vector.
	 */
	public PrintConfigEntity selectPrintSettingsEntity(){
		PrintConfigEntity printEntity = new PrintConfigEntity();
		final String createTableSql = "CREATE TABLE IF NOT EXISTS CommonSetting (" +
				"settingID        INTEGER PRIMARY KEY AUTOINCREMENT," +
				"settingModule\t varchar(25)  not null ," +
				"settingType \t int   not null," +
				"settingName \t\tvarchar(25) default 0 ," +
				"settingValue   \tvarchar(25) default 0 )"; 
		database.execSql(createTableSql);
		final String createPrintNumTable = "CREATE TABLE IF NOT EXISTS PrintSetting (" +
				" print_num  int default 1 , isprintbarcode  int default 0 " +
				
				") "; 
		database.execSql(createPrintNumTable);
		QueryResult printqr = database.querySql(" select * from PrintSetting ");
		if(printqr != null && printqr.getRows()>0){
			// Only row 0 is read; insertPrintSettingsEntity deletes every PrintSetting row before
			// inserting its single row.
			DbRowBinder.SQL2VB(printqr.getColsName(), printqr.getData()[0], printEntity);
		}
		QueryResult qr = database.querySql("select * from CommonSetting ");
		Vector<PrintSettingEntity> list = new Vector<PrintSettingEntity>();
		if(qr != null && qr.getRows()>0){ 
			String[] titles = qr.getColsName();
			String[][] data = qr.getData();
			for(int i=0;i<data.length;i++){
				String titleValue[] = data[i];
				PrintSettingEntity entity = new PrintSettingEntity();
				if(titles != null && data != null && data.length>0){
					DbRowBinder.SQL2VB(titles,titleValue, entity);
				}
				list.add(entity);
			}
		}
		printEntity.setVector(list);
		return printEntity;
	}

	/**
	 * Replaces the stored print settings: the PrintSetting row is deleted and re-inserted from the
	 * entity, each usable vector entry is inserted into CommonSetting inside one transaction, and
	 * only after commit are the previous CommonSetting rows deleted by id. Returns true once that
	 * delete is issued, false if any insert fails or throws.
	 */
	public boolean insertPrintSettingsEntity(PrintConfigEntity printconfigEntity){
		final String createPrintNumTable = "CREATE TABLE IF NOT EXISTS PrintSetting (" +
				" print_num  int default 1 , "+
				"isprintbarcode  int default 0  " +
		 		") "; 
		database.execSql(createPrintNumTable);
		database.execSql(" delete from PrintSetting ");
		QueryResult serverqq = database.querySql("select * from PrintSetting");
		if(serverqq != null){
    		String[] colsName = serverqq.getColsName();
    		boolean isHavaColumns = false;
    		for(int i=0;i<colsName.length;i++){
    			String colName = colsName[i];
    			if(colName != null && colName.equals("isprintbarcode")){
    				isHavaColumns = true;
    				break;
    			}
    		}
    		if(!isHavaColumns){
    			database.execSql("alter table PrintSetting add isprintbarcode  int  default 0 ");
    		}
    	}
    	String insertPrintSettingSql = "Insert into PrintSetting " +
    									"(print_num , isprintbarcode , printerType)" +
    									"values (" 
    									
											+ printconfigEntity.getPrint_num() +" , " 
											+ printconfigEntity.getIsprintbarcode() +" , " 
											+ printconfigEntity.getPrinterType() 
										+ ")";
		database.execSql(insertPrintSettingSql);
		
		Vector<PrintSettingEntity> vector = printconfigEntity.getVector();
		int vectorSize = vector.size();
		int maxSettingId = -1;
		// The highest settingID is captured before inserting; AUTOINCREMENT gives new rows larger
		// ids, so deleting ids up to this value removes just the old settings. With old ids 1..4
		// this is 4, new rows get 5 and up, and the delete removes 1..4; on an empty table it
		// stays -1 and the delete matches nothing.
		QueryResult maxSettingIdQR = database.querySql("select Max(settingID) from CommonSetting ");
		if(maxSettingIdQR != null && maxSettingIdQR.getRows() > 0){
			String[][] maxSettingIdArray = maxSettingIdQR.getData();
			if(maxSettingIdArray[0][0] != null && maxSettingIdArray[0][0].length() > 0){
				maxSettingId = Integer.parseInt(maxSettingIdArray[0][0]);
			}
		}
		boolean insertSucc = false;
		database.beginTransaction();
		try {
			for (int i = 0; i < vectorSize; i++) {
				PrintSettingEntity entity = vector.elementAt(i);
				// Entries with an empty name or value are skipped; a null name or value throws
				// here and ends in the rollback below.
				if(entity.getSettingName().length() == 0 || entity.getSettingValue().length() == 0){
					continue;
				}
				String commSettingInsertSql = "Insert into CommonSetting (settingModule " +
						",settingType,settingName,settingValue )" +
						"values (  " +
						"'print' , "
						+entity.getSettingType()
						+ ", ?, "
						+ "?" 
						+ ")";
				insertSucc = database.execSqlInTransaction(commSettingInsertSql,
						entity.getSettingName(), entity.getSettingValue());
				// A failed insert rolls back every row written so far in this call and returns
				// before the old rows are deleted, so the previous settings remain.
				if(!insertSucc){
					database.rollbackTransaction();
					return false;
				}
			}
			database.commitTransaction();
			// 新设置写入后删除旧的设置记录
			String deleteSql = "delete from CommonSetting where settingID <= " + maxSettingId;
			// This delete runs outside the transaction and its result is not checked.
			database.execSql(deleteSql);
			return true;
		} catch (Exception e) {
			database.rollbackTransaction();
		}
		return false;
	}
	
	/**
	 * Replaces the GoodsDetailConfig row with the given flags: rows are deleted, the optional
	 * columns barcode, isAsPresent, merge and batchNum are added if missing, and the values are
	 * written positionally into the seventeen listed columns. config must hold one value per
	 * listed column in that order, config[0] going to number and config[16] to datetime_produce.
	 */
	public boolean insertGoodsDetailConfig(int[] config) {
		database.execSql("DELETE FROM GoodsDetailConfig ");
		QueryResult qr = database.querySql("select * from GoodsDetailConfig");
		
		if(qr != null){
			String[] colsName = qr.getColsName();
			boolean yn = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("barcode")){
					yn = true;
					break;
				}
			}
			if(!yn){
				// barcode is added with default 1; the other optional flags below default to 0.
				database.execSql("alter table GoodsDetailConfig add barcode  int  default 1 ");
			}
			boolean isAsPresent = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("isAsPresent")){
					isAsPresent = true;
					break;
				}
			}
			if(!isAsPresent){
				database.execSql("alter table GoodsDetailConfig add isAsPresent  int  default 0  ");
			}
			boolean merge = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("merge")){
					merge = true;
					break;
				}
			}
			if(!merge){
				database.execSql("alter table GoodsDetailConfig add  merge  int  default 0 ");
			}
			boolean batchNum = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("batchNum")){
					batchNum = true;
					break;
				}
			}
			if(!batchNum){
				database.execSql("alter table GoodsDetailConfig add  batchNum  int  default 0 ");
			}
		}
		
		String sql = "Insert into GoodsDetailConfig "
			+ "(number , fullname,price ,unit, style,count ,remark ,"
			+ "discount  ,discountprice ,serialnum,discountmoney,defaultunit,barcode ,isAsPresent ,"
			+ "merge,batchNum ,datetime_produce "
			+ ")values ("; 

		// Values are comma-joined with none after the last, so config {1,0} produces "values (1,0
		// )".
		for(int i=0; i<config.length; i++){
			if(i == config.length-1){
				sql += config[i] + " " ;
			}else{
				sql += config[i] + "," ;
			}
		}
		sql += ")";
		
		return database.execSql(sql);
	}
	
	/**
	 * Adds the same four optional columns if missing, then reads the first GoodsDetailConfig row
	 * into a new entity: each cell is parsed by position into the entity's config array, with null
	 * cells read as 1, and the row is also bound by column name. With no rows the entity keeps its
	 * own defaults.
	 */
	public GoodsDetailConfigEntity selectGoodsDetailConfig(){
		QueryResult qr = database.querySql("select * from GoodsDetailConfig");
		if(qr != null){
			String[] colsName = qr.getColsName();
			boolean yn = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("barcode")){
					yn = true;  
					break;
				}
			}
			if(!yn){
				database.execSql("alter table GoodsDetailConfig add barcode  int  default 1");
			}
			boolean isAsPresent = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("isAsPresent")){
					isAsPresent = true;
					break;
				}
			}
			if(!isAsPresent){
				database.execSql("alter table GoodsDetailConfig add isAsPresent  int  default 0 ");
			}
			
			boolean merge = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("merge")){
					merge = true;
					break;
				}
			}
			if(!merge){
				database.execSql("alter table GoodsDetailConfig add  merge  int  default 0 ");
			}
			boolean batchNum = false;
			for(int i=0;i<colsName.length;i++){
				String colName = colsName[i];
				if(colName != null && colName.equals("batchNum")){
					batchNum = true;
					break;
				}
			}
			if(!batchNum){
				database.execSql("alter table GoodsDetailConfig add batchNum  int  default 0 ");
			}
		}
		
		String sql = "select * from GoodsDetailConfig ";
		QueryResult queryResult = database.querySql(sql);
		GoodsDetailConfigEntity entity = new GoodsDetailConfigEntity();		
		try {
			int[] configIndex = entity.getConfig();
			if(queryResult != null && queryResult.getRows() > 0){
				String[][] configValues = queryResult.getData();
				String[] titles = queryResult.getColsName();
				try {
					for(int i=0;i<configValues[0].length;i++){
						// A non-numeric cell, or a row longer than the array, stops the loop;
						// earlier entries keep their parsed values, later ones their defaults, and
						// the exception is only printed.
						configIndex[i] = Integer.parseInt(configValues[0][i]==null? "1" : configValues[0][i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DbRowBinder.SQL2VB(titles, configValues[0], entity);
				entity.setConfig(configIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return entity;
	}
	/**
	 * 清除 基础资料
	 * @param ktypeid
	 * @param customer
	 * @param supplyunit
	 * @return
	 */
	public boolean clearStock_Btype(String ktypeid,String customer ,String supplyunit) {
		// Blanks the stock, customer and supply unit id/name pairs for each argument that is
		// non-empty; the argument values are only tested, not matched, so every operateSettings
		// row is cleared. A comma is prefixed when an earlier pair was added, e.g. ktypeid and
		// supplyunit give SET ktypeid ='', kfullname = '', supplyunit='', supplyunitName =''.
		String sql = " UPDATE operateSettings  SET  ";
		if(ktypeid != null && ktypeid.length()>0){
			sql = sql +"ktypeid ='' ," +
					"  kfullname = '' ";
		}
		if(customer != null && customer.length()>0){
			String conti = "";
			if(ktypeid != null && ktypeid.length()>0)
				conti = ",";
			sql = sql +conti+ " customer ='' , customerName ='' ";
		}
		if(supplyunit != null && supplyunit.length()>0){
			String conti = "";
			if(ktypeid != null && ktypeid.length()>0 || customer != null && customer.length()>0)
				conti = ",";
			sql = sql +conti+ " supplyunit='' ,  supplyunitName ='' ";
		}
		return database.execSql(sql);
	}
	
	
	/**
	 * 验证是否包含某个参数
	 * @param cols
	 * @param paramName
	 * @return
	 */
	private boolean hasParam(String[] cols,String paramName){
		// Exact, case-sensitive match against the column names, skipping null entries; used by the
		// upgrade checks for most columns.
		boolean hasParam = false;
		for(int i=0;i<cols.length;i++){
			String col = cols[i];
			if(col != null && col.equals(paramName)){
				hasParam = true;
				break;
			}
		}
		return hasParam;
	}
	
}
