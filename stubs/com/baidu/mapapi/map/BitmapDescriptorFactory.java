/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory
{
	public static BitmapDescriptor fromBitmap( Bitmap bitmap )
	{
		return new BitmapDescriptor( bitmap );
	}
}
