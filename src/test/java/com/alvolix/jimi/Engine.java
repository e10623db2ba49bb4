package com.alvolix.jimi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The engine's side for the tests: it starts the app's activity and reads what it was handed. */
final class Engine
{
	static MainActivity start()
	{
		return Robolectric.buildActivity( MainActivity.class ).setup().get();
	}

	/** The messages that the app handed to the engine, oldest first. */
	static List<String> received()
	{
		List<String> messages = new ArrayList<String>();
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "z11" ) )
			messages.add( item.msg );
		return messages;
	}

	static void idle( long millis )
	{
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( millis ) );
	}
}
