/*
 * Shows the splash layout, then after SPLASH_TIME milliseconds starts MainActivity with any extras
 * this activity was launched with, and finishes itself.
 */
package com.alvolix.jimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class splashScreen extends Activity
{
	private static final int SPLASH_TIME = 1500;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.splash );
		new Handler().postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				// hand on the push extra, if any, for MainActivity.processExtraData
				Intent intent = new Intent( splashScreen.this, MainActivity.class );
				Bundle extras = getIntent().getExtras();
				if ( extras != null )
					intent.putExtras( extras );
				startActivity( intent );
				// Finishing takes the splash off the back stack, so Back from MainActivity does
				// not return to it.
				finish();
			}
		}, SPLASH_TIME );
	}
}
