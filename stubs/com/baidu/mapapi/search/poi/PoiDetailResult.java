/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no registry here serves.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult
{
}
