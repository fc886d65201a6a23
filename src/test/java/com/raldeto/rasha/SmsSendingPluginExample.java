/*
 * Runs one plugin call from the command line as a JUnit test. System properties set the SIM state,
 * the telephony feature, the action, its JSON arguments and the result code the sent text reports.
 * The plugin's result goes to the stub CallbackContext, which prints it. If the shadow SmsManager
 * recorded a text, its sent PendingIntent is fired and the main looper drained so that the toast
 * can be printed.
 */
package com.raldeto.rasha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

// Plays Cordova's part for one call, with Robolectric as the phone; README shows how to start it.
@RunWith(RobolectricTestRunner.class)
public class SmsSendingPluginExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// sim must be a TelephonyManager SIM state constant, for example -Dsim=1 for
		// SIM_STATE_ABSENT; left unset, the SIM is ready.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(
				Integer.getInteger("sim", TelephonyManager.SIM_STATE_READY));
		// Any telephony value except the exact string false, including no value at all, reports
		// the feature as present.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY,
				!"false".equals(System.getProperty("telephony")));

		SmsSendingPlugin plugin = new SmsSendingPlugin();
		// The lambda fills CordovaInterface's single method, so the plugin's getActivity gives
		// this activity.
		plugin.cordova = () -> activity;
		String action = System.getProperty("action", "");
		// args must parse as a JSON array, or the JSONArray constructor throws and the run fails
		// before execute is called.
		if (!plugin.execute(action, new JSONArray(System.getProperty("args", "[]")), new CallbackContext())) {
			System.out.println("not handled: " + action);
		}

		// This is null when nothing was sent, as after an unhandled action or an error result.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null) {
			System.out.println("sent to " + sms.getDestinationAddress() + ": " + sms.getText());
			// This delivers the chosen result code, RESULT_OK by default, through the plugin's
			// sent intent. The idle then runs the queued main-thread work, so the toast exists
			// before it is read.
			sms.getSentIntent().send(Integer.getInteger("result", Activity.RESULT_OK));
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
