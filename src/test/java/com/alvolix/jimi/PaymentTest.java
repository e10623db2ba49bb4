/*
 * Tests of the payment and credit authorisation commands. A payment starts an activity alias that
 * resolves to PaymentActivity, runs that screen with the same intent and hands its result back to
 * MainActivity; only a "success" answer makes the engine hear "paid suc". Credit authorisation
 * uses request code 8001 and reports the returned sign and params only on RESULT_OK.
 */
package com.alvolix.jimi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingplusplus.android.PaymentActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith( RobolectricTestRunner.class )
public class PaymentTest
{
	/** Starts the payment screen that the manifest's alias names, and hands its answer back. */
	private void pay( MainActivity main )
	{
		main.foreignerSDKApiCall( "create payment:{\"id\":\"ch_1\"}" );
		ShadowActivity.IntentForResult started = shadowOf( main ).getNextStartedActivityForResult();
		assertEquals( "com.alvolix.jimi.wxapi.WXPayEntryActivity", started.intent.getComponent().getClassName() );
		// resolveActivity reads targetActivity from the manifest alias, which shows the alias
		// points at PaymentActivity.
		String screen = main.getPackageManager().resolveActivity( started.intent, 0 ).activityInfo.targetActivity;
		assertEquals( PaymentActivity.class.getName(), screen );
		// The alias intent is aimed at the real class, so Robolectric can build the screen with
		// the same extras.
		Intent toScreen = new Intent( started.intent ).setClassName( main, screen );
		Activity payment = Robolectric.buildActivity( PaymentActivity.class, toScreen ).setup().get();
		assertEquals( "{\"id\":\"ch_1\"}", payment.getIntent().getStringExtra( PaymentActivity.EXTRA_CHARGE ) );
		shadowOf( main ).receiveResult( started.intent, shadowOf( payment ).getResultCode(), shadowOf( payment ).getResultIntent() );
	}

	@Test
	public void paymentIsReportedOnlyWhenTheScreenAnswersSuccess()
	{
		MainActivity main = Engine.start();
		pay( main );
		// The first payment, answered with cancel, sends nothing.
		assertEquals( Collections.emptyList(), Engine.received() );
		// answerForTest sets what the screen returns; finally puts "cancel" back so later tests
		// are not affected.
		PaymentActivity.answerForTest( "success" );
		try
		{
			pay( main );
		}
		finally
		{
			PaymentActivity.answerForTest( "cancel" );
		}
		assertEquals( Arrays.asList( "paid suc" ), Engine.received() );
	}

	@Test
	public void creditAuthorisationReportsTheServicesAnswerAndNothingWhenCancelled()
	{
		MainActivity main = Engine.start();
		main.foreignerSDKApiCall( "zmxy:S1&P1" );
		ShadowActivity.IntentForResult asked = shadowOf( main ).getNextStartedActivityForResult();
		assertEquals( 8001, asked.requestCode );
		assertEquals( Arrays.asList( "S1", "P1" ), Arrays.asList( asked.intent.getStringExtra( "sign" ), asked.intent.getStringExtra( "params" ) ) );
		Bundle answer = new Bundle();
		answer.putString( "sign", "S2" );
		answer.putString( "params", "P2" );
		shadowOf( main ).receiveResult( asked.intent, Activity.RESULT_OK, new Intent().putExtras( answer ) );

		main.foreignerSDKApiCall( "zmxy:S3&P3" );
		// A cancelled result with no data sends nothing, so only the first answer is expected.
		shadowOf( main ).receiveResult( shadowOf( main ).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null );
		assertEquals( Arrays.asList( "zmxy:S2&P2" ), Engine.received() );
	}
}
