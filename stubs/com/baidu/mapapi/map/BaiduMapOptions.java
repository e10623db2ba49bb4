/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: how a MapView
 * starts.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions
{
	MapStatus mapStatus = null;
	boolean scaleControlEnabled = true;
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions mapStatus( MapStatus status )
	{
		mapStatus = status;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled( boolean enabled )
	{
		scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled( boolean enabled )
	{
		zoomControlsEnabled = enabled;
		return this;
	}
}
