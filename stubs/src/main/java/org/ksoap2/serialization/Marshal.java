// Stand-in for ksoap2-android's org.ksoap2.serialization.Marshal: custom (de)serialisation of one class,
// registered on an envelope with SoapSerializationEnvelope.addMapping.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal {
	Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException;

	/** Writes the element's content (the start tag and its type attribute are already written). */
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	void register(SoapSerializationEnvelope cm);
}
