/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a marker's image.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor
{
	final Bitmap bitmap;

	BitmapDescriptor( Bitmap bitmap )
	{
		this.bitmap = bitmap;
	}

	public void recycle()
	{
		bitmap.recycle();
	}
}
