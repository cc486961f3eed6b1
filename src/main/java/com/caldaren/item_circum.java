/*
 * Hosts two tabs, a list and a map, each an activity started with the same Latitude, Longitude and
 * item_search extras copied from the launching intent. Two radio buttons switch between the tabs
 * by tag, and only the newly checked button acts.
 */
package com.caldaren;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

/*
 * 附近入口
 */
public class item_circum extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private TabHost mHost;
	public RadioButton near_list;
	public RadioButton near_map;
	private Intent tab1Intent;
	private Intent tab2Intent;
	public double lat=0.0;
	public double lng=0.0;
	public String item_search=null;
	private int tabId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_circum);
		//入口参数
		lat=getIntent().getDoubleExtra("Latitude",0);
		lng=getIntent().getDoubleExtra("Longitude",0);
		item_search=getIntent().getStringExtra("item_search");
		//发送参数
		tab1Intent = new Intent(this, item_near_list.class);
		tab2Intent = new Intent(this, item_near_map.class);
		tab1Intent.putExtra("Latitude",lat);//列表
		tab1Intent.putExtra("Longitude",lng);
		tab1Intent.putExtra("item_search",item_search);
		tab2Intent.putExtra("Latitude",lat);//地图
		tab2Intent.putExtra("Longitude",lng);
		tab2Intent.putExtra("item_search",item_search);
		
		near_list = (RadioButton) findViewById(R.id.btn_item_near_list);//列表
		near_map = (RadioButton) findViewById(R.id.btn_item_near_map);//地图
		
		initRadios();
		setupIntent();
	}
	//绑定radiobutton事件
	private void initRadios() {
		((RadioButton) findViewById(R.id.btn_item_near_list))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.btn_item_near_map))
				.setOnCheckedChangeListener(this);
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, final Intent content) {
		// Each tab's content is the given intent, so TabHost starts that activity inside the tab.
		return this.mHost.newTabSpec(tag).setIndicator(resLabel, null).setContent(content);
	}
	
	private void setupIntent() {
		this.mHost = getTabHost();
		mHost.addTab(buildTabSpec("tab1", "列 表", tab1Intent));
		mHost.addTab(buildTabSpec("tab2", "地 图", tab2Intent));
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also fires this listener. Ignoring that event keeps each switch to one
		// setCurrentTabByTag call.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_item_near_list:
				this.tabId = 1;
				mHost.setCurrentTabByTag("tab1");
				break;
			case R.id.btn_item_near_map:
				this.tabId = 2;
				mHost.setCurrentTabByTag("tab2");
				break;
			default:
				break;
			}
		}
	}
}
