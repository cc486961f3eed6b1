// Stand-in for the map SDK's MKSearch: answers reverse-geocode, nearby and route searches from the
// fixed PlaceTable instead of a map service. Each call returns 0 and the answer is posted to the
// listener on the main looper.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Route searches find each named node by exact name among the fixed places of the given city and
 * build one plan with one straight step, whose distance is the great-circle length between the two
 * points, not a road or transit route as the map service gives.
 */
public class MKSearch {
	private static final int ERROR_NO_POI = 100;
	private static final int ERROR_ROUTE_NOT_FOUND = 4;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null && listener != null;
	}

	/** Answers with the nearest place's city (with 市 appended), error 0. */
	public int reverseGeocode(final GeoPoint pt) {
		final MKSearchListener l = listener;
		if (l == null || pt == null) {
			return -1;
		}
		PlaceTable.Place place = PlaceTable.nearest(pt);
		final MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.province = PlaceTable.provinceOf(place.city);
		info.addressComponents.city = place.city + "市";
		info.addressComponents.district = "";
		info.addressComponents.street = "";
		info.addressComponents.streetNumber = "";
		info.geoPt = pt;
		info.strAddr = place.address;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	/** Places whose name or kind contains key, within radius metres of pt, nearest first. */
	public int poiSearchNearBy(String key, final GeoPoint pt, int radius) {
		final MKSearchListener l = listener;
		if (l == null || pt == null) {
			return -1;
		}
		List<PlaceTable.Place> found = new ArrayList<PlaceTable.Place>();
		if (key != null) {
			for (PlaceTable.Place p : PlaceTable.ROWS) {
				if ((p.name.contains(key) || p.kind.contains(key)) && PlaceTable.distance(p, pt) <= radius) {
					found.add(p);
				}
			}
		}
		Collections.sort(found, new Comparator<PlaceTable.Place>() {
			@Override
			public int compare(PlaceTable.Place a, PlaceTable.Place b) {
				return Double.compare(PlaceTable.distance(a, pt), PlaceTable.distance(b, pt));
			}
		});
		ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (PlaceTable.Place p : found) {
			MKPoiInfo info = new MKPoiInfo();
			info.name = p.name;
			info.address = p.address;
			info.city = p.city;
			info.phoneNum = p.phone;
			info.pt = p.point();
			pois.add(info);
		}
		final MKPoiResult res = pois.isEmpty() ? null : new MKPoiResult(pois);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiResult(res, 0, res == null ? ERROR_NO_POI : 0);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return routeSearch(startCity, start, endCity, end, false);
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return routeSearch(startCity, start, endCity, end, true);
	}

	private int routeSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end, final boolean driving) {
		final MKSearchListener l = listener;
		if (l == null) {
			return -1;
		}
		final MKPlanNode s = resolve(startCity, start);
		final MKPlanNode e = resolve(endCity, end);
		final MKRoutePlan plan = s == null || e == null ? null : new MKRoutePlan(route(s, e));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				int error = plan == null ? ERROR_ROUTE_NOT_FOUND : 0;
				if (driving) {
					l.onGetDrivingRouteResult(plan == null ? null : new MKDrivingRouteResult(s, plan), error);
				} else {
					l.onGetWalkingRouteResult(plan == null ? null : new MKWalkingRouteResult(s, plan), error);
				}
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKSearchListener l = listener;
		if (l == null) {
			return -1;
		}
		final MKPlanNode s = resolve(city, start);
		final MKPlanNode e = resolve(city, end);
		MKTransitRouteResult found = null;
		if (s != null && e != null) {
			MKRoute r = route(s, e);
			found = new MKTransitRouteResult(s, new MKTransitRoutePlan(r.getDistance(), r.getStep(0).getContent()));
		}
		final MKTransitRouteResult res = found;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetTransitRouteResult(res, res == null ? ERROR_ROUTE_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	/**
	 * A new node for the place named node.name in city (a trailing 市 on the city is ignored), or,
	 * when the name is empty, the node's own point. Null when neither is found.
	 */
	private static MKPlanNode resolve(String city, MKPlanNode node) {
		if (node == null) {
			return null;
		}
		MKPlanNode out = new MKPlanNode();
		if (node.name != null && node.name.length() > 0) {
			if (city == null) {
				return null;
			}
			String c = city.trim();
			if (c.endsWith("市")) {
				c = c.substring(0, c.length() - 1);
			}
			PlaceTable.Place p = PlaceTable.find(c, node.name);
			if (p == null) {
				return null;
			}
			out.name = p.name;
			out.pt = p.point();
			return out;
		}
		if (node.pt == null) {
			return null;
		}
		out.name = "";
		out.pt = node.pt;
		return out;
	}

	private static MKRoute route(MKPlanNode s, MKPlanNode e) {
		int metres = (int) Math.round(PlaceTable.distance(s.pt.getLatitudeE6() / 1E6, s.pt.getLongitudeE6() / 1E6,
				e.pt.getLatitudeE6() / 1E6, e.pt.getLongitudeE6() / 1E6));
		String from = s.name.length() > 0 ? s.name : "起点";
		String to = e.name.length() > 0 ? e.name : "终点";
		return new MKRoute(s.pt, e.pt, metres, new MKStep(s.pt, "从" + from + "到" + to));
	}
}
