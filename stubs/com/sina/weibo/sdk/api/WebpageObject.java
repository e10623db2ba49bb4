/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry here serves: a web page to
 * share.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject
{
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public byte[] thumbData;

	public void setThumbImage( Bitmap bitmap )
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
		thumbData = out.toByteArray();
	}
}
