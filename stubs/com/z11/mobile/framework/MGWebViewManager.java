/*
 * Stand-in for the app engine's web view manager (com.z11.mobile.framework), which is not served
 * anywhere: the one WebView that MGActivity shows over the engine's view.
 */
package com.z11.mobile.framework;

import android.view.View;
import android.webkit.WebView;

public class MGWebViewManager
{
	static WebView webView = null;

	public static WebView getWebView()
	{
		return webView;
	}

	public static void reload()
	{
		webView.reload();
	}

	public static boolean canGoBack()
	{
		return webView.canGoBack();
	}

	public static void goBack()
	{
		webView.goBack();
	}

	public static void webViewHide()
	{
		webView.setVisibility( View.INVISIBLE );
	}

	public static void webViewShow()
	{
		webView.setVisibility( View.VISIBLE );
	}

	public static boolean isVisible()
	{
		return webView != null && webView.getVisibility() == View.VISIBLE;
	}
}
