/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no registry here serves:
 * the app only creates it and gives it its listener.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch
{
	private OnGetSuggestionResultListener listener = null;

	public static SuggestionSearch newInstance()
	{
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener( OnGetSuggestionResultListener listener )
	{
		this.listener = listener;
	}
}
