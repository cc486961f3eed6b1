/*
 * Calls the app's service class directly against the web service that Stub.service starts before
 * each test, and checks the flat string lists that getItems returns. items() turns alternating
 * names and values into the String[][] request that the service constructor takes. Rows come back
 * flattened into one list, so sizes are rows times fields per row.
 */
package com.caldaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldaren.webservice.service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's own service class against the stand-in web service: each method's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest
{
	@Before
	public void setUp()
	{
		Stub.service();
	}

	/**
	 * Pairs params two at a time: ("city","杭州","classid","2") gives {{city,杭州},{classid,2}}.
	 * Integer division means an odd count drops the last name.
	 */
	private static List<String> items(String method, boolean simple, String... params)
	{
		String[][] request = new String[params.length / 2][];
		for (int i = 0; i < request.length; i++)
			request[i] = new String[] { params[2 * i], params[2 * i + 1] };
		return new service(method, request, simple).getItems();
	}

	@Test
	public void sightsComeTwelveFieldsARowByPageClassAndTitle()
	{
		List<String> page1 = items("GetAllSightInfoByCity", false, "City", "杭州", "PageSize", "10", "CurrentIndex", "1");
		// Ten sights of twelve strings each make 120. Index 1 is a row's title and index 11 its
		// city, and page 2 starts with 苏堤.
		assertEquals(120, page1.size());
		assertEquals("西湖", page1.get(1));
		assertEquals("杭州", page1.get(11));
		assertEquals("苏堤", items("GetAllSightInfoByCity", false, "City", "杭州", "PageSize", "10", "CurrentIndex", "2").get(1));
		List<String> temples = items("GetSightInfoByClassAndCity", false, "city", "杭州", "classid", "2");
		// Class 2 holds three sights, 3 × 12 = 36 strings, with the class name at index 6.
		assertEquals(36, temples.size());
		assertEquals("人文古迹", temples.get(6));
		List<String> towers = items("GetSightInfoByTitle", false, "city", "杭州", "title", "塔");
		assertEquals("雷峰塔", towers.get(1));
		// Index 13 is 1 + 12, the title of the second row.
		assertEquals("六和塔", towers.get(13));
	}

	@Test
	public void unknownCityGivesNoRows()
	{
		// An unknown city gives an empty list, not an exception, for the paged, simple and weather
		// calls alike.
		assertTrue(items("GetAllSightInfoByCity", false, "City", "上海", "PageSize", "10", "CurrentIndex", "1").isEmpty());
		assertTrue(items("GetSys_SightClassAll", true, "city", "上海").isEmpty());
		assertTrue(items("GetWeatherByCity", false, "city", "上海").isEmpty());
	}

	@Test
	public void classesDetailsPicturesActivitiesWeatherAndOffers()
	{
		List<String> classes = items("GetSys_SightClassAll", true, "city", "杭州");
		assertEquals(List.of("杭州", "5", "山水风光", "1"), classes.subList(0, 4));
		List<String> detail = items("GetSys_SightInfoById", false, "ParkId", "1");
		// A sight's detail comes back as five strings, the last a long text.
		assertEquals(5, detail.size());
		assertTrue(detail.get(4).length() > 10);
		assertEquals(8, items("GetSys_PicInfoByParkId_116_103", true, "parkId", "1", "top", "6").size());
		List<String> activities = items("GetThemeActivityByUrl", false, "top", "2");
		assertEquals(6, activities.size());
		// Activity entries begin with the service URL with /ipowPhoneService.asmx replaced by
		// /activity/, so they point at whatever port SoapServer.start(0) picked.
		assertTrue(activities.get(0).startsWith(System.getProperty("caldaren.service").replace("/ipowPhoneService.asmx", "/activity/")));
		assertEquals(12, items("GetWeatherByCity", false, "city", "杭州").size());
		assertEquals(6, items("GetYouhuiInfo", false, "top", "10").size());
	}

	@Test
	public void storedCommentComesFirstAndFeedbackGetsAnId()
	{
		String[][] comment = { { "sightId", "99" }, { "userId", "0" }, { "userName", "游客" }, { "comm", "不错，门票=25元" },
				{ "ip", "10.0.0.1" }, { "fen", "4" }, { "parentId", "0" } };
		// getResult returns the new comment's id. That id leads the first row stored for sight 99,
		// followed by userId 0 and the name, and the comment text comes back unchanged at index 4,
		// with its comma and =.
		String id = new service("AddSightCommBySightId", comment, false).getResult();
		List<String> comments = items("GetAllSys_SightCommBySightId", true, "stightId", "99");
		assertEquals(List.of(id, "0", "游客"), comments.subList(0, 3));
		assertEquals("不错，门票=25元", comments.get(4));
		String[][] feedback = { { "username", "" }, { "title", "" }, { "content", "很好用" }, { "ip", "" } };
		// AddPhoneComm answers with a single item, a string of digits.
		List<String> answer = new service("AddPhoneComm", feedback, false).getItems();
		assertEquals(1, answer.size());
		assertTrue(answer.get(0).matches("\\d+"));
	}

	@Test
	public void askingAgainGivesTheRowsOnce()
	{
		service weather = new service("GetWeatherByCity", new String[][] { { "city", "杭州" } }, false);
		// getItems called twice on one object returns the same count, so the rows are not appended
		// a second time.
		assertEquals(weather.getItems().size(), weather.getItems().size());
	}
}
