/*
 * Lists documents awaiting approval and lets the user approve them. setData wires the search
 * fields, type spinner and list, registers a non-exported receiver for ACTION_DOCUMENT_REMOVED and
 * runs DocListTask; the search button reruns that task with whatever fields are set. A row click
 * ends in gotoView, which opens the matching detail screen. A long click ends in ShowDialog, whose
 * buttons go to AuditConfirmListener and AuditCancelListener. selectedDoc is the state all of
 * these act on, and WaitForCheckHandler receives both list and approval results.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.CustomDialog;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.DocumentEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchDocListEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 待审批单据: 按日期、单号、摘要、单据类型从服务器取待审批的单据; 点一张打开单据(带审批菜单),
 * 长按直接审批(通过或不通过, 可写审批意见). 审批过的单据从列表中去掉.
 */
public class Activity_WaitForCheck extends BaseActivity implements
		View.OnClickListener {

	/** 单据类型下拉框各项对应的单据类型, 0 为全部 */
	static final int[] docTypeValues = { 0, 2, 3, 5, 6, 7, 8, 11, 12 };

	/**
	 * The action string equals this class's fully qualified name, and the filter registered in
	 * setData must match it exactly for removals to arrive.
	 */
	static final String ACTION_DOCUMENT_REMOVED = "com.pribelix.qdhd.ui.taskinput.Activity_WaitForCheck";

	MyEditText startDateEdit;
	MyEditText endDateEdit;
	EditText numberEdit;
	EditText summaryEdit;
	private Spinner typeSpinner;
	private ListView listView;

	SearchDocListEntity searchEntity = new SearchDocListEntity();
	ArrayList<DocumentEntity> docList = new ArrayList<DocumentEntity>();
	DocumentAdapter docAdapter;
	/** 当前选中的单据 */
	DocumentEntity selectedDoc;
	/** 审批对话框 */
	CustomDialog auditDialog;
	private DocumentRemovedReceiver removedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitcheck);
		initView();
		setData();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		findViewById(R.id.waitcheck_back).setOnClickListener(this);
		findViewById(R.id.waitcheck_search).setOnClickListener(this);
		startDateEdit = (MyEditText) findViewById(R.id.waitcheck_startdate);
		endDateEdit = (MyEditText) findViewById(R.id.waitcheck_enddate);
		numberEdit = (EditText) findViewById(R.id.waitcheck_number);
		summaryEdit = (EditText) findViewById(R.id.waitcheck_summary);
		typeSpinner = (Spinner) findViewById(R.id.waitcheck_type);
		listView = (ListView) findViewById(R.id.waitcheck_listview);
	}

	@Override
	public void setData() {
		handler = new WaitForCheckHandler(this);
		// 审批结果(CheckTableTask)也由它处理
		messageHandler = handler;
		startDateEdit.addTouchListener(this, this);
		endDateEdit.addTouchListener(this, this);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				R.layout.public_wigets_myspinner_textview_layout,
				getResources().getStringArray(R.array.taskdoc_history_type));
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setSelection(0);
		typeSpinner.setOnItemSelectedListener(new DocTypeSelectedListener(this));
		docAdapter = new DocumentAdapter(this, docList);
		listView.setAdapter(docAdapter);
		listView.setOnItemClickListener(new DocClickListener(this));
		listView.setOnItemLongClickListener(new DocLongClickListener(this));
		// 打开的单据审批后发出广播, 收到后从列表中去掉
		removedReceiver = new DocumentRemovedReceiver(this);
		// From TIRAMISU on, the export flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(removedReceiver, new IntentFilter(ACTION_DOCUMENT_REMOVED),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(removedReceiver, new IntentFilter(ACTION_DOCUMENT_REMOVED));
		}
		// The first load runs at once with the default searchEntity, before the user has touched
		// any field.
		new DocListTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered. Any exception is swallowed,
		// so destroy always completes.
		if (removedReceiver != null) {
			try {
				unregisterReceiver(removedReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waitcheck_back:
			exit();
			break;
		case R.id.waitcheck_search:
			// Each search starts a new DocListTask; nothing here cancels one already running.
			new DocListTask(this).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 审批对话框: 确定为通过, 取消为不通过, 输入框中为审批意见
	 */
	public void ShowDialog() {
		// With no row chosen no dialog appears, and auditDialog keeps its previous instance.
		if (selectedDoc == null)
			return;
		auditDialog = new CustomDialog(this, new AuditConfirmListener(this),
				new AuditCancelListener(this));
		// The prompt joins the document's type title and its bill code with a colon.
		auditDialog.setViewText(
				"审批 " + selectedDoc.getDoc_title(myApplication) + ":"
						+ selectedDoc.getBillCode(), "");
		auditDialog.setButtonText("通过", "不通过");
		auditDialog.show();
	}

	/**
	 * 审批当前选中的单据, 结果由 WaitForCheckHandler 处理
	 */
	@Override
	public void check_Doc() {
		// The base approval works on the inherited document field, so selectedDoc is copied into
		// it before super runs.
		document = selectedDoc;
		super.check_Doc();
	}

	/**
	 * 打开单据明细(只读, 带审批菜单). 单据类型 1、4 为订单(DlyNdxOrderEntity), 其余为 DlyndxEntity.
	 */
	public void gotoView(Object object) {
		if (object == null) {
			ToastUtil.showToasShort(this, "单据详细为空!!");
			return;
		}
		Intent intent;
		// The switch reads selectedDoc, not object, so selectedDoc must be the row that produced
		// object. Types 1 and 4 cast object to DlyNdxOrderEntity and the others to DlyndxEntity,
		// so a mismatch throws ClassCastException. Any type without a case returns without opening
		// a screen.
		switch (selectedDoc.getBillTypeId()) {
		case 1:
			intent = new Intent(this, Activity_TaskInputOrderDetail.class);
			intent.putExtra("DlyNdxOrderEntity", (DlyNdxOrderEntity) object);
			break;
		case 4:
			intent = new Intent(this, Activity_sellOrderDetail.class);
			intent.putExtra("DlyNdxOrderEntity", (DlyNdxOrderEntity) object);
			break;
		case 2:
			intent = new Intent(this, Activity_TaskInputDetail.class);
			intent.putExtra("DlyndxEntity", (DlyndxEntity) object);
			break;
		case 3:
			intent = new Intent(this, Activity_payDoc.class);
			intent.putExtra("DlyndxEntity", (DlyndxEntity) object);
			break;
		case 5:
			intent = new Intent(this, Activity_rejectgoods_input.class);
			intent.putExtra("DlyndxEntity", (DlyndxEntity) object);
			break;
		case 6:
			intent = new Intent(this, Activity_sellDetail.class);
			intent.putExtra("DlyndxEntity", (DlyndxEntity) object);
			break;
		case 7:
			intent = new Intent(this, Activity_rejectgoods_sell.class);
			intent.putExtra("DlyndxEntity", (DlyndxEntity) object);
			break;
		case 8:
			intent = new Intent(this, Activity_receiptDoc.class);
			intent.putExtra("DlyndxEntity", (DlyndxEntity) object);
			break;
		case 11:
			intent = new Intent(this, Activity_samePrice.class);
			intent.putExtra("DlyndxEntity", (DlyndxEntity) object);
			break;
		default:
			return;
		}
		// Every opened screen gets stateForm 3 and the selected DocumentEntity alongside the
		// detail entity.
		intent.putExtra("stateForm", 3);
		intent.putExtra("DocumentEntity", selectedDoc);
		startActivity(intent);
	}
}
