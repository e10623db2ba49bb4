/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves. The
 * location service is not rebuilt: a started client hands the device's last known location (GPS,
 * else network) from Android's LocationManager to its listener on the main thread, unless it is
 * stopped first. With no fix, nothing is handed on.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient
{
	private final Context context;
	private final Handler handler = new Handler( Looper.getMainLooper() );
	private BDLocationListener listener = null;
	private LocationClientOption option = new LocationClientOption();

	private final Runnable locate = new Runnable()
	{
		@Override
		public void run()
		{
			LocationManager manager = (LocationManager)context.getSystemService( Context.LOCATION_SERVICE );
			Location fix = manager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			if ( fix == null )
				fix = manager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			if ( fix != null && listener != null )
				listener.onReceiveLocation( new BDLocation( fix ) );
		}
	};

	public LocationClient( Context context )
	{
		this.context = context;
	}

	public void registerLocationListener( BDLocationListener listener )
	{
		this.listener = listener;
	}

	public void setLocOption( LocationClientOption option )
	{
		this.option = option;
	}

	public void start()
	{
		handler.removeCallbacks( locate );
		handler.post( locate );
	}

	public void stop()
	{
		handler.removeCallbacks( locate );
	}
}
