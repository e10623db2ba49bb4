/*
 * Stand-in for the WeChat SDK as the app imports it (com.tencent.mm.sdk), which no registry here
 * serves; the WeChat app itself is not rebuilt. The API asks Android's PackageManager whether the
 * WeChat app is installed, and hands a message to it by an Intent to its package.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory
{
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI( final Context context, final String appId, final boolean checkSignature )
	{
		return new IWXAPI()
		{
			private String registeredAppId = appId;

			@Override
			public boolean registerApp( String id )
			{
				registeredAppId = id;
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled()
			{
				try
				{
					context.getPackageManager().getPackageInfo( WECHAT_PACKAGE, 0 );
					return true;
				}
				catch ( PackageManager.NameNotFoundException e )
				{
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI()
			{
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq( SendMessageToWX.Req req )
			{
				if ( !isWXAppInstalled() )
					return false;
				Intent intent = new Intent( Intent.ACTION_SEND );
				intent.setPackage( WECHAT_PACKAGE );
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.putExtra( "appId", registeredAppId );
				intent.putExtra( "transaction", req.transaction );
				intent.putExtra( "scene", req.scene );
				intent.putExtra( "url", req.message.mediaObject.webpageUrl );
				intent.putExtra( "title", req.message.title );
				intent.putExtra( "description", req.message.description );
				intent.putExtra( "thumbData", req.message.thumbData );
				context.startActivity( intent );
				return true;
			}
		};
	}
}
