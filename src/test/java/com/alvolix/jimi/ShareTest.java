/*
 * Tests of the share sheet that "share call:url$title$text" opens over the content view. Without
 * WeChat installed, the sheet holds Weibo and copy buttons, each followed by its label; with it,
 * friend and moments buttons come first. Weibo gets an intent with title, description and
 * actionUrl, WeChat gets the url and a scene, and copy sends "copy url:" to the engine and shows a
 * toast. The sheet slides away on a tap outside it or on "can back webview".
 */
package com.alvolix.jimi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class ShareTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the share sheet: its white backing, then each button followed by its label. */
	private ViewGroup sheet( MainActivity main, String share )
	{
		main.foreignerSDKApiCall( "share call:" + share );
		ViewGroup content = main.findViewById( android.R.id.content );
		// The sheet's layout is the last view added to the content frame; its child 1 is the
		// sheet, and its child 0 is the view tapped to dismiss it.
		ViewGroup layout = (ViewGroup)content.getChildAt( content.getChildCount() - 1 );
		return (ViewGroup)layout.getChildAt( 1 );
	}

	private int background( View view )
	{
		return shadowOf( view.getBackground() ).getCreatedFromResId();
	}

	@Test
	public void withoutWeChatTheSheetSharesToWeiboAndCopiesTheLink()
	{
		MainActivity main = Engine.start();
		ViewGroup sheet = sheet( main, "http://a/b$Title$Text" );
		// Five children: the backing, then the Weibo and copy buttons, each with its label.
		assertEquals( 5, sheet.getChildCount() );
		assertEquals( R.drawable.weibo, background( sheet.getChildAt( 1 ) ) );
		assertEquals( R.drawable.copy, background( sheet.getChildAt( 3 ) ) );

		sheet.getChildAt( 1 ).performClick();
		Intent weibo = shadowOf( main ).getNextStartedActivity();
		assertEquals( "com.sina.weibo", weibo.getPackage() );
		assertEquals( Arrays.asList( "Title", "Text", "http://a/b" ), Arrays.asList( weibo.getStringExtra( "title" ),
				weibo.getStringExtra( "description" ), weibo.getStringExtra( "actionUrl" ) ) );

		sheet.getChildAt( 3 ).performClick();
		assertEquals( Arrays.asList( "copy url:http://a/b" ), Engine.received() );
		assertEquals( "已复制到剪切板", ShadowToast.getTextOfLatestToast() );
	}

	@Test
	public void withWeChatFriendAndMomentsHandThePageToWeChat()
	{
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing the package makes the app find WeChat, which adds two buttons with labels for
		// 9 children and moves copy to index 7.
		shadowOf( app.getPackageManager() ).installPackage( wechat );
		MainActivity main = Engine.start();
		ViewGroup sheet = sheet( main, "http://a/b$Title$Text" );
		assertEquals( 9, sheet.getChildCount() );
		assertEquals( R.drawable.copy, background( sheet.getChildAt( 7 ) ) );

		sheet.getChildAt( 1 ).performClick();
		// The WeChat share is started from the application context, so it is read from the app's
		// shadow, not the activity's.
		Intent friend = shadowOf( app ).getNextStartedActivity();
		assertEquals( "com.tencent.mm", friend.getPackage() );
		assertEquals( "http://a/b", friend.getStringExtra( "url" ) );
		// Friend sends to the session scene, moments to the timeline scene.
		assertEquals( SendMessageToWX.Req.WXSceneSession, friend.getIntExtra( "scene", -1 ) );
		sheet.getChildAt( 3 ).performClick();
		assertEquals( SendMessageToWX.Req.WXSceneTimeline, shadowOf( app ).getNextStartedActivity().getIntExtra( "scene", -1 ) );

		main.foreignerSDKApiCall( "check wechat install" );
		assertEquals( Arrays.asList( "installed wechat" ), Engine.received() );
	}

	@Test
	public void sheetSlidesAwayOnATapOutsideOrTheBackCommandAndABadShareSendsNothing()
	{
		MainActivity main = Engine.start();
		main.foreignerSDKApiCall( "check wechat install" );
		ViewGroup sheet = sheet( main, "http://a/b" );
		ViewGroup layout = (ViewGroup)sheet.getParent();
		// A tap outside the sheet starts the slide, and idling 300 ms lets it run before
		// visibility is checked.
		layout.getChildAt( 0 ).performClick();
		Engine.idle( 300 );
		assertEquals( View.INVISIBLE, layout.getVisibility() );

		sheet( main, "http://a/b" );
		assertEquals( View.VISIBLE, layout.getVisibility() );
		// The back command also dismisses an open sheet.
		main.foreignerSDKApiCall( "can back webview" );
		Engine.idle( 300 );
		assertEquals( View.INVISIBLE, layout.getVisibility() );

		// A share with only a URL starts nothing from either button; the one engine message is the
		// answer to the install check at the start.
		sheet.getChildAt( 1 ).performClick();
		sheet.getChildAt( 3 ).performClick();
		assertEquals( null, shadowOf( main ).getNextStartedActivity() );
		assertEquals( Arrays.asList( "not install wechat" ), Engine.received() );
	}
}
