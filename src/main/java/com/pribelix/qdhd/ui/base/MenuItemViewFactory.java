/*
 * Layout inflater factory that creates the platform's internal icon and list menu item views
 * itself, so it can restyle them. Each view it creates gets a posted SetBackgroundRunnable that
 * applies the menu item background later.
 */
package com.pribelix.qdhd.ui.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

class MenuItemViewFactory implements LayoutInflater.Factory {
	
	final BaseActivity activity;
	MenuItemViewFactory(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Any other tag name, or a failed creation, returns null, which lets LayoutInflater create
		// the view in its usual way.
		View view = null;
		if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")
				|| name.equalsIgnoreCase("com.android.internal.view.menu.ListMenuItemView")) {
			try {
				LayoutInflater li = activity.getLayoutInflater();
				view = li.createView(name, null, attrs);
				// The Handler binds to the calling thread's Looper, so the background is set after
				// this method returns rather than during inflation.
				Handler h = new Handler();
				h.post(new SetBackgroundRunnable(this,view));
			} catch (InflateException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

}
