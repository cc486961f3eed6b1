// Stand-in for the map SDK's MKAddrInfo: a reverse-geocode answer.
package com.baidu.mapapi;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
	public GeoPoint geoPt;
	public String strAddr;
}
