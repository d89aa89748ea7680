/*
 * Turns horizontal swipes into page changes on MainActivityGroup. A leftward swipe calls showNext
 * and a rightward one calls showPrevious. Both handlers return true only when they switch a page,
 * and any exception makes them return false.
 */
package com.pribelix.qdhd.ui.home;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final MainActivityGroup activity;

	SwipeGestureListener(MainActivityGroup activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		try
		{ // right to left swipe
			// A fling that drifts more than 250 pixels vertically is treated as non-horizontal and
			// ignored.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
			{
				return false;
			}
			// Both a travel of over 120 pixels and a horizontal speed above 200 pixels per second
			// are needed; for example, 150 pixels leftward at 300 px/s calls showNext.
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200)
			{
				activity.showNext();
				return true;
			}
			else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200)
			{
				activity.showPrevious();
				return true;
			}
		}
		catch (Exception e)
		{
			// nothing
		}
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		try
		{ // right to left swipe
			// Here distanceX is the movement since the previous scroll event, so the 200 threshold
			// applies to one step of the drag, not its total travel.
			if (e1.getX() - e2.getX() > 120 && Math.abs(distanceX) > 200)
			{
				activity.showNext();
				return true;
			}
			else if (e2.getX() - e1.getX() > 120 && Math.abs(distanceX) > 200)
			{
				
				activity.showPrevious();
				return true;
			}
		}
		catch (Exception e)
		{
			// nothing
		}
		return false;
	}
	
}
