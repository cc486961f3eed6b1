/*
 * Shows the static item_meishi layout; it loads no data and sets no listeners.
 */
package com.caldaren;

import android.app.Activity;
import android.os.Bundle;

public class item_meishi extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_meishi);
	}
}
