/*
 * Tests of push broadcasts sent with the JPush actions and a JSON extra holding a type and an id.
 * Received notifications of type web or order are passed to the engine; custom messages, other
 * types and text that is not JSON are not. An opened notification starts the splash with the extra
 * when no activity instance exists, or brings a running MainActivity forward with
 * FLAG_ACTIVITY_SINGLE_TOP. Alias commands store the alias in the "jpush" preferences.
 */
package com.alvolix.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.z11.mobile.framework.MGActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class PushTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private void push( String action, String extra )
	{
		// The broadcast is delivered through the main looper, so idling runs the receiver before
		// anything is checked.
		app.sendBroadcast( new Intent( action ).putExtra( JPushInterface.EXTRA_EXTRA, extra ) );
		Engine.idle( 0 );
	}

	@Test
	public void receivedNotificationsOfWebAndOrderReachTheEngineAndNothingElseDoes()
	{
		Engine.start();
		// A custom message, not a notification, is expected to be ignored even with a web type.
		push( JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"web\",\"id\":\"x\"}" );
		push( JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"web\",\"id\":\"http://a/b\"}" );
		push( JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"order\",\"id\":\"42\"}" );
		push( JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"news\",\"id\":\"7\"}" );
		push( JPushInterface.ACTION_NOTIFICATION_RECEIVED, "not json" );
		assertEquals( Arrays.asList( "notification web:http://a/b", "notification order:42" ), Engine.received() );
	}

	@Test
	public void openedNotificationStartsTheAppThroughTheSplashWhenItIsNotRunning()
	{
		// Clearing the static instance makes the app look as if it is not running.
		MGActivity.activity_instance = null;
		// With no extra, opening a notification starts nothing.
		push( JPushInterface.ACTION_NOTIFICATION_OPENED, null );
		assertNull( shadowOf( app ).getNextStartedActivity() );

		push( JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"web\",\"id\":\"http://a/b\"}" );
		Intent splashIntent = shadowOf( app ).getNextStartedActivity();
		assertEquals( splashScreen.class.getName(), splashIntent.getComponent().getClassName() );
		splashScreen splash = Robolectric.buildActivity( splashScreen.class, splashIntent ).setup().get();
		// Advancing 1500 ms, the splash's delay, makes it start MainActivity with the push extra.
		Engine.idle( 1500 );
		Robolectric.buildActivity( MainActivity.class, shadowOf( splash ).getNextStartedActivity() ).setup();
		assertEquals( Arrays.asList( "open notification web:http://a/b" ), Engine.received() );
	}

	@Test
	public void openedNotificationBringsTheRunningAppForward()
	{
		ActivityController<MainActivity> main = Robolectric.buildActivity( MainActivity.class ).setup();
		push( JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"order\",\"id\":\"42\"}" );
		Intent intent = shadowOf( app ).getNextStartedActivity();
		assertEquals( MainActivity.class.getName(), intent.getComponent().getClassName() );
		assertTrue( ( intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP ) != 0 );
		// newIntent hands the extra to the running activity, which reports it without the "open"
		// prefix that a cold start gives.
		main.newIntent( intent );
		assertEquals( Arrays.asList( "notification order:42" ), Engine.received() );
	}

	@Test
	public void aliasIsSetAndClearedAndTheClientStartsWithTheApp()
	{
		// Exactly one JPush log entry is expected from the application's start, before any
		// activity is built.
		assertEquals( 1, ShadowLog.getLogsForTag( "JPush" ).size() );
		MainActivity main = Engine.start();
		main.foreignerSDKApiCall( "set alias:u42" );
		assertEquals( "u42", app.getSharedPreferences( "jpush", 0 ).getString( "alias", null ) );
		main.foreignerSDKApiCall( "clear alias" );
		// Clearing stores an empty alias rather than removing the key.
		assertEquals( "", app.getSharedPreferences( "jpush", 0 ).getString( "alias", null ) );
	}
}
