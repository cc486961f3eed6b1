/*
 * Runs one location lookup as an AsyncTask and reports through three optional listeners: connect
 * before the work starts, then complete or error once it ends. The background step only reads the
 * last known GPS fix. It returns either the Location or the exception as one Object, which
 * onPostExecute sorts by type on the UI thread.
 */
package com.caldaren.apps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.caldaren.interfaces.OnLocationCompleteListener;
import com.caldaren.interfaces.OnLocationConnectListener;
import com.caldaren.interfaces.OnLocationErrorListener;

/**
 * Reads the device's location off the UI thread: tells its listeners it connected, then hands
 * over the location, or the exception that stopped it.
 */
public class LocationAsync extends AsyncTask<Void, Void, Object>
{
	private Context context;
	private OnLocationConnectListener connectListener;
	private OnLocationCompleteListener completeListener;
	private OnLocationErrorListener errorListener;

	public LocationAsync(Context context)
	{
		this.context = context;
	}

	public void setOnLocationConnectListener(OnLocationConnectListener listener)
	{
		connectListener = listener;
	}

	public void setOnLocationCompleteListener(OnLocationCompleteListener listener)
	{
		completeListener = listener;
	}

	public void setOnLocationErrorListener(OnLocationErrorListener listener)
	{
		errorListener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		// Listeners must be set before execute, because this runs on the UI thread at once; a
		// listener left null simply drops that event.
		if (connectListener != null)
			connectListener.onLocationConnect(this);
	}

	@Override
	protected Object doInBackground(Void... params)
	{
		try
		{
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// A missing stored fix becomes an exception, so it reaches the error listener instead
			// of completing with null.
			if (location == null)
				throw new IllegalStateException("no location");
			return location;
		}
		catch (Exception e)
		{
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if (result instanceof Exception)
		{
			if (errorListener != null)
				errorListener.onLocationError(this, (Exception) result);
		}
		else if (completeListener != null)
			completeListener.onLocationComplete(this, result);
	}
}
