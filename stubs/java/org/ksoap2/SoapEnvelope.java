// Stand-in replacement for the ksoap2 library's SoapEnvelope: holds the SOAP version constant,
// the outgoing body object and the parsed incoming body. Only SOAP 1.1 is sent.
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;

	/** The object sent in the request body. */
	public Object bodyOut;

	/** The first element of the answer's body: the method response, or a SoapFault. */
	public Object bodyIn;

	public SoapEnvelope(int version)
	{
	}
}
