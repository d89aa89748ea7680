/*
 * Loads a downloaded base-data file into the local database, and the constructor does all the
 * work. First readFile groups the lines by their leading key into items. Then the file time goes
 * into updateDate, each key of BaseDataKeys.ITEMS is written in order through write and reported
 * to the CountListener, and each unrecognised key gets one more report. delete() must be called
 * afterwards on the same instance to apply the deleted-record rows.
 */
package com.pribelix.qdhd.config;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 把从公司服务器下载的基础数据更新文件写入本地数据库.
 * 文件中行以 \r\n 分隔, 字段以 \u00fa 分隔; 每行第一个字段是 BaseDataKeys 中的数据项标识,
 * 其余字段按 SyncDbWriter 对应 InsertTo… 方法读取的列顺序排列.
 * 构造时写入各数据项并按项报告条数, delete() 处理服务器上已删除的档案.
 */
public class BaseDataUpdater {

	/**
	 * 接收各数据项的处理结果. value[0] 条数, value[1] 数据项序号, value[2] 数据项名称,
	 * value[3] 是否成功(Boolean), value[4] 数据项标识.
	 */
	public interface CountListener {
		void setCount(Object[] value);
	}

	/**
	 * Separates the fields within a line. Lines are split with limit -1 so that trailing empty
	 * fields are kept.
	 */
	private static final String FIELD_SEPARATOR = "\u00fa";
	private static final String ROW_SEPARATOR = "\r\n";

	/**
	 * 服务器生成更新文件的时间(yyyyMMddHHmmss); 文件读不到时为 null
	 */
	public String updateDate;

	protected final MyApplication app;
	protected final CountListener task;
	protected final String[] titles;
	protected final boolean needCompleteData;
	/**
	 * 数据项标识 → 该项各行(不含标识字段)
	 */
	protected final LinkedHashMap<String, ArrayList<String[]>> items = new LinkedHashMap<String, ArrayList<String[]>>();

	public BaseDataUpdater(MyApplication app, String dataFilePath, CountListener task, String[] titles) {
		this(app, dataFilePath, task, titles, true);
	}

	protected BaseDataUpdater(MyApplication app, String dataFilePath, CountListener task, String[] titles,
			boolean needCompleteData) {
		this.app = app;
		this.task = task;
		// A null titles array becomes empty, so getTitle falls back to the item key for every
		// index.
		this.titles = titles == null ? new String[0] : titles;
		this.needCompleteData = needCompleteData;
		// On a read failure, only one failed report with index -1 is sent and updateDate stays
		// null, which later makes delete() return at once.
		if (!readFile(dataFilePath)) {
			report(0, -1, "基础数据文件", Boolean.FALSE, "");
			return;
		}
		ArrayList<String[]> timeRows = items.get(BaseDataKeys.UPDATE_TIME);
		if (timeRows != null && timeRows.size() > 0 && timeRows.get(0).length > 0
				&& timeRows.get(0)[0].trim().length() > 0) {
			updateDate = timeRows.get(0)[0].trim();
		} else {
			// Without a usable updatetime row, the current time in the same yyyyMMddHHmmss form is
			// used instead.
			updateDate = new DateUtil().getDate("yyyyMMddHHmmss");
		}
		SyncDbWriter writer = new SyncDbWriter(app);
		for (int i = 0; i < BaseDataKeys.ITEMS.length; i++) {
			String key = BaseDataKeys.ITEMS[i];
			String[][] rows = getRows(key);
			boolean success;
			try {
				// An item absent from the file counts as success with 0 rows, and write is not
				// called. An exception from the writer is logged and reported as a failure, and
				// the loop carries on with the next item.
				success = rows.length == 0 || write(writer, key, rows);
			} catch (Exception e) {
				AppLogger.e("------------", e);
				success = false;
			}
			report(rows.length, i, getTitle(i), Boolean.valueOf(success), key);
		}
		// 不认识的数据项只计入 "其他"
		for (String key : items.keySet()) {
			// Keys come in file order because items is a LinkedHashMap; each unknown key is
			// reported as failed, with index -1 and its row count.
			if (!key.equals(BaseDataKeys.UPDATE_TIME) && !key.equals(BaseDataKeys.DELETED) && indexOf(key) < 0) {
				report(items.get(key).size(), -1, key, Boolean.FALSE, key);
			}
		}
	}

	/**
	 * 把服务器上已删除的档案标记为删除
	 */
	public void delete() {
		if (updateDate == null) {
			return;
		}
		String key = BaseDataKeys.DELETED;
		String[][] rows = getRows(key);
		boolean success = true;
		// With no deleted rows, the report is still sent, with 0 rows and success.
		if (rows.length > 0) {
			try {
				success = new SyncDbWriter(app).DeleteToEntity(rows);
			} catch (Exception e) {
				AppLogger.e("------------", e);
				success = false;
			}
		}
		// 不属于 base_data_items_name 的各项, 条数计入 "其他"
		report(rows.length, -1, "删除档案", Boolean.valueOf(success), key);
	}

