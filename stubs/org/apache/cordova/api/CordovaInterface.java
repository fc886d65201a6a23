// Stands in for Cordova's CordovaInterface: the app that hosts the plugin.
package org.apache.cordova.api;

import android.app.Activity;

/**
 * Only getActivity is offered here; Cordova's interface also has methods such as getThreadPool and
 * startActivityForResult.
 */
public interface CordovaInterface {
	Activity getActivity();
}
