/*
 * Stand-in for the Baidu map SDK's place search (com.baidu.mapapi.search), which no registry here
 * serves. The place server is not rebuilt: the search looks through a small table of its own for the
 * places in the option's city whose name or address holds the keyword, and answers one page of them
 * (the first page is 1) to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch
{
	/** city, name, address, latitude, longitude */
	private static final String[][] PLACES = {
		{ "杭州", "武林广场", "杭州市下城区武林广场", "30.276236", "120.170361" },
		{ "杭州", "西湖文化广场", "杭州市下城区中山北路", "30.280046", "120.171522" },
		{ "杭州", "黄龙体育中心", "杭州市西湖区黄龙路1号", "30.273842", "120.135935" },
		{ "杭州", "浙江大学玉泉校区", "杭州市西湖区浙大路38号", "30.269216", "120.127658" },
		{ "杭州", "杭州东站", "杭州市江干区天城路1号", "30.291096", "120.219013" },
		{ "上海", "人民广场", "上海市黄浦区人民大道", "31.232276", "121.475164" },
	};

	private final Handler handler = new Handler( Looper.getMainLooper() );
	private OnGetPoiSearchResultListener listener = null;

	public static PoiSearch newInstance()
	{
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener( OnGetPoiSearchResultListener listener )
	{
		this.listener = listener;
	}

	public boolean searchInCity( PoiCitySearchOption option )
	{
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for ( String[] place : PLACES )
		{
			if ( place[0].equals( option.city ) && ( place[1].contains( option.keyword ) || place[2].contains( option.keyword ) ) )
			{
				PoiInfo info = new PoiInfo();
				info.name = place[1];
				info.address = place[2];
				info.location = new LatLng( Double.parseDouble( place[3] ), Double.parseDouble( place[4] ) );
				found.add( info );
			}
		}
		int from = Math.min( found.size(), Math.max( 0, ( option.pageNum - 1 ) * option.pageCapacity ) );
		final PoiResult result = new PoiResult( found.subList( from, Math.min( found.size(), from + option.pageCapacity ) ) );
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				if ( listener != null )
					listener.onGetPoiResult( result );
			}
		});
		return true;
	}
}
