/*
 * Callback contract passing a LocationAsync and an arbitrary message object to implementers.
 */
package com.caldaren.interfaces;

import com.caldaren.apps.LocationAsync;

public interface OnLocationCompleteListener
{
	public void onLocationComplete(LocationAsync location,Object msg);
}
