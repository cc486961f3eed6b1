/*
 * Single-method callback handing implementers the LocationAsync and the Exception it raised.
 */
package com.caldaren.interfaces;

import com.caldaren.apps.LocationAsync;

/**
 * 定位出错回调接口
 *
 */
public interface OnLocationErrorListener
{
	public void onLocationError(LocationAsync location,Exception e);
}
