/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry here serves.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI
{
	boolean registerApp();

	boolean sendRequest( Activity activity, SendMessageToWeiboRequest request );

	boolean handleWeiboResponse( Intent intent, IWeiboHandler.Response handler );
}
