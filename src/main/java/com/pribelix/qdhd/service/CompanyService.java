/*
 * Sends each server request as a JSON body over synchronous HTTP POST to the service root plus the
 * method name, then hands the reply text to JsonDataHandler with a type code that selects how it
 * is parsed. post records transport failures in the AppDataHolder singleton as message type 1.
 * Parse results and tags are left there by JsonDataHandler, so callers read AppDataHolder right
 * after each call on the same thread. Most bodies start from request or userRequest; the latter
 * adds the current branch, user and employee ids to the account database name.
 */
package com.pribelix.qdhd.service;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.config.ActionContextEntity;
import com.pribelix.qdhd.dao.LoginUserDao;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DocumentEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.datainfo.entity.ReportRequestEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchDocListEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 与公司服务器通讯的客户端. 每个调用以 JSON 经 HTTP POST 发到
 * http://&lt;服务器地址&gt;/&lt;服务目录&gt;/&lt;方法名&gt; (地址和目录取自设置),
 * 应答由 JsonDataHandler 解析后放进 AppDataHolder: 消息类型 0 成功 / 1 出错, 提示文字, tag.
 * 调用都是同步的, 由各界面的 AsyncTask 在后台线程里执行.
 */
public class CompanyService {

	/**
	 * Milliseconds: 15 seconds to connect and 60 seconds of silence allowed while waiting for
	 * reply data.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	/**
	 * Settings and the current user are read from here on every request, so changed settings take
	 * effect on the next call.
	 */
	private final MyApplication app;

	public CompanyService(MyApplication app) {
		this.app = app;
	}

	/**
	 * 服务根地址: http://&lt;wsAddress&gt;/&lt;serviceDir&gt;
	 */
	private String getServiceRoot() {
		// A non-blank full root takes priority; otherwise the root is built from the address and
		// directory settings.
		String root = app.getStaticGlobalInfo().getWsAddressRoot();
		if (root == null || root.trim().length() == 0) {
			root = "http://" + app.getStaticGlobalInfo().getWsAddress() + "/"
					+ app.getStaticGlobalInfo().getServiceDir();
		}
		root = root.trim();
		// Trailing slashes are stripped so post can add exactly one before the method name; a root
		// ending in two slashes loses both.
		while (root.endsWith("/")) {
			root = root.substring(0, root.length() - 1);
		}
		return root;
	}

