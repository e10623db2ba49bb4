/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: how a
 * LocationClient locates.
 */
package com.baidu.location;

public class LocationClientOption
{
	public enum LocationMode
	{
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "bd09ll";
	int scanSpan = 0;
	boolean isNeedAddress = false;

	public void setLocationMode( LocationMode mode )
	{
		locationMode = mode;
	}

	public void setCoorType( String type )
	{
		coorType = type;
	}

	public void setScanSpan( int span )
	{
		scanSpan = span;
	}

	public void setIsNeedAddress( boolean need )
	{
		isNeedAddress = need;
	}
}
