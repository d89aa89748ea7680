/*
 * Holds the data for one function tile: its icon resource, its name as an int that the adapter
 * passes to TextView.setText, a tip string, a doc_type that selects its action and a permission
 * flag. New items default to having permission, doc_type 0 and an empty tip, so an unset tip shows
 * no badge.
 */
package com.pribelix.qdhd.ui.home;

public class FunctionItem
{
	 private int functionIconId;
	 private int functionName;
	 private int functionDrawableId;
	 
	 public int getDoc_type()
	{
		return doc_type;
	}

	public void setDoc_type(int doc_type)
	{
		this.doc_type = doc_type;
	}
	/**
	 * Adapters and listeners read false as "no permission", which greys the tile and blocks its
	 * click.
	 */
	private boolean hasLimit = true;
	private int doc_type = 0;
	public int getFunctionDrawableId()
	{
		return functionDrawableId;
	}

	public void setFunctionDrawableId(int functionDrawableId)
	{
		this.functionDrawableId = functionDrawableId;
	}
	private String functionTip = "";
	
	public String getFunctionTip()
	{
		return functionTip;
	}

	public void setFunctionTip(String functionTip)
	{
		this.functionTip = functionTip;
	}

	public int getFunctionIconId()
	{
		return functionIconId;
	}

	public void setFunctionIconId(int functionIconId)
	{
		this.functionIconId = functionIconId;
	}

	public int getFunctionName()
	{
		return functionName;
	}

	public void setFunctionName(int functionName)
	{
		this.functionName = functionName;
	}
	
	public boolean getHaslimit()
	{
		return hasLimit;
	}

	public void setHaslimit(boolean hasLimit)
	{
		this.hasLimit = hasLimit;
	}
	
}
