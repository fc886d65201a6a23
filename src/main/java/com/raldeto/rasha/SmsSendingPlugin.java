/*
 * Cordova plugin that answers three actions from the JavaScript side: whether a SIM card is
 * present, whether the device has telephony, and sending a text message. execute matches the
 * action string and replies through the callback context. The send path hands the text to the
 * default SmsManager, pauses, then registers a receiver for the "SMS_SENT" broadcast that shows a
 * toast with the outcome. The last recipient is kept in a field shared with that receiver.
 */
package com.raldeto.rasha;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class SmsSendingPlugin extends CordovaPlugin {

	/**
	 * Action names must match exactly the strings passed to execute.
	 */
	public final String ACTION_HAS_SMS_POSSIBILITY = "HasSMSPossibility";
	public final String ACTION_SEND_SMS = "SendSMS";
	public final String ACTION_CHECK_SIM = "CheckSIM";

	/**
	 * Toast duration used by the delivery receiver; the constructor sets it to the short length.
	 */
	public int mToastTime;
	
	/**
	 * Holds the most recent recipient so the receiver can name it in its toast; each send
	 * overwrites it.
	 */
	public String strPhoneNumber;
	
	private SmsManager smsManager;

	public SmsSendingPlugin() {
		mToastTime = Toast.LENGTH_SHORT;
		strPhoneNumber = "";
		smsManager = SmsManager.getDefault();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Stays true for the three known actions; any other action returns false.
		boolean bRetVal = true;

		if (action.equals(ACTION_CHECK_SIM)) {
			TelephonyManager telephonyManager = (TelephonyManager) this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			
			// Any state other than absent, such as locked or unknown, counts as available.
			boolean isSIMAvailable = telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
			
			if (isSIMAvailable) {
				System.out.println("sim found");				
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
			} else {
				System.out.println("sim not found");				
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, false));				
			}			
		} else if (action.equals(ACTION_HAS_SMS_POSSIBILITY)) {
			Activity ctx = this.cordova.getActivity();
			if (ctx.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEPHONY)) {
				System.out.println("possibility to send sms");
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
			} else {
				System.out.println("impossible to send sms");
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, false));
			}
		} else if (action.equals(ACTION_SEND_SMS)) {
			try {
				// Expects args as [phoneNumber, message]; a missing entry throws JSONException,
				// which is returned as an ERROR result.
				String phoneNumber = args.getString(0);
				String message = args.getString(1);

				sendSMS(phoneNumber, message);

				// OK is sent once sendSMS returns, not when the sent broadcast arrives; the
				// receiver only shows a toast.
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			} catch (JSONException ex) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, ex.getMessage()));
			}
		} else {
			bRetVal = false;
		}

		return bRetVal;
	}

	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		// The pending intent broadcasts action "SMS_SENT", which the IntentFilter below matches.
		PendingIntent sentPI = PendingIntent.getBroadcast(this.cordova
				.getActivity(), 0, new Intent(SENT), 0);		
		System.out.println("starting send sms");
		smsManager.sendTextMessage(phoneNumber, null, message, sentPI, null);		
		strPhoneNumber = phoneNumber;
		try {
			// Blocks the calling thread for ten seconds before the receiver is registered.
			Thread.sleep(10000);
			System.out.println("waiting 10 seconds");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Each call registers another receiver on the activity, so an SMS_SENT broadcast reaches
		// every receiver registered so far.
		this.cordova.getActivity().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("Try to send sms......");
				// RESULT_OK shows a success toast; any other code shows a failure toast and logs
				// the code number.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					System.out.println("Message sent successfully");
					Toast.makeText(
							SmsSendingPlugin.this.cordova
									.getActivity(),
							"SMS send sucessfully to" + "  "
									+ strPhoneNumber, mToastTime)
							.show();
					break;
				default:
					String strResultCode = "Failure:"
							+ Integer.toString(getResultCode());
					Toast.makeText(SmsSendingPlugin.this.cordova
							.getActivity(), "SMS not send to"
							+ " " + strPhoneNumber,
							mToastTime).show();
					System.out.println(strResultCode
							+ "SMS not send to" + " "
							+ strPhoneNumber);
				}
			}

		}, new IntentFilter(SENT));
	}
}
