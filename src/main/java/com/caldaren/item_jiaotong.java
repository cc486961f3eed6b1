/*
 * Plans a walking, transit or driving route between two place names on a Baidu map. onCreate reads
 * the coordinates, city and name from the Intent extras, centres the map on those coordinates and
 * puts the name into the destination box. It also registers one MKSearch listener. The search
 * button calls SearchButtonProcess, which chooses the kind of search from mode, and mode is set by
 * the spinner. The matching listener callback then replaces every overlay with the first plan's
 * route and moves the map to its start, or shows a toast when no result came back. onPause and
 * onResume stop and restart the map manager held by app.
 */
package com.caldaren;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.caldaren.customer.customerMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通情况
 */
public class item_jiaotong extends customerMapActivity {

	/**
	 * SearchButtonProcess compares these labels literally, so changing any text here means
	 * changing those comparisons as well.
	 */
	private static final String[] modes = { "步行搜索", "公交搜索", "驾车搜索" };
	public ArrayAdapter<String> adapter = null;
	public String name;

	public Spinner spinner = null;
	public List<String> allmodes = null;

	public double lat = 0.000000;
	public double lng = 0.000000;
	public String item_search = null;
	public MapView mMapView = null;
	public MKSearch mSearch = null;

	public String city;
	public Button search_go;
	public EditText qidian;
	public EditText zhongdian;// 默认是终点
	/**
	 * Matches modes[0] and the initial spinner selection, so a search works before the user
	 * picks a mode.
	 */
	public String mode = "步行搜索";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_jiaotong);

		item_search = getIntent().getStringExtra("item_search");
		// Missing coordinate extras fall back to 0, which centres the map on 0,0.
		lat = getIntent().getDoubleExtra("Latitude", 0.000000);
		lng = getIntent().getDoubleExtra("Longitude", 0.000000);
		city = getIntent().getStringExtra("city");
		name = getIntent().getStringExtra("name");

		qidian = (EditText) findViewById(R.id.item_jiaotong_qidian_et);// 起点输入
		zhongdian = (EditText) findViewById(R.id.item_jiaotong_zhongdian_et);// 终点搜索输入框
		search_go = (Button) findViewById(R.id.item_jiaotong_btn);// 搜索按钮

		zhongdian.setText(name);

		// 地图初始化
		startApp();
		// Reads app.mBMapMan right after startApp(), so startApp must come first in this sequence.
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.item_jiaotong_bmapView);
		mMapView.setBuiltInZoomControls(true);

		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);
		// GeoPoint takes integer microdegrees; for example, a latitude of 39.915 becomes 39915000
		// after the 1E6 scaling and the cast.
		GeoPoint pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		mMapView.getController().animateTo(pt);

		// 下拉按钮的使用
		spinner = (Spinner) findViewById(R.id.item_jiaotong_qidian_sp);
		// 将可选内容与ArrayAdapter连接起来
		allmodes = new ArrayList<String>();
		// Copies the labels into a list for the adapter; onItemSelected reads a label back from
		// this list by the selected position.
		for (int i = 0; i < modes.length; i++) {
			allmodes.add(modes[i]);
		}

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, allmodes);
		// 设置显示在下拉菜单中的的样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		spinner.setAdapter(adapter);
		// This runs before the listener is attached, so the default is not reported through it; mode
		// already holds it.
		spinner.setSelection(0, true); // 设置默认选中项，此处为默认选中第一个值
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 添加Spinner事件监听
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				mode = allmodes.get(position);
				// Keeps the spinner visible after each selection.
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 初始化百度地图的搜素引擎
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

				if (error == 0 && res != null) {
					RouteOverlay routeOverlay = new RouteOverlay(
							item_jiaotong.this, mMapView);
					// Draws only the first route of the first plan, even when the result holds
					// more than one.
					routeOverlay.setData(res.getPlan(0).getRoute(0)); // setData()
					// 只支持一个起点和一个终点
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();

					// Moves the view to the route's start point so the new route comes into view.
					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					Toast.makeText(item_jiaotong.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

				if (error == 0 && res != null) {
					TransitOverlay routeOverlay = new TransitOverlay(
							item_jiaotong.this, mMapView);
					routeOverlay.setData(res.getPlan(0));
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();

					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					// Unlike the walking and driving callbacks, the transit failure toast also
					// shows the error code.
					Toast.makeText(item_jiaotong.this, "抱歉，未找到结果" + error, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

				if (error == 0 && res != null) {
					RouteOverlay routeOverlay = new RouteOverlay(
							item_jiaotong.this, mMapView);
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();

					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					Toast.makeText(item_jiaotong.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
			}

			// Left empty because this activity only starts route searches and never asks for
			// addresses or POIs.
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}
		});
		// 定义Button点击事件
        View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};
		search_go.setOnClickListener(clickListener);
	}//步行，公交和驾车搜索
	/**
	 * The start is the typed qidian text and the destination the zhongdian box text, which starts
	 * as the name extra.
	 */
	public void SearchButtonProcess(View v) {
		MKPlanNode stNode = new MKPlanNode();
		// Each node carries only a typed name and no point, so the search has to resolve both ends
		// from their names and the city.
		stNode.name = qidian.getText().toString();

		MKPlanNode enNode = new MKPlanNode();
		enNode.name = zhongdian.getText().toString();

		// If mode matches none of the three labels, no search is started.
		if (mode.equals("步行搜索")) {
			mSearch.walkingSearch(city, stNode, city, enNode);
		} else if (mode.equals("公交搜索")) {
			// Transit search takes the city once for both ends, while walking and driving take it
			// separately for the start and the destination.
			mSearch.transitSearch(city, stNode, enNode);
		} else if (mode.equals("驾车搜索")) {
			mSearch.drivingSearch(city, stNode, city, enNode);
		}
	}//百度地图的使用方法
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
		// Stops the shared map manager while the activity is in the background; onResume starts it
		// again before the view comes back.
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}
}
