/*
 * Checks the search, category list, more menu, feedback and dialog screens, the ImageTextButton
 * widget and LocationAsync under Robolectric. Most tests start the web service with Stub.service,
 * build a screen, click through it, and follow the Intent each click records in the activity's
 * shadow into the next screen with next(). Screens that fetch from the service answer on other
 * threads, so tests wait with Stub.idleUntil for a visible change. The ImageTextButton checks draw
 * onto a Canvas subclass that records bitmaps and text in place of pixels. The location checks
 * give the device a GPS fix through the LocationManager shadow.
 */
package com.caldaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldaren.apps.LocationAsync;
import com.caldaren.classes.jqitems;
import com.caldaren.widgets.ImageTextButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchInfoTest
{
	// tourmain with 杭州 saved, as city_select leaves it.
	private static tourmain main()
	{
		Stub.service();
		// Writes 杭州 and its point into the default shared preferences before tourmain is built;
		// commit() finishes the write before the activity exists.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("city_name", "杭州").putString("city_latiude", "30.2741")
				.putString("city_longitude", "120.1551").commit();
		return Robolectric.buildActivity(tourmain.class).setup().get();
	}

	/**
	 * Takes the Intent the activity started off its shadow, checks that it targets class c, and
	 * builds c from it. If nothing was started, the Intent is null and getComponent throws.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> c)
	{
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * The jqitems that a screen passed, as the serializable extra tour, to the screen it started.
	 */
	private static jqitems tour(Activity a)
	{
		return (jqitems) shadowOf(a).getNextStartedActivity().getSerializableExtra("tour");
	}

	@Test
	public void searchListsMatchingSightsAndOpensOne()
	{
		tourmain m = main();
		// The search box on tourmain starts item_search; typing 湖 and pressing the button sends a
		// title search.
		m.findViewById(R.id.edit_search).performClick();
		item_search s = next(m, item_search.class);
		s.et_item_search.setText("湖");
		s.btn_item_search.performClick();
		// The list becomes visible only once the search's answer is posted, so the check polls it.
		Stub.idleUntil(() -> s.lv_item_search.getVisibility() == View.VISIBLE);
		// Two sights match 湖, with 千岛湖 second. Tapping row 0 starts a screen carrying 西湖's jqitems
		// with the city 杭州.
		assertEquals(2, s.lv_item_search.getAdapter().getCount());
		assertEquals("千岛湖", s.allitems.get(1).getTitle());
		s.lv_item_search.performItemClick(null, 0, 0);
		jqitems t = tour(s);
		assertEquals("西湖", t.getTitle());
		assertEquals("杭州", t.GetCity());
	}

	@Test
	public void searchAgainWithNoMatchSaysSo()
	{
		Stub.service();
		// item_search gets its city from the city extra here, without going through tourmain.
		Intent i = new Intent().putExtra("city", "杭州");
		item_search s = Robolectric.buildActivity(item_search.class, i).setup().get();
		s.et_item_search.setText("湖");
		s.btn_item_search.performClick();
		Stub.idleUntil(() -> s.lv_item_search.getVisibility() == View.VISIBLE);
		// A second search with no match clears the earlier rows: the list hides and tv_search
		// shows 没有找到景区.
		s.et_item_search.setText("长城");
		s.btn_item_search.performClick();
		Stub.idleUntil(() -> s.tv_search.getText().toString().equals("没有找到景区"));
		assertEquals(View.GONE, s.lv_item_search.getVisibility());
	}

	@Test
	public void searchPressedAgainShowsOnlyTheNewSearch() throws Exception
	{
		Stub.service();
		item_search s = Robolectric.buildActivity(item_search.class, new Intent().putExtra("city", "杭州")).setup().get();
		s.et_item_search.setText("湖");
		s.btn_item_search.performClick();
		// The second search is sent before the first one's answer can be posted, so both are
		// pending at once.
		s.et_item_search.setText("长城");
		s.btn_item_search.performClick();
		Stub.idleUntil(() -> s.tv_search.getText().toString().equals("没有找到景区"));
		// the first search's answer, whenever it comes, is not shown
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有找到景区", s.tv_search.getText().toString());
		assertEquals(View.GONE, s.lv_item_search.getVisibility());
		assertTrue(s.allitems.isEmpty());
	}

	@Test
	public void allitemListsClassAndOpensOne()
	{
		Stub.service();
		// classid 2 asks for one category of 杭州's sights; three come back, with 雷峰塔 in row 1.
		Intent i = new Intent().putExtra("city", "杭州").putExtra("classid", "2");
		allitem a = Robolectric.buildActivity(allitem.class, i).setup().get();
		ListView lv = a.findViewById(R.id.lv_allitem);
		// The adapter is set only when the fetch completes, so the test waits for it instead of
		// counting rows at once.
		Stub.idleUntil(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		// With a null view, performItemClick still calls the item-click listener with position 1
		// and id 1.
		lv.performItemClick(null, 1, 1);
		jqitems t = tour(a);
		assertEquals("雷峰塔", t.getTitle());
		assertEquals("杭州", t.GetCity());
	}

	// item_show's more button: the info_more it opens.
	private static info_more more()
	{
		Stub.service();
		// Only the title, class, point and city are filled; item_show is built with this just to
		// reach its more button.
		jqitems xihu = new jqitems("", "西湖", "", "1", "5", "0", "0", "山水风光", "", "30.2590", "120.1300", "杭州");
		Activity a = Robolectric.buildActivity(item_show.class, new Intent().putExtra("tour", xihu)).setup().get();
		a.findViewById(R.id.ibtn_top_more).performClick();
		return next(a, info_more.class);
	}

	@Test
	public void moreRowsOpenCommAndDialogs()
	{
		info_more m = more();
		ListView lv = m.getListView();
		// The more list has four rows. Row 0 opens info_comm, row 1 opens info_dialog, and rows 2
		// and 3 start screens whose title and content extras are checked.
		assertEquals(4, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		next(m, info_comm.class);
		lv.performItemClick(null, 2, 2);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals("关于我们", i.getStringExtra("title"));
		assertTrue(i.getStringExtra("content").contains("畅游天下"));
		lv.performItemClick(null, 3, 3);
		assertEquals("合作方式", shadowOf(m).getNextStartedActivity().getStringExtra("title"));
		m.findViewById(R.id.ibtn_top_back).performClick();
		assertEquals(tourmain.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	@Test
	public void commSendsTextAndCloses()
	{
		info_more m = more();
		m.getListView().performItemClick(null, 0, 0);
		info_comm c = next(m, info_comm.class);
		// Logs are cleared so the last check counts only lines written under the tag service
		// during this test's sends.
		ShadowLog.clear();
		c.mEditText.setText("  地图很好用  ");
		// a message the service did not take keeps the screen and the text
		Stub.serviceDown(() -> {
			c.mButton.performClick();
			Stub.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		// A failed send toasts 发送失败, keeps the screen open and leaves the text, surrounding spaces
		// included, for another try.
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertEquals("  地图很好用  ", c.mEditText.getText().toString());
		// With the URL restored, the same text sends. The screen finishes itself, so the test
		// waits on isFinishing.
		c.mButton.performClick();
		Stub.idleUntil(c::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowLog.getLogsForTag("service").isEmpty());
	}

	@Test
	public void commRefusesBlankText()
	{
		Stub.service();
		info_comm c = Robolectric.buildActivity(info_comm.class).setup().get();
		ShadowLog.clear();
		// Text made only of spaces counts as blank. The toast 输入不能为空 shows without any looper
		// wait, the screen stays open, and nothing is logged under service.
		c.mEditText.setText("   ");
		c.mButton.performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("service").isEmpty());
	}

	@Test
	public void dialogShowsGivenTextAndCloses()
	{
		info_more m = more();
		m.getListView().performItemClick(null, 1, 1);
		info_dialog d = next(m, info_dialog.class);
		// The dialog shows the title and content extras given by row 1: 应用帮助 and 暂无.
		assertEquals("应用帮助", d.mTitle.getText().toString());
		assertEquals("暂无", d.mContent.getText().toString());
		d.mButton.performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void gouwuAndMeishiShowTheirLayouts()
	{
		// Each screen's layout begins with a TextView holding 购物 or 美食.
		assertEquals("购物", shown(Robolectric.buildActivity(item_gouwu.class).setup().get()));
		assertEquals("美食", shown(Robolectric.buildActivity(item_meishi.class).setup().get()));
	}

	/**
	 * Reads the first child of the first child of the content frame, that is, the first view of
	 * the layout the activity set. If that view is not a TextView, the cast throws
	 * ClassCastException.
	 */
	private static CharSequence shown(Activity a)
	{
		ViewGroup content = a.findViewById(android.R.id.content);
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText();
	}

	// What b draws: each bitmap's width and place, then the text.
	private static String drawn(ImageTextButton b)
	{
		StringBuilder out = new StringBuilder();
		// Measures and lays out the button at exactly 200 by 60 pixels, so its drawing places
		// things by that size.
		b.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
		b.layout(0, 0, 200, 60);
		// The Canvas subclass records each bitmap as width@x,y plus a space and appends each text,
		// so the result lists what was drawn in order. Other Canvas calls still draw into the
		// 200x60 bitmap.
		b.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888))
		{
			public void drawBitmap(Bitmap bm, float x, float y, Paint p)
			{
				out.append(bm.getWidth() + "@" + x + "," + y + " ");
			}

			public void drawText(CharSequence t, int s, int e, float x, float y, Paint p)
			{
				out.append(t.subSequence(s, e));
			}

			public void drawText(String t, float x, float y, Paint p)
			{
				out.append(t);
			}
		});
		return out.toString();
	}

	@Test
	public void imageTextButtonDrawsLayoutIconAndText()
	{
		// The search button on tourmain draws a 32-pixel-wide icon at 10,14 and then its text 搜索.
		assertEquals("32@10.0,14.0 搜索", drawn(main().findViewById(R.id.edit_search)));
	}

	@Test
	public void imageTextButtonFallsBackToIconHot()
	{
		// Built in code with only a text attribute, the button has no icon attribute and draws a
		// 24-pixel-wide icon at 10,18 before 热门.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "热门").build();
		assertEquals("24@10.0,18.0 热门", drawn(new ImageTextButton(RuntimeEnvironment.getApplication(), attrs)));
	}

	// A LocationAsync run as its callers would, with the device's GPS fix set to fix (none if null).
	private static List<Object> locate(Location fix)
	{
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted and GPS is enabled on the LocationManager shadow
		// before LocationAsync runs.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// simulateLocation sets the device's fix; with null no fix is set, which the error case
		// needs.
		if (fix != null)
			shadowOf(lm).simulateLocation(fix);
		// All three listeners add to one list in call order, so entry 0 shows that the connect
		// callback came before the result or the error.
		List<Object> got = new ArrayList<Object>();
		LocationAsync la = new LocationAsync(app);
		la.setOnLocationConnectListener(l -> got.add("connect"));
		la.setOnLocationCompleteListener((l, msg) -> got.add(msg));
		la.setOnLocationErrorListener((l, e) -> got.add(e));
		la.execute();
		// Waits for exactly two entries: connect, then either the Location or the exception.
		Stub.idleUntil(() -> got.size() == 2);
		return got;
	}

	@Test
	public void locationAsyncConnectsThenGivesLocation()
	{
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.259);
		fix.setLongitude(120.13);
		List<Object> got = locate(fix);
		assertEquals("connect", got.get(0));
		// Entry 1 is the Location given to the complete listener, carrying the fix's latitude of
		// 30.259.
		assertEquals(30.259, ((Location) got.get(1)).getLatitude(), 1e-9);
	}

	@Test
	public void locationAsyncGivesExceptionWithoutFix()
	{
		List<Object> got = locate(null);
		assertEquals("connect", got.get(0));
		// With GPS enabled but no fix, the error listener gets an IllegalStateException.
		assertTrue(got.get(1) instanceof IllegalStateException);
	}
}
