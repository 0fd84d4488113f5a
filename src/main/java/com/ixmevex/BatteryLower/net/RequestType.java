package com.ixmevex.BatteryLower.net;

/**
 * What a request fetches: an xml document to parse, or a file to save.
 */
public enum RequestType {
	xml,
	file
}
