package com.meltavex.meet.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Walks an XML document with the platform pull parser and reports each start tag (with its
 * attributes), text and end tag to an {@link XmlReaderListener}.
 */
public final class XmlPullReader {

	/** Receives the parts of the document in order; every callback defaults to doing nothing. */
	public interface XmlReaderListener {
		default void onStartTag(String name, Map<String, String> attributes) {
		}

		default void onText(String text) {
		}

		default void onEndTag(String name) {
		}
	}

	private XmlPullReader() {
	}

	/** Reads the whole stream (UTF-8); the stream is left open. */
	public static void read(InputStream in, XmlReaderListener listener) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			switch (event) {
			case XmlPullParser.START_TAG:
				Map<String, String> attributes = new HashMap<String, String>();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				listener.onStartTag(parser.getName(), attributes);
				break;
			case XmlPullParser.TEXT:
				listener.onText(parser.getText());
				break;
			case XmlPullParser.END_TAG:
				listener.onEndTag(parser.getName());
				break;
			default:
				break;
			}
		}
	}
}
