/*
 * Searches the entries of one city by title and lists them, opening item_show for a tapped entry.
 * The search button copies the typed query and calls search, which installs a fresh result list,
 * fills it with searchData on a worker thread, and lets a Handler show either the list or a
 * not-found message on the UI thread. searchData turns the service's flat string list into jqitems
 * objects built from twelve strings each.
 */
package com.caldaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldaren.adapter.jqListAdapter;
import com.caldaren.classes.jqitems;
import com.caldaren.webservice.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class item_search extends Activity {

	public String page_name = "main";
	public List<String> jqitem = new ArrayList<String>();
	public LinearLayout loading;
	public List<jqitems> searchitems = new ArrayList<jqitems>();
	public String query,city;
	public String activity_page;
	public ProgressBar pb_search ;
	public TextView tv_search;
	public EditText et_item_search;
	public Button btn_item_search;
	public ListView lv_item_search;
	/**
	 * List of the newest search: the handler compares against it to drop stale results, and the
	 * click listener indexes into it.
	 */
	public List<jqitems> allitems = new ArrayList<jqitems>();
	private int Position;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.item_search);

		/* 取得Bundle */
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// city comes from the launching intent's extras and is sent with every search.
		city = bundle.getString("city");

		btn_item_search = (Button) findViewById(R.id.btn_item_search_go);
		et_item_search = (EditText) findViewById(R.id.input_item_search_query);
		lv_item_search = (ListView) findViewById(R.id.lv_item_search);

		pb_search = (ProgressBar) findViewById(R.id.pb_item_search);
		tv_search = (TextView) findViewById(R.id.tv_item_search_loading);

		pb_search.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);

		/*搜索事件*/
		btn_item_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// query is read here on the UI thread, before the worker thread that uses it
				// starts.
				query = et_item_search.getText().toString();
				search();
			}
		});

		/*列表项点击事件*/
		lv_item_search.setClickable(true);
		lv_item_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position, long id) {
				Intent itemintent = new Intent(item_search.this, item_show.class);
				Bundle extras = new Bundle();

				// position indexes allitems, the same list the adapter was built from.
				extras.putSerializable("tour", allitems.get(position));

				itemintent.putExtras(extras);
				startActivityForResult(itemintent, 0);
			}
		});

	}

	// 获取所有item内容
	public void getItemData() {
		// Indexes searchItems with Position, so both must be set before this is called.
		jqitems item = searchitems.get(Position);
		String[][] irequest = { { "ParkId", item.getid() } };
		service topservice = new service("GetSys_SightInfoById", irequest, false);
		jqitem = topservice.getItems();
	}

	// 显示item页面
	public void showItem() {
		Intent itemintent = new Intent(this, item_show.class);
		Bundle extras = new Bundle();
		extras.putSerializable("ipowitem", (Serializable) jqitem);
		itemintent.putExtras(extras);
		startActivityForResult(itemintent, 0);
	}

	public void search() {

		// The list stays hidden until the handler has a non-empty result.
		lv_item_search.setVisibility(View.GONE);
		pb_search.setVisibility(View.VISIBLE);
		tv_search.setVisibility(View.VISIBLE);
		tv_search.setText("搜索中...");

		// A fresh list for each search keeps results from accumulating. This search's worker thread
		// fills it before the handler reads it; a search started since then has replaced it, and
		// only that newest search is shown.
		final List<jqitems> found = new ArrayList<jqitems>();
		allitems = found;
		
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				if (found != allitems)
					return;
				if (allitems.size() > 0) {
					pb_search.setVisibility(View.GONE);
					tv_search.setVisibility(View.GONE);
					jqListAdapter adapter = new jqListAdapter(item_search.this, allitems, lv_item_search);
					lv_item_search.setAdapter(adapter);
					// Scrolls back to the first row for the new results.
					lv_item_search.setSelection(0);
					lv_item_search.setVisibility(View.VISIBLE);
				} else {
					pb_search.setVisibility(View.GONE);
					tv_search.setVisibility(View.VISIBLE);
					tv_search.setText("没有找到景区");
				}
			}
		};

		/*线程开始*/
		Thread t = new Thread(new Runnable() {

			public void run() {
				try {
					searchData(found);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when searchData throws, so the progress text always gives way.
				handler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	public void searchData(List<jqitems> found) {
		// Both the city and the typed title go to the service.
		String[][] irequest = { { "city", city }, { "title", query } };
		service topservice = new service("GetSightInfoByTitle", irequest, false);
		List<String> all = topservice.getItems();
		// 每12项为一个景区
		for (int i = 0; i < all.size() / 12; i++) {

			// Example: for i = 1 the constructor gets indices 20, 13, 14, 12, 15, 16, 17, 18, 19,
			// 21, 22, 23 in that order, offset 8 first and offset 0 fourth; 30 strings give 2
			// items, and the last 6 are dropped.
			jqitems jqitem = new jqitems(all.get(i * 12 + 8), all.get(i * 12 + 1), all.get(i * 12 + 2), all.get(i * 12), all.get(i * 12 + 3),
					all.get(i * 12 + 4), all.get(i * 12 + 5), all.get(i * 12 + 6), all.get(i * 12 + 7), all.get(i * 12 + 9), all.get(i * 12 + 10),
					all.get(i * 12 + 11));
			found.add(jqitem);
		}

	}

	/**
	 * Shows a given list without replacing allitems, so item clicks still index allitems.
	 */
	public void showresult(List<jqitems> result) {
		pb_search.setVisibility(View.GONE);
		tv_search.setVisibility(View.GONE);
		jqListAdapter adapter = new jqListAdapter(this, result, lv_item_search);
		lv_item_search.setAdapter(adapter);
		lv_item_search.setSelection(0);
	}

}
