/*
 * Shows a fixed four-row menu and opens a screen for the chosen row. Row 0 starts info_comm, and
 * rows 1 to 3 start info_dialog with a title and content from listTitle and listContent.
 * initString fills those lists in the same order as the menu rows after the first. The back button
 * starts tourmain and finishes this screen.
 */
package com.caldaren;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class info_more extends ListActivity { 
	public ListView mlistview;
	public List<String> listTitle;//标题
	public List<String> listContent;//内容
	/**
	 * Each row is a one-entry map under the key "Info", which the SimpleAdapter binds to text1.
	 */
	private List<HashMap<String, String>> list;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_more);
		setTopbutton();//设置标题
		
		list = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> item2 = new HashMap<String, String>();
		item2.put("Info", "意见反馈");
		list.add(item2);
		
		HashMap<String, String> item3 = new HashMap<String, String>();
		item3.put("Info", "应用帮助");
		list.add(item3);
		
		HashMap<String, String> item4 = new HashMap<String, String>();
		item4.put("Info", "关于我们");
		list.add(item4);
		
		HashMap<String, String> item5 = new HashMap<String, String>();
		item5.put("Info", "合作方式");
		list.add(item5);
		
		initString();
		
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.info_listview, new String[] {"Info"}, new int[] {R.id.text1});
		setListAdapter(adapter);
	}
	
	//初始化标题及内容
	private void initString(){
		// Titles and contents are paired by index, so entries must be added to both lists together
		// and in menu order.
		listTitle=new ArrayList<String>(); 
		listTitle.add("应用帮助");
		listTitle.add("关于我们");
		listTitle.add("合作方式");
		
		listContent=new ArrayList<String>();
		listContent.add("暂无");
		listContent.add("　　“畅游天下”安卓无线版基于畅游天下自助网平台(www.travel.example)为游客提供当地景区门票、热点景区排名、地理定位、优惠活动等。（畅游天下未来实现根据游客当前位置（LBS)进行定位，为其提供周边旅游资源的预订和购买）\n　　悦行有自己的网站：“畅游天下网” www.travel.example 整合全国旅游资源。有庞大的用户群体。");
		listContent.add("无线商务、市场合作\nQ Q：100000000\n座机：0000-00000000转000\n手机：10000000000\n");				
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(position==0){
			Intent intent = new Intent();
			intent.setClass(this, info_comm.class);
			startActivity(intent);
		}else if(position>0&&position<=listTitle.size()){
			Intent intent = new Intent();
			intent.setClass(this, info_dialog.class);
			Bundle bundle=new Bundle();
			bundle.putString("title", listTitle.get(position-1));
			bundle.putString("content", listContent.get(position-1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	//定义top按钮
	public void setTopbutton(){
		ImageButton imgback = (ImageButton) findViewById(R.id.ibtn_top_back);//返回
		imgback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(info_more.this, tourmain.class));
				finish();
			}
		});
	}
}
