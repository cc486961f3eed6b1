package com.caldaren.classes;

/**
 * A sight class of the city with its count of sights.
 */
public class tour_class
{
	private String classid;
	private String classname;
	private String count;
	private String city;

	public tour_class(String classid, String classname, String count, String city)
	{
		this.classid = classid;
		this.classname = classname;
		this.count = count;
		this.city = city;
	}

	public String getclassid()
	{
		return classid;
	}

	public String getclassname()
	{
		return classname;
	}

	public String getcount()
	{
		return count;
	}
}
