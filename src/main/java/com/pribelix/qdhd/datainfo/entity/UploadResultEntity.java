/*
 * Carries the server's answer for one uploaded document: a result string, the local document code
 * and an error code, exposed by index 0 to 2 in declaration order for generic filling, plus a
 * static helper that turns an error code into display text.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 上传结果(服务器对每张上传单据的答复).
 */
public class UploadResultEntity extends AbsValueBean implements Serializable {
	/**
	 * "单据类别-结果", 如 "1-0" 表示订单上传成功
	 */
	private String result;
	private String vchcodeInLocal;
	private String errorCode;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVchcodeInLocal() {
		return vchcodeInLocal;
	}

	public void setVchcodeInLocal(String vchcodeInLocal) {
		this.vchcodeInLocal = vchcodeInLocal;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return result;
		case 1:
			return vchcodeInLocal;
		case 2:
			return errorCode;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			result = toStr(value);
			break;
		case 1:
			vchcodeInLocal = toStr(value);
			break;
		case 2:
			errorCode = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "result";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "vchcodeInLocal";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "errorCode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	/**
	 * 错误代码的说明. 服务器答复的错误代码是数字时说明为 "错误代码: n", 否则就是服务器给出的错误文字;
	 * 空代码说明为 "".
	 */
	public static String getErrorCodeDesc(String errorCode) {
		// Null and whitespace-only codes both give the empty string rather than null, so callers
		// can concatenate the result directly.
		if (errorCode == null || errorCode.trim().length() == 0) {
			return "";
		}
		String code = errorCode.trim();
		// A code counts as numeric when it is an optional minus sign followed by digits. " 42 "
		// trims to "42" and gets the prefix, and "-3" gets it too, while "4a" or "1.5" are
		// returned as trimmed text.
		if (code.matches("-?\\d+")) {
			return "错误代码: " + code;
		}
		return code;
	}
}
