package com.caldaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in web service of stubs/service once per JVM, and runs the main looper
 * until the app's threads have posted what a test waits for.
 */
public class Stub
{
	public static void service()
	{
		if (System.getProperty("caldaren.service") == null)
			System.setProperty("caldaren.service", tempuri.SoapServer.start(0));
	}

	/** Runs the steps with the web service unreachable. */
	public static void serviceDown(Runnable steps)
	{
		String url = System.getProperty("caldaren.service");
		System.setProperty("caldaren.service", "http://127.0.0.1:1/ipowPhoneService.asmx");
		try
		{
			steps.run();
		}
		finally
		{
			System.setProperty("caldaren.service", url);
		}
	}

	/** The screen the activity started next, once its threads have started one. */
	public static Intent started(Activity a)
	{
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	public static void idleUntil(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}
}
