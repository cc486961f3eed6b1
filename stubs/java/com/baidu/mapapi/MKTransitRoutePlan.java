// Stand-in for the map SDK's MKTransitRoutePlan: a transit plan with its distance and description.
package com.baidu.mapapi;

public class MKTransitRoutePlan {
	private final int distance;
	private final String content;

	MKTransitRoutePlan(int distance, String content) {
		this.distance = distance;
		this.content = content;
	}

	/** Great-circle distance from start to end, in metres. */
	public int getDistance() {
		return distance;
	}

	public String getContent() {
		return content;
	}
}
