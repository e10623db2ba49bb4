/*
 * Tests the launch path and the packaged resources: the splash hands over to MainActivity after
 * 1500 ms and finishes, MainActivity's content holds a visible GLSurfaceView and then a visible
 * WebView, and resources looked up by R ids resolve to a real drawable, layout, string and the app
 * theme.
 */
package com.alvolix.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class StartTest
{
	@Test
	public void launcherShowsSplashThenMainActivityWithEngineAndWebView()
	{
		splashScreen splash = Robolectric.buildActivity( splashScreen.class ).setup().get();
		// 1500 ms matches SPLASH_TIME, so the delayed start has run.
		Engine.idle( 1500 );
		Intent next = shadowOf( splash ).getNextStartedActivity();
		assertEquals( MainActivity.class.getName(), next.getComponent().getClassName() );
		assertTrue( splash.isFinishing() );

		// Building from the splash's own intent follows the same path a launch takes.
		MainActivity main = Robolectric.buildActivity( MainActivity.class, next ).setup().get();
		ViewGroup content = main.findViewById( android.R.id.content );
		assertTrue( content.getChildAt( 0 ) instanceof GLSurfaceView );
		assertTrue( content.getChildAt( 1 ) instanceof WebView );
		assertEquals( View.VISIBLE, content.getChildAt( 0 ).getVisibility() );
		assertEquals( View.VISIBLE, content.getChildAt( 1 ).getVisibility() );
	}

	@Test
	public void builtResourcesKeepTheIdsOfR() throws Exception
	{
		MainActivity main = Engine.start();
		Drawable back = main.getResources().getDrawable( R.drawable.back, null );
		assertTrue( back.getIntrinsicWidth() > 0 );
		View shop = main.getLayoutInflater().inflate( R.layout.shop, null );
		assertTrue( shop.findViewById( R.id.star5 ) != null );
		assertEquals( "Jimi", main.getString( R.string.app_name ) );
		// The application's theme in the manifest must be the AppTheme id from R.
		assertEquals( R.style.AppTheme, main.getPackageManager().getApplicationInfo( main.getPackageName(), 0 ).theme );
	}
}
