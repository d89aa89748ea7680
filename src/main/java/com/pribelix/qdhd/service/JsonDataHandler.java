/*
 * Turns a server reply string into a success flag and a typed result, and stores both in the
 * shared AppDataHolder, so callers test the boolean and then read the holder. handleJsonInfoData
 * checks the envelope and code. parseData then reads the data field by the requested TYPE_
 * constant: toList handles arrays and toObject handles single objects. Each call overwrites the
 * holder's previous result, so it must be read before the next reply is handled.
 */
package com.pribelix.qdhd.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.ConfirmResultEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.DocumentEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.ReportHistoryEntity;
import com.pribelix.qdhd.datainfo.entity.ReportResponseEntity;
import com.pribelix.qdhd.datainfo.entity.UploadResultEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;

import java.util.ArrayList;

/**
 * 解析公司服务器的应答. 应答格式: {"code":0,"message":"...","data":...},
 * code 不为 0 表示出错. 结果放进 AppDataHolder: 消息类型 0/1, 提示文字, tag 为按 type 解析出的对象.
 */
public class JsonDataHandler {

	/** 账套列表 ArrayList&lt;ZtDbInfoEntity&gt; */
	public static final int TYPE_ZT_LIST = 0;
	/** 分支机构列表 ArrayList&lt;BranchInfoEntity&gt; */
	public static final int TYPE_BRANCH_LIST = 1;
	/** 登录用户列表 ArrayList&lt;LoginUserEntity&gt; */
	public static final int TYPE_USER_LIST = 2;
	/** 上传结果列表 ArrayList&lt;UploadResultEntity&gt; */
	public static final int TYPE_UPLOAD_RESULT = 3;
	/** 文字(版本号、新建的编号等) */
	public static final int TYPE_TEXT = 4;
	/** 序列号验证结果 ConfirmResultEntity */
	public static final int TYPE_CONFIRM = 5;
	/** 待审核单据列表 ArrayList&lt;DocumentEntity&gt; */
	public static final int TYPE_DOC_LIST = 6;
	/** 单据明细 DlyndxEntity */
	public static final int TYPE_BILL_DETAIL = 7;
	/** 订单明细 DlyNdxOrderEntity */
	public static final int TYPE_ORDER_DETAIL = 8;
	/** 历史单据列表 ArrayList&lt;ReportHistoryEntity&gt; */
	public static final int TYPE_HISTORY_LIST = 9;
	/** 报表 ReportResponseEntity */
	public static final int TYPE_REPORT = 10;
	/** 新建的往来单位 BtypeEntity */
	public static final int TYPE_BTYPE = 11;
	/** 更新文件 String[]{"true"/"false", 文件名} */
	public static final int TYPE_UPDATE_FILE = 12;
	/** 只看成功与否, tag 为 null */
	public static final int TYPE_NONE = -1;

	/**
	 * Created once, when the class loads. The handler keeps no state of its own, so every caller
	 * shares this one instance.
	 */
	private static JsonDataHandler instance = new JsonDataHandler();

	private JsonDataHandler() {
	}

	public static JsonDataHandler getInstance() {
		return instance;
	}

	/**
	 * 解析应答并填入 AppDataHolder.
	 * 
	 * @param json 服务器应答
	 * @param type 解析类型(TYPE_*)
	 * @return 是否成功(消息类型为 0)
	 */
	public boolean handleJsonInfoData(String json, int type) {
		AppDataHolder holder = AppDataHolder.getInstance();
		JSONObject reply;
		try {
			reply = JSON.parseObject(json);
		} catch (Exception e) {
			AppLogger.e("------------", e);
			holder.setResult(1, "数据解析错误！", null);
			return false;
		}
		// JSON.parseObject can return null instead of throwing when there is no JSON text to
		// parse, so this also ends as a parse error.
		if (reply == null) {
			holder.setResult(1, "数据解析错误！", null);
			return false;
		}
		String message = reply.getString("message");
		// getIntValue gives 0 when code is absent, so a reply without code counts as success. For
		// example, {"code":3} stores type 1 with the default failure text, or with message when
		// the server sent a non-empty one.
		if (reply.getIntValue("code") != 0) {
			holder.setResult(1, (message == null || message.length() == 0) ? "服务器处理失败！" : message, null);
			return false;
		}
		try {
			// Any exception while reading data falls into the catch below, for example when data
			// is not an array for a list type. So a reply with code 0 can still end as a parse
			// error with a null tag.
			Object tag = parseData(reply, type);
			// On success a missing message becomes an empty string, so the stored text is never
			// null.
			holder.setResult(0, message == null ? "" : message, tag);
			return true;
		} catch (Exception e) {
			AppLogger.e("------------", e);
			holder.setResult(1, "数据解析错误！", null);
			return false;
		}
	}

	/**
	 * For example, {"code":0,"data":[{...},{...}]} with TYPE_ZT_LIST gives an ArrayList of two
	 * ZtDbInfoEntity. TYPE_NONE and any unknown type give a null tag without reading data.
	 */
	private Object parseData(JSONObject reply, int type) {
		switch (type) {
		case TYPE_ZT_LIST:
			return toList(reply.getJSONArray("data"), ZtDbInfoEntity.class);
		case TYPE_BRANCH_LIST:
			return toList(reply.getJSONArray("data"), BranchInfoEntity.class);
		case TYPE_USER_LIST:
			return toList(reply.getJSONArray("data"), LoginUserEntity.class);
		case TYPE_UPLOAD_RESULT:
			return toList(reply.getJSONArray("data"), UploadResultEntity.class);
		case TYPE_TEXT:
			return reply.getString("data");
		case TYPE_CONFIRM:
			return toObject(reply.getJSONObject("data"), ConfirmResultEntity.class);
		case TYPE_DOC_LIST:
			return toList(reply.getJSONArray("data"), DocumentEntity.class);
		case TYPE_BILL_DETAIL:
			return toObject(reply.getJSONObject("data"), DlyndxEntity.class);
		case TYPE_ORDER_DETAIL:
			return toObject(reply.getJSONObject("data"), DlyNdxOrderEntity.class);
		case TYPE_HISTORY_LIST:
			return toList(reply.getJSONArray("data"), ReportHistoryEntity.class);
		case TYPE_REPORT:
			return toObject(reply.getJSONObject("data"), ReportResponseEntity.class);
		case TYPE_BTYPE:
			return toObject(reply.getJSONObject("data"), BtypeEntity.class);
		// A missing hasUpdate counts as false and a missing file becomes an empty string, so
		// {"hasUpdate":true} yields {"true", ""}. With no data object at all, the tag is null.
		case TYPE_UPDATE_FILE: {
			JSONObject data = reply.getJSONObject("data");
			if (data == null) {
				return null;
			}
			return new String[] { data.getBooleanValue("hasUpdate") ? "true" : "false",
					data.getString("file") == null ? "" : data.getString("file") };
		}
		default:
			return null;
		}
	}

	/**
	 * Returns an empty list, never null, when data is absent, so list results can be iterated
	 * without a null check.
	 */
	private static <T> ArrayList<T> toList(JSONArray array, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getJSONObject(i).toJavaObject(clazz));
			}
		}
		return list;
	}

	/**
	 * Unlike toList, a missing data object gives null rather than an empty entity.
	 */
	private static <T> T toObject(JSONObject object, Class<T> clazz) {
		return object == null ? null : object.toJavaObject(clazz);
	}
}
