/*
 * Hosts the app's activity on top of a framework base activity and serves as the native side of a
 * text command bridge. foreignerSDKApiCall takes string commands, picks a branch by matching its
 * key, and answers through foreignerSDKApiBack with text replies. The branches drive an embedded
 * Baidu map with a location pin, shop markers and POI search, a bottom share panel for WeChat and
 * Weibo, image compression, contact picking, payment, credit authentication, and a self-update
 * that downloads an APK on a worker thread and installs it only when its signatures match the
 * running app. Fields hold the map views, the share panel and several flags, and both the branches
 * and the map and location callbacks use them. Most map commands do nothing until a 'create
 * BaiduMap:' command has built the map.
 */
package com.alvolix.jimi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.z11.mobile.framework.MGActivity;
import com.z11.mobile.framework.MGWebViewManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Weibo response interface so that handleWeiboResponse calls can deliver share
 * results to onResponse.
 */
public class MainActivity extends MGActivity
		implements IWeiboHandler.Response
{
	/**
	 * Request code for the payment activity started by 'create payment:'; onActivityResult matches
	 * it before reading the pay_result extra.
	 */
	private static final int REQUEST_CODE_PAYMENT = 9;
	/**
	 * Message codes for handler. The download thread posts UPDATE_TOKEN and INSTALL_TOKEN, and
	 * UPDATE_TEXT and FINISH_TEXT also have cases in handler.
	 */
	private static final int UPDATE_TOKEN = 41;
	private static final int INSTALL_TOKEN = 49;
	private static final int UPDATE_TEXT = 50;
	private static final int FINISH_TEXT = 51;
	private static final int DELETE_TEXT = 52;

	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	
	/**
	 * Download folder under external storage. FILE_NAME is the fixed APK path that downloadApp
	 * writes and installApp reads, so each update overwrites the previous file.
	 */
	private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/autoupdate/";
	private static final String FILE_SEPARATOR = "/";
	private static final String FILE_NAME = FILE_PATH + "jimi.apk";
    /**
     * Static URL set by the 'update:' command before the download thread reads it. Because it is
     * static, every instance of the activity shares it.
     */
    private static String download_url = "";
    
	private ProgressBar mProgress;

	private Dialog updateDialog;
	private Dialog reloginDialog;
	private Dialog dialog;

	private ProgressBar m_textProgress;
	private boolean text_isCancel;
    private int text_curProgress;
    private String text_local_path;
    
    /**
     * The download dialog's cancel button sets isCancel on the UI thread, and the download thread
     * polls it after each read. curProgress is written by that thread and read by handler.
     */
    private boolean isCancel;
    private int curProgress;
    
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private Marker location_marker = null;
    private LatLng user_coord = null;
    private LocationClient mLocClient = null;
	private MyLocationListener mMyLocationListener = null;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private BitmapDescriptor user_bitmap = null;
	private FrameLayout share_layout = null;
	private FrameLayout share_view_param = null;
	
	private SDKReceiver mReceiver = null;
	public FrameLayout parentLayout = null;
	private Button locButton = null;
	private Button searchButton = null;
	private ImageView location_image = null;
	private TextView hint_label = null;
	private TextView current_label = null;
	/**
	 * When false, the next map move skips one reverse-geocode request. 'set near:' clears it
	 * because that command already supplies the address, and onMapStatusChangeFinish sets it back
	 * to true.
	 */
	private boolean isSetAddr = true;
	/**
	 * False marks a camera move started by the app itself, either a location fix or the back-to-me
	 * button. The next onMapStatusChangeFinish then hides locButton and resets this to true, while
	 * a user pan leaves it true and shows the button.
	 */
	private boolean isBackUserLocation = true;
	/**
	 * Becomes true after the first location fix. Until then locButton stays hidden and clicking it
	 * does nothing.
	 */
	private boolean isLocated = false;
	/**
	 * Screen width divided by a 720-pixel design width, set in onCreate. A 1080-pixel-wide screen
	 * gives 1.5, and every hand-placed size below is multiplied by it.
	 */
	private float scale = 0.0f;
	/**
	 * True while 'big mapview height:' has enlarged the map. During that time the map status
	 * listeners leave the pin, the labels and locButton alone.
	 */
	private boolean isInQuerying = false;
	/**
	 * Markers added by the last 'add shop:' command, kept so that the next such command can remove
	 * them before adding its own.
	 */
	private List<Marker> shop_list = null;
	
	private ImageView share_bg = null;
	private ImageView share_view = null;
	/**
	 * Latest 'share call:' payload, read by the share buttons when they are clicked. The panel is
	 * built only once, so this field is how later shares pass new content to the same buttons.
	 */
	private String share_string = null;
	
	private IWXAPI wxApi = null;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private CreditApp creditApp = null;
	
	/**
	 * Created on the UI thread together with the activity, so messages posted from the download
	 * thread are handled on the UI thread and may touch views.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch ( msg.what )
			{
				case UPDATE_TEXT:
				{
					m_textProgress.setProgress( text_curProgress );
					break;
				}

				case FINISH_TEXT:
				{
					foreignerSDKApiBack("text finish");
					break;
				}
				
				case UPDATE_TOKEN:
				{
					mProgress.setProgress( curProgress );
					break;
				}

				// Posted once the download is complete. installApp checks the file before it
				// launches the installer.
				case INSTALL_TOKEN:
				{
					installApp();
					break;
				}
			}
		}
	};

	/**
	 * Receives the two action strings registered in onCreate and only logs which one arrived.
	 */
	public class SDKReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			String s = intent.getAction();
			Log.d( "jimi", "action: " + s );
			if ( s.equals( "permission check error" ) )
			{
				Log.d( "jimi", "key错误！！！！" );
			}
			else if ( s.equals( "network error" ) )
			{
				Log.d( "jimi", "网络错误！！！！" );
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
    	
		// mReceiver also serves as a first-run guard: the receiver registration, map SDK setup,
		// scale and the user pin bitmap are set up once per instance.
		if ( mReceiver == null )
    	{
 	    	TestinAgent.init(this);
 	    	IntentFilter iFilter = new IntentFilter();
 			iFilter.addAction( "permission check error" );
 			iFilter.addAction( "network error" );
 			mReceiver = new SDKReceiver();
 			registerReceiver( mReceiver, iFilter );
            // The map SDK is initialised here, before initBaiduMap can build any MapView.
            SDKInitializer.initialize( getApplicationContext() );
            
			DisplayMetrics dm = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	int width = dm.widthPixels;
			// scale must be set before initUserView runs, because initUserView scales the pin
			// bitmap by it.
			scale = (float)(width / 720.0);
	        user_bitmap = BitmapDescriptorFactory.fromBitmap( initUserView( 0 ) );
	        
	        // Handles any push notification extra in the intent that launched the activity. Later
	        // intents reach the same method through onNewIntent.
	        processExtraData();
    	}
		
		// Each SDK handle is created only while its field is still null.
		if (wxApi == null)
		{
			wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
		
		if (mWeiboShareAPI == null)
		{
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
			mWeiboShareAPI.registerApp();
		}
		
		// When the activity is recreated, the current intent is handed to the Weibo API with this
		// activity as the response handler.
		if (savedInstanceState != null)
		{
			mWeiboShareAPI.handleWeiboResponse( getIntent(), this );
		}
		
		if (creditApp == null)
		{
			creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
		}
	}
	
	/**
	 * Shifts the map container up by the reported height and returns it to place when 0 is
	 * reported; for example, 300 gives a translation of -300. Nothing moves before the map exists.
	 */
	@Override
	public void onHeightChanged(int height) 
	{   
		super.onHeightChanged(height);
		if ( parentLayout != null )
			parentLayout.setTranslationY((float)-height);
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results with code 8001 go to the credit SDK. Code 1 comes from the contact picker opened
		// by 'show addressbook', and REQUEST_CODE_PAYMENT comes from 'create payment:'.
		if (requestCode == 8001)
		{
			CreditApp.onActivityResult(requestCode, resultCode, data);
		}
		else if ( requestCode == 1 )
		{
			if ( resultCode == Activity.RESULT_OK )
			{
				// Reads the first row of the picked contact. The number is reported only when
				// getContactPhone returns exactly 11 characters; an empty result or any other
				// length sends nothing.
				Uri contactData = data.getData();
				Cursor c = getContentResolver().query(contactData, null, null, null, null);
				c.moveToFirst();
				String phoneNum = getContactPhone(c);
				c.close();
				if ( phoneNum != null && phoneNum.length() == 11 )
				{
					foreignerSDKApiBack( "select people:" + phoneNum );
				}
			}
		}
		else if ( requestCode == REQUEST_CODE_PAYMENT) 
		{
			if ( resultCode == Activity.RESULT_OK ) 
			{
				// Only a pay_result of "success" is reported back. Other results and cancelled
				// payments are ignored.
				String result = data.getExtras().getString("pay_result"); 
				if ( result.equals("success") )
				{
					foreignerSDKApiBack( "paid suc" );
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// A missing action becomes an empty string, so sc is never null and such intents take the
		// else branch.
		String sc = intent.getAction() == null ? "" : intent.getAction();
		if ( sc != null )
		{
			// Weibo SDK callbacks are routed to the share API. Any other intent replaces the
			// current one so that processExtraData reads the new push extras.
			if ( sc.contains( "com.sina.weibo.sdk.action" ))
			{
				mWeiboShareAPI.handleWeiboResponse(intent, this);
			}
			else 
			{
				setIntent( intent );
				processExtraData();
			}
		}
	}

	/**
	 * Parses the push extra as JSON with "type" and "id" keys. Type "web" sends 'open notification
	 * web:<id>' and type "order" sends 'notification order:<id>' through
	 * MGActivity.activity_instance, and nothing is sent while that instance is null. Other types
	 * are ignored. A missing key or bad JSON throws JSONException, which is only printed.
	 */
	void processExtraData()
	{
		Intent intent = getIntent();
	    if ( intent != null )
	    {
	    	Bundle bu = intent.getExtras();
	    	if ( bu != null )
	    	{
		    	String extras = bu.getString("cn.jpush.android.EXTRA");
		    	if ( extras != null )
		    	{
		    		try
		    		{
			    		JSONObject jsonObject = new JSONObject( extras );
			    		if ( jsonObject != null )
			    		{
			    			String type = jsonObject.getString("type");
			    			if ( type.equals( "web" ) )
			    			{
			    				String id = jsonObject.getString("id");
			    				if ( MGActivity.activity_instance != null )
			    				{
			    					MGActivity.activity_instance.foreignerSDKApiBack( "open notification web:" + id );
			    				}
			    			}
			    			else if ( type.equals( "order" ) )
			    			{
			    				String id = jsonObject.getString("id");
			    				if ( MGActivity.activity_instance != null )
			    				{
			    					MGActivity.activity_instance.foreignerSDKApiBack( "notification order:" + id );
			    				}
			    			}
			    		}
		    		}
		    		catch ( JSONException e )
		    		{
		    			e.printStackTrace();
		    		}
		    	}
	    	}
	    }
	}
	
	/**
	 * Dispatches one text command. Branches are tested in order, and most match with contains and
	 * then cut the payload with substring at the key's length, so the key is expected at the very
	 * start. A command whose text also holds an earlier branch's key is handled by that earlier
	 * branch. Unknown commands do nothing.
	 */
	@Override
	@SuppressLint("NewApi")
	public void foreignerSDKApiCall( String api )
	{
		if ( api.contains( "update:" ) )
    	{
    		// Drops the 7 characters of "update:" to get the download URL, then opens the progress
    		// dialog, which starts the download.
    		download_url = api.substring( 7 );
    		showDownloadDialog();
    	}
    	else if ( api.equals( "show addressbook" ) )
    	{
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 ties the picked contact back to onActivityResult.
			startActivityForResult(intent, 1);
    	}
    	else if ( api.equals( "damping" ) )
    	{
	        Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
	        vib.vibrate( 400 );  
    	}
    	else if ( api.contains( "compress_image:" ) )
    	{
    		// The payload is 'source#destination#maxBytes'. The image at source is re-encoded as
    		// JPEG and written to destination, and maxBytes is compared against the length of the
    		// encoded bytes.
    		String res = api.substring( 15 );
    		String[] vString = res.split( "#" );
    		String original_path = vString[0];
    		String des_path = vString[1];
    		float size = Float.valueOf( vString[2] );
    		// Encoding starts at full quality and drops only when the result is too big.
    		int quality = 100;
    		Bitmap bitmap = BitmapFactory.decodeFile( original_path );
    		if ( bitmap == null )
    			return;
    		FileOutputStream m_fileOutPutStream = null;
    		ByteArrayOutputStream baos = null;
    		try
    		{
				m_fileOutPutStream = new FileOutputStream( des_path );
				baos = new ByteArrayOutputStream();
			
	    		bitmap.compress( Bitmap.CompressFormat.JPEG, quality, baos );	
	    		float siz  = baos.toByteArray().length;
	    		
	    		// lower the JPEG quality step by step until the data fits the requested size
	    		while ( siz > size )
	    		{
	    			// Quality steps through 100, 96, 92 and so on. After 4 the next step is 0,
	    			// which ends the loop, so the quality-4 data is written even if it is still
	    			// over the limit.
	    			quality = quality - 4;
	    			if ( quality <= 0 )
	    				break;
	    			baos.reset();
	    			bitmap.compress( Bitmap.CompressFormat.JPEG, quality, baos );
	    			siz = baos.toByteArray().length;
	    		}
	    		
	    		// The output of the last compress call is written, then 'compress suc' is
	    		// reported. An undecodable source returns earlier, and a write failure only prints
	    		// the stack trace, so neither case sends a reply.
	    		baos.writeTo(m_fileOutPutStream);
	    		
				m_fileOutPutStream.flush();
				m_fileOutPutStream.close();
				foreignerSDKApiBack( "compress suc" );
	    		
			}
    		catch (FileNotFoundException e)
    		{
				
				e.printStackTrace();
			} 
    		catch (IOException e) 
    		{
				
				e.printStackTrace();
				try
				{
					m_fileOutPutStream.close();
				}
				catch (IOException closeError)
				{
				}
			}
    	}
    	else if ( api.equals( "open settings" ) )
    	{
    		Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ); 
    		startActivity(intent);
    	}
    	else if ( api.contains( "create BaiduMap:" ) )
    	{
    		// A second create reuses the existing map: it is shown again and location updates
    		// restart, instead of new views being built.
    		if ( mMapView != null ) 
    		{
    			parentLayout.setVisibility( View.VISIBLE );
    			mMapView.getChildAt(0).setVisibility( View.VISIBLE );
    			mLocClient.start();
			}
    		else
    		{
    			// The payload is 'x,y,w,h' in pixels, for example 'create BaiduMap:0,120,720,600'.
    			// createBaiduMap truncates the floats to ints.
    			String rect_s = api.substring( 16 );
        		String[] rect = rect_s.split(",");
    			createBaiduMap( Float.valueOf( rect[0] ), Float.valueOf( rect[1] ), Float.valueOf( rect[2] ), Float.valueOf( rect[3] ) );
    		}
    	}
    	else if ( api.contains( "mapview hide" ) )
    	{
    		// Everything after the 12 characters of "mapview hide" is an opaque tag. mapSnapshot
    		// echoes it back once the map is hidden.
    		String tag = api.substring( 12 );
    		mapSnapshot( tag );
    	}
    	else if ( api.equals( "delete map" ) )
    	{
    		// hide map view 
    		if ( parentLayout != null )
    			parentLayout.setVisibility( View.INVISIBLE );
    		if ( mMapView != null )
    			mMapView.getChildAt(0).setVisibility( View.INVISIBLE );
    	}
    	else if ( api.equals( "mapview show" ) )
    	{
    		// display map view
    		if ( parentLayout != null )
    			parentLayout.setVisibility( View.VISIBLE );
    		if ( mMapView != null )
    			mMapView.getChildAt(0).setVisibility( View.VISIBLE );
    	}
    	else if ( api.equals( "show relogin alert" ) )
    	{
    		// reloginDialog is kept in a field because the button handler dismisses it before
    		// replying 'relogin'. The dialog has only this one button, and touching outside cannot
    		// close it.
    		AlertDialog.Builder builder = new AlertDialog.Builder( context );
    		builder.setTitle( "用户名或密码已失效" );	
       		builder.setNeutralButton("重新登录", new DialogInterface.OnClickListener(){
    			public void onClick( DialogInterface dialog, int which )
    			{
    				reloginDialog.dismiss();
    	    		foreignerSDKApiBack( "relogin" );
    			}
    		});
       		reloginDialog = builder.create();
       		reloginDialog.setCanceledOnTouchOutside( false );
       		reloginDialog.show();
    	}
    	else if ( api.contains( "set address:" ) )
		{
			String address = api.substring( 12 );
			if ( current_label != null )
			{
				current_label.setText( address );
			}
		}
		else if ( api.contains( "set near:" ) )
		{
			// The payload is 'label;lat,lng'. Clearing isSetAddr makes the map move started below
			// skip its reverse-geocode request, since the label already holds the address.
			isSetAddr = false;
			String near = api.substring( 9 );
			String[] array = near.split( ";" );
			if ( current_label != null )
			{
				current_label.setText( array[0] );
			}
			if ( mBaiduMap != null )
			{
				String[] coord = array[1].split(",");
			
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng( new LatLng( Double.valueOf( coord[0] ), Double.valueOf( coord[1] ) ) );
				mBaiduMap.animateMapStatus( u );
			}
		}
		else if ( api.contains( "search poi:" ) )
		{
			String keyword = api.substring( 11 );
			// Searches the first page, up to 50 results, for the keyword within the fixed city
			// name passed to city(). Results arrive in the listener set up in initListener.
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city("杭州").keyword(keyword).pageNum(1).pageCapacity(50));
		}
		else if ( api.equals( "switch text1" ) )
		{
			// 'switch text1' and 'switch text2' swap both the floating pin image and the marker
			// icon between the l1 and l2 drawables. They also rebuild user_bitmap so that later
			// markers use the same icon.
			if ( location_image != null )
			{
				location_image.setBackgroundResource(R.drawable.l1);
			}
			if ( location_marker != null )
			{
				user_bitmap = BitmapDescriptorFactory.fromBitmap( initUserView( 0 ) );
				location_marker.setIcon( user_bitmap );
			}
		}
		else if ( api.equals( "switch text2" ) )
		{
			if ( location_image != null )
			{
				location_image.setBackgroundResource(R.drawable.l2);
			}
			if ( location_marker != null )
			{
				user_bitmap = BitmapDescriptorFactory.fromBitmap( initUserView( 1 ) );
				location_marker.setIcon( user_bitmap );
			}
		}
		else if ( api.contains( "add shop:" ) )
		{
			// The payload lists shops separated by '%', each as 'id^name^star^lat^lng^vip'.
			// Records without exactly six fields are skipped, and vip is true only for "1".
			String shops = api.substring( 9 );
			String[] array = shops.split( "%" );
			
			// Old markers are removed from the map before the list is reused, so each command
			// replaces the whole set.
			if ( shop_list != null )
			{
				for ( int i = 0; i < shop_list.size(); i++)
				{
					shop_list.get( i ).remove();
				}
				shop_list.clear();
			}
			else
			{
				shop_list = new ArrayList<Marker>();
			}
			
			if ( mBaiduMap != null )
			{
				for ( int i = 0; i < array.length; i++ )
				{
					if ( array[i] != null )
					{
						String[] pois = array[i].split( "\\^" );
						if ( pois.length == 6 )
						{
							LatLng coord = new LatLng( Double.valueOf( pois[3] ), Double.valueOf( pois[4] ) );
							boolean is_vip = false;
							if ( pois[5].equals( "1" ) )
								is_vip = true;
							OverlayOptions ooA = new MarkerOptions().position( coord ).icon( BitmapDescriptorFactory.fromBitmap( initShopView( pois[0], pois[1], Float.valueOf( pois[2] ), is_vip ) ) );
							Marker shop_marker = (Marker)mBaiduMap.addOverlay( ooA );
							// The shop id is stored on the marker so the marker click listener can
							// report 'shop call:<id>'.
							Bundle mbundle = new Bundle();
							mbundle.putString( "id", pois[0] );
							shop_marker.setExtraInfo( mbundle );
							shop_list.add( shop_marker );
						}
					}
				}
			}
			
			// Keeps the user's pin drawn above the newly added shop markers.
			if ( location_marker != null )
			{
				location_marker.setToTop();
			}
		}
		else if ( api.contains( "set alias:" ) )
		{
			String alias = api.substring( 10 );
			// Sets the push alias for this device; 'clear alias' sends an empty alias instead.
			JPushInterface.setAlias( getApplicationContext(), alias, null );
		}
		else if ( api.equals( "clear alias" ) )
		{
			JPushInterface.setAlias( getApplicationContext(), "", null );
		}
		else if ( api.equals( "refresh webview" ) )
		{
			MGWebViewManager.reload();
		}
		else if ( api.equals( "can back webview" ) )
		{
			// When the share panel is open, back slides the panel down by its own height over 240
			// ms and hides it when the animation ends. No reply about web view history is sent in
			// that case.
			if ( share_bg != null && share_layout.getVisibility() == View.VISIBLE )
			{
				AnimationSet animation_set  = new AnimationSet( true);
				TranslateAnimation trans = new TranslateAnimation( 0, 0, 0, share_view.getMeasuredHeight() );
				trans.setDuration( 240 );
			    trans.setAnimationListener( new TransAnimation() );
			    
				animation_set.addAnimation( trans );
				share_view_param.startAnimation( animation_set );
			}
			else if ( MGWebViewManager.canGoBack() )
			{
				foreignerSDKApiBack( "can go back" );
			}
			else 
			{
				foreignerSDKApiBack( "cannot go back" );
			}
		}
		else if ( api.equals( "go back webview" ) )
		{
			MGWebViewManager.goBack();
		}
		else if ( api.contains( "send sms:" ) )
		{
			String res = api.substring( 9 );
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", res);
			startActivity(intent);
		}
		else if ( api.equals( "should update" ) )
		{
			// Asks before updating. The upgrade button only replies 'go to update' and starts no
			// download itself.
			AlertDialog.Builder builder = new AlertDialog.Builder( context );
       		builder.setTitle( "提示" );
       		builder.setMessage( "发现新版本，是否升级？" );
       		builder.setPositiveButton("升级", new DialogInterface.OnClickListener(){
    			public void onClick( DialogInterface dialog, int which )
    			{
    				updateDialog.dismiss();
    	    		foreignerSDKApiBack( "go to update" );
    			}
    		});
       		builder.setNegativeButton("取消", null );
       		updateDialog = builder.create();
       		updateDialog.setCanceledOnTouchOutside( false );
       		updateDialog.show();
		}
		else if ( api.contains( "big mapview height:" ) )
		{
			// Drops the 19-character key. A height above 0 resizes the map to its current width at
			// that height and hides the search bar, labels, pin image and marker, while
			// isInQuerying stops the map listeners from showing them again.
			float h = Float.parseFloat( api.substring( 19 ) );
			if ( h > 0 && mMapView != null )
			{
				FrameLayout.LayoutParams map_Params = new FrameLayout.LayoutParams( mMapView.getLayoutParams().width , (int)h );
				map_Params.gravity = Gravity.TOP;
				map_Params.leftMargin = 0;
				map_Params.topMargin = 0;
				mMapView.setLayoutParams( map_Params );
				isInQuerying = true;
				searchButton.setVisibility( View.INVISIBLE );
				hint_label.setVisibility( View.INVISIBLE );
				current_label.setVisibility( View.INVISIBLE );
				location_image.setVisibility( View.INVISIBLE );
				if ( location_marker != null )
				{
					location_marker.setVisible( false );
				}
			}
		}
		else if ( api.contains( "sma mapview height:" ) )
		{
			// Restores the normal map layout; unlike the big variant, it accepts any height. The
			// steps after the resize repeat those in onMapStatusChangeFinish so the controls,
			// marker and address match the current map centre.
			float h = Float.parseFloat( api.substring( 19 ) );
			if ( mMapView != null )
			{
				FrameLayout.LayoutParams map_Params = new FrameLayout.LayoutParams( mMapView.getLayoutParams().width , (int)h );
				map_Params.gravity = Gravity.TOP;
				map_Params.leftMargin = 0;
				map_Params.topMargin = 0;
				mMapView.setLayoutParams( map_Params );
				isInQuerying = false;
				searchButton.setVisibility( View.VISIBLE );
				hint_label.setVisibility( View.VISIBLE );
				current_label.setVisibility( View.VISIBLE );
				// Same locButton rule as in onMapStatusChangeFinish. After an app-started move the
				// button hides and the flag resets; after a user pan it shows; before the first
				// fix it stays hidden.
				if ( isLocated )
				{
			    	if ( !isBackUserLocation )
			    	{
			    		isBackUserLocation = true;
						locButton.setVisibility( View.INVISIBLE );
			    	}
			    	else
			    	{
			    		locButton.setVisibility( View.VISIBLE );
			    	}
				}
				else
				{
					locButton.setVisibility( View.INVISIBLE );
				}
				if ( location_marker != null )
				{
					location_marker.setPosition( mBaiduMap.getMapStatus().target );
					location_marker.setVisible( true );
				}
				// Asks for the address of the map centre, which is where the marker was just
				// placed.
				String sapi = "reverse gecoder:" + Double.toString( mBaiduMap.getMapStatus().target.latitude ) + "," + Double.toString( mBaiduMap.getMapStatus().target.longitude );
				foreignerSDKApiBack( sapi );
				location_image.setVisibility( View.INVISIBLE );
			}
		}
		else if ( api.equals( "start locate service" ) )
		{
			// Restarts location updates; the listener stops the client again after each fix.
			if ( mLocClient != null )
			{
				mLocClient.start();
			}
		}
		else if ( api.contains( "share call:" ) )
		{
			// The payload is 'url$title$description' and is split only at share time. The buttons
			// ignore it unless it has exactly three parts.
			share_string = api.substring( 11 );
			
			// The panel is built only on the first share and then reused; later calls just update
			// share_string and show the panel.
			if ( share_bg == null )
    		{
				DisplayMetrics dm = new DisplayMetrics();
		    	getWindowManager().getDefaultDisplay().getMetrics(dm);
		    	int width = dm.widthPixels;
		    	int heightPixels = dm.heightPixels;
				
    			share_layout = new FrameLayout( this );
    			FrameLayout.LayoutParams share_params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
    			share_params.gravity = Gravity.BOTTOM;
    			// A full-screen layer added over the content. It holds a dimmed background that
    			// closes the panel when tapped, and a white bar 240*scale tall at the bottom that
    			// holds the buttons.
    			addContentView( share_layout, share_params );
    			
	    		share_bg = new ImageView( this );
    			share_bg.setLayoutParams( new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT ) );
	        	// Black at alpha 64 out of 255, which gives a light dim over the content behind.
	        	share_bg.setBackgroundColor( Color.argb( 64, 0, 0, 0 ) );
	        	share_layout.addView( share_bg );
	        	share_bg.setOnClickListener( new View.OnClickListener()
	        	{
					@Override
					public void onClick( View v )
					{
						AnimationSet animation_set  = new AnimationSet( true);
						TranslateAnimation trans = new TranslateAnimation( 0, 0, 0, share_view.getMeasuredHeight() );
						trans.setDuration( 240 );
					    trans.setAnimationListener( new TransAnimation() );
					    
						animation_set.addAnimation( trans );
						share_view_param.startAnimation( animation_set );
					}
	        	});
	        	
	        	share_view_param = new FrameLayout( this );
	        	FrameLayout.LayoutParams view_params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, (int)( 240 * scale ) );
	        	view_params.gravity = Gravity.BOTTOM;
	        	share_view_param.setLayoutParams( view_params );
	        	share_layout.addView( share_view_param );
	        	
	        	share_view = new ImageView( this );
	        	share_view.setLayoutParams( new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT ) );
	        	share_view.setBackgroundColor( Color.WHITE );
	        	share_view_param.addView( share_view );
	        	
	        	// With a usable WeChat app four buttons are shown; otherwise only Weibo and copy
	        	// link appear.
	        	if ( wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI() )
	        	{
	        		// Four icons w wide with five equal gaps x. On a 720-pixel screen scale is 1,
	        		// so w = 100 and x = (720 - 400) / 5 = 64, which puts the button left edges at
	        		// 64, 228, 392 and 556.
	        		float w = 100 * scale;
		    		float x =  ( width - 4 * w ) / 5;
		    		
		    		Button weixin_btn = new Button(this);
		    		weixin_btn.setBackgroundResource(R.drawable.weixin);
		        	FrameLayout.LayoutParams weixin_params = new FrameLayout.LayoutParams((int)w,(int)w);
		        	weixin_params.gravity = Gravity.TOP;
		        	weixin_params.leftMargin = (int)x;
		        	weixin_params.topMargin = (int)(20 * scale);
		        	weixin_btn.setLayoutParams( weixin_params );
		        	share_view_param.addView( weixin_btn );
		        	
		        	TextView weixin_label = new TextView(this);
		        	weixin_label.setText("微信");
		        	weixin_label.setTextSize( 15 );
		        	weixin_label.setTextColor( Color.argb( 255, 100, 100, 100 ) );
		        	weixin_label.setGravity( Gravity.CENTER );
		        	// Each label is 2x + w wide and starts x to the left of its button, so it is
		        	// centred under the icon. With the numbers above, the first label spans 0 to
		        	// 228 around the icon centre at 114. It sits just below the icon and fills the
		        	// remaining 210*scale - w of height.
		        	FrameLayout.LayoutParams weixin_label_params = new FrameLayout.LayoutParams( (int)( 2 * x + w ), (int)( 210 * scale - w ) );
		        	weixin_label_params.gravity = Gravity.TOP;
		        	weixin_label_params.leftMargin = 0;
		        	weixin_label_params.topMargin = weixin_params.height + weixin_params.topMargin;
		        	weixin_label.setLayoutParams( weixin_label_params );
		        	share_view_param.addView( weixin_label );
		    		
		        	weixin_btn.setOnClickListener( new View.OnClickListener()
		            {
		    			@Override
		    			public void onClick(View v)
		    			{
		    				// Sends a web page card to a WeChat chat with the launcher icon as its
		    				// thumbnail. The transaction id is the current time in milliseconds.
		    				String[] array = share_string.split( "\\$" );
		    				if ( array.length == 3 )
		    				{
		    					WXWebpageObject obj = new WXWebpageObject();
		    					obj.webpageUrl = array[0];
		    					WXMediaMessage msg = new WXMediaMessage(obj);
		    					msg.title = array[1];
		    					msg.description = array[2];
		    					Bitmap bmp = BitmapFactory.decodeResource( getResources(), R.drawable.ic_launcher );
		    					msg.thumbData = bmpToByteArray( bmp, true );
		    					
		    					SendMessageToWX.Req rq = new SendMessageToWX.Req();
		    					rq.transaction = String.valueOf( System.currentTimeMillis() );
		    					rq.message = msg;
		    					rq.scene = SendMessageToWX.Req.WXSceneSession;
		    					wxApi.sendReq( rq );
		    				}
		    			}
		            });
		        	
		        	Button timeline_btn = new Button(this);
		    		timeline_btn.setBackgroundResource(R.drawable.timeline);
		        	FrameLayout.LayoutParams timeline_params = new FrameLayout.LayoutParams( (int)w, (int)w );
		        	timeline_params.gravity = Gravity.TOP;
		        	timeline_params.leftMargin = (int)(x + x + w);
		        	timeline_params.topMargin = (int)(20 * scale);
		        	timeline_btn.setLayoutParams( timeline_params );
		        	share_view_param.addView( timeline_btn );
		        	
		        	TextView timeline_label = new TextView(this);
		        	timeline_label.setText("朋友圈");
		        	timeline_label.setTextSize( 15 );
		        	timeline_label.setTextColor( Color.argb( 255, 100, 100, 100 ) );
		        	timeline_label.setGravity( Gravity.CENTER );
		        	FrameLayout.LayoutParams timeline_label_params = new FrameLayout.LayoutParams( (int)( 2 * x + w ), (int)( 210 * scale - w ) );
		        	timeline_label_params.gravity = Gravity.TOP;
		        	timeline_label_params.leftMargin = (int)( x + w );
		        	timeline_label_params.topMargin = weixin_params.height + weixin_params.topMargin;
		        	timeline_label.setLayoutParams( timeline_label_params );
		        	share_view_param.addView( timeline_label );
		    		
		        	timeline_btn.setOnClickListener( new View.OnClickListener()
		            {
		    			@Override
		    			public void onClick(View v)
		    			{
		    				// Same card as the chat button, but sent to the timeline scene.
		    				String[] array = share_string.split( "\\$" );
		    				if ( array.length == 3 )
		    				{
		    					WXWebpageObject obj = new WXWebpageObject();
		    					obj.webpageUrl = array[0];
		    					WXMediaMessage msg = new WXMediaMessage(obj);
		    					msg.title = array[1];
		    					msg.description = array[2];
		    					Bitmap bmp = BitmapFactory.decodeResource( getResources(), R.drawable.ic_launcher );
		    					msg.thumbData = bmpToByteArray( bmp, true );
		    					
		    					SendMessageToWX.Req rq = new SendMessageToWX.Req();
		    					rq.transaction = String.valueOf( System.currentTimeMillis() );
		    					rq.message = msg;
		    					rq.scene = SendMessageToWX.Req.WXSceneTimeline;
		    					wxApi.sendReq( rq );
		    				}
		    			}
		            });
		    		
		    		Button weibo_btn = new Button(this);
		    		weibo_btn.setBackgroundResource(R.drawable.weibo);
		        	FrameLayout.LayoutParams weibo_params = new FrameLayout.LayoutParams( (int)w, (int)w );
		        	weibo_params.gravity = Gravity.TOP;
		        	weibo_params.leftMargin = (int)(x + x + w + w + x);
		        	weibo_params.topMargin = (int)(20 * scale);
		        	weibo_btn.setLayoutParams( weibo_params );
		        	share_view_param.addView( weibo_btn );
		        	
		        	TextView weibo_label = new TextView(this);
		        	weibo_label.setText("新浪微博");
		        	weibo_label.setTextSize( 15 );
		        	weibo_label.setTextColor( Color.argb( 255, 100, 100, 100 ) );
		        	weibo_label.setGravity( Gravity.CENTER );
		        	FrameLayout.LayoutParams weibo_label_params = new FrameLayout.LayoutParams( (int)( 2 * x + w ), (int)( 210 * scale - w ) );
		        	weibo_label_params.gravity = Gravity.TOP;
		        	weibo_label_params.leftMargin = (int)(x + w + w + x);
		        	weibo_label_params.topMargin = weixin_params.height + weixin_params.topMargin;
		        	weibo_label.setLayoutParams( weibo_label_params );
		        	share_view_param.addView( weibo_label );
		    		
		    		weibo_btn.setOnClickListener( new View.OnClickListener()
		            {
		    			@Override
		    			public void onClick(View v)
		    			{
		    				// Shares the same url, title and description as a Weibo web page
		    				// object with a fresh GUID and empty default text, sent through
		    				// activity_instance.
		    				String[] array = share_string.split( "\\$" );
		    				if ( array.length == 3 )
		    				{
		    					WeiboMessage weiboMessage = new WeiboMessage();
		    					WebpageObject mediaObject = new WebpageObject();
		    					mediaObject.identify = Utility.generateGUID();
		    					mediaObject.title = array[1];
		    					mediaObject.description = array[2];
		    					Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_launcher );
		    					mediaObject.setThumbImage(bitmap);
		    					mediaObject.actionUrl = array[0];
		    					mediaObject.defaultText = "";
		    					weiboMessage.mediaObject = mediaObject;
		    					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		    					request.transaction = String.valueOf( System.currentTimeMillis() );
		    					request.message = weiboMessage;

		    					mWeiboShareAPI.sendRequest( activity_instance, request );
		    				}
		    			}
		            });
		    		
		    		Button copy_btn = new Button(this);
		    		copy_btn.setBackgroundResource(R.drawable.copy);
		        	FrameLayout.LayoutParams copy_params = new FrameLayout.LayoutParams( (int)w, (int)w );
		        	copy_params.gravity = Gravity.TOP;
		        	copy_params.leftMargin = (int)(x + w + x + x + w + w + x);
		        	copy_params.topMargin = (int)(20 * scale);
		        	copy_btn.setLayoutParams( copy_params );
		        	share_view_param.addView( copy_btn );
		        	
		        	TextView copy_label = new TextView(this);
		        	copy_label.setText("复制链接");
		        	copy_label.setTextSize( 15 );
		        	copy_label.setTextColor( Color.argb( 255, 100, 100, 100 ) );
		        	copy_label.setGravity( Gravity.CENTER );
		        	FrameLayout.LayoutParams copy_label_params = new FrameLayout.LayoutParams( (int)( 2 * x + w ), (int)( 210 * scale - w ) );
		        	copy_label_params.gravity = Gravity.TOP;
		        	copy_label_params.leftMargin = (int)(x + w + x + w + w + x);
		        	copy_label_params.topMargin = weixin_params.height + weixin_params.topMargin;
		        	copy_label.setLayoutParams( copy_label_params );
		        	share_view_param.addView( copy_label );
		    		
		        	copy_btn.setOnClickListener( new View.OnClickListener()
		            {
		    			@Override
		    			public void onClick(View v)
		    			{
		    				String[] array = share_string.split( "\\$" );
		    				if ( array.length == 3 )
		    				{
		    					// No clipboard call is made here. The url is sent back as 'copy
		    					// url:<url>' and the toast is shown.
		    					foreignerSDKApiBack( "copy url:" + array[0] );
		    					Toast.makeText( getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG ).show(); 
		    				}
		    			}
		            });
	        	}
	        	else 
	        	{
	        		// This layout uses an unscaled 100-pixel icon and three gaps for two icons. On
	        		// a 720-pixel screen x = (720 - 200) / 3, about 173, so the buttons start at
	        		// 173 and 446.
	        		float w = 100;
		    		float x =  ( width - 2 * w ) / 3;
		    		
		    		Button weibo_btn = new Button(this);
		    		weibo_btn.setBackgroundResource(R.drawable.weibo);
		        	FrameLayout.LayoutParams weibo_params = new FrameLayout.LayoutParams( (int)w, (int)w );
		        	weibo_params.gravity = Gravity.TOP;
		        	weibo_params.leftMargin = (int)x;
		        	weibo_params.topMargin = (int)(20 * scale);
		        	weibo_btn.setLayoutParams( weibo_params );
		        	share_view_param.addView( weibo_btn );
		        	
		        	TextView weibo_label = new TextView(this);
		        	weibo_label.setText("新浪微博");
		        	weibo_label.setTextSize( 15 );
		        	weibo_label.setTextColor( Color.argb( 255, 100, 100, 100 ) );
		        	weibo_label.setGravity( Gravity.CENTER );
		        	FrameLayout.LayoutParams weibo_label_params = new FrameLayout.LayoutParams( (int)( 2 * x + w ), (int)( 210 * scale - w ) );
		        	weibo_label_params.gravity = Gravity.TOP;
		        	weibo_label_params.leftMargin = 0;
		        	weibo_label_params.topMargin = weibo_params.height + weibo_params.topMargin;
		        	weibo_label.setLayoutParams( weibo_label_params );
		        	share_view_param.addView( weibo_label );
		    		
		    		weibo_btn.setOnClickListener( new View.OnClickListener()
		            {
		    			@Override
		    			public void onClick(View v)
		    			{
		    				String[] array = share_string.split( "\\$" );
		    				if ( array.length == 3 )
		    				{
		    					WeiboMessage weiboMessage = new WeiboMessage();
		    					WebpageObject mediaObject = new WebpageObject();
		    					mediaObject.identify = Utility.generateGUID();
		    					mediaObject.title = array[1];
		    					mediaObject.description = array[2];
		    					Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_launcher );
		    					mediaObject.setThumbImage(bitmap);
		    					mediaObject.actionUrl = array[0];
		    					mediaObject.defaultText = "";
		    					weiboMessage.mediaObject = mediaObject;
		    					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		    					request.transaction = String.valueOf( System.currentTimeMillis() );
		    					request.message = weiboMessage;

		    					mWeiboShareAPI.sendRequest( activity_instance, request );
		    				}
		    			}
		            });
		    		
		    		Button copy_btn = new Button(this);
		    		copy_btn.setBackgroundResource(R.drawable.copy);
		        	FrameLayout.LayoutParams copy_params = new FrameLayout.LayoutParams( (int)w, (int)w );
		        	copy_params.gravity = Gravity.TOP;
		        	copy_params.leftMargin = (int)(x + x + w);
		        	copy_params.topMargin = (int)(20 * scale);
		        	copy_btn.setLayoutParams( copy_params );
		        	share_view_param.addView( copy_btn );
		        	
		        	TextView copy_label = new TextView(this);
		        	copy_label.setText("复制链接");
		        	copy_label.setTextSize( 15 );
		        	copy_label.setTextColor( Color.argb( 255, 100, 100, 100 ) );
		        	copy_label.setGravity( Gravity.CENTER );
		        	FrameLayout.LayoutParams copy_label_params = new FrameLayout.LayoutParams( (int)( 2 * x + w ), (int)( 210 * scale - w ) );
		        	copy_label_params.gravity = Gravity.TOP;
		        	copy_label_params.leftMargin = (int)(x + w);
		        	copy_label_params.topMargin = weibo_params.height + weibo_params.topMargin;
		        	copy_label.setLayoutParams( copy_label_params );
		        	share_view_param.addView( copy_label );
		    		
		        	copy_btn.setOnClickListener( new View.OnClickListener()
		            {
		    			@Override
		    			public void onClick(View v)
		    			{
		    				String[] array = share_string.split( "\\$" );
		    				if ( array.length == 3 )
		    				{
		    					foreignerSDKApiBack( "copy url:" + array[0] );
		    					Toast.makeText( getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG ).show(); 
		    				}
		    			}
		            });
	        	}
        	}
			
    		// Raised above its sibling views each time it is shown, so views added to the content
    		// after the panel do not cover it.
    		share_layout.bringToFront();
    		share_layout.setVisibility( View.VISIBLE );
		}
		else if ( api.equals( "check wechat install" ) )
		{
			// Reports only whether the WeChat app is installed, without the API support check that
			// the share panel uses.
			if ( wxApi.isWXAppInstalled() )
			{
				foreignerSDKApiBack( "installed wechat" );
			}
			else
			{
			    foreignerSDKApiBack( "not install wechat" );
			}
		}
		else if ( api.contains( "create payment:" ) )
		{
			// The charge string is passed unchanged to this package's WXPayEntryActivity under the
			// payment activity's charge key. The result comes back to onActivityResult with
			// REQUEST_CODE_PAYMENT.
			String charge = api.substring( 15 );
			Intent intent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName( packageName, packageName + ".wxapi.WXPayEntryActivity" );
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge );
			startActivityForResult( intent, REQUEST_CODE_PAYMENT );
		}
		else if ( api.contains( "show alert:" ) )
		{
			// Shows the payload as a one-button notice. A new dialog is built for each call and is
			// not kept.
			String message = api.substring( 11 );	
			
			AlertDialog.Builder builder = new AlertDialog.Builder( context );
       		builder.setTitle( "提示" );
       		builder.setMessage( message );
       		builder.setNeutralButton("确定", new DialogInterface.OnClickListener(){
    			public void onClick( DialogInterface dialog, int which )
    			{
    				dialog.dismiss();
    			}
    		});
       		AlertDialog tmp_dialog = builder.create();
       		tmp_dialog.setCanceledOnTouchOutside( false );
       		tmp_dialog.show();
		}
		else if ( api.contains( "zmxy:" ) )
		{
			// The payload is 'sign&params', and the first two '&'-separated parts go to the credit
			// SDK. A completed result that has both values is sent back in the same
			// 'zmxy:sign&params' form; cancel and error send nothing.
			String name = api.substring( 5 );
			String[] vs = name.split( "&" );
			final String sign = vs[0];
			final String params = vs[1];
			creditApp.authenticate(this, "YOUR_ZMXY_APP_ID", "test", params, sign, null, new ICreditListener()
			{
				@Override
				public void onCancel()
				{
					
				}

				@Override
				public void onComplete(Bundle arg0)
				{
					if (arg0 != null)
					{
						String return_sign = arg0.getString("sign");
						String return_params = arg0.getString("params");
						if ( return_sign != null && return_params != null )
						{
							MainActivity.this.foreignerSDKApiBack( "zmxy:" + return_sign + "&" + return_params );
						}
					}
				}

				@Override
				public void onError(Bundle arg0)
				{
					
				}
			});
		}
		else if ( api.equals( "hide webview" ) )
    	{
			MGWebViewManager.webViewHide();
    	}
    	else if ( api.equals( "show webview" ) )
    	{
    		MGWebViewManager.webViewShow();
    	}
    	else if ( api.contains( "call js:" ) )
    	{
    		// Wraps the payload as the argument of the page's setOpenid function. Backslashes are
    		// doubled before quotes are escaped, so the backslash added in front of a quote is not
    		// doubled again: a'b becomes a\'b.
    		String name = api.substring( 8 );
			// escape the value so it stays inside the JavaScript string literal
			name = "javascript:setOpenid('"+ name.replace( "\\", "\\\\" ).replace( "'", "\\'" ) +"')"; 
			// evaluateJavascript exists from KitKat on; older systems run the same script through
			// loadUrl.
			if ( sysVersion < Build.VERSION_CODES.KITKAT ) 
			{
				MGWebViewManager.getWebView().loadUrl( name );
			}
			else
			{
				MGWebViewManager.getWebView().evaluateJavascript( name, new ValueCallback<String>() 
				{
				   @Override
				   public void onReceiveValue( String value )
				   {
					   Log.v( "z11", value );
				   }
				} );
			}
    	}
    	else if ( api.contains( "reload url:" ) )
    	{
    		// Loads the url only if the framework's web view exists.
    		String url = api.substring( 11 );
    		if ( MGWebViewManager.getWebView() != null )
    		{
    			MGWebViewManager.getWebView().loadUrl( url );
    		}
    	}
	}
	
	/**
	 * Encodes the bitmap as PNG at full quality, used here for share thumbnails. With needRecycle
	 * set, the bitmap is recycled right after encoding, so callers must not use it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) 
	{  
	    ByteArrayOutputStream output = new ByteArrayOutputStream();  
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
	    if (needRecycle)
	    {
	        bmp.recycle();
	    }
	    byte[] result = output.toByteArray();  
	    try 
	    {  
	        output.close();
	    }
	    catch (Exception e) 
	    {  
	        e.printStackTrace();  
	    }
	    
	    return result;  
	}  
	
    /**
     * Hides the map container and the map surface. The 'finish hide map:<tag>' reply is sent only
     * when a map exists.
     */
    private void mapSnapshot(String tag)
    {
    	if ( parentLayout != null )
    		parentLayout.setVisibility( View.INVISIBLE );
		if ( mMapView != null )
		{
			mMapView.getChildAt(0).setVisibility( View.INVISIBLE );
			foreignerSDKApiBack( "finish hide map:" + tag );
		}
    }
    
    /**
     * Truncates the float rectangle to whole pixels; for example, 10.7 becomes 10.
     */
    public void createBaiduMap( float x, float y, float w, float h )
    {
    	initBaiduMap( (int)x, (int)y, (int)w, (int)h );
    }
    
	/**
	 * Builds the map container with the map, the pin marker, the back-to-me button, the search bar
	 * with two labels, and the drag pin image, then starts the listeners.
	 */
	@SuppressLint("NewApi")
	private void initBaiduMap( int x, int y, int w, int h ) 
	{
    	// Container for the map and its overlaid controls, placed at (x, y) with size w by h.
    	parentLayout = new FrameLayout( getApplicationContext() );
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( w, h );
    	params.gravity = Gravity.TOP;
    	params.leftMargin = x;
    	params.topMargin = y;
    	// On KitKat and later the top margin grows by the framework's status bar adjustment, so y
    	// is measured below that bar.
    	if ( MGActivity.activity_instance.sysVersion >= Build.VERSION_CODES.KITKAT )
    		params.topMargin += MGActivity.activity_instance.need_adjust_status_bar_height;
    	this.addContentView( parentLayout, params );
    	
    	float zoomLevel = 17.0f;
    	FrameLayout.LayoutParams map_Params = new FrameLayout.LayoutParams( w , h );
		map_Params.gravity = Gravity.TOP;
		map_Params.leftMargin = 0;
		map_Params.topMargin = 0;
        // Fixed start centre at zoom 17; the map moves to the user once the first location fix
        // arrives.
        LatLng p = new LatLng( 30.281299, 120.119369 );
        
        BaiduMapOptions options = new BaiduMapOptions();
        MapStatus map_status = new MapStatus.Builder().target( p ).zoom( zoomLevel ).build();
        options.mapStatus( map_status );
        options.scaleControlEnabled( false );
        options.zoomControlsEnabled( false );
        mMapView = new MapView( this, options );
    	parentLayout.addView( mMapView, map_Params );
    	
        mBaiduMap = mMapView.getMap();
        
		// The start centre's address is requested at once so that the label has text before any
		// fix.
		foreignerSDKApiBack( "reverse gecoder:30.281299,120.119369" );
		
        // The pin marker starts at the fixed centre; the location listener and later map moves
        // reposition it.
        OverlayOptions ooA = new MarkerOptions().position( p ).icon( user_bitmap );
        location_marker = (Marker) ( mBaiduMap.addOverlay( ooA ) );
        
        // Must come after mBaiduMap is assigned, because initListener registers the map listeners
        // on it and starts locating.
        initListener();
        
		// The map's first child is treated as its GL surface, and the visibility commands toggle
		// that same child. Media overlay ordering layers it above other regular surface views in
		// the window.
		GLSurfaceView glview = (GLSurfaceView) mMapView.getChildAt(0);
	    if ( glview != null ) 
	    {
	        glview.setZOrderMediaOverlay( true );
	    }
	    
		// Back-to-me button, 74*scale square, bottom-aligned and moved to the right edge. With w =
		// 720 and scale 1 it sits at x = 720 - 74 - 30 = 616, 30 pixels above the bottom.
		FrameLayout.LayoutParams loc_Params =  new FrameLayout.LayoutParams( (int)(74 * scale), (int)(74 * scale) );
		loc_Params.gravity = Gravity.BOTTOM;
		locButton = new Button( getApplicationContext() );
		parentLayout.addView( locButton, loc_Params );
    	locButton.setBackgroundResource(R.drawable.back);
    	locButton.setTranslationX( (float)( w - 74.0 * scale - 30.0 ) );
    	locButton.setTranslationY( -30 );
    	locButton.setVisibility( View.INVISIBLE );
    	locButton.setOnClickListener( new View.OnClickListener()
        {
			@Override
			public void onClick( View arg0 )
			{
		    	// Clearing isBackUserLocation before animating makes the resulting
		    	// onMapStatusChangeFinish keep the button hidden.
		    	if ( isLocated )
		    	{
		    		isBackUserLocation = false;
					locButton.setVisibility( View.INVISIBLE );
					
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng( user_coord );
					mBaiduMap.animateMapStatus( u );
		    	}
			}
        });
    	
    	// The search bar spans 96% of the width with the 720:111 proportion of its image. For w =
    	// 720 that is about 691 by 106, offset 2% from the left and 10 pixels down.
    	FrameLayout.LayoutParams search_Params = new FrameLayout.LayoutParams( (int)(w * 0.96), (int)(w * 0.96 * 111 / 720) );
		search_Params.gravity = Gravity.TOP;
		searchButton = new Button( getApplicationContext() );
		parentLayout.addView( searchButton, search_Params );
		searchButton.setBackgroundResource(R.drawable.s);
		searchButton.setTranslationX( (float)(w * 0.02) );
		searchButton.setTranslationY( 10 );
		searchButton.setText("");
		searchButton.setOnClickListener( new View.OnClickListener()
        {
			@Override
			public void onClick( View arg0 )
			{
				foreignerSDKApiBack( "show near" );
			}
        });
		
		// The compass sits just below the search bar, at its left edge.
		mBaiduMap.getUiSettings().setCompassPosition( new Point( (int)(w * 0.02f), (int)( search_Params.height + 10.0f ) ) );
		
    	// The hint takes the top 55% of the search bar and current_label starts at 45%, both
    	// centred on the bar, giving a two-line look. current_label later shows the address texts.
    	FrameLayout.LayoutParams hint_Params = new FrameLayout.LayoutParams( search_Params.width ,  (int)(search_Params.height * 0.55) );
		hint_Params.gravity = Gravity.TOP;
		hint_label = new TextView( getApplicationContext() );
		parentLayout.addView( hint_label, hint_Params );
		hint_label.setTranslationX( (float)(w * 0.02) );
		hint_label.setTranslationY( 10 );
		hint_label.setText("我的位置");
		hint_label.setGravity( Gravity.CENTER );
		hint_label.setTextColor( Color.rgb( 138, 183, 27 ) );
		hint_label.setTextSize( 12 );
	
    	FrameLayout.LayoutParams current_Params = new FrameLayout.LayoutParams( search_Params.width , (int)(search_Params.height * 0.55) );
		current_Params.gravity = Gravity.TOP;
		current_label = new TextView( getApplicationContext() );
		parentLayout.addView( current_label, current_Params );
		current_label.setTranslationX( (float)(w * 0.02) );
		current_label.setTranslationY( (float)(10 + search_Params.height * 0.45) );
		current_label.setText( "" );
		current_label.setTextSize( 15 );
		current_label.setGravity( Gravity.CENTER );
		current_label.setTextColor( Color.rgb( 102, 102, 102 ) );
		
		// Pin image shown while the map is dragged. It is centred horizontally with its bottom
		// edge at the map's vertical middle, so that edge marks the centre where the marker is
		// placed after the move.
		FrameLayout.LayoutParams location_param = new FrameLayout.LayoutParams( (int)(295 * scale) , (int)( 161.0 * scale ) );
		location_param.gravity = Gravity.TOP;
		location_image = new ImageView( getApplicationContext() );
		parentLayout.addView( location_image, location_param );
		location_image.setTranslationX( (float)( ( w - 295 * scale) / 2.0 ) );
		location_image.setTranslationY( (float)( h / 2.0 - 161.0 * scale ) );
		location_image.setBackgroundResource( R.drawable.l1 );
		location_image.setVisibility( View.INVISIBLE );
	}
	
	/**
	 * Turns on the my-location layer, starts location updates, and registers the POI, suggestion,
	 * marker and map listeners on mBaiduMap.
	 */
	private void initListener()
	{
		mBaiduMap.setMyLocationEnabled( true );

		// Requests a location every 3000 ms in bd09ll coordinates with address data. The listener
		// stops the client after its first fix, so each start yields one fix.
		mLocClient = new LocationClient( getApplicationContext() );
		mMyLocationListener = new MyLocationListener();
		mLocClient.registerLocationListener( mMyLocationListener );
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setIsNeedAddress( true );
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener( new OnGetPoiSearchResultListener() 
		{	
			@Override
			public void onGetPoiResult( PoiResult result ) 
			{
				// A null result or no match sends a bare 'poi result:'; other errors send nothing.
				if ( result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND )
				{
					foreignerSDKApiBack( "poi result:");
					return; 
				}
				
				if ( result.error == SearchResult.ERRORNO.NO_ERROR )
				{
					List<PoiInfo> v_s = result.getAllPoi();
					
					// Entries are 'name$address$lat,lng' joined by '^', for example 'poi
					// result:A$B$1.0,2.0^C$D$3.0,4.0'.
					String api = "poi result:";
					for ( int i = 0; i < v_s.size(); i++ )
					{
						String name = v_s.get( i ).name;
						String addr = v_s.get( i ).address;
						String coord = Double.toString( v_s.get( i ).location.latitude ) + "," + Double.toString( v_s.get( i ).location.longitude );
						String tmp = name + "$" + addr + "$" + coord;
						// The first entry is recognised by api still being the bare prefix, so
						// only later entries get a '^' in front.
						if ( api.equals( "poi result:" ) )
						{
							api = api + tmp;
						}
						else
						{
							api = api + "^" + tmp;
						}
					}
					foreignerSDKApiBack( api );
				}
			}

			@Override
			public void onGetPoiDetailResult( PoiDetailResult arg0 ) 
			{
				
			}
		});
		
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener( new OnGetSuggestionResultListener()
		{	
			@Override
			public void onGetSuggestionResult( SuggestionResult arg0 ) 
			{
				
			}
		});
		
		mBaiduMap.setOnMarkerClickListener( new BaiduMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick( Marker arg0 )
			{
				// The user's pin sends 'fix call', and a shop marker sends its stored id; a marker
				// without an id sends nothing. Returning false does not mark the click as
				// consumed.
				if ( arg0 == location_marker )
				{
					foreignerSDKApiBack( "fix call" );
				}
				else
				{
					Bundle mbundle = arg0.getExtraInfo();
					if ( mbundle != null )
					{
						String shopid = mbundle.getString( "id" );
						if ( shopid != null )
						{
							foreignerSDKApiBack( "shop call:" + shopid );
						}
					}
				}
				return false;
			}
		});
		
		mBaiduMap.setOnMapTouchListener( new BaiduMap.OnMapTouchListener()
		{
			@Override
			public void onTouch( MotionEvent arg0 )
			{
				
			}
		});
		
		mBaiduMap.setOnMapClickListener( new BaiduMap.OnMapClickListener()
		{
			@Override
			public void onMapClick( LatLng point )
			{

			}

			@Override
			public boolean onMapPoiClick( MapPoi poi )
			{
				return false;
			}
		});
		
		mBaiduMap.setOnMapLongClickListener( new BaiduMap.OnMapLongClickListener() 
		{
			public void onMapLongClick( LatLng point ) 
			{
				
			}
		});
		
		mBaiduMap.setOnMapDoubleClickListener( new BaiduMap.OnMapDoubleClickListener() 
		{
			public void onMapDoubleClick( LatLng point )
			{
				Log.d( "map:", "===========double click===========" );
			}
		});

		mBaiduMap.setOnMapStatusChangeListener( new BaiduMap.OnMapStatusChangeListener()
		{
			// While the map is dragged, the marker is hidden and the floating pin image stands in
			// for it at the centre.
			public void onMapStatusChangeStart( MapStatus status )
			{
				if ( !isInQuerying )
				{
					if ( location_marker != null )
					{
						location_marker.setVisible( false );
					}
					location_image.setVisibility( View.VISIBLE );
				}
			}

			public void onMapStatusChange( MapStatus status )
			{
				
			}

			public void onMapStatusChangeFinish( MapStatus status )
			{
				if ( !isInQuerying )
				{
					// A cleared isSetAddr absorbs exactly one move, the one started by 'set
					// near:'; after that, reverse geocoding resumes.
					if ( !isSetAddr )
					{
						isSetAddr = true;
					}
					else
					{
						String api = "reverse gecoder:" + Double.toString( status.target.latitude ) + "," + Double.toString( status.target.longitude );
						foreignerSDKApiBack( api );
					}
					
					// Once located, locButton shows only after a user pan. An app-started move (a
					// fix or the button) cleared isBackUserLocation, so the flag is reset and the
					// button stays hidden.
					if ( isLocated )
					{
				    	if ( !isBackUserLocation )
				    	{
				    		isBackUserLocation = true;
							locButton.setVisibility( View.INVISIBLE );
				    	}
				    	else
				    	{
				    		locButton.setVisibility( View.VISIBLE );
				    	}
					}
					else
					{
						locButton.setVisibility( View.INVISIBLE );
					}
					
					// The marker moves to the new centre, taking the place of the image pin.
					if ( location_marker != null )
					{
						location_marker.setPosition( mBaiduMap.getMapStatus().target );
						location_marker.setVisible( true );
					}
					
					location_image.setVisibility( View.INVISIBLE );
				}
			}
		});
	}
	
    /**
     * Shows a progress dialog with only a cancel button, then starts the download. mProgress is
     * the bar that handler updates.
     */
    private void showDownloadDialog()
    {
		View view = LayoutInflater.from(context).inflate( R.layout.download, null );
		mProgress = (ProgressBar) view.findViewById(R.id.progressBar);

		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle("软件版本更新");
		builder.setView(view);
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						isCancel = true;
					}
        		});
		
		dialog = builder.create();  
        dialog.setCanceledOnTouchOutside( false );
        dialog.show();

        // isCancel is reset before the thread starts, so a cancel from an earlier download does
        // not stop this one.
        isCancel = false;
        downloadApp();
    }

    /**
     * Streams download_url into FILE_NAME on a new thread, 1024 bytes at a time, posting progress
     * and finally an install message to handler.
     */
    private void downloadApp()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                URL url;
                InputStream in = null;
                FileOutputStream out = null;
                HttpURLConnection conn = null;
                try
                {
                    url = new URL( download_url );
                    conn = (HttpURLConnection)url.openConnection();
                    conn.connect();
                    // getContentLength gives -1 when the server sends no length; that case is
                    // handled after the loop.
                    long fileLength = conn.getContentLength();
                    in = conn.getInputStream();
                    File filePath = new File( FILE_PATH );
                    if ( !filePath.exists() )
                    {
                        filePath.mkdir();
                    }
                    out = new FileOutputStream( new File( FILE_NAME ) );
                    byte[] buffer = new byte[1024];
                    long readedLength = 0l;
                    
                    while ( true )
                    {
                        int len = in.read( buffer );
                        // Cancel is checked after each read. A cancelled download leaves the
                        // partial file at FILE_NAME and posts no install.
                        if ( len == -1 || isCancel )
                        {
                            break;
                        }
                        out.write( buffer, 0, len );
                        readedLength += len;
                        // Percent of the known length; for example, 512 KB out of 2048 KB gives
                        // 25. With an unknown length this value is negative.
                        curProgress = ( int )( ( ( float )readedLength / fileLength )*100 );
                        handler.sendEmptyMessage( UPDATE_TOKEN );
                        // With a known length, install is posted as soon as that many bytes have
                        // arrived, without waiting for the end of the stream.
                        if ( fileLength >= 0 && readedLength >= fileLength )
                        {
                            dialog.dismiss();
                            handler.sendEmptyMessage( INSTALL_TOKEN );
                            break;
                        }
                    }
                    // without a length the download is whole at the end of the stream
                    if ( fileLength < 0 && !isCancel )
                    {
                        dialog.dismiss();
                        handler.sendEmptyMessage( INSTALL_TOKEN );
                    }
                    out.flush();
                }
                catch ( Exception e )
                {
                    // A failed download only closes the dialog; nothing is installed.
                    e.printStackTrace();
                    dialog.dismiss();
                }
                finally
                {
                    // The streams and the connection are closed whatever happened, the output
                    // stream first.
                    if ( out != null )
                    {
                        try
                        {
                            out.close();
                        }
                        catch ( IOException e )
                        {
                            e.printStackTrace();
                        }
                    }
                    if ( in != null )
                    {
                        try
                        {
                            in.close();
                        }
                        catch ( IOException e )
                        {
                            e.printStackTrace();
                        }
                    }
                    if ( conn != null )
                    {
                        conn.disconnect();
                    }
                }
            }
        } ).start();
    }

    /**
     * Runs on the UI thread through handler. A missing file does nothing, and a file that fails
     * hasSameSigner is deleted, so only a package signed like this app reaches the system
     * installer.
     */
    private void installApp()
    {
        File appFile = new File( FILE_NAME );
        if ( !appFile.exists() )
        {
            return;
        }
        if ( !hasSameSigner( appFile ) )
        {
            appFile.delete();
            return;
        }

        Intent intent = new Intent( Intent.ACTION_VIEW );
        intent.setDataAndType( Uri.parse( "file://" + appFile.toString() ), "application/vnd.android.package-archive" );
        context.startActivity( intent );
    }

    /**
     * True only when the archive parses, has signatures and has this app's package name, and its
     * signature array equals the installed one element by element in the same order. A failed
     * lookup of the installed package gives false.
     */
    private boolean hasSameSigner( File apk )
    {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo( apk.getAbsolutePath(), PackageManager.GET_SIGNATURES );
        if ( archive == null || archive.signatures == null || !getPackageName().equals( archive.packageName ) )
        {
            return false;
        }
        try
        {
            PackageInfo own = pm.getPackageInfo( getPackageName(), PackageManager.GET_SIGNATURES );
            return own.signatures != null && Arrays.equals( own.signatures, archive.signatures );
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            return false;
        }
    }
	
    /**
     * Renders the l1 (index 0) or l2 (index 1) drawable at its natural size through a throwaway
     * view's drawing cache, then scales the bitmap by scale for use as the marker icon. Other
     * index values set no background.
     */
    private Bitmap initUserView( int index )
    {
    	View addViewContent = new View( getApplicationContext() );
    	
    	if ( index == 0 )
    	{
    		addViewContent.setBackgroundResource( R.drawable.l1 );
    	}
    	else if ( index == 1 )
    	{
    		addViewContent.setBackgroundResource( R.drawable.l2 );
    	}
    	
		addViewContent.setDrawingCacheEnabled( true );

		// UNSPECIFIED lets the view take the background's intrinsic size. Layout must follow
		// measure before the drawing cache can be built.
		addViewContent.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
				View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
		addViewContent.layout( 0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight() );
		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		Matrix matrix = new Matrix();
        matrix.postScale( scale, scale ); 
        Bitmap resizeBmp = Bitmap.createBitmap( cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, true );
        
        addViewContent.setVisibility( View.GONE );
        return resizeBmp;
    }
    
    /**
     * Builds a shop marker bitmap from the shop layout, showing the name, five star images and the
     * score. The bitmap is drawn and scaled the same way as in initUserView, and VIP shops get the
     * p1 background.
     */
    @SuppressLint("InflateParams")
	private Bitmap initShopView( String id, String name, float star, boolean is_vip )
    {
    	View addViewContent = LayoutInflater.from(context).inflate(R.layout.shop, null);
    	if ( is_vip )
    		addViewContent.setBackgroundResource( R.drawable.p1 );
    	float x = 88.2f;
    	float y = 2.3f;
    	
    	TextView name_text = (TextView)addViewContent.findViewById(R.id.name_text);
    	// Names longer than 8 characters are cut to 8 plus '..'; for example, a 10-character name
    	// shows its first 8 characters followed by '..'.
    	if ( name.length() > 8 ) 
    	{
    		name = name.substring( 0, 8 );
    		name = name + "..";
    	}
    	name_text.setText( name );
    	name_text.setTextColor( Color.rgb( 102, 102, 102 ) );
    	// Text size is divided by scale because the whole bitmap is multiplied by scale later, so
    	// the text ends up near its nominal size.
    	name_text.setTextSize( 13 / scale );
    	name_text.setMaxLines( 1 );
    	name_text.setTranslationX( x );
    	
		int num = 0;
		boolean is_half = false;
		// real_s is the number of whole stars, and any fraction sets is_half. A score of 3.5 gives
		// stars 1 to 3 full and star 4 half, and 3.2 shows the same way. A star that matches
		// neither test keeps the layout's default image.
		int real_s = (int)star;
		float ddx = star - real_s;
		if ( ddx > 0 )
			is_half = true;
		
    	ImageView star_view = (ImageView)addViewContent.findViewById(R.id.star1);
    	star_view.setTranslationX( x );
    	star_view.setTranslationY( y );
    	if ( num < real_s )
    		star_view.setBackgroundResource( R.drawable.full );
    	else if ( num == real_s && is_half )
    		star_view.setBackgroundResource( R.drawable.half );
    	num++;
    	star_view = (ImageView)addViewContent.findViewById(R.id.star2);
    	star_view.setTranslationX( x );
    	star_view.setTranslationY( y );
    	if ( num < real_s )
    		star_view.setBackgroundResource( R.drawable.full );
    	else if ( num == real_s && is_half )
    		star_view.setBackgroundResource( R.drawable.half );
    	num++;
    	star_view = (ImageView)addViewContent.findViewById(R.id.star3);
    	star_view.setTranslationX( x );
    	star_view.setTranslationY( y );
    	if ( num < real_s )
    		star_view.setBackgroundResource( R.drawable.full );
    	else if ( num == real_s && is_half )
    		star_view.setBackgroundResource( R.drawable.half );
    	num++;
    	star_view = (ImageView)addViewContent.findViewById(R.id.star4);
    	star_view.setTranslationX( x );
    	star_view.setTranslationY( y );
    	if ( num < real_s )
    		star_view.setBackgroundResource( R.drawable.full );
    	else if ( num == real_s && is_half )
    		star_view.setBackgroundResource( R.drawable.half );
    	num++;
    	star_view = (ImageView)addViewContent.findViewById(R.id.star5);
    	star_view.setTranslationX( x );
    	star_view.setTranslationY( y );
    	if ( num < real_s )
    		star_view.setBackgroundResource( R.drawable.full );
    	else if ( num == real_s && is_half )
    		star_view.setBackgroundResource( R.drawable.half );
    	num++;
    	
    	TextView score_text = (TextView)addViewContent.findViewById(R.id.score_text);
    	// Shows the raw score, for example 3.5.
    	score_text.setText( String.valueOf( star ) );
    	score_text.setTextColor( Color.rgb( 234, 134, 13 ) );
    	score_text.setTextSize( 11 / scale );
    	score_text.setTranslationX( 9.45f + x );
    	score_text.setTranslationY( -3.4499998f );
    	
		addViewContent.setDrawingCacheEnabled( true );

		addViewContent.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
				View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
		addViewContent.layout( 0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight() );
		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		Matrix matrix = new Matrix();
        matrix.postScale( scale, scale ); 
        Bitmap resizeBmp = Bitmap.createBitmap( cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, true );
        
        addViewContent.setVisibility( View.GONE );
        return resizeBmp;
    }
    
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// While the web view is visible, back goes to the framework's GL view; otherwise default
		// activity handling applies.
		if ( keyCode == KeyEvent.KEYCODE_BACK && MGWebViewManager.isVisible() )
		{
			return mGLView.onKeyDown( keyCode, event );
		}
		else
		{
			return super.onKeyDown( keyCode, event );
		}
    }
	
	@Override
	protected void onDestroy()
	{
		// Stops locating and destroys the map before releasing the pin bitmap and the receiver
		// registered in onCreate.
		MobclickAgent.onKillProcess(this);
	    JPushInterface.onKillProcess(this);
	    
    	if ( mLocClient != null )
    	{
    		mLocClient.stop();
    	}
		if ( mMapView != null )
		{
			// Turns off the my-location layer before the view is destroyed. mMapView is set to
			// null so that the location listener returns early afterwards.
			mBaiduMap.setMyLocationEnabled( false );
			mMapView.onDestroy();
			mMapView = null;
		}
		
		user_bitmap.recycle();
		unregisterReceiver( mReceiver );
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The map view must follow the activity lifecycle, so resume and pause are forwarded to it
		// when it exists.
		if ( mMapView != null )
		{
			mMapView.onResume();
		}
	    MobclickAgent.onResume(this);
	    JPushInterface.onResume(this);
	}
    
    @Override
    protected void onPause()
    {
    	super.onPause();
		if ( mMapView != null )
		{
			mMapView.onPause();
		}
    	MobclickAgent.onPause(this);
    	JPushInterface.onPause(this);
    }

	/**
	 * Handles a location fix: it updates the my-location layer, centres the map on the user and
	 * stops the client. It then reports the position twice, as a reverse-geocode request and as
	 * 'user coord:lat,lng'.
	 */
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation( BDLocation location )
		{
			// Fixes that arrive after onDestroy has cleared mMapView are dropped.
			if ( location == null || mMapView == null )
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy( location.getRadius() )
					.direction( 100 )
					.latitude( location.getLatitude() )
					.longitude( location.getLongitude() )
					.build();
			mBaiduMap.setMyLocationData( locData );
			
			user_coord = new LatLng( location.getLatitude(), location.getLongitude() );
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng( user_coord );
			// Marks the coming move as app-started so that onMapStatusChangeFinish hides locButton
			// instead of showing it.
			isBackUserLocation = false;
			locButton.setVisibility( View.INVISIBLE );
			mBaiduMap.animateMapStatus( u );
			// Because the client stops after one fix, further fixes need 'start locate service' or
			// a repeated 'create BaiduMap:'.
			mLocClient.stop();
			isLocated = true;
			String api = "reverse gecoder:";
			final String coo1 = Double.toString( user_coord.latitude );
			final String coo2 = Double.toString( user_coord.longitude );
			api = api + coo1 + "," + coo2;
			foreignerSDKApiBack( api );
			foreignerSDKApiBack( "user coord:" + coo1 + "," + coo2 );
			
			// The marker normally exists from initBaiduMap; it is created here only if it does
			// not.
			if ( location_marker == null )
			{
				OverlayOptions ooA = new MarkerOptions().position( user_coord ).icon( user_bitmap );
				location_marker = (Marker)mBaiduMap.addOverlay( ooA );
			}
			else
			{
				location_marker.setPosition( user_coord );
			}
		}

		public void onReceivePoi( BDLocation poiLocation )
		{
			
		}
	}

	/**
	 * Used by both ways of closing the share panel. The layer is hidden when the slide ends, so
	 * the panel disappears instead of snapping back into view.
	 */
	private class TransAnimation implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart( Animation animation )
		{
			
		}

		@Override
		public void onAnimationEnd( Animation animation )
		{
			share_layout.setVisibility( View.INVISIBLE );
		}

		@Override
		public void onAnimationRepeat( Animation animation )
		{
			
		}
	}
	
	/**
	 * Weibo share results are received here but not acted on.
	 */
	@Override
	public void onResponse( BaseResponse arg0 )
	{
		
	}

    /**
     * Returns null if the contact row has no has-phone column, and an empty string if the contact
     * has no number of 11 characters after cleaning. Otherwise it returns the first such number.
     */
    private String getContactPhone(Cursor cursor)   
    {  
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);  
        if (phoneColumn == -1)
        {
            return null;
        }
        int phoneNum = cursor.getInt(phoneColumn);  
        String result = "";  
        ArrayList<String> allPhoneNum = null;
        if (phoneNum > 0)   
        {  
            // 获得联系人的ID号  
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);  
            // The picked row's contact id selects that contact's phone rows.
            String contactId = cursor.getString(idColumn);  
            // 获得联系人电话的cursor  
            Cursor phones = null;
            try
            {
				phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);  
				int phoneCount = phones.getCount();  
				allPhoneNum = new ArrayList<String>( phoneCount );  
				if (phones.moveToFirst()) 
				{  
				    for (; !phones.isAfterLast(); phones.moveToNext()) 
				    {  
				    	int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);  
				        int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);  
				        @SuppressWarnings("unused")
						int phone_type = phones.getInt(typeindex);  
				        String phoneNumber = phones.getString(index);  
				        allPhoneNum.add(phoneNumber);  
				    }  
				}  
			}
            catch (Exception e)
            {
				
				e.printStackTrace();
			}
            finally
            {
				if (phones != null && !phones.isClosed())  
				{  
					phones.close();  
				}  
			}
        }  
		// Each number loses its '-' characters, spaces and '+86' before the length test. A number
		// written as '+86' followed by eleven digits grouped with dashes or spaces therefore
		// reduces to those eleven digits and is taken.
		if ( allPhoneNum != null )
		{  
			for ( int i = 0; i < allPhoneNum.size(); i++ )
			{  
				String tmp = allPhoneNum.get( i );  
				tmp = tmp.replace( "-", "" );  
				tmp = tmp.replace( " " , "" );  
				tmp = tmp.replace( "+86" , "" );  
				if ( tmp.length() == 11 )
				{  
					result = tmp;
					break;  
				}  
			}  
		}
        return result;  
    }
    
	/**
	 * Native method that receives snapshot bytes and their length.
	 */
	public static native void didFinishSnapShot( byte[] snapshot, int size );
}
