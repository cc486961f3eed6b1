/*
 * Calls one SOAP 1.1 operation on an ASMX web service and flattens its reply into a list of field
 * values. The constructor fixes the operation, its name/value parameters and which table element
 * to look for. getResult makes the call. getItems runs getData, which matches each table row in
 * that reply text and keeps the value after each '='.
 */
package com.caldaren.webservice;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class service
{
	private String url = System.getProperty("caldaren.service", "http://203.0.113.10:8022/ipowPhoneService.asmx");

	private String nameSpace = "http://tempuri.org/";

	private String SOAP_ACTION;

	private String methodName;

	/**
	 * Each inner array is one parameter: index 0 holds the name, index 1 the value.
	 */
	private String[][] request;

	private List<String> items = new ArrayList<String>();

	/**
	 * Non-greedy, so each row in the flattened reply matches separately.
	 */
	private String table = "Table1=anyType\\{.*?\\};";

	public service(String imethodName, String[][] irequest, boolean useSimpleTable)
	{
		methodName = imethodName;
		SOAP_ACTION = nameSpace + methodName;
		request = irequest;
		if (useSimpleTable)
		{
			table = "Table=anyType\\{.*?\\};";
		}
	}

	/**
	 * Each call repeats the web request and gives a new list of its fields.
	 */
	public List<String> getItems()
	{
		this.getData();
		return items;
	}

	public String getResult()
	{
		String result = null;
		SoapObject request = new SoapObject(nameSpace, methodName);

		if (this.request.length > 0)
		{
			for (int i = 0; i < this.request.length; i++)
			{
				request.addProperty(this.request[i][0], this.request[i][1]);
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		try
		{
			// 调用webservice
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// 获取服务器传来的数据
			result = envelope.getResponse().toString()
					.replace("\n", "");
			Log.d("service", "result===>" + result);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	private void getData()
	{
		items = new ArrayList<String>();
		try
		{
			Pattern pattern = Pattern
					.compile(table);
			Matcher matcher = pattern.matcher(getResult());

			while (matcher.find())
			{
				String mResult = matcher.group();
				int firstChar = mResult.indexOf('{');
				int lastChar = mResult.lastIndexOf('}');
				// The end index drops the '}' and the two characters before it. For example,
				// 'Table1=anyType{id=5; name=x; };' becomes 'id=5; name=x', which yields '5' and
				// 'x'.
				String[] entities = mResult.substring(firstChar + 1,
						lastChar - 2).split(";");
				for (int j = 0; j < entities.length; j++)
				{
					items.add(entities[j].substring(entities[j].indexOf('=') + 1));
				}
			}
		}
		catch (Exception e)
		{
			// If getResult returned null, the matcher throws here and items stays empty.
			e.printStackTrace();
		}

	}
}
