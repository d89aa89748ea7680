/*
 * Backs the goods image grid. It copies a list of PtypeImageEntity into its own items and binds
 * each one to a recycled row, with an ImageLoader picture and three listeners. In select mode 2 it
 * shows a delete badge on images not yet uploaded and starts a rocking animation, which
 * RepeatAnimationListener replays while animating is true. The two setData overloads are where the
 * mode changes, and each triggers a full rebind.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;

import java.util.ArrayList;

public class GoodsImageAdapter2 extends BaseAdapter {

	final Activity_editGoods activity;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Read by getView and ImageClickListener; 2 is the only value that turns on badges and
	 * rocking.
	 */
	int selectMode = 0;
	/**
	 * Checked by RepeatAnimationListener each time a run ends, to decide whether to restart it.
	 */
	boolean animating = false;

	private ArrayList<PtypeImageEntity> items = new ArrayList<PtypeImageEntity>();

	public GoodsImageAdapter2(Activity_editGoods activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = activity.getLayoutInflater();
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null for every position, so getItemAtPosition on the grid yields null.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View layout, ViewGroup parent) {
		ViewHolder holder;
		if (layout == null) {
			holder = new ViewHolder(this);
			layout = inflater.inflate(R.layout.item_gallery, parent, false);
			holder.imageView = (ImageView) layout
					.findViewById(R.id.item_image_grid);
			holder.badgeView = (ImageView) layout
					.findViewById(R.id.badgeView_ItemBadge);
			holder.imageView.setTag(position);
			layout.setTag(holder);
		} else {
			holder = (ViewHolder) layout.getTag();
		}
		// The position indexes both items and activity.goodsImages below, so the two lists must
		// keep the same order; every setData call in this package passes activity.goodsImages.
		PtypeImageEntity mediaDataEntity = items.get(position);
		 
		mediaDataEntity.getFilePath();
		if (mediaDataEntity.getIsDownload() == 0) {
			ImageLoader.getInstance().displayImage(mediaDataEntity.getFilePath(),
					holder.imageView, activity.displayOptions);
		} else {
			ImageLoader.getInstance().displayImage(
					"file:///" + mediaDataEntity.getFilePath(), holder.imageView,
					activity.displayOptions);
		}

		// Listeners are replaced on every bind, so a recycled row always acts on its current
		// position.
		holder.imageView.setOnClickListener(new ImageClickListener(this,
				position));
		holder.imageView.setOnLongClickListener(new ImageLongClickListener(this));
		holder.badgeView.setOnClickListener(new ImageDeleteListener(this,
				position));
		// Each bind first clears the activity flag and hides the badge, so rows rebound after
		// leaving mode 2 lose both.
		activity.setFlag(false);
		holder.badgeView.setVisibility(View.INVISIBLE);
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.rocking_holo);
		if (selectMode == 2) {
			activity.setFlag(true);
			if (activity.goodsImages.get(position).getIsUpload() == 0) {
				holder.badgeView.setVisibility(View.VISIBLE);
			}
			holder.imageView.startAnimation(anim);
			ImageView view = holder.imageView;
			anim.setAnimationListener(new RepeatAnimationListener(this, anim,
					view));
		}

		return layout;
	}

	/**
	 * Leaves edit mode and lets the rocking loop stop.
	 */
	public void setData(ArrayList<PtypeImageEntity> data) {
		this.selectMode = 0;
		this.animating = false;
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}

	public void setData(ArrayList<PtypeImageEntity> data, int selectMode) {
		this.animating = true;
		this.selectMode = selectMode;
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}
}
