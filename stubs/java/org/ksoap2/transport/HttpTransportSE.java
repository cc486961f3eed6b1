// Stand-in replacement for the ksoap2 library's HttpTransportSE: POSTs the envelope's SoapObject
// as a SOAP 1.1 request over HttpURLConnection and parses the answer with XmlPullParser into
// SoapObject / SoapPrimitive trees (a SOAP Fault answer is thrown as a SoapFault).
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The request is always written as SOAP 1.1 with the body element's namespace as a default xmlns,
 * since call passes only bodyOut on, whereas ksoap2 writes the envelope according to its version
 * and dotNet setting.
 */
public class HttpTransportSE
{
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException
	{
		byte[] body = writeRequest(envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String answer = in == null ? "" : readAll(in);
			Object bodyIn = null;
			try
			{
				bodyIn = parseResponse(answer);
			}
			catch (XmlPullParserException e)
			{
				if (code >= 400)
				{
					throw new IOException("HTTP request failed, HTTP status: " + code);
				}
				throw e;
			}
			envelope.bodyIn = bodyIn;
			if (bodyIn instanceof SoapFault)
			{
				throw (SoapFault) bodyIn;
			}
			if (code >= 400 || bodyIn == null)
			{
				throw new IOException("HTTP request failed, HTTP status: " + code);
			}
		}
		finally
		{
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
		{
			buf.write(b, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String writeRequest(Object bodyOut)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(SOAP_NS).append("\">");
		sb.append("<soap:Body>");
		// A body that is not a SoapObject leaves soap:Body empty here, whereas ksoap2 also writes
		// other serializable body objects.
		if (bodyOut instanceof SoapObject)
		{
			SoapObject o = (SoapObject) bodyOut;
			sb.append('<').append(o.getName());
			if (o.getNamespace() != null && o.getNamespace().length() > 0)
			{
				sb.append(" xmlns=\"").append(escape(o.getNamespace())).append('"');
			}
			sb.append('>');
			writeProperties(sb, o);
			sb.append("</").append(o.getName()).append('>');
		}
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject o)
	{
		for (int i = 0; i < o.getPropertyCount(); i++)
		{
			String name = o.getPropertyName(i);
			Object value = o.getProperty(i);
			if (value == null)
			{
				sb.append('<').append(name).append(" xsi:nil=\"true\" />");
				continue;
			}
			sb.append('<').append(name).append('>');
			if (value instanceof SoapObject)
			{
				writeProperties(sb, (SoapObject) value);
			}
			else
			{
				// Values go out as their toString text with no xsi:type attribute, whereas ksoap2
				// by default marks each property with its type unless implicitTypes is set.
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
	}

	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The first element in soap:Body, parsed; a SoapFault for a Fault element; null if none. */
	private static Object parseResponse(String xml) throws XmlPullParserException, IOException
	{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(new StringReader(xml));
		boolean inBody = false;
		int event = p.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			if (event == XmlPullParser.START_TAG)
			{
				if (inBody)
				{
					if ("Fault".equals(p.getName()))
					{
						return parseFault(p);
					}
					return parseElement(p);
				}
				if ("Body".equals(p.getName()))
				{
					inBody = true;
				}
			}
			else if (event == XmlPullParser.END_TAG && inBody)
			{
				return null;
			}
			event = p.next();
		}
		return null;
	}

	private static SoapFault parseFault(XmlPullParser p) throws XmlPullParserException, IOException
	{
		String code = null;
		String text = null;
		int depth = p.getDepth();
		while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth))
		{
			if (p.getEventType() == XmlPullParser.START_TAG && p.getDepth() == depth + 1)
			{
				String name = p.getName();
				Object value = parseElement(p);
				if ("faultcode".equals(name))
				{
					code = value.toString();
				}
				else if ("faultstring".equals(name))
				{
					text = value.toString();
				}
			}
		}
		return new SoapFault(code, text == null ? "SOAP fault" : text);
	}

	/**
	 * Parses the element at the parser's START_TAG up to its END_TAG: a SoapObject of its child
	 * elements in order, a SoapPrimitive if it holds only text, an empty SoapObject if empty.
	 */
	private static Object parseElement(XmlPullParser p) throws XmlPullParserException, IOException
	{
		// The element's attributes are dropped here, whereas ksoap2's own SoapObject keeps them.
		SoapObject object = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		boolean children = false;
		while (p.next() != XmlPullParser.END_TAG)
		{
			int event = p.getEventType();
			if (event == XmlPullParser.START_TAG)
			{
				children = true;
				object.addProperty(p.getName(), parseElement(p));
			}
			else if (event == XmlPullParser.TEXT)
			{
				text.append(p.getText());
			}
			else if (event == XmlPullParser.END_DOCUMENT)
			{
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (!children && text.toString().trim().length() > 0)
		{
			return new SoapPrimitive(text.toString());
		}
		return object;
	}
}
