/*
 * Shows and stores the user's feedback notes on the device. setData loads the saved text into
 * messages, which the list adapter displays directly. send appends a timestamped note, rewrites
 * the whole saved text and refreshes the list. initView must run before setData, because setData
 * hands the adapter to conversationList.
 */
package com.pribelix.qdhd.ui.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.DateUtil;

import java.util.ArrayList;

/**
 * 意见反馈: 用户写下的意见按时间列出; 发送的意见保存在本机("feedback" 设置里, 每条一行).
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {
	private static final String PREFS = "feedback";
	private static final String KEY_MESSAGES = "messages";

	private ListView conversationList;
	private EditText replyEdit;
	ArrayList<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);
		initView();
		setData();
	}

	@Override
	public void initView() {
		findViewById(R.id.fb_back).setOnClickListener(this);
		findViewById(R.id.fb_send).setOnClickListener(this);
		conversationList = (ListView) findViewById(R.id.fb_conversation_list);
		replyEdit = (EditText) findViewById(R.id.fb_reply_content);
	}

	@Override
	public void setData() {
		messages.clear();
		String saved = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MESSAGES, "");
		// An empty saved string yields no rows, where splitting it would give one blank row. For
		// example, "a\nb" gives two rows.
		if (saved.length() > 0) {
			for (String line : saved.split("\n")) {
				messages.add(line);
			}
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		conversationList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_back:
			exit();
			break;
		case R.id.fb_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存一条意见(空的不保存), 清空输入框
	 */
	void send() {
		// Newlines become spaces, so each note stays on one line and setData's split keeps one row
		// per note.
		String content = replyEdit.getText().toString().trim().replace('\n', ' ');
		if (content.length() == 0) {
			ToastUtil.showToasShort(this, "请输入反馈内容");
			return;
		}
		// Each entry is the formatted date, two spaces, then the note.
		messages.add(DateUtil.getDate("yyyy-MM-dd HH:mm") + "  " + content);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < messages.size(); i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(messages.get(i));
		}
		SharedPreferences.Editor editor = getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_MESSAGES, sb.toString());
		// commit writes synchronously, so the note is stored before the toast shows.
		editor.commit();
		replyEdit.setText("");
		adapter.notifyDataSetChanged();
		// Scrolls to the new note, which is always the last row.
		conversationList.setSelection(messages.size() - 1);
		ToastUtil.showToasShort(this, "反馈已保存");
	}

	@Override
	public void exit() {
		finish();
	}
}
