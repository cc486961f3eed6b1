package com.caldaren.apps;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images off the UI thread and hands each to its callback on the thread that asked;
 * loaded images are kept, on that thread, while memory allows.
 */
public class AsyncImageLoader
{
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback
	{
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the cached image at once, else null and loads it for the callback.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback)
	{
		if (imageCache.containsKey(imageUrl))
		{
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null)
				return drawable;
		}
		final Handler handler = new Handler()
		{
			public void handleMessage(Message message)
			{
				if (message.obj != null)
					imageCache.put(imageUrl, new SoftReference<Drawable>((Drawable) message.obj));
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread()
		{
			@Override
			public void run()
			{
				handler.sendMessage(handler.obtainMessage(0, loadImageFromUrl(imageUrl)));
			}
		}.start();
		return null;
	}

	public static Drawable loadImageFromUrl(String url)
	{
		try
		{
			InputStream is = new URL(url).openStream();
			Drawable d = Drawable.createFromStream(is, "src");
			is.close();
			return d;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
