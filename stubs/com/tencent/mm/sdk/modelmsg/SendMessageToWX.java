/*
 * Stand-in for the WeChat SDK as the app imports it (com.tencent.mm.sdk), which no registry here serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX
{
	public static class Req
	{
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
