/*
 * Stand-in for the JPush push client (cn.jpush.android.api): told when an alias has been set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback
{
	void gotResult( int responseCode, String alias, Set<String> tags );
}
