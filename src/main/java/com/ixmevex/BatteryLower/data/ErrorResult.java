package com.ixmevex.BatteryLower.data;

/**
 * A server or transport error.
 */
public class ErrorResult extends ParsedResult {
	String message;

	public final void setMessage(String message) {
		this.message = message;
	}
}
