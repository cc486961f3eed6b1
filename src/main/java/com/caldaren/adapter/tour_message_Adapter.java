/*
 * Shows comments one per row, filling the author name, the comment text and the time string
 * straight from the tour_message getters, with no formatting. A recycled view is reused when
 * offered; otherwise the message layout is inflated without a parent.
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
import com.caldaren.classes.tour_message;

import java.util.List;

/**
 * Rows of comments: who, what and when.
 */
public class tour_message_Adapter extends BaseAdapter
{
	private Context context;
	private List<tour_message> list;

	public tour_message_Adapter(Context context, List<tour_message> list, ListView listView)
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
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.message, null);
		// All three fields are set on every call, so a reused row never shows a previous comment's
		// values.
		tour_message message = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_message_name)).setText(message.getUserName());
		((TextView) convertView.findViewById(R.id.tv_item_message_content)).setText(message.getComm());
		((TextView) convertView.findViewById(R.id.tv_item_message_time)).setText(message.getAddTime());
		return convertView;
	}
}