	/**
	 * 发送一次请求, 返回应答文字; 连接失败或服务器出错时在 AppDataHolder 记下消息类型 1 并返回 null.
	 */
	private String post(String method, JSONObject request) {
		AppDataHolder holder = AppDataHolder.getInstance();
		HttpURLConnection connection = null;
		try {
			// A malformed root makes new URL throw MalformedURLException, which is an IOException,
			// so it is reported as a connection failure.
			URL url = new URL(getServiceRoot() + "/" + method);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The body is encoded once so that its byte length, not its character count, sets the
			// streamed length; Chinese text takes several bytes per character in UTF-8.
			byte[] body = request.toJSONString().getBytes("UTF-8");
			// With fixed-length streaming, the write below must supply exactly body.length bytes.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// getResponseCode waits for the reply. Codes of 400 and above are read from the error
			// stream, because getInputStream throws for them.
			int code = connection.getResponseCode();
			if (code >= 400) {
				String text = readAll(connection.getErrorStream());
				String message = text;
				try {
					// A JSON error body with a message field supplies that text, so a 500 with
					// {"message":"x"} is recorded as type 1 ending in "(500)：x". Any other body is
					// shown as received.
					JSONObject reply = JSON.parseObject(text);
					if (reply != null && reply.getString("message") != null) {
						message = reply.getString("message");
					}
				} catch (Exception e) {
					// 应答不是 JSON 时直接显示原文
				}
				holder.setResult(1, "服务器错误(" + code + ")：" + (message == null ? "" : message), null);
				return null;
			}
			return readAll(connection.getInputStream());
		} catch (IOException e) {
			AppLogger.e("------------", e);
			holder.setResult(1, "无法连接服务器：" + e.getMessage(), null);
			return null;
		} catch (Exception e) {
			AppLogger.e("------------", e);
			holder.setResult(1, "访问服务器出错：" + e.getMessage(), null);
			return null;
		} finally {
			// Disconnecting in finally releases the connection on every path, including the early
			// return for error codes.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Collects the whole stream before decoding, so multi-byte UTF-8 characters split across
	 * 8192-byte chunks decode correctly. A null stream, which getErrorStream can return, gives an
	 * empty string.
	 */
	private static String readAll(InputStream input) throws IOException {
		if (input == null) {
			return "";
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[8192];
		int count;
		while ((count = input.read(bytes)) > 0) {
			buffer.write(bytes, 0, count);
		}
		input.close();
		return buffer.toString("UTF-8");
	}

	/**
	 * 请求并解析应答
	 */
	private boolean call(String method, JSONObject request, int type) {
		// A null reply means post has already recorded the failure, so nothing is parsed and the
		// result is false. Otherwise success is whatever the handler reports for this type.
		String reply = post(method, request);
		if (reply == null) {
			return false;
		}
		return JsonDataHandler.getInstance().handleJsonInfoData(reply, type);
	}

	/**
	 * Base body for calls made before a user is chosen, holding only the account database name.
	 */
	private JSONObject request(String dbName) {
		JSONObject request = new JSONObject();
		request.put("dbName", dbName);
		return request;
	}

	/**
	 * 带上当前账套、分支机构和用户的请求
	 */
	private JSONObject userRequest() {
		JSONObject request = request(app.getStaticGlobalInfo().getCurrentCompanyDbName());
		request.put("branchId", app.getStaticGlobalInfo().getCurrentBranchId());
		request.put("userId", app.getStaticUserInfo().getUserid());
		request.put("etypeId", app.getStaticUserInfo().getEtypeId());
		return request;
	}

	/**
	 * 账套列表, tag 为 ArrayList&lt;ZtDbInfoEntity&gt;
	 */
	public void getZtDbList(Context context) {
		// The body is empty: this call carries no dbName.
		call("GetZtDbList", new JSONObject(), JsonDataHandler.TYPE_ZT_LIST);
	}

	/**
	 * 账套的分支机构列表, tag 为 ArrayList&lt;BranchInfoEntity&gt;
	 */
	public void getBranchList(Context context, String dbName) {
		call("GetBranchList", request(dbName), JsonDataHandler.TYPE_BRANCH_LIST);
	}

	/**
	 * 分支机构的登录用户列表, tag 为 ArrayList&lt;LoginUserEntity&gt;; 用户同时存入本地 loginuser 表, 供离线登录.
	 */
	@SuppressWarnings("unchecked")
	public void getUserList(Context context, String dbName, String branchId) {
		JSONObject request = request(dbName);
		request.put("branchId", branchId);
		// Users are copied into the local table only after a successful parse. The tag is read
		// back straight after call, before anything else can replace it.
		if (call("GetUserList", request, JsonDataHandler.TYPE_USER_LIST)) {
			List<LoginUserEntity> users = (List<LoginUserEntity>) AppDataHolder.getInstance().getTag();
			LoginUserDao dao = new LoginUserDao(app);
			// The null check in the loop condition skips storing when the tag holds no list;
			// otherwise each user is inserted one at a time with insertZt.
			for (int i = 0; users != null && i < users.size(); i++) {
				dao.insertZt(users.get(i));
			}
		}
	}

	/**
	 * 商品序列号验证, tag 为 ConfirmResultEntity
	 */
	public void confirmSerial(Context context, String dbName, String branchId, String serial) {
		JSONObject request = request(dbName);
		request.put("branchId", branchId);
		request.put("serial", serial);
		call("ConfirmSerial", request, JsonDataHandler.TYPE_CONFIRM);
	}

	/**
	 * 服务端版本, tag 为版本号文字
	 */
	public void GetWSVersion(Context context, String dbName) {
		call("GetWSVersion", request(dbName), JsonDataHandler.TYPE_TEXT);
	}

	/**
	 * 验证用户: 用户存在且未停用时返回 true; 否则消息类型为 1 并返回 false.
	 */
	public boolean checkUsers(MyApplication application, String userId, String dbName, String clientIMEI) {
		JSONObject request = request(dbName);
		request.put("userId", userId);
		request.put("clientIMEI", clientIMEI);
		// false covers both an unreachable server and a user rejected by the handler; in either
		// case the message is in AppDataHolder.
		return call("CheckUser", request, JsonDataHandler.TYPE_NONE);
	}

	/**
	 * 请求基础数据更新文件. tag 为 String[]{"true", 文件名} 或 {"false", ""};
	 * 文件在 http://&lt;wsAddress&gt;/&lt;serviceDir&gt;/phoneInfo/&lt;文件名&gt;.
	 */
	public void getUpDateFile(Context context, ActionContextEntity actionContext, String lastUpdateDate,
			String batchNum) {
		JSONObject request = request(actionContext.getDbName());
		request.put("userId", actionContext.getUserId());
		request.put("clientIMEI", actionContext.getClientIMEI());
		// The branch comes from the current settings, while the user and device come from
		// actionContext.
		request.put("branchId", app.getStaticGlobalInfo().getCurrentBranchId());
		request.put("lastUpdateDate", lastUpdateDate);
		request.put("batchNum", batchNum);
		call("GetUpdateFile", request, JsonDataHandler.TYPE_UPDATE_FILE);
	}

	/**
	 * Shared chunk body for document and goods uploads. flag carries needUploadFirst for documents
	 * and isProduct for goods, and the other arguments are passed through unchanged on top of the
	 * userRequest keys.
	 */
	private JSONObject uploadRequest(boolean flag, String guid, long offset, int length, String data,
			String ownerId) {
		JSONObject request = userRequest();
		request.put("flag", flag);
		request.put("guid", guid);
		request.put("offset", offset);
		request.put("length", length);
		request.put("data", data);
		request.put("ownerId", ownerId);
		return request;
	}

	/**
	 * 上传单据数据(SyncDbWriter.getStringNeedUp… 生成的文字). 成功时 tag 为服务器应答原文,
	 * 由 UploadTask 用 JsonDataHandler 按类型 3 解析为上传结果列表.
	 */
	public void upload4AndroidEntity(boolean needUploadFirst, MyApplication application, String guid,
			long offset, int length, String data, String ownerId) {
		// TYPE_NONE only decides success. setTag runs after that check, so the raw reply replaces
		// whatever tag the handler left.
		String reply = post("Upload4AndroidEntity", uploadRequest(needUploadFirst, guid, offset, length, data, ownerId));
		if (reply != null && JsonDataHandler.getInstance().handleJsonInfoData(reply, JsonDataHandler.TYPE_NONE)) {
			AppDataHolder.getInstance().setTag(reply);
		}
	}

	/**
	 * 上传新建或修改的商品, tag 为服务器上的商品编号
	 */
	public void creatNewGoods(boolean isProduct, MyApplication application, String guid, long offset,
			int length, String data, String ownerId) {
		call("CreateNewGoods", uploadRequest(isProduct, guid, offset, length, data, ownerId),
				JsonDataHandler.TYPE_TEXT);
	}

	/**
	 * 新建往来单位, tag 为带服务器编号的 BtypeEntity
	 */
	public void createNewCompany(MyApplication application, BtypeEntity entity) {
		JSONObject request = userRequest();
		// The entity is converted with fastjson and nested under btype instead of being spread
		// into the top level of the body.
		request.put("btype", JSON.toJSON(entity));
		call("CreateNewCompany", request, JsonDataHandler.TYPE_BTYPE);
	}

	/**
	 * 待审核单据列表, tag 为 ArrayList&lt;DocumentEntity&gt;
	 */
	public void getDocList(MyApplication application, SearchDocListEntity search) {
		JSONObject request = userRequest();
		request.put("search", JSON.toJSON(search));
		call("GetDocList", request, JsonDataHandler.TYPE_DOC_LIST);
	}

	/**
	 * 单据明细. type 为 8 时 tag 为 DlyNdxOrderEntity(订单), 为 7 时为 DlyndxEntity.
	 */
	public void getDocDetail(MyApplication application, DocumentEntity document, int type) {
		JSONObject request = userRequest();
		request.put("billMainId", document.getBillMainId());
		request.put("billTypeId", document.getBillTypeId());
		// type goes to the server as detailType and is also used as the parse type, so one number
		// chooses both the requested detail and how the reply is read.
		request.put("detailType", type);
		call("GetDocDetail", request, type);
	}

	/**
	 * 历史单据列表, tag 为 ArrayList&lt;ReportHistoryEntity&gt;
	 */
	public void getHistoryDocList(MyApplication application, SearchDocListEntity search) {
		JSONObject request = userRequest();
		request.put("search", JSON.toJSON(search));
		call("GetHistoryDocList", request, JsonDataHandler.TYPE_HISTORY_LIST);
	}

	/**
	 * 报表, tag 为 ReportResponseEntity
	 */
	public void getReport(Context context, ReportRequestEntity entity) {
		JSONObject request = userRequest();
		request.put("report", JSON.toJSON(entity));
		call("GetReport", request, JsonDataHandler.TYPE_REPORT);
	}

	/**
	 * 审批单据(document 的审批结果 1 通过 / 2 不通过及审批意见)
	 */
	public void checkTable(MyApplication application, DocumentEntity document) {
		JSONObject request = userRequest();
		request.put("billMainId", document.getBillMainId());
		request.put("billTypeId", document.getBillTypeId());
		request.put("auditResult", document.getAuditResult());
		request.put("auditDes", document.getAuditDes());
		call("CheckTable", request, JsonDataHandler.TYPE_NONE);
	}

	/**
	 * 商品图片地址, 返回 [{"URl":...}] 形式的 JSON 数组文字; 失败时为 null.
	 */
	public String getGoodsImageURL(String ptypeid, MyApplication application) {
		JSONObject request = userRequest();
		request.put("ptypeid", ptypeid);
		// The tag is turned into text with toString. A successful call that left no tag returns
		// null, the same as a failure.
		if (call("GetGoodsImageURL", request, JsonDataHandler.TYPE_TEXT)) {
			Object tag = AppDataHolder.getInstance().getTag();
			return tag == null ? null : tag.toString();
		}
		return null;
	}

	/**
	 * Reads the whole file into memory. A missing file throws FileNotFoundException, an
	 * IOException that the upload methods catch.
	 */
	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		FileInputStream input = new FileInputStream(file);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[8192];
		int count;
		while ((count = input.read(bytes)) > 0) {
			buffer.write(bytes, 0, count);
		}
		input.close();
		return buffer.toByteArray();
	}

	/**
	 * 上传一个附件文件(巡店照片、录音等)
	 */
	public boolean fileUpload(MyApplication application, MediaDataEntity entity) {
		JSONObject request = userRequest();
		try {
			String path = entity.getFilePath();
			request.put("fileName", new File(path).getName());
			// NO_WRAP gives Base64 without line breaks, so it fits in one JSON string. The text is
			// about 4/3 of the file size; a 3000-byte photo becomes 4000 characters.
			request.put("content", Base64.encodeToString(readFile(path), Base64.NO_WRAP));
		} catch (IOException e) {
			AppLogger.e("------------", e);
			// A file that cannot be read is reported as type 1 and false, and the server is never
			// contacted.
			AppDataHolder.getInstance().setResult(1, "读取附件失败：" + e.getMessage(), null);
			return false;
		}
		// The remaining fields are copied from entity as they are; the file itself travels only as
		// content.
		request.put("checkInID", entity.getCheckInID());
		request.put("btypeID", entity.getBtypeID());
		request.put("operaterID", entity.getOperaterID());
		request.put("fileDesc", entity.getFileDesc());
		request.put("fileType", entity.getFileType());
		request.put("createdOn", entity.getCreatedOn());
		return call("FileUpload", request, JsonDataHandler.TYPE_NONE);
	}

	/**
	 * 上传一张商品图片. guid 关联随后 creatNewGoods 上传的商品, index 为图片序号, editMode 1 为新建商品.
	 */
	public boolean fileUpload4Android(MyApplication application, PtypeImageEntity entity, String guid,
			int index, int editMode) {
		// Same file reading, encoding and read-failure handling as fileUpload, but the reply is
		// parsed as text and the image is tied to guid and index.
		JSONObject request = userRequest();
		try {
			String path = entity.getFilePath();
			request.put("fileName", new File(path).getName());
			request.put("content", Base64.encodeToString(readFile(path), Base64.NO_WRAP));
		} catch (IOException e) {
			AppLogger.e("------------", e);
			AppDataHolder.getInstance().setResult(1, "读取图片失败：" + e.getMessage(), null);
			return false;
		}
		request.put("ptypeid", entity.getPtypeid());
		request.put("guid", guid);
		request.put("index", index);
		request.put("editMode", editMode);
		return call("FileUpload4Android", request, JsonDataHandler.TYPE_TEXT);
	}
}
