package com.ixmevex.BatteryLower.data.xml;

import java.util.HashMap;

/**
 * One item of a response: its child elements' text by name, and its own text in content.
 */
public final class UpdateItem {
	public String content;
	final HashMap values = new HashMap();

	public final String getValue(String name) {
		return (String) values.get(name);
	}
}
