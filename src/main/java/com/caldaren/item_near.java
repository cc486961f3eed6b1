/*
 * Hosts four nearby-search tabs for hotels, food, shopping and transport around one sight,
 * switched by four radio buttons. onCreate reads the position, city, name and search category from
 * the starting intent. It builds one intent per category, each carrying the same position, name
 * and city with its own category, and checks the matching radio button. setupIntent then adds the
 * tabs with the requested category first so that it opens as the current tab. initRadios attaches
 * the listener that maps each newly checked button to its tab tag.
 */
package com.caldaren;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;

public class item_near extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	public RadioButton jiudian;
	public RadioButton meishi;
	public RadioButton gouwu;
	public RadioButton jiaotong;
	private int tabId;
	private TabHost mHost;

	private Intent tab1Intent;
	private Intent tab2Intent;
	private Intent tab3Intent;
	private Intent tab4Intent;

	/**
	 * Parsed from string extras in onCreate and forwarded to every tab.
	 */
	public double lat = 0;
	public double lng = 0;
	public String item_search = null;
	public String city;
	public String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_near);
		setTopbutton();
		
		/***********接收上一页数据  经纬度，名称，城市名，查询类型************************/
		lat = Double.parseDouble(this.getIntent()
				.getStringExtra("Latitude"));
		// Both coordinates arrive as strings; a missing or non-numeric extra throws here and ends
		// onCreate. They are passed on to the tabs as double extras, not strings.
		lng = Double.parseDouble(this.getIntent().getStringExtra(
				"Longitude"));
		// Must be present, because the equals calls below throw on null. Any value other than the
		// first three categories is treated as transport.
		item_search = this.getIntent()
				.getStringExtra("item_search");
		city = this.getIntent().getStringExtra("city");
		name = this.getIntent().getStringExtra("name");

		tab1Intent = new Intent(this, item_circum.class);
		
		tab2Intent = new Intent(this, item_circum.class);		//此处Class 可以不同,全约成一class
		tab3Intent = new Intent(this, item_circum.class);
		// Only transport uses item_jiaotong; the other three tabs share item_circum and differ
		// only in their item_search extra.
		tab4Intent = new Intent(this, item_jiaotong.class);

		/***********向下一个页面携带数据  经纬度，名称，城市名************************/
		tab1Intent.putExtra("Latitude", lat);
		tab1Intent.putExtra("Longitude", lng);
		// Each tab gets its own fixed category, whichever category opened this screen.
		tab1Intent.putExtra("item_search", "酒店");
		tab1Intent.putExtra("name", name);
		tab1Intent.putExtra("city", city);
		// tab2
		tab2Intent.putExtra("Latitude", lat);
		tab2Intent.putExtra("Longitude", lng);
		tab2Intent.putExtra("item_search", "美食");
		tab2Intent.putExtra("name", name);
		tab2Intent.putExtra("city", city);
		// tab3
		tab3Intent.putExtra("Latitude", lat);
		tab3Intent.putExtra("Longitude", lng);
		tab3Intent.putExtra("item_search", "购物");
		tab3Intent.putExtra("name", name);
		tab3Intent.putExtra("city", city);

		// tab4
		tab4Intent.putExtra("Latitude", lat);
		tab4Intent.putExtra("Longitude", lng);
		tab4Intent.putExtra("item_search", "交通");
		tab4Intent.putExtra("name", name);
		tab4Intent.putExtra("city", city);

		jiudian = (RadioButton) findViewById(R.id.btn_item_near_jiudian);

		meishi = (RadioButton) findViewById(R.id.btn_item_near_meishi);

		gouwu = (RadioButton) findViewById(R.id.btn_item_near_gouwu);

		jiaotong = (RadioButton) findViewById(R.id.btn_item_near_jiaotong);
		/*************跳转到点上一页点击TAB1**************************/
		if (item_search.equals("酒店")) {
			// Checked before initRadios attaches the listener, so this does not call
			// setCurrentTabByTag; the tab order in setupIntent opens the right tab instead.
			jiudian.setChecked(true);
		} else if (item_search.equals("美食")) {
			meishi.setChecked(true);
		} else if (item_search.equals("购物")) {
			gouwu.setChecked(true);
		} else {
			jiaotong.setChecked(true);
		}

		Log.d("item_near_list", "create");
		setupIntent();
		initRadios();

	}

	private void initRadios() {
		jiudian.setOnCheckedChangeListener(this);
		meishi.setOnCheckedChangeListener(this);
		gouwu.setOnCheckedChangeListener(this);
		jiaotong.setOnCheckedChangeListener(this);
	}

	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,
			Intent content) {
		// The indicator is a text label with no icon, and the intent starts the tab's activity as
		// its content.
		return mHost.newTabSpec(tag).setIndicator(resLabel, null)
				.setContent(content);
	}

	private void setupIntent() {
		mHost = this.getTabHost();

		// The first tab added becomes current, so the requested category goes first. Tags stay
		// fixed so onCheckedChanged can find each tab in any order; for example, 购物 gives tab3,
		// tab1, tab2, tab4.
		if (item_search.equals("酒店")) {
			mHost.addTab(buildTabSpec("tab1", "酒 店", tab1Intent));
			mHost.addTab(buildTabSpec("tab2", "美 食", tab2Intent));
			mHost.addTab(buildTabSpec("tab3", "购 物", tab3Intent));
			mHost.addTab(buildTabSpec("tab4", "交 通", tab4Intent));
		} else if (item_search.equals("美食")) {
			mHost.addTab(buildTabSpec("tab2", "美 食", tab2Intent));
			mHost.addTab(buildTabSpec("tab1", "酒 店", tab1Intent));
			mHost.addTab(buildTabSpec("tab3", "购 物", tab3Intent));
			mHost.addTab(buildTabSpec("tab4", "交 通", tab4Intent));
		} else if (item_search.equals("购物")) {
			mHost.addTab(buildTabSpec("tab3", "购 物", tab3Intent));
			mHost.addTab(buildTabSpec("tab1", "酒 店", tab1Intent));
			mHost.addTab(buildTabSpec("tab2", "美 食", tab2Intent));
			mHost.addTab(buildTabSpec("tab4", "交 通", tab4Intent));
		} else {
			mHost.addTab(buildTabSpec("tab4", "交 通", tab4Intent));
			mHost.addTab(buildTabSpec("tab1", "酒 店", tab1Intent));
			mHost.addTab(buildTabSpec("tab2", "美 食", tab2Intent));
			mHost.addTab(buildTabSpec("tab3", "购 物", tab3Intent));
		}
	}

	public void setTopbutton() {

		ImageButton imgback = (ImageButton) this
				.findViewById(R.id.ibtn_top_back);
		ImageButton imgmore = (ImageButton) this
				.findViewById(R.id.ibtn_top_more);

		// 返回按钮监听
		imgback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts tourmain again and finishes this screen instead of returning through the
				// back stack.
				item_near.this.startActivity(new Intent(item_near.this,
						tourmain.class));
				// finish current activity
				item_near.this.finish();
			}
		});
		// 菜单按钮监听
		imgmore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent itemintent = new Intent(item_near.this, info_more.class);
				startActivityForResult(itemintent, 0);
			}
		});
	}

	/*******************************************************
	 	TAB 点击监听
	 *******************************************************/
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The listener also fires for the button being unchecked; only the newly checked one acts,
		// so each switch changes the tab once.
		if (isChecked) {
			Log.d("item_near", buttonView.getId() + "");
			switch (buttonView.getId()) {
			case R.id.btn_item_near_jiudian:
				tabId = 1;
				mHost.setCurrentTabByTag("tab1");
				break;
			case R.id.btn_item_near_meishi:
				tabId = 2;
				mHost.setCurrentTabByTag("tab2");
				break;
			case R.id.btn_item_near_gouwu:
				tabId = 3;
				mHost.setCurrentTabByTag("tab3");
				break;
			case R.id.btn_item_near_jiaotong:
				tabId = 4;
				mHost.setCurrentTabByTag("tab4");
				break;
			}
		}
	}

}
