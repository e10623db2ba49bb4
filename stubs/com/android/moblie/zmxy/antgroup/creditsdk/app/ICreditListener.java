/*
 * Stand-in for the credit authorisation SDK (com.android.moblie.zmxy.antgroup.creditsdk), which no
 * registry here serves.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

public interface ICreditListener
{
	void onCancel();

	void onComplete( Bundle result );

	void onError( Bundle result );
}
