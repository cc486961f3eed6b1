// Stand-in for the map SDK's MapController: keeps the centre and zoom level of its MapView. The
// centre starts at (0,0); animateTo moves it at once.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.invalidate();
		}
	}

	public void setZoom(int level) {
		zoom = level;
	}

	GeoPoint getCenter() {
		return center;
	}
}
