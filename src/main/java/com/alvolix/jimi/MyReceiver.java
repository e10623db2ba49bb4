/*
 * Handles JPush broadcasts. For a received notification, it reads the JSON extra and passes "web"
 * or "order" entries as a string to the running MGActivity. For a tapped notification, it opens
 * the app and hands over the same raw extra. Whether MGActivity.activity_instance is null decides
 * between a cold start through the splash screen and reusing MainActivity.
 */
package com.alvolix.jimi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.z11.mobile.framework.MGActivity;

import org.json.JSONException;
import org.json.JSONObject;

public  class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Custom messages are ignored
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// Receive notification
        	processNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// User clicked on the notification
        	String extra_str = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        	Log.d(TAG, "extras is" + extra_str);
        	
        	// Do not launch the app without extras
        	if (extra_str==null||extra_str.isEmpty()) {
        		return;
			}
        	// The application is not running
        	if (MGActivity.activity_instance==null) {
        		// A null shared instance is taken to mean no live app. NEW_TASK is needed because
        		// this start comes from a receiver's context, not from an activity.
        		Intent mIntent = new Intent(context, splashScreen.class);
    	        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	        mIntent.putExtra(JPushInterface.EXTRA_EXTRA, extra_str);
    	        context.startActivity(mIntent);
			}else// Application alive
			{
				Intent mIntent = new Intent(context, MainActivity.class);
            	// SINGLE_TOP lets a MainActivity already on top receive this intent instead of a
            	// new copy being stacked.
            	mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            	mIntent.putExtra(JPushInterface.EXTRA_EXTRA, extra_str);
            	context.startActivity(mIntent);
			}
		}
	}
	/**
	 * Parses the extra as JSON. For example, {"type":"order","id":"42"} sends "notification
	 * order:42" to the live MGActivity. Other types, or no live instance, do nothing. A missing
	 * type or id key throws a JSONException, which is only printed.
	 */
	private void processNotification(Context context, Bundle bundle) {
		String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
		
        if (extra!=null) {
        	try {
				JSONObject json=new JSONObject(extra);
				if (json!=null) {
					String type=json.getString("type");
					if (type.equals("web")) {
						String url=json.getString("id");
				        	if (MGActivity.activity_instance	!=null) {
				        		MGActivity.activity_instance.foreignerSDKApiBack("notification web:"+url);
				        	}
					}else if (type.equals("order")) {
						String id=json.getString("id");
				        	if (MGActivity.activity_instance	!=null) {
				        		MGActivity.activity_instance.foreignerSDKApiBack("notification order:"+id);
				        	}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
		}
	}
	
}
