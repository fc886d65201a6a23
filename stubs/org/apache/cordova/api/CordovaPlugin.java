// Stands in for Cordova's CordovaPlugin: the host sets cordova and calls execute.
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {
	public CordovaInterface cordova;

	/**
	 * Abstract here, while Cordova's CordovaPlugin gives execute a default that returns false, so
	 * a subclass need not override it.
	 */
	public abstract boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException;
}
