/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no registry here serves.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener
{
	void onGetSuggestionResult( SuggestionResult result );
}
