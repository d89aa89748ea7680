/*
 * Runnable posted by MenuItemViewFactory that sets the menu item drawable as the background of one
 * created view; the factory reference is kept but never read.
 */
package com.pribelix.qdhd.ui.base;

import android.view.View;

import com.pribelix.qdhd.R;

class SetBackgroundRunnable implements Runnable {

	final MenuItemViewFactory factory;
	private final View view;
	SetBackgroundRunnable(MenuItemViewFactory factory,View view){
		
		this.factory = factory;
		this.view = view;
	}

	@Override
	public void run() {
		this.view.setBackgroundResource(R.drawable.menu_item_style);
	}

}
