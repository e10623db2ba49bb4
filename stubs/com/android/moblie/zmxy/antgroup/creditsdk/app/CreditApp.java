/*
 * Stand-in for the credit authorisation SDK (com.android.moblie.zmxy.antgroup.creditsdk), which no
 * registry here serves; the credit service is not rebuilt. authenticate opens the service's screen for
 * result 8001 with the request's fields; the app hands that result to onActivityResult, which answers
 * the listener that waits: RESULT_OK completes with the answer's extras, RESULT_CANCELED cancels, any
 * other result is an error.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class CreditApp
{
	private static final String ACTION_AUTHENTICATE = "com.android.moblie.zmxy.antgroup.creditsdk.action.AUTHENTICATE";
	private static final int REQUEST_CODE = 8001;
	private static CreditApp instance = null;
	private static ICreditListener waiting = null;

	public static synchronized CreditApp getOrCreateInstance( Context context )
	{
		if ( instance == null )
			instance = new CreditApp();
		return instance;
	}

	public void authenticate( Activity activity, String appId, String channel, String params, String sign,
			Map<String, String> extra, ICreditListener listener )
	{
		waiting = listener;
		Intent intent = new Intent( ACTION_AUTHENTICATE );
		intent.putExtra( "appId", appId );
		intent.putExtra( "channel", channel );
		intent.putExtra( "params", params );
		intent.putExtra( "sign", sign );
		if ( extra != null )
		{
			for ( Map.Entry<String, String> entry : extra.entrySet() )
				intent.putExtra( entry.getKey(), entry.getValue() );
		}
		activity.startActivityForResult( intent, REQUEST_CODE );
	}

	public static void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		ICreditListener listener = waiting;
		if ( requestCode != REQUEST_CODE || listener == null )
			return;
		waiting = null;
		if ( resultCode == Activity.RESULT_OK )
			listener.onComplete( data == null ? null : data.getExtras() );
		else if ( resultCode == Activity.RESULT_CANCELED )
			listener.onCancel();
		else
			listener.onError( data == null ? null : data.getExtras() );
	}
}
