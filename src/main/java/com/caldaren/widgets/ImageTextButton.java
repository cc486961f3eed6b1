/*
 * A Button that paints an icon at its left edge and shifts its text vertically. The icon comes
 * from the custom 'icon' attribute, falls back to icon_hot, and can be replaced later through
 * either setIcon.
 */
package com.caldaren.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.caldaren.R;

public class ImageTextButton extends Button
{

	private Bitmap bitmap;

	private final String namespace = "http://www.ipow.cn/custom";

	private int resourceId = 0;

	public ImageTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setClickable(true);

		resourceId = attrs.getAttributeResourceValue(namespace, "icon",
				R.drawable.icon_hot);

		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int cx = 10;

		// 图标垂直居中绘制
		int cy = (getMeasuredHeight() - bitmap.getHeight()) / 2;
		canvas.drawBitmap(bitmap, cx, cy, null);

		// Moves the text origin by half the height minus the text size; for example, a height of
		// 60 and a text size of 20 move the text down by 10.
		canvas.translate(0, (getMeasuredHeight() >> 1) - (int) getTextSize());
		super.onDraw(canvas);
	}

	public void setIcon(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		invalidate();
	}

	public void setIcon(int resourceId)
	{
		this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		invalidate();
	}
}
