/*
 * EditText with a right-hand arrow that offers choices two ways. One is a popup listing up to ten
 * option rows. The other is SearchPanel, opened by showPanel. setMyOption and setOption rebuild
 * optionsLayout. The first size change wraps that same layout in a ScrollView inside the popup, so
 * options set before or after sizing end up in the same list. Helper listener classes receive this
 * box and share its package fields. addTouchListener must run before showPanel, because it is the
 * only place that sets activity.
 */
package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.panelTools.SearchPanel;
import com.pribelix.qdhd.util.ItemEventListener;

public class ComboBox extends EditText {
	private Context context;
	ItemEventListener optionProvider;

	private String[] options = null;
	private Object comboBoxTag;

	private MyConst.SEARCH_TYPE searchType;
	private BaseActivity activity;

	public ComboBox(Context c) {
		super(c);
	}

	/**
	 * Only this constructor adds the arrow. drawableWidth starts as the image width and is
	 * quadrupled when it does not exceed the combox_list_size dimension: a 20px image with a 30px
	 * dimension gives 80. The arrow is drawn at half its size.
	 */
	public ComboBox(Context c, AttributeSet attrs) {
		super(c, attrs);
		Bitmap img = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_arrow_l);

		Drawable imgs = new BitmapDrawable(img);
		int img_w = img.getWidth();
		int img_h = img.getHeight();
		drawableWidth = img_w;
		if (drawableWidth <= getResources().getDimension(
				R.dimen.combox_list_size))
			drawableWidth = drawableWidth * 4;
		imgs.setBounds(0, 0, img_w / 2, img_h / 2);
		this.setCompoundDrawables(null, null, imgs, null);

	}

	/**
	 * Rebuilds the rows, capped at ten: 25 options give 10 rows. A null array yields one blank
	 * row. Each row's text carries the box's view tag and reports clicks to itemClickListener. A
	 * layout created here gets its vertical orientation only later, in createPopup.
	 */
	private void fillOptions() {
		if (optionsLayout != null)
			optionsLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (options != null) {
			int size = options.length >= 10 ? 10 : options.length;
			for (int i = 0; i < size; i++) {
				View option = inflater.inflate(R.layout.combos_options,
						null);

				TextView txtitem = (TextView) option
						.findViewById(R.id.option_item);

				txtitem.setText(options[i]);
				txtitem.setTextColor(Color.BLACK);
				txtitem.setGravity(Gravity.CENTER);
				txtitem.setTag(this.getTag());
				txtitem.setOnClickListener(itemClickListener);

				if (optionsLayout == null)
					optionsLayout = new LinearLayout(getContext());
				optionsLayout.addView(option,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			this.setTextColor(comboxTextColor);
		} else {
			View option = inflater
					.inflate(R.layout.combos_options, null);
			TextView txtitem = (TextView) option
					.findViewById(R.id.option_item);
			txtitem.setText("");
			txtitem.setGravity(Gravity.CENTER);
			txtitem.setOnClickListener(itemClickListener);
			if (optionsLayout == null)
				optionsLayout = new LinearLayout(getContext());
			optionsLayout.addView(option,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * Sets both flags true and installs focus and touch listeners. createPopup later replaces the
	 * focus listener.
	 */
	public void addTouchListener(BaseActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inputEnabled = true;
		selectEnabled = true;
		this.setOnFocusChangeListener(new ComboBoxFocusListener(this));
		OnTouchListener touchListener = new ComboBoxTouchListener(this);
		setOnTouchListener(touchListener);

	}

	public Object getComboBoxTag() {
		return this.comboBoxTag;
	}

	public String[] getOption() {
		return options;
	}

	public MyConst.SEARCH_TYPE getSearchType() {
		return searchType;
	}

	/**
	 * 当前文字在 values 中的位置, 不在其中时为 -1
	 */
	public int getSelectOptionIndex(String[] values) {
		// Compares exactly and case-sensitively, returning the first matching index.
		if (values != null) {
			String text = getText().toString();
			for (int i = 0; i < values.length; i++) {
				if (text.equals(values[i]))
					return i;
			}
		}
		return -1;
	}

	/**
	 * 选中第 index 个选项(显示它的文字)
	 */
	public void setSelectOption(int index) {
		if (options != null && index >= 0 && index < options.length)
			setText(options[index]);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Builds the popup only once, at the width the box has then; later resizes keep that
		// width.
		createPopup(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setComboBoxTag(Object blackTag) {
		this.comboBoxTag = blackTag;
	}

	public void setComboxTextColor(int comboxTextColor) {
		this.comboxTextColor = comboxTextColor;
	}

	/**
	 * 是否可手动输入
	 * 
	 * @param isInput
	 */
	public void setIsInput(boolean isInput) {
		// Whatever isInput is, the cursor is hidden and typing disabled; only the flag differs.
		this.inputEnabled = isInput;
		setCursorVisible(false);
		setInputType(InputType.TYPE_NULL);
	}

	/**
	 * 是否可选择弹出panel
	 * 
	 * @param isSelect
	 */
	public void setIsSelect(boolean isSelect) {
		// As with setIsInput, the argument changes only the flag.
		this.selectEnabled = isSelect;
		setCursorVisible(false);
		setInputType(InputType.TYPE_NULL);
	}

	/**
	 * 设置可选择panel时，右边显示的图片
	 * 
	 * @param pic
	 */
	public void setLinkImage(int pic) {
		// The resource must be a bitmap drawable, because of the cast; unlike the constructor's
		// arrow, it is drawn at full size.
		Drawable img = getResources().getDrawable(pic);
		BitmapDrawable bd = (BitmapDrawable) img;
		Bitmap bm = bd.getBitmap();

		int img_w = bm.getWidth();
		int img_h = bm.getHeight();
		img.setBounds(0, 0, img_w, img_h);
		this.setCompoundDrawables(null, null, img, null);

	}

	public void setMyOption(String[] options) {
		this.options = options;
		fillOptions();

	}

	public void setMyOption(String[] options, ItemEventListener optionProvider) {
		this.options = options;
		this.optionProvider = optionProvider;
		fillOptions();
	}

	public void setOption(String... options) {
		this.options = options;
		fillOptions();

	}

	public void setSearchType(MyConst.SEARCH_TYPE searchType) {
		this.searchType = searchType;
	}

	/**
	 * 弹出panel
	 */
	public void showPanel() {
		// Hides the soft keyboard, then lets SearchPanel show choices for searchType, handing it
		// this box.
		setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		SearchPanel.getInstance((MyApplication) activity.getApplication())
				.showPanel(activity, activity, searchType, this);
	}

	int drawableWidth;
	PopupWindow popupWindow = null;
	private LinearLayout optionsLayout = null;
	boolean inputEnabled = true;
	boolean selectEnabled = true;
	/**
	 * Applied to the box text whenever a non-null option list is filled.
	 */
	private int comboxTextColor = Color.parseColor("#15c1f3");

	View.OnClickListener itemClickListener = new ItemClickListener(this);

	private void createPopup(int width, int height) {
		if (null == popupWindow) {

			ScrollView sv = new ScrollView(getContext());
			popupWindow = new PopupWindow(sv, width,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			if (optionsLayout == null) {
				optionsLayout = new LinearLayout(getContext());
			}
			optionsLayout.setOrientation(LinearLayout.VERTICAL);
			sv.addView(optionsLayout,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Not taking focus keeps typing and focus on the box. The empty background together
			// with outside-touchable lets a touch outside the popup dismiss it.
			popupWindow.setFocusable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			// Replaces any focus listener set earlier, including the one from addTouchListener; a
			// later addTouchListener call would replace this one in turn.
			setOnFocusChangeListener(new PopupFocusListener(this));
		}
	}

	/**
	 * Does nothing when the popup has not been built or is not showing.
	 */
	final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
}
