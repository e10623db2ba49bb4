/*
 * Stand-in for the Umeng analytics client (com.umeng.analytics), which no registry here serves: it
 * sends nothing here, and only logs what reaches it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent
{
	private static final String TAG = "MobclickAgent";

	public static void onResume( Context context )
	{
		Log.i( TAG, "onResume" );
	}

	public static void onPause( Context context )
	{
		Log.i( TAG, "onPause" );
	}

	public static void onKillProcess( Context context )
	{
		Log.i( TAG, "onKillProcess" );
	}
}
