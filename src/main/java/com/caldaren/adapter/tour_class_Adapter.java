/*
 * Shows each sight class as its name beside its sight count. The count is the text the tour_class
 * holds, wrapped in parentheses, so "12" shows as (12).
 */
package com.caldaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldaren.R;
import com.caldaren.classes.tour_class;

import java.util.List;

/**
 * Rows of sight classes: name and count of sights.
 */
public class tour_class_Adapter extends BaseAdapter
{
	private Context context;
	private List<tour_class> list;

	public tour_class_Adapter(Context context, List<tour_class> list, ListView listView)
	{
		this.context = context;
		this.list = list;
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
		// A recycled row is reused, and both text fields are set again on every call, so no stale
		// values remain.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.tourclass_item, null);
		((TextView) convertView.findViewById(R.id.tv_tourcalss_classname)).setText(list.get(position).getclassname());
		((TextView) convertView.findViewById(R.id.tv_tourclass_count)).setText("(" + list.get(position).getcount() + ")");
		return convertView;
	}
}
