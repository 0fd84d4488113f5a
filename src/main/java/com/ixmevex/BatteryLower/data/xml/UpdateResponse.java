/*
 * Holds one parsed server response as lists of items keyed by element name, in document order.
 * XmlHandler fills it while parsing.
 */
package com.ixmevex.BatteryLower.data.xml;

import com.ixmevex.BatteryLower.data.ParsedResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A &lt;response&gt; document: its items grouped by element name.
 */
public final class UpdateResponse extends ParsedResult {
	private final HashMap lists = new HashMap();

	/**
	 * Package-private, so only the parser adds items; the first item under a name creates that
	 * name's list.
	 */
	final void add(String name, UpdateItem item) {
		ArrayList list = (ArrayList) lists.get(name);
		if (list == null) {
			list = new ArrayList();
			lists.put(name, list);
		}
		list.add(item);
	}

	public final ArrayList getList(String name) {
		ArrayList list = (ArrayList) lists.get(name);
		// An unknown name yields a new empty list that is not stored, so adding to it changes
		// nothing here.
		return list == null ? new ArrayList() : list;
	}
}
