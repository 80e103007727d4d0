// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut (a SoapObject)
// as the request's method element with typed properties, and reads the reply's first Body element into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Kept as the callers set it; the request is written the same way either way. */
	public boolean dotNet;

	private final HashMap<Class<?>, Mapping> mappings = new HashMap<Class<?>, Mapping>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Values of clazz are then written with the type namespace:name and by marshal.writeInstance. */
	public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
		mappings.put(clazz, new Mapping(namespace, name, marshal));
	}

	/** The first property of the reply element, or null when it has none; throws the reply's fault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body == null || body.getPropertyCount() == 0) {
			return null;
		}
		return body.getProperty(0);
	}

	@Override
	public void writeBody(XmlSerializer writer) throws IOException {
		if (bodyOut == null) {
			return;
		}
		SoapObject request = (SoapObject) bodyOut;
		String namespace = request.getNamespace() == null ? "" : request.getNamespace();
		if (namespace.length() > 0) {
			writer.setPrefix("n0", namespace);
		}
		writer.startTag(namespace, request.getName());
		int prefixes = 0;
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo property = request.getPropertyInfo(i);
			Object value = property.value;
			if (value == null) {
				writer.startTag("", property.name);
				writer.attribute(xsi, "nil", "true");
				writer.endTag("", property.name);
				continue;
			}
			Mapping mapping = mappings.get(value.getClass());
			String typeNamespace = mapping != null ? mapping.namespace : xsd;
			String typeName = mapping != null ? mapping.name : xsdType(value);
			String prefix = writer.getPrefix(typeNamespace, false);
			if (prefix == null) {
				prefix = "n" + (++prefixes);
				writer.setPrefix(prefix, typeNamespace);
			}
			writer.startTag("", property.name);
			writer.attribute(xsi, "type", prefix + ":" + typeName);
			if (mapping != null) {
				mapping.marshal.writeInstance(writer, value);
			} else {
				writer.text(String.valueOf(value));
			}
			writer.endTag("", property.name);
		}
		writer.endTag(namespace, request.getName());
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Double) {
			return "double";
		} else if (value instanceof Float) {
			return "float";
		} else if (value instanceof Boolean) {
			return "boolean";
		}
		return "string";
	}

	@Override
	public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		Object body = readElement(parser);
		if (body instanceof SoapObject) {
			bodyIn = body;
		} else {
			// A reply element with no element children: a reply without properties.
			bodyIn = new SoapObject(parser.getNamespace(), parser.getName());
		}
	}

	/**
	 * From a start tag to its end tag: an element with element children becomes a SoapObject whose
	 * properties are those children, any other element a SoapPrimitive with its text.
	 */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
		if (object != null) {
			return object;
		}
		return new SoapPrimitive(namespace, name, text.toString());
	}

	private static class Mapping {
		final String namespace;
		final String name;
		final Marshal marshal;

		Mapping(String namespace, String name, Marshal marshal) {
			this.namespace = namespace;
			this.name = name;
			this.marshal = marshal;
		}
	}
}
