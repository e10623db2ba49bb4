/*
 * Stand-in for the Testin crash-report agent (com.testin.agent), which no registry here serves: it
 * sends nothing here.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgent
{
	public static void init( Context context )
	{
	}
}
