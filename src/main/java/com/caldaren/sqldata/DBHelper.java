/*
 * Creates and versions the local SQLite database, which holds two tables: saved tour favorites and
 * a city list. When the database is first created, the city table is filled from a bundled raw
 * text file, one insert per line. On a version change both tables are dropped and rebuilt, so
 * stored favorites are lost.
 */
package com.caldaren.sqldata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldaren.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "caldaren.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int VERSION = 1;

	/**
	 * Kept only so onCreate can open the raw city resource.
	 */
	private Context context;

	public DBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sqlFavorite = "CREATE TABLE IF NOT EXISTS tour_favorite (_id INTEGER PRIMARY KEY ," +
				" tour_id TEXT,tour_title TEXT,tour_imageUrl TEXT," +
				"tour_address TEXT,tour_rate TEXT,tour_price TEXT," +
				"tour_classname TEXT,tour_phone TEXT,tour_latiude TEXT," +
				"tour_longitude TEXT,tour_gotocount TEXT,tour_city TEXT" +
				");";

		String sqlCity = "CREATE TABLE IF NOT EXISTS tour_city (_id INTEGER PRIMARY KEY ," +
				"city_id INTEGER,city_province TEXT,city_name TEXT," +
				"city_pinyin TEXT,city_latiude DOUBLE,city_longitude DOUBLE," +
				"city_py TEXT,city_provincepy TEXT" +
				");";

		db.execSQL(sqlFavorite);

		db.execSQL(sqlCity);

		// 城市列表：res/raw/citycodefile 每行一个城市，字段顺序同 tour_city 第 1–8 列
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.citycodefile), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				// Blank lines are skipped. Every other line is split on commas and bound as the
				// eight values in column order, so a line of eight comma-separated fields fills
				// one row.
				if (line.length() > 0)
					db.execSQL("INSERT INTO tour_city (city_id,city_province,city_name,city_pinyin," +
							"city_latiude,city_longitude,city_py,city_provincepy) VALUES (?,?,?,?,?,?,?,?)",
							line.split(","));
			}
			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS tour_favorite");
		db.execSQL("DROP TABLE IF EXISTS tour_city");
		onCreate(db);
	}

}
