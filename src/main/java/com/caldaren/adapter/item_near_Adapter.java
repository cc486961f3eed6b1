/*
 * Lists points of interest with their distance from a fixed point given at construction. Each
 * row's distance is computed again on every getView call from that point and the place's
 * coordinates.
 */
package com.caldaren.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MKPoiInfo;
import com.caldaren.R;

import java.util.List;

/**
 * Rows of places near a point: name, address, phone and distance from the point.
 */
public class item_near_Adapter extends BaseAdapter
{
	private Context context;
	private List<MKPoiInfo> list;
	private double lat;
	private double lng;

	public item_near_Adapter(Context context, List<MKPoiInfo> list, ListView listView, double lat, double lng)
	{
		this.context = context;
		this.list = list;
		this.lat = lat;
		this.lng = lng;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_list_item, null);
		MKPoiInfo poi = list.get(position);
		float[] distance = new float[1];
		// Map points hold millionths of a degree, so dividing by 1E6 gives degrees, and
		// distanceBetween writes the distance in meters into distance[0]. For example, 30274100
		// becomes 30.2741 degrees, and a result of 1234.7 meters shows as 1234米 after the int cast
		// drops the fraction.
		Location.distanceBetween(lat, lng, poi.pt.getLatitudeE6() / 1E6, poi.pt.getLongitudeE6() / 1E6, distance);
		((TextView) convertView.findViewById(R.id.item_near_name_tv)).setText(poi.name);
		((TextView) convertView.findViewById(R.id.item_near_address_tv)).setText(poi.address);
		((TextView) convertView.findViewById(R.id.item_near_phone_tv)).setText(poi.phoneNum);
		((TextView) convertView.findViewById(R.id.item_near_juli)).setText((int) distance[0] + "米");
		return convertView;
	}
}
