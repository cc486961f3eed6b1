/*
 * Serves a two-level list from two parallel lists: group i is groups.get(i) and its children are
 * children.get(i). So children needs an entry for every group, or getChildrenCount throws. Group
 * and child rows are single text lines from platform layouts, filled by one shared helper that
 * reuses recycled views.
 */
package com.caldaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Provinces as groups, their cities as children.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private List<String> groups;
	private List<List<String>> children;

	public MyExpandableListAdapter(Context context, List<String> groups, List<List<String>> children)
	{
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	public int getGroupCount()
	{
		return groups.size();
	}

	public int getChildrenCount(int groupPosition)
	{
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		return children.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Child ids repeat across groups, since the first child of every group has id 0; this is
	 * allowed only because hasStableIds reports false.
	 */
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public boolean hasStableIds()
	{
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		return text(android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition), convertView, parent);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		return text(android.R.layout.simple_list_item_1, children.get(groupPosition).get(childPosition), convertView, parent);
	}

	/**
	 * Inflates the layout only when no recycled view is offered, then sets text1 on every call, so
	 * a reused row never keeps an old name.
	 */
	private View text(int layout, String text, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
