/*
 * Holds one product image record: the owning product, a GuidZG file id, local and server paths,
 * size counters, and upload, download and delete flags. Its thirteen fields are exposed by index
 * through AbsValueBean, from attachment_id at 0 to isDeleted at 12, and getProperty, setProperty,
 * getPropertyAbsInfo and getPropertyCount share that order. The file id can be set from a GuidZG,
 * from text through the String overload, or through toGuid in setProperty.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.datainfo.GuidZG;

import java.io.Serializable;

/**
 * 商品图片(table_ptype_image 表的一行).
 */
public class PtypeImageEntity extends AbsValueBean implements Serializable {
	private String attachment_id;
	private String ptypeid;
	/**
	 * Index 2; its property info is named FileUid and has no type.
	 */
	private GuidZG fileUid;
	private String fileName;
	private String filePath;
	private String filePathInServer;
	/**
	 * fileSize, uploadSize and downloadSize are longs at indexes 6 to 8, and their property info
	 * gets names only.
	 */
	private long fileSize;
	private long uploadSize;
	private long downloadSize;
	/**
	 * Kept as text; this class does not parse it, unlike MediaDataEntity.isDeleteFromLocal.
	 */
	private String createdOn;
	/**
	 * isUpload, isDownload and isDeleted are int flags at indexes 10 to 12, converted through
	 * toInt.
	 */
	private int isUpload;
	private int isDownload;
	private int isDeleted;

	public String getAttachment_id() {
		return attachment_id;
	}

	public void setAttachment_id(String attachment_id) {
		this.attachment_id = attachment_id;
	}

	public String getPtypeid() {
		return ptypeid;
	}

	public void setPtypeid(String ptypeid) {
		this.ptypeid = ptypeid;
	}

	public GuidZG getFileUid() {
		return fileUid;
	}

	public void setFileUid(GuidZG fileUid) {
		this.fileUid = fileUid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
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

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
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

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * Long fields come back as boxed Longs and the flags as Integers. Indexes outside 0..12 give
	 * null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return attachment_id;
		case 1:
			return ptypeid;
		case 2:
			return fileUid;
		case 3:
			return fileName;
		case 4:
			return filePath;
		case 5:
			return filePathInServer;
		case 6:
			return fileSize;
		case 7:
			return uploadSize;
		case 8:
			return downloadSize;
		case 9:
			return createdOn;
		case 10:
			return isUpload;
		case 11:
			return isDownload;
		case 12:
			return isDeleted;
		default:
			return null;
		}
	}

	/**
	 * Each index uses the converter for its field type: toGuid for index 2, toLong for 6 to 8,
	 * toInt for the flags and toStr for the rest. Unknown indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			attachment_id = toStr(value);
			break;
		case 1:
			ptypeid = toStr(value);
			break;
		case 2:
			fileUid = toGuid(value);
			break;
		case 3:
			fileName = toStr(value);
			break;
		case 4:
			filePath = toStr(value);
			break;
		case 5:
			filePathInServer = toStr(value);
			break;
		case 6:
			fileSize = toLong(value);
			break;
		case 7:
			uploadSize = toLong(value);
			break;
		case 8:
			downloadSize = toLong(value);
			break;
		case 9:
			createdOn = toStr(value);
			break;
		case 10:
			isUpload = toInt(value);
			break;
		case 11:
			isDownload = toInt(value);
			break;
		case 12:
			isDeleted = toInt(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Names mix spellings: attachment_id, ptypeid and the three flags keep the field spelling,
	 * while the file fields start with a capital. Indexes 2, 6, 7 and 8 set only the name and
	 * leave info.type as it was.
	 */
	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "attachment_id";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "ptypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "FileUid";
			break;
		case 3:
			info.name = "FileName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "FilePath";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "FilePathInServer";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "FileSize";
			break;
		case 7:
			info.name = "UploadSize";
			break;
		case 8:
			info.name = "DownloadSize";
			break;
		case 9:
			info.name = "CreatedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "isUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 11:
			info.name = "isDownload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 12:
			info.name = "isDeleted";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Matches cases 0 to 12 above.
	 */
	@Override
	public int getPropertyCount() {
		return 13;
	}

	/**
	 * 由数据库里的 FileUid 文本设置
	 */
	public void setFileUid(String fileUid) {
		// A literal null matches both setFileUid overloads, so a call with a bare null needs a
		// cast to compile. Null text stores null instead of building a GuidZG.
		this.fileUid = fileUid == null ? null : new GuidZG(fileUid);
	}
}
