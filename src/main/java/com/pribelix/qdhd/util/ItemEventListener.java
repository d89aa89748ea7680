/*
 * One varargs callback through which widgets pass an event and its values to a listener.
 */
package com.pribelix.qdhd.util;

/**
 * 界面事件回调: 控件(列表行, 搜索面板, 选项框...)把事件交给实现者, 参数一般是 {触发的 View, 取得的值...}.
 */
public interface ItemEventListener {
	void onListener(Object... params);
}