	/**
	 * 按数据项调用 SyncDbWriter 对应的写入方法
	 */
	protected boolean write(SyncDbWriter writer, String key, String[][] rows) {
		// The Btype, Stock and StockRES writers also get 1 and needCompleteData; the final false
		// is reached only by keys outside ITEMS.
		if (key.equals(BaseDataKeys.ITEM_1)) {
			return writer.InsertToPtype(rows);
		} else if (key.equals(BaseDataKeys.ITEM_2)) {
			return writer.InsertToPtypeUnit(rows);
		} else if (key.equals(BaseDataKeys.ITEM_3)) {
			return writer.InsertToPtypePrice(rows);
		} else if (key.equals(BaseDataKeys.ITEM_4)) {
			return writer.InsertToPtypeBarCode(rows);
		} else if (key.equals(BaseDataKeys.ITEM_5)) {
			return writer.InsertToPtypeBPrice(rows);
		} else if (key.equals(BaseDataKeys.ITEM_6)) {
			return writer.InsertToPriceFollow(rows);
		} else if (key.equals(BaseDataKeys.ITEM_7)) {
			return writer.InsertToPriceType(rows);
		} else if (key.equals(BaseDataKeys.ITEM_8)) {
			return writer.InsertToBtype(rows, 1, needCompleteData);
		} else if (key.equals(BaseDataKeys.ITEM_9)) {
			return writer.InsertToStock(rows, 1, needCompleteData);
		} else if (key.equals(BaseDataKeys.ITEM_10)) {
			return writer.InsertToGoodsStock(rows);
		} else if (key.equals(BaseDataKeys.ITEM_11)) {
			return writer.InsertToEmployee(rows);
		} else if (key.equals(BaseDataKeys.ITEM_12)) {
			return writer.InsertToDepartment(rows);
		} else if (key.equals(BaseDataKeys.ITEM_13)) {
			return writer.InsertToAtype(rows);
		} else if (key.equals(BaseDataKeys.ITEM_14)) {
			return writer.InsertToBatchNum(rows);
		} else if (key.equals(BaseDataKeys.ITEM_15)) {
			return writer.InsertToSerialNumber(rows);
		} else if (key.equals(BaseDataKeys.ITEM_16)) {
			return writer.InsertToServerConfig(rows);
		} else if (key.equals(BaseDataKeys.ITEM_17)) {
			return writer.UpdateLimit(rows);
		} else if (key.equals(BaseDataKeys.ITEM_18)) {
			return writer.InsertToStockRES(rows, 1, needCompleteData);
		}
		return false;
	}

	protected void report(int count, int index, String title, Boolean success, String key) {
		if (task != null) {
			task.setCount(new Object[] { Integer.valueOf(count), Integer.valueOf(index), title, success, key });
		}
	}

	protected String getTitle(int index) {
		// For example, with three titles, index 5 yields 'pricefollow'. Callers pass only indexes
		// within ITEMS.
		return index >= 0 && index < titles.length ? titles[index] : BaseDataKeys.ITEMS[index];
	}

	private static int indexOf(String key) {
		for (int i = 0; i < BaseDataKeys.ITEMS.length; i++) {
			if (BaseDataKeys.ITEMS[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	protected String[][] getRows(String key) {
		ArrayList<String[]> rows = items.get(key);
		if (rows == null) {
			return new String[0][];
		}
		// Returns one key's rows as an array; an absent key gives an empty array, never null.
		return rows.toArray(new String[rows.size()][]);
	}

	/**
	 * 读入更新文件并按数据项分组
	 */
	private boolean readFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		String text;
		try {
			FileInputStream input = new FileInputStream(file);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[8192];
			int count;
			while ((count = input.read(bytes)) > 0) {
				buffer.write(bytes, 0, count);
			}
			input.close();
			// The whole file is held in memory and decoded as UTF-8.
			text = buffer.toString("UTF-8");
		} catch (IOException e) {
			AppLogger.e("------------", e);
			return false;
		}
		// Splitting on \r\n drops trailing empty lines, and blank lines inside the file are
		// skipped below.
		String[] lines = text.split(ROW_SEPARATOR);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].length() == 0) {
				continue;
			}
			String[] fields = lines[i].split(FIELD_SEPARATOR, -1);
			String key = fields[0].trim();
			// The first field is the key and the rest become the row. For example, the fields
			// 'stock', '01', '' give key stock and row ['01', '']. A line with no separator gives
			// an empty row.
			String[] values = new String[fields.length - 1];
			System.arraycopy(fields, 1, values, 0, values.length);
			ArrayList<String[]> rows = items.get(key);
			if (rows == null) {
				rows = new ArrayList<String[]>();
				items.put(key, rows);
			}
			rows.add(values);
		}
		return true;
	}
}
