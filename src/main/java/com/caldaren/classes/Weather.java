/*
 * Holds one day's forecast as the four strings the weather service returns, in the order
 * searchWeather reads them: condition, low, high, image URL. The values are kept unparsed.
 */
package com.caldaren.classes;

/**
 * One day's weather of a city.
 */
public class Weather
{
	private String condition;
	private String lowTemp;
	private String highTemp;
	private String imageUrl;

	public Weather(String condition, String lowTemp, String highTemp, String imageUrl)
	{
		this.condition = condition;
		this.lowTemp = lowTemp;
		this.highTemp = highTemp;
		this.imageUrl = imageUrl;
	}

	public String getCondition()
	{
		return condition;
	}

	public String getLowTemp()
	{
		return lowTemp;
	}

	public String getHighTemp()
	{
		return highTemp;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}
}
