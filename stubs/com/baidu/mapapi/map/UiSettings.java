/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: the map's own
 * controls.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

public class UiSettings
{
	Point compassPosition = null;

	public void setCompassPosition( Point position )
	{
		compassPosition = position;
	}
}
