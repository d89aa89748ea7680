/*
 * 公司服务器的替身(stand-in), 不是 App 的一部分: 用于测试和在本机运行 App.
 * 它用 JDK 自带的 com.sun.net.httpserver 在 127.0.0.1 上提供 App 的 CompanyService 所调用的全部接口
 * (JSON over HTTP, 地址 http://<地址>/<服务目录>/<方法名>; 只应答种子文件 [server] 节 serviceDir 所列的
 * 服务目录, 即标准版的目录 qdhd: 设置界面把其它目录存为另一版本类型),
 * 以及 /<服务目录>/phoneInfo/<文件> 下的文件下载(基础数据更新文件、商品图片、附件).
 * 所有应答都由种子文件 stubs/server/company-seed.txt 中的数据(账套、分支机构、用户、商品、单位、价格、
 * 条码、往来单位、职员、部门、仓库、账户、库存等)和 App 上传的内容(单据、新建的往来单位和商品、图片、附件)
 * 计算得出: 上传的单据被保存, 过账的单据改变库存, 并出现在待审核列表、历史单据、单据明细和报表中.
 * 它不返回任何版本类型(edition)之类的授权信息.
 *
 * 单独启动(在项目根目录): java -cp <test-classes 与 fastjson> com.pribelix.qdhd.stub.CompanyServerStub [端口] [种子文件]
 * 或 mvn -q test-compile exec:java -Dexec.mainClass=com.pribelix.qdhd.stub.CompanyServerStub -Dexec.classpathScope=test
 * -Dqdhd.stub.port=8080. 端口为 0 时使用任一空闲端口; 启动后打印实际端口.
 */
