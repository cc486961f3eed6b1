// Stand-in for the map SDK's RouteOverlay: keeps the walking or driving route to show; draws nothing.
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getData() {
		return route;
	}
}
