/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry here serves.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage
{
	public WebpageObject mediaObject;
}
