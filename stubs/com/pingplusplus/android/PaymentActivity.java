/*
 * Stand-in for the Ping++ payment SDK's screen (com.pingplusplus.android), which no registry here
 * serves; the payment service is not rebuilt. The screen reads the charge and answers at once with
 * RESULT_OK and "pay_result": unpaid ("cancel"), always, unless a test's own call to answerForTest
 * sets another answer ("invalid" when no charge was given).
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity
{
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
	private static String answer = "cancel";

	/** For tests only: the answer that the screen gives from now on. */
	public static void answerForTest( String payResult )
	{
		answer = payResult;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		String charge = getIntent().getStringExtra( EXTRA_CHARGE );
		Intent data = new Intent();
		data.putExtra( "pay_result", charge == null ? "invalid" : answer );
		setResult( RESULT_OK, data );
		finish();
	}
}
