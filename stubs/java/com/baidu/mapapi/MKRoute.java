// Stand-in for the map SDK's MKRoute: a walking or driving route made of one straight step.
package com.baidu.mapapi;

public class MKRoute {
	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;
	private final MKStep step;

	MKRoute(GeoPoint start, GeoPoint end, int distance, MKStep step) {
		this.start = start;
		this.end = end;
		this.distance = distance;
		this.step = step;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	/** Great-circle distance from start to end, in metres. */
	public int getDistance() {
		return distance;
	}

	public int getNumSteps() {
		return 1;
	}

	public MKStep getStep(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("step " + index);
		}
		return step;
	}
}
