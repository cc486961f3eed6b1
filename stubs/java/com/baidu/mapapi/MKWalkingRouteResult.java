// Stand-in for the map SDK's MKWalkingRouteResult: the answer to a walking search, with one plan.
package com.baidu.mapapi;

public class MKWalkingRouteResult extends RouteResult<MKRoutePlan> {
	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
