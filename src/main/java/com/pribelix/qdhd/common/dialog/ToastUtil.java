/*
 * Thin helpers over Android Toast, AlertDialog and ProgressDialog. The creat* methods only build a
 * dialog; the caller adds buttons with addDialogButton(s) and then shows it. The resource-id
 * overloads resolve the text through the context and delegate to the text overloads.
 */
package com.pribelix.qdhd.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示工具: 短/长 Toast, 提示对话框与进度对话框, 以及给对话框加按钮.
 */
public class ToastUtil {

	/**
	 * 短时间显示文字
	 */
	public static void showToasShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示字符串资源
	 */
	public static void showToasShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示文字
	 */
	public static void showToastLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 长时间显示字符串资源
	 */
	public static void showToastLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 短时间显示格式化的提示: formatId 的文字中依次填入 argIds 各资源的文字(%1$s, %2$s...)
	 */
	public static void showToastShort(Context context, int formatId, int... argIds) {
		// Each argument id is resolved to its string first. A formatId containing %1$s and %2$s,
		// given two ids, yields a message with both strings filled in. With no ids, the format
		// text still passes through String.format.
		Object[] args = new Object[argIds.length];
		for (int i = 0; i < argIds.length; i++) {
			args[i] = context.getString(argIds[i]);
		}
		String message = String.format(context.getString(formatId), args);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示对话框(标题与内容都是字符串资源), 按钮由 addDialogButton(s) 添加
	 */
	public static AlertDialog creatDialog(Context context, int titleId, int messageId) {
		return creatDialog(context, titleId, context.getString(messageId));
	}

	/**
	 * 提示对话框(标题是字符串资源, 内容是文字)
	 */
	public static AlertDialog creatDialog(Context context, int titleId, CharSequence message) {
		// The dialog is created but not shown, so buttons can still be added before show().
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(titleId);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 不确定进度的进度对话框(标题与内容都是字符串资源)
	 */
	public static ProgressDialog creatProgressDialog(Context context, int titleId, int messageId) {
		return creatProgressDialog(context, titleId, context.getString(messageId));
	}

	/**
	 * 不确定进度的进度对话框(标题是字符串资源, 内容是文字)
	 */
	public static ProgressDialog creatProgressDialog(Context context, int titleId, CharSequence message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(titleId);
		dialog.setMessage(message);
		// Indeterminate, so no progress value ever needs to be set on it.
		dialog.setIndeterminate(true);
		return dialog;
	}

	/**
	 * 给对话框加一个按钮(whichButton: DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL)
	 */
	public static void addDialogButton(Dialog dialog, int whichButton, int textId,
			DialogInterface.OnClickListener listener) {
		// The dialog must be an AlertDialog, and ProgressDialog is one, because the text overload
		// casts to it. Setting the same whichButton again replaces the earlier button.
		addDialogButton(dialog, whichButton, dialog.getContext().getString(textId), listener);
	}

	/**
	 * 给对话框加一个按钮(按钮文字)
	 */
	public static void addDialogButton(Dialog dialog, int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener) {
		((AlertDialog) dialog).setButton(whichButton, text, listener);
	}

	/**
	 * 给对话框依次加多个按钮, 共用一个监听(监听按 which 区分按钮)
	 */
	public static void addDialogButtons(Dialog dialog, int[] whichButtons, int[] textIds,
			DialogInterface.OnClickListener listener) {
		// whichButtons drives the loop, so textIds must be at least as long. The shared listener
		// tells the buttons apart by its which argument.
		for (int i = 0; i < whichButtons.length; i++) {
			addDialogButton(dialog, whichButtons[i], textIds[i], listener);
		}
	}

	/**
	 * 给对话框依次加多个按钮(按钮文字), 共用一个监听
	 */
	public static void addDialogButtons(Dialog dialog, int[] whichButtons, String[] texts,
			DialogInterface.OnClickListener listener) {
		// Follows the same parallel-array rule, with the texts used as given.
		for (int i = 0; i < whichButtons.length; i++) {
			addDialogButton(dialog, whichButtons[i], texts[i], listener);
		}
	}
}
