/*
 * Lists points of interest of one category within a 5000 radius of a position, using the Baidu map
 * search. onCreate reads the category and coordinates from the intent, then initializes the search
 * with app.mBMapMan after startApp has run. The listener's onGetPoiResult either fills the list
 * with an item_near_Adapter or shows the empty view.
 */
package com.caldaren;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.caldaren.adapter.item_near_Adapter;
import com.caldaren.customer.customerActivity;

public class item_near_list extends customerActivity {
	public double lat = 0;
	public double lng = 0;

	public String item_search = null;
	public TextView empty;
	public MKSearch infoSearch = new MKSearch();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_near_list);
		startApp();
		empty = (TextView) this.findViewById(R.id.empty);
		
		/*******接收上一页数据 item_search经纬度******************************/
		item_search = this.getIntent().getStringExtra("item_search");
		// Missing extras default to 0, which centers the search at 0,0.
		lat = this.getIntent().getDoubleExtra("Latitude", 0);
		lng = this.getIntent().getDoubleExtra("Longitude", 0);
		// GeoPoint takes microdegrees, so 39.9 becomes 39900000; the cast drops anything beyond
		// six decimals.
		final GeoPoint pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

		infoSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A non-zero error or a null result shows the empty view. Otherwise the list gets
				// a new adapter holding every returned point plus the search origin lat and lng.
				if (error == 0 && res != null) {
					Log.d("item_near_list", "2");
					empty.setVisibility(View.GONE);
					ListView listView = (ListView) findViewById(R.id.near_lv);
					item_near_Adapter adapter = new item_near_Adapter(item_near_list.this,res.getAllPoi(), listView, lat, lng);
					listView.setAdapter(adapter);
					listView.setSelection(0);
				}else {
					empty.setVisibility(View.VISIBLE);
					Log.d("item_near_list", "1");
				}
			}

			// Only a POI search is started, so the route and address callbacks stay empty.
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

		});
		infoSearch.poiSearchNearBy(item_search, pt, 5000);
	}
}
