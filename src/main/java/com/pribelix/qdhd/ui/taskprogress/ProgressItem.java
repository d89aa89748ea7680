/*
 * Holds one progress row's text, percent value and bar visibility.
 */
package com.pribelix.qdhd.ui.taskprogress;

class ProgressItem
{
	final Activity_TaskProgress activity;
	ProgressItem(Activity_TaskProgress activity)
	{
		this.activity=activity;
	}
	String text;
	int progress;
	boolean visible;
}
