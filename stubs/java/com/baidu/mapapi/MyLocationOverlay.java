// Stand-in for the map SDK's MyLocationOverlay: once enabled it registers with the MKLocationManager
// of the BMapManager given to the map's MapActivity, keeps the latest fix and moves the map to it.
// Nothing is drawn.
package com.baidu.mapapi;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private final MapView mapView;
	private BMapManager manager;
	private GeoPoint myLocation;
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				mapView.getController().animateTo(myLocation);
			}
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/** Returns false when no MapActivity with a map manager is found. */
	public boolean enableMyLocation() {
		if (manager == null) {
			manager = findManager(mapView.getContext());
			if (manager == null) {
				manager = findManager(context);
			}
			if (manager == null) {
				return false;
			}
		}
		manager.getLocationManager().requestLocationUpdates(listener);
		return true;
	}

	public void disableMyLocation() {
		if (manager != null) {
			manager.getLocationManager().removeUpdates(listener);
		}
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	private static BMapManager findManager(Context c) {
		while (c != null) {
			if (c instanceof MapActivity) {
				return ((MapActivity) c).getMapManager();
			}
			if (!(c instanceof ContextWrapper)) {
				return null;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}
}
