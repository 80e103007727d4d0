// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs a SOAP 1.1 envelope to the URL
// with java.net.HttpURLConnection and parses the reply into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	/**
	 * Fixed for both connect and read, while ksoap2 also takes a timeout in its constructor.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private final String url;
	/** When true, requestDump and responseDump keep the last exchange's XML. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends envelope.bodyOut and sets envelope.bodyIn from the reply (a SoapFault for an HTTP 500 fault).
	 * A connection failure or any other HTTP status throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer writer = factory.newSerializer();
		writer.setOutput(request, "UTF-8");
		envelope.write(writer);
		writer.flush();
		byte[] requestData = request.toByteArray();
		if (debug) {
			requestDump = new String(requestData, "UTF-8");
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Sends no Accept-Encoding gzip header and reads no gzip reply, both of which ksoap2
			// does.
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// Wraps the action in quotes and sends "null" for a null action, while ksoap2 sends
			// the action unchanged and an empty quoted string for null.
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(requestData.length);
			OutputStream out = connection.getOutputStream();
			out.write(requestData);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
					: connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				response.write(buffer, 0, n);
			}
			in.close();
			byte[] responseData = response.toByteArray();
			if (debug) {
				responseDump = new String(responseData, "UTF-8");
			}

			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(responseData), null);
			envelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}
}
