/*
 * Renders the home screen's function tiles from a private list filled from the caller's collection
 * at construction. For each position, getView inflates a tile one fifth of the screen high and may
 * give it a greyed copy of the normal tile background. It then fills in the icon, the name and a
 * tip badge from the matching FunctionItem. The TYPE_ constants are the doc_type values that the
 * item click listeners switch on to decide which screen a tile opens.
 */
package com.pribelix.qdhd.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.util.ArrayList;

class FunctionAdapter extends BaseAdapter
{
	public static final int TYPE_PRICEORDER = 9;// 价格订单
	public static final int TYPE_STOCK = 11;// 单据库
	public static final int TYPE_INSTOCK = 27;// 入库单
	public static final int TYPE_HANGORDER = 13;// 挂单中心
	public static final int TYPE_TRANSFORM = 14;// 调拨单
	public static final int TYPE_TASK_PROGRESS = 18;// 任务进度
	public static final int TYPE_FEEDBACK = 20;// 意见反馈
	public static final int TYPE_OPERATE_SETTING = 17;// 操作设置
	public static final int TYPE_APP_INTRODUCTION = 19;// APP简介
	public static final int TYPE_RECEIVEPAY = 12;// 往来台帐
	public static final int TYPE_DRAFT = 10;// 草稿
	public static final int TYPE_HISTORY = 25;// 历史草稿
	public static final int TYPE_CUSTOMERLIST = 22;// 客户清单
	public static final int TYPE_CPLIST = 16;// 产品清单
	public static final int TYPE_REPORT = 23;// 统计报表

	private MyApplication app;
	private BaseActivity activity;
	private int screenWidth;
	private int screenHeight;
	private ArrayList<FunctionItem> items = new ArrayList<FunctionItem>();

	/**
	 * Screen size is read once here, so a later rotation does not change tile heights.
	 */
	public FunctionAdapter(BaseActivity activity,
			ArrayList<FunctionItem> collection)
	{
		this.activity = activity;
		this.app = (MyApplication) activity.getApplication();
		// The caller's items are added into this adapter's own list, so later adds or removes on
		// the caller's list do not change what is shown.
		this.items.clear();
		this.items.addAll(collection);
		WindowManager wm = activity.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is simply the position, because the items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FunctionItem entity = items.get(position);
		if (entity != null)
		{
			// A fresh tile is inflated on every call rather than reusing convertView, so a grey
			// background or hidden view set for one item never carries over to another.
			convertView = activity.getLayoutInflater().inflate(
					R.layout.main_function_item, null);
			// Height is screenHeight / 5; for example, a 1920-pixel-high display gives 384-pixel
			// tiles.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, screenHeight / 5));
			// A grey copy of the normal tile background is set for doc types 0, 2, price order
			// and product list under version type 0. In every other case it is set only for
			// items without permission.
			if (app.getStaticGlobalInfo().getVersion_type() == 0
					&& (entity.getDoc_type() == 0
							|| entity.getDoc_type() == 2
							|| entity.getDoc_type() == TYPE_PRICEORDER
							|| entity.getDoc_type() == TYPE_CPLIST))
			{
				// 置灰
				Bitmap gray = NumberFormatUtil.getGreyBitmap(BitmapFactory
						.decodeResource(activity.getResources(),
								R.drawable.app_item_bg_normal));

				convertView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), gray));
			}
			else if (!entity.getHaslimit())
			{
				// 置灰
				Bitmap gray = NumberFormatUtil.getGreyBitmap(BitmapFactory
						.decodeResource(activity.getResources(),
								R.drawable.app_item_bg_normal));
				convertView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), gray));
			}

			ImageView icon = (ImageView) convertView
					.findViewById(R.id.tv_title_image_top);
			TextView name = (TextView) convertView
					.findViewById(R.id.function_name);
			TextView tip = (TextView) convertView
					.findViewById(R.id.function_tip);
			// An icon id of 0 means no icon; INVISIBLE rather than GONE keeps the icon's space so
			// names stay aligned across tiles.
			if (entity.getFunctionIconId() != 0)
			{
				icon.setImageResource(entity.getFunctionIconId());
			}
			else
			{
				icon.setVisibility(View.INVISIBLE);
			}
			name.setText(entity.getFunctionName());
			// The badge is hidden for a null or empty tip and for exactly "0" or "0/0", so a tip
			// such as "3/5" shows but a zero count does not.
			if (entity.getFunctionTip() == null
					|| entity.getFunctionTip().length() == 0
					|| entity.getFunctionTip().equals("0/0")||entity.getFunctionTip().equals("0"))
			{
				tip.setVisibility(View.INVISIBLE);
			}
			else
			{
				tip.setText(entity.getFunctionTip());
			}
		}
		// If the item at this position is null, the convertView passed in is returned unchanged.
		return convertView;
	}

}
