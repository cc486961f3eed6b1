// Stand-in replacement for the ksoap2 library's SoapFault: a SOAP Fault answer (or a missing
// answer) reported as an IOException carrying the fault code and fault string.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException
{
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring)
	{
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
