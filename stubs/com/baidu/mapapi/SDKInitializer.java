/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: nothing needs
 * setting up for the in-memory map.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer
{
	public static void initialize( Context context )
	{
	}
}
