/*
 * Value holder for a city: every field is set only in the constructor and read through a getter
 * named after it. Coordinates are kept as doubles and the name variants as strings.
 */
package com.caldaren.classes;

/**
 * One row of tour_city: a city the guide covers.
 */
public class cityclass
{
	private int id;
	private String province;
	private String name;
	private String pinyin;
	private double latitude;
	private double longitude;
	private String py;
	private String provincepy;

	/**
	 * Argument order matters, because several parameters are strings; swapping name and pinyin
	 * still compiles but stores them in the wrong fields.
	 */
	public cityclass(int id, String province, String name, String pinyin, double latitude,
			double longitude, String py, String provincepy)
	{
		this.id = id;
		this.province = province;
		this.name = name;
		this.pinyin = pinyin;
		this.latitude = latitude;
		this.longitude = longitude;
		this.py = py;
		this.provincepy = provincepy;
	}

	public int id()
	{
		return id;
	}

	public String province()
	{
		return province;
	}

	public String name()
	{
		return name;
	}

	public String pinyin()
	{
		return pinyin;
	}

	public double latitude()
	{
		return latitude;
	}

	public double longitude()
	{
		return longitude;
	}

	public String py()
	{
		return py;
	}

	public String provincepy()
	{
		return provincepy;
	}
}
