/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no registry here serves:
 * one page of the places found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult
{
	private final List<PoiInfo> places;

	PoiResult( List<PoiInfo> places )
	{
		this.places = places;
		if ( places.isEmpty() )
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<PoiInfo> getAllPoi()
	{
		return places;
	}
}
