// Stands in for Cordova's CallbackContext: hands a result on to the caller by printing it.
package org.apache.cordova.api;

public class CallbackContext {
	/**
	 * This only prints the result, unlike Cordova, which passes it back to the JavaScript
	 * callback.
	 */
	public void sendPluginResult(PluginResult result) {
		System.out.println(result);
	}
}
