/*
 * Process-wide singleton that holds the outcome of the last service call: a message type, a
 * message given either as text or as a string resource id, and a result object. Every accessor is
 * synchronized on the single instance, so each read sees whole values. Separate get calls can
 * still mix two results if a new result is stored between them.
 */
package com.pribelix.qdhd.datainfo;

import android.content.Context;

/**
 * 服务调用结果的全局暂存处. CompanyService 每次调用后在这里留下:
 * 消息类型(0 成功, 1 出错), 提示内容(文字或字符串资源id), 以及解析后的对象(tag).
 * 界面线程之后从这里读取结果.
 */
public class AppDataHolder {

	private static AppDataHolder instance = new AppDataHolder();

	/**
	 * 0 成功, 1 出错
	 */
	private int messageType = 0;
	/**
	 * 提示文字, 为 null 时使用 contentId
	 */
	private String content = null;
	/**
	 * 提示文字的字符串资源id, 0 表示没有
	 */
	private int contentId = 0;
	/**
	 * 解析后的返回对象
	 */
	private Object tag = null;

	private AppDataHolder() {
	}

	public static AppDataHolder getInstance() {
		return instance;
	}

	public synchronized int getMessageType() {
		return messageType;
	}

	public synchronized void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public synchronized String getContent() {
		return content;
	}

	/**
	 * 设置提示文字(覆盖之前设置的资源id)
	 */
	public synchronized void setContent(String content) {
		this.content = content;
		this.contentId = 0;
	}

	/**
	 * 以字符串资源id设置提示内容(覆盖之前设置的文字)
	 */
	public synchronized void setContentId(int contentId) {
		this.contentId = contentId;
		this.content = null;
	}

	/**
	 * 取得提示内容: 有文字时返回文字, 否则按资源id取字符串, 都没有时返回 "".
	 */
	public synchronized String getContentString(Context context) {
		if (content != null) {
			return content;
		}
		// A null context skips the lookup, and a failing lookup, such as an unknown id, returns ""
		// instead of throwing.
		if (contentId != 0 && context != null) {
			try {
				return context.getResources().getString(contentId);
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public synchronized Object getTag() {
		return tag;
	}

	public synchronized void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 一次填入消息类型、提示文字和返回对象
	 */
	public synchronized void setResult(int messageType, String content, Object tag) {
		// contentId is cleared so the text takes priority; if content is null as well,
		// getContentString returns "".
		this.messageType = messageType;
		this.content = content;
		this.contentId = 0;
		this.tag = tag;
	}
}
