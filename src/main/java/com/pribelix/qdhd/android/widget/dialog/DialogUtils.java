package com.pribelix.qdhd.android.widget.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * Static helpers for alert and progress dialogs, date and time pickers, and toasts. The creat*
 * methods only build dialogs, so callers must show them.
 */
public class DialogUtils {
	
	/**
	 * Returns a new listener on every call. It only dismisses the dialog that was clicked,
	 * whichever button was pressed.
	 */
	private static DialogInterface.OnClickListener createDismissListener() {
		return new DismissOnClickListener();
	}
	
	/**
	 * add one buttons to Dialog with default listener which just for dismiss
	 * 
	 * @param dialog
	 * @param whichButton
	 * @param buttonText
	 */
	public static void addDialogButton(Dialog dialog, int whichButton, int buttonText){
		((AlertDialog) dialog).setButton(whichButton, getString(dialog.getContext(), buttonText), createDismissListener());
	}
	
	/**
	 * add one buttons to AlertDialog with customized listener
	 * 
	 * @param dialog
	 * @param whichButton
	 * @param buttonText
	 * @param listener
	 */
	public static void addDialogButton(Dialog dialog, int whichButton, int buttonText, DialogInterface.OnClickListener listener){
		((AlertDialog) dialog).setButton(whichButton, getString(dialog.getContext(), buttonText), listener);
	}
	
	/**
	 * add one buttons to AlertDialog with default listener which just for dismiss
	 * 
	 * @param dialog
	 * @param whichButton
	 * @param buttonText
	 */
	public static void addDialogButton(Dialog dialog, int whichButton, String buttonText){
		((AlertDialog) dialog).setButton(whichButton, buttonText, createDismissListener());
	}
	
	/**
	 * add one buttons to AlertDialog with customized listener
	 * 
	 * @param dialog
	 * @param whichButton
	 * @param buttonText
	 * @param listener
	 */
	public static void addDialogButton(Dialog dialog, int whichButton, String buttonText, DialogInterface.OnClickListener listener){
		((AlertDialog) dialog).setButton(whichButton, buttonText, listener);
	}
	
	/**
	 * add buttons to AlertDialog consistent with Button`s text
	 * 
	 * @param dialog
	 * @param whichButtons
	 * @param buttonTexts
	 * @param listener
	 */
	public static void addDialogButtons(Dialog dialog, int[] whichButtons, int[] buttonTexts, DialogInterface.OnClickListener listener){
		// The dialog must be an AlertDialog, or the cast throws. A null whichButtons adds nothing.
		// buttonTexts sets the count, so whichButtons must be at least as long.
		if(null == whichButtons){
			return;
		}
		for(int i=0; i<buttonTexts.length; i++){
			((AlertDialog) dialog).setButton(whichButtons[i], getString(dialog.getContext(), buttonTexts[i]), listener);
		}
	}
	
	/**
	 * add buttons to AlertDialog consistent with Button`s text
	 * 
	 * @param dialog
	 * @param whichButtons
	 * @param buttonTexts
	 * @param listener
	 */
	public static void addDialogButtons(Dialog dialog, int[] whichButtons, String[] buttonTexts, DialogInterface.OnClickListener listener){
		// Same rules as the resource-id overload: a null whichButtons adds nothing, buttonTexts
		// sets the count, and the dialog must be an AlertDialog.
		if(null == whichButtons){
			return;
		}
		for(int i=0; i<buttonTexts.length; i++){
			((AlertDialog) dialog).setButton(whichButtons[i], buttonTexts[i], listener);
		}
	}
	
	/**
	 * add one buttons to ProgressDialog with default listener which just for dismiss
	 * 
	 * @param dialog
	 * @param buttonText
	 * @param whichButton
	 */
	public static void addProgressDialogButton(ProgressDialog dialog, int buttonText, int whichButton){
		dialog.setButton(whichButton, getString(dialog.getContext(), buttonText), createDismissListener());
	}
	
	/**
	 * add one buttons to ProgressDialog with default listener which just for dismiss
	 * 
	 * @param dialog
	 * @param buttonText
	 * @param whichButton
	 */
	public static void addProgressDialogButton(ProgressDialog dialog, String buttonText, int whichButton){
		dialog.setButton(whichButton, buttonText, createDismissListener());
	}
	
