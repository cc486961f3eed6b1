/*
 * Lets the user pick a city, either from a province-grouped expandable list loaded from the local
 * tour_city table or from the city found by reverse-geocoding the device position. onCreate starts
 * the location lookup, loads rows into city_list on a background thread, and then builds listGroup
 * and listChild on the UI thread in showCity. A pick writes the city's fields into the preferences
 * returned by preferences() and returns result code 1 with a "city" extra before finishing.
 * onResume registers location updates and onPause removes them, while the search box jumps to an
 * exact city-name match.
 */
package com.caldaren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.caldaren.adapter.MyExpandableListAdapter;
import com.caldaren.classes.cityclass;
import com.caldaren.customer.customerActivity;
import com.caldaren.sqldata.DBHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class city_select extends customerActivity{	
	private EditText searchEditText;//搜索框
	public MKSearch mSearch;
	public LocationListener mLocationListener = null;//定位监听
	/**
	 * Filled once by GetCityData in database order. showCity and both pick handlers look cities up
	 * by name in this list.
	 */
	public List<cityclass> city_list = new ArrayList<cityclass>();//定义待显示的数据
	private DBHelper dbHelper = new DBHelper(this);//数据库助手
	
	private ExpandableListView elv_city;

	/**
	 * listGroup and listChild are parallel lists: listGroup.get(i) is a province and
	 * listChild.get(i) holds its city names. Index i is also the group position in the
	 * ExpandableListView.
	 */
	public List<String> listGroup= new ArrayList<String>();
	public List<List<String>> listChild = new ArrayList<List<String>>();
	
	/**
	 * Holds the province of the row last seen while showCity groups rows, so it acts as the
	 * grouping key and not as a selection.
	 */
	public String province = "";
	
	private ProgressBar mProgressBar;//进度条
	private TextView mTextView;//获取到的定位城市
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.city_select);
		setTopbutton();//设置标题
		startApp();
		initView();
		setProgressBarVisibility(true);
		mTextView.setText("正在定位……");	
		// When GPS is off, the user is offered the settings screen and the lookup here is skipped.
		// onResume, which follows onCreate, calls getLocation anyway.
		if(isOpenGPS()){
			getLocation();//查询GPS位置
		}else{
			AlertDialog.Builder b=new AlertDialog.Builder(this).setTitle("没有开启GPS模块").setMessage("是否对GPS进行设置?");
			b.setPositiveButton("是", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent=new Intent(Settings.ACTION_SECURITY_SETTINGS);
					startActivityForResult(intent,0);
				}	
			}).setNeutralButton("否", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
				
			}).show();
		}
		// showCity touches views, so the worker thread hands it back to the UI thread through
		// runOnUiThread.
		final Runnable handler = new Runnable(){			
			public void run(){				
				showCity();
			}
		};
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				// A failing query is only logged. showCity still runs and shows whatever rows were
				// added before the failure.
				try {
					//取得城市列表
					GetCityData();
			    } catch (Exception e){
			    	e.printStackTrace(); 
			    }
				runOnUiThread(handler);
			}
			
		});			
		t.start();
		
		searchEditText = (EditText) this.findViewById(R.id.city_search);
		searchEditText.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence input, int start, int before, int count) {				
				Log.d("city_select", "onTextChanged->"+input.toString().length());
				int i,j;
				String key;
				key=input.toString().trim();
				// Only keys longer than one character are checked, and only for an exact match
				// with a full city name. For example, "北京" can select a child, but "北" never does.
				if (key.length()>1){					
					for(i=0;i<listChild.size();i++)//检测省份内城市列表
					{
						for(j=0;j<listChild.get(i).size();j++)//检测城市
						{
							if(key.equals(listChild.get(i).get(j))){
								// The group is expanded first so that its child can be selected.
								elv_city.expandGroup(i);
								elv_city.setSelectedChild(i, j, true);//到达城市项
								break;
							}
						}
					}					
				}
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}		
		});
	}
			
	/**
	 * Builds a fresh MKSearch and listener on each call. The listener turns a fix into a
	 * reverse-geocode request, and the answer arrives in onGetAddrResult.
	 */
	public void getLocation() {
		mSearch = new MKSearch();  
		mSearch.init(app.mBMapMan, new MKSearchListener(){ 
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// On a nonzero error code only a toast appears, and the progress bar and the
				// "正在定位……" text stay as they are.
				if (error != 0) { 
					String str = String.format("错误号：%d", error);   
					Toast.makeText(city_select.this, str, Toast.LENGTH_LONG).show(); 
					return; 
				} else { 
					mProgressBar.setVisibility(View.GONE);
					String cityName = res.addressComponents.city;
					// Cuts at the first "市", so "北京市" becomes "北京". The label is later compared
					// with city_list names when it is tapped.
					if(cityName.contains("市")){
						cityName = cityName.substring(0, cityName.indexOf("市"));//自动截取掉	"市"
					}
					mTextView.setText(cityName);
					LinearLayout gps_city=(LinearLayout)findViewById(R.id.ll_city_gps);
					gps_city.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							SharedPreferences sp = preferences(city_select.this);
							boolean found=false;
							int a;
							// Linear scan for a name equal to the label text; if names repeat, the
							// first match wins.
							for(a=0;a<city_list.size();a++)
							{
								if(city_list.get(a).name().equals(mTextView.getText())){
									found=true;
									break;
								}
							}
							// Without a match, a ends at city_list.size(), so found has to guard
							// the get.
							if(found)
							{
								city=city_list.get(a);
								SharedPreferences.Editor editor = sp.edit();
					            // The same keys are written in showCity's child click, so readers
					            // see one format whichever way the city was chosen.
					            editor.putInt("city_id", city.id());
					            editor.putString("city_province", city.province());
					            editor.putString("city_name", city.name());
					            editor.putString("city_pinyin", city.pinyin());
					            // Coordinates are stored as strings under the key "city_latiude"
					            // and "city_longitude", so readers must parse them back and use
					            // these exact keys.
					            editor.putString("city_latiude", String.valueOf(city.latitude()));
					            editor.putString("city_longitude", String.valueOf(city.longitude()));
					            editor.putString("city_py", city.py());
					            editor.putString("city_provincepy", city.provincepy());
					            editor.commit();
					            Intent intent = new Intent(); 
					    	    intent.putExtra("city", mTextView.getText());
					    	    // Result code 1 with the "city" extra tells the calling activity
					    	    // which name was chosen.
					    	    city_select.this.setResult(1, intent); 
					    	    city_select.this.finish();
							}else
							{
								Toast.makeText(city_select.this, "抱歉！暂不支持此地区", Toast.LENGTH_SHORT).show();
							}
						}						
					});
				}
			}
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}
		}); 
		mLocationListener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location) 
			{
				if (location != null)
				{	
					// Degrees are scaled to integer microdegrees, so 39.915 becomes 39915000. The
					// cast truncates toward zero.
					GeoPoint ptCenter = new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
					mSearch.reverseGeocode(ptCenter);
				} else{//无法定位
					mProgressBar.setVisibility(View.GONE);
					mTextView.setText("无法定位");
				}
			}
		};		
	}
	
	/**
	 * Checks only the GPS provider, so network location being on does not count.
	 */
	private boolean isOpenGPS(){		
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	} 
	
	/**
	 * Relies on city_list being sorted by province, so that each province forms one contiguous
	 * run. For example, rows (A,x),(A,y),(B,z) give listGroup [A,B] and listChild [[x,y],[z]]. A
	 * second call appends to the same lists.
	 */
	public void showCity()
	{
		List<String> childitem = new ArrayList<String>();//定义单个省份内城市名列表
		int a;
		for(a=0;a<city_list.size();a++)
		{
			if(a!=0){
				if(!province.equals(city_list.get(a).province())){
					this.listChild.add(childitem);//增加到总列表
					this.province = city_list.get(a).province();//获取到省份名称
					listGroup.add(this.province);
					
					childitem = new ArrayList<String>();//重新定义
					childitem.add(city_list.get(a).name());//填充数据			
				}
				else
				{
					this.province = city_list.get(a).province();//获取到省份名称
					childitem.add(city_list.get(a).name());//填充数据
				}				
			}
			else//第一个省份的初始录入
			{
				this.province = city_list.get(a).province();//获取到省份名称
				listGroup.add(this.province);
				childitem.add(city_list.get(a).name());//填充数据
			}			
		}
		// Adds the last province's cities, which the loop itself never adds. With no rows, this
		// still adds one empty list while listGroup stays empty.
		listChild.add(childitem);//增加到总列表		
		
		//创建并构造适配器
		elv_city = (ExpandableListView) findViewById(R.id.expandableListView1);
		final MyExpandableListAdapter  mAdapter = new MyExpandableListAdapter (this,listGroup, listChild);
		elv_city.setAdapter(mAdapter);
		elv_city.setSelection(0);
		elv_city.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) throws RuntimeException {			
				int a;
				SharedPreferences sp = preferences(city_select.this);//定义储存信息			            
	            // Finds the index a of the clicked city in city_list through the loop condition
	            // alone; the empty body only advances a.
	            for(a=0;city_list.get(a).name()!=listChild.get(groupPosition).get(childPosition).toString();a++){}
	            city=city_list.get(a);
	            
	            SharedPreferences.Editor editor = sp.edit();
	            editor.putInt("city_id", city.id());
	            editor.putString("city_province", city.province());
	            editor.putString("city_name", city.name());
	            editor.putString("city_pinyin", city.pinyin());
	            editor.putString("city_latiude", String.valueOf(city.latitude()));
	            editor.putString("city_longitude", String.valueOf(city.longitude()));
	            editor.putString("city_py", city.py());
	            editor.putString("city_provincepy", city.provincepy());
	            editor.commit();	            
	            Intent intent = new Intent(); 
	    	    intent.putExtra("city", listChild.get(groupPosition).get(childPosition).toString());
	    	    city_select.this.setResult(1, intent); 
				finish();
				// Returns false, reporting the click as not handled, even though finish() has
				// already been called.
				return false;
			}
		});	
	}
	
	//先按省份、再按城市名排序
	public class ComparatorUser implements Comparator{
		/**
		 * Orders by province and then by city name, both with String.compareTo, which compares
		 * UTF-16 code units. An argument that is not a cityclass throws ClassCastException.
		 */
		public int compare(Object arg0, Object arg1) {
		cityclass city0=(cityclass)arg0;
		cityclass city1=(cityclass)arg1;
		
		int result=city0.province().compareTo(city1.province());
		if(result==0){
		return city0.name().compareTo(city1.name());
		}else{
		return result;
		}
		}
	}
	
	public void GetCityData(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Ordering by city_provincepy and then city_py gives the contiguous province runs that
		// showCity depends on.
		Cursor c = db.rawQuery("select * from tour_city order by city_provincepy,city_py", null);  					//查询并获得游标  
		if(c!=null && c.moveToFirst()){  																			//判断游标是否为空 
			do{  
			   // Column 0 is skipped and columns 1 through 8 are read by position, so the table's
			   // column order must stay as listed.
			   cityclass item=new cityclass(
						c.getInt(1),            //id
				        c.getString(2),         //province
				        c.getString(3),         //city_name
				        c.getString(4),         //city_pinyin
				        c.getDouble(5),         //lat
				        c.getDouble(6),			//lng
				        c.getString(7),			//city_py
				        c.getString(8));		//city_provincepy
			    city_list.add(item);			//添加到数据列表
			}while(c.moveToNext());  //遍历  
		}
		c.close();
		db.close();
		dbHelper.close();
	}
	
	private void initView(){
		mTextView = (TextView) this.findViewById(R.id.tv_city_gps_textview);
		mProgressBar = (ProgressBar) this.findViewById(R.id.pb_city_gps_progressbar);
	}
		
	@Override
	protected void onPause() {
		// Removes the listener before stopping the manager, which undoes onResume's steps in
		// reverse order.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {		
		// getLocation must run first because it creates the mLocationListener that the next line
		// registers.
		getLocation();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}
}
