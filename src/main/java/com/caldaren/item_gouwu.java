/*
 * Shows the static item_gouwu layout and holds no state.
 */
package com.caldaren;

import android.app.Activity;
import android.os.Bundle;

public class item_gouwu extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_gouwu);
	}
}
