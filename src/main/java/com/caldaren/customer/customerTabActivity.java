package com.caldaren.customer;

import android.app.TabActivity;
import android.location.Location;

/**
 * Base of the tabbed detail screen: the application and the user's last fix.
 */
public abstract class customerTabActivity extends TabActivity
{
	public CaldaRen app;
	public Location mylocation;

	public void startApp()
	{
		app = (CaldaRen) getApplication();
	}

	public abstract void setTopbutton();
}
