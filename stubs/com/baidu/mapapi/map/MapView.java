/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: the map's view,
 * whose first child is the map's GLSurfaceView. It draws no tiles; the touches on it reach the
 * in-memory BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
	private static final String TAG = "MapView";
	private final BaiduMap map;

	public MapView( Context context, BaiduMapOptions options )
	{
		super( context );
		map = new BaiduMap( this, options.mapStatus );
		GLSurfaceView surface = new GLSurfaceView( context );
		surface.setOnTouchListener( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				return map.onTouch( event );
			}
		});
		addView( surface, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
	}

	public BaiduMap getMap()
	{
		return map;
	}

	public void onResume()
	{
		Log.i( TAG, "onResume" );
	}

	public void onPause()
	{
		Log.i( TAG, "onPause" );
	}

	public void onDestroy()
	{
		Log.i( TAG, "onDestroy" );
	}
}
