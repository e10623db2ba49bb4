/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry here serves: the Weibo
 * app's answer to a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse
{
	public int errCode;
	public String errMsg;
	public String transaction;
}
