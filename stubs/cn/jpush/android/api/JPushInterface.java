/*
 * Stand-in for the JPush push client (cn.jpush.android.api), which no registry here serves. The push
 * server is not rebuilt: the client only says that it started, and keeps the alias by which the
 * server addresses this device in the shared preferences "jpush", key "alias".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface
{
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	private static final String TAG = "JPush";
	private static boolean debugMode = false;

	public static void setDebugMode( boolean enable )
	{
		debugMode = enable;
	}

	public static void init( Context context )
	{
		Log.i( TAG, "push client started for " + context.getPackageName() + ( debugMode ? " (debug)" : "" ) );
	}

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

	public static void setAlias( Context context, String alias, TagAliasCallback callback )
	{
		context.getSharedPreferences( "jpush", Context.MODE_PRIVATE ).edit().putString( "alias", alias ).apply();
		if ( callback != null )
			callback.gotResult( 0, alias, null );
	}
}
