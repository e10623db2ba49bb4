/*
 * Robolectric tests of the map that MainActivity builds on "create BaiduMap:x,y,width,height".
 * They reach the map's parts by child index in parentLayout, send touches to the renderer's
 * surface, and read the engine's replies, such as reverse geocoding requests that carry the
 * centre's latitude and longitude, through Engine.received. The cases cover following the user's
 * location, hiding and deleting, near places, shop markers, the centre image, map sizes, place
 * search, the keyboard lift and the lifecycle calls logged by the map, push and analytics.
 */
package com.alvolix.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class MapTest
{
	/**
	 * The reply every test expects first after a map is created, before any location or touch.
	 */
	private static final String START = "reverse gecoder:30.281299,120.119369";
	private MainActivity main;

	private void createMap( MainActivity activity )
	{
		main = activity;
		// Places the map at 0,0 with a size of 720 by 900, so its centre is 360,450, where the
		// drags below begin.
		main.foreignerSDKApiCall( "create BaiduMap:0,0,720,900" );
		// Idling runs the main-looper work queued while the map was created, before any reply is
		// checked.
		Engine.idle( 0 );
	}

	/** The map's parts, in the order initBaiduMap adds them: map, back-to-me, search, hint, address, centre image. */
	private View part( int index )
	{
		return main.parentLayout.getChildAt( index );
	}

	/** A touch on the map's view, as the renderer gets it: down at the first point, moves, up at the last. */
	private void touch( float... xy )
	{
		// The renderer's view is the first child of the map view.
		View surface = ( (ViewGroup)part( 0 ) ).getChildAt( 0 );
		long t = SystemClock.uptimeMillis();
		// last is the index of the final x: with six values it is 4, so the first pair goes down,
		// each later pair moves, and up repeats the last pair; with two values the down and up
		// form a tap.
		int last = xy.length - 2;
		for ( int i = 0; i <= last; i += 2 )
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Every event uses the same down time and event time t, and a meta state of 0.
			surface.dispatchTouchEvent( MotionEvent.obtain( t, t, action, xy[i], xy[i + 1], 0 ) );
		}
		surface.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0 ) );
		Engine.idle( 0 );
	}

	private String lastReceived()
	{
		List<String> received = Engine.received();
		return received.get( received.size() - 1 );
	}

	@Test
	public void mapFollowsTheUsersFixAndTheBackToMeButtonReturnsToIt()
	{
		Location fix = new Location( LocationManager.GPS_PROVIDER );
		fix.setLatitude( 30.3 );
		fix.setLongitude( 120.2 );
		LocationManager locations = (LocationManager)RuntimeEnvironment.getApplication().getSystemService( Context.LOCATION_SERVICE );
		// The last known GPS location is set before the map starts, so it is found when the map is
		// created.
		shadowOf( locations ).setLastKnownLocation( LocationManager.GPS_PROVIDER, fix );
		createMap( Engine.start() );
		// After the default centre, the user's location is expected to be geocoded, reported as
		// the user coordinate, and then geocoded again.
		assertEquals( Arrays.asList( START, "reverse gecoder:30.3,120.2", "user coord:30.3,120.2", "reverse gecoder:30.3,120.2" ), Engine.received() );
		// The back-to-me button stays hidden while the map is centred on the user.
		assertEquals( View.INVISIBLE, part( 1 ).getVisibility() );

		// A 160 px drag to the left moves the centre east, so the longitude starts with 120.20 and
		// the back-to-me button appears.
		touch( 360, 450, 300, 450, 200, 450 );
		assertEquals( View.VISIBLE, part( 1 ).getVisibility() );
		assertTrue( lastReceived().startsWith( "reverse gecoder:30.3,120.20" ) );
		part( 1 ).performClick();
		Engine.idle( 0 );
		assertEquals( "reverse gecoder:30.3,120.2", lastReceived() );
		assertEquals( View.INVISIBLE, part( 1 ).getVisibility() );

		View map = part( 0 );
		main.foreignerSDKApiCall( "delete map" );
		main.foreignerSDKApiCall( "create BaiduMap:0,0,720,900" );
		// Deleting and then creating again reuses the same map view and shows the layout again.
		assertSame( map, part( 0 ) );
		assertEquals( View.VISIBLE, main.parentLayout.getVisibility() );
	}

	@Test
	public void mapHidesShowsAndIsDeleted()
	{
		createMap( Engine.start() );
		// The number after "mapview hide" comes back in the reply.
		main.foreignerSDKApiCall( "mapview hide7" );
		assertEquals( "finish hide map:7", lastReceived() );
		assertEquals( View.INVISIBLE, main.parentLayout.getVisibility() );
		main.foreignerSDKApiCall( "mapview show" );
		assertEquals( View.VISIBLE, ( (ViewGroup)part( 0 ) ).getChildAt( 0 ).getVisibility() );
		main.foreignerSDKApiCall( "delete map" );
		assertEquals( View.INVISIBLE, main.parentLayout.getVisibility() );
	}

	@Test
	public void nearPlaceMovesTheMapWithoutReverseGeocodingButAUsersDragDoes()
	{
		createMap( Engine.start() );
		main.foreignerSDKApiCall( "set address:West Lake" );
		assertEquals( "West Lake", ( (TextView)part( 4 ) ).getText().toString() );
		// The near-place command sets the address text and moves the map, but sends no reverse
		// geocoding.
		main.foreignerSDKApiCall( "set near:Tea House;30.27,120.12" );
		Engine.idle( 0 );
		assertEquals( "Tea House", ( (TextView)part( 4 ) ).getText().toString() );
		assertEquals( Arrays.asList( START ), Engine.received() );

		// A 100 px drag downwards moves the centre north, from 30.27 to a latitude starting with
		// 30.271, while the longitude stays at 120.12.
		touch( 360, 450, 360, 470, 360, 550 );
		assertTrue( lastReceived().startsWith( "reverse gecoder:30.271" ) );
		assertTrue( lastReceived().endsWith( ",120.12" ) );
	}

	@Test
	public void shopMarkersAreDrawnTappedAndReplaced()
	{
		createMap( Engine.start() );
		// Shops are separated by '%' and their fields by '^': id, name, a score, latitude,
		// longitude and a final 0 or 1.
		main.foreignerSDKApiCall( "add shop:1^Noodle King^4.5^30.27^120.12^1%2^Tea^3^30.25^120.1^0" );
		main.foreignerSDKApiCall( "set near:Noodle King;30.27,120.12" );
		Engine.idle( 0 );
		// With the map on Noodle King, a tap at 400,445 is expected to give its id and a tap at
		// 360,445 to give "fix call".
		touch( 400, 445 );
		assertEquals( "shop call:1", lastReceived() );
		touch( 360, 445 );
		assertEquals( "fix call", lastReceived() );
		// Centring on Tea puts its marker under the same tap point, so shop 2 answers.
		main.foreignerSDKApiCall( "set near:Tea;30.25,120.1" );
		Engine.idle( 0 );
		touch( 400, 445 );
		assertEquals( "shop call:2", lastReceived() );

		// Adding shops again replaces the earlier markers; the map still rests on Tea's spot,
		// which now holds none, so the tap sends nothing.
		main.foreignerSDKApiCall( "add shop:3^Cafe^2^30.2^120.0^0" );
		int before = Engine.received().size();
		touch( 400, 445 );
		assertEquals( before, Engine.received().size() );

		// Part 2 is the search button.
		part( 2 ).performClick();
		assertEquals( "show near", lastReceived() );
	}

	@Test
	public void switchTextChangesTheCentreImage()
	{
		createMap( Engine.start() );
		main.foreignerSDKApiCall( "switch text2" );
		// The centre image is part 5, and its background resource shows which text is selected.
		assertEquals( R.drawable.l2, shadowOf( part( 5 ).getBackground() ).getCreatedFromResId() );
		main.foreignerSDKApiCall( "switch text1" );
		assertEquals( R.drawable.l1, shadowOf( part( 5 ).getBackground() ).getCreatedFromResId() );
	}

	@Test
	public void bigMapHidesItsControlsAndSmallMapShowsThemAndReportsItsCentre()
	{
		createMap( Engine.start() );
		main.foreignerSDKApiCall( "big mapview height:400" );
		// A big map hides the search button; only the small map is expected to report its centre,
		// which gives START a second time.
		assertEquals( 400, part( 0 ).getLayoutParams().height );
		assertEquals( View.INVISIBLE, part( 2 ).getVisibility() );
		main.foreignerSDKApiCall( "sma mapview height:900" );
		assertEquals( 900, part( 0 ).getLayoutParams().height );
		assertEquals( View.VISIBLE, part( 2 ).getVisibility() );
		assertEquals( Arrays.asList( START, START ), Engine.received() );
	}

	@Test
	public void placeSearchAnswersOnePageOfTheCitysPlacesHoldingTheKeyword()
	{
		createMap( Engine.start() );
		// Each reply lists places as name$address$lat,lng joined by '^', and it is empty when
		// nothing matches.
		main.foreignerSDKApiCall( "search poi:广场" );
		Engine.idle( 0 );
		main.foreignerSDKApiCall( "search poi:Nowhere" );
		Engine.idle( 0 );
		assertEquals( Arrays.asList( START,
				"poi result:武林广场$杭州市下城区武林广场$30.276236,120.170361^西湖文化广场$杭州市下城区中山北路$30.280046,120.171522",
				"poi result:" ), Engine.received() );
	}

	@Test
	public void keyboardLiftsTheMapAndTheLifecycleReachesMapPushAndAnalytics()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity( MainActivity.class ).setup();
		createMap( controller.get() );
		// The keyboard's height lifts the whole layout by the same amount.
		main.onHeightChanged( 300 );
		assertEquals( -300f, main.parentLayout.getTranslationY(), 0f );

		// Clearing the log leaves only the lifecycle calls made after this point for the tags
		// checked below.
		ShadowLog.clear();
		// Each tag must log pause, resume, pause in that order, and the fourth entry must exist
		// and not be onResume; for MapView it is onDestroy.
		controller.pause().resume().pause().stop().destroy();
		for ( String tag : new String[] { "MapView", "JPush", "MobclickAgent" } )
		{
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag( tag );
			assertEquals( tag, "onPause onResume onPause", logs.get( 0 ).msg + " " + logs.get( 1 ).msg + " " + logs.get( 2 ).msg );
			assertFalse( tag, logs.get( 3 ).msg.equals( "onResume" ) );
		}
		assertEquals( "onDestroy", ShadowLog.getLogsForTag( "MapView" ).get( 3 ).msg );
	}
}
