/*
 * Starts the JPush push client once, when the application process is created, with its debug
 * logging turned off.
 */
package com.alvolix.jimi;

import android.annotation.SuppressLint;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	
}
