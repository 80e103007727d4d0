// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (SOAP 1.1 only).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;
	public int version;
	public String env = ENV;
	public String xsi = XSI;
	public String xsd = XSD;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** Writes Envelope, an empty Header and Body; the body's content comes from writeBody. */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", env);
		writer.setPrefix("i", xsi);
		writer.setPrefix("d", xsd);
		writer.startTag(env, "Envelope");
		writer.startTag(env, "Header");
		writer.endTag(env, "Header");
		writer.startTag(env, "Body");
		writeBody(writer);
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
	}

	public void writeBody(XmlSerializer writer) throws IOException {
	}

	/** Reads Envelope, skips a Header, and hands the Body's first element to parseBody (a Fault becomes bodyIn). */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, env, "Envelope");
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, env, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if (env.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
				bodyIn = parseFault(parser);
			} else {
				parseBody(parser);
			}
		}
	}

	/** Called on the start tag of the Body's first element; must leave the parser on its end tag. */
	public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		skip(parser);
	}

	private SoapFault parseFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String faultcode = null;
		String faultstring = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				faultcode = parser.nextText();
			} else if ("faultstring".equals(name)) {
				faultstring = parser.nextText();
			} else {
				skip(parser);
			}
		}
		return new SoapFault(faultcode, faultstring);
	}

	/** From a start tag to its matching end tag. */
	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}
}
