/*
 * SAX handler that builds either an UpdateResponse or an ErrorResult, tracking element nesting in
 * depth. A root named "error" yields an ErrorResult; any other root yields an UpdateResponse. Each
 * child of such a root becomes an UpdateItem. Trace: in
 * <response><update><versionCode>2</versionCode>x</update></response>, values gets versionCode →
 * "2" and content gets "x".
 */
package com.ixmevex.BatteryLower.data.xml;

import com.ixmevex.BatteryLower.data.ErrorResult;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the server's answer: &lt;response&gt; holds items such as
 * &lt;update&gt;&lt;versionCode&gt;2&lt;/versionCode&gt;&lt;uri&gt;...&lt;/uri&gt;text&lt;/update&gt;, and an
 * &lt;error&gt; root carries an error message.
 */
public final class XmlHandler extends DefaultHandler {
	private UpdateResponse result;
	private ErrorResult error;
	private UpdateItem item;
	private final StringBuffer itemText = new StringBuffer();
	private final StringBuffer text = new StringBuffer();
	/**
	 * 1 inside the root, 2 inside an item, 3 inside an item's field; deeper levels are not stored.
	 */
	private int depth = 0;

	public final UpdateResponse getResult() {
		return result;
	}

	public final ErrorResult getError() {
		return error;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		depth++;
		if (depth == 1) {
			if ("error".equals(qName)) {
				error = new ErrorResult();
			} else {
				result = new UpdateResponse();
			}
		} else if (depth == 2 && result != null) {
			item = new UpdateItem();
			itemText.setLength(0);
			result.add(qName, item);
		}
		// text is cleared at every start tag, so a field or error message holds only the
		// characters that come after the latest one.
		text.setLength(0);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// Item text is collected between and around its child elements; the field tags themselves
		// reset only text.
		if (depth == 2 && item != null) {
			itemText.append(ch, start, length);
		} else {
			text.append(ch, start, length);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (depth == 3 && item != null) {
			item.values.put(qName, text.toString().trim());
		} else if (depth == 2 && item != null) {
			item.content = itemText.toString().trim();
			item = null;
		} else if (depth == 1 && error != null) {
			error.setMessage(text.toString().trim());
		}
		// Decremented after handling, so each branch above sees the depth of the element that is
		// closing.
		depth--;
	}
}
