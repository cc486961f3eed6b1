// Stand-in replacement for the ksoap2 library's SoapObject: a named element with an ordered list
// of named properties (request parameters, or the child elements of an answer element).
// toString() gives "anyType{Name=value; Other=value; }", nested for child objects.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject
{
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount()
	{
		return values.size();
	}

	public Object getProperty(int index)
	{
		return values.get(index);
	}

	public String getPropertyName(int index)
	{
		return names.get(index);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("anyType{");
		for (int i = 0; i < values.size(); i++)
		{
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
