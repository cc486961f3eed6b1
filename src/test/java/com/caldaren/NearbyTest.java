/*
 * Drives the nearby-places screens under Robolectric. A sight is opened in item_show and a footer
 * button leads to item_near. The tab intents item_near builds are read by reflection and launched
 * one by one as item_circum, item_near_list, item_near_map or item_jiaotong. Each screen passes
 * its Intent to the next, so the sight's point and the search word travel from the jqitems extra
 * down to the list, map and route screens. Results posted by the app's other threads are awaited
 * with Stub.idleUntil, which idles the main looper until a check holds.
 */
package com.caldaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.caldaren.classes.jqitems;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest
{
	// item_show for 西湖, its footer button tapped: the item_near it opens.
	private static item_near near(int footer)
	{
		// Starts the web service once per JVM and records its URL in caldaren.service before any
		// screen is built.
		Stub.service();
		// The tenth and eleventh strings are the sight's latitude and longitude;
		// circumSwitchesListAndMap checks that they arrive as the doubles 30.259 and 120.13 in the
		// tab intents.
		jqitems xihu = new jqitems("", "西湖", "杭州市西湖区龙井路1号", "1", "5", "0", "12860", "山水风光",
				"0571-87179617", "30.2590", "120.1300", "杭州");
		// setup() runs create, start and resume, so the footer views exist before the click.
		Activity a = Robolectric.buildActivity(item_show.class, new Intent().putExtra("tour", xihu)).setup().get();
		a.findViewById(footer).performClick();
		// The click only records the started Intent in the shadow; building item_near from that
		// Intent is what runs the screen.
		return Robolectric.buildActivity(item_near.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/**
	 * Reads a private Intent field by reflection. getDeclaredField looks only at the activity's
	 * own class, so a field declared in a superclass gives NoSuchFieldException.
	 */
	private static Intent tab(Activity a, String field) throws Exception
	{
		Field f = a.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (Intent) f.get(a);
	}

	/**
	 * Builds the activity from the given Intent, then idles the main looper once. idleUntil with
	 * an always-true check returns after a single idle pass, so work that other threads post later
	 * is not awaited here.
	 */
	private static <T extends Activity> T run(Class<T> c, Intent i)
	{
		T a = Robolectric.buildActivity(c, i).setup().get();
		Stub.idleUntil(() -> true);
		return a;
	}

	@Test
	public void nearOpensAskedTabFirstAndSwitches()
	{
		// Opened through the 美食 button, item_near starts on tab2 with meishi checked; the jiaotong
		// and jiudian buttons then switch it to tab4 and tab1.
		item_near near = near(R.id.meishi);
		assertTrue(near.meishi.isChecked());
		assertEquals("tab2", near.getTabHost().getCurrentTabTag());
		near.jiaotong.performClick();
		assertEquals("tab4", near.getTabHost().getCurrentTabTag());
		near.jiudian.performClick();
		assertEquals("tab1", near.getTabHost().getCurrentTabTag());
		// The more button starts info_more; back starts tourmain and also finishes item_near.
		near.findViewById(R.id.ibtn_top_more).performClick();
		assertEquals(info_more.class.getName(), shadowOf(near).getNextStartedActivity().getComponent().getClassName());
		near.findViewById(R.id.ibtn_top_back).performClick();
		assertEquals(tourmain.class.getName(), shadowOf(near).getNextStartedActivity().getComponent().getClassName());
		assertTrue(near.isFinishing());
	}

	@Test
	public void circumSwitchesListAndMap() throws Exception
	{
		// The hotel button's tab1Intent opens item_circum, whose own tab1Intent and tab2Intent
		// carry the sight's point and the search word 酒店 on to the list and map screens.
		item_circum c = run(item_circum.class, tab(near(R.id.jiudian), "tab1Intent"));
		assertEquals("tab1", c.getTabHost().getCurrentTabTag());
		Intent list = tab(c, "tab1Intent"), map = tab(c, "tab2Intent");
		// The string 30.2590 from the jqitems arrives as the double 30.259; the 1e-9 delta absorbs
		// floating-point error.
		assertEquals(30.259, map.getDoubleExtra("Latitude", 0), 1e-9);
		assertEquals(120.13, list.getDoubleExtra("Longitude", 0), 1e-9);
		assertEquals("酒店", map.getStringExtra("item_search"));
		c.near_map.performClick();
		assertEquals("tab2", c.getTabHost().getCurrentTabTag());
		c.near_list.performClick();
		assertEquals("tab1", c.getTabHost().getCurrentTabTag());
	}

	@Test
	public void listShowsPlacesNearestFirst() throws Exception
	{
		item_circum c = run(item_circum.class, tab(near(R.id.jiudian), "tab1Intent"));
		item_near_list l = run(item_near_list.class, tab(c, "tab1Intent"));
		assertEquals(View.GONE, l.empty.getVisibility());
		ListView lv = l.findViewById(R.id.near_lv);
		ListAdapter ad = lv.getAdapter();
		// Three hotels are found near 30.259,120.13, and rows follow distance: row 0 is the
		// nearest and row 2 the farthest.
		assertEquals(3, ad.getCount());
		View row = ad.getView(0, null, lv);
		assertEquals("曲院客栈", text(row, R.id.item_near_name_tv));
		assertEquals("杭州市西湖区曲院路5号", text(row, R.id.item_near_address_tv));
		assertEquals("0571-87100003", text(row, R.id.item_near_phone_tv));
		// The distance column shows whole metres followed by 米.
		assertEquals("820米", text(row, R.id.item_near_juli));
		assertEquals("湖畔花园酒店", text(ad.getView(2, null, lv), R.id.item_near_name_tv));
	}

	/**
	 * Reads the text of the TextView with this id inside a row. A wrong id makes findViewById
	 * return null, and getText then throws NullPointerException.
	 */
	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsEmptyViewWhenNothingNear() throws Exception
	{
		// The tab intent is reused with only its point overwritten, so the search word 酒店 stays
		// the same.
		Intent i = tab(run(item_circum.class, tab(near(R.id.jiudian), "tab1Intent")), "tab1Intent");
		// 千岛湖's point: no hotel within 5000 m
		item_near_list l = run(item_near_list.class, i.putExtra("Latitude", 29.605).putExtra("Longitude", 119.042));
		// With nothing found, the empty view shows and the list gets no adapter at all, not an
		// empty one.
		assertEquals(View.VISIBLE, l.empty.getVisibility());
		assertNull(((ListView) l.findViewById(R.id.near_lv)).getAdapter());
	}

	@Test
	public void mapMarksSamePlaces() throws Exception
	{
		// The shopping button's tab3Intent leads to item_circum and from there to its map tab.
		item_circum c = run(item_circum.class, tab(near(R.id.gouwu), "tab3Intent"));
		item_near_map m = run(item_near_map.class, tab(c, "tab2Intent"));
		// The map's first overlay is the PoiOverlay of the places found, with 西湖丝绸商店 first.
		PoiOverlay o = (PoiOverlay) m.mMapView.getOverlays().get(0);
		assertEquals(3, o.getData().size());
		assertEquals("西湖丝绸商店", o.getData().get(0).name);
		GeoPoint p = m.mMapView.getMapCenter();
		// The map centres on the sight: 30.259 degrees is 30259000 microdegrees, and the delta of
		// 1 allows for rounding when degrees are scaled by 1E6.
		assertEquals(30259000, p.getLatitudeE6(), 1);
		assertEquals(120130000, p.getLongitudeE6(), 1);
	}

	@Test
	public void jiaotongDrawsRouteFromTypedStart() throws Exception
	{
		// The route screen fills the destination with the sight's title and centres the map on the
		// sight, 120.13 degrees being 120130000.
		item_jiaotong j = run(item_jiaotong.class, tab(near(R.id.jiaotong), "tab4Intent"));
		assertEquals("西湖", j.zhongdian.getText().toString());
		assertEquals(120130000, j.mMapView.getMapCenter().getLongitudeE6(), 1);
		j.qidian.setText("北山街公交站");
		j.search_go.performClick();
		// The test waits until an overlay appears instead of checking right after the click.
		Stub.idleUntil(() -> !j.mMapView.getOverlays().isEmpty());
		RouteOverlay o = (RouteOverlay) j.mMapView.getOverlays().get(0);
		// The route ends at the sight's point. After the search the map centre moves away from the
		// sight to 30261000,120140000.
		assertEquals(new GeoPoint(30259000, 120130000), o.getData().getEnd());
		assertEquals(new GeoPoint(30261000, 120140000), j.mMapView.getMapCenter());
		// a destination the user typed over the sight's name
		j.zhongdian.setText("雷峰塔");
		j.search_go.performClick();
		// The wait checks identity, so it ends only when a new overlay object has replaced the
		// first one at index 0.
		Stub.idleUntil(() -> j.mMapView.getOverlays().get(0) != o);
		assertEquals(new GeoPoint(30231000, 120149000), ((RouteOverlay) j.mMapView.getOverlays().get(0)).getData().getEnd());
	}

	@Test
	public void jiaotongSpinnerPicksTransitOrDriving() throws Exception
	{
		item_jiaotong j = run(item_jiaotong.class, tab(near(R.id.jiaotong), "tab4Intent"));
		j.qidian.setText("北山街公交站");
		// Position 1 gives a TransitOverlay and position 2 a RouteOverlay. The looper is idled
		// after each setSelection so the selection listener runs before the click.
		j.spinner.setSelection(1);
		Stub.idleUntil(() -> true);
		j.search_go.performClick();
		Stub.idleUntil(() -> !j.mMapView.getOverlays().isEmpty());
		assertTrue(j.mMapView.getOverlays().get(0) instanceof TransitOverlay);
		j.spinner.setSelection(2);
		Stub.idleUntil(() -> true);
		j.search_go.performClick();
		Stub.idleUntil(() -> j.mMapView.getOverlays().get(0) instanceof RouteOverlay);
	}

	@Test
	public void jiaotongSaysWhenPlaceNotFound() throws Exception
	{
		item_jiaotong j = run(item_jiaotong.class, tab(near(R.id.jiaotong), "tab4Intent"));
		// An unknown start, 火星, toasts 抱歉，未找到结果 in the default mode.
		j.qidian.setText("火星");
		j.search_go.performClick();
		Stub.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		j.spinner.setSelection(1);
		Stub.idleUntil(() -> true);
		j.search_go.performClick();
		Stub.idleUntil(() -> ShadowToast.shownToastCount() == 2);
		// In transit mode the same miss shows the text with a 4 appended, as the second toast, and
		// no overlay is added.
		assertEquals("抱歉，未找到结果4", ShadowToast.getTextOfLatestToast());
		assertTrue(j.mMapView.getOverlays().isEmpty());
	}
}
