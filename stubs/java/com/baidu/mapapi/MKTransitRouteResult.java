// Stand-in for the map SDK's MKTransitRouteResult: the answer to a transit search, with one plan.
package com.baidu.mapapi;

public class MKTransitRouteResult extends RouteResult<MKTransitRoutePlan> {
	MKTransitRouteResult(MKPlanNode start, MKTransitRoutePlan plan) {
		super(start, plan);
	}
}
