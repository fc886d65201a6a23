/*
 * Checks the plugin's three actions against a Robolectric activity whose shadows supply the SIM
 * state, the telephony feature, the SMS manager and toasts. Each test goes through the execute
 * helper, which builds a fresh plugin bound to the shared activity and keeps the text of the
 * PluginResult it sends in result. Assertions compare that text in the stub's format, status then
 * message, such as OK true. Sending is checked by firing the sent intent the shadow SmsManager
 * recorded, then idling the main looper before the toast is read.
 */
package com.raldeto.rasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsSendingPluginTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * This holds the text of the last result sent, and stays null if the plugin sends none.
	 */
	private String result;

	/**
	 * The helper returns execute's own value, which tells whether the action was handled.
	 */
	private boolean execute(String action, String args) throws Exception {
		SmsSendingPlugin plugin = new SmsSendingPlugin();
		plugin.cordova = () -> activity;
		return plugin.execute(action, new JSONArray(args), new CallbackContext() {
			@Override
			public void sendPluginResult(PluginResult r) {
				result = r.toString();
			}
		});
	}

	@Test
	public void checkSimCountsOnlyAnAbsentSimAsMissing() throws Exception {
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		execute("CheckSIM", "[]");
		// A SIM that is waiting for a PIN still counts as present.
		assertEquals("OK true", result);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		execute("CheckSIM", "[]");
		assertEquals("OK false", result);
	}

	@Test
	public void hasSmsPossibilityFollowsTelephony() throws Exception {
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		execute("HasSMSPossibility", "[]");
		assertEquals("OK true", result);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		execute("HasSMSPossibility", "[]");
		assertEquals("OK false", result);
	}

	@Test
	public void sendSmsSendsAndToastsTheResult() throws Exception {
		execute("SendSMS", "[\"5551234\",\"Hello\"]");
		assertEquals("OK", result);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234 Hello", sms.getDestinationAddress() + " " + sms.getText());
		sms.getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		// The expected text keeps the plugin's exact wording, including the two spaces before the
		// number.
		assertEquals("SMS send sucessfully to  5551234", ShadowToast.getTextOfLatestToast());
		// Firing the same intent again with a failure code produces the failure toast in place of
		// the success one.
		sms.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SMS not send to 5551234", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendSmsWithoutMessageIsAnError() throws Exception {
		execute("SendSMS", "[\"5551234\"]");
		// This is the JSONException message for reading index 1 of a one-element array. No text is
		// recorded afterwards, so the error comes before sending.
		assertEquals("ERROR Index 1 out of range [0..1)", result);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void otherActionIsNotHandled() throws Exception {
		// Only the false return is checked here; no result text is asserted.
		assertFalse(execute("Call", "[]"));
	}
}
