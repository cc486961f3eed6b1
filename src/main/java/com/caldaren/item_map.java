/*
 * Centres a map on one sight and pins a bubble with its name and address at that point.
 * Coordinates arrive as string extras and are parsed, so a missing or non-numeric extra throws
 * during creation.
 */
package com.caldaren;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.caldaren.customer.customerMapActivity;

/**
 * 景点地图：景点位置，气泡显示名称和地址。
 */
public class item_map extends customerMapActivity {
	public MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_map);
		startApp();
		// startApp must come first, because initMapActivity needs the shared map manager that it
		// fetches.
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		double lat = Double.parseDouble(getIntent().getStringExtra("Latitude"));
		double lng = Double.parseDouble(getIntent().getStringExtra("Longitude"));
		// GeoPoint takes millionths of a degree: 30.2741 becomes 30274100 after the cast
		// truncates.
		GeoPoint pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		mMapView.getController().setCenter(pt);
		View pop = getLayoutInflater().inflate(R.layout.overlay_pop, null);
		((TextView) pop.findViewById(R.id.map_bubbleTitle)).setText(getIntent().getStringExtra("tour_name"));
		((TextView) pop.findViewById(R.id.map_bubbleText)).setText(getIntent().getStringExtra("address"));
		mMapView.addView(pop, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