package com.pribelix.qdhd.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CompanyServerStub {

	/** 字段分隔符与行分隔符, 与 App 的 SyncDbWriter 相同 */
	static final String FS = "\u00fa";
	static final String RS = "\r\n";

	/** 默认种子文件(相对于项目根目录) */
	public static final String DEFAULT_SEED = "stubs/server/company-seed.txt";

	// 上传文字中各段的列(与 SyncDbWriter.getStringNeedUp… 的查询列一致)
	static final String[] ORDER_HEAD = { "Vchcode", "Date", "Number", "VchType", "summary", "Comment", "btypeid",
			"etypeid", "ktypeid", "ToDate", "TOTAL", "Defdiscount", "userid", "DeptID", "GUID", "efullname",
			"bfullname", "dfullname", "kfullname" };
	static final String[] ORDER_DETAIL = { "Vchcode", "PtypeId", "Qty", "ktypeid", "discount", "DiscountPrice",
			"price", "total", "UnitRate", "UnitId", "commment", "serials", "isAsPresent", "colorId", "sizes",
			"batchNum", "datetime_produce", "pfullname" };
	static final String[] BILL_HEAD = { "Vchcode", "VchType", "Date", "Number", "etypeid", "DeptID", "btypeid",
			"GatheringDate", "ktypeid", "summary", "Comment", "Discount", "Total", "ChangeTotal", "atypeid",
			"aTotal", "FeeBtypeID", "FeeTotal", "Feeatypeid", "FeePayTotal", "userid", "GUID", "efullname",
			"bfullname", "dfullname", "kfullname" };
	static final String[] BILL_DETAIL = ORDER_DETAIL;
	static final String[] MONEY_HEAD = { "Vchcode", "Date", "Number", "branchId", "btypeid", "etypeid", "userid",
			"DeptID", "VchType", "summary", "GUID", "isDeposit" };
	static final String[] MONEY_DETAIL = { "Vchcode", "AtypeId", "total", "commment" };
	static final String[] MOVE_HEAD = { "Vchcode", "VchType", "Date", "Number", "etypeid", "DeptID", "btypeid",
			"GatheringDate", "ktypeid", "ktypeid2", "summary", "Comment", "userid", "GUID", "Discount", "Total",
			"ChangeTotal", "atypeid", "aTotal", "FeeBtypeID", "FeeTotal", "Feeatypeid", "FeePayTotal", "efullname",
			"bfullname", "dfullname", "kfullname", "kfullname2" };
	static final String[] MOVE_DETAIL = { "PtypeId", "Qty", "price", "total", "UnitId", "discount", "serials",
			"batchNum", "datetime_produce", "isAsPresent", "ktypeid", "Vchcode", "DiscountPrice", "UnitRate",
			"commment", "colorId", "sizes", "pfullname" };
	static final String[] CHECK_HEAD = { "Vchcode", "VchType", "Date", "Number", "etypeid", "dtypeid", "ktypeid",
			"summary", "userid", "efullname", "dfullname" };
	static final String[] CHECK_DETAIL = { "PtypeId", "UnitId", "commment", "Qty", "batchNum", "datetime_produce",
			"pfullname" };
	static final String[] CHECKIN_HEAD = { "CheckInID", "BtypeID", "IsClient", "OperaterID", "CheckIn_Lng",
			"CheckIn_Lat", "CheckIn_DateTime", "AddressDesc", "CheckOut_DateTime", "CheckOut_Lng", "CheckOut_Lat" };
	static final String[] LOCATION_HEAD = { "CoordinateUid", "OperaterID", "Lng", "Lat", "CreatedOn" };
	static final String[] BTYPE_LOCATION_HEAD = { "BtypeID", "Lng", "Lat", "NeedUpdate" };

	/** 单据状态: 0 草稿, 1 存草稿成功过账失败, 2 保存失败, 3 已过账, 4 待审核 */
	static final String SAVED = "0", POST_FAILED = "1", FAILED = "2", POSTED = "3", NEED_AUDIT = "4";

	/** 服务器上保存的一张上传单据(或巡店、定位记录) */
	static class Bill {
		String db;
		/** 上传段标识 91…99 */
		int tag;
		/** 结果中的类别 1…9 */
		int kind;
		int serverId;
		String localId;
		String guid;
		int vchType;
		String status;
		String errorCode = "";
		String userId;
		String branchId;
		String uploadedOn;
		int auditResult;
		String auditDes = "";
		Map<String, String> head = new LinkedHashMap<String, String>();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	}

	private final File seedFile;
	private final File filesDir;
	/** 种子数据: 节名 → 各行(列名 → 值); 新建的往来单位、商品也加在这里 */
	private final Map<String, List<Map<String, String>>> data = new LinkedHashMap<String, List<Map<String, String>>>();
	private final List<Bill> bills = new ArrayList<Bill>();
	/** 商品图片: db/ptypeid → phoneInfo 下的相对路径 */
	private final Map<String, List<String>> goodsImages = new TreeMap<String, List<String>>();
	/** 新建商品时先上传的图片: guid → 相对路径 */
	private final Map<String, List<String>> pendingImages = new TreeMap<String, List<String>>();
	private final List<Map<String, String>> attachments = new ArrayList<Map<String, String>>();
	private int nextServerId = 1;
	private int nextFileNo = 1;
	private HttpServer server;

	public CompanyServerStub(File seedFile) throws IOException {
		this.seedFile = seedFile;
		this.filesDir = Files.createTempDirectory("qdhd-company-stub").toFile();
		loadSeed();
	}

	public CompanyServerStub() throws IOException {
		this(new File(System.getProperty("qdhd.stub.seed", DEFAULT_SEED)));
	}

	/**
	 * 在 127.0.0.1 上启动; port 为 0 时使用任一空闲端口. 返回实际端口.
	 */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** 存放更新文件、图片和附件的目录 */
	public File getFilesDir() {
		return filesDir;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("qdhd.stub.port", 8080);
		File seed = new File(args.length > 1 ? args[1] : System.getProperty("qdhd.stub.seed", DEFAULT_SEED));
		CompanyServerStub stub = new CompanyServerStub(seed);
		int actual = stub.start(port);
		System.out.println("公司服务器替身已启动: http://127.0.0.1:" + actual + "/<服务目录>  种子文件: "
				+ seed.getAbsolutePath());
		System.out.println("在 App 的设置中把服务器地址填为 127.0.0.1:" + actual);
	}

	// ------------------------------------------------------------------ 种子数据

	private void loadSeed() throws IOException {
		List<String> lines = Files.readAllLines(seedFile.toPath(), StandardCharsets.UTF_8);
		List<Map<String, String>> current = null;
		String[] columns = null;
		for (String line : lines) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.trim().endsWith("]")) {
				String name = line.trim().substring(1, line.trim().length() - 1);
				current = new ArrayList<Map<String, String>>();
				data.put(name, current);
				columns = null;
				continue;
			}
			String[] fields = line.split("\t", -1);
			if (columns == null) {
				columns = fields;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i], i < fields.length ? fields[i].trim() : "");
			}
			current.add(row);
		}
	}

	/** 某节中属于账套 db 的行 */
	private List<Map<String, String>> rows(String section, String db) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		List<Map<String, String>> all = data.get(section);
		if (all != null) {
			for (Map<String, String> row : all) {
				if (db == null || db.equals(row.get("db"))) {
					result.add(row);
				}
			}
		}
		return result;
	}

	private Map<String, String> find(String section, String db, String column, String value) {
		for (Map<String, String> row : rows(section, db)) {
			if (value != null && value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	private String name(String section, String db, String column, String value, String nameColumn) {
		Map<String, String> row = find(section, db, column, value);
		return row == null ? "" : row.get(nameColumn);
	}

	private String config(String db, String name) {
		Map<String, String> row = find("config", db, "name", name);
		return row == null ? "" : row.get("value");
	}

	private String serverValue(String name) {
		Map<String, String> row = find("server", null, "name", name);
		return row == null ? "" : row.get("value");
	}

	private Map<String, String> company(String db) {
		return find("company", null, "db", db);
	}

	// ------------------------------------------------------------------ HTTP

	static class Failure extends Exception {
		final int httpCode;

		Failure(int httpCode, String message) {
			super(message);
			this.httpCode = httpCode;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String dir = path.substring(1, Math.max(1, path.indexOf('/', 1)));
			if (!inList(serverValue("serviceDir"), dir)) {
				send(exchange, 404, error("没有这个服务目录：" + dir));
				return;
			}
			int fileAt = path.indexOf("/phoneInfo/");
			if (fileAt >= 0 && "GET".equalsIgnoreCase(exchange.getRequestMethod())) {
				serveFile(exchange, path.substring(fileAt + "/phoneInfo/".length()));
				return;
			}
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				send(exchange, 405, error("只接受 POST 请求"));
				return;
			}
			String method = path.substring(path.lastIndexOf('/') + 1);
			JSONObject request;
			try {
				request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				send(exchange, 400, error("请求不是有效的 JSON"));
				return;
			}
			if (request == null) {
				request = new JSONObject();
			}
			JSONObject reply;
			try {
				synchronized (this) {
					reply = dispatch(method, request);
				}
			} catch (Failure f) {
				send(exchange, f.httpCode, error(f.getMessage()));
				return;
			}
			send(exchange, 200, reply);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, error("服务器内部错误：" + e));
		}
	}

	private void serveFile(HttpExchange exchange, String relative) throws IOException {
		File file = new File(filesDir, relative).getCanonicalFile();
		if (!file.getPath().startsWith(filesDir.getCanonicalPath()) || !file.isFile()) {
			byte[] body = "文件不存在".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[8192];
		int count;
		while ((count = input.read(bytes)) > 0) {
			buffer.write(bytes, 0, count);
		}
		return buffer.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, JSONObject reply) throws IOException {
		byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static JSONObject ok(Object data) {
		JSONObject reply = new JSONObject();
		reply.put("code", 0);
		reply.put("message", "");
		reply.put("data", data);
		return reply;
	}

	static JSONObject ok(Object data, String message) {
		JSONObject reply = ok(data);
		reply.put("message", message);
		return reply;
	}

	static JSONObject error(String message) {
		JSONObject reply = new JSONObject();
		reply.put("code", 1);
		reply.put("message", message);
		return reply;
	}

	private JSONObject dispatch(String method, JSONObject request) throws Failure, IOException {
		if (method.equals("GetZtDbList")) {
			return getZtDbList();
		}
		if (method.equals("GetWSVersion")) {
			return ok(serverValue("version"));
		}
		String db = request.getString("dbName");
		if (db == null || company(db) == null) {
			return error("账套不存在：" + (db == null ? "" : db));
		}
		if (method.equals("GetBranchList")) {
			return getBranchList(db);
		} else if (method.equals("GetUserList")) {
			return getUserList(db, request.getString("branchId"));
		} else if (method.equals("CheckUser")) {
			return checkUser(db, request.getString("userId"));
		} else if (method.equals("ConfirmSerial")) {
			return confirmSerial(db, request.getString("serial"));
		} else if (method.equals("GetUpdateFile")) {
			return getUpdateFile(db, request);
		} else if (method.equals("Upload4AndroidEntity")) {
			return upload(db, request);
		} else if (method.equals("CreateNewGoods")) {
			return createNewGoods(db, request);
		} else if (method.equals("CreateNewCompany")) {
			return createNewCompany(db, request.getJSONObject("btype"));
		} else if (method.equals("GetDocList")) {
			return getDocList(db, request.getJSONObject("search"));
		} else if (method.equals("GetDocDetail")) {
			return getDocDetail(db, request.getString("billMainId"));
		} else if (method.equals("GetHistoryDocList")) {
			return getHistoryDocList(db, request.getJSONObject("search"));
		} else if (method.equals("GetReport")) {
			return getReport(db, request.getJSONObject("report"));
		} else if (method.equals("CheckTable")) {
			return checkTable(db, request);
		} else if (method.equals("GetGoodsImageURL")) {
			return getGoodsImageURL(db, request.getString("ptypeid"));
		} else if (method.equals("FileUpload")) {
			return fileUpload(db, request);
		} else if (method.equals("FileUpload4Android")) {
			return fileUpload4Android(db, request);
		}
		throw new Failure(404, "没有这个接口：" + method);
	}

	// ------------------------------------------------------------------ 设置: 账套、分支机构、用户

	private JSONObject getZtDbList() {
		JSONArray list = new JSONArray();
		int order = 0;
		for (Map<String, String> row : rows("company", null)) {
			JSONObject zt = new JSONObject();
			zt.put("dbname", row.get("db"));
			zt.put("fullname", row.get("fullname"));
			zt.put("order", order++);
			zt.put("selected", false);
			list.add(zt);
		}
		return ok(list);
	}

	private JSONObject getBranchList(String db) {
		JSONArray list = new JSONArray();
		for (Map<String, String> row : rows("branch", db)) {
			JSONObject branch = new JSONObject();
			branch.put("branchId", Integer.parseInt(row.get("branchId")));
			branch.put("branchname", row.get("branchname"));
			branch.put("selected", false);
			list.add(branch);
		}
		return ok(list);
	}

	private static boolean inList(String list, String value) {
		for (String item : list.split(",")) {
			if (item.trim().equals(value == null ? "" : value.trim())) {
				return true;
			}
		}
		return false;
	}

	private JSONObject getUserList(String db, String branchId) {
		JSONArray list = new JSONArray();
		for (Map<String, String> row : rows("user", db)) {
			if (branchId != null && branchId.length() > 0 && !inList(row.get("branchIds"), branchId)) {
				continue;
			}
			list.add(user(row));
		}
		return ok(list);
	}

	private static JSONObject user(Map<String, String> row) {
		JSONObject user = new JSONObject();
		user.put("userid", row.get("userid"));
		user.put("etypeid", row.get("etypeid"));
		user.put("efullname", row.get("efullname"));
		user.put("password", row.get("password"));
		user.put("mobilelimit", row.get("mobilelimit"));
		user.put("deleted", Integer.parseInt(row.get("deleted")));
		user.put("selected", false);
		return user;
	}

	private JSONObject checkUser(String db, String userId) {
		Map<String, String> user = find("user", db, "userid", userId);
		if (user == null) {
			return error("用户不存在，请重新设置登录用户！");
		}
		if ("1".equals(user.get("deleted"))) {
			return error("当前用户已经被停用，限制登录，请联系管理员！");
		}
		return ok(true);
	}

	private JSONObject confirmSerial(String db, String serial) {
		Map<String, String> row = find("serial", db, "serial", serial == null ? "" : serial.trim());
		if (row == null) {
			return error("不存在该序列号，验证不通过！");
		}
		Map<String, String> goods = find("goods", db, "ptypeid", row.get("ptypeid"));
		JSONObject result = new JSONObject();
		result.put("serial", row.get("serial"));
		result.put("ptypeid", row.get("ptypeid"));
		result.put("pusercode", goods == null ? "" : goods.get("pusercode"));
		result.put("pfullname", goods == null ? "" : goods.get("pfullname"));
		result.put("standard", goods == null ? "" : goods.get("standard"));
		result.put("type", goods == null ? "" : goods.get("type"));
		result.put("state", Integer.parseInt(row.get("state")));
		result.put("stateDes", "1".equals(row.get("state")) ? "在库" : "已出库");
		String partner = "1".equals(row.get("state")) ? row.get("inpartner") : row.get("outpartner");
		result.put("bfullname", name("customer", db, "btypeid", partner, "bfullname"));
		result.put("kfullname", name("stock", db, "ktypeid", row.get("ktypeid"), "kfullname"));
		// 序列号最近出现的已上传单据
		for (Bill bill : bills) {
			if (bill.db.equals(db) && !FAILED.equals(bill.status)) {
				for (Map<String, String> r : bill.rows) {
					if (r.get("serials") != null && inList(r.get("serials"), row.get("serial"))) {
						result.put("billCode", bill.head.get("Number"));
						result.put("billDate", bill.head.get("Date"));
					}
				}
			}
		}
		return ok(result);
	}

	// ------------------------------------------------------------------ 基础数据更新文件

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static double number(String text) {
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String format(double value) {
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(Math.round(value * 10000) / 10000.0);
	}

	/** 当前库存 = 种子库存 + 已过账单据的进出 */
	double stockQty(String db, String ptypeid, String ktypeid) {
		double qty = 0;
		for (Map<String, String> row : rows("stockqty", db)) {
			if (row.get("ptypeid").equals(ptypeid) && row.get("ktypeid").equals(ktypeid)) {
				qty += number(row.get("qty"));
			}
		}
		for (Bill bill : bills) {
			if (bill.db.equals(db) && POSTED.equals(bill.status)) {
				for (Map<String, String> row : bill.rows) {
					if (ptypeid.equals(row.get("PtypeId"))) {
						qty += stockChange(bill, row, ktypeid);
					}
				}
			}
		}
		return qty;
	}

	/** 单据一行对某仓库库存的影响(按基本单位) */
	private static double stockChange(Bill bill, Map<String, String> row, String ktypeid) {
		double rate = number(row.get("UnitRate"));
		double qty = number(row.get("Qty")) * (rate == 0 ? 1 : rate);
		String rowStock = row.get("ktypeid");
		if (rowStock == null || rowStock.length() == 0) {
			rowStock = bill.head.get("ktypeid");
		}
		switch (bill.vchType) {
		case 2: // 进货单
		case 7: // 销售退货单
			return ktypeid.equals(rowStock) ? qty : 0;
		case 5: // 进货退货单
		case 6: // 销售单
			return ktypeid.equals(rowStock) ? -qty : 0;
		case 11: // 同价调拨单: ktypeid 调出, ktypeid2 调入
			double change = 0;
			if (ktypeid.equals(bill.head.get("ktypeid"))) {
				change -= qty;
			}
			if (ktypeid.equals(bill.head.get("ktypeid2"))) {
				change += qty;
			}
			return change;
		default:
			return 0;
		}
	}

	private static String row(String key, Object... values) {
		StringBuilder sb = new StringBuilder(key);
		for (Object value : values) {
			sb.append(FS).append(value == null ? "" : value.toString());
		}
		return sb.append(RS).toString();
	}

	/**
	 * 生成账套 db 的基础数据更新文件(全部数据), 放在 phoneInfo 下, 返回文件名.
	 * 每行首字段为数据项标识, 其余字段按 App 的 SyncDbWriter.InsertTo… 读取的顺序排列.
	 */
	String buildUpdateFile(String db, String userId) throws IOException {
		String modified = now("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		sb.append(row("updatetime", now("yyyyMMddHHmmss")));
		List<Map<String, String>> goods = rows("goods", db);
		// 商品树的根 "00000": 各商品的上级(ParId), 商品编辑按它显示分类
		sb.append(row("ptype", "00000", "", 0, goods.size(), goods.size(), "", "全部商品", "全部商品", "", "False", "",
				"0", 0, 0, "", modified, "", 85, "", "", "", ""));
		for (Map<String, String> g : goods) {
			// ptypeid,ParId,leveal,psonnum,soncount,pusercode,pfullname,pname,Standard,deleted,pnamepy,isStop,
			// LastBuyPrice,(updatetag),punitname,ModifiedOn,Type,manageType,-,-,origin,note
			sb.append(row("ptype", g.get("ptypeid"), "00000", 1, 0, 0, g.get("pusercode"), g.get("pfullname"),
					g.get("pfullname"), g.get("standard"), "False", g.get("pnamepy"), "0", g.get("lastbuyprice"), 0,
					g.get("unitname"), modified, g.get("type"), 85, "", "", g.get("origin"), g.get("note")));
		}
		for (Map<String, String> u : rows("unit", db)) {
			// PTypeId,Ordid,URate,IsBase,Unit1,UnitCode,Remark,ModifiedOn
			sb.append(row("ptypeunit", u.get("ptypeid"), u.get("unitid"), u.get("rate"), u.get("isbase"),
					u.get("unitname"), u.get("unitid"), "", modified));
		}
		for (Map<String, String> u : rows("unit", db)) {
			if (u.get("barcode").length() > 0) {
				// PTypeId,UnitID,BarCode,Ordid,ModifiedOn
				sb.append(row("barcode", u.get("ptypeid"), u.get("unitid"), u.get("barcode"), u.get("unitid"),
						modified));
			}
		}
		for (Map<String, String> p : rows("pricetype", db)) {
			// PRTypeId,PRName,Ordid,ModifiedOn
			sb.append(row("pricetype", p.get("prtypeid"), p.get("name"), p.get("prtypeid"), modified));
		}
		for (Map<String, String> p : rows("price", db)) {
			// PTypeId,UnitID,PRTypeId,Price,Discount,Ordid,ModifiedOn
			sb.append(row("ptypeprice", p.get("ptypeid"), p.get("unitid"), p.get("prtypeid"), p.get("price"), "1",
					p.get("prtypeid"), modified));
		}
		for (Map<String, String> b : rows("customer", db)) {
			// btypeid,parid,leveal,soncount,bsonnum,busercode,bfullname,bname,bnamepy,ARTotal,APTotal,deleted,
			// isStop,(updatetag),ModifiedOn,partnertypeid,Person1,Person1Phone,Person2,Person2Phone,TaxNumber,
			// address,postcode,phone,remark
			double balance = receivable(db, b.get("btypeid"));
			sb.append(row("btype", b.get("btypeid"), "00000", 1, 0, 0, b.get("busercode"), b.get("bfullname"),
					b.get("bfullname"), b.get("bnamepy"), format(Math.max(balance, 0)), format(Math.max(-balance, 0)),
					"False", "False", 0, modified, b.get("clienttype"), b.get("person1"), b.get("person1phone"),
					b.get("person2"), b.get("person2phone"), b.get("taxnumber"), b.get("address"), b.get("postcode"),
					b.get("phone"), b.get("remark")));
		}
		for (Map<String, String> b : rows("customer", db)) {
			if (b.get("prtypeid") != null && b.get("prtypeid").length() > 0) {
				sb.append(row("btypeprice", b.get("btypeid"), b.get("prtypeid")));
			}
		}
		// 最近售价: 各往来单位最近一张已保存的销售单中的价格
		Map<String, String[]> follow = new LinkedHashMap<String, String[]>();
		for (Bill bill : bills) {
			if (bill.db.equals(db) && bill.vchType == 6 && !FAILED.equals(bill.status)) {
				for (Map<String, String> r : bill.rows) {
					String key = r.get("PtypeId") + "/" + r.get("UnitId") + "/" + bill.head.get("btypeid");
					double discount = number(r.get("discount"));
					follow.put(key, new String[] { r.get("PtypeId"), r.get("UnitId"), bill.head.get("btypeid"),
							r.get("price"), "", format((discount == 0 ? 1 : discount) * 100), "100" });
				}
			}
		}
		for (String[] f : follow.values()) {
			// PtypeId,UnitID,BTypeId,售价,进价,售价折扣(%),进价折扣(%)
			sb.append(row("pricefollow", (Object[]) f));
		}
		for (Map<String, String> e : rows("employee", db)) {
			// etypeid,parid,leveal,sonnum,soncount,eusercode,efullname,dtypeid,phone,deleted,enamepy,isStop,
			// (updatetag),ModifiedOn
			sb.append(row("employee", e.get("etypeid"), "00000", 1, 0, 0, e.get("eusercode"), e.get("efullname"),
					e.get("dtypeid"), e.get("phone"), "False", e.get("eusercode"), "False", 0, modified));
		}
		for (Map<String, String> d : rows("department", db)) {
			// dtypeid,parid,leveal,sonnum,soncount,dusercode,dfullname,deleted,dnamepy,isStop,(updatetag),ModifiedOn
			sb.append(row("department", d.get("dtypeid"), "00000", 1, 0, 0, d.get("dusercode"), d.get("dfullname"),
					"False", d.get("dusercode"), "False", 0, modified));
		}
		for (Map<String, String> k : rows("stock", db)) {
			// ktypeid,parid,leveal,sonnum,soncount,kusercode,kfullname,deleted,knamepy,isStop,(updatetag),
			// ModifiedOn,hasright
			sb.append(row("stock", k.get("ktypeid"), "00000", 1, 0, 0, k.get("kusercode"), k.get("kfullname"),
					"False", k.get("kusercode"), "False", 0, modified, 1));
		}
		for (Map<String, String> a : rows("account", db)) {
			// atypeid,parid,leveal,soncount,ausercode,afullname,total,deleted,anamepy,isStop,(updatetag),ModifiedOn
			sb.append(row("atype", a.get("atypeid"), "00000", 2, 0, a.get("ausercode"), a.get("afullname"),
					format(accountTotal(db, a.get("atypeid"))), "False", a.get("ausercode"), "False", 0, modified));
		}
		for (Map<String, String> g : goods) {
			for (Map<String, String> k : rows("stock", db)) {
				double qty = stockQty(db, g.get("ptypeid"), k.get("ktypeid"));
				double price = number(g.get("lastbuyprice"));
				// PtypeId,KtypeId,Qty,Price,Total,ModifiedOn
				sb.append(row("goodsstock", g.get("ptypeid"), k.get("ktypeid"), format(qty), format(price),
						format(qty * price), modified));
			}
		}
		for (Map<String, String> b : rows("batch", db)) {
			// batchnum_id,qty,batchNum,datetime_produce,ptypeid,ktypeid
			sb.append(row("batchnum", b.get("id"), b.get("qty"), b.get("batchnum"), b.get("produced"),
					b.get("ptypeid"), b.get("ktypeid")));
		}
		for (Map<String, String> s : rows("serial", db)) {
			// serial,state,branchId,inPartnerId,outPartnerId,warehouseId,goodsId,dtUpdate
			sb.append(row("serial", s.get("serial"), s.get("state"), s.get("branchId"), s.get("inpartner"),
					s.get("outpartner"), s.get("ktypeid"), s.get("ptypeid"), modified));
		}
		for (Map<String, String> c : rows("config", db)) {
			sb.append(row("serverconfig", c.get("name"), c.get("value"), c.get("comment")));
		}
		for (Map<String, String> u : rows("user", db)) {
			// userid,etypeid,password,efullname,mobilelimit
			sb.append(row("userlimit", u.get("userid"), u.get("etypeid"), u.get("password"), u.get("efullname"),
					u.get("mobilelimit")));
		}
		for (Map<String, String> u : rows("user", db)) {
			if ("1".equals(u.get("deleted"))) {
				sb.append(row("deleted", u.get("userid"), "user"));
			}
		}
		String fileName = "update_" + db + "_" + (userId == null ? "" : userId) + "_" + (nextFileNo++) + ".txt";
		Files.write(new File(filesDir, fileName).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		return fileName;
	}

	/** 应收(正)/应付(负)余额: 销售、进货退货增加应收, 收款减少; 进货、销售退货增加应付, 付款减少 */
	private double receivable(String db, String btypeid) {
		double total = 0;
		for (Bill bill : bills) {
			if (!bill.db.equals(db) || !POSTED.equals(bill.status) || !btypeid.equals(bill.head.get("btypeid"))) {
				continue;
			}
			double amount = billAmount(bill);
			switch (bill.vchType) {
			case 6:
			case 5:
				total += amount - number(bill.head.get("aTotal"));
				break;
			case 2:
			case 7:
				total -= amount - number(bill.head.get("aTotal"));
				break;
			case 8:
				total -= amount;
				break;
			case 3:
				total += amount;
				break;
			default:
				break;
			}
		}
		return total;
	}

	private double accountTotal(String db, String atypeid) {
		double total = 0;
		for (Bill bill : bills) {
			if (!bill.db.equals(db) || !POSTED.equals(bill.status)) {
				continue;
			}
			if (bill.tag == 94) {
				for (Map<String, String> r : bill.rows) {
					if (atypeid.equals(r.get("AtypeId"))) {
						total += bill.vchType == 8 ? number(r.get("total")) : -number(r.get("total"));
					}
				}
			} else if (atypeid.equals(bill.head.get("atypeid"))) {
				double paid = number(bill.head.get("aTotal"));
				total += (bill.vchType == 6 || bill.vchType == 5) ? paid : -paid;
			}
		}
		return total;
	}

	private JSONObject getUpdateFile(String db, JSONObject request) throws IOException {
		JSONObject check = checkUser(db, request.getString("userId"));
		if (check.getIntValue("code") != 0) {
			return check;
		}
		JSONObject result = new JSONObject();
		result.put("hasUpdate", true);
		result.put("file", buildUpdateFile(db, request.getString("userId")));
		return ok(result);
	}

	// ------------------------------------------------------------------ 上传单据

	private static Map<String, String> fields(String[] columns, String line) {
		String[] values = line.split(FS, -1);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < columns.length; i++) {
			map.put(columns[i], i < values.length ? values[i] : "");
		}
		return map;
	}

	/** 把上传文字拆成单据 */
	static List<Bill> parseUpload(String text) {
		List<Bill> result = new ArrayList<Bill>();
		String[] lines = text.split(RS);
		int i = 0;
		while (i < lines.length) {
			String[] marker = lines[i].split(FS, -1);
			i++;
			if (!marker[0].endsWith("-0") || marker[0].length() != 4) {
				continue;
			}
			int tag = Integer.parseInt(marker[0].substring(0, 2));
			String[] head, detail;
			switch (tag) {
			case 91:
				head = ORDER_HEAD;
				detail = ORDER_DETAIL;
				break;
			case 92:
				head = BILL_HEAD;
				detail = BILL_DETAIL;
				break;
			case 93:
				head = CHECK_HEAD;
				detail = CHECK_DETAIL;
				break;
			case 94:
				head = MONEY_HEAD;
				detail = MONEY_DETAIL;
				break;
			case 96:
				head = CHECKIN_HEAD;
				detail = new String[0];
				break;
			case 97:
				head = LOCATION_HEAD;
				detail = new String[0];
				break;
			case 98:
				head = BTYPE_LOCATION_HEAD;
				detail = new String[0];
				break;
			case 99:
				head = MOVE_HEAD;
				detail = MOVE_DETAIL;
				break;
			default:
				continue;
			}
			if (i >= lines.length) {
				break;
			}
			Bill bill = new Bill();
			bill.tag = tag;
			bill.kind = tag - 90;
			bill.head = fields(head, lines[i++]);
			bill.localId = bill.head.get(head[0]);
			bill.guid = bill.head.containsKey("GUID") ? bill.head.get("GUID") : "";
			String type = bill.head.get("VchType");
			bill.vchType = type == null || type.length() == 0 ? 0 : (int) number(type);
			if (i < lines.length && lines[i].startsWith(tag + "-1")) {
				String[] count = lines[i++].split(FS, -1);
				int n = count.length > 1 ? (int) number(count[1]) : 0;
				for (int k = 0; k < n && i < lines.length; k++) {
					bill.rows.add(fields(detail, lines[i++]));
				}
			}
			result.add(bill);
		}
		return result;
	}

	private JSONObject upload(String db, JSONObject request) {
		String text = request.getString("data");
		if (text == null || text.length() == 0) {
			return error("没有上传的数据");
		}
		JSONArray results = new JSONArray();
		for (Bill bill : parseUpload(text)) {
			bill.db = db;
			bill.userId = request.getString("userId");
			bill.branchId = request.getString("branchId");
			bill.uploadedOn = now("yyyy-MM-dd HH:mm:ss");
			Bill earlier = findByGuid(db, bill.tag, bill.guid);
			if (earlier != null) {
				// 同一单据重复上传: 不再保存, 返回上次的结果
				bill = earlier;
			} else {
				judge(bill);
				if (!FAILED.equals(bill.status)) {
					bill.serverId = nextServerId++;
					bills.add(bill);
				}
			}
			JSONObject result = new JSONObject();
			result.put("result", bill.kind + "-" + bill.status);
			result.put("vchcodeInLocal", bill.localId);
			result.put("errorCode", bill.errorCode);
			results.add(result);
		}
		return ok(results);
	}

	private Bill findByGuid(String db, int tag, String guid) {
		if (guid == null || guid.length() == 0) {
			return null;
		}
		for (Bill bill : bills) {
			if (bill.db.equals(db) && bill.tag == tag && guid.equals(bill.guid)) {
				return bill;
			}
		}
		return null;
	}

	/** 按账套的数据检查单据并定出状态 */
	private void judge(Bill bill) {
		String db = bill.db;
		// 引用的商品、往来单位必须存在
		for (Map<String, String> r : bill.rows) {
			String ptypeid = r.get("PtypeId");
			if (ptypeid != null && ptypeid.length() > 0 && find("goods", db, "ptypeid", ptypeid) == null) {
				bill.status = FAILED;
				bill.errorCode = "商品不存在";
				if (bill.tag == 96) {
					bill.status = POST_FAILED;
				}
				return;
			}
		}
		String btypeid = bill.head.get(bill.tag == 96 || bill.tag == 98 ? "BtypeID" : "btypeid");
		if (btypeid != null && btypeid.length() > 0 && find("customer", db, "btypeid", btypeid) == null) {
			bill.status = bill.tag == 96 ? POST_FAILED : FAILED;
			bill.errorCode = "往来单位不存在";
			return;
		}
		switch (bill.tag) {
		case 91:
			bill.status = "1".equals(config(db, "orderNeedAudit")) ? NEED_AUDIT : SAVED;
			if (NEED_AUDIT.equals(bill.status)) {
				bill.errorCode = "订单需要审核";
			}
			return;
		case 93:
		case 96:
		case 97:
		case 98:
			bill.status = SAVED;
			return;
		case 94:
			bill.status = POSTED;
			return;
		default:
			break;
		}
		// 出库不能超过库存(除非允许负库存): 否则存为草稿, 过账失败
		if (!"1".equals(config(db, "allowNegativeStock"))) {
			Map<String, Double> out = new LinkedHashMap<String, Double>();
			for (Map<String, String> r : bill.rows) {
				for (Map<String, String> k : rows("stock", db)) {
					double change = stockChange(bill, r, k.get("ktypeid"));
					if (change < 0) {
						String key = r.get("PtypeId") + "/" + k.get("ktypeid");
						out.put(key, (out.containsKey(key) ? out.get(key) : 0) - change);
					}
				}
			}
			for (Map.Entry<String, Double> entry : out.entrySet()) {
				String[] ids = entry.getKey().split("/");
				if (stockQty(db, ids[0], ids[1]) < entry.getValue()) {
					bill.status = POST_FAILED;
					bill.errorCode = "库存不足";
					return;
				}
			}
		}
		bill.status = POSTED;
	}

	// ------------------------------------------------------------------ 新建往来单位、商品, 图片与附件

	private String nextId(String section, String db, String column) {
		int max = 0;
		for (Map<String, String> row : rows(section, db)) {
			max = Math.max(max, (int) number(row.get(column)));
		}
		return String.format("%05d", max + 1);
	}

	private JSONObject createNewCompany(String db, JSONObject btype) {
		if (btype == null || btype.getString("bfullname") == null || btype.getString("bfullname").trim().length() == 0) {
			return error("往来单位名称不能为空");
		}
		String name = btype.getString("bfullname").trim();
		if (find("customer", db, "bfullname", name) != null) {
			return error("往来单位已存在：" + name);
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("db", db);
		row.put("btypeid", nextId("customer", db, "btypeid"));
		String code = btype.getString("busercode");
		row.put("busercode", code == null || code.length() == 0 ? "N" + row.get("btypeid") : code);
		row.put("bfullname", name);
		String type = btype.getString("partnertypeid");
		row.put("clienttype", type == null || type.length() == 0 ? "11" : type);
		row.put("phone", text(btype, "phone"));
		row.put("address", text(btype, "address"));
		row.put("person1", text(btype, "person1"));
		row.put("person1phone", text(btype, "person1Phone"));
		row.put("person2", text(btype, "person2"));
		row.put("person2phone", text(btype, "person2Phone"));
		row.put("taxnumber", text(btype, "taxNumber"));
		row.put("postcode", text(btype, "postcode"));
		row.put("remark", text(btype, "remark"));
		row.put("prtypeid", "");
		data.get("customer").add(row);
		JSONObject result = new JSONObject(btype);
		result.put("btypeid", row.get("btypeid"));
		result.put("busercode", row.get("busercode"));
		// 与同步下发的往来单位一样, 新建的单位对当前用户可见
		result.put("hasright", 1);
		return ok(result, "新建往来单位成功");
	}

	private static String text(JSONObject object, String key) {
		String value = object.getString(key);
		return value == null ? "" : value;
	}

	/**
	 * 商品上传文字: "100-0", 1; 然后一行 db,ptypeid(0 为新建),编号,名称,规格,型号,产地,备注,分支机构,单位,用户,图片guid,父类
	 */
	private JSONObject createNewGoods(String db, JSONObject request) {
		String[] lines = request.getString("data").split(RS);
		if (lines.length < 2 || !lines[0].startsWith("100-0")) {
			return error("商品数据格式错误");
		}
		String[] f = lines[1].split(FS, -1);
		if (f.length < 13) {
			return error("商品数据格式错误");
		}
		String ptypeid = f[1];
		Map<String, String> goods = "0".equals(ptypeid) ? null : find("goods", db, "ptypeid", ptypeid);
		if (goods == null) {
			if (f[3].trim().length() == 0) {
				return error("商品名称不能为空");
			}
			goods = new LinkedHashMap<String, String>();
			goods.put("db", db);
			goods.put("ptypeid", nextId("goods", db, "ptypeid"));
			goods.put("lastbuyprice", "0");
			data.get("goods").add(goods);
			Map<String, String> unit = new LinkedHashMap<String, String>();
			unit.put("db", db);
			unit.put("ptypeid", goods.get("ptypeid"));
			unit.put("unitid", "1");
			unit.put("unitname", f[9]);
			unit.put("rate", "1");
			unit.put("isbase", "1");
			unit.put("barcode", "");
			data.get("unit").add(unit);
		}
		goods.put("pusercode", f[2]);
		goods.put("pfullname", f[3]);
		goods.put("standard", f[4]);
		goods.put("type", f[5]);
		goods.put("origin", f[6]);
		goods.put("note", f[7]);
		goods.put("unitname", f[9]);
		List<String> images = pendingImages.remove(f[11]);
		if (images != null) {
			String key = db + "/" + goods.get("ptypeid");
			if (!goodsImages.containsKey(key)) {
				goodsImages.put(key, new ArrayList<String>());
			}
			goodsImages.get(key).addAll(images);
		}
		return ok(goods.get("ptypeid"), "商品上传成功");
	}

	private String saveFile(String folder, String fileName, String base64) throws IOException {
		String safe = new File(fileName == null || fileName.length() == 0 ? "file" : fileName).getName();
		File dir = new File(filesDir, folder);
		dir.mkdirs();
		String stored = (nextFileNo++) + "_" + safe;
		Files.write(new File(dir, stored).toPath(), Base64.getDecoder().decode(base64 == null ? "" : base64));
		return folder + "/" + stored;
	}

	private JSONObject fileUpload4Android(String db, JSONObject request) throws IOException {
		String path = saveFile("ptypeimg", request.getString("fileName"), request.getString("content"));
		String ptypeid = request.getString("ptypeid");
		if (request.getIntValue("editMode") == 1 || ptypeid == null || ptypeid.length() == 0
				|| find("goods", db, "ptypeid", ptypeid) == null) {
			String guid = request.getString("guid");
			if (!pendingImages.containsKey(guid)) {
				pendingImages.put(guid, new ArrayList<String>());
			}
			pendingImages.get(guid).add(path);
		} else {
			String key = db + "/" + ptypeid;
			if (!goodsImages.containsKey(key)) {
				goodsImages.put(key, new ArrayList<String>());
			}
			goodsImages.get(key).add(path);
		}
		return ok(path, "第" + request.getIntValue("index") + "张图片上传成功");
	}

	private JSONObject getGoodsImageURL(String db, String ptypeid) {
		JSONArray list = new JSONArray();
		List<String> images = goodsImages.get(db + "/" + ptypeid);
		if (images != null) {
			for (String image : images) {
				JSONObject item = new JSONObject();
				item.put("URl", "phoneInfo/" + image);
				list.add(item);
			}
		}
		return ok(list.toJSONString());
	}

	private JSONObject fileUpload(String db, JSONObject request) throws IOException {
		String path = saveFile("attachment", request.getString("fileName"), request.getString("content"));
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("db", db);
		record.put("path", path);
		record.put("userId", request.getString("userId"));
		record.put("checkInID", request.getString("checkInID"));
		record.put("btypeID", request.getString("btypeID"));
		record.put("fileDesc", request.getString("fileDesc"));
		record.put("createdOn", request.getString("createdOn"));
		attachments.add(record);
		return ok(path, "附件上传成功");
	}

	// ------------------------------------------------------------------ 单据查询、审核、报表

	private static final String[] TYPE_NAMES = { "", "进货订单", "进货单", "付款单", "销售订单", "进货退货单", "销售单", "销售退货单", "收款单", "",
			"", "同价调拨单" };

	private static String typeName(Bill bill) {
		if (bill.tag == 93) {
			return "盘点单";
		}
		return bill.vchType > 0 && bill.vchType < TYPE_NAMES.length ? TYPE_NAMES[bill.vchType] : "";
	}

	private static double billAmount(Bill bill) {
		String total = bill.head.containsKey("Total") ? bill.head.get("Total") : bill.head.get("TOTAL");
		if (total != null && total.length() > 0) {
			return number(total);
		}
		double sum = 0;
		for (Map<String, String> r : bill.rows) {
			sum += number(r.get("total"));
		}
		return sum;
	}

	private static double billQty(Bill bill) {
		double sum = 0;
		for (Map<String, String> r : bill.rows) {
			sum += number(r.get("Qty"));
		}
		return sum;
	}

	/** 按查询条件(日期段、单号、摘要、单据类型、往来单位、经手人、仓库、商品)过滤 */
	private boolean matches(Bill bill, JSONObject search) {
		if (search == null) {
			return true;
		}
		String date = bill.head.get("Date");
		date = date == null ? "" : date;
		String start = search.getString("startDate");
		if (start != null && start.length() > 0 && date.length() > 0 && date.substring(0, Math.min(10, date.length())).compareTo(start) < 0) {
			return false;
		}
		String end = search.getString("endDate");
		if (end != null && end.length() > 0 && date.length() > 0 && date.substring(0, Math.min(10, date.length())).compareTo(end) > 0) {
			return false;
		}
		String number = search.getString("number");
		if (number != null && number.length() > 0 && !String.valueOf(bill.head.get("Number")).contains(number)) {
			return false;
		}
		String type = search.getString("docType");
		if (type != null && type.length() > 0 && !"0".equals(type) && !type.equals(String.valueOf(bill.vchType))) {
			return false;
		}
		String company = search.getString("companyId");
		if (company != null && company.length() > 0 && !company.equals(bill.head.get("btypeid"))) {
			return false;
		}
		String author = search.getString("author");
		if (author != null && author.length() > 0 && !author.equals(bill.head.get("etypeid"))) {
			return false;
		}
		String stock = search.getString("stockId");
		if (stock != null && stock.length() > 0 && !stock.equals(bill.head.get("ktypeid"))) {
			return false;
		}
		String goods = search.getString("goodsId");
		if (goods != null && goods.length() > 0) {
			boolean found = false;
			for (Map<String, String> r : bill.rows) {
				found |= goods.equals(r.get("PtypeId"));
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	private boolean isDocument(Bill bill) {
		return bill.tag == 91 || bill.tag == 92 || bill.tag == 93 || bill.tag == 94 || bill.tag == 99;
	}

	private JSONObject getDocList(String db, JSONObject search) {
		JSONArray list = new JSONArray();
		for (Bill bill : bills) {
			if (bill.db.equals(db) && NEED_AUDIT.equals(bill.status) && matches(bill, search)) {
				JSONObject doc = new JSONObject();
				doc.put("billMainId", String.valueOf(bill.serverId));
				doc.put("billCode", bill.head.get("Number"));
				doc.put("billTypeId", bill.vchType);
				doc.put("billTypeName", typeName(bill));
				doc.put("dtCreate", bill.head.get("Date"));
				doc.put("partnerName", bill.head.get("bfullname"));
				doc.put("handleEmployeeName", bill.head.get("efullname"));
				doc.put("summary", bill.head.get("summary"));
				doc.put("amount", billAmount(bill));
				doc.put("audit", false);
				list.add(doc);
			}
		}
		return ok(list);
	}

	private JSONObject getHistoryDocList(String db, JSONObject search) {
		JSONArray list = new JSONArray();
		for (int i = bills.size() - 1; i >= 0; i--) {
			Bill bill = bills.get(i);
			if (!bill.db.equals(db) || !isDocument(bill) || !matches(bill, search)) {
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("billMainId", String.valueOf(bill.serverId));
			item.put("billTypeId", String.valueOf(bill.tag == 93 ? 27 : bill.vchType));
			item.put("billTypeName", typeName(bill));
			item.put("billCode", bill.head.get("Number"));
			item.put("dtcreate", bill.head.get("Date"));
			item.put("partnerName", name("customer", db, "btypeid", bill.head.get("btypeid"), "bfullname"));
			String out = bill.head.get("ktypeid"), in = "";
			if (bill.vchType == 2 || bill.vchType == 7) {
				in = out;
				out = "";
			} else if (bill.vchType == 11) {
				in = bill.head.get("ktypeid2");
			}
			item.put("outWarehouseName", name("stock", db, "ktypeid", out, "kfullname"));
			item.put("inWarehouseName", name("stock", db, "ktypeid", in, "kfullname"));
			item.put("handleEmployeeName", name("employee", db, "etypeid", bill.head.get("etypeid"), "efullname"));
			item.put("operateEmployeeName", name("user", db, "userid", bill.userId, "efullname"));
			item.put("quantity", format(billQty(bill)));
			item.put("amount", format(billAmount(bill)));
			item.put("state", bill.status);
			list.add(item);
		}
		return ok(list);
	}

	private Bill findBill(String db, String billMainId) {
		for (Bill bill : bills) {
			if (bill.db.equals(db) && String.valueOf(bill.serverId).equals(billMainId)) {
				return bill;
			}
		}
		return null;
	}

	private static JSONObject columns(Map<String, String> map) {
		JSONObject object = new JSONObject(true);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				object.put(entry.getKey(), entry.getValue());
			}
		}
		return object;
	}

	/** 单据明细: 表头与明细行以上传时的列名为键 */
	private JSONObject getDocDetail(String db, String billMainId) {
		Bill bill = findBill(db, billMainId);
		if (bill == null) {
			return error("单据不存在：" + billMainId);
		}
		JSONObject detail = columns(bill.head);
		detail.put("Vchcode", bill.serverId);
		detail.put("vchcodeInServer", bill.serverId);
		detail.put("VchType", bill.vchType);
		detail.put("isUpload", 1);
		JSONArray rows = new JSONArray();
		for (Map<String, String> r : bill.rows) {
			JSONObject row = columns(r);
			row.put("Vchcode", bill.serverId);
			Map<String, String> goods = find("goods", db, "ptypeid", r.get("PtypeId"));
			if (goods != null) {
				row.put("pusercode", goods.get("pusercode"));
				row.put("pfullname", goods.get("pfullname"));
			}
			Map<String, String> unit = null;
			for (Map<String, String> u : rows("unit", db)) {
				if (u.get("ptypeid").equals(r.get("PtypeId")) && u.get("unitid").equals(r.get("UnitId"))) {
					unit = u;
				}
			}
			if (unit != null) {
				row.put("Unit1", unit.get("unitname"));
			}
			rows.add(row);
		}
		detail.put("details", rows);
		return ok(detail);
	}

	private JSONObject checkTable(String db, JSONObject request) {
		Bill bill = findBill(db, request.getString("billMainId"));
		if (bill == null) {
			return error("单据不存在：" + request.getString("billMainId"));
		}
		if (!NEED_AUDIT.equals(bill.status)) {
			return error("单据已经审批过了！");
		}
		int result = request.getIntValue("auditResult");
		if (result != 1 && result != 2) {
			return error("请选择审批结果");
		}
		bill.auditResult = result;
		bill.auditDes = request.getString("auditDes") == null ? "" : request.getString("auditDes");
		bill.status = result == 1 ? SAVED : FAILED;
		return ok(result, result == 1 ? "审批通过" : "审批未通过");
	}

	/** 报表各列的名称(列 ID 与 App 的 ReportResponseEntity 相同) */
	static final String[][] REPORT_COLUMNS = { { "goodsCode", "商品编号" }, { "goodsName", "商品名称" },
			{ "specification", "规格" }, { "pattern", "型号" }, { "assistUnit", "辅助单位" }, { "assistQuantity", "辅助数量" },
			{ "floatUnit", "基本单位" }, { "floatQuantity", "基本数量" }, { "purchaseQuantity", "销售数量" },
			{ "discountAfterPrice", "折后单价" }, { "discountAfterAmount", "折后金额" }, { "discountAmount", "折扣金额" },
			{ "bargainAmount", "成交金额" }, { "taxAmount", "税额" }, { "incTaxPrice", "含税单价" },
			{ "incTaxAmount", "含税金额" }, { "costAmount", "成本金额" }, { "grossAmount", "毛利" },
			{ "grossRate", "毛利率(%)" }, { "grossProportion", "毛利占比(%)" }, { "saleProportion", "销售占比(%)" },
			{ "presentQuantity", "赠送数量" }, { "goodsDefined1", "自定义1" }, { "goodsDefined2", "自定义2" },
			{ "goodsDefined3", "自定义3" }, { "goodsDefined4", "自定义4" }, { "goodsDefined5", "自定义5" },
			{ "handleEmployeeCode", "职员编号" }, { "handleEmployeeName", "职员名称" } };

	/**
	 * 报表: 按已过账的销售单(减去销售退货)汇总. sale.rank.goodsSaleRankList 按商品, sale.rank.employeeSaleRank 按经手人,
	 * 按成交金额从高到低排列. 应答为 {nameById: 列 ID → 名称, valueById: 各行(列 ID → 值)}.
	 */
	private JSONObject getReport(String db, JSONObject request) {
		String reportName = request == null ? "" : request.getString("reportName");
		boolean byEmployee = "sale.rank.employeeSaleRank".equals(reportName);
		JSONObject search = new JSONObject();
		if (request != null) {
			search.put("startDate", request.getString("startDate"));
			search.put("endDate", request.getString("endDate"));
		}
		// 分组键 → {数量, 折前金额, 折后金额, 成本, 赠送数量}
		final Map<String, double[]> totals = new LinkedHashMap<String, double[]>();
		for (Bill bill : bills) {
			if (!bill.db.equals(db) || !POSTED.equals(bill.status) || (bill.vchType != 6 && bill.vchType != 7)
					|| !matches(bill, search) || !inFilter(request, "partnerIds", bill.head.get("btypeid"))
					|| !inFilter(request, "warehouseIds", bill.head.get("ktypeid"))
					|| !inFilter(request, "handleEmployeeIds", bill.head.get("etypeid"))
					|| !inFilter(request, "departmentIds", bill.head.get("DeptID"))
					|| !inFilter(request, "branchIds", bill.branchId)) {
				continue;
			}
			double sign = bill.vchType == 6 ? 1 : -1;
			for (Map<String, String> r : bill.rows) {
				if (!inFilter(request, "goodsIds", r.get("PtypeId"))) {
					continue;
				}
				String key = byEmployee ? bill.head.get("etypeid") : r.get("PtypeId");
				if (!totals.containsKey(key)) {
					totals.put(key, new double[5]);
				}
				double rate = number(r.get("UnitRate"));
				double qty = number(r.get("Qty")) * (rate == 0 ? 1 : rate);
				Map<String, String> goods = find("goods", db, "ptypeid", r.get("PtypeId"));
				double[] t = totals.get(key);
				t[0] += sign * qty;
				t[1] += sign * number(r.get("Qty")) * number(r.get("price"));
				t[2] += sign * number(r.get("total"));
				t[3] += sign * qty * (goods == null ? 0 : number(goods.get("lastbuyprice")));
				if ("1".equals(r.get("isAsPresent")) || "true".equalsIgnoreCase(r.get("isAsPresent"))) {
					t[4] += sign * qty;
				}
			}
		}
		double allAmount = 0, allGross = 0;
		for (double[] t : totals.values()) {
			allAmount += t[2];
			allGross += t[2] - t[3];
		}
		List<String> keys = new ArrayList<String>(totals.keySet());
		java.util.Collections.sort(keys, (x, y) -> Double.compare(totals.get(y)[2], totals.get(x)[2]));
		JSONArray values = new JSONArray();
		for (String key : keys) {
			double[] t = totals.get(key);
			double gross = t[2] - t[3];
			JSONObject row = new JSONObject(true);
			if (byEmployee) {
				row.put("handleEmployeeCode", name("employee", db, "etypeid", key, "eusercode"));
				row.put("handleEmployeeName", name("employee", db, "etypeid", key, "efullname"));
			} else {
				Map<String, String> goods = find("goods", db, "ptypeid", key);
				row.put("goodsCode", goods == null ? "" : goods.get("pusercode"));
				row.put("goodsName", goods == null ? "" : goods.get("pfullname"));
				row.put("specification", goods == null ? "" : goods.get("standard"));
				row.put("pattern", goods == null ? "" : goods.get("type"));
				row.put("floatUnit", goods == null ? "" : goods.get("unitname"));
				row.put("floatQuantity", format(t[0]));
				Map<String, String> assist = null;
				for (Map<String, String> u : rows("unit", db)) {
					if (u.get("ptypeid").equals(key) && !"1".equals(u.get("isbase"))) {
						assist = u;
					}
				}
				row.put("assistUnit", assist == null ? "" : assist.get("unitname"));
				row.put("assistQuantity", assist == null ? "" : format(t[0] / number(assist.get("rate"))));
				for (int i = 1; i <= 5; i++) {
					row.put("goodsDefined" + i, "");
				}
			}
			row.put("purchaseQuantity", format(t[0]));
			row.put("discountAfterPrice", format(t[0] == 0 ? 0 : t[2] / t[0]));
			row.put("discountAfterAmount", format(t[2]));
			row.put("discountAmount", format(t[1] - t[2]));
			row.put("bargainAmount", format(t[2]));
			row.put("taxAmount", "0");
			row.put("incTaxPrice", format(t[0] == 0 ? 0 : t[2] / t[0]));
			row.put("incTaxAmount", format(t[2]));
			row.put("costAmount", format(t[3]));
			row.put("grossAmount", format(gross));
			row.put("grossRate", format(t[2] == 0 ? 0 : gross / t[2] * 100));
			row.put("grossProportion", format(allGross == 0 ? 0 : gross / allGross * 100));
			row.put("saleProportion", format(allAmount == 0 ? 0 : t[2] / allAmount * 100));
			row.put("presentQuantity", format(t[4]));
			values.add(row);
		}
		JSONObject names = new JSONObject(true);
		for (String[] column : REPORT_COLUMNS) {
			names.put(column[0], column[1]);
		}
		JSONObject report = new JSONObject();
		report.put("nameById", names);
		report.put("valueById", values);
		return ok(report);
	}

	private static boolean inFilter(JSONObject request, String key, String value) {
		String filter = request == null ? null : request.getString(key);
		if (filter == null || filter.trim().length() == 0) {
			return true;
		}
		return inList(filter, value);
	}

	// ------------------------------------------------------------------ 供测试查看

	/** 已保存的单据数 */
	public synchronized int getBillCount() {
		return bills.size();
	}
}
