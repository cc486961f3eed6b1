// Stand-in for the map SDK's route search answers (walking, driving, transit): the start
// node and the one plan found.
package com.baidu.mapapi;

class RouteResult<P> {
	private final MKPlanNode start;
	private final P plan;

	RouteResult(MKPlanNode start, P plan) {
		this.start = start;
		this.plan = plan;
	}

	public P getPlan(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("plan " + index);
		}
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}
}
