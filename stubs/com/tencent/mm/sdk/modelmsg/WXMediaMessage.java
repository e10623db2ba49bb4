/*
 * Stand-in for the WeChat SDK as the app imports it (com.tencent.mm.sdk), which no registry here serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage
{
	public final WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage( WXWebpageObject mediaObject )
	{
		this.mediaObject = mediaObject;
	}
}
