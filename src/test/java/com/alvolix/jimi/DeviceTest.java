/*
 * Robolectric tests that drive MainActivity through foreignerSDKApiCall command strings and check
 * what reaches the device or what Engine.received reports as sent to the engine. The update tests
 * serve a random body from a local HttpServer, then poll the file MainActivity writes until the
 * body is complete and later deleted. The other tests cover dialog buttons that answer the engine,
 * contact picking through the Contacts provider stub, vibration, settings and SMS intents, image
 * compression under a byte limit, and web view commands together with the Back key.
 */
package com.alvolix.jimi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.z11.mobile.framework.MGWebViewManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith( RobolectricTestRunner.class )
public class DeviceTest
{
	/** The update's file, on the device's external storage, where MainActivity put it when it was loaded. */
	private static File apk() throws Exception
	{
		// FILE_PATH is private to MainActivity, so reflection reads it; get(null) works because
		// the field is static.
		Field path = MainActivity.class.getDeclaredField( "FILE_PATH" );
		path.setAccessible( true );
		File apk = new File( (String)path.get( null ), "jimi.apk" );
		apk.getParentFile().getParentFile().mkdirs();
		return apk;
	}

	/** Waits for the whole body in the file, then for the signer check to delete it. */
	private static void assertSavedThenDeleted( File apk, byte[] body ) throws Exception
	{
		// The download runs on another thread, so this polls up to 250 times at 20 ms, about 5
		// seconds, and stops early once the file reaches the body's length.
		for ( int i = 0; i < 250 && apk.length() < body.length; i++ )
			Thread.sleep( 20 );
		// If the wait ran out, the bytes differ and the assertion shows what was actually saved.
		assertArrayEquals( body, Files.readAllBytes( apk.toPath() ) );
		// Each wait also calls Engine.idle(0), so any work queued on the main looper, such as the
		// check that deletes the file, gets to run.
		for ( int i = 0; i < 250 && apk.exists(); i++ )
		{
			Thread.sleep( 20 );
			Engine.idle( 0 );
		}
		assertFalse( apk.exists() );
	}

	/** A server on this machine whose /jimi.apk is the body, sent with this length (0: in chunks, with none). */
	private static HttpServer serve( final byte[] body, long length ) throws Exception
	{
		// Port 0 lets the system pick a free port, which callers read back from
		// getAddress().getPort().
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		// A cached pool lets the blocking /slow.apk handler wait on its latch without holding up
		// requests for /jimi.apk.
		server.setExecutor( Executors.newCachedThreadPool() );
		server.createContext( "/jimi.apk", exchange -> {
			// For HttpExchange a length of 0 sends the body chunked with no Content-Length, while
			// a positive length must equal the bytes written.
			exchange.sendResponseHeaders( 200, length );
			exchange.getResponseBody().write( body );
			// Closing the exchange ends the response, so the client reads end of stream after the
			// body.
			exchange.close();
		} );
		return server;
	}

	@Test
	public void updateSavesTheApkWithProgressAndInstallsNothingThatIsNotSignedLikeTheApp() throws Exception
	{
		final byte[] body = new byte[5000];
		// A fixed seed gives the same 5000 bytes on every run.
		new Random( 1 ).nextBytes( body );
		HttpServer server = serve( body, body.length );
		server.start();
		try
		{
			MainActivity main = Engine.start();
			File apk = apk();

			// The command is "update:" followed by the URL, using the port the server was given.
			main.foreignerSDKApiCall( "update:http://127.0.0.1:" + server.getAddress().getPort() + "/jimi.apk" );
			// The progress bar is taken from the latest dialog before the wait, while the update
			// dialog is still the latest.
			ProgressBar progress = ShadowAlertDialog.getLatestAlertDialog().findViewById( R.id.progressBar );
			assertSavedThenDeleted( apk, body );
			// With a known length of 5000, a progress of 100 means every byte was counted.
			assertEquals( 100, progress.getProgress() );
			// No activity, such as an installer, was started for the deleted file.
			assertNull( shadowOf( main ).getNextStartedActivity() );
		}
		finally
		{
			server.stop( 0 );
		}
	}

