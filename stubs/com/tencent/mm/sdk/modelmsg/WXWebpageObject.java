/*
 * Stand-in for the WeChat SDK as the app imports it (com.tencent.mm.sdk), which no registry here serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject
{
	public String webpageUrl;
}
