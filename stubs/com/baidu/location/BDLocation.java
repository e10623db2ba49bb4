/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: a fix of
 * the device's location.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation
{
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation( Location fix )
	{
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
		radius = fix.getAccuracy();
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public float getRadius()
	{
		return radius;
	}
}
