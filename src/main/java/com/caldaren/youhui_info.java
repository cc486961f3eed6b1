/*
 * Asks the service for the top 10 offers on a worker thread, then shows them in a list back on the
 * UI thread. The worker fills youhui completely before posting the Runnable, so the adapter is
 * built only from the finished list.
 */
package com.caldaren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.caldaren.webservice.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠信息列表，每条 2 项：标题、内容。
 */
public class youhui_info extends Activity {
	public List<HashMap<String, String>> youhui = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhui_info);
		final Runnable handler = new Runnable() {
			public void run() {
				((ProgressBar) findViewById(R.id.youhui_info_progressBar)).setVisibility(View.GONE);
				ListView lv = (ListView) findViewById(R.id.youhui_info_listView);
				lv.setAdapter(new SimpleAdapter(youhui_info.this, youhui, R.layout.youhui_item,
						new String[] { "title", "content" },
						new int[] { R.id.youhui_item_title_tv, R.id.youhui_item_tv }));
			}
		};
		new Thread(new Runnable() {
			public void run() {
				String[][] irequest = { { "top", "10" } };
				List<String> item = new service("GetYouhuiInfo", irequest, false).getItems();
				// The service gives a flat list, title then content. 5 items make 2 entries, and
				// the odd last item is dropped.
				for (int i = 0; i < item.size() / 2; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", item.get(2 * i));
					map.put("content", item.get(2 * i + 1));
					youhui.add(map);
				}
				runOnUiThread(handler);
			}
		}).start();
	}
}
