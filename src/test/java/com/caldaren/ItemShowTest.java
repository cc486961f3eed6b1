/*
 * Robolectric tests of the sight detail screen item_show and the screens around it: tourmain's hot
 * list opening a sight, the header fields, the tab radios, the 逛逛 and 关注 buttons and the
 * tour_favorite rows they leave, check-in with its OAuth round trip through AuthActivity,
 * location-dependent check-in posts, the footer searches and the top bar. Most tests build
 * item_show from tour(title), which fetches the sight's fields from the service and packs them
 * into a jqitems extra. signOut runs before each test so that check-in takes the sign-in path
 * unless signIn is called. The helpers tour, start, text, click, signIn and lastPost are static so
 * ItemTabsTest can reuse them through a static import.
 */
package com.caldaren;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldaren.classes.jqitems;
import com.caldaren.customer.OAuthConstant;
import com.caldaren.sqldata.DBHelper;
import com.caldaren.webservice.service;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import weibo4android.Weibo;

@RunWith(RobolectricTestRunner.class)
public class ItemShowTest
{
	@Before
	public void signOut()
	{
		// The token sits in the object returned by OAuthConstant.getInstance() rather than in any
		// one activity, so it is cleared here before every test.
		OAuthConstant.getInstance().setAccessToken(null);
	}

