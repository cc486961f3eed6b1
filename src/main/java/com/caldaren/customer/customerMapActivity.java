package com.caldaren.customer;

import com.baidu.mapapi.MapActivity;

/**
 * Base of the map screens: the application, whose map manager they share.
 */
public abstract class customerMapActivity extends MapActivity
{
	public CaldaRen app;

	public void startApp()
	{
		app = (CaldaRen) getApplication();
	}
}
