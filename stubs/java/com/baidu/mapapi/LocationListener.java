// Stand-in for the map SDK's LocationListener: the app's callback for device fixes handed out by
// MKLocationManager while the BMapManager is started.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
