/*
 * Holds one attachment record tied to a check-in, and exposes its fourteen fields by index through
 * AbsValueBean, from checkInID at 0 to fileType at 13. getProperty, setProperty and
 * getPropertyAbsInfo must keep that order, and getPropertyCount returns 14 to bound the loop. The
 * file id is held as a GuidZG and can be set from a GuidZG, from its text, or through toGuid in
 * setProperty. isDeleteFromLocal works only from the createdOn text and the cache day count it is
 * given.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.datainfo.GuidZG;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 签到附件: 照片、视频、录音(MediaInput 表的一行).
 */
public class MediaDataEntity extends AbsValueBean implements Serializable {
	private String checkInID;
	/**
	 * Index 1 in the property order; setProperty fills it through toGuid.
	 */
	private GuidZG fileUid;
	private String btypeID;
	private int isClient;
	private String operaterID;
	private String fileName;
	private String fileDesc;
	private String filePath;
	private String filePathInServer;
	/**
	 * fileSize and uploadSize are longs at indexes 9 and 10, and their property info gets a name
	 * but no type.
	 */
	private long fileSize;
	private long uploadSize;
	/**
	 * Kept as text; isDeleteFromLocal can age it only in the yyyy-MM-dd HH:mm:ss or yyyy-MM-dd
	 * form.
	 */
	private String createdOn;
	private int isUpload;
	/**
	 * 1 图片, 2 视频, 3 录音
	 */
	private int fileType;

	public String getCheckInID() {
		return checkInID;
	}

	public void setCheckInID(String checkInID) {
		this.checkInID = checkInID;
	}

	public GuidZG getFileUid() {
		return fileUid;
	}

	public void setFileUid(GuidZG fileUid) {
		this.fileUid = fileUid;
	}

	public String getBtypeID() {
		return btypeID;
	}

	public void setBtypeID(String btypeID) {
		this.btypeID = btypeID;
	}

	public int getIsClient() {
		return isClient;
	}

	public void setIsClient(int isClient) {
		this.isClient = isClient;
	}

	public String getOperaterID() {
		return operaterID;
	}

	public void setOperaterID(String operaterID) {
		this.operaterID = operaterID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePathInServer() {
		return filePathInServer;
	}

	public void setFilePathInServer(String filePathInServer) {
		this.filePathInServer = filePathInServer;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * Primitive fields come back boxed, so isClient is returned as an Integer and fileSize as a
	 * Long. An index outside 0..13 yields null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return checkInID;
		case 1:
			return fileUid;
		case 2:
			return btypeID;
		case 3:
			return isClient;
		case 4:
			return operaterID;
		case 5:
			return fileName;
		case 6:
			return fileDesc;
		case 7:
			return filePath;
		case 8:
			return filePathInServer;
		case 9:
			return fileSize;
		case 10:
			return uploadSize;
		case 11:
			return createdOn;
		case 12:
			return isUpload;
		case 13:
			return fileType;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			checkInID = toStr(value);
			break;
		case 1:
			fileUid = toGuid(value);
			break;
		case 2:
			btypeID = toStr(value);
			break;
		case 3:
			isClient = toInt(value);
			break;
		case 4:
			operaterID = toStr(value);
			break;
		case 5:
			fileName = toStr(value);
			break;
		case 6:
			fileDesc = toStr(value);
			break;
		case 7:
			filePath = toStr(value);
			break;
		case 8:
			filePathInServer = toStr(value);
			break;
		case 9:
			fileSize = toLong(value);
			break;
		case 10:
			uploadSize = toLong(value);
			break;
		case 11:
			createdOn = toStr(value);
			break;
		case 12:
			isUpload = toInt(value);
			break;
		case 13:
			fileType = toInt(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Names written here start with a capital letter (CheckInID, FileUid), unlike the field names.
	 * Indexes 1, 9 and 10 (FileUid, FileSize, UploadSize) set only the name, so info.type keeps
	 * whatever value the caller left in it.
	 */
	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "CheckInID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "FileUid";
			break;
		case 2:
			info.name = "BtypeID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "IsClient";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 4:
			info.name = "OperaterID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "FileName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "FileDesc";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "FilePath";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "FilePathInServer";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "FileSize";
			break;
		case 10:
			info.name = "UploadSize";
			break;
		case 11:
			info.name = "CreatedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "IsUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 13:
			info.name = "FileType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Equals the number of cases above, so a change to the field list must change this count too.
	 */
	@Override
	public int getPropertyCount() {
		return 14;
	}

	/**
	 * 由数据库里的 FileUid 文本设置
	 */
	public void setFileUid(String fileUid) {
		// Both the String and the GuidZG overload accept a literal null, so setFileUid(null)
		// compiles only with a cast to one of the two types. Null text stores null instead of
		// building a GuidZG.
		this.fileUid = fileUid == null ? null : new GuidZG(fileUid);
	}

	/**
	 * 上传后是否从本地删除文件(按缓存天数): 缓存天数大于 0 且文件创建(createdOn)已满这么多天时为 true;
	 * 缓存天数为 0(全部缓存)或创建时间无法识别时为 false.
	 * 例: createdOn 为 10 天前, 缓存 7 天得 true, 缓存 30 天得 false.
	 */
	public boolean isDeleteFromLocal(int cacheDays) {
		// A count of zero or less means keep everything, and a missing timestamp cannot be aged.
		// Both cases answer false before any parsing.
		if (cacheDays <= 0 || createdOn == null) {
			return false;
		}
		// The longer pattern is tried first because DateFormat.parse(String) accepts a matching
		// prefix. "yyyy-MM-dd" alone would also match a full timestamp but drop its time part,
		// which can shift the computed age by up to a day.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (int i = 0; i < patterns.length; i++) {
			try {
				// Trimming keeps surrounding spaces from making both patterns fail. A new
				// SimpleDateFormat is built for each attempt.
				Date created = new SimpleDateFormat(patterns[i], Locale.CHINA).parse(createdOn.trim());
				// Elapsed milliseconds are divided by 86,400,000 and truncated, so 9 days 23 hours
				// counts as 9 days. That gives false with cacheDays 10 and true with cacheDays 9.
				// A createdOn in the future gives a negative count and so false.
				long days = (System.currentTimeMillis() - created.getTime()) / (24L * 60 * 60 * 1000);
				return days >= cacheDays;
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		// Reached only when neither pattern can parse the text.
		return false;
	}
}
