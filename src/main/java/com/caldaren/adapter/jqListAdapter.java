/*
 * Lists sights, filling each row's text fields, a star image taken from the rating, and an image
 * fetched through AsyncImageLoader. Each row's ImageView is tagged with its image URL. A late
 * download then looks up its view through the ListView by that URL, so it is set only on a row
 * that still carries the same URL.
 */
package com.caldaren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldaren.R;
import com.caldaren.apps.AsyncImageLoader;
import com.caldaren.classes.jqitems;

import java.util.List;

/**
 * Rows of sights: image, title, class, stars, price and address.
 */
public class jqListAdapter extends BaseAdapter
{
	/**
	 * Indexed by twice the rating, so indexes run from 0 to 10; indexes 0 and 1 both give star_0,
	 * so any rating below 1.0 shows the same image.
	 */
	private static final int[] stars = { R.drawable.star_0, R.drawable.star_0, R.drawable.star_2,
			R.drawable.star_3, R.drawable.star_4, R.drawable.star_5, R.drawable.star_6,
			R.drawable.star_7, R.drawable.star_8, R.drawable.star_9, R.drawable.star_10 };
	private Context context;
	private List<jqitems> list;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public jqListAdapter(Context context, List<jqitems> list, ListView listView)
	{
		this.context = context;
		this.list = list;
		this.listView = listView;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.items, null);
		jqitems jq = list.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(jq.getTitle());
		((TextView) convertView.findViewById(R.id.tv_item_class)).setText(jq.classname());
		((TextView) convertView.findViewById(R.id.tv_item_price)).setText(jq.GetPrice() + "元");
		((TextView) convertView.findViewById(R.id.tv_address)).setText(jq.getAddress());
		try
		{
			// A rating of "3.5" gives index 7 and star_7. A text that does not parse, or an index
			// past 10, throws, is caught, and leaves the star image unchanged.
			int star = (int) (Double.parseDouble(jq.getRate()) * 2);
			((ImageView) convertView.findViewById(R.id.img_star)).setImageResource(stars[star]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		image.setTag(jq.getImageUrl());
		Drawable cached = asyncImageLoader.loadDrawable(jq.getImageUrl(),
				new AsyncImageLoader.ImageCallback()
				{
					public void imageLoaded(Drawable imageDrawable, String imageUrl)
					{
						ImageView view = (ImageView) listView.findViewWithTag(imageUrl);
						if (view != null && imageDrawable != null)
							view.setImageDrawable(imageDrawable);
					}
				});
		// loadDrawable returns null when the image is not cached. That clears the recycled row's
		// old image until the callback sets the new one.
		image.setImageDrawable(cached);
		return convertView;
	}
}
