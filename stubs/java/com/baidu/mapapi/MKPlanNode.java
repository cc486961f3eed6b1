// Stand-in for the map SDK's MKPlanNode: a route end, given by name or by point.
package com.baidu.mapapi;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
