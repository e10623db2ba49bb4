/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry here serves.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler
{
	interface Response
	{
		void onResponse( BaseResponse response );
	}
}
