// Stand-in for the map SDK's MKDrivingRouteResult: the answer to a driving search, with one plan.
package com.baidu.mapapi;

public class MKDrivingRouteResult extends RouteResult<MKRoutePlan> {
	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
