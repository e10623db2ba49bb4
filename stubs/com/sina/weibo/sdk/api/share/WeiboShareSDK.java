/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry here serves; the Weibo app
 * itself is not rebuilt. A share is handed to the Weibo app by an Intent carrying the message's
 * fields; the Weibo app answers by an Intent whose action holds "com.sina.weibo.sdk.action".
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK
{
	static final String WEIBO_PACKAGE = "com.sina.weibo";
	static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

	public static IWeiboShareAPI createWeiboAPI( final Context context, final String appKey )
	{
		return new IWeiboShareAPI()
		{
			private boolean registered = false;

			@Override
			public boolean registerApp()
			{
				registered = true;
				return true;
			}

			@Override
			public boolean sendRequest( Activity activity, SendMessageToWeiboRequest request )
			{
				if ( !registered )
					return false;
				WebpageObject page = request.message.mediaObject;
				Intent intent = new Intent( ACTION_SHARE );
				intent.setPackage( WEIBO_PACKAGE );
				intent.putExtra( "appKey", appKey );
				intent.putExtra( "appPackage", context.getPackageName() );
				intent.putExtra( "transaction", request.transaction );
				intent.putExtra( "identify", page.identify );
				intent.putExtra( "title", page.title );
				intent.putExtra( "description", page.description );
				intent.putExtra( "actionUrl", page.actionUrl );
				intent.putExtra( "defaultText", page.defaultText );
				intent.putExtra( "thumbData", page.thumbData );
				try
				{
					activity.startActivity( intent );
					return true;
				}
				catch ( ActivityNotFoundException e )
				{
					return false;
				}
			}

			@Override
			public boolean handleWeiboResponse( Intent intent, IWeiboHandler.Response handler )
			{
				if ( intent == null || !intent.hasExtra( "errCode" ) )
					return false;
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra( "errCode", -1 );
				response.errMsg = intent.getStringExtra( "errMsg" );
				response.transaction = intent.getStringExtra( "transaction" );
				handler.onResponse( response );
				return true;
			}
		};
	}
}