	@Test
	public void anUpdateAfterACancelledOneSavesTheWholeApkEvenWithoutALength() throws Exception
	{
		final byte[] body = new byte[5000];
		new Random( 3 ).nextBytes( body );
		final CountDownLatch release = new CountDownLatch( 1 );
		// Length 0 makes /jimi.apk chunked, so the second download has no Content-Length to go by.
		HttpServer server = serve( body, 0 );
		// answers only when the test ends, and then with nothing
		server.createContext( "/slow.apk", exchange -> {
			try
			{
				// Holds the first download open until the finally block counts down, so it is
				// still running when it gets cancelled.
				release.await();
			}
			catch ( InterruptedException e )
			{
			}
			exchange.close();
		} );
		server.start();
		try
		{
			MainActivity main = Engine.start();
			File apk = apk();
			String site = "http://127.0.0.1:" + server.getAddress().getPort();

			main.foreignerSDKApiCall( "update:" + site + "/slow.apk" );
			// The neutral button cancels the slow update, and idling runs whatever that cancel
			// queued before the second update starts.
			ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEUTRAL ).performClick();
			Engine.idle( 0 );
			main.foreignerSDKApiCall( "update:" + site + "/jimi.apk" );
			// The whole body must arrive at the same file path even though an earlier download to
			// it was cancelled.
			assertSavedThenDeleted( apk, body );
		}
		finally
		{
			// Counting down before stop releases the handler thread that is still blocked on the
			// slow request.
			release.countDown();
			server.stop( 0 );
		}
	}

	@Test
	public void dialogsAnswerTheEngine()
	{
		MainActivity main = Engine.start();
		main.foreignerSDKApiCall( "should update" );
		// Each button click answers the engine; the plain alert is expected to send nothing, so
		// only the two answers appear, in order.
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		main.foreignerSDKApiCall( "show relogin alert" );
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEUTRAL ).performClick();
		main.foreignerSDKApiCall( "show alert:Closed today" );
		assertEquals( "Closed today", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );
		// Idling runs messages queued on the main looper after the clicks, so they are logged
		// before received() reads them.
		Engine.idle( 0 );
		assertEquals( Arrays.asList( "go to update", "relogin" ), Engine.received() );
	}

	/** The device's contacts as Android's provider answers: contact 1 has two numbers, contact 2 none. */
	public static class Contacts extends ContentProvider
	{
		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query( Uri uri, String[] projection, String selection, String[] args, String order )
		{
			// A contact lookup URI ends in the id, so /contacts/1 answers id 1 with
			// HAS_PHONE_NUMBER 1, and /contacts/2 answers 0.
			if ( uri.getPath().startsWith( "/contacts/" ) )
			{
				MatrixCursor contact = new MatrixCursor( new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER } );
				contact.addRow( new Object[] { uri.getLastPathSegment(), uri.getLastPathSegment().equals( "1" ) ? 1 : 0 } );
				return contact;
			}
			// Any other query is treated as the phone lookup, whose first selection argument is
			// the contact id; other ids get an empty cursor.
			MatrixCursor phones = new MatrixCursor( new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE } );
			if ( args[0].equals( "1" ) )
			{
				// In ContactsContract.CommonDataKinds.Phone, type 1 is TYPE_HOME and type 2 is
				// TYPE_MOBILE.
				phones.addRow( new Object[] { "0571-1234", 1 } );
				phones.addRow( new Object[] { "+86 139-1234-5678", 2 } );
			}
			return phones;
		}

		@Override
		public String getType( Uri uri )
		{
			return null;
		}

		@Override
		public Uri insert( Uri uri, ContentValues values )
		{
			return null;
		}

		@Override
		public int delete( Uri uri, String selection, String[] args )
		{
			return 0;
		}

		@Override
		public int update( Uri uri, ContentValues values, String selection, String[] args )
		{
			return 0;
		}
	}

	@Test
	public void addressBookSendsThePickedContactsMobileNumber()
	{
		// Registers the stub under the contacts authority, so the activity's ContentResolver
		// queries reach it.
		Robolectric.setupContentProvider( Contacts.class, ContactsContract.AUTHORITY );
		MainActivity main = Engine.start();
		main.foreignerSDKApiCall( "show addressbook" );
		ShadowActivity.IntentForResult pick = shadowOf( main ).getNextStartedActivityForResult();
		assertEquals( Intent.ACTION_PICK, pick.intent.getAction() );
		// Picks contact 1, then contact 2; only the first has a mobile number, so one message is
		// expected, and +86 139-1234-5678 arrives as 13912345678.
		for ( long contact = 1; contact <= 2; contact++ )
			shadowOf( main ).receiveResult( pick.intent, Activity.RESULT_OK,
					new Intent().setData( ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, contact ) ) );
		assertEquals( Arrays.asList( "select people:13912345678" ), Engine.received() );
	}

	@Test
	public void vibrationLocationSettingsAndSms()
	{
		MainActivity main = Engine.start();
		main.foreignerSDKApiCall( "damping" );
		// The damping command is expected to vibrate for 400 ms.
		assertEquals( 400, shadowOf( (Vibrator)main.getSystemService( Context.VIBRATOR_SERVICE ) ).getMilliseconds() );
		main.foreignerSDKApiCall( "open settings" );
		assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf( main ).getNextStartedActivity().getAction() );
		main.foreignerSDKApiCall( "send sms:hello" );
		Intent sms = shadowOf( main ).getNextStartedActivity();
		// An SMS intent with an empty smsto: recipient, and the text after "send sms:" as its
		// body.
		assertEquals( Arrays.asList( Intent.ACTION_SENDTO, "smsto:", "hello" ),
				Arrays.asList( sms.getAction(), sms.getDataString(), sms.getStringExtra( "sms_body" ) ) );
	}

	@Test
	public void compressedImageFitsTheSizeOrTakesTheSmallestQuality() throws Exception
	{
		MainActivity main = Engine.start();
		// Random opaque pixels make the image hard to compress, so even a quality-100 JPEG is
		// large.
		Bitmap image = Bitmap.createBitmap( 200, 200, Bitmap.Config.ARGB_8888 );
		Random random = new Random( 2 );
		for ( int x = 0; x < 200; x++ )
			for ( int y = 0; y < 200; y++ )
				image.setPixel( x, y, 0xff000000 | random.nextInt( 0xffffff ) );
		File src = new File( main.getCacheDir(), "src.png" );
		try ( FileOutputStream out = new FileOutputStream( src ) )
		{
			image.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		ByteArrayOutputStream best = new ByteArrayOutputStream();
		image.compress( Bitmap.CompressFormat.JPEG, 100, best );
		// Half the size of the quality-100 JPEG is a limit that quality 100 cannot meet but a
		// lower quality can.
		int limit = best.size() / 2;

		File fit = new File( main.getCacheDir(), "fit.jpg" );
		// The arguments are the source path, the target path and the byte limit, joined by '#'.
		main.foreignerSDKApiCall( "compress_image:" + src + "#" + fit + "#" + limit );
		assertTrue( fit.length() > 0 && fit.length() <= limit );
		assertTrue( BitmapFactory.decodeFile( fit.getPath() ) != null );
		File smallest = new File( main.getCacheDir(), "smallest.jpg" );
		// A limit of 1 byte cannot be met, so the result is expected to be the smallest quality
		// tried, which is still smaller than the file that fit.
		main.foreignerSDKApiCall( "compress_image:" + src + "#" + smallest + "#1" );
		assertTrue( smallest.length() > 0 && smallest.length() < fit.length() );
		// Both runs are expected to report success, including the one that could not meet its
		// limit.
		assertEquals( Arrays.asList( "compress suc", "compress suc" ), Engine.received() );
	}

	@Test
	public void webViewCommandsAndTheBackKey()
	{
		MainActivity main = Engine.start();
		// The shared web view from the framework, so its shadow sees what each command does to it.
		WebView web = MGWebViewManager.getWebView();
		// With no history yet, this query is expected to answer "cannot go back".
		main.foreignerSDKApiCall( "can back webview" );
		main.foreignerSDKApiCall( "reload url:http://127.0.0.1:1/x" );
		assertEquals( "http://127.0.0.1:1/x", shadowOf( web ).getLastLoadedUrl() );
		// the page's history, as the web view keeps it
		shadowOf( web ).pushEntryToHistory( "http://127.0.0.1:1/x" );
		shadowOf( web ).pushEntryToHistory( "http://127.0.0.1:1/y" );
		// With two history entries the page can go back, so this answer is "can go back".
		main.foreignerSDKApiCall( "can back webview" );
		main.foreignerSDKApiCall( "go back webview" );
		assertEquals( 1, shadowOf( web ).getGoBackInvocations() );
		main.foreignerSDKApiCall( "refresh webview" );
		assertEquals( 1, shadowOf( web ).getReloadInvocations() );
		main.foreignerSDKApiCall( "call js:it's" );
		// The text is put into a single-quoted JavaScript string, so its apostrophe is escaped
		// with a backslash.
		assertEquals( "javascript:setOpenid('it\\'s')", shadowOf( web ).getLastEvaluatedJavascript() );
		assertEquals( Arrays.asList( "cannot go back", "can go back" ), Engine.received() );

		// While the web view is shown, Back is expected not to finish the activity.
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		assertFalse( main.isFinishing() );
		main.foreignerSDKApiCall( "hide webview" );
		assertEquals( View.INVISIBLE, web.getVisibility() );
		main.foreignerSDKApiCall( "show webview" );
		assertEquals( View.VISIBLE, web.getVisibility() );
		// Once the web view is hidden, Back finishes the activity.
		main.foreignerSDKApiCall( "hide webview" );
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		assertTrue( main.isFinishing() );
	}
}
