/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a marker on a
 * BaiduMap, its image anchored at the middle of its bottom edge.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker
{
	private final BaiduMap map;
	LatLng position;
	BitmapDescriptor icon;
	boolean visible = true;
	private Bundle extraInfo = null;

	Marker( BaiduMap map, MarkerOptions options )
	{
		this.map = map;
		position = options.position;
		icon = options.icon;
	}

	public void remove()
	{
		map.overlays.remove( this );
	}

	public void setToTop()
	{
		if ( map.overlays.remove( this ) )
			map.overlays.add( this );
	}

	public void setIcon( BitmapDescriptor icon )
	{
		this.icon = icon;
	}

	public void setPosition( LatLng position )
	{
		this.position = position;
	}

	public void setVisible( boolean visible )
	{
		this.visible = visible;
	}

	public void setExtraInfo( Bundle extraInfo )
	{
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo()
	{
		return extraInfo;
	}
}
