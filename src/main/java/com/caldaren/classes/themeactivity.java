package com.caldaren.classes;

/**
 * A theme activity of the ticker; its id is the address of the activity's page.
 */
public class themeactivity
{
	private String id;
	private String title;
	private String date;

	public themeactivity(String id, String title, String date)
	{
		this.id = id;
		this.title = title;
		this.date = date;
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}
}
