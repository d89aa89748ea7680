package com.pribelix.qdhd.android.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.util.StringUtil;

/**
 * Dialog with a title, an editable content field, and confirm and cancel buttons. Texts set before
 * the first show are applied in onCreate. Either button runs its callback and then dismisses.
 */
public class CustomDialog extends BaseDialog implements View.OnClickListener {
	private Button confirmButton;
	private Button cancelButton;
	
	private ConfirmCallback confirmCallback;
	private CancelCallback cancelCallback;
	
	private Object tag;
	
	private String title;
	private TextView titleView;
	private String content;
	private EditText contentView;
	private SpannableStringBuilder contentSpannable;
	private String confirmText;
	private String cancelText;
	
	/**
	 * -1 means no resource id has been set. A String set for the same view takes precedence over
	 * its id.
	 */
	private int titleResId = -1;
	private int contentResId = -1;
	private int confirmResId = -1;
	private int cancelResId = -1;
	
	public CustomDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * @param context
	 */
	public CustomDialog(Context context, ConfirmCallback confirmCallback) {
		super(context);
		init();
		this.confirmCallback = confirmCallback;
	}
	
	/**
	 * @param context
	 */
	public CustomDialog(Context context, ConfirmCallback confirmCallback, CancelCallback cancelCallback) {
		super(context);
		init();
		this.confirmCallback = confirmCallback;
		this.cancelCallback = cancelCallback;
	}
	
	/**
	 * bind the system components to the layout of the customized Dialog
	 */
	private void bindViews(){
		titleView = (TextView) this.findViewById(R.id.titleview);
		contentView = (EditText) this.findViewById(R.id.contentview);
		confirmButton = (Button)this.findViewById(R.id.confirm);
		cancelButton = (Button)this.findViewById(R.id.cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		//default label of buttons
		confirmButton.setText(R.string.ok);
		cancelButton.setText(R.string.cancel);
	}
	
	/**
	 * set values of TextView, contentView, commitButton and cancelButton
	 */
	private void applyTexts(){
		// Precedence is the String, then the resource id. If neither is set, the view keeps its
		// layout text.
		if(null != title){
			titleView.setText(title);
		}else if(titleResId != -1){
			titleView.setText(titleResId);
		}
		
		if(null != content){
			contentView.setText(content);
		}else if(contentResId != -1){
			contentView.setText(contentResId);
		}else if(contentSpannable != null){
			contentView.setText(contentSpannable);
		}
		//reset confirmation button`s text
		if(null != confirmText){
			confirmButton.setText(confirmText);
		}else if(confirmResId != -1){
			confirmButton.setText(confirmResId);
		}
		//reset cancel button`s text
		if(null != cancelText){
			cancelButton.setText(cancelText);
		}else if(cancelResId != -1){
			cancelButton.setText(cancelResId);
		}
	}
	
	/**
	 * @return the content
	 */
	public String getContentStr() {
		// different with the content in the setContentStr(), which is initialed and which maybe not.
		content = StringUtil.toTrim(contentView.getText().toString());
		return content;
	}
	
	/**
	 * @return the tag
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * reset texts and resource ids
	 */
	public void init(){
		// contentSpannable and the callbacks are not reset here. After the dialog is created, this
		// changes fields only, not the views.
		title = null;
		content = null;
		confirmText = null;
		cancelText = null;
		//Resource Id
		titleResId = -1;
		contentResId = -1;
		confirmResId = -1;
		cancelResId = -1;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			if(confirmCallback != null){
				confirmCallback.onConfirm();
			}
			break;
		case R.id.cancel:
			if(cancelCallback != null){
				cancelCallback.onCancel();
			}
			break;
		default:
			break;
		}
		// Dismisses after every click, whether or not a callback is set.
		this.dismiss();
	}
	
	/* 
	 * set the layout of Dialog
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_dialog);
		// Views must be bound before texts are applied. Setters called after this point change
		// fields only, and the views do not update.
		bindViews();
		applyTexts();
	}
	
	/**
	 * @param confirm_resId
	 * @param cancel_resId
	 */
	public void setButtonText(int confirm_resId, int cancel_resId){
		// Used only for a button that has no String text set.
		confirmResId = confirm_resId;
		cancelResId = cancel_resId;
	}
	
	/**
	 * set Text on the buttons of cofirm and cancel
	 * 
	 * @param confirmText
	 * @param cancelText
	 */
	public void setButtonText(String confirmText, String cancelText){
		// A null argument keeps the earlier value, so one button can be changed alone.
		if(null != confirmText){
			this.confirmText = confirmText;
		}
		if(null != cancelText){
			this.cancelText = cancelText;
		}
	}
	
	/**
	 * 设置edittext的显示元素或内容
	 * @param content the content to set
	 */
	public void setContentStr(String content) {
		this.content = content;
	}
	
	/**
	 * @param tag the tag to set
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	/**
	 * display resource ID
	 * 
	 * @param titleID
	 * @param contentID
	 */
	public void setViewText(int titleID, int contentID){
		titleResId = titleID;
		contentResId = contentID;
	}
	
	/**
	 * display resource ID and SpannableStringBuilder
	 * @param titleID
	 * @param contentSp
	 */
	public void setViewText(int titleID, SpannableStringBuilder contentSp){
		// The spannable shows only if no content String and no contentResId are set.
		titleResId = titleID;
		contentSpannable = contentSp;
	}
	
	/**
	 * display string content on TextView or EditView of the customized Dialog
	 * 
	 * @param title
	 * @param content
	 */
	public void setViewText(String title, String content){
		// A null argument keeps the earlier value, and a String set here takes precedence over a
		// resource id.
		if(null != title){
			this.title = title;
		}
		if(null != content){
			this.content = content;
		}
	}
}
