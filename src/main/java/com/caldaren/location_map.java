/*
 * Shows the device's own position with a location overlay on the shared map manager. Tracking is
 * switched on in onResume and off in onPause, so position updates and the manager run only while
 * the screen is in front.
 */
package com.caldaren;

import android.os.Bundle;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.caldaren.customer.customerMapActivity;

/**
 * 我的位置：地图跟随设备定位。
 */
public class location_map extends customerMapActivity {
	public MapView mMapView;
	public MyLocationOverlay mLocationOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_map);
		startApp();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.location_bmapView);
		mMapView.setBuiltInZoomControls(true);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
		// Disabling the overlay before stopping the manager reverses onResume's order.
		mLocationOverlay.disableMyLocation();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mLocationOverlay.enableMyLocation();
		app.mBMapMan.start();
		super.onResume();
	}
}