	/** The intent tourmain builds for the sight of that title, from the service's fields. */
	static Intent tour(String title)
	{
		Stub.service();
		// The service answers with the sight's fields as a list of strings, and that list is
		// reordered here: index 8 is passed first, then 1, 2, 0, 3 to 7, and 9 to 11. All twelve
		// indexes 0 to 11 are read, so a shorter list makes get throw IndexOutOfBoundsException.
		List<String> f = new service("GetSightInfoByTitle", new String[][] { { "city", "杭州" }, { "title", title } }, false).getItems();
		return new Intent(RuntimeEnvironment.getApplication(), item_show.class).putExtra("tour", new jqitems(f.get(8), f.get(1),
				f.get(2), f.get(0), f.get(3), f.get(4), f.get(5), f.get(6), f.get(7), f.get(9), f.get(10), f.get(11)));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent)
	{
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// views and listeners set up there are ready to be tapped.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity a, int id)
	{
		// The cast is unchecked, so the id must name a TextView or a subclass such as Button.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and gives the intent of the screen it started, if any. */
	static Intent click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		// The pending started intent is removed and returned, so each intent is read once; the
		// result is null when the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	static int star(Activity a)
	{
		// Star levels are compared by the resource id the star ImageView's drawable was made from,
		// for example R.drawable.star_8.
		return shadowOf(((ImageView) a.findViewById(R.id.img_item_star)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tourmainOpensSightHeader()
	{
		Stub.service();
		// The city and its coordinates are saved under city_name, city_latiude and city_longitude
		// before tourmain starts, so the hot list it loads belongs to 杭州.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("city_name", "杭州")
				.putString("city_latiude", "30.2741").putString("city_longitude", "120.1551").commit();
		tourmain main = start(tourmain.class, new Intent());
		Stub.idleUntil(() -> main.hot.getAdapter() != null);
		// Row 7 is tapped and the intent it starts builds item_show, so the header below comes
		// from the list's data and not from tour().
		shadowOf(main.hot).performItemClick(7);
		item_show show = start(item_show.class, shadowOf(main).getNextStartedActivity());
		assertEquals("岳王庙", text(show, R.id.tv_title));
		assertEquals("历史类", text(show, R.id.tv_item_class));
		assertEquals(R.drawable.star_8, star(show));
		assertEquals("去过：3760", text(show, R.id.tv_got));
		assertEquals("门票：25元", text(show, R.id.tv_item_price));
	}

	@Test
	public void starsFollowHalfSteps()
	{
		item_show show = start(item_show.class, tour("灵隐寺"));
		assertEquals(R.drawable.star_9, star(show));
		assertEquals("人文古迹", text(show, R.id.tv_item_class));
	}

	@Test
	public void radiosSwitchTabs()
	{
		item_show show = start(item_show.class, tour("西湖"));
		// Radios and tab tags are paired by index: map goes to tab2, photo to tab3, message to
		// tab4, and introduce to tab1. Introduce is tapped last, so the return to the first tab
		// from another tab is also checked.
		int[] radios = { R.id.btn_item_map, R.id.btn_item_photo, R.id.btn_item_message, R.id.btn_item_introduce };
		String[] tabs = { "tab2", "tab3", "tab4", "tab1" };
		for (int i = 0; i < 4; i++)
		{
			click(show, radios[i]);
			assertEquals(tabs[i], show.getTabHost().getCurrentTabTag());
		}
	}

	@Test
	public void guangguangAndGuanzhu()
	{
		item_show show = start(item_show.class, tour("西湖"));
		click(show, R.id.btn_item_guangguang);
		assertEquals("逛逛成功", ShadowToast.getTextOfLatestToast());
		click(show, R.id.btn_item_guanzhu);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The app's DBHelper is opened on the activity to read tour_favorite directly; moveToFirst
		// returning true shows that the 关注 tap wrote a row holding the title and city.
		Cursor c = new DBHelper(show).getReadableDatabase().rawQuery("select tour_title,tour_city from tour_favorite", null);
		assertTrue(c.moveToFirst());
		assertEquals("西湖 杭州", c.getString(0) + " " + c.getString(1));
		c.close();
	}

	@Test
	public void favoritesNewestFirstOpenSight()
	{
		// Two item_show screens favourite 西湖 and then 灵隐寺, so the table holds two rows.
		click(start(item_show.class, tour("西湖")), R.id.btn_item_guanzhu);
		click(start(item_show.class, tour("灵隐寺")), R.id.btn_item_guanzhu);
		item_favorite fav = start(item_favorite.class, new Intent());
		Stub.idleUntil(() -> fav.adapter != null);
		assertEquals(2, fav.favorite.getAdapter().getCount());
		// Tapping position 0 gives 灵隐寺, the later of the two favourites.
		fav.favorite.performItemClick(null, 0, 0);
		Intent i = shadowOf(fav).getNextStartedActivity();
		jqitems jq = (jqitems) i.getSerializableExtra("tour");
		// jqitems prints as id:title,class,address,city; getGotocount is appended after a space,
		// so 8420 is the visit count.
		assertEquals("2:灵隐寺,人文古迹,杭州市西湖区法云弄1号,杭州 8420", jq + " " + jq.getGotocount());
		assertEquals("灵隐寺", text(start(item_show.class, i), R.id.tv_title));
	}

	static void signIn() throws Exception
	{
		// A Weibo access token is made from the request token for "x" and the verifier "1" and
		// stored in OAuthConstant; the tests that call this then expect check-in and sharing to
		// post without opening AuthActivity.
		OAuthConstant.getInstance().setAccessToken(new Weibo().getOAuthRequestToken("x").getAccessToken("1"));
	}

	static String lastPost()
	{
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("Weibo");
		// Returns the newest message logged under the Weibo tag. It throws when nothing was logged
		// there, so call it only after a post.
		return l.get(l.size() - 1).msg;
	}

	static String checkIn(item_show show)
	{
		// The toast record is cleared first, so the wait below sees only the toast from this tap
		// and not one left by an earlier check-in.
		ShadowToast.reset();
		click(show, R.id.btn_item_qiandao);
		Stub.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checkInSignsInFirstThenPosts() throws Exception
	{
		item_show show = start(item_show.class, tour("西湖"));
		// the request token is fetched off the UI thread, which then starts the auth screen
		assertNull(click(show, R.id.btn_item_qiandao));
		// The auth intent is fetched through Stub.started after the click, because the click
		// itself returned null.
		Intent auth = Stub.started(show);
		// Only the prefix of the url extra is checked.
		assertTrue(auth.getStringExtra("url").startsWith("http://localhost/oauth/authorize?"));
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		signIn();
		// Once signed in, the same button posts, and the last Weibo log line carries the sight as
		// the hashtag 在#西湖# 签到.
		assertEquals("签到成功", checkIn(show));
		assertTrue(lastPost(), lastPost().contains("在#西湖# 签到"));
	}

	static Location fix(double lat, double lng)
	{
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix gets the present time instead of the default time of 0.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void checkInCoordinatesOnlyNearAndNoRepeat() throws Exception
	{
		// Permissions are granted and GPS is enabled before item_show starts, so the simulated
		// fixes below reach it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		signIn();
		item_show show = start(item_show.class, tour("西湖"));
		shadowOf(lm).simulateLocation(fix(30.26, 120.13));
		// Check-in waits until item_show has stored a location in mylocation.
		Stub.idleUntil(() -> show.mylocation != null);
		assertEquals("签到成功", checkIn(show));
		// At 30.26,120.13, close to 西湖's 30.2590,120.1300 from the footer test, the post ends with
		// the fix's coordinates.
		assertTrue(lastPost(), lastPost().endsWith(" at 30.26,120.13"));
		// A second check-in at the same sight is refused with the repeat message.
		assertEquals("签到失败，不能重复签到", checkIn(show));
		signIn();
		item_show far = start(item_show.class, tour("雷峰塔"));
		// For 雷峰塔 the fix 30.30,120.149 still lets the check-in succeed, but the post ends with
		// NaN,NaN in place of coordinates.
		shadowOf(lm).simulateLocation(fix(30.30, 120.149));
		Stub.idleUntil(() -> far.mylocation != null);
		assertEquals("签到成功", checkIn(far));
		assertTrue(lastPost(), lastPost().endsWith(" at NaN,NaN"));
	}

	@Test
	public void authReturnsPinThatBecomesToken() throws Exception
	{
		item_show show = start(item_show.class, tour("西湖"));
		click(show, R.id.btn_item_qiandao);
		Intent i = Stub.started(show);
		// A cancelled result and a result with code 10 and an empty pin are both delivered. After
		// the 200 ms sleep no token exists, so neither of them produced one.
		shadowOf(show).receiveResult(i, Activity.RESULT_CANCELED, null);
		shadowOf(show).receiveResult(i, 10, new Intent().putExtra("pin", ""));
		Thread.sleep(200);
		assertNull(OAuthConstant.getInstance().getAccessToken());
		AuthActivity auth = start(AuthActivity.class, i);
		// Started with the same intent, AuthActivity loads the url extra into its web view.
		assertEquals(i.getStringExtra("url"), shadowOf(auth.web).getLastLoadedUrl());
		WebViewClient client = shadowOf(auth.web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(auth.web, "http://localhost/oauth/login"));
		assertFalse(auth.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(auth.web, "caldaren://item_show?oauth_token=t&oauth_verifier=123"));
		assertTrue(auth.isFinishing());
		assertEquals(10, shadowOf(auth).getResultCode());
		// That result goes back to item_show, which turns verifier 123 into the access token. The
		// last line compares it with the token from exchanging the stored request token with 123.
		shadowOf(show).receiveResult(i, 10, shadowOf(auth).getResultIntent());
		Stub.idleUntil(() -> OAuthConstant.getInstance().getAccessToken() != null);
		assertEquals(OAuthConstant.getInstance().getRequestToken().getAccessToken("123").getToken(), OAuthConstant.getInstance().getToken());
	}

	@Test
	public void footerOpensNearHighlighted()
	{
		item_show show = start(item_show.class, tour("西湖"));
		// Each footer button opens item_near with its search word, the sight's coordinates as
		// four-decimal strings, the city and the sight name.
		int[] ids = { R.id.jiudian, R.id.meishi, R.id.gouwu, R.id.jiaotong };
		String[] words = { "酒店", "美食", "购物", "交通" };
		for (int i = 0; i < 4; i++)
		{
			Intent n = click(show, ids[i]);
			assertEquals(item_near.class.getName(), n.getComponent().getClassName());
			assertEquals(words[i] + " 30.2590 120.1300 杭州 西湖", n.getStringExtra("item_search") + " " + n.getStringExtra("Latitude") + " "
					+ n.getStringExtra("Longitude") + " " + n.getStringExtra("city") + " " + n.getStringExtra("name"));
			// After each tap only the tapped button has item_foot_btn_bg as its background, and
			// the other three have item_foot_btn_bg2.
			for (int j = 0; j < 4; j++)
				assertEquals(i == j ? R.drawable.item_foot_btn_bg : R.drawable.item_foot_btn_bg2,
						shadowOf(show.findViewById(ids[j]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void topBarBackAndMore()
	{
		item_show show = start(item_show.class, tour("西湖"));
		// More opens info_more, and back finishes item_show.
		assertEquals(info_more.class.getName(), click(show, R.id.ibtn_top_more).getComponent().getClassName());
		click(show, R.id.ibtn_top_back);
		assertTrue(show.isFinishing());
	}
}
