// Stands in for Cordova's PluginResult: a status and, where there is one, a message.
package org.apache.cordova.api;

public class PluginResult {
	/**
	 * Only two statuses are defined here; Cordova's enum also has NO_RESULT and several exception
	 * statuses.
	 */
	public enum Status { OK, ERROR }

	private final String text;

	public PluginResult(Status status) {
		text = status.name();
	}

	public PluginResult(Status status, boolean message) {
		this(status, String.valueOf(message));
	}

	public PluginResult(Status status, String message) {
		text = status + " " + message;
	}

	@Override
	public String toString() {
		return text;
	}
}
