/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves. The renderer is
 * not rebuilt: the map keeps its status and its markers in memory and works out, on a flat projection
 * around its centre, what the user's touches on the map's view hit: a marker, the map, or a drag.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK's map, this one draws nothing and never changes its zoom from touches, so a
 * pinch or a double tap only pans or taps.
 */
public class BaiduMap
{
	private static final float TOUCH_SLOP = 10.0f;

	final List<Marker> overlays = new ArrayList<Marker>();
	private final View view;
	private final Handler handler = new Handler( Looper.getMainLooper() );
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status;
	private boolean myLocationEnabled = false;
	private MyLocationData myLocationData = null;

	private OnMarkerClickListener markerClickListener = null;
	private OnMapTouchListener touchListener = null;
	private OnMapClickListener clickListener = null;
	/**
	 * The long-click and double-click listeners are stored but never called in this stub, whereas
	 * the Baidu SDK calls them on a long press and on a double tap.
	 */
	private OnMapLongClickListener longClickListener = null;
	private OnMapDoubleClickListener doubleClickListener = null;
	private OnMapStatusChangeListener statusChangeListener = null;

	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private boolean dragging = false;

	BaiduMap( View view, MapStatus status )
	{
		this.view = view;
		this.status = status;
	}

	public Marker addOverlay( OverlayOptions options )
	{
		Marker marker = new Marker( this, (MarkerOptions)options );
		overlays.add( marker );
		return marker;
	}

	public MapStatus getMapStatus()
	{
		return status;
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public void setMyLocationEnabled( boolean enabled )
	{
		myLocationEnabled = enabled;
	}

	public void setMyLocationData( MyLocationData data )
	{
		if ( myLocationEnabled )
			myLocationData = data;
	}

	/** Moves the centre now; the listener hears of it once the call has returned, as an animation ends later. */
	public void animateMapStatus( MapStatusUpdate update )
	{
		status = new MapStatus( update.target, status.zoom );
		final MapStatus moved = status;
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				if ( statusChangeListener != null )
				{
					statusChangeListener.onMapStatusChangeStart( moved );
					statusChangeListener.onMapStatusChangeFinish( moved );
				}
			}
		});
	}

	public void setOnMarkerClickListener( OnMarkerClickListener listener )
	{
		markerClickListener = listener;
	}

	public void setOnMapTouchListener( OnMapTouchListener listener )
	{
		touchListener = listener;
	}

	public void setOnMapClickListener( OnMapClickListener listener )
	{
		clickListener = listener;
	}

	public void setOnMapLongClickListener( OnMapLongClickListener listener )
	{
		longClickListener = listener;
	}

	public void setOnMapDoubleClickListener( OnMapDoubleClickListener listener )
	{
		doubleClickListener = listener;
	}

	public void setOnMapStatusChangeListener( OnMapStatusChangeListener listener )
	{
		statusChangeListener = listener;
	}

	/** A touch on the map's view: a drag moves the centre, a tap hits the top marker under it or the map. */
	boolean onTouch( MotionEvent event )
	{
		if ( touchListener != null )
			touchListener.onTouch( event );
		switch ( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if ( !dragging && Math.hypot( event.getX() - downX, event.getY() - downY ) > TOUCH_SLOP )
				{
					dragging = true;
					if ( statusChangeListener != null )
						statusChangeListener.onMapStatusChangeStart( status );
				}
				if ( dragging )
				{
					double degrees = degreesPerPixel();
					LatLng target = new LatLng( status.target.latitude + ( event.getY() - lastY ) * degrees,
							status.target.longitude - ( event.getX() - lastX ) * degrees );
					status = new MapStatus( target, status.zoom );
					lastX = event.getX();
					lastY = event.getY();
					if ( statusChangeListener != null )
						statusChangeListener.onMapStatusChange( status );
				}
				break;
			case MotionEvent.ACTION_UP:
				if ( dragging )
				{
					if ( statusChangeListener != null )
						statusChangeListener.onMapStatusChangeFinish( status );
				}
				else
				{
					tap( event.getX(), event.getY() );
				}
				break;
		}
		return true;
	}

	private void tap( float x, float y )
	{
		double degrees = degreesPerPixel();
		for ( int i = overlays.size() - 1; i >= 0; i-- )
		{
			Marker marker = overlays.get( i );
			if ( !marker.visible || marker.icon == null )
				continue;
			double mx = view.getWidth() / 2.0 + ( marker.position.longitude - status.target.longitude ) / degrees;
			double my = view.getHeight() / 2.0 - ( marker.position.latitude - status.target.latitude ) / degrees;
			double half = marker.icon.bitmap.getWidth() / 2.0;
			if ( x >= mx - half && x <= mx + half && y >= my - marker.icon.bitmap.getHeight() && y <= my )
			{
				if ( markerClickListener != null )
					markerClickListener.onMarkerClick( marker );
				return;
			}
		}
		if ( clickListener != null )
			clickListener.onMapClick( new LatLng( status.target.latitude - ( y - view.getHeight() / 2.0 ) * degrees,
					status.target.longitude + ( x - view.getWidth() / 2.0 ) * degrees ) );
	}

	/** 256 pixels show the whole world at zoom 0, and each zoom level halves that. */
	private double degreesPerPixel()
	{
		return 360.0 / ( 256.0 * Math.pow( 2.0, status.zoom ) );
	}

	public interface OnMarkerClickListener
	{
		boolean onMarkerClick( Marker marker );
	}

	public interface OnMapTouchListener
	{
		void onTouch( MotionEvent event );
	}

	public interface OnMapClickListener
	{
		void onMapClick( LatLng point );

		/**
		 * Never called in this stub, which draws no places, whereas the Baidu SDK calls it when a
		 * labelled place on its map is tapped.
		 */
		boolean onMapPoiClick( MapPoi poi );
	}

	public interface OnMapLongClickListener
	{
		void onMapLongClick( LatLng point );
	}

	public interface OnMapDoubleClickListener
	{
		void onMapDoubleClick( LatLng point );
	}

	public interface OnMapStatusChangeListener
	{
		void onMapStatusChangeStart( MapStatus status );

		void onMapStatusChange( MapStatus status );

		void onMapStatusChangeFinish( MapStatus status );
	}
}
