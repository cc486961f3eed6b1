/*
 * Gives each screen shared helpers: startApp fetches the application and its map manager,
 * setTopbutton wires the top bar, and searchWeather turns the weather service's flat string list
 * into Weather objects. startApp has to run before app is read, since nothing else sets it.
 */
package com.caldaren.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.caldaren.R;
import com.caldaren.apps.AsyncImageLoader;
import com.caldaren.classes.Weather;
import com.caldaren.classes.cityclass;
import com.caldaren.info_more;
import com.caldaren.webservice.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the application, the chosen city, the top bar and the weather.
 */
public class customerActivity extends Activity
{
	public CaldaRen app;
	public cityclass city;

	public void startApp()
	{
		app = (CaldaRen) getApplication();
	}

	public SharedPreferences preferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// 顶部按钮：返回关闭本页，更多打开菜单
	public void setTopbutton()
	{
		ImageButton imgback = (ImageButton) findViewById(R.id.ibtn_top_back);
		ImageButton imgmore = (ImageButton) findViewById(R.id.ibtn_top_more);
		// The back button is optional and skipped when absent. The more button is used without a
		// check, so every layout that calls this needs it.
		if (imgback != null)
		{
			imgback.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		imgmore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				show_more_dialog();
			}
		});
	}

	public void show_more_dialog()
	{
		startActivity(new Intent(this, info_more.class));
	}

	/**
	 * The city's weather, one entry a day; 4 fields each.
	 */
	public List<Weather> searchWeather(String cityname)
	{
		String[][] irequest = { { "city", cityname } };
		List<String> item = new service("GetWeatherByCity", irequest, false).getItems();
		List<Weather> weather = new ArrayList<Weather>();
		// Items come four per day, and the integer division drops any trailing partial group, so 9
		// items give 2 Weather entries and the ninth is ignored.
		for (int i = 0; i < item.size() / 4; i++)
		{
			weather.add(new Weather(item.get(4 * i), item.get(4 * i + 1), item.get(4 * i + 2),
					item.get(4 * i + 3)));
		}
		return weather;
	}

	public Drawable loadImage(String url)
	{
		return AsyncImageLoader.loadImageFromUrl(url);
	}
}
