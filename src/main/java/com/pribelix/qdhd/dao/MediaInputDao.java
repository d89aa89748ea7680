/*
 * Stores and reads records of media files tied to a check-in in the local MediaInput table, and
 * tracks whether each file has been uploaded. The methods that write rows or list them all first
 * run CREATE TABLE IF NOT EXISTS, so they work on a fresh database; the other methods assume the
 * table already exists. insertMediaData replaces a check-in's file rows in one transaction.
 * getAllNeedUploadMediaDataList and getFileNeedUploadCount find rows whose IsUpload is 0, and
 * setMediaDataState writes an entity's IsUpload value back for one CheckInID and FileUid pair.
 * Query results arrive as string arrays, and DbRowBinder.SQL2VB maps each row onto an entity by
 * column name.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.config.ActionContextEntity;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchMediaEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MediaInputDao {
    /**
     * Shared executor taken from the application's database factory in the constructor; every
     * method in this class runs its SQL through it.
     */
    private SqlExecutor db = null;


    /**
     * SimpleDateFormat instances are not thread-safe, so code that uses this public shared
     * constant from several threads must synchronize around it.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");
    /**
     * Always-true condition, so selectMediaDataList can append the search entity's filter text
     * directly after WHERE; an empty filter therefore selects every row.
     */
    private String baseCondition = " 1 = 1 ";
    private ActionContextEntity actionContext;

    public MediaInputDao(MyApplication app) {

        db = app.getDbFactory().getDbcommon();
        actionContext = app.getStaticUserInfo().getActionContextEntity();
    }

    /**
     * 查询 已上传 的 用户操作历史记录（目前 不做 删除）
     *
     * @param needSaveCount 未使用
     */
    public void clearActionHistory(int needSaveCount) {

        String sql = "select * from T_ActionHistory where IsUpload = ? and ActionType <> 1";
        // The flag is bound as the string "1", and rows with ActionType 1 are excluded by the
        // WHERE clause.
        QueryResult result = db.querySql(sql, "1");
        if (result != null && result.getRows() > 0) {
            String[] colsName = result.getColsName();
            String[][] vals = result.getData();
            if (colsName != null && vals != null) {
                int rows = result.getRows();
            }
        }
    }

    /**
     * 补传数据，删除 数据
     */
    public boolean deleteMediaData(MediaDataEntity mediaDataEntity) {
        // Both keys are matched, so only the one file row is removed and the check-in's other
        // files stay.
        String USER_GROUP_LOCATION_HIS = " delete  from  MediaInput where CheckInID = ? AND FileUid = ? ";

        return db.execSql(USER_GROUP_LOCATION_HIS, mediaDataEntity.getCheckInID(), mediaDataEntity.getFileUid());
    }

    /**
     * 得到所有 需要上传 的 media 数据对象
     */
    public ArrayList<MediaDataEntity> getAllNeedUploadMediaDataList() {
        // Creates the table on demand so that the select below does not fail on a database that
        // has never stored media.
        String sqlStr1 = "CREATE TABLE IF NOT EXISTS MediaInput ("
                + " CheckInID varchar(36) not null,"
                + " FileUid varchar(36)  not null,"
                + " BtypeID varchar(25)  not null,"
                + " IsClient int default 0 ,"
                + " OperaterID varchar(25)  not null,"
                + " FileName varchar(100)  not null,"
                + " FileDesc varchar(100)   null,"
                + " FilePath varchar(100)   null,"
                + " FilePathInServer varchar(100)   null,"
                + " FileSize int default 0 ,"
                + " UploadSize int default 0 ,"
                + " CreatedOn datetime null ,"
                + " IsUpload int default 0 ,"
                + " FileType int default 0 "
                + ")";
        db.execSql(sqlStr1);
        ArrayList<MediaDataEntity> userGroupLocationHisEntities = new ArrayList<MediaDataEntity>();

        // Newest rows come first; CreatedOn is sorted as it is stored, the text written by
        // insertMediaData.
        String sqlStr = " select  * from MediaInput where  IsUpload = 0  ORDER BY  CreatedOn DESC ";
        QueryResult result = db.querySql(sqlStr);
        if (result != null && result.getRows() > 0) {
            String[][] vals = result.getData();
            String[] colsName = result.getColsName();
            // Loops getRows() times while indexing vals[i], so it relies on getData() holding at
            // least that many rows; the null checks give the same answer on every pass.
            for (int i = 0; i < result.getRows(); i++) {
                if (colsName != null && vals != null && vals.length > 0) {
                    MediaDataEntity e = new MediaDataEntity();
                    DbRowBinder.SQL2VB(colsName, vals[i], e);
                    userGroupLocationHisEntities.add(e);
                }
            }
            return userGroupLocationHisEntities;
        }
        return userGroupLocationHisEntities;
    }

    /**
     * 得到需要上传 的 文件数量
     */
    public int getFileNeedUploadCount(int fileType) {
        // Counts by fetching the matching rows and returning vals.length. A fileType of 0 or less
        // means all types; for example, fileType 2 gives "select * from MediaInput where 1 = 1 and
        // FileType = 2 and IsUpload = 0".
        String U_FILEGRID = "select  * from MediaInput where  1 = 1 ";
        if (fileType > 0) {
            U_FILEGRID += " and FileType = " + fileType;
        }
        U_FILEGRID += " and IsUpload = 0 ";

        QueryResult result = db.querySql(U_FILEGRID);
        if (result != null && result.getRows() > 0) {
            String[][] vals = result.getData();
            if (vals != null) {
                return vals.length;
            }
        }
        return 0;
    }

    /**
     * 得到 文件 记录 条数
     */
    public int getFileUploadCount(int fileType) {
        // Counts rows regardless of upload state. For fileType 3 the query is "select count(*)
        // from MediaInput where FileType = 3"; the single result cell is parsed with
        // Integer.valueOf.
        String U_FILEGRID = "select count(*) from MediaInput ";
        if (fileType > 0) {
            U_FILEGRID += "where FileType = " + fileType;
        }
        QueryResult result = db.querySql(U_FILEGRID);
        if (result != null && result.getRows() > 0) {
            return Integer.valueOf(result.getData()[0][0]);
        }
        return 0;
    }

    /**
     * 批量 添加  MediaInput 信息
     */
    public boolean insertMediaData(ArrayList<MediaDataEntity> mediaDataEntities) {
        String sqlStr1 = "CREATE TABLE IF NOT EXISTS MediaInput ("
                + " CheckInID varchar(36) not null,"
                + " FileUid varchar(36)  not null,"
                + " BtypeID varchar(25)  not null,"
                + " IsClient int default 0 ,"
                + " OperaterID varchar(25)  not null,"
                + " FileName varchar(100)  not null,"
                + " FileDesc varchar(100)   null,"
                + " FilePath varchar(100)   null,"
                + " FilePathInServer varchar(100)   null,"
                + " FileSize int default 0 ,"
                + " UploadSize int default 0 ,"
                + " CreatedOn datetime null ,"
                + " IsUpload int default 0 ,"
                + " FileType int default 0 "
                + ")";
        db.execSql(sqlStr1);

        // Values are pasted into this text by StringUtil.format, so {0} to {13} map to the
        // arguments in order. String columns sit inside quotes and go through escapeLiteral, while
        // the numeric columns {3}, {9}, {10}, {12} and {13} are inserted bare.
        String sqlTemplate = " Insert into MediaInput(CheckInID,FileUid ,BtypeID , IsClient , OperaterID,FileName  , FileDesc ,FilePath, FilePathInServer,FileSize, UploadSize,CreatedOn,IsUpload,FileType)VALUES('{0}','{1}','{2}',{3},'{4}','{5}','{6}','{7}','{8}',{9},{10},'{11}',{12},{13})";

        // From here on, every exit either commits or rolls back, so a partly inserted list never
        // remains.
        db.beginTransaction();
        try {
            // Only the first entity's CheckInID is cleared, so the list is expected to hold files
            // of a single check-in. For example, if check-in A has 3 stored files and a list of 2
            // files for A is inserted, A ends with those 2.
            if (mediaDataEntities != null && mediaDataEntities.size() > 0) {
                MediaDataEntity md = mediaDataEntities.get(0);
                String deleteSql = " delete  from  MediaInput where CheckInID = ?";
                if (!db.execSqlInTransaction(deleteSql, md.getCheckInID())) {
                    db.rollbackTransaction();
                    return false;
                }
            }
            // A null list passes the guard above but throws here; the catch then rolls back and
            // returns false. An empty list commits with no change.
            for (int i = 0; i < mediaDataEntities.size(); i++) {
                MediaDataEntity mediaDataEntity = mediaDataEntities.get(i);
                String sql = StringUtil.format(sqlTemplate, escapeLiteral(mediaDataEntity.getCheckInID()),
                        escapeLiteral(mediaDataEntity.getFileUid()),
                        escapeLiteral(mediaDataEntity.getBtypeID()),
                        mediaDataEntity.getIsClient(),
                        escapeLiteral(mediaDataEntity.getOperaterID()),
                        escapeLiteral(mediaDataEntity.getFileName()),
                        escapeLiteral(mediaDataEntity.getFileDesc()),
                        escapeLiteral(mediaDataEntity.getFilePath()),
                        escapeLiteral(mediaDataEntity.getFilePathInServer()),
                        mediaDataEntity.getFileSize(),
                        mediaDataEntity.getUploadSize(),
                        escapeLiteral(mediaDataEntity.getCreatedOn()),
                        mediaDataEntity.getIsUpload(),
                        mediaDataEntity.getFileType()
                );
                // Each statement runs inside the open transaction; the first failure rolls back
                // the delete and all earlier inserts.
                Boolean flag = db.execSqlInTransaction(sql);
                if (!flag) {
                    db.rollbackTransaction();
                    return false;
                }
            }
            db.commitTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            db.rollbackTransaction();
            return false;
        }

    }

    /**
     * Doubles single quotes so that a value can sit inside a quoted SQL literal: it's becomes
     * it''s. Null input returns null, and any other object is converted with String.valueOf first.
     */
    private static String escapeLiteral(Object value) {
        return value == null ? null : String.valueOf(value).replace("'", "''");
    }

    /**
     * 判断 文件 是否 已经上传
     */
    public boolean isHasFileUpload(String fileid) {
        // Only the first matching row is checked; a missing FileUid, or an IsUpload value other
        // than 1, gives false.
        String sql = "select IsUpload from MediaInput where FileUid = ?";
        QueryResult result = db.querySql(sql, fileid);
        if (result != null && result.getRows() > 0) {
            String[][] vals = result.getData();
            int isUpload = Integer.valueOf(vals[0][0]);
            if (isUpload == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 批量 查询  MediaInput 信息
     */
    public ArrayList<MediaDataEntity> selectMediaDataList(SearchMediaEntity mediaInputEntity) {
        String sqlStr1 = "CREATE TABLE IF NOT EXISTS MediaInput ("
                + " CheckInID varchar(36) not null,"
                + " FileUid varchar(36)  not null,"
                + " BtypeID varchar(25)  not null,"
                + " IsClient int default 0 ,"
                + " OperaterID varchar(25)  not null,"
                + " FileName varchar(100)  not null,"
                + " FileDesc varchar(100)   null,"
                + " FilePath varchar(100)   null,"
                + " FilePathInServer varchar(100)   null,"
                + " FileSize int default 0 ,"
                + " UploadSize int default 0 ,"
                + " CreatedOn datetime null ,"
                + " IsUpload int default 0 ,"
                + " FileType int default 0 "
                + ")";
        db.execSql(sqlStr1);

        ArrayList<MediaDataEntity> mediaDataEntities = new ArrayList<MediaDataEntity>();
        // The search entity's filter text is appended as it stands, so it must be valid SQL that
        // can follow the always-true base condition.
        String sqlTemplate = "select  * from MediaInput where " + baseCondition
                + mediaInputEntity.getChangeFiledValue();
        QueryResult result = db.querySql(sqlTemplate);
        if (result != null && result.getRows() > 0) {
            String[][] vals = result.getData();
            String[] colsName = result.getColsName();
            for (int i = 0; i < result.getRows(); i++) {
                if (colsName != null && vals != null && vals.length > 0) {
                    MediaDataEntity e = new MediaDataEntity();
                    DbRowBinder.SQL2VB(colsName, vals[i], e);
                    mediaDataEntities.add(e);
                }
            }
            return mediaDataEntities;
        }
        return mediaDataEntities;
    }

    /**
     * 批量 查询  MediaInput 信息
     */
    public ArrayList<MediaDataEntity> selectMediaDataList(String checkInID) {
        ArrayList<MediaDataEntity> mediaDataEntities = new ArrayList<MediaDataEntity>();
        // Unlike the other list method, this one does not create the table, so calling it on a
        // database without MediaInput depends on how querySql handles the error.
        String sqlTemplate = "select  * from MediaInput where CheckInID = ?";
        QueryResult result = db.querySql(sqlTemplate, checkInID);
        if (result != null && result.getRows() > 0) {
            String[][] vals = result.getData();
            String[] colsName = result.getColsName();
            for (int i = 0; i < result.getRows(); i++) {
                if (colsName != null && vals != null && vals.length > 0) {
                    MediaDataEntity e = new MediaDataEntity();
                    DbRowBinder.SQL2VB(colsName, vals[i], e);
                    mediaDataEntities.add(e);
                }
            }
            return mediaDataEntities;
        }
        return mediaDataEntities;
    }

    /**
     * 设置 媒体 数据 的 上传状态
     */
    public boolean setMediaDataState(MediaDataEntity mediaDataEntity) {
        // IsUpload is concatenated into the SQL as a number, while the two keys are bound as
        // parameters; a row that matches neither key leaves the table unchanged.
        String sqlTemplate = " UPDATE MediaInput SET IsUpload = " + mediaDataEntity.getIsUpload()
                + " WHERE CheckInID = ?  AND FileUid =  ? ";
        return db.execSql(sqlTemplate, mediaDataEntity.getCheckInID(), mediaDataEntity.getFileUid());
    }

}
