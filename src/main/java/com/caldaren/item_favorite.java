/*
 * Loads the saved favorites from the local SQLite table tour_favorite on a background thread, with
 * the highest _id first. Once loading ends it hides the progress bar on the UI thread and binds
 * the rows to the ListView through jqListAdapter. Tapping a row passes that row's jqitems to
 * item_show as the "tour" extra. The UI runnable reads the item_favorite list only after
 * getFavorite has returned or thrown, because it is posted at the end of the same worker thread.
 */
package com.caldaren;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.caldaren.adapter.jqListAdapter;
import com.caldaren.classes.jqitems;
import com.caldaren.customer.customerActivity;
import com.caldaren.sqldata.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏功能，数据存储在SQLITE的数据库里
 */
public class item_favorite extends customerActivity {
	public LinearLayout ll_favorite;
	public ListView favorite;
	public jqListAdapter adapter;

	/**
	 * Built at field initialisation with this activity as context; getFavorite closes it after its
	 * single read.
	 */
	private DBHelper dbHelper = new DBHelper(this);
	/**
	 * Filled in query order and handed as-is to the adapter, so a ListView position is also an
	 * index into this list.
	 */
	public List<jqitems> item_favorite = new ArrayList<jqitems>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_favorite);

		favorite = (ListView) findViewById(R.id.lv_item_favorite);
		ll_favorite = (LinearLayout) findViewById(R.id.ll_item_favorite);

		favorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Intent itemintent = new Intent(item_favorite.this,
						item_show.class);
				Bundle extras = new Bundle();
				// Looks the item up by position, which is valid only because the adapter was built
				// on this same list.
				extras.putSerializable("tour", item_favorite.get(position));
				itemintent.putExtras(extras);

				/* 启动一个新的Activity */
				item_favorite.this.startActivityForResult(itemintent, 0);
			}
		});

		// Views may only be touched on the main thread, so the worker hands this runnable to
		// runOnUiThread instead of updating the list itself.
		final Runnable handler = new Runnable() {
			@Override
			public void run() {
				// 此处可对UI进行更新
				ProgressBar pb = (ProgressBar) findViewById(R.id.pb_item_favorite);
				pb.setVisibility(View.GONE);
				// Resets the container's gravity once the progress bar is gone and the list takes
				// its place.
				ll_favorite.setGravity(Gravity.NO_GRAVITY);

				adapter = new jqListAdapter(item_favorite.this, item_favorite,
						favorite);
				favorite.setAdapter(adapter);
				favorite.setSelection(0);
			}
		};
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getFavorite();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted whether or not getFavorite threw, so the progress bar is always removed
				// and the list shows whatever rows were added before any failure.
				runOnUiThread(handler);
			}
		});
		t.start();
	}
	
	public void getFavorite(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from tour_favorite order by _id desc", null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// Columns are read by position from select *, so these indexes depend on the
					// table's column order; column 0 is never read.
					jqitems item = new jqitems(c.getString(3), //imageUrl
							c.getString(2), //title
							c.getString(4), //address
							c.getString(1),	//ID
							c.getString(5), //rate
							c.getString(6), //price
							c.getString(11), //gotocount
							c.getString(7), //classname
							c.getString(8), //phone
							c.getString(9), //latitude
							c.getString(10), //longitude
							c.getString(12));  //city
					item_favorite.add(item);
				} while (c.moveToNext());
			}
		}
		// Both the database and the helper are closed here, so each start of the activity opens a
		// fresh connection.
		c.close();
		db.close();
		dbHelper.close();

	}
}
