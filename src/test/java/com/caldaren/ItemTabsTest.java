/*
 * Robolectric tests of the four activities that item_show hosts as tabs: item_jieshao (address,
 * phone and introduction), item_map, item_photo (grid, photo dialog, sharing a grid photo or a
 * gallery pick) and item_message (comment list and rating dialog). tab reads the private
 * tabNIntent field of a started item_show through reflection, so each tab activity is built from
 * exactly the intent item_show prepared for it. tour, start, text, click, signIn and lastPost come
 * from ItemShowTest. signOut before each test makes sharing and commenting hit the sign-in step
 * unless signIn is called.
 */
package com.caldaren;

import static com.caldaren.ItemShowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.caldaren.classes.tour_message;
import com.caldaren.customer.OAuthConstant;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemTabsTest
{
	@Before
	public void signOut()
	{
		OAuthConstant.getInstance().setAccessToken(null);
	}

	/** The intent item_show put in its tab n for the sight of that title. */
	static Intent tab(String title, int n) throws Exception
	{
		// The field name is built from n; getDeclaredField throws NoSuchFieldException when
		// item_show has no field of that name, and setAccessible allows a private field to be
		// read.
		Field f = item_show.class.getDeclaredField("tab" + n + "Intent");
		f.setAccessible(true);
		return (Intent) f.get(start(item_show.class, tour(title)));
	}

	static String dialed(Intent i)
	{
		// Action and data URI joined by a space, for example the dial action followed by
		// tel:0571-87179617.
		return i.getAction() + " " + i.getData();
	}

	/** Types the text in the dialog and sends it, until the toast shows. */
	static void send(Dialog d, int edit, int button, String text, String toast)
	{
		((EditText) d.findViewById(edit)).setText(text);
		d.findViewById(button).performClick();
		// The caller names the toast that ends the wait, so the same helper covers both success
		// and failure sends.
		Stub.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void jieshaoPhoneAddressIntroduction() throws Exception
	{
		item_jieshao j = start(item_jieshao.class, tab("西湖", 1));
		assertEquals("地址：杭州市西湖区龙井路1号", text(j, R.id.tv_address));
		assertEquals(Intent.ACTION_DIAL + " tel:0571-87179617", dialed(click(j, R.id.btn_item_phone)));
		// The introduction text is read only once the view j.jieshao is visible.
		Stub.idleUntil(() -> j.jieshao.getVisibility() == View.VISIBLE);
		assertTrue(text(j, R.id.tv_jieshao).startsWith("西湖位于杭州城西"));
	}

	@Test
	public void jieshaoSeveralNumbersChooserOrNone() throws Exception
	{
		// The phone extra replaces item_show's with four numbers, separated by a space, a
		// full-width comma and an ideographic comma. The chooser lists all four, and item 3 dials
		// the last one, 122.
		item_jieshao j = start(item_jieshao.class, tab("西湖", 1).putExtra("phone", "110 120，119、122"));
		click(j, R.id.btn_item_phone);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, d.getListView().getCount());
		shadowOf(d).clickOnItem(3);
		assertEquals(Intent.ACTION_DIAL + " tel:122", dialed(shadowOf(j).getNextStartedActivity()));
		// 河坊街 has no phone: the button reads 暂无 and a tap starts nothing.
		j = start(item_jieshao.class, tab("河坊街", 1));
		assertEquals("暂无", text(j, R.id.btn_item_phone));
		assertNull(click(j, R.id.btn_item_phone));
	}

	@Test
	public void mapCentresOnSightWithBubble() throws Exception
	{
		item_map m = start(item_map.class, tab("西湖", 2));
		// GeoPoint takes microdegrees, so 30259000,120130000 is 30.259,120.13.
		assertEquals(new GeoPoint(30259000, 120130000), m.mMapView.getMapCenter());
		// The test takes the bubble to be the map view's last child.
		View pop = m.mMapView.getChildAt(m.mMapView.getChildCount() - 1);
		assertEquals("西湖", ((TextView) pop.findViewById(R.id.map_bubbleTitle)).getText());
		assertEquals("杭州市西湖区龙井路1号", ((TextView) pop.findViewById(R.id.map_bubbleText)).getText());
	}

	static item_photo photos(String title) throws Exception
	{
		item_photo p = start(item_photo.class, tab(title, 3));
		// The grid is checked once the progress bar pb_item_photo is gone.
		Stub.idleUntil(() -> p.findViewById(R.id.pb_item_photo).getVisibility() == View.GONE);
		return p;
	}

	/** Taps the grid's photo n; its dialog, once the photo is downloaded off the UI thread. */
	static Dialog tapPhoto(GridView grid, int n)
	{
		shadowOf(grid).performItemClick(n);
		Dialog d = ShadowDialog.getLatestDialog();
		ImageView img = (ImageView) d.findViewById(R.id.photo_get_img);
		// Right after the tap the dialog shows the placeholder photo_icon. The downloaded bitmap
		// replaces it later, which the wait and the BitmapDrawable check confirm.
		assertEquals(R.drawable.photo_icon, shadowOf(img.getDrawable()).getCreatedFromResId());
		Stub.idleUntil(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.photo_icon);
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		return d;
	}

	@Test
	public void photoTappedIsShared() throws Exception
	{
		item_photo p = photos("西湖");
		GridView grid = (GridView) p.findViewById(R.id.gv_item_photo);
		assertEquals(4, grid.getAdapter().getCount());
		// A fresh ImageAdapter cell has no drawable at first and gets one later, so the grid
		// images arrive after getView returns.
		ImageView cell = (ImageView) p.new ImageAdapter(p).getView(0, null, grid);
		assertNull(cell.getDrawable());
		Stub.idleUntil(() -> cell.getDrawable() != null);
		// The text view next to shareimg, which is its parent's second child, must match the
		// image's height and width.
		View word = ((ViewGroup) p.shareimg.getParent()).getChildAt(1);
		assertEquals(p.shareimg.getHeight() + " " + p.shareimg.getWidth(), word.getHeight() + " " + word.getWidth());
		Dialog d = tapPhoto(grid, 1);
		// Signed out, sending from the photo dialog starts AuthActivity.
		d.findViewById(R.id.photo_send_imgv).performClick();
		assertEquals(AuthActivity.class.getName(), Stub.started(p).getComponent().getClassName());
		signIn();
		send(d, R.id.photo_content_et, R.id.photo_send_imgv, "真美", "分享图片成功");
		assertTrue(lastPost(), lastPost().startsWith("post: 我使用了#互动旅行# 对#西湖# 分享图片:真美"));
		// the same text again is refused: both failures are told and the dialog stays
		Dialog again = tapPhoto(grid, 1);
		send(again, R.id.photo_content_et, R.id.photo_send_imgv, "真美", "分享图片失败");
		// showedToast searches every toast shown, not only the latest, so the Weibo failure toast
		// is confirmed alongside 分享图片失败.
		assertTrue(ShadowToast.showedToast("同步到微博失败"));
		assertTrue(again.isShowing());
	}

	@Test
	public void shareButtonPicksFromGallery() throws Exception
	{
		item_photo p = photos("西湖");
		// The share button opens the same dialog with the placeholder and no photo chosen yet.
		click(p, R.id.item_photo_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		ImageView img = (ImageView) d.findViewById(R.id.photo_get_img);
		assertEquals(R.drawable.photo_icon, shadowOf(img.getDrawable()).getCreatedFromResId());
		d.findViewById(R.id.photo_send_imgv).performClick();
		Intent view = Stub.started(p);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Signed out, sending from this dialog opens the authorize URL with ACTION_VIEW instead of
		// starting AuthActivity.
		assertTrue(view.getDataString().startsWith("http://localhost/oauth/authorize?"));
		d.findViewById(R.id.photo_ll).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		// photo_ll asks for any image through ACTION_GET_CONTENT with request code 1.
		assertEquals(Intent.ACTION_GET_CONTENT + " image/* 1", pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
		File f = new File(p.getCacheDir(), "g.png");
		// The third grid image is copied to the cache as g.png so the content URIs below can serve
		// real image bytes.
		Files.copy(new URL(p.mThumbIds[2]).openStream(), f.toPath());
		// a provider with no file path: the image shows, but there is no file to share
		Uri doc = Uri.parse("content://documents/7");
		shadowOf(p.getContentResolver()).registerInputStream(doc, new FileInputStream(f));
		// This cursor reports every column as missing (index -1, and getColumnIndexOrThrow throws)
		// and has no rows, so no file path can be read from it.
		shadowOf(p.getContentResolver()).setCursor(doc, new BaseCursor()
		{
			public int getColumnIndex(String column)
			{
				return -1;
			}

			public int getColumnIndexOrThrow(String column)
			{
				throw new IllegalArgumentException("column '" + column + "' does not exist");
			}

			public boolean moveToFirst()
			{
				return false;
			}
		});
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(doc));
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		// With no path, p.file stays null, and sending fails with the dialog left open.
		assertNull(p.file);
		signIn();
		send(d, R.id.photo_content_et, R.id.photo_send_imgv, "看", "分享图片失败");
		assertTrue(d.isShowing());
		Drawable shown = img.getDrawable();
		Uri uri = Uri.parse("content://gallery/7");
		shadowOf(p.getContentResolver()).registerInputStream(uri, new FileInputStream(f));
		// This cursor has a row whose column 0 holds g.png's path, so p.file becomes that file and
		// a new drawable replaces the one shown.
		shadowOf(p.getContentResolver()).setCursor(uri, new BaseCursor()
		{
			public int getColumnIndex(String column)
			{
				return 0;
			}

			public boolean moveToFirst()
			{
				return true;
			}

			public String getString(int column)
			{
				return f.getPath();
			}
		});
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		assertNotSame(shown, img.getDrawable());
		assertEquals(f, p.file);
		send(d, R.id.photo_content_et, R.id.photo_send_imgv, "看", "分享图片成功");
		assertTrue(lastPost(), lastPost().startsWith("post: 我使用了#互动旅行# 对#西湖# 分享图片:看"));
	}

	@Test
	public void noPhotos() throws Exception
	{
		item_photo p = photos("雷峰塔");
		assertEquals("没人图片，伤不起啊！", text(p, R.id.tv_item_photo_loading));
		// With no photos, the parent of shareimg ends up with height 0.
		assertEquals(0, ((View) p.shareimg.getParent()).getHeight());
	}

	static item_message messages(String title) throws Exception
	{
		item_message m = start(item_message.class, tab(title, 4));
		Stub.idleUntil(() -> m.findViewById(R.id.pb_item_message).getVisibility() == View.GONE);
		return m;
	}

	static tour_message first(item_message m)
	{
		// Item 0 of the comment list's adapter, which after a send holds the new comment.
		return (tour_message) ((ListView) m.findViewById(R.id.lv_item_message)).getAdapter().getItem(0);
	}

	@Test
	public void messageSignInThenComment() throws Exception
	{
		item_message m = messages("西湖");
		assertEquals(4, ((ListView) m.findViewById(R.id.lv_item_message)).getAdapter().getCount());
		assertEquals("lily", first(m).getUserName());
		click(m, R.id.item_talk_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.talk_send_imgv).performClick();
		Intent i = Stub.started(m);
		AuthActivity auth = start(AuthActivity.class, i);
		// The redirect carries only the verifier and no oauth_token, and the token still arrives.
		shadowOf(auth.web).getWebViewClient().shouldOverrideUrlLoading(auth.web, "caldaren://item_show?oauth_verifier=42");
		// AuthActivity's own result code and intent are handed back to item_message.
		shadowOf(m).receiveResult(i, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		Stub.idleUntil(() -> OAuthConstant.getInstance().getAccessToken() != null);
		((RatingBar) d.findViewById(R.id.talk_ratingBar)).setRating(3.5f);
		send(d, R.id.talk_content_et, R.id.talk_send_imgv, "好地方", "点评成功");
		assertEquals("好地方", first(m).getComm());
		assertTrue(lastPost(), lastPost().startsWith("post: 我使用了#互动旅行# 对#西湖# 评论:好地方 给予3★"));
		// message's size divided by 9 gives 5 after a reload, one more than the 4 rows listed
		// before the comment.
		assertEquals(5, messages("西湖").message.size() / 9);
	}

	@Test
	public void firstCommentBuildsList() throws Exception
	{
		item_message m = messages("雷峰塔");
		assertEquals("囧，没人留言！", text(m, R.id.tv_item_message_loading));
		signIn();
		click(m, R.id.item_talk_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		// a comment the service did not take keeps the dialog and its text
		Stub.serviceDown(() -> send(d, R.id.talk_content_et, R.id.talk_send_imgv, "塔很高", "点评失败"));
		assertTrue(d.isShowing());
		// With the service answering again, the same text is sent and becomes the first item of a
		// new list.
		send(d, R.id.talk_content_et, R.id.talk_send_imgv, "塔很高", "点评成功");
		assertEquals("塔很高", first(m).getComm());
	}
}
