/*
 * Stand-in for the app engine's activity (com.z11.mobile.framework), which is not served anywhere.
 * It shows the engine's view (a GLSurfaceView that draws nothing here) with the web view over it and
 * carries the text messages between the app and the engine: the engine's side is whoever calls
 * foreignerSDKApiCall, and foreignerSDKApiBack logs what the engine is handed under the tag "z11".
 */
package com.z11.mobile.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

public class MGActivity extends Activity
{
	public static MGActivity activity_instance = null;
	public Context context = null;
	public int sysVersion = Build.VERSION.SDK_INT;
	public int need_adjust_status_bar_height = 0;
	protected GLSurfaceView mGLView = null;
	private int keyboardHeight = 0;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		activity_instance = this;
		context = this;
		int statusBarId = getResources().getIdentifier( "status_bar_height", "dimen", "android" );
		if ( statusBarId > 0 )
			need_adjust_status_bar_height = getResources().getDimensionPixelSize( statusBarId );

		mGLView = new GLSurfaceView( this );
		setContentView( mGLView );
		MGWebViewManager.webView = new WebView( this );
		addContentView( MGWebViewManager.webView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

		// the soft keyboard's height is what the visible frame lacks of the window
		final View content = findViewById( android.R.id.content );
		content.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				Rect visible = new Rect();
				content.getWindowVisibleDisplayFrame( visible );
				int height = content.getRootView().getHeight() - visible.bottom;
				if ( height != keyboardHeight )
				{
					keyboardHeight = height;
					onHeightChanged( height );
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		if ( activity_instance == this )
			activity_instance = null;
		super.onDestroy();
	}

	public void foreignerSDKApiCall( String api )
	{
	}

	public void foreignerSDKApiBack( String msg )
	{
		Log.i( "z11", msg );
	}

	public void onHeightChanged( int height )
	{
	}
}
