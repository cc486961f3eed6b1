// Stand-in replacement for the ksoap2 library's SoapSerializationEnvelope: carries the request
// SoapObject out and hands back the parsed answer (the method's Result element).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	/** Set by .NET callers; requests are always written in the .NET (default namespace) style. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/**
	 * The first child of the response element: a SoapPrimitive for a text-only element, otherwise
	 * a SoapObject. Null if the response element is empty.
	 */
	public Object getResponse() throws SoapFault
	{
		if (bodyIn instanceof SoapFault)
		{
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject))
		{
			throw new SoapFault("Client", "no response received");
		}
		SoapObject response = (SoapObject) bodyIn;
		return response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}
}
