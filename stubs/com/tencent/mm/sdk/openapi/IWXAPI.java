/*
 * Stand-in for the WeChat SDK as the app imports it (com.tencent.mm.sdk), which no registry here
 * serves; the WeChat app itself is not rebuilt.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI
{
	boolean registerApp( String appId );

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq( SendMessageToWX.Req req );
}
