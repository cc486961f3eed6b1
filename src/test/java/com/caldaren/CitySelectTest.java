/*
 * Robolectric tests of city choice: the launcher with no saved city starts city_select, whose
 * result goes back to the launcher. Each test goes through open, which calls Stub.service(),
 * grants location permission, sets whether GPS is on, and builds both activities in turn. The
 * tests then check picking from the list, search by name, picking by location and the GPS-off
 * prompt.
 */
package com.caldaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caldaren.classes.jqitems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CitySelectTest
{
	private tourmain main;
	private Intent pick;

	/** The launcher with no city saved, then the city_select it starts, its list loaded. */
	private city_select open(boolean gps)
	{
		Stub.service();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// GPS state is set before the launcher is built, because gpsOffAsksToTurnItOn expects the
		// prompt as soon as the screens open.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		main = Robolectric.buildActivity(tourmain.class, app.getPackageManager().getLaunchIntentForPackage("com.caldaren")).setup().get();
		pick = shadowOf(main).getNextStartedActivity();
		city_select cs = Robolectric.buildActivity(city_select.class, pick).setup().get();
		ExpandableListView elv = cs.findViewById(R.id.expandableListView1);
		// The city list is filled after creation, so the test idles until an adapter is present
		// before reading it.
		Stub.idleUntil(() -> elv.getExpandableListAdapter() != null);
		return cs;
	}

	@Test
	public void pickFromListSavesCityAndMainLoadsIt()
	{
		city_select cs = open(false);
		ExpandableListView elv = cs.findViewById(R.id.expandableListView1);
		assertEquals("[北京, 广东, 江苏, 上海, 陕西, 四川, 浙江]", cs.listGroup.toString());
		assertEquals("[杭州, 宁波, 温州]", cs.listChild.get(6).toString());
		elv.expandGroup(6);
		// With only group 6 expanded, flat position 6 is that group's header and 7 is its first
		// child, the first city of group 6.
		elv.performItemClick(null, 7, 0);
		assertEquals(1, shadowOf(cs).getResultCode());
		Intent data = shadowOf(cs).getResultIntent();
		assertEquals("杭州", data.getStringExtra("city"));
		assertEquals("30.2741", PreferenceManager.getDefaultSharedPreferences(cs).getString("city_latiude", ""));
		// Handing the result back to the launcher makes it load the picked city's sights and
		// weather.
		shadowOf(main).receiveResult(pick, 1, data);
		Stub.idleUntil(() -> main.hot.getAdapter() != null && main.loading.getVisibility() == View.GONE);
		assertEquals("西湖", ((jqitems) main.hot.getItemAtPosition(0)).getTitle());
		assertEquals("多云", main.weather_text.getText().toString());
	}

	@Test
	public void wholeCityNameSelectsIt()
	{
		city_select cs = open(false);
		ExpandableListView elv = cs.findViewById(R.id.expandableListView1);
		EditText search = cs.findViewById(R.id.city_search);
		search.setText("杭");
		// A partial name leaves the group shut; only the whole name expands group 6 and selects
		// its child 0.
		assertFalse(elv.isGroupExpanded(6));
		search.setText("杭州");
		assertTrue(elv.isGroupExpanded(6));
		assertEquals(ExpandableListView.getPackedPositionForChild(6, 0), elv.getSelectedPosition());
	}

	private TextView locate(double lat, double lng)
	{
		city_select cs = open(true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		shadowOf((LocationManager) cs.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		TextView tv = cs.findViewById(R.id.tv_city_gps_textview);
		// Waits until the placeholder text is replaced by a city name before tapping the located
		// city.
		Stub.idleUntil(() -> !tv.getText().toString().startsWith("正在"));
		cs.findViewById(R.id.ll_city_gps).performClick();
		return tv;
	}

	@Test
	public void locatedCityIsSavedOnTap()
	{
		// These coordinates lie in a listed city, so the tap must return result 1 and store the
		// city's name.
		TextView tv = locate(31.30, 120.59);
		assertEquals("苏州", tv.getText().toString());
		Activity cs = (Activity) tv.getContext();
		assertEquals(1, shadowOf(cs).getResultCode());
		assertEquals("苏州", PreferenceManager.getDefaultSharedPreferences(cs).getString("city_name", ""));
	}

	@Test
	public void locatedCityOutsideListIsRefused()
	{
		TextView tv = locate(29.6578, 91.1172);
		assertEquals("拉萨", tv.getText().toString());
		assertEquals("抱歉！暂不支持此地区", ShadowToast.getTextOfLatestToast());
		// An unsupported city keeps city_select open instead of finishing it.
		assertFalse(((Activity) tv.getContext()).isFinishing());
	}

	@Test
	public void gpsOffAsksToTurnItOn()
	{
		city_select cs = open(false);
		assertEquals("没有开启GPS模块", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("正在定位……", ((TextView) cs.findViewById(R.id.tv_city_gps_textview)).getText().toString());
		// With GPS off, the launcher's more button shows the same prompt and opens no screen.
		main.findViewById(R.id.bg_more).performClick();
		assertEquals("没有开启GPS模块", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
