/*
 * Builds and shows a non-cancelable yes/no print prompt whose button clicks go to the caller's
 * listener.
 */
package com.pribelix.qdhd.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;

/**
 * 保存成功后的打印提示：确定(BUTTON_POSITIVE)去打印，取消(BUTTON_NEUTRAL)不打印。
 * 对话框在创建时即显示，按钮的处理交给调用者传入的监听器。
 */
public class PrintDialog {

	private Dialog dialog;

	public PrintDialog(Context context, DialogInterface.OnClickListener listener) {
		dialog = ToastUtil.creatDialog(context,
				R.string.Group_GoodsTypeSetting_dialog_title_warn,
				R.string.Store_dialog_action_print);
		// Button ids and label strings pair by index, and the listener receives the clicked id as
		// its which argument.
		ToastUtil.addDialogButtons(dialog, new int[] {
				DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEUTRAL }, new int[] {
				R.string.Store_dialog_action_yes,
				R.string.Store_dialog_action_no }, listener);
		// 只能通过按钮关闭，保证调用者的后续处理（关闭页面）一定执行
		dialog.setCancelable(false);
		dialog.show();
	}
}
