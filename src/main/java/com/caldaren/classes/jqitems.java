/*
 * Carries one sight's data as twelve strings, including rating, price and coordinates, so readers
 * parse them as needed; jqListAdapter, for example, doubles the rate. It is Serializable so the
 * whole object can be put into an Intent.
 */
package com.caldaren.classes;

import java.io.Serializable;

/**
 * One sight (景区), passed between screens as the "tour" extra.
 */
public class jqitems implements Serializable
{
	/**
	 * A fixed id keeps stored or sent copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String title;
	private String address;
	private String id;
	private String rate;
	private String price;
	private String gotocount;
	private String classname;
	private String phone;
	private String latitude;
	private String longitude;
	private String city;

	public jqitems(String imageUrl, String title, String address, String id, String rate,
			String price, String gotocount, String classname, String phone, String latitude,
			String longitude, String city)
	{
		this.imageUrl = imageUrl;
		this.title = title;
		this.address = address;
		this.id = id;
		this.rate = rate;
		this.price = price;
		this.gotocount = gotocount;
		this.classname = classname;
		this.phone = phone;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public String getAddress()
	{
		return address;
	}

	public String getid()
	{
		return id;
	}

	public String getRate()
	{
		return rate;
	}

	public String GetPrice()
	{
		return price;
	}

	public String getGotocount()
	{
		return gotocount;
	}

	public String classname()
	{
		return classname;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public String GetCity()
	{
		return city;
	}

	/**
	 * Gives a short debug form id:title,classname,address,city, for example 5:T,C,A,X; the other
	 * fields are left out.
	 */
	@Override
	public String toString()
	{
		return id + ":" + title + "," + classname + "," + address + "," + city;
	}
}
