/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: what a marker is
 * made from.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions
{
	LatLng position = null;
	BitmapDescriptor icon = null;

	public MarkerOptions position( LatLng position )
	{
		this.position = position;
		return this;
	}

	public MarkerOptions icon( BitmapDescriptor icon )
	{
		this.icon = icon;
		return this;
	}
}
