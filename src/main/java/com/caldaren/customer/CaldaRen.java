package com.caldaren.customer;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * The application: holds the one map manager that every screen shares.
 */
public class CaldaRen extends Application
{
	public BMapManager mBMapMan = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mBMapMan = new BMapManager(this);
	}
}
