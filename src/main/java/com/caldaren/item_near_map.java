/*
 * Centres a map on a point passed as double extras and runs one nearby search for the keyword in
 * "item_search". Results arrive in the listener and replace the map's overlays. Unlike item_map,
 * the coordinates are read as doubles and default to 0 when absent.
 */
package com.caldaren;

import android.os.Bundle;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.PoiOverlay;
import com.caldaren.customer.customerMapActivity;

/**
 * 周边地图："item_search" 所指类别在该点附近的地点。
 */
public class item_near_map extends customerMapActivity {
	public MapView mMapView;
	public MKSearch mSearch = new MKSearch();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_near_map);
		startApp();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.near_bmapView);
		mMapView.setBuiltInZoomControls(true);
		double lat = getIntent().getDoubleExtra("Latitude", 0);
		double lng = getIntent().getDoubleExtra("Longitude", 0);
		GeoPoint pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		mMapView.getController().setCenter(pt);
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// Only an error code of 0 together with a result draws anything; otherwise the map
				// keeps whatever overlays it had.
				if (error == 0 && res != null) {
					PoiOverlay poiOverlay = new PoiOverlay(item_near_map.this, mMapView);
					poiOverlay.setData(res.getAllPoi());
					// Clearing first means a repeated result replaces the earlier markers instead
					// of stacking on them.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					mMapView.invalidate();
				}
			}

			// Route and address callbacks are left empty because this screen only issues a point
			// search.
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}
		});
		mSearch.poiSearchNearBy(getIntent().getStringExtra("item_search"), pt, 5000);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
