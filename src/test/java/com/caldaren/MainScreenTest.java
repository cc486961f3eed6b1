/*
 * Robolectric tests of the launcher tourmain: a first start with no saved city, the paged hot list
 * and its 加载更多 footer, the class dialog that filters sights, city changes through city_select,
 * weather, the rotating activity ticker, the footer and top-bar buttons, and the back-key dialog.
 * main saves a city to default preferences, starts tourmain from the package's launch intent, and
 * waits until the list has an adapter and the loading view is gone. With null it saves nothing and
 * does not wait. scrollToTheEnd and choose drive paging and city changes through the list's scroll
 * listener and a city_select result.
 */
package com.caldaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	/** The launcher with the city saved (none when null), its list and weather loaded. */
	private tourmain main(String city)
	{
		Stub.service();
		Context app = RuntimeEnvironment.getApplication();
		if (city != null)
			save(city);
		tourmain m = Robolectric.buildActivity(tourmain.class, app.getPackageManager().getLaunchIntentForPackage("com.caldaren")).setup().get();
		// Without a city the tests look at the prompt, so there is no wait for the list.
		if (city != null)
			Stub.idleUntil(() -> m.hot.getAdapter() != null && m.loading.getVisibility() == View.GONE);
		return m;
	}

	private static void save(String city)
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("city_name", city)
				.putString("city_latiude", "0").putString("city_longitude", "0").commit();
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String classes(ListView lv)
	{
		String s = "";
		for (int i = 0; i < lv.getCount(); i++)
		{
			View row = lv.getAdapter().getView(i, null, lv);
			// Each row is built through the adapter with no recycled view, and its class name and
			// count are appended, giving for example 山水风光(5)人文古迹(3).
			s += text(row, R.id.tv_tourcalss_classname) + text(row, R.id.tv_tourclass_count);
		}
		return s;
	}

	@Test
	public void firstStartAsksForCity()
	{
		tourmain m = main(null);
		assertEquals("请先选择城市！", m.empty.getText().toString());
		assertEquals(View.VISIBLE, m.empty.getVisibility());
		// The first start asks city_select for a result.
		assertEquals(city_select.class.getName(), shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());
		m.findViewById(R.id.edit_search).performClick();
		// A search tap with no city shows the same prompt as a toast.
		assertEquals("请先选择城市！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingToTheEndLoadsNextPage() throws Exception
	{
		tourmain m = main("杭州");
		// The first page is 10 sights plus one footer row. After the scroll the list has 12 rows
		// and no footer, so page 2 added 2 sights and was the last page.
		assertEquals(10, m.hot.getCount() - m.hot.getFooterViewsCount());
		assertEquals(1, m.hot.getFooterViewsCount());
		scrollToTheEnd(m);
		assertEquals(0, m.hot.getFooterViewsCount());
		assertEquals("杭州动物园", text(m.hot.getAdapter().getView(11, null, m.hot), R.id.text));
	}

	@Test
	public void cityWithoutSightsOrWeather()
	{
		tourmain m = main("上海");
		assertEquals("没有找到景点", m.empty.getText().toString());
		assertEquals(0, m.hot.getCount());
		// 上海 gets neither sights nor weather: the empty text shows, the list is empty and the
		// weather reads 获取失败.
		assertEquals("获取失败", m.weather_text.getText().toString());
	}

	@Test
	public void classesListTheirSights()
	{
		tourmain m = main("杭州");
		m.findViewById(R.id.btn_all).performClick();
		ListView lv = m.findViewById(R.id.lv_dialog);
		Stub.idleUntil(() -> lv.getAdapter() != null);
		// The class counts sum to 5+3+2+1+1 = 12, the 12 sights that paging reaches.
		assertEquals("山水风光(5)人文古迹(3)主题乐园(2)历史文化景区(1)休闲街区(1)", classes(lv));
		lv.performItemClick(null, 2, 0);
		Stub.idleUntil(() -> m.hot.getVisibility() == View.VISIBLE);
		// Row 2 (主题乐园, 2 sights) lists exactly those 2 with 宋城 first. The hot button then restores
		// 11 rows: 10 sights and the footer.
		assertEquals(2, m.hot.getCount());
		assertEquals("宋城", text(m.hot.getAdapter().getView(0, null, m.hot), R.id.text));
		m.findViewById(R.id.btn_hot).performClick();
		Stub.idleUntil(() -> m.hot.getVisibility() == View.VISIBLE);
		assertEquals(11, m.hot.getCount());
	}

	/**
	 * The user scrolls 杭州's first page to the footer row and lets go; page 2 is loaded, while
	 * the list still lays itself out as the user touches it.
	 */
	private static void scrollToTheEnd(tourmain m) throws InterruptedException
	{
		AbsListView.OnScrollListener scroll = shadowOf(m.hot).getOnScrollListener();
		// onScroll with first visible 1, 10 visible and 11 in total brings the footer row into
		// view, and the idle state that follows makes tourmain fetch the next page.
		scroll.onScroll(m.hot, 1, 10, 11);
		scroll.onScrollStateChanged(m.hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Polls up to 3000 times at 5 ms, about 15 seconds, for top10items to reach 12 entries.
		for (int i = 0; i < 3000 && m.top10items.size() < 12; i++)
			Thread.sleep(5);
		// A 480 by 800 layout makes the list lay out its rows before the wait for 12 rows.
		m.hot.layout(0, 0, 480, 800);
		Stub.idleUntil(() -> m.hot.getCount() == 12);
	}

	/** 切换城市, then city_select answers with the city. */
	private static void choose(tourmain m, String city)
	{
		m.findViewById(R.id.bg_city).performClick();
		save(city);
		// A 切换城市 tap starts city_select. The city is saved first, and result code 1 with a city
		// extra is delivered as its answer.
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), 1, new Intent().putExtra("city", city));
		Stub.idleUntil(() -> m.hot.getVisibility() == View.VISIBLE);
	}

	@Test
	public void cityChangeLeavesClassModeAndBringsBackPaging() throws Exception
	{
		tourmain m = main("杭州");
		m.findViewById(R.id.btn_all).performClick();
		ListView lv = m.findViewById(R.id.lv_dialog);
		Stub.idleUntil(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 2, 0);
		Stub.idleUntil(() -> m.hot.getVisibility() == View.VISIBLE);
		choose(m, "北京");
		assertEquals("故宫", text(m.hot.getAdapter().getView(0, null, m.hot), R.id.text));
		// 北京 shows 3 rows with 故宫 first, and its classes sum to 1+2 = 3, so its short first page
		// has no footer row.
		assertEquals(3, m.hot.getCount());
		m.findViewById(R.id.btn_all).performClick();
		Stub.idleUntil(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("山水风光(1)人文古迹(2)", classes(lv));
		// a short first page dropped the 加载更多… row; a city with more sights brings it back
		choose(m, "杭州");
		assertEquals(10, m.hot.getCount() - m.hot.getFooterViewsCount());
		assertEquals(1, m.hot.getFooterViewsCount());
		// so does a city change after the last page dropped it
		scrollToTheEnd(m);
		assertEquals(0, m.hot.getFooterViewsCount());
		choose(m, "杭州");
		assertEquals(1, m.hot.getFooterViewsCount());
	}

	@Test
	public void weatherOfTheCity()
	{
		tourmain m = main("杭州");
		assertEquals("多云", m.weather_text.getText().toString());
		assertEquals("15- 24℃", m.weather_num.getText().toString());
		assertNotNull(m.weather_img.getDrawable());
	}

	@Test
	public void tickerRotatesAndOpensActivityPage()
	{
		tourmain m = main("杭州");
		TextSwitcher ts = m.findViewById(R.id.ts_huodong);
		// The ticker gets its click listener once its items are loaded.
		Stub.idleUntil(() -> ts.hasOnClickListeners());
		assertEquals("西湖国际烟花大会", ((TextView) ts.getCurrentView()).getText().toString());
		ts.performClick();
		// The first item opens a page ending in /activity/1.html. The tag then moves on to item
		// 2's page as the ticker rotates.
		assertTrue(shadowOf(m).getNextStartedActivity().getStringExtra("url").endsWith("/activity/1.html"));
		Stub.idleUntil(() -> ts.getTag().toString().endsWith("/activity/2.html"));
		ts.performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		rss_item r = Robolectric.buildActivity(rss_item.class, i).setup().get();
		// rss_item loads the url it was given into its web view, and its back button finishes it.
		assertTrue(shadowOf(r.webView).getLastLoadedUrl().endsWith("/activity/2.html"));
		r.findViewById(R.id.btn_web_back).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void footerButtons()
	{
		tourmain m = main("杭州");
		m.findViewById(R.id.bg_city).performClick();
		assertEquals(city_select.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.bg_youhui).performClick();
		youhui_info y = Robolectric.buildActivity(youhui_info.class, shadowOf(m).getNextStartedActivity()).setup().get();
		ListView lv = y.findViewById(R.id.youhui_info_listView);
		Stub.idleUntil(() -> lv.getAdapter() != null);
		// The 优惠 screen lists 3 offers.
		assertEquals(3, lv.getCount());
		assertEquals("西湖游船八折优惠", text(lv.getAdapter().getView(0, null, lv), R.id.youhui_item_title_tv));
		shadowOf(m.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) m.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		m.findViewById(R.id.bg_more).performClick();
		location_map map = Robolectric.buildActivity(location_map.class, shadowOf(m).getNextStartedActivity()).setup().get();
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(30.259);
		loc.setLongitude(120.13);
		// After the main looper runs, a GPS fix at 30.259,120.13 centres location_map on
		// 30259000,120130000 microdegrees.
		shadowOf(lm).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new GeoPoint(30259000, 120130000), map.mMapView.getMapCenter());
	}

	@Test
	public void searchButtonOpensSearchInCity()
	{
		tourmain m = main("杭州");
		m.findViewById(R.id.edit_search).performClick();
		assertEquals("杭州", Robolectric.buildActivity(item_search.class, shadowOf(m).getNextStartedActivity()).setup().get().city);
	}

	@Test
	public void tappingSightOpensIt()
	{
		tourmain m = main("杭州");
		// Position 10 is the footer row and starts nothing; position 0 opens item_show with 西湖's
		// jqitems.
		m.hot.performItemClick(null, 10, 0);
		assertNull(shadowOf(m).getNextStartedActivity());
		m.hot.performItemClick(null, 0, 0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(item_show.class.getName(), i.getComponent().getClassName());
		assertEquals("1:西湖,山水风光,杭州市西湖区龙井路1号,杭州", i.getSerializableExtra("tour").toString());
	}

	@Test
	public void moreButtonOpensMenu()
	{
		tourmain m = main(null);
		Class<?>[] opens = { item_favorite.class, info_more.class };
		for (int row = 0; row < 2; row++)
		{
			// The more menu is opened again for each row before that row is tapped.
			m.findViewById(R.id.ibtn_top_more).performClick();
			ListView lv = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
			assertEquals(m.getResources().getStringArray(R.array.more_dialog_items).length, lv.getCount());
			assertEquals(m.getResources().getStringArray(R.array.more_dialog_items)[row], ((TextView) lv.getAdapter().getView(row, null, lv)).getText());
			lv.performItemClick(null, row, 0);
			assertEquals(opens[row].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backKeyAsksBeforeQuitting()
	{
		tourmain m = main(null);
		// onKeyDown returns true for back and shows the quit dialog. Its negative button closes
		// the dialog, and tourmain does not finish.
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出程序吗？", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(m.isFinishing());
	}
}