	/**
	 * add buttons to ProgressDialog with Button`s text from resource ids
	 * 
	 * @param dialog
	 * @param whichButtons
	 * @param buttonTexts
	 * @param listener
	 */
	public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, int[] buttonTexts, DialogInterface.OnClickListener listener){
		// Here whichButtons sets the count, so buttonTexts must be at least as long. A null
		// whichButtons adds nothing.
		if(null != whichButtons){
			for(int i=0; i<whichButtons.length; i++){
				dialog.setButton(whichButtons[i], getString(dialog.getContext(), buttonTexts[i]), listener);
			}
		}
	}
	
	/**
	 * add buttons to ProgressDialog with eatch one own listener
	 * 
	 * @param dialog
	 * @param whichButtons
	 * @param buttonTexts
	 * @param listener
	 */
	public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, int[] buttonTexts, DialogInterface.OnClickListener[] listener){
		// Button i gets listener[i]. A null whichButtons or listener adds nothing. buttonTexts and
		// listener must be at least as long as whichButtons.
		if(null!=whichButtons && null!=listener){
			for(int i=0; i<whichButtons.length; i++){
				dialog.setButton(whichButtons[i], getString(dialog.getContext(), buttonTexts[i]), listener[i]);
			}
		}
	}
	
	/**
	 * add buttons to ProgressDialog sharing one listener
	 * 
	 * @param dialog
	 * @param whichButtons
	 * @param buttonTexts
	 * @param listener
	 */
	public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, String[] buttonTexts, DialogInterface.OnClickListener listener){
		// whichButtons sets the count, and every button shares one listener. A null whichButtons
		// adds nothing.
		if(null != whichButtons){
			for(int i=0; i<whichButtons.length; i++){
				dialog.setButton(whichButtons[i], buttonTexts[i], listener);
			}
		}
	}
	
	/**
	 * add buttons to ProgressDialog with eatch one own listener
	 * 
	 * @param dialog
	 * @param whichButtons
	 * @param buttonTexts
	 * @param listener
	 */
	public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, String[] buttonTexts, DialogInterface.OnClickListener[] listener){
		// Button i gets listener[i]. Both arrays and buttonTexts must be at least as long as
		// whichButtons, and null arrays add nothing.
		if(null!=whichButtons && null!=listener){
			for(int i=0; i<whichButtons.length; i++){
				dialog.setButton(whichButtons[i], buttonTexts[i], listener[i]);
			}
		}
	}
	
	/**
	 *
	 * @param context
	 * @param titleId
	 * @param msgId
	 * @return
	 */
	public static Dialog creatDialog(Context context, int titleId, int msgId) {
		// The dialog is not cancelable, so Back does not close it. No buttons are added here, so
		// the caller must add one or dismiss the dialog in code.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(getString(context, titleId))
				// title
				.setMessage(getString(context, msgId))
				// message
				.setCancelable(false)
				.create();
		return dialog;
	}

	/**
	 *
	 * @param context
	 * @param titleId
	 * @param msg
	 * @return
	 */
	public static Dialog creatDialog(Context context, int titleId, String msg) {
		// Same as above, but the message is used as given rather than looked up.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(getString(context, titleId))
				// title
				.setMessage(msg)
				// message
				.setCancelable(false)
				.create();
		return dialog;
	}

	/**
	 *
	 * @param context
	 * @param titleId
	 * @param msg
	 * @param view
	 * @return
	 */
	public static Dialog creatDialog(Context context, int titleId, String msg, View view) {
		// The view is shown alongside the message. Like the other alert dialogs here, it is not
		// cancelable.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(getString(context, titleId))
				// title
				.setMessage(msg).setView(view)
				.setCancelable(false)
				.create();
		return dialog;
	}

	
	/**
	 * Alert dialog Builder in customize way
	 * 
	 * @return Dialog
	 */
	public static Dialog creatDialog(Context context, String title, int msgId) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				// title
				.setMessage(getString(context, msgId))
				// message
				.setCancelable(false)
				.create();
		return dialog;
	}

	/**
	 * Alert dialog Builder in defaul way
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @return
	 */
	public static Dialog creatDialog(Context context, String title,
			String msg) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title)
				// title
				.setMessage(msg)
				// msg
				.setCancelable(false).create();
		return dialog;
	}

	/**
	 * basic ProgressDialog
	 * 
	 * @param context
	 * @return ProgressDialog
	 */
	public static ProgressDialog creatProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		return dialog;
	}

	/**
	 * customize Builder ProgressDialog
	 * 
	 * @param context
	 * @param titleId
	 * @param msgId
	 * @return ProgressDialog reference
	 */
	public static ProgressDialog creatProgressDialog(Context context,
			int titleId, int msgId) {
		// Both ids are resolved first, then the String overload builds the dialog, so it gets the
		// same key handling and cancelable setting.
		return DialogUtils.creatProgressDialog(context,
				getString(context, titleId), context.getResources().getString(msgId));
	}

	/**
	 * customize Builder ProgressDialog<br>
	 * detail see creatProgressDialog(Context context, String title, String msg)
	 * 
	 * @param context
	 * @param titleId
	 * @param msg
	 * @return
	 */
	public static ProgressDialog creatProgressDialog(Context context,
			int titleId, String msg) {
		return DialogUtils.creatProgressDialog(context,
				getString(context, titleId), msg);
	}

	/**
	 * customize ProgressDialog
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @return
	 */
	public static ProgressDialog creatProgressDialog(Context context,
			String title, String msg) {
		// Unlike the alert dialogs built here, this one is cancelable, so Back closes it. Only the
		// search key is swallowed.
		ProgressDialog dialog = DialogUtils.creatProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		// swallow the search key
		dialog.setOnKeyListener(new SearchKeyListener());
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * from the assign Context`s resource bundle, get the assigned key`s value
	 * @param context
	 * @param id string resource id
	 * @return
	 */
	public static String getString(Context context, int id) {
		// Throws Resources.NotFoundException for an id that has no string resource.
		return context.getResources().getString(id);
	}

	/**
	 * show the Date Dialog which can be initialized when time is reset
	 * 
	 * @param context
	 * @param dateInterface
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	public static void showDateDialog(Context context, DateSetCallback dateInterface, int year, int monthOfYear, int dayOfMonth) {
		// A new callbacks holder is made for each dialog, so two pickers never share a callback.
		// monthOfYear is zero-based, as DatePickerDialog expects.
		DateTimePickerCallbacks callbacks = new DateTimePickerCallbacks();
		callbacks.setDateInterface(dateInterface);
		DatePickerDialog dateDialog = new DatePickerDialog(context, callbacks.dateSetListener, year, monthOfYear, dayOfMonth);
		dateDialog.show();
	}
	
	/**
	 * show time Dialog which can be initialized when time is reset
	 * 
	 * @param context
	 * @param timeInterface
	 * @param hour
	 * @param minute
	 * @param is24HourView
	 */
	public static void showTimeDialog(Context context, TimeSetCallback timeInterface, int hour, int minute, boolean is24HourView) {
		// is24HourView only affects how the picker is displayed. The string passed back is always
		// 24-hour HH:mm:ss.
		DateTimePickerCallbacks callbacks = new DateTimePickerCallbacks();
		callbacks.setTimeInterface(timeInterface);
		TimePickerDialog timeDialog = new TimePickerDialog(context, callbacks.timeSetListener, hour, minute, is24HourView);
		timeDialog.show();
	}

	/**
	 * show toast short
	 * 
	 * @param context
	 * @param resId resource id with which the specific content that you want to show 
	 */
	public static void showToasShort(Context context, int resId){
		// Each call makes a new Toast, so quick repeated calls queue one after another. LongToast
		// and ShortToast reuse a single toast instead.
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * show specific toast short
	 * 
	 * @param context
	 * @param text string value of the specific content
	 */
	public static void showToasShort(Context context, String text){
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 *
	 * @param context
	 * @param resId resource id with which the specific content that you want to show
	 * @param duration
	 */
	public static void showToast(Context context, int resId,int duration){
		// duration is passed to Toast unchanged. Use Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast toast = Toast.makeText(context, resId, duration);
		toast.show();
	}

	/**
	 *
	 * @param context
	 * @param text text string value of the specific content
	 * @param duration
	 */
	public static void showToast(Context context, String text,int duration){
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	/**
	 * show specific toast long
	 * 
	 * @param context
	 * @param resId
	 */
	public static void showToastLong(Context context, int resId){
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * show specific toast long
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToastLong(Context context, String text){
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
	}
}
