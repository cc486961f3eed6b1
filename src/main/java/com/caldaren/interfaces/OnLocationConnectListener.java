/*
 * Single-method callback whose implementer receives the LocationAsync instance it concerns.
 */
package com.caldaren.interfaces;

import com.caldaren.apps.LocationAsync;

/**
 * 连接设备回调接口  
 *
 */
public interface OnLocationConnectListener
{
	public void onLocationConnect(LocationAsync location);
}
