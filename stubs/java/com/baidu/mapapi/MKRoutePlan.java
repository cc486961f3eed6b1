// Stand-in for the map SDK's MKRoutePlan: a walking or driving plan holding one route.
package com.baidu.mapapi;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("route " + index);
		}
		return route;
	}

	public int getDistance() {
		return route.getDistance();
	}
}
